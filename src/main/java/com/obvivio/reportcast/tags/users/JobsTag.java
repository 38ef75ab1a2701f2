package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
These tags must be defined within the scope of the "createusertag" or the
"updateusertag".
<p>
This tag corresponds to the following acrs element:
<b>Jobs</b>
<p align=center><img src="doc-files/JobsTag.gif">
@ar.common
@aribbon.jsptaglink
*/
public class JobsTag extends TagBase
{
	private transient String sPriority = null;
	public JobsTag()
	{
		super();
	}

	/* attribute sets */

	/**
	List of current attributes set by this tag are :
	<b>priority</b>
	*/
	public void setPriority(String sPriority) throws JspException
	{
		// check for valid integer values
		try
		{
			// Null is allowed and means no MaxJobPriority element; any other value must parse as
			// an int.
			if(sPriority!=null)
				Integer.parseInt(sPriority);
		}
		catch(NumberFormatException nfex)
		{
			ResourceManager rm=StaticFuncs.getResources(getClass(),getLocale());
			ValidateException e=new ValidateException();
			e.setTagClass("JobsTag");
			e.setDescription(rm.getString(11));
			throw e;
		}
		this.sPriority=sPriority;
	}

	/* Tag implementation */
	public int doStartTag() throws JspException
	{
		// check if the parent is a create or a update user tag
		Tag pTag=getParent();
		// The element lookup below depends on one of these parents having built SetAttributes or
		// User.
		if(!(pTag instanceof CreateUserTag || pTag instanceof UpdateUserTag))
		{
			ValidateException e=new ValidateException();
			e.setTagClass("JobsTag");
			e.setDescription(StaticFuncs.getResources(getClass(),getLocale()).getString(2));
			throw e;
		}
		constructElements();
		return EVAL_BODY_TAG;
	}

	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;
	}

	/* Internal implementation */
	protected final void constructElements() throws JspException
	{
		StaticFuncs.dbgln("finding element set attributes");
		// SetAttributes is tried first for update requests, User for create requests.
		Element eParent=findElement("SetAttributes");
		StaticFuncs.dbgln("found element set attributes");
		if(eParent==null)
			eParent=findElement("User");

		if(eParent==null)
		{
			ValidateException e=new ValidateException();
			e.setTagClass("JobsTag");
			e.setDescription(StaticFuncs.getResources(getClass(),getLocale()).getString(0));
			throw e;
		}

		if(sPriority!=null)
		{
			elem=createChildElement(eParent,"MaxJobPriority");
			setElementBody(elem,sPriority);
		}
	}

	public void release()
	{
		super.release();
		sPriority=null;
	}
}
