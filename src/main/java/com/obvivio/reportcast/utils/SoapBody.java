package com.obvivio.reportcast.utils;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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
	 * The document as XML, without an XML declaration; "" for no document. The tags name some
	 * attributes with the envelope's prefix xsd ("xsd:type", "xsd:arrayType"), so a copy of the
	 * root declares it, as the envelope does.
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
			Element root = (Element) content.getDocumentElement().cloneNode(true);
			if (!root.hasAttribute("xmlns:xsd"))
			{
				root.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			}
			t.transform(new DOMSource(root), new StreamResult(sw));
			return sw.toString();
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException("The request document cannot be written", e);
		}
	}
}
