/*
 * Builds a "Permission" element naming a user, a role and/or a channel, plus an optional access
 * right. doStartTag checks that at least one identifying attribute was set. constructElements then
 * creates the element and adds its children, and the body is skipped.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

public class PrivilegeTag extends TagBase
{

    public PrivilegeTag()
    {
        sRoleID = null;
        sUserID = null;
        sUserName = null;
        sRoleName = null;
        sChannelName = null;
        sPermissions = null;
    }

    public final void setRoleID(String sRoleID)
    {
        this.sRoleID = sRoleID;
    }

    public final void setUserID(String sUserID)
    {
        this.sUserID = sUserID;
    }

    public final void setUserName(String sUserName)
    {
        this.sUserName = sUserName;
    }

    public final void setRoleName(String sRoleName)
    {
        this.sRoleName = sRoleName;
    }

    public final void setChannelName(String sChannelName)
    {
        this.sChannelName = sChannelName;
    }

    public final void setPermissions(String sPermissions)
    {
        this.sPermissions = sPermissions;
    }

    public int doStartTag()
        throws JspException
    {
        // Only null counts as missing here, so a blank user name passes this check even though
        // constructElements later skips it. Permissions alone do not satisfy the check. The
        // message is resource string 13 for the page locale.
        if(sUserID == null && sRoleID == null && sUserName == null && sRoleName == null && sChannelName == null)
        {
            ResourceManager rm = StaticFuncs.getResources(getClass(), getLocale());
            throw new JspException(rm.getString(13));
        } else
        {
            constructElements();
            return 0;
        }
    }

    public int doEndTag()
        throws JspException
    {
        return 6;
    }

    protected final void constructElements()
    {
        createElementForTag("Permission");
        Object o = null;
        // For the user, a non-null id wins over the name even if the id is empty; the name is
        // written only when it is non-blank. Roles follow the same rule, so user name "u1" with
        // role id "5" gives UserName=u1 and RoleId=5.
        if(sUserID != null)
            setElementBody(createChildElement(elem, "UserId"), sUserID);
        else
        if(sUserName != null && sUserName.trim().length() > 0)
            setElementBody(createChildElement(elem, "UserName"), sUserName);
        if(sRoleID != null)
            setElementBody(createChildElement(elem, "RoleId"), sRoleID);
        else
        if(sRoleName != null && sRoleName.trim().length() > 0)
            setElementBody(createChildElement(elem, "RoleName"), sRoleName);
        // Channel and access right do not depend on the choices above and are written whenever
        // they are not null.
        if(sChannelName != null)
            setElementBody(createChildElement(elem, "ChannelName"), sChannelName);
        if(sPermissions != null)
            setElementBody(createChildElement(elem, "AccessRight"), sPermissions);
    }

    public void release()
    {
        super.release();
        sRoleID = null;
        sUserID = null;
        sUserName = null;
        sRoleName = null;
        sChannelName = null;
        sPermissions = null;
    }

    private transient String sRoleID;
    private transient String sUserID;
    private transient String sUserName;
    private transient String sRoleName;
    private transient String sChannelName;
    private transient String sPermissions;
}
