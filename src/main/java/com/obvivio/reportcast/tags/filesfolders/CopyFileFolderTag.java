package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * The {@code CopyFileFolderTag} custom JSP tag allows you to
 * copy a file or folder to a target path.
 *
 */
public class CopyFileFolderTag extends OutermostTag {

    /** Replace an existing file instead of creating a new version. */
    private transient Boolean   bReplaceExisting   = null;

    /** Number of versions to save. E.g. Save last 5 versions of files. */
    private transient Integer   iMaxVersion        = null;

    /** Stores the supplied target path for later use. */
    private transient String    sTargetPath        = null;

    /** Working Folder ID. */
    private transient String    sWorkingFolderId   = null;

    /** Working Folder Name. */
    private transient String    sWorkingFolderName = null;



    /** The new name of the file if it is to be renamed before copy
     *  operation */
    private transient String    sNewName           = null;

    /** Set to true if the file name should also be appended */
    private transient Boolean   bAppendFileName    = null;

    /** Set to true to copy only the latest file version */
    private transient Boolean   bLatestVersionOnly = null;


    /**
     * Create a new version if a file already exists.
     * @param replaceExisting If {@code true} then a new version will be
     *      created if there is already a file with that name in the folder.
     *      If {@code false}, the existing file is replaced.
     */
    public void setCreateNewVersion(String replaceExisting) {
        // The attribute is the inverse of ReplaceExisting, so createNewVersion="true" stores
        // false; any value other than true or false leaves the field unset.
        if ((replaceExisting != null) && (replaceExisting.equalsIgnoreCase("true")) ) {
            bReplaceExisting = new Boolean("false");
        } else if ((replaceExisting!= null) && (replaceExisting.equalsIgnoreCase("false")) ){
            bReplaceExisting = new Boolean("true");
        }
    }  // of setCreateNewVersion





    /**
     * Number of most recent file versions to save.
     * @param maxVersions The maximum number of file versions to save
     */
    public void setMaxVersions(String maxVersions) throws JspException {
        if (maxVersions != null && maxVersions.trim().length() != 0) {
            try {
                // Negative or zero values are passed through unchanged; only text that is not an
                // integer is rejected.
                iMaxVersion = new Integer(maxVersions);  // parsing for int
            } catch (NumberFormatException f) {
                ValidateException ve = new ValidateException();
                ve.setTagClass("CopyFileFolderTag");
                ve.setDescription("Attribute: maxVersions. Expected Value: " +
                     "an integer. Actual Value: " + maxVersions);
                ve.setOperation("CopyFile");

                throw ve;
            }  // of try..catch block
        }  // of if
    }  // of setMaxVersions






    /**
     * Set the target path of the copy.
     * @param targetPath The path to copy the file to.
     */
    public final void setTargetPath(String targetPath) {
        this.sTargetPath = targetPath;
    }

    /**
     * Set the Working Folder ID field.
     * @param workingFolderID The ID of the working folder
     */
    public final void setWorkingFolderID(String workingFolderID) {
        this.sWorkingFolderId = workingFolderID;
    } // setWorkingFolderID()


    /**
     * Set the Working Folder Name field.
     * @param workingFolderName The name of the working folder
     */
    public final void setWorkingFolderName(String workingFolderName) {
        this.sWorkingFolderName = workingFolderName;
    } // setWorkingFolderName()



    /**
     * The new name of the file if it is to be renamed before copy operation.
     * @param newName New file name.
     */
    public void setNewName(String newName) {
        if ((newName != null) && (newName.trim().length() != 0)) {
            this.sNewName = newName;
        }
    }


    /**
     * Set to true if the file name should be appended
     * @param bAppendFileName Append the file name
     */
    public void setAppendFileName(String bAppendFileName) {
        // Null or any text other than "true" gives false, which stops the new name being appended
        // to the target.
        this.bAppendFileName = new Boolean(bAppendFileName);
    }


    /**
     * Set to true to copy the latest file version from the archive
     * @param bLatestVersionOnly Copy the latest version from the archive
     */
    public void setLatestVersionOnly(String bLatestVersionOnly) {
        if (bLatestVersionOnly != null) {
            this.bLatestVersionOnly = new Boolean(bLatestVersionOnly);
        }
    }


