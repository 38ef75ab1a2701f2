package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.dstruct.Privilege;
import com.obvivio.reportcast.exceptions.ValidateException;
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
Gets a list of all priviliges granted to a user, directly or through roles.
<p>
This tag corresponds to the following acrs element:
<b>GetFileCreationACL</b>
<p align=center><img src="doc-files/GetUserPrivilegesTag.gif">
@ar.common
@aribbon.jsptaglink
*/
public class GetUserPrivilegesTag extends OutermostTag implements ICollectionResult
{
	private transient String sName = null,
							sFetchAction = "first",
							sFetchHandle = null;
	private transient int iFetchSize = 100;
	private transient LinkedList llPrivilegeList = new LinkedList();
	// to hold the current privilege while its properties are read
	private transient Privilege curPrivilege = null;
	private transient boolean bProcessingPrivilegeList = false;
	// to hold the current key
	private transient String sCurKey = null;

	public GetUserPrivilegesTag()
	{
		super();
	}

	/* attribute sets */

	/**<b>
	List of attributes that need to be set</b>:
	name={name of the user whose priviliges you want to retrieve}.
	*/
	public final void setName(String name)
	{
		sName = name;
	}

	/**
	List of current attributes set by this tag are :
	<b>fetchsize</b>
	*/
	public final void setFetchSize(int fetchsize)
	{
		iFetchSize = fetchsize;
	}

	/**
	List of current attributes set by this tag are :
	<b>fetchaction</b>
	*/
	public void setFetchAction(String fetchaction) throws JspException
	{
		// A null fetchaction throws NullPointerException here, not a ValidateException.
		String sFixValue = fetchaction.toLowerCase();
		if(!existsInList(sFixValue, new String[]{"first", "prev", "next", "last"}))
		{
			ValidateException e = new ValidateException();
			e.setTagClass("GetUserPrivileges");
			e.setDescription("Invalid value " + sFixValue + " Permissible values are: first, prev, next, last");
			e.setOperation("GetFileCreationACL");
			throw e;
		}
		sFetchAction = sFixValue;
	}

	/**
	List of current attributes set by this tag are :
	<b>fetchhandle</b>
	*/
	public final void setFetchHandle(String fetchhandle)
	{
		sFetchHandle = fetchhandle;
	}

	/* ICollectionResult implementation */
	public final Collection getCollection()
	{
		return llPrivilegeList;
	}

	public final boolean isEmpty()
	{
		return llPrivilegeList.isEmpty();
	}

	/* Tag implementation */
	public int doStartTag() throws JspException
	{
		// A fresh list per use so a reused instance does not append to results of an earlier
		// request.
		llPrivilegeList = new LinkedList();
		constructElements();
		return EVAL_BODY_TAG;
	}

	public int doEndTag() throws JspException
	{
		HttpResponse hrResponse = submitRequest();
		if(hrResponse == null)
			return EVAL_PAGE;

		processResponse(hrResponse);
		if(didFaultOccur())
			StaticFuncs.setAttribute(pageContext,"errorGetUserPrivileges",getErrorObject());

		// The tag itself is exposed under its id as the ICollectionResult, even after a fault.
		StaticFuncs.setAttribute(pageContext,getId(),this);
		return EVAL_PAGE;
	}

	/* Internal implementation */
	protected final void constructElements()
	{
		boolean bIgnoreFetchHandle = false;
		// The handle is only sent for "prev" and "next"; "first" and "last" restart paging.
		if(sFetchHandle == null ||
				sFetchAction.equalsIgnoreCase("first") ||
				sFetchAction.equalsIgnoreCase("last"))
			bIgnoreFetchHandle = true;

		createRootElementForTag("GetFileCreationACL");
		Element eParent = elem;

		setElementBody(createChildElement(eParent,"CreatedByUserName"), sName);
		setElementBody(createChildElement(eParent,"FetchSize"), iFetchSize+"");

		// "first" is the default direction, so no FetchDirection element is written for it.
		if(!sFetchAction.equalsIgnoreCase("first"))
			setElementBody(createChildElement(eParent,"FetchDirection"), sFetchAction);

		if(bIgnoreFetchHandle == false)
			setElementBody(createChildElement(eParent,"FetchHandle"), sFetchHandle);
	}

	public void startBodyElement(String nsURI, String tagName, String sQName, Attributes attrs) throws SAXException
	{
		String sTagName=tagName.toLowerCase();
		StaticFuncs.dbgln(MessageFormat.format(StaticFuncs.getResources(getClass(),getLocale()).getString(16),new Object[]{sTagName}));
		// Keys are stored lower-cased, so later comparisons must ignore case.
		sCurKey = sTagName;
		if(sTagName.equalsIgnoreCase("Permission"))
		{
			curPrivilege = new Privilege();
			curPrivilege.setLocale(getLocale());
			curPrivilege.setTimeZone(getTimeZone());
			bProcessingPrivilegeList = true;
		}
	}

	public void endBodyElement(String nsURI, String tagName, String sQName) throws SAXException
	{
		String sTagName=tagName.toLowerCase();
		StaticFuncs.dbgln(MessageFormat.format(StaticFuncs.getResources(getClass(),getLocale()).getString(16),new Object[]{sTagName}));
		if(sTagName.equalsIgnoreCase("Permission"))
		{
			// Each Permission end adds the privilege built since its start tag.
			llPrivilegeList.add(curPrivilege);
			bProcessingPrivilegeList = false;
		}
	}

	public void bodyCharacters(char[] ch, int start, int length) throws SAXException
	{
		String sValue = new String(ch,start,length);
		// Text may arrive in several chunks for one element, and each chunk is passed on
		// separately.
		if(bProcessingPrivilegeList)
			curPrivilege.setProperty(sCurKey,sValue);
		if(sCurKey.equalsIgnoreCase("Fetchhandle"))
			StaticFuncs.setAttribute(pageContext,"fetchHandle",sValue);
		if(sCurKey.equalsIgnoreCase("TotalCount"))
			StaticFuncs.setAttribute(pageContext,"totalcount",new Integer(sValue.trim()));
	}

	public void release()
	{
		super.release();
		sName = null;
		iFetchSize = 100;
		sFetchAction = "first";
		sFetchHandle = null;
		curPrivilege = null;
		bProcessingPrivilegeList = false;
		sCurKey = null;
	}
}
