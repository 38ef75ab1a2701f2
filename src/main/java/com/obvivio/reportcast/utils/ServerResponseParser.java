package com.obvivio.reportcast.utils;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.dstruct.AcProperties;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.exceptions.ServerException;
import com.obvivio.reportcast.servlets.AcServlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SOAP response handler: the first part is the SOAP envelope and later parts are attachments sent
 * to the client.
 */
public class ServerResponseParser extends DefaultSoapHandler
{
	public static final int SOAP_BLOCK = 1;
	public static final int ATTACHMENT_BLOCK = 2;

	private Integer iWidth = null;
	private Integer iHeight = null;
	private String sCustomOutputPara = null;
	private boolean bPostResponse = false;
	private String dataLinkingURL = null;
	private String sContentEncoding = null;
	private Properties watermarkProps = null;

	private AcProperties properties = new AcProperties();

	/**
	 * Parse the server response and write its attachments to the servlet response.
	 */
	public void parse(DefaultParamHandler handler, HttpResponse httpResponse,
			HttpServletResponse response, AcLocale locale, AcServlet obj, Properties watermarkProps) 
		throws Exception
	{
		this.watermarkProps = watermarkProps;
		SinglePart	eachPart = null;
		int nParts = 0;
		int nRead = 0;
		String contentId = null;
		String sOldContentId = null;

		if ((response == null) || (httpResponse == null))
			throw new RuntimeException("HttpResponse or HttpServletResponse is null");

		// Read each part in turn
		while ((eachPart = httpResponse.getNextPart()) != null)
		{
			nParts++;
			// nRead is set only by attachment copies that reached end of stream, so this branch
			// stops before any further part and dumps it.
			if (nRead < 0)
			{
				StaticFuncs.info("ServerResponseParser_parse--" + "Part no:" + nParts + " nRead:" + nRead);
				httpResponse.dumpResponse();
				eachPart.dumpSinglePart();
				return;
			}

			// Parsing the SOAP part sets bPostResponse and sContentEncoding, which decide how the
			// following parts are handled.
			if (nParts == 1)
			{
				// The first part is the soap part
				parseSoapBlock(eachPart, response);

				obj.soapPartParsed(handler, this, response);
			}
			else if ( !bPostResponse )
			{
				// It's an attachement
				try
				{
					String sContentType = eachPart.getMimeHeaderProperty("content-type");
					if (sContentType != null)
					{
						response.setContentType(sContentType);
					}
					
					if (sContentEncoding != null && sContentEncoding.length() > 0)
					{
						response.setHeader("Content-Encoding", sContentEncoding);
					}

					nRead = parseAttachment(eachPart, response);

				}
				catch (IOException ioe)
				{
					throw new ServerException("\nServerResponseParser" +
							" : Error while processing partially written response" +
							"\nServerResponseParser : " +
							ioe.toString(), ioe);
				}
			}

			else
			{
				sOldContentId = contentId;
				contentId = eachPart.getMimeHeaderProperty("content-id");
				// The first content-id seen becomes the baseline; parts with that id are copied
				// out, and a part with a different id is parsed as post-response XML.
				if (sOldContentId == null)
					sOldContentId = contentId;
				if ((sOldContentId != null) && !sOldContentId.equals(contentId))
				{
					try
					{
						parsePostResponse(eachPart, response);
					}
					catch (Exception ex)
					{
						throw new ServerException("\nServerResponseParser" +
								" : Error while processing partially written response" +
								"\nServerResponseParser : " +
								ex.toString(), ex);
					}
				}
				else
				{
					try
					{
						String sContentType = eachPart.getMimeHeaderProperty("content-type");
						if (sContentType != null)
							response.setContentType(sContentType);

						// Unlike the branch above, an empty encoding is still sent here as a
						// header.
						if (sContentEncoding != null)
							response.setHeader("Content-Encoding", sContentEncoding);

						parseAttachment(eachPart, response);
					}
					catch (IOException ioe)
					{
						throw new ServerException("\nServerResponseParser" +
								" : Error while processing partially written response" +
								"\nServerResponseParser : " +
								ioe.toString(), ioe);
					}
				}

			}
		}
	}

	/**
	 * Parse the soap part.
	 */
	protected void parseSoapBlock(InputStream is, HttpServletResponse response)
		throws org.xml.sax.SAXException, com.obvivio.reportcast.exceptions.HttpException, IOException
	{
		SoapParser parser = new SoapParser(this);
		parser.parse(is);
	}

	/**
	 * Copy an attachment to the servlet response and append the watermark.
	 * @param is InputStream
	 * @return int
	 * @throws java.io.IOException
	 */
	protected int parseAttachment(InputStream is, HttpServletResponse response) throws IOException
	{
		int nRead = 0;
		byte[] b = new byte[65536];
		boolean skipWrite = false; // In case of unexpected exception in writing to the client

		OutputStream out = response.getOutputStream();
		while (true)
		{
			// Once skipWrite is set, reads continue with nothing written, so the stream is drained
			// to the end and the watermark is still attempted.
			if ((nRead = is.read(b, 0, b.length)) <= 0 || skipWrite)
			{
				if (nRead < 0)
				{
					addWatermark(out, watermarkProps);

					break;
				}
			}
			else
			{
				try
				{
					out.write(b, 0, nRead);
				}
				catch (Exception writeEx)
				{
					StaticFuncs.error(getClass().getName(), "Failed to write to the client", writeEx);
					skipWrite = true;
				}
			}
		}

		// Normally returns -1, the end-of-stream value that parse checks on the next part.
		return nRead;
	}
	
