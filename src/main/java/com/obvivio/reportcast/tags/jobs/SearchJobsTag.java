/*
 * Runs a job search from a JSP page: doStartTag empties the job list, clears the page's totalCount
 * and opens a SelectJobs request document, and doEndTag publishes the tag and its result columns,
 * orders the Search element's children, submits the request and processes the reply. While the
 * reply is processed, the element and character callbacks turn each JobProperties or JobNotice
 * element into a Job in llJobs, and copy FetchHandle and TotalCount text into page attributes.
 * After the tag ends, the page reads the jobs through getCollection.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.Job;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchJobsTag extends OutermostTag implements ICollectionResult
{
	private transient String[]	saColumns	= null;
	/**
	 * Replaced in every doStartTag, so each use of the tag starts with an empty list.
	 */
	protected transient LinkedList llJobs	= new LinkedList();
	private   transient Job curJob			= null;
	/**
	 * True from the start to the end of a job element, so that character data goes into curJob
	 * rather than into page attributes.
	 */
	private transient boolean bProcessingJob				= false;
	/**
	 * Lowercased name of the most recently started element; it is not cleared when an element
	 * ends.
	 */
	private transient String sCurKey						= null;
	/**
	 * When true, each finished job is prepended, so the list ends up in reverse response order.
	 */
	private transient boolean bFetchDirection				= false;


	
	/**
	 * Boolean parsing ignores case: "TRUE" gives true, and any other text, including null, gives
	 * false.
	 */
	public void setReverse( String s )							{ this.bFetchDirection = (new Boolean(s)).booleanValue(); }

/*******************************************************************************************************************************************************
 * 
 *							ICollectionResult methods
 * 
 * *****************************************************************************************************************************************************/
	public final Collection getCollection()						{ return llJobs; }
	public final boolean isEmpty()								{ return llJobs.isEmpty(); }

/***********************************************************************************************************************************************
 * 
 * 									Tag Callbacks and Support methods
 * 
 ************************************************************************************************************************************************
 */

	public int doStartTag() throws JspException
	{
		llJobs = new LinkedList();
		// Removed so that a totalCount left by an earlier tag on the page cannot stop doEndTag
		// from writing this search's own count.
		pageContext.removeAttribute( "totalCount", PageContext.PAGE_SCOPE );
		// Only the root is created here; this tag's constructElements adds nothing.
		createRootElementForTag( "SelectJobs" );
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException
	{
		// Must run before columnList is published, because it rebuilds saColumns from the first
		// ResultDef element in the request document.
		setColumnList();
		pageContext.setAttribute( this.getId(), this );
		pageContext.setAttribute( "columnList", saColumns );

		// The fixed name list sets the order in which the Search element's children are arranged
		// before the request is sent.
		Node n = this.findElement( "Search" );
		StaticFuncs.rearrangeXmlElements( n,
					new String[] { "Condition", "ConditionArray", "Owner", "ActualOutputFileName",
								   "ActualOutputFileId", "RequestedOutputFileName", "InputFileName",  
								   "InputFileId", "NotifiedUserId", "NotifiedUserName",
								   "NotifiedChannelId", "NotifiedChannelName", "FetchSize",
								   "FetchDirection", "CountLimit", "FetchHandle" } );
	
		// On a null response the tag ends with only the id and columnList attributes set, and no
		// error or count is published.
		HttpResponse hr = submitRequest();
		if ( hr == null )
			return Tag.EVAL_PAGE;
		
		processResponse( hr );
		
		if ( didFaultOccur() )
		{
			// On a fault, only the error object is published and totalCount stays unset.
			pageContext.setAttribute( "errorSearchJobs", getErrorObject() );
		}
		else if ( pageContext.getAttribute( "totalCount" ) == null )
		{
			// A TotalCount taken from the response wins; otherwise the count is the number of
			// parsed jobs, e.g. three job elements and no TotalCount give 3.
			pageContext.setAttribute( "totalCount", new Integer( llJobs.size() ) );
		}
		return Tag.EVAL_PAGE;
	}
	protected final void constructElements() { }

	protected final void setColumnList()
	{
		saColumns = null;
		NodeList nl = getDocument().getElementsByTagName( "ResultDef" );
		if ( nl.getLength() == 0 ) return;

		// Each child of the first ResultDef gives the value of its own first child, e.g. two
		// children with texts Name and State give {"Name", "State"}.
		nl = nl.item(0).getChildNodes();
		int len = nl.getLength();
		saColumns = new String[ len ];
		for ( int i = 0; i < len; i++ )
		{
			Node n = nl.item( i ).getFirstChild();
			saColumns[i] = n.getNodeValue();
		}
	}

	public void startBodyElement( String namespaceURI, String localName, String qName, Attributes attributes ) throws SAXException
	{
		// Lowercased, so property keys stored on the Job are always lowercase.
		String sKey = localName.toLowerCase();
		sCurKey = sKey;
		
		if ( sKey.equalsIgnoreCase( "jobproperties" ) ||
			 sKey.equalsIgnoreCase( "jobnotice" ))
		{
			// Each job gets the tag's locale and time zone before any of its properties arrive.
			curJob = new Job();
			curJob.setLocale( this.getLocale() );
			curJob.setTimeZone( this.getTimeZone() );
			bProcessingJob = true;
		}
	}

	public void endBodyElement( String namespaceURI, String localName, String qName ) throws SAXException
	{
		String sKey = localName.toLowerCase();

		if ( sKey.equalsIgnoreCase( "jobproperties" ) ||
			 sKey.equalsIgnoreCase( "JobNotice" ))
		{
			if ( this.bFetchDirection == true )
				llJobs.addFirst( curJob );
			else
				llJobs.add( curJob );
			
			// llJobs gets the job first; bProcessingJob is then cleared, so later text outside a
			// job is not stored on it.
			bProcessingJob = false;
		}
	}

	/*
	 * Set the data which SAX says belongs to the current key as the value in the
	 * current Map element.
	 */
	public void bodyCharacters( char[] ch, int start, int length ) throws SAXException
	{
		String sData = new String( ch, start, length );
		
		// Inside a job, every chunk is stored under the current element name; outside a job, only
		// fetchhandle and totalcount text is kept.
		if ( bProcessingJob == true )
			curJob.setProperty( this.sCurKey, sData );
		else if ( sCurKey.equalsIgnoreCase( "fetchhandle" ) == true )
			pageContext.setAttribute( "fetchHandle", sData );
		else if ( sCurKey.equalsIgnoreCase( "totalcount" ) == true )
		{
			// Trimmed before parsing, so surrounding whitespace is accepted; text that is not a
			// number throws NumberFormatException.
			Integer count = new Integer( sData.trim() );
			pageContext.setAttribute( "totalCount", count );
		}
	}
	
	public void release()
	{
		// llJobs is not reset here, since doStartTag replaces it on the next use.
		super.release();
		saColumns = null;
		curJob = null;
		bFetchDirection	= false;
	}

}
