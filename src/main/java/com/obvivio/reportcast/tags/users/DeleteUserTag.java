package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

/**
Delete the user whose details is specified.
<p>
This tag corresponds to the following acrs element:
<b>Administrate</b>
<p align=center><img src="doc-files/DeleteUserTag.gif">
@ar.common
@aribbon.jsptaglink
*/
public class DeleteUserTag extends OutermostTag
{
	// no attributes

	public DeleteUserTag()
	{
		super();
	}

	/* Tag implementation */
	public int doStartTag() throws JspException
	{
		constructElements();
		// The body is evaluated so nested tags can add to the DeleteUser element before doEndTag
		// submits.
		return EVAL_BODY_TAG;
	}

	public int doEndTag() throws JspException
	{
		// The request is sent only at the end tag; a null response skips error reporting.
		HttpResponse hrResponse = submitRequest();
		if(hrResponse == null)
			return EVAL_PAGE;
		
		processResponse(hrResponse);
		if(didFaultOccur())
			pageContext.setAttribute("errorDeleteUser",getErrorObject());
		return EVAL_PAGE;
	}

	/* Internal implementation */
	public void constructElements() throws JspException
	{
		// elem ends on DeleteUser, the element nested tags append to.
		createRootElementForTag("Administrate");
		elem=createChildElement(elem,"AdminOperation");
		elem=createChildElement(elem,"DeleteUser");
	}
	
	public static void main(String[] args) throws Exception
	{
		DeleteUserTag t=new DeleteUserTag();
		t.doStartTag();
		StaticFuncs.dbgln("deleted");
	}

	public void release()
	{
		super.release();
	}
}
