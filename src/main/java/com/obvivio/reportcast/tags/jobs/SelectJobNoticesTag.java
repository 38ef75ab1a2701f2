/*
 * Fetches the notices of jobs for a JSP page: doStartTag empties the list, clears the page's
 * recordCount and opens a SelectJobNotices request, and doEndTag appends an optional Id, publishes
 * the tag and its result columns, orders the Search children, submits the request and processes
 * the reply. While the reply is processed, the element and character callbacks build one JobNotice
 * per JobNotice element, always in response order, and copy FetchHandle and TotalCount text into
 * page attributes. The count is published under recordCount rather than totalCount.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.JobNotice;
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

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SelectJobNoticesTag extends OutermostTag implements ICollectionResult
{
	/**
	 * Optional; when set, it is sent as an Id child of the request root.
	 */
	private transient String sJobID				= null;
   	/**
   	 * Lowercased name of the last started element, used to route character data.
   	 */
   	private transient String sCurKey;
	private transient String[] saColumns		= null;
	private transient JobNotice curJob			= null;
	/**
	 * True between the start and end of a JobNotice element.
	 */
	private transient boolean bProcessingJob	= false;
	private transient LinkedList llJobs			= new LinkedList();

	public final void setJobID( String x )							{ this.sJobID = x; }

	public int doStartTag() throws JspException
	{
		llJobs = new LinkedList();
		// Cleared so that a recordCount from an earlier tag on the page does not stop doEndTag
		// from storing this request's own count.
		pageContext.removeAttribute( "recordCount", PageContext.PAGE_SCOPE );
		constructElements();
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException
	{
		if ( sJobID != null )
		{
			// Added in doEndTag, after the body has been processed, so the Id element follows
			// anything the body put under the root.
			Element e = createChildElement( this.elem, "Id" );
			setElementBody( e, sJobID );
		}

		setColumnList();
		pageContext.setAttribute( this.getId(), this );
		// columnList is published only when a ResultDef was found.
		if ( saColumns != null )
			pageContext.setAttribute( "columnList", saColumns );

		Node n = this.findElement( "Search" );
		// The fixed name list sets the order of the Search element's children in the request.
		StaticFuncs.rearrangeXmlElements( n, new String[] { "Condition", "ConditionArray", "NotifiedUserId", "NotifiedUserName",
												"NotifiedChannelId", "NotifiedChannelName", "FetchSize",
												"FetchDirection", "CountLimit", "FetchHandle" } ); 	
		HttpResponse hr = submitRequest();
		// On a null response nothing beyond the id and columnList is published.
		if ( hr == null )
			return Tag.EVAL_PAGE;

		processResponse( hr );
		// On a fault, the error goes to errorSelectJobNotices and recordCount stays unset;
		// otherwise a server TotalCount already stored wins over the list size.
		if ( didFaultOccur() )
			pageContext.setAttribute( "errorSelectJobNotices", getErrorObject() );
		else if ( pageContext.getAttribute( "recordCount" ) == null )
			pageContext.setAttribute( "recordCount", new Integer( llJobs.size() ) );

		return Tag.EVAL_PAGE;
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

	/*******************************************************************************************************************************************************
	 * 
	 *							ICollectionResult methods
	 * 
	 * *****************************************************************************************************************************************************/
		public final Collection getCollection()							{ return llJobs; }
		public final boolean isEmpty()									{ return llJobs.isEmpty(); }
	
	
	/***********************************************************************************************************************************************
	 * 
	 * 									Tag Callbacks and Support methods
	 * 
	 ************************************************************************************************************************************************
	 */
	
		public void constructElements() throws JspException
		{
			// Called from doStartTag, so the root exists before the body runs.
			createRootElementForTag( "SelectJobNotices" );
		}
		public void startBodyElement( String namespaceURI, String localName, String qName, Attributes attributes ) throws SAXException
		{
		   	// Lowercased; property keys stored on the notice are therefore lowercase.
		   	String sKey = localName.toLowerCase();
		   	sCurKey = sKey;
		   	if ( sKey.equalsIgnoreCase( "JobNotice" ) == true )
			{
				// Each notice gets the tag's locale and time zone before its properties are set.
				this.curJob = new JobNotice();
				curJob.setLocale( this.getLocale() );
				curJob.setTimeZone( this.getTimeZone() );
				bProcessingJob = true;
			}
		}
	
		public void endBodyElement( String namespaceURI, String localName, String qName ) throws SAXException
		{
			String sKey = localName.toLowerCase();
			if ( sKey.equalsIgnoreCase( "JobNotice" ) == true )
			{
				// Always appended, so notices keep the order of the response.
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
	
			// Inside a notice, every chunk is stored under the current element name; outside one,
			// only Fetchhandle and TotalCount text is used, and the rest is dropped.
			if ( this.bProcessingJob == true )
				this.curJob.setProperty( this.sCurKey, sData );
			else if ( sCurKey.equalsIgnoreCase( "Fetchhandle" ) == true )
				pageContext.setAttribute( "fetchHandle", sData );
			else if ( sCurKey.equalsIgnoreCase( "TotalCount" ) == true )
			{
				// Trimmed before parsing; text that is not a number throws NumberFormatException.
				Integer count = new Integer( sData.trim() );
				pageContext.setAttribute( "recordCount", count );
			}
		}

		public void release()
		{
			// llJobs is left alone here, because doStartTag replaces it on the next use.
			super.release();
			sJobID		= null;
		   	sCurKey		= null;
			saColumns	= null;
			curJob		= null;
			bProcessingJob = false;
		}
}
