package com.obvivio.iportal.repository.jcr.shared.value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.jcr.PropertyType;
import javax.jcr.RepositoryException;

/**
 * A binary value over a stream. Read as a stream, it hands on the stream
 * itself (once); read otherwise, the stream's bytes are read as UTF-8 text.
 */
public class BinaryValue extends BaseValue {

	public static final int TYPE = PropertyType.BINARY;

	private InputStream stream;

	private String text = null;

	public BinaryValue(InputStream stream) {
		super(TYPE);
		this.stream = stream;
	}

	public InputStream getStream() throws IllegalStateException, RepositoryException {
		// Checks the read state; the stream itself is handed on, not a copy
		readAsStream();
		return stream;
	}

	protected String getInternalString() throws RepositoryException {
		if (text == null) {
			if (stream == null) {
				throw new RepositoryException("No stream");
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = stream.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				stream.close();
				text = out.toString("UTF-8");
			} catch (IOException e) {
				throw new RepositoryException(e);
			}
		}
		return text;
	}
}
