package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Partition;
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
 * <actuate:GetServerPartitions> tag.
 *
 */
public class GetServerPartitionsTag extends OutermostTag implements ICollectionResult
{
    /**
     * Server name sent in the second request's Domain element.
     */
    private transient String 		sName 						= null;
    
    private transient LinkedList    llPartitions 				= new LinkedList();
    private transient boolean       bProcessingPartition 		= false;
    
    // Flags used to denote which element we are currently processing.
    private transient boolean       bStartProcessing 			= false;
    private transient boolean 		bProcessingCategory 		= false;    
    private transient boolean      	bStartAttribute 			= false;
    private transient boolean      	bStartName 					= false;
    private transient boolean      	bStartCategoryName 			= false;
    private transient boolean      	bStartNameOfPartition 		= false;
    private transient boolean       bStartValue 				= false;    
    
    private transient Partition 	curPartition 				= null;
    
    /**
     * False during the first pass, which creates Partition objects; true during the second pass,
     * which only fills in the existing ones.
     */
    private transient boolean bGetIndividulaPartitionPaths = false;
    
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
    	return llPartitions;
    }
    
    /**
     * isEmpty
     *
     * @return boolean
     */
    public final boolean isEmpty()
    {
    	return llPartitions.isEmpty();
    }
    
    /**
     * Process the start tag.
     *
     * @return  int An integer value representing the new state to make as the
     *              result of this method's processing.
     */
    public int doStartTag() throws JspException
    {
		// A fresh list each time, so pass one of this invocation is the only source of partitions.
		llPartitions = new LinkedList();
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

    	//getting all the partition paths and setting in llPartitions.
    	constructDOMToFetchAllPartitions();
    	//STEP 1: getting all the mount points into llpartitions.
    	HttpResponse response = submitRequest();
        // If the first request gives no response, the second pass is skipped entirely.
        if( response == null )
        {
        	return EVAL_PAGE;
        }
     	processResponse(response);
        // A fault in pass one does not stop pass two, and a fault in pass two overwrites the error
        // variable.
        if( didFaultOccur() )
        {
			pageContext.setAttribute("errorGetServerPartitions", 
									 eo);
        }
        
        //STEP 2: get the individual partition paths into llpartitions.
        bGetIndividulaPartitionPaths = true;
        
        // create new start tag
        constructElements();
        
        // Make call to external service.
        HttpResponse response1 = submitRequest();
        if( response1 == null )
        {
        	return EVAL_PAGE;
        }
     	// The second parse looks up partitions by name in the list built by the first parse, so
     	// the order of the two passes matters.
     	processResponse(response1);
        if( didFaultOccur() )
        {
			pageContext.setAttribute("errorGetServerPartitions", 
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
		setElementBody(type1, "ServerFileSystemSettings");
    }
    
    /**
     * Creates and constructs the DOM tree of elements to be sent.
     *
     * @exception   JspException if there is a problem constructing the elements.
     */
    
    protected void constructDOMToFetchAllPartitions() throws JspException
    {
    	//reset everything and generate a new dom.
    	resetDocument();
    	
		//get the root element
    	createRootElementForTag("GetConfigurationObject");
    	
		Element dom2 = createChildElement(elem,"Object");
		Element type1 = createChildElement(dom2,"Type");
		setElementBody(type1, "FileSystems");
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
	    // Flags are tested in a fixed order, so a Name is an attribute name first, then a category
	    // name, and otherwise a partition name.
	    sCurKey = localName.toLowerCase();

	    if( localName.equalsIgnoreCase("SubObjects") )
    	{
    		//we are processing the next ConfigSetting which is relevant to us
    		this.bStartProcessing = true;    		
    	}
    	else if( bProcessingPartition && localName.equalsIgnoreCase("ConfigAttribute") )
    	{
    		bStartAttribute = true;    		
    	}
    	else if( bStartProcessing && localName.equalsIgnoreCase("ConfigObject") )
    	{
    		//need Partition object only when we are getting the mount point,
    		//because that is the time, same list is used for both the purposes.
    		if (!bGetIndividulaPartitionPaths)
    			this.curPartition = new Partition();
    		this.bProcessingPartition = true;
    	}
    	else if( this.bProcessingPartition && localName.equalsIgnoreCase("ConfigCategory") )
    	{
    		bProcessingCategory = true;
    	}
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("Name") )
    	{
		    bStartName = true;
    	}    	
    	else if( this.bProcessingCategory && localName.equalsIgnoreCase("Name") )
    	{
    	    bStartCategoryName = true;
    	}    		
    	else if(localName.equalsIgnoreCase("Name"))
    		bStartNameOfPartition = true;
    	
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("CurrentValue") )
    	{
    	    this.bStartValue= true;    			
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
    	// Only pass one adds to the list; pass two updates existing objects in place.
    	if( this.bStartProcessing && localName.equalsIgnoreCase("ConfigObject") )
    	{
    		if (!bGetIndividulaPartitionPaths && this.bProcessingPartition)
	    		this.llPartitions.add(this.curPartition);
    		
    		this.bProcessingPartition = false;
    	}
    	else if( this.bProcessingPartition && localName.equalsIgnoreCase("ConfigCategory") )
    	{
    	    this.bProcessingCategory = false;
    	}    		
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("Name") )
    	{
		    this.bStartName = false;        	
    	}    		
    	else if( this.bProcessingCategory && localName.equalsIgnoreCase("Name") )
    	{
    	    this.bStartCategoryName= false;    		    		    		
    	}    		
    	else if(localName.equalsIgnoreCase("Name"))
    		this.bStartNameOfPartition = false;    	
    	
    	else if( this.bStartAttribute && localName.equalsIgnoreCase("CurrentValue") )
    	{
    	    this.bStartValue = false;
    	}   
    	else if( this.bProcessingPartition && localName.equalsIgnoreCase("ConfigAttribute") )
    	{
    	    this.bStartAttribute = false;
    	    // Assumes the attribute Name and CurrentValue came earlier within this
    	    // ConfigAttribute; otherwise stale values from the previous attribute are stored
    	    // again.
    	    this.curPartition.setProperty(this.sAttributeName, this.sAttributeValue);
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
    public void bodyCharacters(char[] ch, int start, int length) throws SAXException
    {
    	// Note that due to the streaming nature of SAX handling this method
		// may be called multiple times to read in a single tags text.

		String value = new String(ch, start, length);
		
		//Do not process anything, except if we are in the loop
		if (!this.bProcessingPartition)
			return;
		
		if(this.bStartName)
			this.sAttributeName = value;
		else if (this.bStartCategoryName)
			return;
		else if (this.bStartNameOfPartition)
		{//get the partition path also.
			//Needed in two cases.
			//1. to get all the mount points.
			//2. To get individual partitions.
				
			if (!bGetIndividulaPartitionPaths)
				//this time, it will be used for getting all the mount points.
			    this.curPartition.setProperty("Name", value);
			else
			{//this time it will be called for get info of individual partitions.
				// An unknown name sets bProcessingPartition to false, so the rest of that object's
				// text is dropped instead of being written to a null partition.
				this.curPartition = getReferenceOfPartition(value);
				if (curPartition == null)
				{
					bProcessingPartition = false;
				}
			}
		}
		else if (this.bStartValue)
		{//get the value for the corresponding name
		    this.sAttributeValue = value;
		}
		else if (this.bProcessingPartition && !this.bProcessingCategory)
		{
			// Any other text inside an object is stored under the lowercased element name.
			this.curPartition.setProperty(this.sCurKey, value);
		}
    }
    
    /**
     * Gets a reference to the Partition object in the list with the given name.
     */
    public Partition getReferenceOfPartition(String name)
    {
        // Returns the first case-insensitive name match, or null. This is a linear scan, so with a
        // LinkedList each get is itself linear.
        Object obj = null;
        Partition partDS = null;
        //Get the size
        int size = this.llPartitions.size();
        for (int iCount = 0; iCount<size; iCount++)
        {
            partDS = (Partition)this.llPartitions.get(iCount);
            //compare the name
            if (partDS.getName().equalsIgnoreCase(name))
            	return partDS;
        }
        return null;
    }
    
    /**
     * This method is called after releasing all other data. It is a
     * good place for resetting the variables to their defaults.
     */
    public void release()
    {
        super.release();
        
		this.sName                      = null;
        this.bProcessingPartition       = false; //reset
        this.bProcessingCategory        = false;    
        //reset flags
        this.bStartProcessing           = false;
        this.bStartAttribute            = false;
        this.bStartName                 = false;
        this.bStartCategoryName         = false;
        this.bStartNameOfPartition      = false;
        this.bStartValue                = false;
        
        
        this.curPartition = null;
        
        // The pass flag is cleared so that a pooled handler starts its next use in pass one.
        this.bGetIndividulaPartitionPaths = false;
        
        this.sCurKey                    = null;
        this.sAttributeName             = null;
        this.sAttributeValue            = null;
    }
}
