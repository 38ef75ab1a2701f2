/*
 * JSP tag that opens a table head section with a CSS class and lets its body, normally
 * ListHeaderItemTag cells, render inside it. On end it appends one empty header cell with width
 * 100% before closing the section, so that filler cell takes up the width the real columns leave
 * over.
 */
package com.obvivio.activeportal.tags.multicolumnlist;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ListHeaderTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * Marked transient, so it is left out of serialization; a null or blank value makes
     * getStyleClass fall back to a default class.
     */
    private transient String styleClass = null;
    
    public int doStartTag() throws JspException 
    {        
        super.doStartTag();

		JspWriter out = pageContext.getOut();
		
        StringBuffer sbTableStart = new StringBuffer();
		sbTableStart.append("<thead class=\"").append(getStyleClass()).append("\">");

		try{
			out.write(sbTableStart.toString());
		} catch(IOException ioe){
		    throw new JspException(ioe);
	    }    
        
		return EVAL_BODY_INCLUDE; 
	}

	public int doEndTag() throws JspException
    {		
    	super.doEndTag();
    
        JspWriter out = pageContext.getOut();
		
        try{
			out.write("<th width=\"100%\" >&nbsp;</th>");
			out.write("</thead>");
		} catch(IOException ioe){
		    throw new JspException(ioe);
	    }    
	
		return EVAL_PAGE;
	}

    /**
     * @return Returns the styleClass.
     */
    public final String getStyleClass() {
        // Null, empty or whitespace-only values, e.g. "  ", yield the default class name; any
        // other value is returned and written into the class attribute as is.
        if(styleClass == null || styleClass.trim().length() == 0)
            return "customMultiColumnListItem";
        else
            return styleClass;
    }
    /**
     * @param styleClass The styleClass to set.
     */
    public final void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }
}
