package com.obvivio.reportcast.utils;

import com.obvivio.reportcast.dstruct.ErrorObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base for SOAP response handlers. It keeps the name of the element being read in sLocalName and
 * collects a fault into eo: the fault code and string, and each detail element's text under the
 * element's name (ERRORCODE, MESSAGE, PARAMETER1, ...). Subclasses override the body methods to
 * read the response.
 */
public class DefaultSoapHandler implements SoapParsingListener
{
	/**
	 * The error sent by the server, or null while no fault has been read.
	 */
	protected ErrorObject eo = null;

	/**
	 * The name of the element whose start was last reported.
	 */
	protected String sLocalName = null;

	public void startBody()
	{
	}

	public void endBody()
	{
	}

	public void startBodyElement(String nsURI, String localName, String qName, Attributes atts) throws SAXException
	{
		this.sLocalName = localName;
	}

	public void endBodyElement(String nsURI, String localName, String qName) throws SAXException
	{
	}

	public void bodyCharacters(char[] ch, int start, int length) throws SAXException
	{
	}

	public void startFault(SoapFault fault)
	{
		eo = new ErrorObject();
		if (fault != null)
		{
			if (fault.getFaultCode() != null)
				eo.setProperty("faultcode", fault.getFaultCode());
			if (fault.getFaultString() != null)
				eo.setProperty("faultstring", fault.getFaultString());
			if (fault.getFaultActor() != null)
				eo.setProperty("faultactor", fault.getFaultActor());
		}
	}

	public void endFault()
	{
	}

	public void startFaultElement(String nsURI, String localName, String qName, Attributes atts) throws SAXException
	{
		this.sLocalName = localName;
	}

	public void endFaultElement(String nsURI, String localName, String qName) throws SAXException
	{
		this.sLocalName = null;
	}

	/**
	 * Stores the text under the current element's name; text that arrives in several pieces is
	 * joined.
	 */
	public void faultCharacters(char[] ch, int start, int length) throws SAXException
	{
		if (eo == null)
		{
			eo = new ErrorObject();
		}
		if (sLocalName != null)
		{
			String text = new String(ch, start, length);
			String before = eo.getProperty(sLocalName);
			eo.setProperty(sLocalName, (before == null) ? text : before + text);
		}
	}
}
