package com.obvivio.reportcast.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An uploaded file of a multipart request. Its content must be read with read() before the next
 * part of the request is asked for.
 */
public class FilePart extends Part
{
	private final String fileName;
	private final String contentType;
	private final InputStream content;

	FilePart(String name, String fileName, String contentType, InputStream content)
	{
		super(name);
		this.fileName = (fileName == null || fileName.length() == 0) ? null : fileName;
		this.contentType = (contentType == null) ? "application/octet-stream" : contentType;
		this.content = content;
	}

	public boolean isFile()
	{
		return true;
	}

	/**
	 * The name of the file without the client's folder, or null when the form's file field was
	 * left empty.
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * The extension of the file name without the dot, or null when it has none.
	 */
	public String getFileExtension()
	{
		if (fileName == null)
		{
			return null;
		}
		int dot = fileName.lastIndexOf('.');
		if (dot == -1 || dot == fileName.length() - 1)
		{
			return null;
		}
		return fileName.substring(dot + 1);
	}

	public String getContentType()
	{
		return contentType;
	}

	/**
	 * Reads the whole content of the file.
	 */
	public byte[] read() throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int n;
		while ((n = content.read(buf)) != -1)
		{
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
