package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This class implements the body for JSP tag that is used to "stop all the 'cluster instances' managed by the Daemon".
 * Based on the parameters being supplied, this generates the XML and submits the request 
 * to the Cluster Daemon.
 */
public class StopSystemTag extends OutermostTag {
	
	private transient String sSystemPassword = null;
	private transient String sMasterName = null;

	/**
	 * Setter for property masterName.
	 * @param masterName New value of property masterName.
	 */
	public final void setMasterName(String masterName) {
		sMasterName = masterName;
	}

	/**
	 * Setter for property sSystemPassword.
	 * @param password New value of property sSystemPassword.
	 */
	public final void setSystemPassword(String password) {
		sSystemPassword = password;
	}

	/**
	 * No attribute is required; a missing password is sent as the encrypted empty string.
	 */
	public int doStartTag() throws JspException
	{
		constructElements();

		return 2;
	}
	
	
	public int doEndTag() throws JspException
	{
		HttpResponse reply = submitRequestToDaemon();
		if( reply == null )
			return EVAL_PAGE;
			
		processResponse(reply);
		
		// We round up and put the error in our scope.
		if(didFaultOccur()) {
			pageContext.setAttribute("errorStopSystem", eo);
		}
		
		return EVAL_PAGE;
	}
	
	
	protected void constructElements() throws JspException
	{
		// build the body of the StopServer command
		createRootElementForTag("StopServer");
		
		if( sSystemPassword == null)
			sSystemPassword = "";
		
		Element encryptedPassword = createChildElement(elem,"SystemPassword");
		Element encryptLevel = createChildElement(elem,"SystemPasswordEncryptLevel");
		setElementBody (encryptLevel,"1");
		try
		{
			setElementBody(encryptedPassword,StaticFuncs.getEncryptedUTF8PWD(sSystemPassword));
		}catch(Exception e)
		{
			StaticFuncs.error(getClass().getName(), e.toString(), e);
			throw new JspException(e.toString());
		}
	}
	
		
	public void release( )
	{
		super.release( );
		// sSystemPassword is not cleared here, so a reused instance keeps the earlier password.
		sMasterName= null;
	}

}
