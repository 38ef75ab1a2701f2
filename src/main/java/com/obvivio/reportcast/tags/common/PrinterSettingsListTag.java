/*
 * Adds an element whose tag name is the name attribute itself, then lets the body run. A missing
 * or empty name is rejected with a ValidateException that carries a localized message.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

public class PrinterSettingsListTag extends TagBase
{

    public PrinterSettingsListTag()
    {
        sName = null;
    }

    public final void setName(String sName)
    {
        this.sName = sName;
    }

    public int doStartTag()
        throws JspException
    {
        // The check runs before any element is made. The description comes from resource string 32
        // for the page locale, and the tag class label is "PrinterSettingsList".
        if(sName == null || sName.length() == 0)
        {
            ValidateException ve = new ValidateException();
            ve.setTagClass("PrinterSettingsList");
            ve.setDescription(StaticFuncs.getResources(getClass(), getLocale()).getString(32));
            throw ve;
        }
        constructElements();
        // 2 is the value of EVAL_BODY_BUFFERED, so the body is processed after the element exists.
        return 2;
    }

    public int doEndTag()
        throws JspException
    {
        return 6;
    }

    protected void constructElements()
        throws JspException
    {
        createElementForTag(sName);
    }

    public void release()
    {
        super.release();
        sName = null;
    }

    private transient String sName;
}