    /**
     * Method to process the start of the tag.
     *
     * @return <code>2</code> to evaluate the body
     * @throws JspException JSP exception (checked by API)
     */
    @Override
    public int doStartTag() throws JspException {

        // Only null is rejected here; an empty target path still passes.
        if (sTargetPath == null) {
            ValidateException ve = new ValidateException();
            ve.setDescription("The attribute \"targetPath\" cannnot be null or empty.");
            ve.setTagClass("CopyFileFolderTag");
            ve.setOperation("CopyFile");
            throw ve;
        }  // of if target path null or empty

        // Create this tag as the root node of the XML request
        createRootElementForTag("Administrate");
        // Create the requestXML tree main elements
        elem = createChildElement(elem, "AdminOperation");
        // elem now points at CopyFile, so constructElements and doEndTag add their children under
        // that element.
        elem = createChildElement(elem, "CopyFile");

        // Add the children tags
        constructElements();

        // The literal 2 is returned so the body, which may add more elements to CopyFile, is
        // evaluated.
        return 2;
    }  // doStartTag()


    /**
     * Method to process the end of the tag.
     * @return <code>EVAL_PAGE</code>
     * @throws JspException JSP exception (checked by API)
     */
    @Override
    public int doEndTag() throws JspException {

        // These elements are added in doEndTag, after any body content, so they follow whatever
        // nested tags created.
        if (bReplaceExisting != null) {
            Element el = createChildElement(elem, "ReplaceExisting");
            setElementBody(el, bReplaceExisting.toString());
        } //of setting ReplaceExisting value

        if (iMaxVersion != null) {
            Element el = createChildElement(elem, "MaxVersions");
            setElementBody(el, iMaxVersion.toString());
        }

        if (bLatestVersionOnly != null) {
            setElementBody(createChildElement(elem,
                               "LatestVersionOnly"), bLatestVersionOnly.toString());
        }

        // Here, we have finished gathering all of the inputs and so we're
        // ready to actually perform the action.
        HttpResponse httpResponse = submitRequest();

        // Make sure connection didn't go wrong.
        // (Only continue if there is no fault during connection setup.)
        if (httpResponse == null) {
            // A null response means the request could not be sent, and no error variable is set
            // here.
            return EVAL_PAGE;
        } // of
        // Make a check for errors based on the HTTP response
        processResponse(httpResponse);

        if (didFaultOccur()) {
            // The variable is only set on a fault, so the page sees the errorCopyFileFolder
            // variable from the TEI only on failure.
            pageContext.setAttribute("errorCopyFileFolder", eo);
        }
        return EVAL_PAGE;
    } // doEndTag()


    /**
     * Construct the element for the copy file tag to produce.
     */
    @Override
    protected final void constructElements() {
        Object nullObj = null;

        // By default the new name is appended to the target path; setting
        // appendFileName to false sends the target path unchanged.
        String sAppendName = "";
        // For example, a target of "/a" with new name "b" gives "/a/b", while "/a/" gives "/a/b"
        // without a doubled slash.
        if (sNewName != null) {
            // Append a slash if there isn't one present
            if (sTargetPath.endsWith("/") || sTargetPath.endsWith("\\")) {
                sAppendName = "";
            } else {
                sAppendName = "/";
            }
            sAppendName = sAppendName + sNewName;
        }

        Element el = createChildElement(elem, "Target");
        // Only an explicit false skips the append; an unset flag still appends the new name.
        if ((bAppendFileName != null) && (bAppendFileName == false)) {
            setElementBody(el, sTargetPath);
        } else {
            setElementBody(el, sTargetPath + sAppendName);
        }

        // The ID takes precedence; the folder name is sent only when no ID was given.
        if (sWorkingFolderId != null) {
            setElementBody(createChildElement(elem,
                               "WorkingFolderId"), sWorkingFolderId);
        } else if (sWorkingFolderName != null) {
            setElementBody(createChildElement(elem,
                               "WorkingFolderName"), sWorkingFolderName);
        }
    }  // constructElements()


    /**
     * Release all low-level variables.
     */
    @Override
    public void release() {
        super.release();

        // Reset the class state in preparation for pooling
        bReplaceExisting   = null;
        iMaxVersion        = null;

        // Stores the supplied target path for later use.
        sTargetPath        = null;

        // Working folder ID and name
        sWorkingFolderId   = null;
        sWorkingFolderName = null;

        // The new name of the file if it is to be renamed
        sNewName        = null;
        bAppendFileName = null;
        // Copy only the latest version
        bLatestVersionOnly = null;
    }  // release()
}  // class CopyFileFolderTag
