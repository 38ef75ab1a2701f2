/*
 * Builds an Administrate request with a single DeleteRole operation at doStartTag and submits it
 * at doEndTag. On a fault it stores the error object as the errorDeleteRole page attribute.
 */
package com.obvivio.reportcast.tags.roles;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

/**
 * Deletes a role.
 */
public class DeleteRoleTag extends OutermostTag
{
  /** Used for testing component outside of JSP environment */
	public static void main( String[] args ) throws Exception
	{
		// Only builds the request tree; doEndTag is not called, so no request is submitted before
		// the message prints.
		DeleteRoleTag theTag = new DeleteRoleTag();
		theTag.doStartTag();
		StaticFuncs.dbgln("deleted");
	}

  public DeleteRoleTag()
  {
    super();
  }

	public int doStartTag() throws JspException
	{
		constructElements();
	  return EVAL_BODY_BUFFERED;
	}

  public int doEndTag() throws JspException
  {
	  HttpResponse hr = submitRequest();
	  if (hr == null)
	  	return EVAL_PAGE;
	  
    processResponse(hr);
    if (didFaultOccur())
      pageContext.setAttribute("errorDeleteRole", getErrorObject());
	  
    return EVAL_PAGE;
  }
  
	public void constructElements() throws JspException
	{
		// Construct elements according to schema
		createRootElementForTag("Administrate");
		// Moves elem from the root to DeleteRole, so children added afterwards land inside that
		// operation.
		elem = createChildElement(createChildElement(elem,
		                                             "AdminOperation"),
		                          "DeleteRole");
	}
	
  public void release()
  {
    super.release();
  }

}  // End DeleteRoleTag.java
