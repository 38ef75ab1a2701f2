package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
 * Adds a "FileEvent" element with the monitored file path to the enclosing request tree; it sends
 * nothing itself.
 */
public class FileEventTag extends TagBase
{

    //Variable declaration for tag attributes...
    private transient String         sFilePath = null;

    public FileEventTag()
    {
    }

    /**
     * Set the file Path parameter.
     *
     * @param sFilePath
     */
    public final void setFilePath(String sFilePath)
    {
        this.sFilePath = sFilePath;
    }

    /**
     * Called on the opening tag.
     *
     * @return SKIP_BODY
     */
    public int doStartTag() throws JspException
    {
        //Build the tag tree
        constructElements();

        // Nothing of value between the tags, so the body is skipped
        return (Tag.SKIP_BODY);
    }


    protected void constructElements() throws JspException
    {
        // This element is created on every start tag, so the path must be set before doStartTag
        // runs.
        createElementForTag("FileEvent");

        Element parent = elem;
        Element child = createChildElement(parent, "MonitoredFilePath");
        // The path is written as given, even when null.
        setElementBody(child, sFilePath);
    }

    /**
     * Called on the closing tag.
     *
     * @return One of the following<ul>
             * <li>EVAL_PAGE
             * </ul>
     */
    public int doEndTag() throws JspException
    {
        //Do nothing.
        //This tag does not perform any processing.
        return (Tag.EVAL_PAGE);
    }

    public static void main(String[] args) throws Exception
    {

    }


    public void release()
    {
        super.release();
        sFilePath = null;
    }
}
