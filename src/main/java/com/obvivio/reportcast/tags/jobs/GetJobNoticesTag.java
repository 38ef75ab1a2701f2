package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.JobNotice;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
  * <p>
  * Return the list of notices requested
  * </p>
  *
  * @starttagattributes
  * @startvalues  forUserID     -- optional
  * @startvalues  forUserName   -- optional
  * @startvalues  forChannelID  -- optional
  * @startvalues  forChannelName  -- optional
  * @startvalues  jobID  -- optional
  * 
  * @starttagran 
  * return a
  * <dl>
  * <dt><byref var="id" internal="" /><dd><com.obvivio.reportcast.tags.common.ICollectionResult> -- list of job notices</dd>
  * <dt><byref var="columnList" internal="" /><dd><String[]> -- array of requested columns</dd>
  * <dt><byref var="totalCount" internal="" /><dd><Integer> -- Total number of entries</dd>
  * <dt><byref var="fetchHandle" internal="" /><dd><String></dd>
  * <dt><byref var="errorGetJobNotices" internal="" /><dd><com.obvivio.reportcast.dstruct.ErrorObject> -- Error returned from server</dd>
  * <dt><byref var="connectError" internal="" /><dd><com.obvivio.reportcast.dstruct.ErrorObject> -- Error communicating to server</dd>
  * </dl>
  * </starttagran>
  * 
  * 
  **/
