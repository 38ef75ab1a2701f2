package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

/**
 * The {@code DeleteFileFolderTag} custom JSP tag deletes a file or folder
 * from the report server.
 *
 */
public class DeleteFileFolderTag extends OutermostTag {
    /** The working folders ID. */
    private transient String    sWorkingFolderId = null;

    /** Sets IgnoreMissing. */
    private transient Boolean   bIgnoreMissing   = null;

    /** The working folders name. */
    private transient String    sWorkingFolder   = null;

    /** Set to true for recursive. */
    private transient Boolean   bRecursive       = null;

    /** The ID of the file that is to be deleted. */
    private transient String    sId              = null;

    /** The name of the file that is to be deleted. */
    private transient String    sName            = null;


    /**
     * Set the WorkingFolderId field.
     * @param workingFolderID The ID of the working folder
     */
    public final void setWorkingFolderID(String workingFolderID) {
        this.sWorkingFolderId = workingFolderID;
    } // setWorkingFolderID()


    /**
     * Sets IgnoreMissing. If {@code true}, no error is generated if the
     * file to be deleted does not exist.
     * @param ignoreMissing ({@code true} if accepting that a file might be
     *      missing)
     */
    public void setIgnoreMissing(String ignoreMissing) {
        // Null or any text other than "true" gives false, so IgnoreMissing is always written once
        // this setter is called.
        this.bIgnoreMissing = new Boolean(ignoreMissing);
    }


    /**
     * Set the WorkingFolder field.
     * @param workingFolder The name of the working folder
     */
    public final void setWorkingFolder(String workingFolder) {
        this.sWorkingFolder = workingFolder;
    } // setWorkingFolder()


    /**
     * Set to true for recursive.
     * @param recursive Run the method recursively
     */
    public void setRecursive(String recursive) {
        if (recursive != null) {
            // Non-null text other than "true" gives false, and that false is still sent as
            // Recursive.
            this.bRecursive = new Boolean(recursive);
        }
    } // setRecurSive()


    /**
     * Set the Id field.
     * @param Id The ID of the file
     */
    public final void setFolderID(String Id) {
        this.sId = Id;
    } // setFolderID()


    /**
     * Set the Name field.
     * @param Name The name of the file.
     */
    public final void setName(String Name) {
        this.sName = Name;
    } // setName()


    /**
     * Method to process the start of the tag.
     *
     * @return <code>2</code> to evaluate the body
     * @throws JspException JSP exception (checked by API)
     */
    public int doStartTag() throws JspException {
        // Create this tag as the root node of the XML request
        createRootElementForTag("Administrate");

        // Create the requestXML tree main elements
        elem = createChildElement(elem, "AdminOperation");
        // elem points at DeleteFile, so constructElements and nested tags add children there.
        elem = createChildElement(elem, "DeleteFile");

        // Construct the complexType
        constructElements();

        // The literal 2 is returned so nested tags, for example one adding a Search, IdList or
        // NameList, can add elements.
        return 2;
    }  // doStartTag()


    /**
     * Method to process the end of the tag.
     * @return <code>EVAL_PAGE</code>
     * @throws JspException JSP exception (checked by API)
     */
    public int doEndTag() throws JspException {
        // Put the child elements, including those added by nested tags,
        // into the order the request expects.
        String[] elemNames = { "WorkingFolderName",
                               "WorkingFolderId",
                               "Recursive",
                               "Search",
                               "IdList",
                               "NameList",
                               "Id",
                               "Name",
                               "IgnoreMissing" };

        // Reordering is needed because attribute elements are added before the body runs, while
        // the body elements come after them. Search, IdList and NameList are placed between
        // Recursive and Id.
        StaticFuncs.rearrangeXmlElements(elem, elemNames);


        // Output the request XML for debugging
        debugXML();

        // Here, we have finished gathering all of the inputs and so we're
        // ready to actually perform the action.
        HttpResponse httpResponse = submitRequest();

        // Make sure connection didn't go wrong.
        // (Only continue if there is no fault during connection setup.)
        if (httpResponse == null) {
            pageContext.setAttribute("errorDeleteFileFolder", this.getErrorObject());
            return EVAL_PAGE;
        } // of
        // Make a check for errors based on the HTTP response
        processResponse(httpResponse);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorDeleteFileFolder", this.getErrorObject());
        }  // of if

        return EVAL_PAGE;
    }  // doEndTag()


    /**
     * Construct the element for this tag to produce.
     */
    protected final void constructElements() {
        Object nullObj = null;

        // Add an element for each attribute that was set.
        String[] elemNames = { "WorkingFolderName",
                               "WorkingFolderId",
                               "Recursive",
                               "Id",
                               "Name",
                               "IgnoreMissing" };

        // This array must match elemNames index for index; a mismatch would put values under the
        // wrong element names.
        Object[] elemVals = { this.sWorkingFolder,
                              this.sWorkingFolderId,
                              this.bRecursive,
                              this.sId,
                              this.sName,
                              this.bIgnoreMissing };


        for (int i = 0; i < elemVals.length; i++) {
            // Unset attributes are left out entirely rather than sent as empty elements.
            if (elemVals[i] != null) {
                setElementBody(createChildElement(elem,
                                   elemNames[i]), elemVals[i].toString());
            }   // of if value isn't null
        }  // of for loop
    }  // constructElements()


    /**
     * Release all low-level variables.
     */
    public void release() {
        super.release();

        // Reset class state
        sWorkingFolderId    = null;
        bIgnoreMissing      = null;
        sWorkingFolder      = null;
        bRecursive          = null;
        sId                 = null;
        sName               = null;
    }  // release()

}  // class DeleteFileFolderTag
