package com.obvivio.reportcast.tags.script;

import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.ComponentTagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * The <code>{@link ImgOptionTag ImgOptionTag}</code>
 * class is the tag handler for &lt;imgOption&gt;
 */
public class ImgOptionTag extends ComponentTagBase {
    /**
     * Image URL for the object to be represented in this row.
     * Refer {@link ImgListTag}
     *
     * @serial
     */
    private transient String sImgURL = null;

    /**
     * Data to be displayed
     *
     * @serial
     */
    private transient String sData = null;

    /**
     * Set of privileges that this object has
     *
     * @serial
     */
    private transient String sPrivileges = null;

    /**
     * Error message to show when disableScript = true.
     *
     * @serial
     */
    private transient String sErrorMessage = null;

    /**
     * Disable script.
     *
     * @serial disableSript
     */
    private transient boolean bDisableScript = false;

    /**
     * Sets the image URL for the object to  be
     * represented in this row.
     *
     * @param   sImgURL                image URL
     */
    public final void setImgURL(String sImgURL) {
        this.sImgURL = sImgURL;
    }

    /**
     * Sets the data to be displayed in this row.
     *
     * @param   sData			data to be displayed (say, id, name)
     */
    public final void setData(String sData) {
        this.sData = sData;
    }

    /**
     * Sets the set of privileges available for this row.
     * Note that this does not automatically set the privileges
     * for the row. The user has to do that.
     *
     * @param   sPrivileges                sorted order of privileges as a string
     */
    public final void setPrivileges(String sPrivileges) {
        this.sPrivileges = sPrivileges;
    }

    /**
     * Sets the disable script attribute to signify whether
     * the object represented in this row can accept user input or not
     *
     * @param   flag                 boolean (only "true" will evaluate to TRUE)
     */
    public void setDisableScript(String flag) {
        try {
            // Any value other than "true", ignoring case, including null, gives false.
            bDisableScript = (new Boolean(flag)).booleanValue();
        } catch (ClassCastException cce) {
            bDisableScript = false;
        }
    }

    /**
     * Sets the error message to show for this row when
     * disableScript = "true".
     *
     * @param   sErrorMessage                error message
     * @see     #bDisableScript
     * @see     #setDisableScript
     * @see     #sErrorMessage
     */
    public final void setErrorMessage(String sErrorMessage) {
        this.sErrorMessage = sErrorMessage;
    }

    /**
     * Gets the ancestor tag and writes this row to it. If no
     * ancestor is an instance of ImgListTag, throws an exception.
     *
     * @return                        SKIP_BODY
     *
     * @throws                        JspException
     */
    public int doStartTag() throws JspException {
        // Rows can only be written into an enclosing ImgListTag; any nesting depth is accepted.
        Tag ancestor = findAncestorWithClass(this, ImgListTag.class);
        if (ancestor == null) {
            ResourceManager rs = StaticFuncs.getResources(getClass(), getLocale());
            throw new JspException(rs.getString(1));
        }

        ImgListTag ancestorTag = (ImgListTag) ancestor;
        if (bDisableScript) {
            ResourceManager rs = StaticFuncs.getResources(getClass(), getLocale());
            String msg = null;
            // With no error message a default one built from the data is used; an explicitly blank
            // message shows no alert at all.
            if (sErrorMessage == null)
                msg = MessageFormat.format(rs.getString(3), sData);
            else if (sErrorMessage.trim().length() != 0)
                msg = sErrorMessage;
            if (msg != null) {
                // Escaped for the script string first and HTML second, because the text sits
                // inside a JavaScript string inside an HTML attribute.
                ancestorTag.writeString("<TR id=\"DisabledRow\" onclick=\"javascript:alert('" +
                                        escapeHtml(escapeScript(msg)) + "');\" style=\"background-color: #d6d3ce;\">\n");
            } else
                ancestorTag.writeString("<TR id=\"DisabledRow\" style=\"background-color: #d6d3ce;\">\n");
        } else
            ancestorTag.writeString("<TR onclick=\"javascript:toggle(this, event)\">\n");

        /*
         * First column is image for object
         */
        if (sImgURL != null && sImgURL.trim().length() != 0)
            ancestorTag.writeString("\t<TD " + "nowrap width=\"2\"><img src=\"" + escapeHtml(sImgURL) +
                                    "\"  width=\"16\" height=\"15\"></TD>\n");
        else if (ancestorTag.getImgURL() != null && ancestorTag.getImgURL().trim().length() != 0) {
                ancestorTag.writeString("\t<TD " + "nowrap width=\"2\"><img src=\"" + escapeHtml(ancestorTag.getImgURL())
                                    + "\"  width=\"16\" height=\"15\"></TD>\n");
        }

        /*
         * Second column is data
         */
        String sSetData = "&nbsp;";
        // Blank data is shown as a non-breaking space so the cell keeps its height.
        if (sData != null && sData.trim().length() != 0)
            sSetData = escapeHtml(sData);
        ancestorTag.writeString("\t<TD " + "nowrap align=\"left\" style=\"padding-left: 2pt;\">" +
                                sSetData + "</TD>\n");

        /*
         * Next are the privileges columns.
         */
        if (sPrivileges != null) {
            String sAll = ancestorTag.getAllPrivileges();
            int numCols = sAll.length();
            String sShow = "";
            for (int loop = 0; loop < numCols; loop++) {
                // One cell per list privilege in list order; e.g. list "VSREWDGT" and row "RW"
                // show R and W in the third and fourth columns and blanks elsewhere. Matching is
                // case-sensitive.
                sShow = (sPrivileges.indexOf(sAll.charAt(loop)) != -1) ? String.valueOf(sAll.charAt(loop)) : "&nbsp;";
                ancestorTag.writeString("\t<TD " + "nowrap align=\"left\" width=\"12\">" + sShow + "</TD>\n");
            }

            /*
             * Last column is an empty filler cell.
             */
            ancestorTag.writeString("\t<TD " + "nowrap></TD>\n");
        }
        ancestorTag.writeString("</TR>\n");
        return(SKIP_BODY);
    }

    /**
     * Encodes text for use in HTML content or attribute values.
     */
    private static String escapeHtml(String s) {
        // The argument must not be null.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes text for use inside a single-quoted JavaScript string.
     */
    private static String escapeScript(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Angle brackets are hex-escaped so the text cannot form markup such as a closing
                // script tag.
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Resets properties to their default value to
     * readiness for next iteration
     */
    public void release() {
        super.release();
        sImgURL = null;
        sData = null;
        sPrivileges = null;
        sErrorMessage = null;
        bDisableScript = false;
    }
}
