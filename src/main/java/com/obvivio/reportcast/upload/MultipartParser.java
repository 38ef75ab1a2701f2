package com.obvivio.reportcast.upload;

import com.obvivio.reportcast.utils.multipart.FormPart;
import com.obvivio.reportcast.utils.multipart.MultiPartFormReader;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the fields of a "multipart/form-data" request one after the other. The request must give
 * its Content-Length.
 */
public class MultipartParser
{
	private final MultiPartFormReader reader;

	public MultipartParser(HttpServletRequest request) throws IOException
	{
		String contentType = request.getContentType();
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data"))
		{
			throw new IOException("Posted content type isn't multipart/form-data: " + contentType);
		}
		reader = MultiPartFormReader.getFormReader(request);
	}

	/**
	 * The next form field, or null when all have been read. Parts that are not form fields are
	 * skipped.
	 */
	public Part readNextPart() throws IOException
	{
		while (reader.nextPart())
		{
			if (!reader.isFormPart())
			{
				continue;
			}
			FormPart fp = reader.getFormPart();
			if (fp.isFile())
			{
				return new FilePart(fp.getName(), fp.getFileName(), fp.getContentType(), fp.getInputStream());
			}
			// form values are read as ISO-8859-1, which keeps the bytes as sent
			return new ParamPart(fp.getName(), fp.getValue().getBytes("ISO-8859-1"));
		}
		return null;
	}
}
