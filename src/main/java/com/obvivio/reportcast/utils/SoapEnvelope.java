package com.obvivio.reportcast.utils;

import com.obvivio.reportcast.exceptions.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A SOAP 1.1 request: header and body wrapped in an envelope and posted to the server, either as
 * a plain XML request or, with an attachment, as a "multipart/related" request whose first part
 * is the envelope.
 */
public class SoapEnvelope
{
	public static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String SERVER_NS = "http://schemas.obvivio.com/actuate11";

	private static final String MIME_BOUNDARY = "MIME_boundary";

	private SoapHeader header = null;
	private SoapBody body = null;

	public SoapEnvelope()
	{
	}

	public void setHeader(SoapHeader header)
	{
		this.header = header;
	}

	public void setBody(SoapBody body)
	{
		this.body = body;
	}

	/**
	 * The envelope as XML text, with its XML declaration.
	 */
	public String createEnvelope()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(SOAP_ENV_NS).append('"')
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:SOAP-ACTU=\"").append(SERVER_NS).append("\">");
		if (header != null)
		{
			sb.append("<SOAP-ENV:Header>").append(header.toXml("SOAP-ACTU")).append("</SOAP-ENV:Header>");
		}
		sb.append("<SOAP-ENV:Body>");
		if (body != null)
		{
			sb.append(body.toXml());
		}
		sb.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return sb.toString();
	}

	/**
	 * Posts the envelope and returns the server's answer.
	 */
	public HttpResponse sendTo(HttpRequest request) throws IOException, HttpException
	{
		if (request == null)
		{
			throw new HttpException("No connection to send the request to");
		}
		byte[] xml = createEnvelope().getBytes("UTF-8");
		request.setContentType("text/xml; charset=utf-8");
		request.setContentLength(xml.length);
		request.setHeader("SOAPAction", "\"\"");
		OutputStream os = request.getOutputStream();
		os.write(xml);
		return request.getResponse();
	}

	/**
	 * Posts the envelope with the bytes as its attachment, whose content ID is the name given.
	 */
	public HttpResponse sendMultipartTo(HttpRequest request, byte[] attachment, String name)
			throws IOException, HttpException
	{
		OutputStream os = startMultipart(request, name);
		if (attachment != null)
		{
			os.write(attachment);
		}
		return endMultipart(request, os);
	}

	/**
	 * Posts the envelope with the content of the stream as its attachment, whose content ID is
	 * the name given. The stream is read to its end but not closed.
	 */
	public HttpResponse sendMultipartTo(HttpRequest request, InputStream attachment, String name)
			throws IOException, HttpException
	{
		OutputStream os = startMultipart(request, name);
		if (attachment != null)
		{
			byte[] buf = new byte[65536];
			int n;
			while ((n = attachment.read(buf)) != -1)
			{
				os.write(buf, 0, n);
			}
		}
		return endMultipart(request, os);
	}

	private OutputStream startMultipart(HttpRequest request, String name) throws IOException, HttpException
	{
		if (request == null)
		{
			throw new HttpException("No connection to send the request to");
		}
		request.setContentType("Multipart/Related;boundary=" + MIME_BOUNDARY + ";type=text/xml;start=<request.xml>");
		request.setHeader("SOAPAction", "\"\"");
		OutputStream os = request.getOutputStream();
		StringBuffer sb = new StringBuffer();
		sb.append("\r\n--").append(MIME_BOUNDARY)
				.append("\r\nContent-Type: text/xml;charset=utf-8")
				.append("\r\nContent-Transfer-Encoding:8bit")
				.append("\r\nContent-ID:<request.xml>\r\n\r\n");
		os.write(sb.toString().getBytes("UTF-8"));
		os.write(createEnvelope().getBytes("UTF-8"));
		sb = new StringBuffer();
		sb.append("\r\n--").append(MIME_BOUNDARY)
				.append("\r\nContent-Transfer-Encoding:binary")
				.append("\r\nContent-ID:").append(name == null ? "" : name)
				.append("\r\n\r\n");
		os.write(sb.toString().getBytes("UTF-8"));
		return os;
	}

	private HttpResponse endMultipart(HttpRequest request, OutputStream os) throws IOException, HttpException
	{
		os.write(("\r\n--" + MIME_BOUNDARY + "--\r\n\r\n").getBytes("UTF-8"));
		return request.getResponse();
	}

	/**
	 * The envelope as XML text, as written to logs.
	 */
	public String toString()
	{
		return createEnvelope();
	}
}
