/*
 * Lists jobs for a JSP page from a filter, an owner, a state bit mask and paging settings given as
 * tag attributes. doStartTag empties the list, clears the page's totalCount and opens a SelectJobs
 * request. doEndTag publishes the tag and its columns, calls constructElements to build the Search
 * element with its conditions and paging children, orders those children, submits the request and
 * processes the reply. While the reply is processed, the element and character callbacks turn each
 * JobProperties element into a Job in llJobs, and copy FetchHandle and TotalCount text into page
 * attributes. With the default fetch direction "true", jobs are prepended, so the list holds them
 * in reverse response order.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.Job;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SelectJobsTag extends OutermostTag implements ICollectionResult
{
	// Implicit Body Data
	private transient String sFilter				= null;
	/**
	 * When this or sFilter is set, constructElements removes any IdList and NameList from the
	 * request.
	 */
	private transient String sOwner					= null;
	/**
	 * Bit mask of job states; 0 means no state condition is sent.
	 */
	private		int iState;
	/**
	 * Sent as FetchHandle only when it is not blank.
	 */
	private transient String sFetchHandle			= null;
	private transient int iFetchSize				= 100;
	/**
	 * Null or any casing of "true" makes endBodyElement prepend jobs; any other value makes it
	 * append them.
	 */
	private transient String sFetchDirection		= "true";
	private transient int iCountLimit				= 130;
	private transient String[] saColumns			= null;
	
	protected transient LinkedList llJobs			= new LinkedList();
	private   transient Job curJob					= null;
	private   transient boolean bProcessingJob			= false;
	private   transient String sCurKey					= null;
	
	/*****************************
	 * 
	 * 				Fields
	 * 
	 *****************************/
	public void setFilter( String x )				{ StaticFuncs.dbgln( MessageFormat.format( StaticFuncs.getResources( this.getClass(), this.getLocale() ).getString( 36 ), new Object[] { x } ) );
														// The new value is logged through a localized debug
														// message before it is stored.
														this.sFilter = x; }
	public void setOwner( String x )				{ this.sOwner = x; }
	public void setState( int x )					{ StaticFuncs.dbgln( MessageFormat.format( StaticFuncs.getResources( this.getClass(), this.getLocale() ).getString( 38 ), new Object[] { new Integer(x) } ) );
														// The new value is logged through a localized debug
														// message before it is stored.
														this.iState = x; }
	
	public final void setFetchHandle( String x )	{ this.sFetchHandle = x; }
	public final void setFetchSize( int x )			{ this.iFetchSize = x; }
	public final void setCountLimit( int x )		{ this.iCountLimit = x; }
	public final void setFetchDirection( String x )	{ this.sFetchDirection = x; }

