package com.obvivio.mobile.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ActuateMobilizationError {
	// FUNCTION: BuildXMLDoc()
	// USE: Helper function, builds a document object from an error string
	private static Document BuildXMLDoc( StringBuilder sIn) {
		Logger log = Logger.getLogger("com.obvivio.mobile");
		
		Document ret = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			ret = db.parse(new ByteArrayInputStream( sIn.toString().getBytes()));
		} catch (ParserConfigurationException e) {
			log.log( Level.SEVERE, "Caught a Parser Configuration Exception in error generation", e);
		} catch (IOException e) {
			log.log( Level.SEVERE, "Caught an IOException in error generation", e);
		} catch (SAXException e) {
			log.log( Level.SEVERE, "Caught a SAX Exception in error generation", e);
		}
		
		return ret;
	}

	// Keeps a CDATA section from being closed early by the text it wraps
	private static String escapeCData( String s) {
		return s == null ? null : s.replace( "]]>", "]]]]><![CDATA[>");
	}

	// Escapes text placed inside a double-quoted XML attribute
	private static String escapeAttr( String s) {
		return s == null ? null : s.replace( "&", "&amp;").replace( "<", "&lt;").replace( "\"", "&quot;");
	}
	
	// FUNCTION: generateMobilizationError()
	// USE: Function which will take an error string and integer error code and encapsulate in an actuate mobilization message
	public static Document generateMobilizationError( String msg, int errornum) {
		StringBuilder sb = new StringBuilder();
		sb.append( "<actuatemobile><error code=\"" +
				String.valueOf(errornum) + 
				"\"><message><![CDATA[" +
				escapeCData( msg) +
				"]]></message></error></actuatemobile>");
		
		return BuildXMLDoc( sb);		
	}
	
	// FUNCTION: generateMobilizationError()
	// USE: Function which will take an error string and integer error code and encapsulate in an actuate mobilization message
	public static Document generateMobilizationError( String msg, int errornum, String target) {
		StringBuilder sb = new StringBuilder();
		sb.append( "<actuatemobile><error code=\"" +
				String.valueOf(errornum) + 
				"\"><message><![CDATA[" +
				escapeCData( msg) +
				"]]></message><request target=\"" +
				escapeAttr( target) + 
				"\"/></error></actuatemobile>");
		
		return BuildXMLDoc( sb);		
	}

}
