/*
 * Builds a ParameterFile element carrying a name and an optional version name, replace-existing
 * flag and maximum version count. All of it is built in doStartTag, the body is skipped, and
 * doEndTag adds nothing and lets the page continue; unlike the move and print tags, this tag
 * submits no request itself.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class ParameterFilePropertiesTag extends TagBase
{
	public ParameterFilePropertiesTag()
        {
                super();
        }

	public final void setName(String sName)
	{
		this.sName = sName;
	}

	public final void setVersionName(String sVersionName)
	{
		this.sVersionName = sVersionName;
	}

	public void setReplaceExisting(String replaceExisting)
	{
		// After this setter runs the flag is never null, so ReplaceExisting is always sent; only
		// "true" in any case gives true.
		bReplaceExisting = new Boolean(replaceExisting);
	}

	public void setMaxVersions(String maxVersions) throws ValidateException
	{
		try
		{
			// Blank input leaves MaxVersions out; non-integer input raises a ValidateException
			// naming the attribute.
			if(maxVersions != null && maxVersions.trim().length() != 0)
				iMaxVersions = new Integer(maxVersions);
		}
		catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("ParameterFilePropertiesTag");
			ve.setDescription("Attribute: maxVersions. Expected Value: an integer. Actual Value: " + maxVersions);
			ve.setOperation("ParameterFile");
			throw ve;
		}
	}

	public int doStartTag() throws JspException
	{
                constructElements();
                return SKIP_BODY;
	}
	public int doEndTag() throws JspException
    	{
        	return EVAL_PAGE;
    	}

	protected void constructElements() throws JspException
	{
		createElementForTag("ParameterFile");

		// Name is always added, even when no name was set.
		Element e = createChildElement(this.elem,"Name");
		this.setElementBody(e,sName);

		if(this.sVersionName != null)
		{
			e = createChildElement(this.elem, "VersionName");
			setElementBody(e,sVersionName);
		}
		if(bReplaceExisting != null)
		{
			e = createChildElement(this.elem, "ReplaceExisting");
			setElementBody(e,bReplaceExisting.toString());
		}
		if(iMaxVersions != null)
		{
			e = createChildElement(this.elem, "MaxVersions");
			setElementBody(e,iMaxVersions.toString());
		}
	}

	public void release()
	{
		super.release();
		sName=null;
		sVersionName=null;
		bReplaceExisting = null;
		iMaxVersions = null;
	}
	private transient String sName = null;
	private transient String sVersionName = null;
	private transient Boolean bReplaceExisting = null;
	private transient Integer iMaxVersions = null;
}
