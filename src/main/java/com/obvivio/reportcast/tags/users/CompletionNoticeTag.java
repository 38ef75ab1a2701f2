package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
These tags must be defined within the scope of the 'SuccessfulTag' or the
'UnsuccessfulTag'.
<p>
This tag corresponds to the following acrs element:
<b>CompletionNotice</b>
<p align=center><img src="doc-files/CompletionNoticeTag.gif">
@ar.common
@aribbon.jsptaglink
*/
public class CompletionNoticeTag extends TagBase
{
	private transient String sDeleteAfter=null;
	private transient String sCreate=null;
	public CompletionNoticeTag()
	{
		super();
	}

	/* attribute sets */

	/**
	List of current attributes set by this tag are :
	<b>create</b>
	*/
	public void setCreate(String sCreate) throws JspException
	{
		if(sCreate!=null)
		{
			// The value is trimmed and lower-cased before checking, so " TRUE " is accepted and
			// stored as "1".
			String sFixValue = sCreate.trim().toLowerCase();
			if(!existsInList(sFixValue, new String[]{"true","false"}))
			{
				ValidateException e=new ValidateException();
				e.setTagClass("CreateUserTag");
				e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(),getLocale()).getString(4), new Object[] {sFixValue}));
				throw e;
			}
			// Stored as "1" or "0" rather than "true"/"false"; this is the body written into the
			// notice element.
			this.sCreate = sFixValue.equals("true")?"1":"0";
		}
		else
			this.sCreate=null;
	}

	/**
	List of current attributes set by this tag are :
	<b>deleteafter</b>
	*/
	/*
	values can be max_unsigned_int or "d:hr" format
	*/
	public void setDeleteAfter(String sDeleteAfter) throws JspException
	{
		if(sDeleteAfter!=null)
		{
			// Starts as the max unsigned int string, so an input equal to that value is passed
			// through unchanged.
			this.sDeleteAfter=StaticFuncs.MAX_UNSIGNED_INT_VALUE+"";
			if(!sDeleteAfter.equals(StaticFuncs.MAX_UNSIGNED_INT_VALUE+""))
			{
				// parse and convert the value to mins
				int uiSepIndex=sDeleteAfter.indexOf(':');
				try
				{
					String sDays=sDeleteAfter.substring(0,uiSepIndex);
					String sHours=sDeleteAfter.substring(uiSepIndex+1,sDeleteAfter.length());
					// "d:hr" becomes minutes, e.g. "2:5" gives ((2*24)+5)*60 = 3180.
					int iValueInMins=((Integer.parseInt(sDays)*24)+Integer.parseInt(sHours))*60;
					this.sDeleteAfter=iValueInMins+"";
				}
				catch(NumberFormatException | StringIndexOutOfBoundsException nfex)
				{
					ResourceManager rm=StaticFuncs.getResources(getClass(),getLocale());
					ValidateException e=new ValidateException();
					e.setTagClass("CompletionNoticeTag");
					e.setDescription(rm.getString(10));
					throw e;
				}
			}
		}
		else
			this.sDeleteAfter=null;
	}

	/* Tag implementation */
	public int doStartTag() throws JspException
	{
		// check if the parent is a successful or an unsuccessful tag
		Tag pTag=getParent();
		// Only these two parents decide which element names are written in constructElements.
		if(!(pTag instanceof SuccessfulTag || pTag instanceof UnsuccessfulTag))
		{
			ValidateException e=new ValidateException();
			e.setTagClass("CompletionNoticeTag");
			e.setDescription(StaticFuncs.getResources(getClass(),getLocale()).getString(1));
			throw e;
		}
		
		constructElements();
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;
	}

	/* Internal implementation */
	protected final void constructElements() throws JspException
	{
		// An existing SetAttributes element takes precedence; User is the fallback, so the tag
		// works under both update and create requests.
		Element eParent=findElement("SetAttributes");
		if(eParent==null)
			eParent=findElement("User");

		if(eParent==null)
		{
			ValidateException e=new ValidateException();
			e.setTagClass("JobsTag");
			e.setDescription(StaticFuncs.getResources(getClass(),getLocale()).getString(0));
			throw e;
		}

		// The parent type picks the Success or Failure element names; an unset attribute writes no
		// element.
		if(getParent() instanceof SuccessfulTag)
		{
			if(sCreate!=null)
			{
				elem=createChildElement(eParent,"SendNoticeForSuccess");
				setElementBody(elem,sCreate);
			}

			if(sDeleteAfter!=null)
			{
				elem=createChildElement(eParent,"SuccessNoticeExpiration");
				setElementBody(elem,sDeleteAfter);
			}
		}
		else if(getParent() instanceof UnsuccessfulTag)
		{
			if(sCreate!=null)
			{
				elem=createChildElement(eParent,"SendNoticeForFailure");
				setElementBody(elem,sCreate);
			}

			if(sDeleteAfter!=null)
			{
				elem=createChildElement(eParent,"FailureNoticeExpiration");
				setElementBody(elem,sDeleteAfter);
			}
		}
	}

	public void release()
	{
		super.release();
		// Fields are cleared after super.release() so a pooled tag instance does not carry values
		// into its next use.
		sDeleteAfter=null;
		sCreate=null;
	}
}
