/*
 * A JSP tag that sends an update of a file type's icons as an XML request. The setters store the
 * type name and up to three raw icon byte arrays. doStartTag base64-encodes each icon and builds
 * an Administrate / AdminOperation / UpdateFileType element tree. doEndTag submits that tree and,
 * on a fault, places the error object in a page attribute. release clears every field so the
 * instance can be reused.
 */
package com.obvivio.reportcast.tags.filetypes;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class UploadIconsTag extends OutermostTag{

    /**
     * Raw icon bytes as handed to the setters, holding the caller's array itself; null until set.
     */
    private transient byte[] winIcon     = null;
    private transient byte[] largeWeb    = null;
    private transient byte[] smallWeb    = null;

    private transient String sFileType   = null;
    /**
     * Base64 text of each icon; stays null when the icon is null, empty or failed to encode, and a
     * null here leaves that icon's element out of the request.
     */
    private transient String encodedWinIcon   = null;
    private transient String encodedLargeWeb   = null;
    private transient String encodedSmallWeb   = null;

    //======================================================================

    //   o File Type            -> setFileType()
    //   o Windows Icon         -> setWindowsIcon()
    //   o Large Web Icon       -> setLargeWebIcon()
    //   o Small Web Icon       -> setSmallWebIcon()
    //        

    //======================================================================

    public final void setFileType( String s)           { sFileType = s; }
    public final void setWindowsIcon( byte[] bytes)    { winIcon = bytes; }
    public final void setLargeWebIcon( byte[] bytes)   { largeWeb = bytes; }
    public final void setSmallWebIcon( byte[] bytes)   { smallWeb = bytes; }

    //======================================================================

    public int doStartTag()
        throws JspException
    {
        // Must run before constructElements, which reads only the encoded fields, not the raw
        // bytes.
        encode();

        constructElements();

        // The tag body is never evaluated; all input comes through the setters.
        return SKIP_BODY;

    } // doStartTag()

    //======================================================================

    public int doEndTag()
        throws JspException
    {
        // Format the request XML docment and submit the request.

        HttpResponse httpResp = submitRequest();
        // With no response there is nothing to process, so no error attribute is set, yet the rest
        // of the page still runs.
        if( httpResp == null) return EVAL_PAGE;

        // Set the returnStatus parameter.

        processResponse( httpResp );

        // If an error occurred, set the appropriate page context
        // attribute.

        if( didFaultOccur())
        {
            // Two-argument setAttribute stores the error in page scope under this fixed name.
            pageContext.setAttribute( "errorUpdateFileType", getErrorObject());
        }

        return EVAL_PAGE;

    } // doEndTag()


    //======================================================================


    private void encode(){
        // Cleared first so text from an earlier call on this instance is not sent again when that
        // icon is now null or empty.
        encodedWinIcon   = null;
        encodedLargeWeb   = null;
        encodedSmallWeb   = null;
        // An empty array counts as absent; an IOException is only logged, so that icon is silently
        // omitted.
        if(winIcon!=null && winIcon.length!=0){
            try {
                encodedWinIcon = Base64Encode.encode(winIcon);
            }catch(IOException ioe){
                StaticFuncs.dbgln("UploadIconsTag : exception="+ioe);
            }
        }
        if(largeWeb!=null && largeWeb.length!=0){
            try {
                encodedLargeWeb = Base64Encode.encode(largeWeb);
            }catch(IOException ioe){
                StaticFuncs.dbgln("UploadIconsTag : exception="+ioe);
            }
        }
        if(smallWeb!=null && smallWeb.length!=0){
            try {
                encodedSmallWeb = Base64Encode.encode(smallWeb);
            }catch(IOException ioe){
                StaticFuncs.dbgln("UploadIconsTag : exception="+ioe);
            }
        }

    }

    /**
     * Each icon child carries its base64 text as element body; icons come first in the order
     * Windows, large web, small web, then the name.
     */
    protected void constructElements()
        throws JspException
    {
        // Root element.

        createRootElementForTag( "Administrate");

        // Build the new element.

        Element eOp = createChildElement( elem, "AdminOperation");
        Element eSet = createChildElement( eOp, "UpdateFileType");
        Element eNew = null;

        // Now process the icons.

        if(encodedWinIcon != null)
        {
            eNew = createChildElement( eSet, "SetWindowsIcon");
            // Marks the body as base64Binary for the receiving side's schema typing.
            eNew.setAttribute("xsd:type", "base64Binary");
            setElementBody( eNew, encodedWinIcon );
        }

        if(encodedLargeWeb != null)
        {
            eNew = createChildElement( eSet, "SetLargeWebIcon");
            eNew.setAttribute("xsd:type", "base64Binary");
            setElementBody( eNew, encodedLargeWeb );
        }

        if(encodedSmallWeb != null)
        {
            eNew = createChildElement( eSet, "SetSmallWebIcon");
            eNew.setAttribute("xsd:type", "base64Binary");
            setElementBody( eNew, encodedSmallWeb );
        }

        // Now add the name element at the end.

        if( sFileType != null)
        {
            // Without a type name, the request still goes out, but with no Name element.
            eNew = createChildElement( eSet,"Name");
            setElementBody( eNew, sFileType);
        }

    } // constructElements()

    //======================================================================

    public void release()
    {
        // The superclass is released first, then all seven fields are nulled.
        super.release();
        winIcon     = null;
        largeWeb    = null;
        smallWeb    = null;
        sFileType   = null;
        encodedWinIcon   = null;
        encodedLargeWeb   = null;
        encodedSmallWeb   = null;

    } // release()

    //======================================================================

} // UploadIconsTag
