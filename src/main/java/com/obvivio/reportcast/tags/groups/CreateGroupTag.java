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
 *     CreateGroupTag implements the dynamic createGroup action. <p>
 *     It writes &lt;Administrate&gt;&lt;AdminOperation&gt;<p>
 *     &lt;CreateGroup&gt; <p>
 *     ------------------- <p>
 *      &lt;Group&gt; <p>
 *       &lt;Name&gt;...&lt;/Name&gt; <p>
 *       (&lt;Description&gt;...&lt;/Description&gt;) <p>
 *      &lt;/Group&gt; <p>
 *     &lt;IgnoreDup&gt;...&lt;/IgnoreDup&gt; <p>
 *     &lt;/CreateGroup&gt; <p>
 *     &lt;/AdminOperation&gt;&lt;/Administrate&gt; <p>
 *     <p>
 *     for name and description. <p>
 *     Then it submits the request to the server and creates <hr />
 *     scripting variable errorCreateGroup within pagecontext. <p>
 */
public class CreateGroupTag extends OutermostTag {

    // attributes
    private transient String sName = null; // required!
    private transient String sDescription = null; // optional

    /**
     * SETTER for name attribute
     */
    public final void setName( String sName ) {
        this.sName = sName;
    }

    /**
     * SETTER for description attribute
     */
    public final void setDescription( String sDescription ) {
        this.sDescription = sDescription;
    }

    // ------------------------------------------------------------------------

    public int doStartTag() throws JspException {
        constructElements();
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * A null response ends the tag quietly. Only a processed response can set errorCreateGroup.
     */
    public int doEndTag() throws JspException {
        HttpResponse response = submitRequest();
        if( response == null ) return Tag.EVAL_PAGE;
        processResponse( response );
        if( didFaultOccur() )
            pageContext.setAttribute( "errorCreateGroup", getErrorObject() );
        return Tag.EVAL_PAGE;
    }

    protected void constructElements() throws ValidateException {
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        // A null, empty or whitespace-only name fails before any XML is built, so no request is
        // sent for a nameless group.
        if( sName == null || sName.trim().length() == 0 ) {
            ValidateException vE = new ValidateException();
            vE.setTagClass( "CreateGroupTag" );
            vE.setDescription( lang.getString(2) );
            throw vE;
        }
        // createRootElementForTag sets elem. The chain below hangs off elem, so this call must
        // come first.
        createRootElementForTag( "Administrate" );
        Element childElem = createChildElement( elem, "AdminOperation" );
        Element thirdElem = createChildElement( childElem, "CreateGroup" );
        Element fourthElem = createChildElement( thirdElem, "Group" );
        Element etmp = createChildElement( fourthElem, "Name" );
        setElementBody( etmp, sName );
        // Description is left out when it is null. An empty string still writes an empty
        // Description element.
        if( sDescription != null ) {
            etmp = createChildElement( fourthElem, "Description" );
            setElementBody( etmp, sDescription );
        }
        // IgnoreDup is always false. It is a child of CreateGroup and a sibling of Group, not a
        // child of Group.
        etmp = createChildElement( thirdElem, "IgnoreDup" );
        setElementBody( etmp, "false" );
        StaticFuncs.dbgln( lang.getString(10) );
    }

    /**
     * Attributes are cleared so that a pooled handler instance does not carry a name into its next
     * use.
     */
    public void release() {
        super.release();
        sName = null;
        sDescription = null;
    }
}
