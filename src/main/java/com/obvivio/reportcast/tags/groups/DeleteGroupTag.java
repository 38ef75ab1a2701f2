/*
 * Sends an Administrate/AdminOperation/DeleteGroup request that names one group by id or by name.
 * doStartTag writes the request skeleton before the body is buffered. doEndTag reorders the
 * DeleteGroup children, submits the request and, on a fault, stores the error as errorDeleteGroup
 * in page scope.
 */
package com.obvivio.reportcast.tags.groups;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
 *
 *     DeleteGroupTag implements the dynamic deleteGroup action. <p>
 */
public class DeleteGroupTag extends OutermostTag {

    // attributes
    private transient String sGroupName = null;
    /**
     * Takes precedence over sGroupName when both are non-empty.
     */
    private transient String sGroupId = null;

    /**
     * SETTER for name attribute
     */
    public void setName( String sGroupName ) {
        StaticFuncs.dbgln( "DeleteGroupTag...setting the group name to: " + sGroupName );
        this.sGroupName = sGroupName;
    }

    /**
     * SETTER for groupID attribute
     */
    public void setGroupID( String sGroupId ) {
        StaticFuncs.dbgln( "UpdateGroupTag...setting the group id to: " + sGroupId );
        this.sGroupId = sGroupId;
    }

    // ------------------------------------------------------------------------

    public int doStartTag() throws JspException {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( lang.getString(8) );
        constructElements();
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( lang.getString(7) );
        // The reorder runs over the children of elem, which constructElements left pointing at the
        // DeleteGroup element rather than the root.
        String[] saXmlOrder = new String[] { "Search", "IdList", "NameList", "Id", "Name", "IgnoreMissing" };
        StaticFuncs.rearrangeXmlElements( elem, saXmlOrder );
        debugXML();
        HttpResponse response = submitRequest();
        // With no response there is nothing to parse, so errorDeleteGroup stays unset and the page
        // simply continues.
        if( response == null ) return Tag.EVAL_PAGE;
        processResponse( response );
        if( didFaultOccur() )
            pageContext.setAttribute( "errorDeleteGroup", getErrorObject() );
        return Tag.EVAL_PAGE;
    }

    public void constructElements() throws ValidateException {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( lang.getString(6) );
        createRootElementForTag( "Administrate" );
        Element etmpAO = createChildElement( elem, "AdminOperation" );
        // elem is replaced by the DeleteGroup element, so the reorder in doEndTag acts on its
        // children instead of the root's.
        elem = createChildElement( etmpAO, "DeleteGroup" );
        // Id wins: with sGroupId "7" and sGroupName "sales" only an Id element holding 7 is
        // written. If both are null or empty, DeleteGroup gets no child here.
        if( (sGroupId != null) && sGroupId.length() != 0 ) {
            Element etmp = createChildElement( elem, "Id" );
            setElementBody( etmp, sGroupId );
        } else if( (sGroupName != null) && sGroupName.length() != 0) {
            Element etmp = createChildElement( elem, "Name" );
            setElementBody( etmp, sGroupName );
        }
        StaticFuncs.dbgln( lang.getString(10) );
    }

    public void release() {
        // Clears both selectors after the superclass release so neither carries into the next use
        // of this handler.
        super.release();
        sGroupName = null;
        sGroupId = null;
    }
}