/*******************************************************************************************************************************************************
 * 
 *							ICollectionResult methods
 * 
 * *****************************************************************************************************************************************************/
	public final Collection getCollection()					{ return llJobs; }
	public final boolean isEmpty()							{ return llJobs.isEmpty(); }
	
	/***********************************************************************************************************************************************
	 * 
	 * 									Tag Callbacks and Support methods
	 * 
	 ************************************************************************************************************************************************
	 */
	public int doStartTag() throws JspException
	{
		llJobs = new LinkedList();
		// Removed so that a totalCount from an earlier tag on the page does not stop doEndTag from
		// storing this search's own count.
		pageContext.removeAttribute( "totalCount", PageContext.PAGE_SCOPE );
		createRootElementForTag( "SelectJobs" );
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException
	{
		setColumnList();
		pageContext.setAttribute( this.getId(), this );
		pageContext.setAttribute( "columnList", saColumns );

		// Runs here rather than in doStartTag, so that the Search element is added after the
		// body's content and can then be reordered below.
		constructElements();
		debugXML();

		Node n = this.findElement( "Search" );
		// The fixed name list sets the order of the Search children, e.g. Condition or
		// ConditionArray ahead of FetchSize and CountLimit.
		StaticFuncs.rearrangeXmlElements( n, new String[] { "Condition", "ConditionArray", "Owner", "ActualOutputFileName",
												"ActualOutputFileId", "RequestedOutputFileName", "InputFileName",
												"InputFileId", "NotifiedUserId", "NotifiedUserName","NotifiedChannelId",
												"NotifiedChannelName", "FetchSize","FetchDirection", "CountLimit",  "FetchHandle" }  ); 	
		
		HttpResponse hr = submitRequest();
		// On a null response only the id and columnList attributes are set.
		if ( hr == null )
			return Tag.EVAL_PAGE;	
		
		processResponse( hr );
		// On a fault, the error goes to errorSelectJobs and totalCount stays unset; otherwise a
		// server TotalCount already stored wins over the list size.
		if ( didFaultOccur() )
			pageContext.setAttribute( "errorSelectJobs", getErrorObject() );
		else if ( pageContext.getAttribute( "totalCount" ) == null )
			pageContext.setAttribute( "totalCount", new Integer( llJobs.size() ) );

		return Tag.EVAL_PAGE;
	}

	protected final void constructElements()
	{
		Element e = null;
		Document doc = getDocument();
		NodeList elIds = doc.getElementsByTagName( "IdList" );
		NodeList elNames = doc.getElementsByTagName( "NameList" );

		// A filter or owner search drops the first IdList and the first NameList found in the
		// document, so only the conditions built below are sent.
		if ( ( sFilter != null ) || ( sOwner != null ) )
		{
			if ( ( elIds != null ) && ( elIds.getLength() != 0 ) )
				this.elem.removeChild( elIds.item( 0 ) );
			if ( ( elNames != null ) && ( elNames.getLength() != 0 ) )
				this.elem.removeChild( elNames.item( 0 ) );
		}
		
		// State
		int[] states = new int[] { 1, 2, 4, 8, 16, 32, 64, 128 };
		// Parallel to states: bit states[i] of iState selects sNames[i].
		String[] sNames = new String[] { "Succeeded", "Failed", "Cancelled", "Expired", "Scheduled", "Running", "Pending", "Waiting" };
		
		String sState = "";
		
		if ( iState == 0 )
		{
			sState = null;
		}
		else
		{
			for ( int i = 0; i < states.length; i++ )
			{
				// Every set bit is added in table order, e.g. iState 5 (1 + 4) gives
				// "Succeeded,Cancelled,".
				if ( ( iState & states[i] ) == states[i] )
				{
					sState += sNames[i] + ",";
				}
			}
			// If no listed bit is set, e.g. iState 256, sState stays empty and is not counted as a
			// criterion below.
			int iLen = sState.length();
			
			// Remove trailing ','
			if ( ( iLen > 0 ) && ( sState.charAt( iLen - 1 ) == ',' ) )
				sState = sState.substring( 0, iLen - 1 );
		}
		
		int iCriteriaCount = 0;
		// Only non-blank values count; a filter of spaces adds no criterion.
		iCriteriaCount = ( ( sFilter == null )	|| ( sFilter.trim().length() == 0 ) )	? iCriteriaCount : iCriteriaCount + 1;
		iCriteriaCount = ( ( sState == null )	|| ( sState.trim().length() == 0 ) )	? iCriteriaCount : iCriteriaCount + 1;
		iCriteriaCount = ( ( sOwner == null )	|| ( sOwner.trim().length() == 0 ) )	? iCriteriaCount : iCriteriaCount + 1;
		
		Element col = createChildElement( this.elem, "Search" );
		Element eCondHolder = col;
		
		// With no criteria, Search holds only the paging children.
		if ( iCriteriaCount > 0 )
		{
			String[] saProp = new String[] { "JobName", "State", "Owner" };
			String[] saVal  = new String[] { sFilter, sState, sOwner };
			// Two or more criteria are wrapped in a ConditionArray; a single one sits as a
			// Condition directly under Search, e.g. a filter plus an owner gives a ConditionArray
			// with two Conditions.
			if ( iCriteriaCount > 1 )
				eCondHolder = createChildElement( col, "ConditionArray" );
			for ( int i = 0; i < saVal.length; i++ )
			{
				// Values that are non-null but blank still reach createStateCondition, which skips
				// them, so the number of Conditions matches iCriteriaCount.
				if ( saVal[i] != null )
					createStateCondition( eCondHolder, saProp[i], saVal[i] );
			}
		}
		
		// FetchSize and CountLimit are always sent, defaulting to 100 and 130.
		e = createChildElement( col, "FetchSize" );
		setElementBody( e, String.valueOf( iFetchSize ) );
		// FetchDirection is omitted when set to null.
		if ( sFetchDirection != null )
		{
			e = createChildElement( col, "FetchDirection" );
			setElementBody( e, sFetchDirection );
		}
		e = createChildElement( col, "CountLimit" );
		setElementBody( e, String.valueOf( iCountLimit ) );
		if ( ( sFetchHandle != null ) && ( sFetchHandle.trim().length() != 0 ) )
		{
			e = createChildElement( col, "FetchHandle" );
			setElementBody( e, sFetchHandle );
		}	
	}
	
	protected final void setColumnList()
	{
		saColumns = null;
		NodeList nl = getDocument().getElementsByTagName( "ResultDef" );
		if ( nl.getLength() == 0 ) return;

		// Each child of the first ResultDef gives the value of its first child, e.g. children with
		// texts Name and State give {"Name", "State"}.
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
	   	// Lowercased, so property keys stored on the Job are lowercase.
	   	String sKey = localName.toLowerCase();
	   	sCurKey = sKey;

	   	if ( sKey.equalsIgnoreCase( "jobproperties" ) == true )
		{
			// Each job gets the tag's locale and time zone before its properties are set.
			this.curJob = new Job();
			curJob.setLocale( this.getLocale() );
			curJob.setTimeZone( this.getTimeZone() );
			bProcessingJob = true;
		}
	}

	public void endBodyElement( String namespaceURI, String localName, String qName ) throws SAXException
	{
		String sKey = localName.toLowerCase();

		if ( sKey.equalsIgnoreCase( "jobproperties" ) == true )
		{
			// With the default "true", response jobs A, B, C end up in the list as C, B, A;
			// "false" keeps A, B, C.
			if ( ( sFetchDirection == null ) || ( sFetchDirection.equalsIgnoreCase( "true" ) ) )
				llJobs.addFirst( this.curJob );
			else
				llJobs.add( this.curJob );
			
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
		
		// Inside a job, every chunk is stored under the current element name; outside one, only
		// fetchhandle and totalcount text is used.
		if ( bProcessingJob == true )
			curJob.setProperty( sCurKey, sData );
		else if ( sCurKey.equalsIgnoreCase( "fetchhandle" ) == true )
			pageContext.setAttribute( "fetchHandle", sData );
		else if ( sCurKey.equalsIgnoreCase( "totalcount" ) == true )
		{
			// Trimmed before parsing; text that is not a number throws NumberFormatException.
			Integer count = new Integer( sData.trim() );
			pageContext.setAttribute( "totalCount", count );
		}
	}
	
	/**
	 * Builds Condition with Field set to sProp and Match set to val under the given holder; null
	 * or blank values add nothing.
	 */
	private void createStateCondition( Element col, String sProp, String val )
	{
		if ( ( val == null ) || ( val.trim().length() <= 0 ) ) return;

		Element e = createChildElement( col, "Condition" );
		Element cond = e;

		e = createChildElement( cond, "Field" );
		setElementBody( e, sProp );
		e = createChildElement( cond, "Match" );
		setElementBody( e, val );
	}

	public void release()
	{
		// Paging fields return to their defaults here; llJobs is replaced on the next doStartTag
		// instead.
		super.release();

		sFilter				= null;
		sFetchHandle		= null;
		iFetchSize			= 100;
		sFetchDirection		= "true";
		iCountLimit			= 130;

		saColumns			= null;
		curJob				= null;
		bProcessingJob		= false;
		sCurKey				= null;

	}
}
