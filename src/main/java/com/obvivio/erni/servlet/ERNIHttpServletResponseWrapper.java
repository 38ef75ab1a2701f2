package com.obvivio.erni.servlet;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Wrapper HttpServletResponseWrapper for ServletResponse that captures the
 * response body in memory.
 */
public class ERNIHttpServletResponseWrapper extends HttpServletResponseWrapper {

	private static Logger logger = Logger
			.getLogger(ERNIHttpServletResponseWrapper.class.getName());

	private ServletOutputStream interceptor;
	private PrintWriter writer;

	protected ByteArrayOutputStream bos = new ByteArrayOutputStream();

	private static final String DEFAULT_ENCODING = "utf-8";

	public ERNIHttpServletResponseWrapper(HttpServletResponse response) {
		super(response);

		// Everything written through this stream lands in bos; nothing reaches the wrapped
		// response unless a caller copies the bytes out.
		interceptor = new ServletOutputStream() {

			@Override
			public void write(int b) throws IOException {
				bos.write(b);
			}

		};
		// The writer encodes characters as UTF-8 into the same buffer, so mixing writer and stream
		// output interleaves in bos.
		try {
			// Set to a high performance and encoding-specific type
			writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					interceptor, DEFAULT_ENCODING)));
		} catch (UnsupportedEncodingException e) {
			// Use a default one if the encoding does not support.
			writer = new PrintWriter(interceptor);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.ServletResponseWrapper#getOutputStream()
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		return interceptor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.ServletResponseWrapper#getWriter()
	 */
	@Override
	public PrintWriter getWriter() throws IOException {
		return writer;
	}

	/**
	 * Returns everything captured so far; may be called repeatedly, since flushing does not clear
	 * bos.
	 */
	public byte[] getResponseAsByteArray() {
		try {
			// The writer is buffered, so text written through getWriter is absent from bos until
			// this flush.
			writer.flush();
			interceptor.flush();
			bos.flush();

			return bos.toByteArray();
		} catch (UnsupportedEncodingException e) {
			logger.log(Level.WARNING, "Unsupported encoding.", e);
			// Just return bytes which we got so far.
			return bos.toByteArray();
		} catch (IOException e) {
			// On a flush failure the captured bytes are dropped and an empty array is returned
			// instead.
			logger.log(Level.WARNING, "Error to flush.", e);
		}

		return new byte[0];
	}

}
