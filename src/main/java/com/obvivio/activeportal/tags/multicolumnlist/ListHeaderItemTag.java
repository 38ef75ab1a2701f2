/*
 * JSP tag that wraps its body in a non-wrapping table header cell, but only when its immediate
 * parent tag is a ListHeaderTag; otherwise the body is passed through with no markup. The start
 * tag opens the cell and the end tag closes it, so the two parent checks must stay in step to keep
 * the markup balanced.
 */
package com.obvivio.activeportal.tags.multicolumnlist;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ListHeaderItemTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    @Override
	public int doStartTag() throws JspException 
    {        
        super.doStartTag();

        // getParent() is the directly enclosing tag handler, so a ListHeaderTag further up the
        // nesting does not count.
        if(getParent() instanceof ListHeaderTag) {
		    JspWriter out = pageContext.getOut();
			
            StringBuffer sbT = new StringBuffer();
			sbT.append("<th nowrap=\"nowrap\"");	    			
			sbT.append(">");
			
			try{
				out.write(sbT.toString());
			} catch(IOException ioe){
			    throw new JspException(ioe);
		    }	    		    
        }
        
    	return EVAL_BODY_INCLUDE; 
	}

    @Override
	public int doEndTag() throws JspException
    {		
    	super.doEndTag();
        
        if(getParent() instanceof ListHeaderTag) {
		    JspWriter out = pageContext.getOut();

		    try{
                out.write("</th>");
		    } catch(IOException ioe){
			    throw new JspException(ioe);
		    }	    
        }
	
    	return EVAL_PAGE;
	}
}
