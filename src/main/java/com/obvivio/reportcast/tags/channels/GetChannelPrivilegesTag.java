package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.dstruct.Privilege;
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
 * A moderately configurable JSP tag to extract the ACL entries for a channel. 
 * Note: a <code>GetChannelPrivilegesTEI</code>, and thus
 * {@link com.obvivio.reportcast.tags.channels.GetChannelPrivilegesTEI}, must be declared in the corresponding TLD file for this tag.
 *
 * @see com.obvivio.reportcast.tags.channels.GetChannelPrivilegesTEI
 */
public class GetChannelPrivilegesTag extends OutermostTag implements ICollectionResult {
	/**
	 * Name of channel to retrieve permission information for
	 */
	private transient String sName = null;
	
	/**
	 * 	Number of records to be returned with each call
	 */
	private transient int iFetchSize = 100;
	
	/**
	 * Fetch direction sent with the request, if set.
	 */
	private transient Boolean bFetchAction = null;
	
	/**
	 * If present, Reportcast must return the data associated with the handle.
	 * Must match a currently valid handle.
	 */
	private transient String sFetchHandle = null;
	
	/**
	 * List of ACL entries for a particular channel.
	 */
	private transient LinkedList llPrivilegeList = new LinkedList();
	
	/**
	 * Current privilege being processed.
	 */
	private transient Privilege curPrivilege = null;
	
	/**
	 * <code>true</code> if the start of a privilege list was encountered while parsing the XML response.
	 */
	private transient boolean bProcessingPrivilegeList = false;
	
	/**
	 * The current body entry that is being processed.
	 */
	private transient String sCurKey = null;
	
	/**
	 * Constructor of the GetChannelPrivilegesTag.
	 */
	public GetChannelPrivilegesTag () {
		super();
	}
	
	/**
	 * Sets the <code>sName</code> attribute.
	 * 
	 * @param	sName The channel name
	 */
	public final void setChannelName(String sName) {
		this.sName = sName;		
	}
	
	/**
	 * Sets the <code>iFetchSize</code> attribute.
	 * 
	 * @param	iFetchSize Number of records to be returned with each call
	 */
	public final void setFetchSize(int iFetchSize) {
		this.iFetchSize = iFetchSize;
	}
	
	/**
	 * Sets the <code>bFetchAction</code> attribute.
	 * 
	 * @param	bFetchAction the fetch direction, parsed as a boolean
	 * @throws 	JspException
	 */
	public void setFetchAction (String bFetchAction) throws JspException {
		// Any value other than a case-insensitive "true" becomes false, so an invalid value is
		// never rejected.
		this.bFetchAction = new Boolean(bFetchAction);
	}

	/**
	 * Sets the <code>sFetchHandle</code> attribute.
	 * 
	 * @param	sFetchHandle If present, Reportcast must return the data associated with the
	 * 			handle.  Must match a currently valid handle.
	 */
	public final void setFetchHandle (String sFetchHandle) {
		this.sFetchHandle = sFetchHandle;
	}
	
	/**
	 * Gets the Collection of Privileges returned by the generated request.
	 * 
	 * @return	a Collection of Privileges
	 */
	public final Collection /*of Privilege objects*/ getCollection() {
		// The live list is returned, not a copy; it is replaced with a new list on every
		// doStartTag.
		return llPrivilegeList;
	}
	
	public final boolean isEmpty() {
		//return whether collection is empty.
		return llPrivilegeList.isEmpty();
	}
	
