/*
 * Builds a SelectChannels request from the tag's attributes, submits it and turns the reply into a
 * list of Channel objects. Setters store the attributes. doStartTag creates the root element, and
 * constructElements adds a Search element with the filter, privilege, fetch and count-limit
 * options. doEndTag reads the requested columns, reorders the request's children, then submits and
 * parses. During parsing a channel element opens a Channel, and text fills its properties or,
 * outside a channel, the fetchHandle and recordCount attributes. The closing element files the
 * channel at the end of the list, or at the front for a non-default fetch action.
 */
package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.dstruct.Channel;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * The SelectChannels tag is used to list available channels or retrieve
 * information about a channel.
 */
public class SelectChannelsTag extends OutermostTag implements ICollectionResult
{
	private transient String sFilter = null; // search filter on the channel name
	private transient String sFetchHandle = null;
	/**
	 * Sent as FetchSize; when no countLimit is given, CountLimit becomes this plus 30, so the
	 * default 100 gives 130.
	 */
	private transient int iFetchSize = 100;
	/**
	 * Any value other than "true" (case ignored) is sent as FetchDirection and makes
	 * endBodyElement insert channels at the front of the list.
	 */
	private transient String sFetchAction = "true";
	private transient Integer iCountLimit = null; // Integer as it's optional
	private transient boolean bInherited = true; // to include inherited privileges?
	/**
	 * When set, adds a PrivilegeFilter carrying the userID property and these access rights.
	 */
	private transient String sPrivileges = null;
	private transient String[] saColumns = null;
	private transient LinkedList llChannels = new LinkedList();
	private transient Channel curChannel = null;
	private transient boolean bProcessingChannel = false;
	private transient String sCurKey = null;

	public final void setFilter(String sFilter){
		this.sFilter = sFilter;
	}

	public final void setFetchHandle(String sFetchHandle){
		this.sFetchHandle = sFetchHandle;
	}

	public final void setFetchSize(int iFetchSize){
		this.iFetchSize = iFetchSize;
	}

	public final void setFetchAction(String sFetchAction) throws JspException{
		this.sFetchAction = sFetchAction;
	}

	/**
	 * Null or blank input keeps the previous limit; text such as "ten" raises ValidateException,
	 * built from resource string 1 and the rejected value.
	 */
	public void setCountLimit(String countLimit) throws ValidateException
	{
		if(countLimit == null || countLimit.trim().length() == 0)
			return;
		else
		{
			try
			{
				iCountLimit = new Integer(countLimit);
			}
			catch(NumberFormatException nfe)
			{
				Locale loc = getLocale().getJavaLocale();
				ResourceManager resMgr = StaticFuncs.getResources(this.getClass(), loc);
				ValidateException ve = new ValidateException();
				ve.setTagClass("SelectChannelsTag");
				ve.setDescription(resMgr.getString(1) + "\nAttribute: countLimit. " +
								  "Expected Value: an integer. Actual Value: " + countLimit);
				ve.setOperation("SelectChannels");
				throw ve;
			}
		}
	}

	public void setInherited(String sInh)
	{
		try
		{
			// new Boolean(String) yields true only for "true" in any case; null or any other text
			// gives false.
			bInherited = new Boolean(sInh);
		}
		catch(ClassCastException cce)
		{
			bInherited = true;
		}
	}

	public void setPrivileges(String sPrivileges)
	{
		this.sPrivileges = sPrivileges;
	}

	/* (non-Javadoc)
	 * @see com.obvivio.reportcast.tags.common.ICollectionResult#getCollection()
	 */
	public final Collection getCollection()
	{
		return llChannels;
	}

