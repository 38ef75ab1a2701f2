/*
 * Captures everything written to a servlet response in an in-memory byte buffer instead of sending
 * it on. The constructor routes each byte of the interceptor stream into a ByteArrayOutputStream
 * and wraps that stream in a buffered UTF-8 writer; getResponseAsByteArray then flushes and
 * returns the collected bytes.
 */
package com.obvivio.erni.servlet;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;

public class HttpServletResponseBufferRedirector
		extends
			HttpServletResponseAbstractRedirector {
	private static Logger logger = Logger
			.getLogger(HttpServletResponseBufferRedirector.class.getName());

	public HttpServletResponseBufferRedirector(ServletResponse response)
			throws FileNotFoundException {
		super(response);
		output = new ByteArrayOutputStream();
		interceptor = new ServletOutputStream() {
			@Override
			public void write(int b) throws IOException {
				((ByteArrayOutputStream) output).write(b);
			}
		};
		try {
			writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(interceptor, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is reported as unsupported, the writer falls back to the platform default
			// encoding.
			writer = new PrintWriter(interceptor);
		}
	}

	public byte[] getResponseAsByteArray() {
		try {
			// The writer is flushed first so that text still held in its buffer reaches the byte
			// array; on an IOException the method logs a warning and returns null.
			writer.flush();
			interceptor.flush();
			output.flush();
			return ((ByteArrayOutputStream) output).toByteArray();
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error to flush.", e);
		}
		return null;
	}
}
