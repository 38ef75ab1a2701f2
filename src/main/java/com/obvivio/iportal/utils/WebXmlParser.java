/*
 * Reads, edits and rewrites WEB-INF/web.xml under a base directory. When saving, ProcessWebXml
 * first copies the existing file to web.xml_bak and then serializes the document over it.
 * Otherwise it parses the file into a DOM. ModifyContextParam chains a load, an in-place update of
 * matching context-param values, and a save. GetContextParam returns every context-param name and
 * value as Properties. docBase is fixed at construction, either from StaticFuncs.getWebAppPath or
 * from a given path.
 */
package com.obvivio.iportal.utils;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebXmlParser
{
	/**
	 * Used only by writeXmlFile to log transformer errors.
	 */
	private static transient Logger logger = Logger.getLogger(WebXmlParser.class.getName());	
    
	protected String docBase = null;
 
    public WebXmlParser()
    {
    	super();
    	docBase = StaticFuncs.getWebAppPath();
    }
    
    public WebXmlParser(String path)
    {
    	super();
    	docBase = path;
    }

    /**
     * Returns null for a missing file rather than throwing. Parsing is non-validating and
     * namespace aware, keeps comments, and resolves entities through EntityResolverEx.
     */
    protected Document readXml(File inFile) throws SAXException, IOException, ParserConfigurationException
    {
    	if (!inFile.exists())
    		return null;
    	
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		df.setValidating(false);
		df.setIgnoringComments(false);
		df.setNamespaceAware(true);
		Document doc = null;
		DocumentBuilder db = df.newDocumentBuilder();
		
	    db.setEntityResolver( new EntityResolverEx());
		doc = db.parse(inFile);
		
		return doc;
    }
    
	/**
	 * Errors are logged and swallowed, so the caller is not told whether the file was written.
	 */
	public static void writeXmlFile(Document doc, String filename) 
	{
		
		try 
		{
			Source source = new DOMSource(doc);
			File f = new File(filename);
			Result result = new StreamResult(f.toURI().getPath());

			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			DocumentType docType = doc.getDoctype();
			// Copying the public and system ids keeps the rewritten file's DOCTYPE declaration the
			// same as the one that was read.
			if (docType != null)
			{
				String publicId = docType.getPublicId();
				String systemId = docType.getSystemId();  
				xformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, publicId);
				xformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemId);
			}
			xformer.transform(source, result);


		} 
		catch (TransformerConfigurationException e) 
		{
			logger.severe( "* Transformer Factory error" + e.getLocalizedMessage());
		} 
		catch (TransformerException e) 
		{
			logger.severe( "* Transformation error" + e.getLocalizedMessage());
		}
		
	}

	/**
	 * Only a first child that is a text node is replaced. A node with no children, such as an
	 * empty param-value element, is left unchanged, and so is a node whose first child is an
	 * element or a comment.
	 */
	protected void setTextContent( Node node, String newText )
    {
    	if ( node == null ) return;
    	
    	if (node.hasChildNodes() )
    	{
    		Node actual = node.getFirstChild();
    		if( actual.getNodeType() == Node.TEXT_NODE )
    		{
    			if (actual.getNodeValue() != null)
    				actual.setNodeValue(newText);
    		}
    	}
    	
    }
    
    /**
     * Returns null for a null node. When the first child is a text node, its value is returned
     * untrimmed. Any other node yields an empty string.
     */
    protected String getTextContent( Node node )
    {
    	StringBuffer ret = new StringBuffer("");
    	if ( node == null ) return null;
    	
    	if (node.hasChildNodes() )
    	{
    		Node actual = node.getFirstChild();
    		if( actual.getNodeType() == Node.TEXT_NODE )
    		{
    			if (actual.getNodeValue() != null)
    				ret.append(actual.getNodeValue());
    				return ret.toString();
    		}
    	}
	
    	return ret.toString().trim();
    	
    }

    /**
     * Only context-params whose name appears in props get their value replaced; props entries with
     * no matching context-param add nothing. For example, props REPOSITORY_TYPE=X turns an
     * existing REPOSITORY_TYPE value into X.
     */
    protected void UpdateContextParam(Document doc, Properties props)
    {
		NodeList parmlist = doc.getDocumentElement().getElementsByTagName("context-param");
		int len = parmlist.getLength();
    	for ( int i = 0; i < len; i++)
    	{
			Element parm = (Element)parmlist.item(i);
			if (parm == null) continue;
			String parmName = this.getTextContent(parm.getElementsByTagName("param-name").item(0));
			String mydata = props.getProperty(parmName);
    		if ( mydata != null )
    		{
    			Node valuenode = parm.getElementsByTagName("param-value").item(0);
    			setTextContent(valuenode,mydata);
    		}
    	}
    }
    
	/**
	 * On any IOException both streams are closed, errors from closing are ignored, and the
	 * original exception is rethrown.
	 */
	protected void copyFile(String oldPathName, String newPathName) throws IOException
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		File oldFile = new File( oldPathName );
		File newFile = new File( newPathName );

		try 
		{
			// File.length returns 0 for a missing file as well, so a missing source and an empty
			// source both throw here before anything is opened.
			if( oldFile.length() <= 0 )
			{
				throw new IOException("The source target is 0 byte.");
			}

			in = new FileInputStream( oldFile );
			out = new FileOutputStream( newFile );

			// Copies in 64 KB chunks, writing only the bytes each read returns.
			int bufMaxSize = 64 * 1024;
			byte[] buf = new byte[bufMaxSize];

			int len = 0;
			while( ( len = in.read( buf ) ) != -1 )
			{
				out.write( buf, 0, len );
			}

			in.close();
			out.close();

		}catch( IOException ex ){
			try 
			{
				if( in != null )
				{
					in.close();
				}
			}catch( IOException ex1 ){
			}

			try 
			{
				if( out != null )
				{
					out.close();
				}
			}catch( IOException ex1 ){
			}
			throw ex;
		}
	}
	
	//load from web.xml if save is false.
	protected synchronized Document ProcessWebXml(boolean save,Document newDoc) 
	throws SAXException, IOException, ParserConfigurationException
	{
		// A load ignores newDoc. A save with a null document returns null and leaves both files
		// untouched.
		if (!save)
		{
			return readXml(new File(docBase,"WEB-INF/web.xml"));
		}
		else
		{
			if (newDoc == null)
				return null;
			String filePath= docBase + "/WEB-INF/web.xml";
			// back up web.xml to web.xml_bak, then save newDoc to web.xml
			copyFile(filePath, docBase + "/WEB-INF/web.xml_bak");
			writeXmlFile(newDoc, filePath);
			
			return newDoc;
		}
	}
	
    /**
     * Returns without changes when there is no base directory or no web.xml. Any exception is
     * printed and swallowed.
     */
    public void ModifyContextParam(Properties props)
    {
    	try 
    	{
    		if ( docBase == null )
    			return;
	    	Document doc= ProcessWebXml(false, null);
	    	if (doc == null)
	    		return;
	    	UpdateContextParam(doc, props);
	    	ProcessWebXml(true, doc);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    protected Properties GetContextParam(Document doc)
    {
    	Properties props = new Properties();
		NodeList parmlist = doc.getDocumentElement().getElementsByTagName("context-param");
		int len = parmlist.getLength();
    	for ( int i = 0; i < len; i++)
    	{
			Element parm = (Element)parmlist.item(i);
			if (parm == null) continue;
			Node xnd = parm.getElementsByTagName("param-name").item(0);
			Node nd = parm.getElementsByTagName("param-value").item(0);
			String name = this.getTextContent(xnd);
			String value = this.getTextContent(nd);
			// Properties are keyed by name, so a repeated param-name keeps the value of its last
			// occurrence.
			props.setProperty(name,value);
    	}
    	return props;
    }
    
    /**
     * Returns null when web.xml is missing or cannot be parsed, after printing the exception.
     */
    public Properties GetContextParam()
    {
    	Document doc = null;
    	try  
    	{
			doc= ProcessWebXml(false, doc);
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		if (doc != null)
			return GetContextParam(doc);
		return null;
    }
    
    /**
     * Applies three fixed context-param values through ModifyContextParam, so calling it rewrites
     * web.xml on disk and replaces the backup.
     */
    public void test()
    {
    	java.util.Properties props = new java.util.Properties();
    	props.put("REPOSITORY_TYPE","WORKGROUP_TEST_CONTEXT");
    	props.put("SERVER_DEFAULT","http://testcontext:8000");
    	props.put("DEFAULT_VOLUME","testcontext");
    	ModifyContextParam(props);
    }
    

    
}
