/*
 * Builds and sends an Administrate/AdminOperation/MoveFile request that moves a file or folder to
 * a target path. doStartTag checks the target path, builds the nested elements and adds the Target
 * and working-folder children. doEndTag appends the optional version settings, submits the request
 * and, on a fault, stores the error object as errorMoveFileFolder.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class MoveFileFolderTag extends OutermostTag
{
	public MoveFileFolderTag(){}

	//Attributes
	public void setCreateNewVersion(String createNewVersion)
	{
		// The attribute is inverted into ReplaceExisting: "true" in any case sends ReplaceExisting
		// false, "false" sends true, and any other value or null leaves it unset.
		if(createNewVersion!= null && createNewVersion.equalsIgnoreCase("true"))
			bReplaceExisting = new Boolean("false");
		else if(createNewVersion!=null && createNewVersion.equalsIgnoreCase("false"))
			bReplaceExisting = new Boolean("true");
	}

	public void setMaxVersions(String maxVersions) throws JspException
	{
    		try
		{
			// Blank or null input leaves MaxVersions out; text that is not an integer, such as
			// "ten", raises a ValidateException naming the attribute.
			if(maxVersions != null && maxVersions.trim().length() != 0)
				iMaxVersion = new Integer(maxVersions);
		}
		catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("MoveFileFolderTag");
			ve.setDescription("Attribute: maxVersions. Expected Value: an integer. Actual Value: " + maxVersions);
			ve.setOperation("MoveFile");
			throw ve;
		}
	}

	public final void setTargetPath(String sTargetPath)
	{
		this.sTargetPath = sTargetPath;
	}

	public final void setWorkingFolderName(String sWorkingFolderName)
	{
		this.sWorkingFolderName = sWorkingFolderName;
	}

	public final void setWorkingFolderID(String sWorkingFolderID)
	{
		this.sWorkingFolderId = sWorkingFolderID;
	}

	public void setNewName(String newName)
	{
		if(newName != null && newName.trim().length() != 0)
			sNewName = newName;
	}

	public void setAppendFileName(String appendFileName)
	{
		// new Boolean(String) is true only for "true" ignoring case, so any other value, including
		// null, turns appending off.
		bAppendFileName = new Boolean(appendFileName);
	}

	public void setLatestVersionOnly(String latestVersionOnly)
	{
		if( latestVersionOnly != null)
			bLatestVersionOnly = new Boolean(latestVersionOnly);
	}

	//TESTER
	public static void main(String[] args) throws Exception
	{
		MoveFileFolderTag test = new MoveFileFolderTag();
		test.doStartTag();
	}

	public int doStartTag() throws JspException
	{
		// targetPath is required; without it the request is never built.
		if(this.sTargetPath==null)
		{
			ValidateException ve = new ValidateException();
			ve.setDescription("The attribute \"targetPath\" cannnot be null or empty.");
			ve.setTagClass("MoveFileFolderTag");
			ve.setOperation("MoveFile");
			throw ve;
		}
		this.createRootElementForTag("Administrate");
		Element e = this.createChildElement(this.elem,"AdminOperation");
		// elem is repointed to the MoveFile element, so constructElements and doEndTag add their
		// children under it instead of under the root.
		this.elem = this.createChildElement(e,"MoveFile");
		this.constructElements();
		return EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag() throws JspException
	{
		// These optional elements are added after the body is evaluated, so they follow Target and
		// the working-folder element in the request.
		if(bReplaceExisting != null)
			setElementBody(createChildElement(this.elem,"ReplaceExisting"),bReplaceExisting.toString());

		if(iMaxVersion != null)
			setElementBody(createChildElement(this.elem,"MaxVersions"),iMaxVersion.toString());

		if(bLatestVersionOnly != null)
			setElementBody(createChildElement(this.elem,"LatestVersionOnly"),bLatestVersionOnly.toString());

		HttpResponse resp = this.submitRequest();
		if(resp==null)
		    return EVAL_PAGE;

		this.processResponse(resp);
		
		if(didFaultOccur())
		    pageContext.setAttribute("errorMoveFileFolder",this.getErrorObject());
		return EVAL_PAGE;		
	}
	
	protected final void constructElements()
	{
		Element e=null;
		String appendStr = "";
		if(sNewName != null)
		{
		    // A separator is added only when the path lacks one: target "/reports" with newName
		    // "q1.pdf" gives "/reports/q1.pdf", and "/reports/" gives the same result.
		    if(sTargetPath.endsWith("/") || sTargetPath.endsWith("\\"))
				appendStr = sNewName;
			else
				appendStr = "/" + sNewName;
		}
		e = this.createChildElement(this.elem,"Target");
		// Only an explicit appendFileName of false sends the bare target path; null keeps the
		// appended new name.
		if(bAppendFileName != null && bAppendFileName == false)
		    setElementBody(e,sTargetPath);
		else
		    setElementBody(e,sTargetPath + appendStr);
		
		// The working-folder id wins over the name, so at most one of them is sent.
		if(this.sWorkingFolderId != null)
		{
		    e = this.createChildElement(this.elem,"WorkingFolderId");
		    this.setElementBody(e,this.sWorkingFolderId);
		}
		else if(this.sWorkingFolderName != null)
		{
		    e = this.createChildElement(this.elem,"WorkingFolderName");
		    this.setElementBody(e,this.sWorkingFolderName);
		}
	}
	
	public void release()
	{
		super.release();
		bReplaceExisting = null;
		iMaxVersion = null;
		sTargetPath = null;
		sWorkingFolderId = null;
		sWorkingFolderName = null;
		sNewName = null;
		bAppendFileName = null;
		bLatestVersionOnly = null;
	}

	private transient Boolean bReplaceExisting = null;
	private transient Integer iMaxVersion = null;
	private transient String sTargetPath = null;
	private transient String sWorkingFolderId = null;
	private transient String sWorkingFolderName = null;
	private transient String sNewName = null;
	private transient Boolean bAppendFileName = null;
	private transient Boolean bLatestVersionOnly = null;
}
