package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.PrinterDS;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a tag handler wrapper for tag-processing of the 
 * <actuate:GetServerPrinters> tag.
 *
 * 
 */
public class GetServerPrintersTag extends OutermostTag implements ICollectionResult
{
    private transient String 		sName 					= null;
    
    private transient LinkedList    llPrinters 				= new LinkedList();
    private transient boolean       bProcessingPrinter		= false;
    
    // Flags used to denote which element we are currently processing.
    private transient boolean       bStartProcessing 			= false;
    private transient boolean 		bStartCategory 				= false;    
    private transient boolean      	bStartAttribute 			= false;
    private transient boolean      	bStartName 					= false;
    private transient boolean       bStartValue 				= false;    
    
    private transient PrinterDS 	curPrinter 					= null;
    
    private transient String sCurKey = null;
    private transient String sAttributeName = null;
    private transient String sAttributeValue = null;
    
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
     * @return boolean
     */
    public final boolean isEmpty()
    {
    	return llPrinters.isEmpty();
    }
    
    /**
     * Process the start tag.
     *
     * @return  int An integer value representing the new state to make as the
     *              result of this method's processing.
     */
    public int doStartTag() throws JspException
    {
		// The request tree is built at start, so sName must already be set before doStartTag runs.
		llPrinters = new LinkedList();
    	
		//create new start tag
        constructElements();
        
		return SKIP_BODY;
    }

    /**
     * doEndTag
     *
     * @return int
     */
    public int doEndTag() throws JspException
    {
		//set (or overwrite) the iterator property
        pageContext.setAttribute(getId(), this);
        
		HttpResponse response = submitRequest();
        if( response == null ) return EVAL_PAGE;
        
        processResponse(response);
        
        if( didFaultOccur() )
        {
			pageContext.setAttribute("errorGetServerPrinters", 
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
		//get the root element root
    	createRootElementForTag("GetConfigurationObject");
    	
		Element dom = createChildElement(elem, "Domain");
		
		Element type = createChildElement(dom,"Type");
		setElementBody(type, "Server");
		
		Element name = createChildElement(dom,"Name");
		setElementBody(name, sName);
		
		Element dom2 = createChildElement(elem,"Object");
		Element type1 = createChildElement(dom2,"Type");
		setElementBody(type1, "ServerPrinterSettings");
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
	    sCurKey = localName.toLowerCase();

	    // "SubObjects" marks the region whose ConfigObjects are printers; ConfigObjects outside it
	    // are ignored.
	    if( localName.equalsIgnoreCase("SubObjects") )
    	{
    		//we are processing the next ConfigSetting which is relevant to us
    		this.bStartProcessing = true;    		
    	}
    	else if( this.bProcessingPrinter && localName.equalsIgnoreCase("ConfigAttribute") )
    	{
    		bStartAttribute = true;    		
    	}
    	else if( this.bProcessingPrinter && localName.equalsIgnoreCase("ConfigCategory") )
    	{
    		bStartCategory = true;    		
    	}
    	else if( this.bStartProcessing && localName.equalsIgnoreCase("ConfigObject") )
    	{
    		// Each ConfigObject inside SubObjects becomes one PrinterDS, added when that object
    		// closes.
    		this.curPrinter = new PrinterDS();
    		this.bProcessingPrinter = true;
    	}
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("Name") )
    	{
		    this.bStartName = true;        	
    	}    		
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("CurrentValue") )
    	{
    	    this.bStartValue = true;    			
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
    public void endBodyElement(String url, String localName, 
    						   String qName) throws SAXException
    {
    	if( this.bStartProcessing && localName.equalsIgnoreCase("ConfigObject") )
    	{
    		// Every ConfigObject closed inside SubObjects is added, even one that carries no
    		// attributes.
    		this.llPrinters.add(this.curPrinter);
    		this.bProcessingPrinter = false;
    	}
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("Name") )
    	{
		    this.bStartName = false;        	
    	}    		
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("CurrentValue") )
    	{
    	    this.bStartValue = false;    			
    	}
    	else if( this.bProcessingPrinter && localName.equalsIgnoreCase("ConfigAttribute") )
    	{
    	    this.bStartAttribute = false;
    	    // The name and value are reset to "" after each store, so a ConfigAttribute missing
    	    // one of them stores "" and not the previous attribute's value.
    	    this.curPrinter.setProperty(this.sAttributeName, this.sAttributeValue); 
    	    this.sAttributeName ="";
    	    this.sAttributeValue ="";
    	}    		
    	else if( this.bProcessingPrinter && localName.equalsIgnoreCase("ConfigCategory") )
    	{
    	    this.bStartCategory = false;    		    		    		
    	}
	    else if (localName.equalsIgnoreCase("SubObjects"))
	    {
	    	this.bStartProcessing = false;	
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
    	// Note that due to the streaming nature of SAX handling this method
		// may be called multiple times to read in a single tags text.

		String value = new String(ch, start, length);
		
		//Do not process anything, except if we are in the loop
		if (!this.bProcessingPrinter)
			return;
		
		// Attribute Name and CurrentValue text are buffered until the ConfigAttribute closes, then
		// stored as one property.
		if(this.bStartName)
			this.sAttributeName = value;
		else if (this.bStartValue)
		{
		    this.sAttributeValue = value;
		}
		else if (this.bProcessingPrinter && !this.bStartCategory)
		{
			// Text directly inside an object but outside a category is stored under its lowercased
			// element name.
			this.curPrinter.setProperty(this.sCurKey, value);
		}
    }
    
    /**
     * This method is called after releasing all other data. It is a
     * good place for resetting the variables to their defaults.
     */
    public void release()
    {
        super.release();
        
		this.sName                      = null;
        //reset flags
        this.bProcessingPrinter         = false;
        this.bStartProcessing           = false;
        this.bStartAttribute            = false;
        this.bStartCategory             = false;
        this.bStartName                 = false;
        this.bStartValue                = false;
        
        this.curPrinter = null;
        
        this.sCurKey                    = null;
        this.sAttributeName             = null;
        this.sAttributeValue            = null;
    }
}
