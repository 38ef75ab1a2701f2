package com.obvivio.reportcast.tags.script;

import com.obvivio.reportcast.tags.common.ComponentTagBase;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * The <code>{@link ImgListTag ImgListTag}</code>
 * class is the tag handler for &lt;imgList&gt;
 */
public class ImgListTag extends ComponentTagBase {
    /**
     * Nested tags write their output string here
     *
     * @serial tag response
     */
    private transient String sResponse = "";

    /**
     * Image URL for the object type represented by each row.
     *
     * @serial
     */
    private transient String sImgURL = null;

    /**
     * ID for the TBODY element
     *
     * @serial
     */
    private transient String sTableID = "";

    /**
     * Other attributes
     *
     * @serial
     */
    private transient String sAttrs = "";

    /**
     * Default set of all privileges as a string. The order of
     * the characters determines the order in which the columns
     * are shown.
     *
     * @serial
     */
    private transient String sAllPrivileges = "VSREWDGT";

    /**
     * Sets the image URL for the object represented
     * by all rows in this tag.
     *
     * @param   sImgURL                image URL
     */
    public final void setImgURL(String sImgURL) {
        this.sImgURL = sImgURL;
    }

    /**
     * Sets the DOM ID of the TBODY element.
     *
     * @param   sTableID	ID attribute for the table
     */
    public final void setTableID(String sTableID) {
        this.sTableID = sTableID;
    }

    /**
     * Sets other attributes for the TABLE element.
     *
     * @param   sAttrs	additional attributes for the table
     */
    public final void setAttributes(String sAttrs) {
        this.sAttrs = sAttrs;
    }

    /**
     * Sets the default set of privileges. Note that all values
     * need to be specified as uppercase.
     *
     * @param   sAllPrivileges		increasing order of
     * 					privileges as a string
     *
     * @see #sAllPrivileges
     */
    public final void setAllPrivileges(String sAllPrivileges) {
        this.sAllPrivileges = sAllPrivileges;
    }

    /**
     * Starts the <TABLE> element. Header rows are added
     * to <TBODY> and need to be added inside doStartTag()
     * itself.
     *
     * @return                        EVAL_BODY_BUFFERED
     *
     * @throws                        JspException
     *
     * @see     #doEndTag
     */
    public int doStartTag() throws JspException {
        // Cleared here because a pooled handler may still hold rows from a previous use.
        sResponse = "";
        try {
            // The table start is written straight to the page before the body runs, while rows are
            // buffered in sResponse and printed in doEndTag.
            startTable();
        } catch (IOException ioe) {
            throw new JspException(ioe.toString());
        }
        return(BodyTag.EVAL_BODY_BUFFERED);
    }

    /**
     * Writes out the string to this response.
     *
     * @return                        EVAL_PAGE
     *
     * @throws                        JspException
     *
     * @see     #doStartTag
     */
    public int doEndTag() throws JspException {
        try {
            // Buffered rows must be printed before endTable closes the TBODY they belong to.
            pageContext.getOut().print(sResponse);
            endTable();
        } catch (IOException ioe) {
            throw new JspException(ioe.toString());
        }
        return(EVAL_PAGE);
    }

    /**
     * Writes the string to the member variable.
     * Method substitute for out.write()
     *
     * @param   sTemp
     *
     * @see #doStartTag
     * @see #doEndTag
     */
    public void writeString(String sTemp) {
        // Nested ImgOptionTag rows append here in body order.
        sResponse += sTemp;
    }

    /**
     * Starts the table
     *
     * @see     #doStartTag
     */
    private void startTable() throws IOException {
        JspWriter out = pageContext.getOut();
        StringBuffer sb = new StringBuffer("<TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\" CLASS=\"SelectionListTable\" STYLE=\"cursor:default\"");
        // Extra attributes are inserted verbatim into the TABLE start tag without escaping.
        if (sAttrs != null && sAttrs.trim().length() != 0)
            sb.append(" ").append(sAttrs);
        sb.append(">\n<TBODY ID=\"").append(sTableID).append("\">");
        out.println(sb.toString());
    }

    /**
     * Ends the table
     *
     * @see     #doEndTag
     */
    private void endTable() throws IOException {
        JspWriter out = pageContext.getOut();
        out.println("</TBODY>\n</TABLE>");
        // A second table with one empty clickable row follows every list under a fixed TBODY ID,
        // so two lists on one page repeat that ID.
        out.println("\n<TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\n<TBODY ID=\"dummyShuffleListTable\">");
        out.println("<TR onclick=\"javascript:toggle(this, event)\"></TR>");
        out.println("</TBODY>\n</TABLE>");
    }

    /**
     * Returns the image URL specified for this tag.
     *
     * @return                        image URL
     *
     * @see     #setImgURL
     * @see     #sImgURL
     */
    public final String getImgURL() {
        return(sImgURL);
    }

    /**
     * Returns the string representing all the privileges
     * that can be set with this tag.
     *
     * @return                        value of all privilges as a string
     *
     * @see     #setAllPrivileges
     * @see     #sAllPrivileges
     */
    public final String getAllPrivileges() {
        return(sAllPrivileges);
    }

    /**
     * Resets properties to their default value to
     * readiness for next iteration
     *
     * @see     #doEndTag
     */
    public void release() {
        super.release();
        // sImgURL and sAllPrivileges are not reset here and keep their last values.
        sTableID = "";
        sAttrs = "";
        sResponse = "";
    }
}
