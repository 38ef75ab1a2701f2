package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * This JspTag represents the JobProperties Tag
 */
public class JobPropertiesTag extends TagBase {
    /**
     * JSP tag that writes a SetAttributes element; bodies for unset fields are omitted.
     */
    private transient Integer iPriority;
    private transient String sResourceGroup;
    private transient String sJobName;
    private transient String sVersionName;
    private transient Boolean bRunLatest;
    private transient String sExecutableFile;
    private transient String sHeadline;
    private transient String sOutputFileName;
    private transient String sJobType;
    private transient Boolean bReplaceExisting;
    private transient Boolean bEmbedExec;

    /**
     * Sets the Job Name
     *
     * @param sJobName job name
     */
    public final void setJobName(String sJobName) {
        this.sJobName = sJobName;
    }

    /**
     * Sets whether the latest version of the executable file is run
     *
     * @param value A String representing a boolean value
     */
    public void setRunLatestVersion(String value) {
        // ignore this attribute is not specified in the tag.
        // It's an optional attribute
        if (null == value || (value.trim().length() == 0)) {
            return;
        }
        // Any non-blank text other than "true" in any case becomes false.
        this.bRunLatest = new Boolean(value);
    }

    /**
     * Sets the executable file name
     *
     * @param sExecutableFile Name of the file to be set as executable file
     */
    public void setExecutableFile(String sExecutableFile) {
        this.sExecutableFile = sExecutableFile;
    }

    /**
     * Sets the Output File Name field
     *
     * @param sOutputFileName A String specifying the Output File Name
     */
    public final void setOutputFileName(String sOutputFileName) {
        this.sOutputFileName = sOutputFileName;
    }

    /**
     * Sets the Headline field
     *
     * @param sHeadline A String specifying the headline field
     */
    public final void setHeadline(String sHeadline) {
        this.sHeadline = sHeadline;
    }

    /**
     * Sets the Resource Group field for this Job
     *
     * @param sResourceGroup String specifying the Resource Group field
     */
    public final void setResourceGroup(String sResourceGroup) {
        this.sResourceGroup = sResourceGroup;
    }

    /**
     * Sets the Priority level field for this Job
     *
     * @param value A string specifying an integer priority level
     */
    public void setPriority(String value) throws ValidateException {
        // Blank or missing priority leaves iPriority null so no Priority element is written.
        try {
            // It's an optional attribute
            if (null == value || ((value.trim().length()) == 0)) {
                return;
            }
            // Integer.parseInt does not trim, so surrounding spaces cause the validation error
            // below.
            this.iPriority = new Integer(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            ResourceManager m_resourcemanager = StaticFuncs.getResources(this.getClass(), getLocale());
            ValidateException vexp = new ValidateException();
            vexp.setTagClass("JobPropertiesTag");
            // Message text comes from resource entry 18 for the current locale.
            vexp.setDescription(m_resourcemanager.getString(18));
            throw vexp;
        }
    }

    /**
     * Sets the Job Type field
     *
     * @param sJobType : String specifying the Job Type field
     */
    public final void setJobType(String sJobType) {
        this.sJobType = sJobType;
    }

    /**
     * Returns EVAL_BODY_BUFFERED, after adding all elements and attributes
     */
    public int doStartTag() throws JspException {
        constructElements();
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * Returns EVAL_PAGE
     */
    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    /**
     * Constructs the actual tree structure and sets the corresponding element properties in that.
     */
    protected void constructElements() throws JspException {
        // Must run before the children below so elem is the SetAttributes element.
        createElementForTag("SetAttributes");
        if (null != sJobName) {
            setElementBody(createChildElement(elem, "JobName"), sJobName);
        }
        if (null != bRunLatest) {
            setElementBody(createChildElement(elem, "RunLatestVersion"), bRunLatest.toString());
        }
        // A blank executable name is treated as unset, unlike JobName, which is written even when
        // empty.
        if (null != sExecutableFile && sExecutableFile.trim().length() != 0) {
            // The executableFile attribute is sent as the InputFileName element.
            setElementBody(createChildElement(elem, "InputFileName"), sExecutableFile);
        }
        if (null != iPriority) {
            setElementBody(createChildElement(elem, "Priority"), iPriority.toString());
		}
        if (null != sResourceGroup) {
            setElementBody(createChildElement(elem, "ResourceGroup"), sResourceGroup);
        }
        if (null != sJobType && sJobType.trim().length() != 0) {
            setElementBody(createChildElement(elem, "JobType"), sJobType);
        }
        if (null != sOutputFileName) {
			setElementBody(createChildElement(elem, "RequestedOutputFileName"), sOutputFileName);
		}
        if (null != sHeadline) {
            setElementBody(createChildElement(elem, "RequestedHeadline"), sHeadline);
        }
    }

    /** resets different parameters to their default values */
    public void release() {
        super.release();
        iPriority = null;
        sResourceGroup = null;
        sJobName = null;
        sVersionName = null;
        bRunLatest = null;
        sExecutableFile = null;
        sHeadline = null;
        sOutputFileName = null;
        sJobType = null;
        bReplaceExisting = null;
        bEmbedExec = null;
    }

}
