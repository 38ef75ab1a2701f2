package com.obvivio.reportcast.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Receives the content of a SOAP response from SoapParser (or of a post-response attachment from
 * AttachmentParser). Element names arrive in upper case. Body content and fault content are
 * reported through separate methods; a fault is announced with startFault when its detail
 * element begins.
 */
public interface SoapParsingListener
{
	public void startBody();

	public void endBody();

	public void startBodyElement(String nsURI, String localName, String qName, Attributes atts) throws SAXException;

	public void endBodyElement(String nsURI, String localName, String qName) throws SAXException;

	public void bodyCharacters(char[] ch, int start, int length) throws SAXException;

	public void startFault(SoapFault fault);

	public void endFault();

	public void startFaultElement(String nsURI, String localName, String qName, Attributes atts) throws SAXException;

	public void endFaultElement(String nsURI, String localName, String qName) throws SAXException;

	public void faultCharacters(char[] ch, int start, int length) throws SAXException;
}
