/*
 * Fetches the details of one file or folder and exposes them to the JSP page. doStartTag resets
 * the result state, publishes the tag under its id and builds a GetFileDetails request naming the
 * target by id or by name. doEndTag submits the request and feeds the response through the SAX
 * callbacks below. Start-element callbacks set flags, text callbacks fill whichever object the
 * flags select, and end-element callbacks file each finished object into its list. On success the
 * tag and three of its lists are published as page attributes; on a fault only the error object
 * is.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.AutoArchivePolicy;
import com.obvivio.reportcast.dstruct.FileFolder;
import com.obvivio.reportcast.dstruct.Privilege;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Tag to get the details of a file or folder
 */
public class GetFileFolderDetailTag extends OutermostTag
{
    static final ResourceManager rm = ResourceManager.loadResources("com.obvivio.reportcast.tags.filesfolders.R_filesfolders",null);

	public final void setName(String sName){this.sName = sName;}
	public final void setObjectID(String sObjectID){this.sObjectID=sObjectID;}
	
	public int doStartTag() throws JspException
	{
		// Handler instances can be reused, and release() leaves these fields alone, so they are
		// reset here. ffDetail stays null if the response has no FILE outside the dependency and
		// required-files sections.
		this.ffDetail=null;
		this.llAutoArchives = new LinkedList();
		this.llACLs = new LinkedList();
		this.llDependencies = new LinkedList();
		this.llRequiredFiles = new LinkedList();

		// Published before the body is evaluated, so the body can already reach the tag; it is set
		// again after parsing.
		pageContext.setAttribute(this.getId(),this);
        // The request is built here rather than in doEndTag, so name and objectID must already be
        // set by the time doStartTag runs.
        this.constructElements();
		
		return EVAL_BODY_BUFFERED;
	}
	public int doEndTag() throws JspException
	{
		HttpResponse resp = this.submitRequest();
		// With no response, nothing is published, not even an error object.
		if(resp==null)
		    return EVAL_PAGE;
		this.processResponse(resp);
		
		// On a fault the result lists are not published, even if some entries were parsed.
		if(didFaultOccur())
		{
			pageContext.setAttribute("errorGetFileFolderDetail",this.getErrorObject());
			return EVAL_PAGE;
		}
		pageContext.setAttribute(this.getId(),this);
		// The wrappers hold the live lists, so later changes to the lists show through
		// getCollection.
		pageContext.setAttribute("autoArchives",collectionResult(llAutoArchives));
		pageContext.setAttribute("privileges",collectionResult(llACLs));
		pageContext.setAttribute("dependencies",collectionResult(llDependencies));
		return EVAL_PAGE;
	}
	/**
	 * The list as the collection result that GetFileFolderDetailTEI declares for it.
	 */
	private static ICollectionResult collectionResult(final Collection c)
	{
		return new ICollectionResult()
		{
			public Collection getCollection(){return c;}
			public boolean isEmpty(){return c.isEmpty();}
		};
	}
	protected final void constructElements()
	{
		this.createRootElementForTag("GetFileDetails");
		Element eName= null;
		
		// The object id wins: if both attributes are set, only FileId is sent. If neither is set,
		// FileName is sent with a null body.
		if(sObjectID==null)
		{
			eName = this.createChildElement(this.elem,"FileName");
			this.setElementBody(eName,this.sName);
		}
		else
		{
			eName = this.createChildElement(this.elem,"FileId");
			this.setElementBody(eName,this.sObjectID);
		}
	}
	
	//handling the output data
		private transient LinkedList llACLs = new LinkedList();
		private transient LinkedList llAutoArchives = new LinkedList();
		private transient LinkedList llDependencies = new LinkedList();
		private transient LinkedList llRequiredFiles = new LinkedList();
		private transient AutoArchivePolicy aa = null;
		private transient FileFolder ffDependency=null;
        private transient FileFolder ffDetail=null;
        private transient Privilege pr = null;
        
		/**
		 * These flags say which object receives text; they are set on an element's start and
		 * cleared on its end.
		 */
		private transient boolean bPopulateAutoArchive = false;
		private transient boolean bPopulateRequiredFiles = false;
		private transient boolean bPopulateDependency = false;
		private transient boolean bPopulateDetail = false;
		private transient boolean bPopulateACL = false;
		
