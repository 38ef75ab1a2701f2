/*
 * Requests the access-control entries of a file or folder and exposes them as a collection through
 * the tag itself. doStartTag creates an empty list and a GetFileACL root element and skips the
 * body. doEndTag adds the identifying and fetch-size elements, submits the request and parses the
 * response through the SAX callbacks. Each Permission element opens a new Privilege, whose
 * properties are filled from text keyed by the current element's local name. After parsing, the
 * tag publishes itself, any error object and the list size under both rowCount and totalcount.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.Privilege;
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

public class GetFileFolderPrivilegesTag extends OutermostTag implements ICollectionResult
{
	private transient String sObjectID = null;
	private transient String sName = null;
	private transient String sVersionName = null;
	private transient String sVersionNumber = null;
	/**
	 * The default of 100 is sent as FetchSize in every request unless the attribute overrides it.
	 */
	private transient int iFetchSize = 100;
	
	public final void setObjectID(String sObjectID){this.sObjectID=sObjectID;}
	public final void setName(String sName){this.sName=sName;}
	public final void setVersionName(String sVersionName){this.sVersionName=sVersionName;}
	public final void setVersionNumber(String sVersionNumber){this.sVersionNumber=sVersionNumber;}
	public final void setFetchSize(int iFetchSize){this.iFetchSize=iFetchSize;}
	public final Collection getCollection(){return this.llPrivilege;}
	public final boolean isEmpty(){return this.llPrivilege.isEmpty();}
	
	/*-------------------------------------
	 *Runtime Command Construction
	 *-------------------------------------
	 */
	
	public int doStartTag() throws JspException
	{
		// A fresh list is created on every use, because release() does not clear it.
		this.llPrivilege=new LinkedList();
		this.createRootElementForTag("GetFileACL");
		// Because the body is skipped, the request is completed in doEndTag.
		return SKIP_BODY;
	}
	public int doEndTag() throws JspException
	{
		this.constructElements();
		HttpResponse resp = this.submitRequest();
		// With no response, the tag publishes neither itself nor counts nor an error.
		if(resp==null)
		    return EVAL_PAGE;
		this.processResponse(resp);

		// The tag is published before the fault check, so the page gets the tag and counts even
		// when the request failed.
		StaticFuncs.setAttribute(pageContext,this.getId(),this);

		if(this.didFaultOccur())
		{
		    StaticFuncs.setAttribute(pageContext,"errorGetFileFolderPrivileges",this.getErrorObject());
		}
		StaticFuncs.setAttribute(pageContext,this.getId(),this);
		// For example, a response with three Permission elements sets both rowCount and totalcount
		// to 3.
		StaticFuncs.setAttribute(pageContext,"rowCount",new Integer(this.llPrivilege.size()));
		StaticFuncs.setAttribute(pageContext,"totalcount",new Integer(this.llPrivilege.size()));
		return EVAL_PAGE;
	}
	protected final void constructElements()
	{
		String[] asElements = new String[]
		{
		    "FileId","FileName"
		};
		String[] asValues = new String[]
		{
		    this.sObjectID,this.sName
		};
		Element e = null;
		for(int i=0; i<asElements.length; i++)
		{
			// Both FileId and FileName are sent when both are set, and null values are skipped. If
			// neither is set, the request carries only FetchSize.
			if(asValues[i] != null)
			{
			    e = this.createChildElement(this.elem,asElements[i]);
			    setElementBody(e,asValues[i]);
			}
		}
		e = this.createChildElement(this.elem,"FetchSize");
		// The int is turned into text by concatenation, so the default becomes the body "100".
		this.setElementBody(e,""+this.iFetchSize);
	}
	
	/*-------------------------------------
	 *XML Response Processing
	 *-------------------------------------
	 */
	private transient LinkedList llPrivilege=new LinkedList();
	
	private transient Privilege curPrivilege=null;
	private transient boolean bProcessingPrivilege = false;
	private transient String sCurKey = null;
	public void startBodyElement(String sUri, String sLocalName, String sQName, Attributes attrs)
		throws SAXException
	{
		// The key is set for every element, Permission included. Matching is case-insensitive, so
		// "permission" and "PERMISSION" also start a new entry.
		this.sCurKey = sLocalName;
		if(sLocalName.equalsIgnoreCase("Permission"))
		{
			this.curPrivilege=new Privilege();
			this.curPrivilege.setLocale(this.getLocale());
			this.curPrivilege.setTimeZone(this.getTimeZone());
			this.bProcessingPrivilege = true;
		}
	}
	public void endBodyElement(String sUri, String sLocalName, String sQName)
		throws SAXException
	{
		if(sLocalName.equalsIgnoreCase("Permission"))
		{
			// The entry is stored by reference, and the next Permission start replaces
			// curPrivilege with a new object.
			llPrivilege.add(curPrivilege);
			this.bProcessingPrivilege = false;
		}
	}
	public void bodyCharacters(char[] cText, int iStart, int iLength)
		throws SAXException
	{
		String sText = new String(cText,iStart,iLength);		
		if(bProcessingPrivilege)
			this.curPrivilege.setProperty(this.sCurKey,sText);
		else if(this.sCurKey.equalsIgnoreCase("Fetchhandle"))
		{
			// Every text chunk under Fetchhandle overwrites the attribute, so only the last chunk
			// is kept.
			StaticFuncs.setAttribute(pageContext,"fetchHandle",sText);
		}
	}
	
	//TESTER
	public static void main(String[] args) throws JspException
	{
		// Runs only doStartTag on a new instance, outside any JSP container.
		GetFileFolderPrivilegesTag test =new GetFileFolderPrivilegesTag();
		test.doStartTag();
	}
	
	public void release()
	{
		// Clears the request attributes and parse state. llPrivilege is left for doStartTag to
		// replace.
		super.release();
		this.sObjectID = null;
		this.sName = null;
		this.sVersionName = null;
		this.sVersionNumber = null;
		this.curPrivilege = null;
		this.bProcessingPrivilege = false;
		this.sCurKey = null;
	}
}
