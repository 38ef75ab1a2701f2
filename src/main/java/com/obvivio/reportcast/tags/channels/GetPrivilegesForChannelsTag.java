/*
 * Sends one GetChannelACL request per requested channel and gathers the returned permissions into
 * one list, exposed through the collection-result methods. doStartTag clears the list and the
 * running total and rejects a tag that has neither channel IDs nor names. doEndTag builds each
 * request with constructDOM, submits it and processes the response, while the SAX body callbacks
 * turn each Permission element into a Privilege and add up TotalCount values. A null response or a
 * fault ends the loop early; otherwise the summed total is stored under "totalCount" after the
 * last channel.
 */
package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.dstruct.Privilege;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * GetPrivilegesForChannels tag retrieves the permissions for a set of channels, given either by ID or by name.
 * One GetChannelACL request is sent per channel, and a <code>Privilege</code> object is created
 * for each Permission element returned by ReportCast.
 * 
 * @see com.obvivio.reportcast.tags.channels.GetPrivilegesForChannelsTEI
 */

public class GetPrivilegesForChannelsTag extends OutermostTag implements ICollectionResult 
{
	private transient String [] saChannelNames = null;
	private transient String [] saChannelIDs = null;
	/**
	 * Sent as the FetchSize element of every request; release restores this default of 100.
	 */
	private transient int iFetchSize = 100;
	private transient LinkedList llPrivileges = new LinkedList ();
	private transient Privilege curPrivilege = null;
	private transient boolean bProcessingPrivilege = false;
	/**
	 * Lower-cased name of the element most recently started; bodyCharacters uses it as the
	 * property key and to detect TotalCount text.
	 */
	private transient String sCurKey = null;
	private transient int iTotalCount = 0;
	
	
	public GetPrivilegesForChannelsTag () {
		super();
	}
	
	public final void setChannelNames (String[] saChannelNames) {
		this.saChannelNames = saChannelNames;
	}
	
	public final void setChannelIDs (String[] saChannelIDs) {
		this.saChannelIDs = saChannelIDs;
	}
	
	public void setFetchSize (String sFetchSize) throws ValidateException {
		if (sFetchSize != null && sFetchSize.trim().length() != 0) {
			try {
				// A null or blank value keeps the current size; unparsable text goes to
				// StaticFuncs.error instead of changing the field.
				this.iFetchSize = Integer.parseInt(sFetchSize);
			} catch (java.lang.NumberFormatException nfe) {
				StaticFuncs.error(getClass().getName(), nfe.getMessage(), nfe);
			}
		}
	}
	

	
	// Must implement this method from ICollection Result
	public final Collection getCollection() {
		return llPrivileges;
	}
	
	// Must implement this method from IcollectionResult
	public final boolean isEmpty() {
		return llPrivileges.isEmpty();
	}
	
	public int doStartTag () throws JspException 
	{
		// A new list is made on each start, so a reused tag instance does not carry over
		// privileges, and a collection handed out earlier is not changed.
		this.llPrivileges = new LinkedList();
		this.iTotalCount = 0;
		if (saChannelNames == null && saChannelIDs == null) 
		{
			ValidateException ve = new ValidateException();
			ve.setDescription("Either the channle names or channel Ids must be specified");
			ve.setTagClass("GetPrivilegesForChannelsTag");
			ve.setOperation("GetChannelACL");
			throw ve;
		}

		return SKIP_BODY;
	}
	
	
	// Channel IDs take precedence over channel names when both are set.
	public int doEndTag () throws JspException 
	{
		if (saChannelIDs != null)
		{
			for ( int i = 0; i<saChannelIDs.length; i++ )
			{
				// If channel b of IDs {a, b} faults, the list keeps a's permissions, the error
				// attribute is set and totalCount is not stored.
				constructDOM(saChannelIDs[i], true);
				HttpResponse response = submitRequest();
				if (response == null) 
				{
					return EVAL_PAGE;
				}
				processResponse(response);
				if (didFaultOccur()) 
				{
					StaticFuncs.setAttribute(pageContext,"errorGetPrivilegesForChannels",getErrorObject());
					return EVAL_PAGE;
				}
				// Runs once per channel with the same object, so the attribute under the tag id
				// ends up pointing at this tag with the privileges gathered so far.
				StaticFuncs.setAttribute(pageContext,getId(),this);
				// Called after each channel so that the next constructDOM call starts a new
				// request.
				this.resetDocument();
			}
		}
		else
		{
			for ( int i = 0; i<saChannelNames.length; i++ )
			{
				constructDOM(saChannelNames[i], false);
				HttpResponse response = submitRequest();
				if (response == null) 
				{
					return EVAL_PAGE;
				}
				processResponse(response);
				if (didFaultOccur()) 
				{
					StaticFuncs.setAttribute(pageContext,"errorGetPrivilegesForChannels",getErrorObject());
					return EVAL_PAGE;
				}
				StaticFuncs.setAttribute(pageContext,getId(),this);
				this.resetDocument();
			}
		}

		StaticFuncs.setAttribute(pageContext,"totalCount",new Integer(iTotalCount));
		return EVAL_PAGE;
	}
	
	/**
	 * bFlag true writes the value as ChannelId and false as ChannelName, both under this.elem
	 * after createRootElementForTag.
	 */
	private void constructDOM ( String sName, boolean bFlag )
	{
		this.createRootElementForTag("GetChannelACL");
		
		Element osp = this.elem;
		if ( bFlag )
			setElementBody(this.createChildElement(osp, "ChannelId"), sName);
		else
			setElementBody(this.createChildElement(osp, "ChannelName"), sName);
			
		setElementBody(this.createChildElement(osp, "FetchSize"), String.valueOf(this.iFetchSize));
	}
	
	protected final void constructElements () 
	{
		//no implementation; the request elements are built per channel in constructDOM.
	}
	
	public void startBodyElement(String namespace, String localName, String qName, Attributes attr) throws SAXException 
	{
		// Lower-casing makes Privilege property keys lower case, for example "totalcount".
		localName = localName.toLowerCase();
		sCurKey = localName;
		if (localName.equalsIgnoreCase("Permission")) {
			curPrivilege = new Privilege();
			curPrivilege.setLocale(getLocale());
			curPrivilege.setTimeZone(getTimeZone());
			bProcessingPrivilege = true;
		}
	}
	
	public void endBodyElement(String namespace, String localName, String qName) throws SAXException 
	{
		localName =  localName.toLowerCase();
		if (localName.equalsIgnoreCase("Permission")) {
			// A Privilege joins the list only when its closing Permission tag is reached.
			llPrivileges.add(curPrivilege);
			bProcessingPrivilege = false;
		}
	}
	
	public void bodyCharacters(char[] ch, int start, int length) throws SAXException {
		String data = new String(ch, start, length);
		
		if (bProcessingPrivilege) {
			curPrivilege.setProperty(sCurKey, data);
		}
		
		// totals are summed over all channels requested
		if (sCurKey.equalsIgnoreCase("TotalCount")) {
			// Channels returning TotalCount 3 and 5 give 8; non-numeric text makes
			// Integer.parseInt throw NumberFormatException.
			iTotalCount += Integer.parseInt(data);
		}
	}
	
	public void release() 
	{
		super.release();
		// llPrivileges is not reset here; doStartTag replaces it on the next use.
		saChannelNames = null;
		saChannelIDs = null;
		iFetchSize = 100;
		curPrivilege = null;
		bProcessingPrivilege = false;
		sCurKey = null;
		iTotalCount = 0;
	}
	
}