	protected void addWatermark(OutputStream os, Properties watermarkProps)
	{
		if (watermarkProps == null)
			return;
		
		String waterMark = StaticFuncs.getWaterMark(watermarkProps);
		
		try
		{
			// The watermark is appended after the attachment bytes as UTF-8; encoding or write
			// failures are ignored so the response can still complete.
			byte[] bMark = waterMark.getBytes("UTF-8");
			os.write(bMark, 0, bMark.length);
		}
		catch (UnsupportedEncodingException ex)
		{
			// DO Nothing
			// do not block rest of the process because of this
		}
		catch (IOException ex)
		{
			// DO Nothing
			// do not block rest of the process because of this
		}
	}

	protected void parsePostResponse(InputStream is, HttpServletResponse response) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int nRead = 0;
		byte[] b = new byte[65536];
		boolean skipWrite = false; // In case of unexpected exception in writing to the client

		while (true)
		{
			if ((nRead = is.read(b, 0, b.length)) <= 0 || skipWrite)
			{
				if (nRead < 0)
				{
					// bos.toString() uses the platform default charset, and getBytes below uses it
					// too.
					String content = bos.toString();
					bos.flush();
					// Repair the malformed xml declaration before parsing
					content = StaticFuncs.searchAndReplace(content, "<?xml version'1.0' encoding'UTF-8'?>",
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", false);
					byte[] bContent = content.getBytes();
					ByteArrayInputStream in = new ByteArrayInputStream(bContent);

					AttachmentParser parser = new AttachmentParser(this, "GetContentPostResponse");
					parser.parse(in);

					// Set only when the post-response XML carried these elements; they travel to
					// the client as response headers.
					if (iHeight != null)
						response.addHeader( "HEIGHT", iHeight.toString() );
					if (iWidth != null)
						response.addHeader( "WIDTH", iWidth.toString() );
					if (sCustomOutputPara != null)
						response.addHeader( "CUSTOMOUTPUTPARA", sCustomOutputPara );
					break;
				}
			}
			else
			{
				try
				{
					bos.write(b, 0, nRead);
				}
				catch (Exception writeEx)
				{
						StaticFuncs.error(getClass().getName(), "Failed to write to the client", writeEx);
						skipWrite = true;
				}
			}
		}

	}

	// B O D Y   C O N T E N T S   H A N D L I N G -------------

	/**
	 * startFault
	 *
	 * @param fault SoapFault
	 */
	public void startFault(SoapFault fault)
	{
		eo = new ErrorObject();
		eo.setProperty("clienterrsource", "Servlet");
	}

	/**
	 * endFault
	 */
	public void endFault()
	{
		StaticFuncs.error(this.getClass().getName(), eo.getMessage(), "soapFaultLog");
	}

	/**
	 * startFaultElement
	 *
	 * @param arg0 String
	 * @param sLocalName String
	 * @param sQName String
	 * @param attrs Attributes
	 * @throws org.xml.sax.SAXException
	 */
	public final void startFaultElement(String arg0, String sLocalName,
			String sQName, Attributes attrs) throws org.xml.sax.SAXException
	{
		// Keep the tag location
		this.sLocalName = sLocalName;
	}

	/**
	 * startBodyElement
	 *
	 * @param arg0 String
	 * @param sLocalName String
	 * @param sQName String
	 * @param attrs Attributes
	 * @throws org.xml.sax.SAXException
	 */
	public void startBodyElement(String arg0, String sLocalName,
			String sQName, Attributes attrs) throws org.xml.sax.SAXException
	{
		this.sLocalName = sLocalName;
		// Either response type switches the attachments after the SOAP part to content-id
		// handling.
		if (sLocalName.equalsIgnoreCase("SELECTPAGERESPONSE") ||
				sLocalName.equalsIgnoreCase("GETCONTENTRESPONSE"))
			bPostResponse = true;

	}

	/**
	 * bodyCharacters
	 *
	 * @param ch char[]
	 * @param start int
	 * @param end int
	 * @throws org.xml.sax.SAXException
	 */
	public void bodyCharacters(char[] ch,
			int start,
			int end)
	throws org.xml.sax.SAXException
	{
		// The third argument is used as a count, as new String expects, despite being named end.
		String content = new String(ch, start, end);

		// HEIGHT or WIDTH text that is not an integer throws NumberFormatException here; element
		// names not listed go into properties.
		if ( sLocalName.equalsIgnoreCase("HEIGHT") )
			iHeight = new Integer(content);
		else if ( sLocalName.equalsIgnoreCase("WIDTH") )
			iWidth = new Integer(content);
		else if ( sLocalName.equalsIgnoreCase("CUSTOMOUTPUTPARA") )
			sCustomOutputPara = content;
		else if ( sLocalName.equalsIgnoreCase("DATALINKINGURL") )
			dataLinkingURL= content;
		else if ( sLocalName.equalsIgnoreCase("CONTENTENCODING") )
			sContentEncoding = content;
		else
			properties.setProperty(sLocalName, content);
	}

