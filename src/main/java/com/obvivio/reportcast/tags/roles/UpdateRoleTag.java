package com.obvivio.reportcast.tags.roles;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * The <code>UpdateRoleTag</code> class is a tag handler for tag <code>${prefix}:updateRole</code>.
 * This a composite tag which performs multiple operations. Only the ones that have been set
 * with non-NULL values are actually submitted to the server.
 */
public class UpdateRoleTag extends OutermostTag {
    /**
     * Name of the Role to be updated.
     *
     * @serial
     */
    private transient String sName = null;

    /**
     * Description for the Role to be updated.
     *
     * @serial
     */
    private transient String sDescription = null;

    /**
     * Sets the name of the Role to be updated.
     *
     * @param   sName        name of the Role
     */
    public final void setName(String sName) {
        this.sName = sName;
    }

    /**
     * Sets the description of the Role to be updated.
     *
     * @param   sDescription        description
     */
    public final void setDescription(String sDescription) {
        this.sDescription = sDescription;
    }

    /**
     * Constructs the request elements for the update.
     *
     * @return                EVAL_BODY_BUFFERED
     *
     * @throws JspException
     *
     * @see #doEndTag
     */
    public int doStartTag() throws JspException {
        // Elements are built in doStartTag so nested tags can add their own children to the
        // UpdateRole element during the body.
        constructElements();
        return(EVAL_BODY_BUFFERED);
    }

    /**
     * Rearranges the setAttributes, idList, nameList
     * and other elements so they are in the appropriate
     * order for the request to parse successfully.
     * Invokes rearrangeXmlElements() to do this and
     * then submits the request.
     *
     * @see #doStartTag
     * @see com.obvivio.reportcast.utils.StaticFuncs
     *
     * @return EVAL_PAGE
     *
     * @throws JspException If any error occurs.
     */
    public int doEndTag() throws JspException {
        // Children of UpdateRole are reordered to this sequence because the request is only parsed
        // with its elements in this order; nested tags may have appended them in any order.
        String[] tagOrder = { "SetAttributes",
                              "DroppedFromUsersByName",
                              "RemoveChildRolesByName",
                              "RemoveParentRolesByName",
                              "DroppedFromUsersById",
                              "RemoveChildRoleById",
                              "RemoveParentRoleById",
                              "AssignedToUsersByName",
                              "AddChildRolesByName",
                              "AddParentRolesByName",
                              "AssignedToUsersById",
                              "AddChildRolesById",
                              "AddParentRoleById",
                              "SetBearingUsersByName",
                              "SetChildRolesByName",
                              "SetParentRolesByName",
                              "SetBearingUsersById",
                              "SetChildRolesById",
                              "SetParentRolesById",
                              "Search",
                              "IdList",
                              "NameList",
                              "Id",
                              "Name",
                              "IgnoreMissing",
                              "IgnoreDup",
        };

        // Relies on constructElements having created an UpdateRole element.
        StaticFuncs.rearrangeXmlElements(findElement("UpdateRole"), tagOrder);

        HttpResponse response = submitRequest();
        if (response == null)
            return(EVAL_PAGE);
        processResponse(response);
        if (didFaultOccur()) {
            pageContext.setAttribute("errorUpdateRole",
                                     getErrorObject());
        }
        return(EVAL_PAGE);
    }

    /**
     * Constructs elements for UPDATERole operation
     * @throws JspException
     */
    public void constructElements() throws JspException {
        // The root is Administrate, and elem is then repointed to UpdateRole so nested tags append
        // to the operation rather than the root.
        createRootElementForTag("Administrate");
        Element operTag = createChildElement(elem, "AdminOperation");
        Object obj = null;
        elem = createChildElement(operTag, "UpdateRole");
        Element setAttrTag = createChildElement(elem, "SetAttributes");
        // Unset attributes are left out of SetAttributes, so only the given fields are changed;
        // SetAttributes itself is always sent, even if empty.
        if (sName != null)
            setElementBody(createChildElement(setAttrTag, "Name"), sName);
        if (sDescription != null)
            setElementBody(createChildElement(setAttrTag, "Description"), sDescription);
        setElementBody(createChildElement(elem, "IgnoreDup"), "false");
    }

    public static void main(String[] parm) throws Exception {
        UpdateRoleTag t = new UpdateRoleTag();
        t.setName("SampleRole");
        t.doStartTag();
        StaticFuncs.dbgln("Updated update tag");
    }

    /**
     * Resets the overhead data before it can be
     * used to handle another (or same) request.
     *
     * @see     #doEndTag
     * @see     #processResponse
     */
    public void release() {
        super.release();
        sName = null;
        sDescription = null;
    }
}
