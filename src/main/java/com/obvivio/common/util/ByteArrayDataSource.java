package com.obvivio.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A data source over a byte array, for attaching generated content (pages,
 * reportlets) to a SOAP response.
 */
public class ByteArrayDataSource implements DataSource {

	private final String contentType;

	private final byte[] data;

	/**
	 * @param contentType the MIME type of the data
	 * @param data the content; the array is used as it is
	 */
	public ByteArrayDataSource(String contentType, byte[] data) {
		this.contentType = contentType;
		this.data = data != null ? data : new byte[0];
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(data);
	}

	public String getName() {
		return "ByteArrayDataSource";
	}

	/**
	 * The data is read only.
	 */
	public OutputStream getOutputStream() throws IOException {
		throw new IOException("ByteArrayDataSource is read only");
	}

}
