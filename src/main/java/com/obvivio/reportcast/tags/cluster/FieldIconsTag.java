/*
 * Renders the markers shown beside a form field. A field with a default gets one symbol and a
 * required field gets another. A field whose change takes effect on a server, volume or system
 * restart gets a matching icon followed by the restart icon. It also sets page attributes telling
 * the page that such a field exists, and all of this happens in doEndTag since the body is
 * skipped.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class FieldIconsTag extends TagSupport {
    public static final String DEFAULT_FIELD_SYMBOL = "!";
    public static final String REQUIRED_FIELD_SYMBOL = "*";
    public static final String RESTART_ICON = "restart.gif";
    public static final String SERVER_ICON = "smallserver.gif";
    public static final String VOLUME_ICON = "smallvolume.gif";
    public static final String SYSTEM_ICON = "smallsystem.gif";

    // Tag-specific attributes
    private transient boolean bHasDefault = false;
    private transient boolean bIsRequired = false;
    /**
     * Trimmed, lowercased effect keyword; "immediate" or any unrecognized value produces no icon
     * and sets no restart attribute.
     */
    private transient String sTakesEffect = "immediate";

    // Constructor
    public FieldIconsTag() {}

    // Attribute accessor methods
    public final void setHasDefault(boolean hasDefault) {
        bHasDefault = hasDefault;
    }

    public final void setIsRequired(boolean isRequired) {
        bIsRequired = isRequired;
    }

    public final void setTakesEffect(String takesEffect) {
        // Normalizing here means an attribute such as " ServerRestart " still matches
        // serverrestart in doEndTag.
        sTakesEffect = takesEffect.trim().toLowerCase();
    }

    // Tag-managing methods
    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        JspWriter out = pageContext.getOut();
        // Default and required markers are exclusive; setting both makes the tag fail with a
        // JspException that has no message.
        if (bHasDefault && bIsRequired) {
            throw new JspException(); // Can't have both
        }

        // Advise page that there's something in the form with a symbol next to its
        // name.
        if (bHasDefault) {
            pageContext.setAttribute("hasDefaultField", new Boolean(true));
        } else if (bIsRequired) {
            pageContext.setAttribute("hasRequiredField", new Boolean(true));
        }

        // Advise page if there's something with an effect that goes beyond the
        // action.
        String sIconName = "";
        // For example, volumerestart selects smallvolume.gif and sets hasVolumeRestartField to
        // true in page scope.
        if (sTakesEffect.equalsIgnoreCase("serverrestart")) {
            sIconName = SERVER_ICON;
            pageContext.setAttribute("hasServerRestartField", new Boolean(true));
        } else if (sTakesEffect.equalsIgnoreCase("volumerestart")) {
            sIconName = VOLUME_ICON;
            pageContext.setAttribute("hasVolumeRestartField", new Boolean(true));
        } else if (sTakesEffect.equalsIgnoreCase("systemrestart")) {
            sIconName = SYSTEM_ICON;
            pageContext.setAttribute("hasSystemRestartField", new Boolean(true));
        }

        // Output icon HTML
        try {
            String snbsp = "";
            if (bHasDefault) {
                out.print(snbsp + DEFAULT_FIELD_SYMBOL);
            } else if (bIsRequired) {
                out.print(snbsp + REQUIRED_FIELD_SYMBOL);
            }
            if (sIconName != "") {
                // Image paths are relative, two directory levels above the page, and both icons
                // are drawn at 16 by 16 pixels.
                out.print(snbsp + "<img style=\"vertical-align: middle;\" src=\"" + "../../images/" + sIconName
                    + "\" width=\"16\" height=\"16\">");
                out.print("<img style=\"vertical-align: middle;\" src=\"" + "../../images/" + RESTART_ICON + "\" width=\"16\" height=\"16\">");
            }
        }

        catch (Exception e) {
            throw new JspException(e);
        }
        return EVAL_PAGE;
    }

    /**
     * Restores the field defaults so a reused instance does not carry markers into its next use.
     */
    public void release() {
        super.release();
        sTakesEffect = "immediate";
        bHasDefault = false;
        bIsRequired = false;
    }

}
