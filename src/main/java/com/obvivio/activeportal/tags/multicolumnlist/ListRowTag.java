/*
 * JSP tag that opens a table row carrying the tag's id and mouse-down/mouse-up handlers that call
 * page script functions, renders its body, normally ListRowItemTag cells, inside the row, then
 * appends an empty cell with width 100% and closes the row.
 */
package com.obvivio.activeportal.tags.multicolumnlist;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ListRowTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    public int doStartTag() throws JspException 
    {        
        super.doStartTag();

		JspWriter out = pageContext.getOut();
		
        StringBuffer sbTableStart = new StringBuffer();
		// Every row gets the same CSS class; only the id differs from one tag instance to the
		// next.
		sbTableStart.append("<tr class=\"customMultiColumnListItem\" id=\"").append(getId()).append("\"")
                    .append(" onmousedown=\"handleListMouseDown(event)\" onmouseup=\"handleListMouseUp(event)\"")
					.append(">");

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
			out.write("<td width=\"100%\" >&nbsp;</td>");
			out.write("</tr>");
		} catch(IOException ioe){
		    throw new JspException(ioe);
	    }    
	
		return EVAL_PAGE;
	}
}
