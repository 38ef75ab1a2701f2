package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

/**
* Defines a list of privileges to be assigned to a group of users or a group 
* of privileges to be assigned to a user.
*/

public class PrivilegeTemplateListTag extends TagBase {

	private transient String sAction = null;
	
	/**
	 * sets the action
	 * Restriction: must be one among - Add/Remove/Set
	 * @param sAction
	 */
	public void setAction(String sAction) throws ValidateException 
	{
		// The action must not be null; a null value throws NullPointerException here rather than
		// ValidateException. The comparison ignores case, so "add" is accepted.
		if (!sAction.equalsIgnoreCase("Add") && !sAction.equalsIgnoreCase("Remove") && !sAction.equalsIgnoreCase("Set"))
		{
			ValidateException e = new ValidateException();
			e.setTagClass("PrivilegeTemplateList");
			e.setDescription("Invalid value for the attribute \"action\" :" + sAction + " Valid values are Add/Remove/Set");
			throw e;
		}
		this.sAction = sAction;
	}
	
	/**
	 * process the tag
	 */
	public int doStartTag() throws JspException {
		constructElements();
		// 2 is the value of EVAL_BODY_INCLUDE, so the body is processed with this tag's element
		// already in place as the parent.
		return 2;	
	}
	
	
	/**
	 * ends the tag
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	
	protected final void constructElements() {
		// If setAction was never called, sAction is null and this line throws
		// NullPointerException; there is no default action.
		if(sAction.equalsIgnoreCase("Add"))
		{
			this.createElementForTag("AddOutputFilePermissions");
		}
		else if(sAction.equalsIgnoreCase("Remove"))
		{
			this.createElementForTag("RemoveOutputFilePermissions");
		}
		else if(sAction.equalsIgnoreCase("Set"))
		{
			this.createElementForTag("SetOutputFilePermissions");
		}
	}
	
	
	public void release() {
			
		super.release();
		sAction = null;

	}
}
