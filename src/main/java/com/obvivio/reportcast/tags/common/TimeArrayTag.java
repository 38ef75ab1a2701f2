/*
 * JSP tag that, when it starts, creates an element named by its name attribute under the nearest
 * enclosing TagBase's element. It then buffers its body so nested tags attach beneath that
 * element.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

public class TimeArrayTag extends TagBase
{

	private transient String sName = null;

	public final void setName(String val)
    {
    	this.sName = val;
    }
	
    public int doStartTag()
        throws JspException
    {    	    	
    	constructElements();
    	return EVAL_BODY_BUFFERED;
    }
    
    protected final void constructElements()
    {
        createElementForTag(sName);
    }

    public int doEndTag()
        throws JspException
    {    	
        return EVAL_PAGE;
    }
    
    public void release()
    {
        super.release();
    	sName = null;
    }

}
