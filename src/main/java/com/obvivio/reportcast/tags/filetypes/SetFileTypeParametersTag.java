package com.obvivio.reportcast.tags.filetypes;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Sends an UpdateFileType request whose body holds the SetParameterDefinitions given by nested
 * tags.
 */
public class SetFileTypeParametersTag  extends OutermostTag{

    private transient String  sTypeName       = null;
    private transient Element eUpdate         = null;

    //=================================================================

    public final void setName( String s){ sTypeName = s; }

    //=================================================================

    public int doStartTag()
        throws JspException
    {
        constructElements();

        return EVAL_BODY_BUFFERED;

    } // doStartTag()


    //=================================================================


    public int doEndTag()
        throws JspException
    {
        // If the file type was set, it goes in the Name element.

        if( sTypeName != null)
        {
            // Name goes under UpdateFileType, not under SetParameterDefinitions, which is where
            // elem points after constructElements.
            Element eNew = createChildElement( eUpdate, "Name");
            setElementBody( eNew, sTypeName);
        }

        debugXML();
        // Format the request XML docment and submit the request.
        HttpResponse httpResp = submitRequest();
        // With no response no error attribute is set.
        if( httpResp == null) return EVAL_PAGE;

        // Set the returnStatus parameter.

        processResponse( httpResp );

        // If an error occurred, set the appropriate page context
        // attribute.

        if( didFaultOccur())
        {
            pageContext.setAttribute( "errorSetFileTypeParameters", getErrorObject());
        }

        return EVAL_PAGE;

    } // doEndTag()


    //======================================================================


    protected void constructElements()
        throws JspException
    {

        // Root element.

        createRootElementForTag( "Administrate");

        // Build the new element.

        Element eOp = createChildElement( elem, "AdminOperation");
        // eUpdate is kept because elem is moved below and Name has to be added here in doEndTag.
        eUpdate = createChildElement( eOp, "UpdateFileType");
        // elem is redirected so body tags add their elements inside SetParameterDefinitions.
        elem    = createChildElement( eUpdate, "SetParameterDefinitions");

    } // constructElements()

    //======================================================================

    public void release()
    {
        super.release();

        sTypeName = null;
        eUpdate   = null;

    } // release()

    //======================================================================

} // SetFileTypeParametersTag
