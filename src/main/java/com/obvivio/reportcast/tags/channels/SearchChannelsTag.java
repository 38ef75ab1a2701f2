/*
 * Builds a SelectChannels request when the tag starts, then at the end reads column names from the
 * request's ResultDef element, puts the tag and the columns on the page, submits the request and
 * parses the SAX response. During parsing, each channel element starts a new Channel whose
 * properties are filled from text, keyed by the name of the element currently open. Completed
 * channels are appended to the list. Fetchhandle and TotalCount text found outside a channel
 * become page attributes. On a fault the error object is stored; otherwise recordCount falls back
 * to the list size.
 */
package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.dstruct.Channel;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * Use <code>SearchChannelsTag</code> to search ActuateOne channels.
 *
 * <p>The channels found are collected and exposed through
 * {@link ICollectionResult}, together with the column list, the record count
 * and the fetch handle of the search.</p>
 */

public class SearchChannelsTag extends OutermostTag implements ICollectionResult
{
	/**
	 * Replaced in doStartTag so each use of the tag starts with an empty list; getCollection
	 * returns this same list, not a copy.
	 */
	private transient LinkedList llChannels = new LinkedList();
	private transient Channel curChannel = null;
	private transient boolean bProcessingChannel = false;
	/**
	 * Lower-cased name of the most recently started element, used as the property key for the text
	 * that follows.
	 */
	private transient String sCurKey = null;
	private transient String[] saColumns;

	public final Collection getCollection()
	{
		return llChannels;
	}
	public final boolean isEmpty()
	{
		return llChannels.isEmpty();
	}
	public int doStartTag() throws JspException
	{
		llChannels = new LinkedList();
		// Cleared so a TotalCount from an earlier search on this page cannot block the size-based
		// fallback in doEndTag.
		pageContext.removeAttribute("recordCount", PageContext.PAGE_SCOPE);
		createRootElementForTag("SelectChannels");
		// 2 is EVAL_BODY_BUFFERED, so the body is evaluated and can add elements to the request.
		return 2;
	}
	public int doEndTag() throws JspException
	{
		// Columns are taken from the request document before it is submitted.
		setColumnList();
		debugXML();
		pageContext.setAttribute(getId(), this);
		if (saColumns != null)
			pageContext.setAttribute("columnList", saColumns);
		HttpResponse resp = submitRequest();
		if(resp == null)
			return EVAL_PAGE;
		processResponse(resp);
		if(didFaultOccur())
			pageContext.setAttribute("errorSearchChannels", getErrorObject());
		else
		{
			// recordCount may already have been set from the TotalCount element
			if(pageContext.getAttribute("recordCount") == null)
				pageContext.setAttribute("recordCount", new Integer(llChannels.size()));
		}
		return EVAL_PAGE;
	}
    protected final void constructElements(){
	}
	public void startBodyElement(String namespaceURI, String localName, String qName, Attributes atts)
	  throws SAXException
	{
		String sElName = localName.toLowerCase();
		// Every element replaces the key, so the text of a child such as name is stored under
		// "name".
		sCurKey = sElName;
		if(sElName.equalsIgnoreCase("channel"))
		{
            curChannel = new Channel();
		    curChannel.setTimeZone(getTimeZone());
			curChannel.setLocale(getLocale());
			bProcessingChannel = true;
		}
	}
	public void endBodyElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		String sElName = localName.toLowerCase();
		Locale loc = getLocale().getJavaLocale();
		ResourceManager resMgr = StaticFuncs.getResources(this.getClass(), loc);
		Object[] oa = {sElName};
		StaticFuncs.dbgln(MessageFormat.format(resMgr.getString(5),oa));
		if(sElName.equalsIgnoreCase("channel"))
		{
			llChannels.add(curChannel);
			bProcessingChannel = false;
		}
	}
	public void bodyCharacters(char ch[], int start, int length) throws SAXException
	{
		String sChars = new String(ch, start, length);
		// SAX may split one element's text into several calls, and each chunk is passed to
		// setProperty separately.
		if(bProcessingChannel)
			curChannel.setProperty(sCurKey, sChars);
		else if(sCurKey.equalsIgnoreCase("Fetchhandle"))
			pageContext.setAttribute("fetchHandle", sChars);
		else if(sCurKey.equalsIgnoreCase("TotalCount"))
		{
			// Trimmed before parsing, so " 42\n" becomes 42.
			Integer recordCount = new Integer(sChars.trim());
			pageContext.setAttribute("recordCount", recordCount);
		}
	}
	protected final void setColumnList()
	{
		saColumns = null;
		Document doc = getDocument();
		String sColList = "ResultDef";
		NodeList nlColList = doc.getElementsByTagName(sColList);
		if(nlColList.getLength() == 0)
			return ;
		// Only the first ResultDef is used: the text of each child becomes a column name, so two
		// children holding Name and Owner give {"Name", "Owner"}.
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
	public void release()
	{
		super.release();
        curChannel = null;
    	bProcessingChannel = false;
    	sCurKey = null;
    	saColumns = null;
    }
}
