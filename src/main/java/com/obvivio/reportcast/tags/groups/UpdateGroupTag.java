/*
 * Builds and sends an Administrate/AdminOperation/UpdateGroup request that can rename a group,
 * change its description and identify it by id. constructElements runs in doStartTag, before the
 * buffered body, and leaves elem pointing at the UpdateGroup element. doEndTag looks that element
 * up again, puts its children into a fixed order, submits the request and stores any fault as
 * errorUpdateGroup in page scope.
 */
package com.obvivio.reportcast.tags.groups;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
 *
 *     UpdateGroupTag implements the dynamic updateGroup action. <p>
 *     It writes &lt;Administrate&gt;&lt;AdminOperation&gt;<p>
 *     &lt;UpdateGroup&gt; <p>
 *     ------------------- <p>
 *      (&lt;SetAttributes&gt; <p>
 *        (&lt;Name&gt;...&lt;/Name&gt;) <p>
 *        (&lt;Description&gt;...&lt;/Description&gt;) <p>
 *       &lt;/SetAttributes&gt;) <p>
 *      (&lt;Id&gt;...&lt;/Id&gt;) <p>
 *      &lt;IgnoreDup&gt;...&lt;/IgnoreDup&gt; <p>
 *     &lt;/UpdateGroup&gt; <p>
 *     &lt;/AdminOperation&gt;&lt;/Administrate&gt; <p>
 *     <p>
 *     for name and description. <p>
 *     Then it submits the request to the server and creates <hr />
 *     scripting variable errorUpdateGroup within pagecontext. <p>
 */
public class UpdateGroupTag extends OutermostTag {

    // attributes
    private transient String sName = null; // optional
    private transient String sDescription = null; // optional, will only be set if not null
    /**
     * Written as an Id element only when it has non-blank text; the untrimmed value is what goes
     * into the element.
     */
    private transient String sGroupId = null; // optional

    /**
     * SETTER for name attribute
     */
    public void setName( String sName ) {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        // MessageFormat fills the message with the given name, printing null when none was passed.
        StaticFuncs.dbgln( MessageFormat.format(lang.getString(16), sName) );
        this.sName = sName;
    }

    /**
     * SETTER for description attribute
     */
    public void setDescription( String sDescription ) {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( MessageFormat.format(lang.getString(17), sDescription) );
        this.sDescription = sDescription;
    }

    /**
     * SETTER for ID attribute
     */
    public final void setGroupID( String sGroupId ) {
        this.sGroupId = sGroupId;
    }

    // ------------------------------------------------------------------------

    public int doStartTag() throws JspException {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( lang.getString(24) );
        constructElements();
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( lang.getString(23) );
        Element etmp = findElement( "UpdateGroup" );
        // The list gives the order the UpdateGroup children are to follow, with SetAttributes
        // first and IgnoreDup last.
        String[] saXmlOrder = new String[] { "SetAttributes", "RemoveUsersByName", "RemoveUsersById",
            "AddUsersByName", "AddUsersById", "SetUsersByName", "SetUsersById",
            "Search", "IdList", "NameList", "Id", "Name", "IgnoreMissing", "IgnoreDup" };
        StaticFuncs.rearrangeXmlElements( etmp, saXmlOrder );
        debugXML();
        HttpResponse response = submitRequest();
        // A null response skips parsing, so errorUpdateGroup is left unset.
        if( response == null ) return Tag.EVAL_PAGE;
        processResponse( response );
        if( didFaultOccur() )
            pageContext.setAttribute( "errorUpdateGroup", getErrorObject() );
        return Tag.EVAL_PAGE;
    }

    public void constructElements() throws ValidateException {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( lang.getString(21) );
        createRootElementForTag( "Administrate" );
        Element etmpAO = createChildElement( elem, "AdminOperation" );
        // From here elem is the UpdateGroup element, so elements added through elem land inside
        // it.
        elem = createChildElement( etmpAO, "UpdateGroup" );
        // SetAttributes appears whenever either value is non-null, but Name inside it needs a
        // non-empty string while Description is written even when empty. Name "" with description
        // null yields a SetAttributes with no children; name null with description "" yields one
        // holding a Description with no text.
        if( sName != null || sDescription != null ) {
            Element etmpSA = createChildElement( elem, "SetAttributes" );
            if( sName != null && sName.length() != 0 ) {
                Element etmp = createChildElement( etmpSA, "Name" );
                setElementBody( etmp, sName );
            }
            if( sDescription != null ) {
                Element etmp = createChildElement( etmpSA, "Description" );
                setElementBody( etmp, sDescription );
            }
        }
        if( sGroupId != null && sGroupId.trim().length() != 0 ) {
            Element etmp = createChildElement( elem, "Id" );
            setElementBody( etmp, sGroupId );
        }
        // IgnoreDup is sent as false on every request; no attribute of this tag changes it.
        Element etmp = createChildElement( elem, "IgnoreDup" );
        setElementBody( etmp, "false" );
    }

    public void release() {
        // Resets all three attributes after the superclass release so no value from one use
        // reaches the next.
        super.release();
        sName = null;
        sDescription = null;
        sGroupId = null;
    }
}
