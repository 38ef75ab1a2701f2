/*
 * Chooses the element name from the action attribute, creates that element, and lets the body run.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

public class PrivilegeListTag extends TagBase
{

    public PrivilegeListTag()
    {
        sAction = null;
    }

    public final void setAction(String sAction)
    {
        this.sAction = sAction;
    }

    public int doStartTag()
        throws JspException
    {
        constructElements();
        return 2;
    }

    public int doEndTag()
        throws JspException
    {
        return 6;
    }

    protected final void constructElements()
    {
        // Add, Delete and Set map to the element names AddFileCreationPermissions,
        // RemoveFileCreationPermissions and SetFileCreationPermissions, ignoring case. Any other
        // action is used verbatim as the element name. The action must be set, because it is
        // dereferenced before any check and a null value throws NullPointerException.
        if(sAction.equalsIgnoreCase("Add"))
            createElementForTag("AddFileCreationPermissions");
        else
        if(sAction.equalsIgnoreCase("Delete"))
            createElementForTag("RemoveFileCreationPermissions");
        else
        if(sAction.equalsIgnoreCase("Set"))
            createElementForTag("SetFileCreationPermissions");
        else
            createElementForTag(sAction);
    }

    public void release()
    {
        super.release();
        sAction = null;
    }

    private transient String sAction;
}