	/* (non-Javadoc)
	 * @see com.obvivio.reportcast.tags.common.ICollectionResult#isEmpty()
	 */
	public final boolean isEmpty()
	{
		return llChannels.isEmpty();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException
	{
		// A fresh list for each use of the tag instance, since release leaves llChannels as it is.
		llChannels = new LinkedList();
		createRootElementForTag("SelectChannels");
		// Attributes are set before doStartTag in the JSP tag lifecycle, so the Search element can
		// be built from them here, before the body runs.
		constructElements();
		return 2;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException
	{
		setColumnList();
		StaticFuncs.dbgln("columns: " + saColumns);
		pageContext.setAttribute(getId(), this);
		pageContext.setAttribute("columnList", saColumns);
		// Puts the request's child elements into this fixed order before the XML is logged and
		// sent.
		StaticFuncs.rearrangeXmlElements(elem, new String[]{"ResultDef", "Search", "NameList",
			"IdList", "Name", "Id", "Sort"});
		debugXML();
		HttpResponse resp = submitRequest();
		if(resp == null)
			return EVAL_PAGE;
		processResponse(resp);
		// A fault publishes the error object; otherwise a recordCount already taken from
		// TotalCount is kept, and the number of parsed channels is used only when none came.
		if(didFaultOccur())
			pageContext.setAttribute("errorSelectChannels", getErrorObject());
		else
		{
			// recordCount may already have been set from the TotalCount element
			if(pageContext.getAttribute("recordCount") == null)
				pageContext.setAttribute("recordCount", new Integer(llChannels.size()));
		}
		return EVAL_PAGE;
	}

    protected final void constructElements()
    {
		// With filter "Sales*" the Search element gets a Condition whose Field is Name and whose
		// Match is Sales*; a null or blank filter adds no Condition.
		Element eSearch = createChildElement(elem, "Search");
		if(sFilter != null && sFilter.trim().length() != 0)
		{
			Element eCond =createChildElement(eSearch, "Condition");
			Element eField = createChildElement(eCond, "Field");
			setElementBody(eField, "Name");
			Element eMatch = createChildElement(eCond, "Match");
			setElementBody(eMatch, sFilter);
		}
		// A UserMap must be stored in the page context under userMap, because getDesignation is
		// called on it directly.
		UserMap um = (UserMap)pageContext.getAttribute("userMap");
		String sDesignation = um.getDesignation();
		Element ePrivilege = null;

		Element eIPrivs = createChildElement(eSearch, "IncludeInheritedPrivilege");
		// Always sent, as "true" or "false".
		setElementBody(eIPrivs, String.valueOf(bInherited));
		if(sPrivileges != null)
		{
			Element ePrivFilter = createChildElement(eSearch, "PrivilegeFilter");
			Element eUserName = createChildElement(ePrivFilter, "GrantedUserName");
			setElementBody(eUserName, getPropertyValue("userID"));
			Element eAccRgts = createChildElement(ePrivFilter, "AccessRights");
			setElementBody(eAccRgts, sPrivileges);
		}

		Element eFetchSize = createChildElement(eSearch, "FetchSize");
		setElementBody(eFetchSize, String.valueOf(iFetchSize));

		// The default "true" sends no FetchDirection element.
		if(sFetchAction != null && !sFetchAction.equalsIgnoreCase("true"))
		{
			Element eFetchDirection = createChildElement(eSearch, "FetchDirection");
			setElementBody(eFetchDirection, sFetchAction);
		}

		// CountLimit is always present: either the explicit value or FetchSize plus 30.
		if(iCountLimit != null)
		{
			Element eCL = createChildElement(eSearch, "CountLimit");
			setElementBody(eCL, iCountLimit.toString());
		}
		else
		{
			Element eCL = createChildElement(eSearch, "CountLimit");
			setElementBody(eCL, String.valueOf(iFetchSize + 30));
		}

		// A null or blank handle adds no FetchHandle element.
		if(sFetchHandle != null && sFetchHandle.trim().length() != 0)
		{
			Element eFH = createChildElement(eSearch, "FetchHandle");
			setElementBody(eFH, sFetchHandle);
		}
    }

	protected final void setColumnList()
	{
		Document doc = getDocument();
		String sColList = "ResultDef";
		NodeList nlColList = doc.getElementsByTagName(sColList);
		if(nlColList.getLength() == 0)
			return ;
		// Column names come from the children of the first ResultDef in the request document, in
		// document order.
		nlColList = nlColList.item(0).getChildNodes();
		int iColCount = nlColList.getLength();
		saColumns = new String[iColCount];
		for(int i = 0; i < iColCount; i++)
		{
			Node nCol = nlColList.item(i);
			nCol = nCol.getFirstChild();
			saColumns[i] = nCol.getNodeValue();
		}
	}

	public void startBodyElement(String namespaceURI, String localName, String qName, Attributes atts)
	  throws SAXException{
		String sElName = localName.toLowerCase();
		// Resources are looked up for the page locale at every start element, only to log resource
		// string 5 with the element name.
		Locale loc = getLocale().getJavaLocale();
		ResourceManager resMgr = StaticFuncs.getResources(this.getClass(), loc);
		Object[] oa = {sElName};
		StaticFuncs.dbgln(MessageFormat.format(resMgr.getString(5),oa));
		sCurKey = sElName;
		if(sElName.equalsIgnoreCase("channel")){
			curChannel = new Channel();
		    curChannel.setTimeZone(getTimeZone());
			curChannel.setLocale(getLocale());
			bProcessingChannel = true;
		}
	}
	public void endBodyElement(String namespaceURI, String localName, String qName) throws SAXException{
		String sElName = localName.toLowerCase();
		Locale loc = getLocale().getJavaLocale();
		ResourceManager resMgr = StaticFuncs.getResources(this.getClass(), loc);
		Object[] oa = {sElName};
		StaticFuncs.dbgln(MessageFormat.format(resMgr.getString(5),oa));
		if(sElName.equalsIgnoreCase("channel"))
		{
			// fetching in another direction delivers the channels in reverse order
			if(sFetchAction != null && !sFetchAction.equalsIgnoreCase("true"))
				llChannels.addFirst(curChannel);
			else
				llChannels.add(curChannel);
			// Cleared so that later text outside a channel goes to the fetch handle and total
			// count checks.
			bProcessingChannel = false;
		}
	}
	public void bodyCharacters(char ch[], int start, int length) throws SAXException{
		String sChars = new String(ch, start, length);
		// Inside a channel, text is stored under the lower-cased name of the element most recently
		// started, so a Name element holding X sets property "name" to X.
		if(bProcessingChannel)
			curChannel.setProperty(sCurKey, sChars);
		else if(sCurKey.equalsIgnoreCase("Fetchhandle"))
			pageContext.setAttribute("fetchHandle", sChars);
		else if(sCurKey.equalsIgnoreCase("TotalCount"))
		{
			// Trimmed before parsing: " 42 " gives recordCount 42.
			Integer recordCount = new Integer(sChars.trim());
			pageContext.setAttribute("recordCount", recordCount);
		}
	}
	public void release(){
		super.release();
		// Restores the field initialisers, including fetch size 100, fetch action "true" and
		// inherited true.
		sFilter = null;
		sFetchHandle = null;
		iFetchSize = 100;
		sFetchAction = "true";
		iCountLimit = null;
		bInherited = true;
		saColumns = null;
		curChannel = null;
    	bProcessingChannel = false;
    	sCurKey = null;
    }
}
