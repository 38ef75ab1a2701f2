package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Sends an UpdateSystemInformation command that sets a new system password.
 *
 * <br><b>Input Attributes</b>
 * <ul><li> NewPassword -> String -> The new system password, which must be given </li></ul>
 * <br><b>Resulting Output</b><br>
 * <ul><li> errorUpdateSystemPassword is set when the request fails </li></ul>
 */
public class UpdateSystemPasswordTag extends OutermostTag {
	

	private transient String sNewPassword = null;

	public final void setNewPassword(String password) {
		sNewPassword = password;
	}

	public int doStartTag() throws JspException
	{
		// validate input attributes.

		if(sNewPassword == null) {
			ValidateException ve = new ValidateException();
			ve.setTagClass("UpdateSystemPassword");
			ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(),getLocale()).getString(13), new Object[] {"NewPassword"}));
			throw ve;
		}

		constructElements();

		return 2;		 	
	}

	public int doEndTag() throws JspException {
		HttpResponse reply = submitRequest ();
		if( reply == null )
			return EVAL_PAGE;
			
		processResponse(reply);
		
		// We round up and put the error in our scope.
		if(didFaultOccur()) {
			pageContext.setAttribute("errorUpdateSystemPassword", eo);
		}
	
		return EVAL_PAGE;
	}
	
	protected void constructElements() throws JspException {
			// build the body of Update System Information command

			createRootElementForTag("UpdateSystemInformation");
			Element usp = createChildElement(elem,"UpdateSystemPassword");
			Element encryptedPassword = createChildElement(usp,"NewSystemPassword");
			// The encryption level is a sibling of UpdateSystemPassword under the root, not a
			// child of it.
			Element encryptLevel = createChildElement(elem,"SystemPasswordEncryptLevel");
			setElementBody (encryptLevel,"1");
			try
			{
				// If encryption throws, the error is logged and the tag fails, so no request is
				// sent.
				setElementBody(encryptedPassword,StaticFuncs.getEncryptedUTF8PWD(sNewPassword));	
			}catch(Exception e)
			{
				StaticFuncs.error(getClass().getName(), e.toString(), e);
				throw new JspException(e.toString());
			}
		
	}

	public void release( )
	{
		super.release( );
		sNewPassword = null;
	}
}
