package com.obvivio.reportcast.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a SOAP envelope and reports the content of its body to a SoapParsingListener. Element
 * names are passed in upper case. The header is skipped. A fault's code, string and actor go into
 * a SoapFault, which is handed to startFault when the fault's detail begins (or at the fault's
 * end when it has no detail); the detail's elements are then reported as fault elements.
 *
 * Character data is buffered and passed on in one piece when the next element starts or the
 * current one ends.
 */
public class SoapParser extends DefaultHandler
{
	private final SoapParsingListener listener;

	private boolean inHeader = false;
	private boolean inBody = false;
	private boolean inFault = false;
	private boolean inDetail = false;
	private boolean faultReported = false;
	/** The fault field being read: FAULTCODE, FAULTSTRING or FAULTACTOR, else null. */
	private String faultField = null;
	private SoapFault fault = null;
	private StringBuffer characters = new StringBuffer();

	public SoapParser(SoapParsingListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Parses the envelope read from the stream; the stream is not closed.
	 */
	public void parse(InputStream is) throws SAXException, IOException
	{
		XMLReader reader;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			reader = factory.newSAXParser().getXMLReader();
		}
		catch (ParserConfigurationException e)
		{
			throw new SAXException(e);
		}
		reader.setContentHandler(this);
		reader.parse(new InputSource(new SinglePartFixer(is)));
	}

	private static void disableFeature(SAXParserFactory factory, String feature)
	{
		try
		{
			factory.setFeature(feature, false);
		}
		catch (Exception e)
		{
			// parser does not support this feature
		}
	}

	public void startDocument()
	{
		inHeader = false;
		inBody = false;
		inFault = false;
		inDetail = false;
		faultReported = false;
		faultField = null;
		characters = new StringBuffer();
	}

	private static String name(String localName, String qName)
	{
		String n = (localName == null || localName.length() == 0) ? qName : localName;
		int colon = n.indexOf(':');
		if (colon != -1)
		{
			n = n.substring(colon + 1);
		}
		return n.toUpperCase(Locale.US).trim();
	}

	/**
	 * Passes buffered text on, unless it is only white space between elements.
	 */
	private void flush() throws SAXException
	{
		if (characters.length() == 0)
		{
			return;
		}
		String text = characters.toString();
		characters = new StringBuffer();
		if (text.trim().length() == 0)
		{
			return;
		}
		char[] ch = text.toCharArray();
		if (inDetail)
		{
			listener.faultCharacters(ch, 0, ch.length);
		}
		else if (inBody && !inFault)
		{
			listener.bodyCharacters(ch, 0, ch.length);
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		flush();
		String n = name(localName, qName);
		if (!inBody)
		{
			if (n.equals("HEADER"))
			{
				inHeader = true;
			}
			else if (n.equals("BODY") && !inHeader)
			{
				inBody = true;
				listener.startBody();
			}
			return;
		}
		if (inDetail)
		{
			listener.startFaultElement(uri, n, qName, atts);
			return;
		}
		if (inFault)
		{
			if (n.equals("FAULTCODE") || n.equals("FAULTSTRING") || n.equals("FAULTACTOR"))
			{
				faultField = n;
			}
			else if (n.equals("DETAIL"))
			{
				inDetail = true;
				faultReported = true;
				listener.startFault(fault);
			}
			return;
		}
		if (n.equals("FAULT"))
		{
			inFault = true;
			faultReported = false;
			fault = new SoapFault();
			return;
		}
		listener.startBodyElement(uri, n, qName, atts);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		String n = name(localName, qName);
		if (!inBody)
		{
			characters = new StringBuffer();
			if (n.equals("HEADER"))
			{
				inHeader = false;
			}
			return;
		}
		if (inFault && faultField != null && n.equals(faultField))
		{
			String text = characters.toString().trim();
			characters = new StringBuffer();
			if (n.equals("FAULTCODE"))
				fault.setFaultCode(text);
			else if (n.equals("FAULTSTRING"))
				fault.setFaultString(text);
			else
				fault.setFaultActor(text);
			faultField = null;
			return;
		}
		flush();
		if (inDetail)
		{
			if (n.equals("DETAIL"))
			{
				inDetail = false;
			}
			else
			{
				listener.endFaultElement(uri, n, qName);
			}
			return;
		}
		if (inFault)
		{
			if (n.equals("FAULT"))
			{
				if (!faultReported)
				{
					listener.startFault(fault);
				}
				listener.endFault();
				inFault = false;
			}
			return;
		}
		if (n.equals("BODY"))
		{
			inBody = false;
			listener.endBody();
			return;
		}
		listener.endBodyElement(uri, n, qName);
	}

	public void characters(char[] ch, int start, int length)
	{
		if (inHeader || (!inBody))
		{
			return;
		}
		if (inFault && !inDetail && faultField == null)
		{
			return;
		}
		characters.append(ch, start, length);
	}
}
