package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Server;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a tag handler wrapper for tag-processing of the 
 * <actuate:GetServerList> tag.
 *
 * 
 */
public class GetServerListTag extends OutermostTag implements ICollectionResult
{
    
	/**
	 * Replaced in doStartTag, so each invocation starts empty.
	 */
	private transient LinkedList    llServers 					= new LinkedList();
    
    private transient Server curServer 						= null;
    
    private transient boolean bProcessingServer 			= false;
    private transient boolean bProcessingServiceList 		= false;
    private transient boolean bProcessingServerVerInfo 		= false;
    /**
     * Six slots, with codes written only into indices 0 to 4; any service not listed in
     * bodyCharacters leaves its slot null.
     */
    private transient String[] saServices 					= null;
    private transient String sCurKey = null;
    
    /**
     * getCollection
     *
     * @return Collection
     */
    public final Collection getCollection()
    {
    	return llServers;
    }
    
    /**
     * isEmpty
     *
     * @return boolean
     */
    public final boolean isEmpty()
    {
    	return llServers.isEmpty();
    }
        
    /**
     * Process the start tag.
     *
     * @return  int An integer value representing the new state to make as the
     *              result of this method's processing.
     */
    public int doStartTag() throws JspException
    {
		
		 // The root element is created here because constructElements adds nothing; the request
		 // has no body beyond the root.
		 llServers = new LinkedList();
		 
    	//create new start tag
        createRootElementForTag("GetSystemServerList");
		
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
        
        // A null response skips recordCount, so it keeps whatever value an earlier use left in the
        // page.
        HttpResponse response = submitRequest();
        if( response == null ) return EVAL_PAGE;
        
        processResponse(response);
        
        if( didFaultOccur() )
        {
        	//raise the error object variable into the calling pagecontext
			pageContext.setAttribute("errorGetServerList", 
									 eo);
        }
        else
        	//create record_count variable
        	pageContext.setAttribute("recordCount", 
        							 new Integer(llServers.size()));
        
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
	    // Each element start overwrites the key, so text is stored under the innermost open
	    // element's name.
	    sCurKey = localName.toLowerCase();
	    
    	if( localName.equalsIgnoreCase("ServerInformation") )
    	{
    		// Each ServerInformation element starts a new Server, which is added to the list when
    		// that element ends.
    		curServer = new Server();
    		this.bProcessingServer = true;
    	}
    	else if( localName.equalsIgnoreCase("ServiceList") )
    	{
    		this.bProcessingServiceList = true;
    		// The array is reallocated for every ServiceList, so each server gets its own service
    		// flags.
    		this.saServices = new String[6];
    	}
    	else if( localName.equalsIgnoreCase("ServerVersionInformation") )
    	{
    		this.bProcessingServerVerInfo = true;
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
    	if( localName.equalsIgnoreCase("ServerInformation"))
    	{
			llServers.add(this.curServer);
			
    		//we have encountered the ServerInformation end element
    		this.bProcessingServer = false;
    	}
    	else if( localName.equalsIgnoreCase("ServiceList"))
    	{
    		// Assumes a ServiceList only appears inside a ServerInformation; otherwise curServer
    		// is null here.
    		this.curServer.setServiceList(this.saServices);
    		
    		//we have encountered the serviceList end element
    		this.bProcessingServiceList = false;
    	}
    	else if( localName.equalsIgnoreCase("ServerVersionInformation"))
    	{
    		//we have encountered the ServerVersionInformation end element
    		this.bProcessingServerVerInfo = false;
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
		
		// Service-list text is checked first, so it never reaches the generic property store
		// below.
		if( bProcessingServiceList )
		{
			// Each service has one fixed slot and letter; for example "Viewing" or "View" both set
			// slot 2 to "V".
			if( value.equalsIgnoreCase("Request") ||
		    	value.equalsIgnoreCase("Message Distribution") )
				this.saServices[0] = "M";
			else if( value.equalsIgnoreCase("Generation") ||
					 value.equalsIgnoreCase("Factory") )
				this.saServices[1] = "F";
			else if( value.equalsIgnoreCase("Viewing") ||
			         value.equalsIgnoreCase("View") )
				this.saServices[2] = "V";
			else if( value.equalsIgnoreCase("Caching") ||
			         value.equalsIgnoreCase("Cache") )
				this.saServices[3] = "C";
			else if( value.equalsIgnoreCase("Integration") )
				this.saServices[4] = "I";
		}
		else if( bProcessingServer )
		{
        	// Because bProcessingServer stays true through nested elements, this branch also
        	// catches version text, which makes the version branch below unreachable while a
        	// server is open.
        	this.curServer.setProperty(this.sCurKey, value);
		}
		else if( bProcessingServerVerInfo )
		{
			if( this.sCurKey.equalsIgnoreCase("ServerVersion") )
				this.curServer.setProperty(this.sCurKey, value);
			else if( this.sCurKey.equalsIgnoreCase("OSVersion") )
				this.curServer.setProperty(this.sCurKey, value);
			else if( this.sCurKey.equalsIgnoreCase("ServerBuild") )
				this.curServer.setProperty(this.sCurKey, value);
		}
    }   
    
    /**
     * This method is called after releasing all other data. It is a
     * good place for resetting the variables to their defaults.
     */
    public void release()
    {
        super.release();
        
		this.curServer 					= null;
		this.bProcessingServer 			= false;
		this.bProcessingServiceList 	= false;
		this.bProcessingServerVerInfo 	= false;
		this.saServices 				= null;
		this.sCurKey 					= null;
    }
}
