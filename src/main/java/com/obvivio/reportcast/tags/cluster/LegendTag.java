/*
 * Renders a legend table whose rows depend on five Boolean flags stored as page attributes.
 * doEndTag reads each flag, treating a missing one as false, then prints one localized row per set
 * flag in a fixed order: required, server restart, volume restart, system restart, default. Row
 * texts come from the Common resource bundle for the locale field, which is the JVM default unless
 * setLocale is called.
 */
package com.obvivio.reportcast.tags.cluster;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/*
    Utility tag to display the following legend entries


    * Required Field
    <img src="../../images/smallsystem.gif" width="16" height="16"/><img src="../../images/restart.gif" width="16" height="16"/> Requires System Restart
    <img src="../../images/smallvolume.gif" width="16" height="16"/><img src="../../images/restart.gif" width="16" height="16"/> Requires Volume Restart
    <img src="../../images/smallserver.gif" width="16" height="16"/><img src="../../images/restart.gif" width="16" height="16"/> Requires Server Restart
    (!) Default configuration value

*/

public class LegendTag extends TagSupport {

    /**
     * Used only to pick the resource bundle; set it before doEndTag to change the legend language.
     */
    private Locale locale = Locale.getDefault();
    
    // Empty constructor
    public LegendTag(){
        super();
    }

    public int doStartTag() throws JspException {
        // The tag body is never evaluated; all output is written at the end tag.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {

        JspWriter out = pageContext.getOut();

        boolean hasDefaultField = false;
        boolean hasRequiredField = false;
        boolean hasServerRestartField = false;
        boolean hasVolumeRestartField = false;
        boolean hasSystemRestartField = false;

        // Temporary variables to hold "Wrapped" boolean values from the
        // page context
        Boolean booleanFromPageContext;

        // Each flag must be stored as a Boolean: any other type fails this cast before anything is
        // printed, while an absent attribute leaves the flag false.
        booleanFromPageContext = (Boolean) pageContext.getAttribute("hasDefaultField");

        if (booleanFromPageContext != null) {
            hasDefaultField = booleanFromPageContext.booleanValue();
        }
        booleanFromPageContext = (Boolean) pageContext.getAttribute("hasRequiredField");

        if (booleanFromPageContext != null) {
            hasRequiredField = booleanFromPageContext.booleanValue();
        }
        booleanFromPageContext = (Boolean) pageContext.getAttribute("hasServerRestartField");

        if (booleanFromPageContext != null) {
            hasServerRestartField = booleanFromPageContext.booleanValue();
        }
        booleanFromPageContext = (Boolean) pageContext.getAttribute("hasVolumeRestartField");

        if (booleanFromPageContext != null) {
            hasVolumeRestartField = booleanFromPageContext.booleanValue();
        }
        booleanFromPageContext = (Boolean) pageContext.getAttribute("hasSystemRestartField");

        if (booleanFromPageContext != null) {
            hasSystemRestartField = booleanFromPageContext.booleanValue();
        }
        try {
            final String startTag = "<table cellpadding=\"2\" cellspacing=\"0\">\n";
            final String endTag = "\n</table>";
            final String startDetailRow = "<tr><td nowrap><p>";
            final String endDetailRow = "</p></td nowrap></tr>\n";

            // Obtain a locale-related bundle
            ResourceBundle bundle =
               ResourceBundle.getBundle("com.obvivio.reportcast.resources.Common", locale);

            // The table wrapper is printed even when no flag is set, which yields an empty table.
            out.print(startTag);

            if (hasRequiredField) {
                out.print(startDetailRow);
                out.print("* " + bundle.getString("MSG_REQUIRED_FIELDS"));
                out.print(endDetailRow);
            }
            if (hasServerRestartField) {
                out.print(startDetailRow);
                // Image paths are relative, so the browser resolves them against the page URL, two
                // directories up.
                out.print("<img src=\"../../images/smallserver.gif\" width=\"16\" height=\"16\">"
                          + "<img src=\"../../images/restart.gif\" width=\"16\" height=\"16\"> "
                          + bundle.getString("MSG_SERVER_RESTART_REQUIRED"));
                out.print(endDetailRow);
            }
            if (hasVolumeRestartField) {
                out.print(startDetailRow);
                out.print("<img src=\"../../images/smallvolume.gif\" width=\"16\" height=\"16\">"
                          + "<img src=\"../../images/restart.gif\" width=\"16\" height=\"16\"> "
                          + bundle.getString("MSG_VOLUME_RESTART_REQUIRED"));
                out.print(endDetailRow);
            }
            if (hasSystemRestartField) {
                out.print(startDetailRow);
                out.print("<img src=\"../../images/smallsystem.gif\" width=\"16\" height=\"16\">"
                          + "<img src=\"../../images/restart.gif\" width=\"16\" height=\"16\"> "
                          + bundle.getString("MSG_SYSTEM_RESTART_REQUIRED"));
                out.print(endDetailRow);
            }
            if (hasDefaultField) {
                out.print(startDetailRow);
                out.print("(!) " + bundle.getString("MSG_DEFAULT_FIELDS"));
                out.print(endDetailRow);
            }

            out.print(endTag);

        } catch (Exception e) {
            // A missing bundle or key, or a write failure, surfaces as a JspException; rows
            // already printed stay in the output.
            throw new JspException(e);
        }
        return EVAL_PAGE;
    }

    public void release(){
        super.release();
    }

    /**
     * Takes effect at the next doEndTag, when the bundle is looked up.
     */
    public void setLocale(Locale aLocale) {
        locale = aLocale;
    }
}
