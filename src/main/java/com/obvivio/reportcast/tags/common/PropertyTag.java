/*
 * Adds one child, named by the name attribute and holding the value as its body, to an element
 * owned by another tag instead of creating its own.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

public class PropertyTag extends TagBase
{

    public PropertyTag()
    {
        sName = null;
        sValue = null;
    }

    public final void setName(String sName)
        throws JspException
    {
        this.sName = sName;
    }

    public final void setValue(String sValue)
        throws JspException
    {
        this.sValue = sValue;
    }

    public int doStartTag()
        throws JspException
    {
        // elem is taken from findElement("Search"), or failing that from the parent's elem. In
        // that case the parent must be a TagBase, or the cast throws ClassCastException.
        elem = findElement("Search");
        if(elem == null)
            elem = ((TagBase)getParent()).elem;
        return 0;
    }

    public int doEndTag()
        throws JspException
    {
        // The child is written at the end tag, and only when both name and value are set.
        constructElements();
        return 6;
    }

    protected final void constructElements()
        throws JspException
    {
        Object o = null;
        if(sName != null && sValue != null)
            setElementBody(createChildElement(elem, sName), sValue);
    }

    public void release()
    {
        super.release();
        sName = null;
        sValue = null;
    }

    private transient String sName;
    private transient String sValue;
}