public class GetJobNoticesTag extends OutermostTag
implements ICollectionResult
{
    transient private String sForUserID = null;
    transient private String sForUserName = null;
    transient private String sForChannelID = null;
    transient private String sForChannelName = null;
    transient private String sJobID = null;

    transient private String sCurKey;

    // The list of columns the user has requested
    transient private String[] saColumns = null;
    
    transient private JobNotice curJob = null;
    transient private boolean bProcessingJob = false;

    transient private LinkedList llJobs = new LinkedList();

    public final void setForUserID( String sForUserID )
    {
	this.sForUserID = sForUserID;
    }

    public final void setForUserName( String sForUserName )
    {
	this.sForUserName = sForUserName;
    }

    public final void setForChannelID( String sForChannelID )
    {
	this.sForChannelID = sForChannelID;
    }

    public final void setForChannelName( String sForChannelName )
    {
	this.sForChannelName = sForChannelName;
    }

    public final void setJobID( String sJobID )
    {
        this.sJobID = sJobID;
    }

    public int doStartTag() throws JspException
    {
	// Starts a fresh list on every use, since a pooled tag instance can be reused and release()
	// does not clear llJobs.
	llJobs = new LinkedList();
	pageContext.removeAttribute( "totalCount", PageContext.PAGE_SCOPE );
	constructElements();
	return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException
    {
        // The job id is added here rather than in constructElements, so it follows the filter
        // elements already under the root.
        if (sJobID != null) {
            setElementBody( createChildElement( elem, "Id" ), sJobID );
        }
	// Reads ResultDef from the request document before submitting, so columnList reflects the
	// columns asked for, not those returned.
	setColumnList();
	// The tag itself is published under its id as the collection result, before the request is
	// sent, so it exists even when the request fails.
	pageContext.setAttribute( getId(), this );
	if( saColumns != null )
	    pageContext.setAttribute( "columnList", saColumns );

	HttpResponse hr = submitRequest();

	// A null response leaves errorGetJobNotices and totalCount unset; the connection error is
	// presumably reported by the superclass.
	if( hr == null )
	    return EVAL_PAGE;

	processResponse( hr );

	// On a fault, totalCount is not defaulted, so the page sees it only if the server sent one
	// before failing.
	if( didFaultOccur() )
	    pageContext.setAttribute( "errorGetJobNotices", getErrorObject() );
	else
	{
	    // If we didn't get the total count then use the number
	    // of jobs we retrieved as the total count.
	    if( pageContext.getAttribute( "totalCount" ) == null )
		pageContext.setAttribute( "totalCount", new Integer(llJobs.size()) );
	}

	return EVAL_PAGE;
    }

    /**
      * Set the columnList to be the list of columns the user requested.
      **/
    protected final void setColumnList()
    {
	// Only the first ResultDef is used; with none, saColumns stays null and no columnList
	// attribute is set.
	saColumns = null;
	NodeList nl = getDocument().getElementsByTagName( "ResultDef" );

	if( nl.getLength() == 0 )
	    return;

	NodeList colList = nl.item(0).getChildNodes();
	
	int iLen = colList.getLength();

	saColumns = new String[iLen];
	
	for( int i = 0; i < iLen; i++ )
	{
	    // Assumes each column node has a text child; an empty column element gives a null first
	    // child and a NullPointerException here.
	    Node n = colList.item(i).getFirstChild();
	    saColumns[i] = n.getNodeValue();
	}
    }


  /*--------------------------------------------------------------------------*/
  /** Return the collection.
    *
    * @result the collection of job notices
    */
  public final Collection getCollection()
  {
    return llJobs;
  }


  /**
    * Returns true if there are no elements in the collection.
    */
    public final boolean isEmpty()
    {
	return llJobs.isEmpty();
    }



    public void constructElements() throws JspException
    {
        String sTagName;
        String sAttrID;

        Element elem1;
        String[] sTagNames = { "ForUserId",
                               "ForUserName",
                               "ForChannelId",
                               "ForChannelName" };
	// Entries line up by index with sTagNames; a null attribute simply omits its element, so any
	// subset of filters may be sent.
	String[] sAttrIDs = { sForUserID,
			      sForUserName,
			      sForChannelID,
			      sForChannelName };

        int iNumOfAttrIDs = sAttrIDs.length;

	createRootElementForTag( "SelectJobNotices" );

	Element elemAttr = this.elem;
	for( int i = 0; i < iNumOfAttrIDs; i++ )
	{
	    sAttrID = sAttrIDs[i];

	    if( sAttrID != null )
	    {
		sTagName = sTagNames[i];
		elem1 = createChildElement( elemAttr, sTagName );
		setElementBody( elem1, sAttrID );
	    }
	}
    }

    public void startBodyElement( String sNamespaceURI, String sLocalName,
				  String sQualifiedName, Attributes attributes ) 
	throws SAXException
    {
	// The current key is stored lowercased, so JobNotice properties are set with lowercase names.
	String sKey = sLocalName.toLowerCase();
	sCurKey = sKey;

        // Each JobNotice start replaces curJob; notices are assumed not to nest, since an inner
        // one would drop the outer one's later values.
        if( sKey.equalsIgnoreCase( "JobNotice" ) )
	{
	    curJob = new JobNotice();
	    curJob.setLocale( getLocale() );
	    curJob.setTimeZone( getTimeZone() );
	    bProcessingJob = true;
	}
     }

    public void endBodyElement( String sNamespaceURI, String sLocalName,
				String sQualifiedName ) throws SAXException
    {
	sLocalName = sLocalName.toLowerCase();

        if( sLocalName.equalsIgnoreCase( "JobNotice" ) )
	{
	    llJobs.add( curJob );
	    bProcessingJob = false;
	}
    }

    public void bodyCharacters( char[] ac, int iStart, int iLength ) 
	throws SAXException
    {
	String sValue = new String( ac, iStart, iLength );

	// Inside a notice, every text chunk goes to the notice under the innermost started element
	// name, even after that element has closed.
	if( bProcessingJob )
	    curJob.setProperty( sCurKey, sValue );
	else if( sCurKey.equalsIgnoreCase( "Fetchhandle" ) )
	    pageContext.setAttribute( "fetchHandle", sValue );
	else if( sCurKey.equalsIgnoreCase( "TotalCount" ) )
	{
	    // A non-numeric TotalCount throws NumberFormatException out of the parser callback.
	    Integer totalCountValue =
		new Integer(sValue.trim());
	    pageContext.setAttribute( "totalCount", totalCountValue );
	}
    }


    /**
      * The method is being called by the Web Container.
      * It resets the tag's request attributes and parsing state.
      **/
    public void release()
    {
	// Let the superclass do its cleanup
	super.release();

	// llJobs is not cleared here; doStartTag replaces it on the next use.
	sForUserID = null;
	sForUserName = null;
	sForChannelID = null;
	sForChannelName = null;
        sJobID = null;

	sCurKey = null;

	// The list of columns the user has requested
	saColumns = null;

	curJob = null;
	bProcessingJob = false;
    }
}
