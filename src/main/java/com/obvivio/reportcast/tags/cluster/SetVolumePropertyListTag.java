/*
 * Sends one SetConfigurationList request for a named list on a named volume. doStartTag checks
 * that both names are present and builds the request. doEndTag submits the request and stores any
 * fault in a page attribute, so the page goes on in every case.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.w3c.dom.Element;

public class SetVolumePropertyListTag extends OutermostTag
{
	//attributes		
	private transient String 	sName   	= null;	//mandatory
	private transient String 	sListName 	= null; //mandatory
	
	public SetVolumePropertyListTag()
	{
	}
	
	
	public final void setName(String sName)
	{
		this.sName = sName;
	}


	public final void setListName(String sListName)
	{
		this.sListName = sListName;
	}	
	
	
	/**
	 * Name is checked before ListName, so when both are missing the message names only "Name".
	 */
	public int doStartTag()throws JspException
	{
		//validate mandatory attributes
		if (sName == null || sName.length() == 0)
		{
			ValidateException e = new ValidateException();
			e.setTagClass("SetVolumePropertyListTag");
			e.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), "Name"));
			throw e;
		}
		
		if (sListName == null || sListName.length() == 0)
		{
			ValidateException e = new ValidateException();
			e.setTagClass("SetVolumePropertyListTag");
			e.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), "ListName"));
			throw e;
		}		
			
		constructElements();
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	
	public int doEndTag()throws JspException
	{
		//Set the values in the configuration now!
		HttpResponse response = submitRequest();
		// A null response skips processing, so no error attribute is set by this tag.
		if (response == null)
			return EVAL_PAGE;
		
		processResponse(response);
		//if some error occurred then simply store the error object and continue with rest of the functionality
		if (didFaultOccur())
		{
			pageContext.setAttribute("errorSetVolumePropertyList", eo);
		}
		
		return EVAL_PAGE;
	}
	
	
	protected void constructElements()throws JspException
	{
		createRootElementForTag("SetConfigurationList");
		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		//Volume
		setElementBody(createChildElement(elemDomain, "Type"), "Volume");
		// The volume name is used both as the Domain Name and as the Object Name, because the list
		// belongs to the volume object itself.
		setElementBody(createChildElement(elemDomain, "Name"), sName);

		//Object
		Element elemObject = createChildElement(elem, "Object");
		//Volume
		setElementBody(createChildElement(elemObject, "Type"), "Volume");
		setElementBody(createChildElement(elemObject, "Name"), sName);
		
		//List
		setElementBody(createChildElement(elem, "ListName"), sListName);
	}
	
	
	/**
	 * Clears both names after super.release() so that a reused instance fails validation until
	 * they are set again.
	 */
	public void release()
	{
		//Always call the super
		super.release();
		
		//reset all the instance variables
		sName = null;
		sListName = null;		
	}
}
