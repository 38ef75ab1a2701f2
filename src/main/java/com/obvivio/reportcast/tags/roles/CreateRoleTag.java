/*
 * Builds and submits one Administrate request that creates a role and then updates that role, both
 * inside a single Transaction. doStartTag builds the tree from the name and description attributes
 * and leaves elem on the UpdateRole operation. doEndTag adds the role name under UpdateRole,
 * submits the request, and on a fault stores the error object as the errorCreateRole page
 * attribute. The attributes must be set before doStartTag, because the tree is built there.
 */
package com.obvivio.reportcast.tags.roles;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class CreateRoleTag extends OutermostTag
{
	private transient String sName;
	private transient String sDescription;
  
  public final void setName( String name )
  {
    sName = name;
  }

  public final void setDescription( String desc )
  {
    sDescription = desc;
  }

  public CreateRoleTag()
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
	  // elem points at UpdateRole here, so this NameList/Name pair names the role that the second
	  // operation targets; sName is read again at end time.
	  setElementBody(createChildElement(createChildElement(elem, "NameList"), "Name"),
	                 sName);

    HttpResponse hr = submitRequest();
    // With no response, the page continues and no error attribute is set.
    if (hr == null)
      return EVAL_PAGE;

    processResponse(hr);
    if (didFaultOccur())
      pageContext.setAttribute("errorCreateRole", getErrorObject());
    
    return EVAL_PAGE;
  }
  
	public void constructElements() throws JspException
	{
		createRootElementForTag("Administrate");
		Element elTransaction = createChildElement(createChildElement(elem,
		                                                             "AdminOperation"),
		                                           "Transaction");
		Element elCreateRole = createChildElement(createChildElement(elTransaction,
		                                                             "TransactionOperation"),
		                                          "CreateRole");
		Element elRole = createChildElement(elCreateRole, "Role");
		// Name and Description are added only when their attributes were set; a Role with neither
		// is still sent.
		if (sName != null)
		  setElementBody(createChildElement(elRole, "Name"), sName);
		if (sDescription != null)
		  setElementBody(createChildElement(elRole, "Description"), sDescription);
	  setElementBody(createChildElement(elCreateRole, "IgnoreDup"), "false");
	  // Moves elem from the root to the UpdateRole operation so that doEndTag's additions go under
	  // it.
	  elem = createChildElement(createChildElement(elTransaction,
	                                               "TransactionOperation"),
	                            "UpdateRole");
	}

  /**
   * Used for testing component outside of JSP environment
   */
	public static void main( String[] args ) throws Exception
	{
		// Only builds the request tree; doEndTag is never called, so nothing is submitted.
		CreateRoleTag theTag = new CreateRoleTag();
		theTag.doStartTag();
	}
	
  /**
   * Clears the attributes so that a reused handler instance does not carry the previous role's
   * values.
   */
  public void release()
  {
    super.release();
    sName = null;
    sDescription = null;
  }

}  // End CreateRoleTag.java