	/**
	 * Processes the start tag. Constructs the document based on the attribute values
	 * that were specified.
	 * 
	 * @return	EVAL_BODY_BUFFERED
	 * 
	 * @see #doEndTag
	 */
	public int doStartTag() throws JspException {
		//create the elements.
		llPrivilegeList = new LinkedList();
		// The request is built from attributes before the body runs; body content does not change
		// it.
		constructElements();
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * Processes the end tag. Sends the GetChannelACL request and stores either this tag
	 * or the error object in the page context.
	 * 
	 * @return	EVAL_PAGE
	 * 
	 * @see #doStartTag
	 */
	public int doEndTag() throws JspException {
		//submit send and pick up the values.
		debugXML();
		
		HttpResponse response = submitRequest();
		if (response == null) {
			return EVAL_PAGE;
		}
		processResponse(response);
		
		if (didFaultOccur()) {
			pageContext.setAttribute("errorGetChannelPrivileges",getErrorObject());
			return EVAL_PAGE;
		}
		// The tag itself is published under its id so the page reads the results through
		// getCollection.
		pageContext.setAttribute(getId(),this);
		return EVAL_PAGE;
	}
	
	/**
	 * Creates the document for a GetChannelACL request.
	 */
	protected final void constructElements() {		
		createRootElementForTag("GetChannelACL");
		
		Element osp = this.elem;
		// ChannelName is always sent, and a null name is not checked here.
		setElementBody(createChildElement(osp,"ChannelName"),sName);
		setElementBody(createChildElement(osp,"FetchSize"),String.valueOf(iFetchSize));
		if (bFetchAction != null) {
			setElementBody(createChildElement(osp,"FetchDirection"),bFetchAction.toString());
		}
		// A handle that is empty or only whitespace is left out, so the server starts a fresh
		// fetch.
		if (sFetchHandle != null && sFetchHandle.trim().length() != 0) {
			setElementBody(createChildElement(osp,"FetchHandle"),sFetchHandle);
		}
	}
	
	public void startBodyElement(String namespace, String localName, String qName, Attributes attr) throws SAXException {
		// Lower-cased so that sCurKey matches the keys Privilege.setProperty receives, whatever
		// case the server uses.
		localName = localName.toLowerCase();
		StaticFuncs.dbgln(MessageFormat.format(StaticFuncs.getResources(getClass(),getLocale()).getString(5),new Object [] {localName}));
		sCurKey = localName;
		// Each Permission element starts a new Privilege; the locale and time zone are copied so
		// the values can be formatted later.
		if (localName.equalsIgnoreCase("Permission")) {
			curPrivilege = new Privilege();
			curPrivilege.setLocale(getLocale());
			curPrivilege.setTimeZone(getTimeZone());
			bProcessingPrivilegeList = true;
		}
	}
	
	public void endBodyElement(String namespace, String localName, String qName) {
		localName = localName.toLowerCase();
		StaticFuncs.dbgln(MessageFormat.format(StaticFuncs.getResources(getClass(),getLocale()).getString(5),new Object[] {localName}));
		if (localName.equalsIgnoreCase("Permission")) {
			// The privilege is added only when its closing tag is seen; text between permissions
			// is not stored.
			llPrivilegeList.add(curPrivilege);
			bProcessingPrivilegeList = false;
		}
	}
	
	public void bodyCharacters(char [] ch, int start, int length) {
		String data = new String(ch, start, length);

		//if processing one list, put the data into that list.
		if (bProcessingPrivilegeList) {
			// Every text chunk inside a Permission is given to the privilege under the element's
			// name, in the order it arrives.
			curPrivilege.setProperty(sCurKey,data);
		}
		
		// These checks run even inside a Permission, so the last text under a matching element
		// sets the page attribute.
		if (sCurKey.equalsIgnoreCase("Fetchhandle")) {
			pageContext.setAttribute("fetchHandle",data);
		}
		if (sCurKey.equalsIgnoreCase("TotalCount")) {
			// Trimmed before parsing; non-numeric text throws NumberFormatException out of the
			// parser callback.
			pageContext.setAttribute("totalcount",new Integer(data.trim()));
		}
	}
	
	public void release () {
		super.release();
		sName = null;
		iFetchSize = 100;
		bFetchAction = null;
		sFetchHandle = null;
		curPrivilege = null;
		bProcessingPrivilegeList = false;
		sCurKey = null;
	}
	
}