	/**
	 * faultCharacters
	 *
	 * @param ch char[]
	 * @param start int
	 * @param end int
	 * @throws org.xml.sax.SAXException
	 */
	public void faultCharacters(char[] ch,
			int start,
			int end)
	throws org.xml.sax.SAXException
	{
		String content = new String(ch, start, end);

		// eo is set by startFault; fault characters are expected only after it.
		if (sLocalName != null)
			eo.setProperty(sLocalName, content);
	}

	/**
	 * Return true if a fault occured
	 * @return boolean
	 */
	public final boolean didFaultOccur()
	{
		return (eo != null);
	}

	/**
	 * Get the errorObject
	 *
	 * @return ErrorObject
	 */
	public final ErrorObject getErrorObject()
	{
		return eo;
	}
	/**
	 * Writer variant: it decodes attachments into text and sets no headers or watermark.
	 */
	public void parse(HttpResponse httpResponse, Writer w, AcLocale locale) throws Exception
	{

		SinglePart	eachPart = null;
		int nParts = 0;
		int nRead = 0;
		String contentId = null;
		String sOldContentId = null;

		// Read each part in turn
		while ((eachPart = httpResponse.getNextPart()) != null)
		{
			nParts++;
			if (nRead < 0)
			{
				StaticFuncs.info("ServerResponseParser_parse--" + "Part no:" + nParts + " nRead:" + nRead);
				httpResponse.dumpResponse();
				eachPart.dumpSinglePart();
				return;
			}

			if (nParts == 1)
			{
				// The first part is the soap part
				parseSoapBlock(eachPart);
			}
			else if ( !bPostResponse )
			{
				// It's an attachement
				nRead = parseAttachment(eachPart, w);
			}

			else
			{
				sOldContentId = contentId;
				contentId = eachPart.getMimeHeaderProperty("content-id");
				if (sOldContentId == null)
					sOldContentId = contentId;
				// A post-response part here only fills the parser state and writes nothing to w.
				if ((sOldContentId != null) && !sOldContentId.equals(contentId))
					parsePostResponse(eachPart);
				else
					parseAttachment(eachPart, w);
			}
		}
	}

	/**
	 * Parse the soap part.
	 */
	protected void parseSoapBlock(InputStream is)
	throws org.xml.sax.SAXException, com.obvivio.reportcast.exceptions.HttpException, IOException
	{
		SoapParser parser = new SoapParser(this);
		parser.parse(is);
	}

	/**
	 * Copy an attachment to the writer, decoded with the part's encoding.
	 * @param is InputStream
	 * @return int
	 * @throws java.io.IOException
	 */
	protected int parseAttachment(InputStream is, Writer w) throws IOException
	{
		int nRead = 0;
		char[] b = new char[65536];
		// "UTF8" is the Java alias for UTF-8, used when the stream is not a SinglePart.
		String encoding = "UTF8";
		if (is instanceof SinglePart)
		{
			SinglePart sp = (SinglePart)is;
			encoding = sp.getEncoding();
		}
		InputStreamReader reader = new InputStreamReader(is, encoding);
		while (true)
		{
			if ((nRead = reader.read(b, 0, b.length)) <= 0)
			{
				if (nRead < 0)
					break;
			}
			else
			{
				// The reader decodes across reads, so a multibyte character split between two
				// reads is kept whole.
				w.write(b, 0, nRead);
			}
		}

		return nRead;
	}

	protected void parsePostResponse(InputStream is) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int nRead = 0;
		byte[] b = new byte[65536];

		while (true)
		{
			if ((nRead = is.read(b, 0, b.length)) <= 0)
			{
				if (nRead < 0)
				{
					String content = bos.toString();
					bos.flush();
					StaticFuncs.dbgln("==============" + content);
					// Repair the malformed xml declarations before parsing
					content = StaticFuncs.searchAndReplace(content, "<?xml version'1.0' encoding'UTF-8'?>",
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", false);
					content = StaticFuncs.searchAndReplace(content, "<?xml version='1.0' encoding'UTF-8'?>",
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", false);
					byte[] bContent = content.getBytes();
					ByteArrayInputStream in = new ByteArrayInputStream(bContent);

					AttachmentParser parser = new AttachmentParser(this, "GetContentPostResponse");
					parser.parse(in);

					break;
				}
			}
			else
			{
				bos.write(b, 0, nRead);
			}
		}

	}

	public final Integer getHeight()
	{
		return iHeight;
	}

	public final Integer getWidth()
	{
		return iWidth;
	}

	public String getDataLinkingURL() {
		return dataLinkingURL;
	}

	public Properties getProperties()
	{
		return properties;
	}
}
