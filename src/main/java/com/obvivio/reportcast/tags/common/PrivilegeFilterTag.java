/*
 * Builds a "PrivilegeFilter" element holding at most one grantee child and an optional
 * AccessRights child. The setters only store strings; doStartTag creates the element and fills it,
 * and the body is skipped.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

public class PrivilegeFilterTag extends TagBase
{

    public PrivilegeFilterTag()
    {
        sUserName = null;
        sUserId = null;
        sRoleName = null;
        sRoleId = null;
        sPermissions = null;
    }

    public final void setUserName(String sUserName)
    {
        this.sUserName = sUserName;
    }

    public final void setUserID(String sUserId)
    {
        this.sUserId = sUserId;
    }

    public final void setRoleName(String sRoleName)
    {
        this.sRoleName = sRoleName;
    }

    public final void setRoleID(String sRoleId)
    {
        this.sRoleId = sRoleId;
    }

    public final void setPermissions(String sPermissions)
    {
        this.sPermissions = sPermissions;
    }

    public int doStartTag()
        throws JspException
    {
        createElementForTag("PrivilegeFilter");
        constructElements();
        // 0 is SKIP_BODY, so any tag body is ignored.
        return 0;
    }

    public int doEndTag()
        throws JspException
    {
        return 6;
    }

    protected final void constructElements()
    {
        Object o = null;
        // Only the first non-blank grantee is written, checked in the order user name, user id,
        // role name, role id. For example, with user name "  " and role id "7", only
        // GrantedRoleId=7 is added. If all four are blank, no grantee child is written.
        if(sUserName != null && sUserName.trim().length() != 0)
            setElementBody(createChildElement(elem, "GrantedUserName"), sUserName);
        else
        if(sUserId != null && sUserId.trim().length() != 0)
            setElementBody(createChildElement(elem, "GrantedUserId"), sUserId);
        else
        if(sRoleName != null && sRoleName.trim().length() != 0)
            setElementBody(createChildElement(elem, "GrantedRoleName"), sRoleName);
        else
        if(sRoleId != null && sRoleId.trim().length() != 0)
            setElementBody(createChildElement(elem, "GrantedRoleId"), sRoleId);
        // Permissions do not depend on the grantee choice and are written whenever they are not
        // null, even when empty. Values are written untrimmed.
        if(sPermissions != null)
            setElementBody(createChildElement(elem, "AccessRights"), sPermissions);
    }

    public void release()
    {
        super.release();
        sUserName = null;
        sUserId = null;
        sRoleName = null;
        sRoleId = null;
        sPermissions = null;
    }

    private transient String sUserName;
    private transient String sUserId;
    private transient String sRoleName;
    private transient String sRoleId;
    private transient String sPermissions;
}
