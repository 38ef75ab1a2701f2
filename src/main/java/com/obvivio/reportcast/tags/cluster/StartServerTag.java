package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Tag that starts the server given by Name with the startup action "JoinCluster".
 */
public class StartServerTag extends OutermostTag
{
	//attributes		
	private transient String 		sName = null;	//mandatory
	
	public StartServerTag()
	{
	}
	
	
	public final void setName(String sName)
	{
		this.sName = sName;
	}

	public int doStartTag()throws JspException
	{
		//validate mandatory attributes
		if (sName == null || sName.length() == 0)
		{
			ValidateException e = new ValidateException();
			e.setTagClass("StartServerTag");
			e.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), "Name"));
			throw e;
		}
			
		constructElements();
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	
	/**
	 * A fault is stored as "errorStartServer" and not thrown, so the page keeps rendering.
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
			pageContext.setAttribute("errorStartServer", eo);
		}
		return EVAL_PAGE;
	}
	
	
	protected void constructElements()throws JspException
	{
		createRootElementForTag("StartServer");
		//ClusterServerStartupAction
		setElementBody(createChildElement(elem, "ClusterServerStartupAction"), "JoinCluster");
		//ServerName
		setElementBody(createChildElement(elem, "ServerName"), sName);
	}
	
	
	public void release()
	{
		//Always call the super
		super.release();
		
		//reset all the instance variables
		sName = null;		
	}
}
