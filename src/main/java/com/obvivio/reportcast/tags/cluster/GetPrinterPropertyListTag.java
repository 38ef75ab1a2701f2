package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.PrinterDS;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Tag to get list of printers along with their properties from system config.
 *
 *
 */
public class GetPrinterPropertyListTag extends OutermostTag 
									   implements ICollectionResult
{
    /**
     * Required server-side object name; doStartTag rejects null or empty.
     */
    private  transient String  		sName 					= null;
    private  transient LinkedList	llPrinters 				= new LinkedList();
    private  transient String	    sCurKey 				= null;
    private  transient String	    sPropertyName 			= null;
    /**
     * Parser state flags; each is set on an element's start and cleared on its end, so they assume
     * well-formed, unnested input.
     */
    private  transient boolean		bProcessingServerName	= false;
    private  transient boolean 	    bProcessingDomain 		= false;
    private  transient boolean 	    bProcessingAttributes 	= false;
    /**
     * Created on each Domain start and added to llPrinters when Attributes closes.
     */
    private  transient PrinterDS 	curPrinter 				= null;
    
    /**
     * getCollection
     *
     * @return Collection
     */
    public final Collection getCollection()
    {
    	return llPrinters;
    }

    /**
     * isEmpty
     *
     * @return      boolean
     */
    public final boolean isEmpty()
    {
    	return llPrinters.isEmpty();
    }
    
    /**
     * This method sets the value of the 'name' property.
     *
     * @param String Sets the value of the 'name' property.
     */
    public final void setName (String sName)
    {
    	this.sName = sName;
    }

    /**
     * Process the start tag.
     *
     * @return  int An integer value representing the new state to make as the
     *              result of this method's processing.
     */
    public int doStartTag() throws JspException
    {
		 
		// A fresh list per invocation keeps a pooled handler from returning printers left from an
		// earlier page use.
		llPrinters 		   = new LinkedList();
		
		// validate that the name has been specified.
		if(sName == null || sName.length() == 0)
		{
			ValidateException ise = new ValidateException();
			ise.setTagClass("GetPrinterPropertyListTag");
			
			// Resource message 13 is a pattern that takes the missing attribute name as its
			// argument.
			String msg = StaticFuncs.getResources(this.getClass(), this.getLocale()).getString(13);
			
			ise.setDescription(MessageFormat.format(msg, "Name"));
			throw ise;
		}
    	
		return SKIP_BODY;
    }

    /**
     * doEndTag
     *
     * @return      int
     */
    public int doEndTag() throws JspException
    {
		//set this object to the iterator property
        pageContext.setAttribute(getId(), this);
        
        // The request body has to be built before submitRequest, which sends the tree built here.
        constructElements();
        
        // A null response means no result; the page carries on with an empty collection and no
        // error variable.
        HttpResponse response = submitRequest();
        if( response == null ) return EVAL_PAGE;
        
        processResponse(response);
        
        // On a fault the list may be partial; the error object is exposed in place of any count.
        if( didFaultOccur() )
        {
        	//raise the error object variable into the calling pagecontext
			pageContext.setAttribute("errorGetPrinterPropertyList", 
									 eo);
        }
        
        // if page is jsp can continue
    	return EVAL_PAGE;
    }
    
    /**
     * Creates and constructs the DOM tree of elements to be sent.
     *
     * @exception   JspException if there is a problem constructing the elements.
     */
    protected void constructElements() throws JspException
    {
    	createRootElementForTag("FindConfigurationObjects");
    	
		Element obj = createChildElement(elem, "Object");
		Element type = createChildElement(obj, "Type");
		setElementBody(type, "ServerPrinterSetting");	    
		
        Element name = createChildElement(obj, "Name");
        setElementBody(name, sName);
    }
    
    /**
     * This method provides a callback method used for start element parsing.
     *
     * @param url String
     * @param localName String
     * @param qName String
     * @param attributes Attributes
     * @exception SAXException if there is a parsing exception.
     */
    public void startBodyElement(String url, String localName, 
								 String qName, Attributes attributes) 
								 throws SAXException
    {
	    // Kept lowercased; bodyCharacters compares it case-insensitively.
	    sCurKey = localName.toLowerCase();
    	
		// The branches are exclusive, so once a Domain is open, a Name inside it only sets the
		// server-name flag.
		if( localName.equalsIgnoreCase("Attributes") )
    		//we have encountered the Attributes element
    		bProcessingAttributes = true;
    	else if( localName.equalsIgnoreCase("Domain") )
    	{
    		this.curPrinter = new PrinterDS();
    		bProcessingDomain = true;
    	}
    	else if( bProcessingDomain )
    	{
    		if( localName.equalsIgnoreCase("Name") )
    			bProcessingServerName = true;
    	}
    }

    /**
     * This method provides a callback method used to ascertain when an element
     * was closed.
     *
     * @param url String
     * @param localName String
     * @param qName String
     * @exception SAXException if there is a parsing exception.
     */
    public void endBodyElement(String url, String localName, String qName) 
    						   throws SAXException
    {
    	// A printer is added once per Attributes end, so two Attributes blocks in one Domain add
    	// the same object twice.
    	if( localName.equalsIgnoreCase("Attributes"))
    	{
			llPrinters.add(this.curPrinter);
			
    		//we have encountered the Attributes end element
    		bProcessingAttributes = false;
    	}
    	else if( localName.equalsIgnoreCase("Domain") )
    	{
    		bProcessingDomain = false;
    	}
    	else if( bProcessingDomain )
    	{
    		if( localName.equalsIgnoreCase("Name"))
    			bProcessingServerName = false;
    	}
    }

    /**
     * This method provides a callback method used to ascertain character data.
     *
     * @param ch char[]
     * @param start int
     * @param length int
     * @exception SAXException if there is a parsing exception.
     */
    public void bodyCharacters(char[] ch, int start, int length) 
    						   throws SAXException
    {
		String value = new String(ch, start, length);
		
    	// Attribute values depend on the Name text coming before CurrentValue; a CurrentValue with
    	// no Name stores the value under the last name seen.
    	if( bProcessingAttributes && sCurKey.equalsIgnoreCase("Name") )
    		this.sPropertyName = value;
    	else if( bProcessingAttributes && sCurKey.equalsIgnoreCase("CurrentValue") )
    		this.curPrinter.setProperty(this.sPropertyName, value);
    	else if( bProcessingDomain )
    	{
    		// Text split across several callbacks keeps only its last fragment.
    		if( bProcessingServerName )
    			this.curPrinter.setProperty("ServerName", value);
    	}
    }
    
    /**
     * This method is called after releasing all other data. It is a
     * good place for resetting the variables to their defaults.
     */
    public void release()
    {
        // llPrinters is not cleared here; doStartTag replaces it on the next use.
        super.release();
        
		this.sName 					 = null;
		this.sCurKey 				 = null;
		this.sPropertyName			 = null;
		this.bProcessingServerName	 = false;
		this.bProcessingDomain 		 = false;
		this.bProcessingAttributes 	 = false;
		this.curPrinter 			 = null;
    }
}
