package com.obvivio.reportcast.tags.filetypes;

import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Reuses the CreateFileTypeTag attributes, builds an UpdateFileType request for them, and adds a
 * new name.
 */
public class UpdateFileTypeTag extends CreateFileTypeTag{

    private transient String sNewName = null;

    //=================================================================

    //   o All of the parameters contained in CreateFileTypeTag,
    //     plus 
    //
    //   o New name

    //=================================================================


    public final void setNewName( String s){ sNewName = s; }

    //=================================================================

    public int doStartTag()
        throws JspException
    {
        constructElements();
        return EVAL_BODY_BUFFERED;
    }


    //==================================================================


    public int doEndTag()
        throws JspException
    {
        // Rearrange the order of the elements within the document.
        // The server wants to see the document ordering like this:
        //
        //  <SetAttributes>
        //  <SetParameterDefinitions>
        //  <SetWindowsIcon>
        //  <SetLargeWebIcon>
        //  <SetSmallWebIcon>
        //  <NameList>
        //  <Name>
        //  <IgnoreMissing>
        //  <IgnoreDup>

        Element eUp = this.findElement( "UpdateFileType");
        // Elements were appended in build order, and nested body tags may add more, so they are
        // reordered into the order listed above.
        String order[] = {
            "SetAttributes", "SetParameterDefinitions", "SetWindowsIcon",
                "SetLargeWebIcon", "SetSmallWebIcon", "NameList",
                "Name", "IgnoreMissing", "IgnoreDup" };

        StaticFuncs.rearrangeXmlElements( eUp, order );

        // Submit the request

        HttpResponse httpResp = submitRequest();
        if( httpResp == null) return EVAL_PAGE;

        processResponse( httpResp );

        // If an error occurred, set the appropriate page context
        // attribute.

        if( didFaultOccur())
        {
            pageContext.setAttribute( "errorUpdateFileType", getErrorObject());
        }
        else {
          // The cached file type list is refreshed only after a successful update, so later
          // lookups see the change.
          IPortalFileTypeManager.instance().forceRefresh(this.getLocale(), this.getServerURL(), this.getVolume(), this.getAuthID());
        }

        return EVAL_PAGE;

    } // doEndTag()


    //==================================================================


    public void constructElements()
        throws JspException
    {
        // Root element.

        createRootElementForTag( "Administrate");

        // Build the new element.

        Element eOp = createChildElement( elem, "AdminOperation");
        
        // Here is the <UpdateFileType> element.
        
        Element eUp = createChildElement( eOp, "UpdateFileType");

        // Here is the <SetAttributes> element in <UpdateFileType>
        
        Element eSt = createChildElement( eUp, "SetAttributes");

        // Parse the parameters and create child elements.

        String vals[] =
        {
            sNewName, 
            this.sExecutable,
            this.sIsPrintable,          
            this.sOutputType, 
            this.sExtension, 
            this.sShortDescription,
            this.sLongDescription, 
            this.sSmallImageURL,
            this.sLargeImageURL,
            this.sUsesWebServerFileSystem,         
            this.sDriverName, 
            this.sMutexClass, 
            this.sContentType,
            this.bEnableAutoParamCollection + ""
        };

        // Must stay index-aligned with vals; sNewName is sent as the Name inside SetAttributes.
        String names[] =
        {
            "Name",                                 
            "IsExecutable", 
            "IsPrintable",       
            "OutputType",                        
            "LocalExtension",                     
            "ShortDescription",         
            "LongDescription",      
            "SmallImageURL",        
            "LargeImageURL",       
            "ExportBeforeViewing",
            "DriverName",          
            "MutexClass",          
            "ContentType",
            "EnableAutoParamCollection"
        };

        for( int i = 0; i < vals.length; i++)
        {
            Element eNew;

            // Null values are left out so the server keeps the current setting for that attribute.
            if( vals[i] != null)
            {
                eNew = this.createChildElement( eSt, names[i]);
                setElementBody( eNew, vals[i].toString());
            }
        }
        // The following elements are required
        // Only one file type can be changed at a time.

        Element eNew = createChildElement( eUp, "Name");
        // This outer Name chooses which file type to change; the Name inside SetAttributes renames
        // it.
        setElementBody( eNew, sName);

        eNew = createChildElement( eUp, "IgnoreMissing");
        setElementBody( eNew, "false");

        eNew = createChildElement( eUp, "IgnoreDup");
        setElementBody( eNew, "false");

    } // constructElements()

} // UpdateFileTypeTag
