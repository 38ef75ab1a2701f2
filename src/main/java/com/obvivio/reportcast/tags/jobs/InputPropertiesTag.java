/*
 * Writes a job's input selection as request elements: a file ID or else an executable name, plus
 * an optional RunLatestVersion flag. Setters record the tag attributes, and doStartTag builds the
 * elements at once and skips the body.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

/**
   The InputProperties tag.
*/
public class InputPropertiesTag extends TagBase
{
    private transient String sExecutableName = null;
    private transient String sVersionName = null;
    private transient String sFileId = null;
    private transient Boolean bRunLatest = null;

    public final void setExecutableName (String s)
    {
        sExecutableName = s;
    }

    public final void setExecutableFileId (String s)
    {
        sFileId = s;
    }

    /**
     * Null or blank input leaves the flag unset, so no RunLatestVersion element is written. Other
     * text becomes true only when it reads "true" ignoring case, so "yes" yields false.
     */
    public void setRunLatestVersion (String s)
    {
        if (s == null) { return; }
        if (s.trim().length() == 0) { return; }
        bRunLatest = new Boolean(s);
    }

    public final void setVersionName (String s)
    {
        sVersionName = s;
    }

    @Override
    public int doStartTag ()
    throws JspException
    {
        constructElements();
        return SKIP_BODY;
    }

    @Override
    public int doEndTag ()
    throws JspException
    {
        return EVAL_PAGE;
    }

    @Override
    protected void constructElements ()
    throws JspException
    {
        // A file ID takes priority; the executable name is written only when no ID was set.
        if (sFileId != null) {
            createElementForTag("InputFileId");
            setElementBody (elem, sFileId);
        } else if (sExecutableName != null) {
            createElementForTag("InputFileName");
            setElementBody (elem, sExecutableName);
        }

        if (bRunLatest != null) {
            createElementForTag("RunLatestVersion");
            setElementBody (elem, bRunLatest.toString());
        }
    }

    @Override
    public void release()
    {
        super.release();
        sExecutableName = null;
        sVersionName = null;
        sFileId = null;
        bRunLatest = null;
    }
}
