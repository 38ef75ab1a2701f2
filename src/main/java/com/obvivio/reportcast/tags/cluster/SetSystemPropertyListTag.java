package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.w3c.dom.Element;

/**
 * Tag that sends one SetConfigurationList request for the System domain and object, naming the
 * list given by ListName. Errors are stored on the page, not thrown.
 */
public class SetSystemPropertyListTag extends OutermostTag
{
	//attributes		
	private transient String						sListName	= null;	//mandatory
	
	
	public SetSystemPropertyListTag()
	{
	}
	
	
	public final void setListName(String sListName)
	{
		this.sListName = sListName;
	}	
	
	
	public int doStartTag()throws JspException
	{
		//validate mandatory attributes
		if (sListName == null || sListName.length() == 0)
		{
			ValidateException e = new ValidateException();
			e.setTagClass("SetSystemPropertyListTag");
			e.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), "ListName"));
			throw e;
		}
			
		constructElements();
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	
	/**
	 * A null response ends the tag quietly; otherwise a fault is stored as
	 * "errorSetSystemPropertyList" and the page keeps running.
	 */
	public int doEndTag()throws JspException
	{
		//Set the values in the configuration now!
		HttpResponse response = submitRequest();
		if (response == null)
			return EVAL_PAGE;
		
		processResponse(response);
		
		//if some error occurred then simply store the error object and continue with rest of the functionality
		if (didFaultOccur())
		{
			pageContext.setAttribute("errorSetSystemPropertyList", eo);
		}
		
		return EVAL_PAGE;
	}
	
	
	/**
	 * Domain and Object both carry only the Type "System" and no Name.
	 */
	protected void constructElements()throws JspException
	{
		createRootElementForTag("SetConfigurationList");

		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		//System
		setElementBody(createChildElement(elemDomain, "Type"), "System");
		
		//Object
		Element elemObject = createChildElement(elem, "Object");
		//System
		setElementBody(createChildElement(elemObject, "Type"), "System");
		
		//List
		setElementBody(createChildElement(elem, "ListName"), sListName);
	}
	
	
	public void release()
	{
		//Always call the super
		super.release();
		
		//reset all the instance variables
		sListName = null;		
	}
}
