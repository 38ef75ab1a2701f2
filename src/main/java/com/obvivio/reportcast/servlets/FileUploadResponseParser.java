package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.utils.DefaultSoapHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Parses the upload reply to Encyclopedia; after processResponse, getFileId holds the body text of
 * the SOAP packet and getError holds any error the handler recorded.
 */
class FileUploadResponseParser extends DefaultSoapHandler
{
	private String sFileId = null;

	/**
	 * Handles the given http response from Encyclopedia.
	 * @param response The response from Encyclopedia
	 *
	 * @throws SAXException
	 * @throws HttpException 
	 * @throws IOException 
	 */
	public void processResponse(HttpResponse response)
		throws SAXException, HttpException, IOException
	{
		SinglePart nextPart;
		
		int x = 0;
		// Every part is read to the end, not just the first, so the whole response is drained
		// before the socket is closed.
		while((nextPart = response.getNextPart()) != null)
		{
			++x;
			if (x==1)	// only the first part is the SOAP response packet
			{
				parseSoapBlock(nextPart);
			}
		}
		// File parts need to be manually closed
		response.closeSocket();
	}
	
	private void parseSoapBlock(InputStream i)
	throws SAXException, HttpException, IOException
	{
		SoapParser parser = new SoapParser(this);
		parser.parse(i);
	}
	
	/**
	 * Gets the file id.
	 * @return Returns the file id.
	 */
	public final String getFileId()
	{
		return sFileId;
	}

	/**
	 * Gets the error returned from Encyclopedia, if any
	 * @return ErrorObject containing details about any error, or null if no error occurred.
	 */
	final ErrorObject getError()
	{
	// eo is inherited, not set in this class.
	return eo;
	}

	/**
	 * Stores the body text as the file id.
	 * @param ch The character array
	 * @param start Starting index into the character array
	 * @param length Length of string to be taken from character array
	 */
	@Override
	public void bodyCharacters(char[] ch, int start, int length) throws SAXException
	{
		// Each call replaces the previous value, so if the body text arrives in several chunks
		// only the last chunk is kept.
		sFileId = new String(ch, start, length);
	}

}