		/**
		 * Holds the qualified name of the most recently started element, container elements
		 * included. Text is stored under this name.
		 */
		private transient String sLastProperty = null;
	public void startBodyElement(String sUri, String sLocalName, String sQName, Attributes attrs)
		throws SAXException
	{
		if(sLocalName.equals("DEPENDENTFILES"))
			bPopulateDependency=true;
		else if(sLocalName.equals("REQUIREDFILES"))
			bPopulateRequiredFiles = true;
		else if(sLocalName.equals("FILE"))
		{
			// The dependency check comes first, so a FILE seen while both section flags are set is
			// built as a dependency. Both sections build into the same ffDependency field.
			if(bPopulateDependency)
			{
				this.ffDependency = new FileFolder();
				ffDependency.setTimeZone(this.getTimeZone());
				ffDependency.setLocale(getLocale());
			}
			else if(bPopulateRequiredFiles)
			{
				this.ffDependency = new FileFolder();
				ffDependency.setTimeZone(this.getTimeZone());
				ffDependency.setLocale(getLocale());
			}
			else
			{
			    this.ffDetail=new FileFolder();
			    this.ffDetail.setTimeZone(this.getTimeZone());
			    this.ffDetail.setLocale(this.getLocale());
			    this.bPopulateDetail = true;
			}
		}
		else if(sLocalName.equals("ACL"))
		{
		    this.pr=new Privilege();
		    pr.setLocale(getLocale());
		    pr.setTimeZone(this.getTimeZone());
		    bPopulateACL = true;
		}
		else if(sLocalName.equals("ARCHIVERULE"))
		{
		    aa = new AutoArchivePolicy();
		    aa.setTimeZone(getTimeZone());
		    aa.setLocale(getLocale());
		    bPopulateAutoArchive = true;
		}
		// This is set for every element, so the opening FILE, ACL or ARCHIVERULE tag itself
		// becomes the key until a child element starts.
		this.sLastProperty = sQName;
	}
	public void bodyCharacters(char[] cText, int iStart, int iLength)
		throws SAXException
	{
		// SAX may split one text node into several calls, and each chunk is passed on separately.
		// Whitespace between elements also arrives here under the last started name.
		String sText = new String(cText,iStart,iLength);		
		// Only one target receives text, checked in this order. Text inside a dependency or
		// required-files entry goes to the entry currently being built for that list.
		if(bPopulateDependency || bPopulateRequiredFiles)
			ffDependency.setProperty(this.sLastProperty,sText);
		else if(bPopulateDetail)
			ffDetail.setProperty(this.sLastProperty,sText);
		else if(this.bPopulateACL)
		    pr.setProperty(sLastProperty,sText);
		else if(this.bPopulateAutoArchive)
		    aa.setProperty(sLastProperty,sText);
	}
	public void endBodyElement(String sUri, String sLocalName, String sQName)
		throws SAXException
	{
		if(sLocalName.equals("DEPENDENTFILES"))
		{
			bPopulateDependency = false;
		}
		else if(sLocalName.equals("REQUIREDFILES"))
		{
			bPopulateRequiredFiles = false;
		}
		else if(sLocalName.equals("FILE"))
		{
			if(bPopulateDependency)
			{
				// The finished entry is stored by reference, and the next FILE start replaces
				// ffDependency with a new object.
				llDependencies.add(this.ffDependency);
			}
			else if(bPopulateRequiredFiles)
			{
				llRequiredFiles.add(this.ffDependency);
			}
			else if(bPopulateDetail)
			{
				// The detail object stays in ffDetail, and getDetail() reads it from there.
				bPopulateDetail=false;
			}
			sLastProperty = null;
		}
		else if(sLocalName.equals("ACL"))
		{
			// Each ACL element adds one Privilege, so two ACL blocks give two entries in the
			// privileges list.
			llACLs.add(pr);
			sLastProperty = null;
			bPopulateACL = false;
		}
		else if(sLocalName.equals("ARCHIVERULE"))
		{
			llAutoArchives.add(aa);
			sLastProperty=null;
			bPopulateAutoArchive = false;
		}
		
	}
	
	/**
	 * These getters return the live lists. They are replaced, not cleared, at the next doStartTag.
	 */
	public final FileFolder getDetail(){return this.ffDetail;}
	public final Collection getAutoArchives(){return llAutoArchives;}
	public final Collection getPrivileges(){return llACLs;}
	public final Collection getDependencies(){return llDependencies;}
	public final Collection getRequiredFiles(){return this.llRequiredFiles;}
	
	public void release()
	{
		// Clears only the parse state and attributes. The result lists and ffDetail are reset by
		// doStartTag instead.
		super.release();
		
		this.aa = null;
		this.ffDependency=null;
		this.pr=null;
		this.bPopulateAutoArchive = false;
		this.bPopulateRequiredFiles = false;
		this.bPopulateDependency = false;
		this.bPopulateDetail = false;
		this.bPopulateACL = false;
		this.sLastProperty = null;
		this.sName = null;
		this.sObjectID=null;
	}
	private transient String sName = null;
	private transient String sObjectID = null;
}
