/*
 * JSP tag that starts a multi-column list: it writes a script block that looks up a list object by
 * the tag's id and sets its click handler and multi-select flag, then opens a container div and an
 * inner table. The body, normally ListHeaderTag and ListRowTag, renders inside that table, and the
 * end tag closes the table and the div. The spacing and padding fields feed the table's
 * cellspacing and cellpadding attributes.
 */
package com.obvivio.activeportal.tags.multicolumnlist;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ListTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;
  
    /**
     * Script expression assigned as the list object's onclick handler; when null or blank, no
     * assignment is written.
     */
    private String onclick = null;
    /**
     * Written into the script as the literal true or false.
     */
    private boolean multiple = true;
    /**
     * Default table attributes are cellspacing 0 and cellpadding 1.
     */
    private int spacing = 0;
    private int padding = 1;
    
    /**
     * @return Returns the multiple.
     */
    public final boolean isMultiple() {
        return multiple;
    }
    /**
     * @param multiple The multiple to set.
     */
    public final void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }
    /**
     * @return Returns the onclick.
     */
    public final String getOnclick() {
        return onclick;
    }
    /**
     * @param onclick The onclick to set.
     */
    public final void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public int doStartTag() throws JspException 
    {        
        super.doStartTag();
        
		JspWriter out = pageContext.getOut();
		
		StringBuffer sb = new StringBuffer();
		sb.append("<script language=\"JavaScript\">");
		// Each following assignment goes through this one script name, so the onclick and multiple
		// settings apply to the object just looked up for this tag's id.
		sb.append("multiColumnListItem = getListObjectById(\"").
		   append(getId()).append("\");");     
        // The value is inserted as raw script, e.g. onclick "myHandler" produces
        // multiColumnListItem.onclick = myHandler;.
        if(getOnclick() != null && getOnclick().trim().length() > 0) {
            sb.append("multiColumnListItem.onclick = ").
		       append(getOnclick()).append(";");     
        }
        // Appending a boolean to the buffer writes the text true or false, which the script reads
        // as a boolean literal.
        sb.append("multiColumnListItem.multiple = ").
		   append(isMultiple()).append(";");     
		sb.append("</script>");			
        
		// The div reuses the tag id and the table uses the id plus "Items", e.g. id "users" gives
		// a div "users" and a table "usersItems".
		sb.append("<div id=\"").append(getId()).append("\"")
		  .append(" class=\"customMultiColumnListContainer\">");
		
        StringBuffer sbTableStart = new StringBuffer();
        sbTableStart.append("<table id=\"").append(getId()).append("Items\"")
                    .append(" cellspacing=\"").append(getSpacing()).append("\"")
                    .append(" cellpadding= \"").append(getPadding()).append("\"") 
		            .append(" width=\"100%\"")
					.append(" border=\"0\">");

		// Script, div and table start are gathered into one buffer so a single write emits them in
		// that order.
		sb.append(sbTableStart.toString());
		
        try{
			out.write(sb.toString());
		} catch(IOException ioe){
		    throw new JspException(ioe);
	    }    

		return EVAL_BODY_INCLUDE; 
	}

	public int doEndTag() throws JspException
    {		
    	super.doEndTag();
    
    	// write out the end of the table and div
        JspWriter out = pageContext.getOut();
	
        try{
			out.write("</table></div>");
		} catch(IOException ioe){
		    throw new JspException(ioe);
	    }    
	
		return EVAL_PAGE;
	}
    /**
     * @return Returns the padding.
     */
    public final int getPadding() {
        return padding;
    }
    /**
     * @param padding The padding to set.
     */
    public final void setPadding(int padding) {
        this.padding = padding;
    }
    /**
     * @return Returns the spacing.
     */
    public final int getSpacing() {
        return spacing;
    }
    /**
     * @param spacing The spacing to set.
     */
    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
