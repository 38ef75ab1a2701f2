package com.obvivio.reportcast.utils;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * The body of a SOAP request: the request document built by a servlet or tag, whose root is the
 * operation element ("GetFileDetails", "SelectFileTypes", ...).
 */
public class SoapBody
{
	private Document content = null;

	public SoapBody()
	{
	}

	public void setContent(Document content)
	{
		this.content = content;
	}

	public Document getContent()
	{
		return content;
	}

	/**
	 * The document as XML, without an XML declaration; "" for no document.
	 */
	String toXml()
	{
		if (content == null || content.getDocumentElement() == null)
		{
			return "";
		}
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(content.getDocumentElement()), new StreamResult(sw));
			return sw.toString();
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException("The request document cannot be written", e);
		}
	}
}
