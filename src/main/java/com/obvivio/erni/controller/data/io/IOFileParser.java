/*
 * Parses an information object file with SAX while constructing the parser, passing every event to
 * an IOFileContentHandler. The finished IOObject is then read through getIOObject. Because parsing
 * happens in the constructor, all parse and I/O errors surface when the object is created.
 */
package com.obvivio.erni.controller.data.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IOFileParser {

	private IOFileContentHandler contentHandler = null;
	
	/**
	 * Constructor
	 * @param file
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public IOFileParser(File file) throws SAXException, IOException, ParserConfigurationException {
		// Opens the file as a stream and delegates to the stream constructor.
		this(new FileInputStream(file));
	}
	
	/**
	 * Constructor
	 * @param inputStream
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public IOFileParser(InputStream inputStream) throws SAXException, IOException, ParserConfigurationException {
		InputSource inputSource = new InputSource(inputStream);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		
		contentHandler = new IOFileContentHandler();
		parser.parse(inputSource, contentHandler);
	}
	
	/**
	 * getIOObject
	 * @return the parsed IOObject
	 */
	public IOObject getIOObject() {
		// The handler is assigned before parsing, so this is non-null once construction succeeds.
		return contentHandler.getIOObject();
	}		
}
