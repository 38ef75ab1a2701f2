package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This class implements the body for JSP tag that is used to
 * "stop a particular Reportcast Engine Instance". The input to this tag is the name of the server.
 * Based on the parameters being supplied, this generates the XML and submits the request to the master
 * or current server.
 *
 * @see com.obvivio.reportcast.tags.cluster.StopServerTEI
 */
public class StopServerTag extends OutermostTag
{
	private transient String sName = null;
	/**
	 * Defaults to false, and the StopServerOnly element is sent only when it is true.
	 */
	private transient boolean bStopServerOnly = false;

	public final void setName(String s)
	{
		sName = s;
	}
	
	public final void setStopServerOnly(boolean b)
	{
		bStopServerOnly= b;
	}

	public int doStartTag() throws JspException
	{
		// object must contain name attribute
		// if not, generate and throw exception 
		
		if ((sName==null) || (sName.length()==0)) {
			ValidateException ve = new ValidateException();
			ve.setTagClass("StopServerTag");
			ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(),getLocale()).getString(13), new Object[] {"Name"}));
			throw ve;
		}	
		
		constructElements();

		// The literal 2 is not a named Tag constant; it is returned unchanged to the container.
		return 2;

	}
	
	
	public int doEndTag() throws JspException
	{
		// The request goes to the master or current server, not to the daemon.
		HttpResponse reply = submitRequestToMasterOrCurrentMDS();
		if( reply == null )
			return EVAL_PAGE;
			
		processResponse(reply);
		
		// We round up and put the error in our scope.
		if(didFaultOccur()) {
			pageContext.setAttribute("errorStopServer", eo);
		}
		
		return EVAL_PAGE;
	}
	
	
	protected void constructElements() throws JspException {
		// build the body of the StopServer command

		Element elemChild = null;

		createRootElementForTag("StopServer");
		
		//ServerName
		elemChild = createChildElement(elem,"ServerName");
		setElementBody (elemChild, sName);
		
		//StopServerOnly, sent only when set
		if(bStopServerOnly) {
			elemChild = createChildElement(elem,"StopServerOnly");
			setElementBody(elemChild,"true");
		}
	}
	
	
	public void release( )
	{
		super.release( );
		// bStopServerOnly is not reset here, so a reused instance keeps its last value.
		sName= null;
	}
}
