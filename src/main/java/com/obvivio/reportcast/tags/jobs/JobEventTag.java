/*
 * Writes a JobEvent request element that names a job by name, ID or both. Setters store the
 * attributes, and doStartTag builds the element and returns 2, the JSP value of
 * EVAL_BODY_BUFFERED.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
   The JobEvent tag.
*/
public class JobEventTag extends TagBase
{
    private transient String sEventJobName = null;
    private transient String sEventJobID = null;

    public final void setEventJobName (String s)
    {
        sEventJobName = s;
    }

    public final void setEventJobId (String s)
    {
        sEventJobID = s;
    }

    @Override
    public int doStartTag ()
    throws JspException
    {
        constructElements();
        return 2;
    }

    @Override
    protected void constructElements ()
    throws JspException
    {
        createElementForTag ("JobEvent");
        Element el = null;
        // Names and values are paired by index, so children come out as JobName then JobId. A null
        // value drops only its own child, and with both null JobEvent is empty.
        String[] s = {"JobName", "JobId"};
        Object[] o = {sEventJobName, sEventJobID};

        for (int i = 0; i < s.length; i++) {
            if (o[i] == null) continue;
            el = createChildElement (elem, s[i]);
            setElementBody (el, o[i].toString());
        }
    }

    @Override
    public int doEndTag ()
    throws JspException
    {
        return EVAL_PAGE;
    }

    public static void main (String[] args) throws Exception
    {
    }

    @Override
    public void release()
    {
        super.release();
        sEventJobName = null;
        sEventJobID = null;
    }
}
