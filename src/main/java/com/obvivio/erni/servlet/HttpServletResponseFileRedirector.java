/*
 * Sends everything written to a servlet response into a file: the constructor opens the file,
 * forwards each interceptor byte to it, and wraps the interceptor in a buffered UTF-8 writer.
 */
package com.obvivio.erni.servlet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;

public class HttpServletResponseFileRedirector extends
		HttpServletResponseAbstractRedirector {

	public HttpServletResponseFileRedirector(File file, ServletResponse response)
			throws FileNotFoundException {
		super(response);
		// FileOutputStream creates or truncates the file, and a FileNotFoundException propagates
		// out of the constructor.
		output = new FileOutputStream(file);
		interceptor = new ServletOutputStream() {
			@Override
			public void write(int b) throws IOException {
				((FileOutputStream) output).write(b);
			}
		};
		try {
			writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(interceptor, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			writer = new PrintWriter(interceptor);
		}
	}
}
