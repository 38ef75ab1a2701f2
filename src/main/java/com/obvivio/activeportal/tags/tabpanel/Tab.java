/*
 * JSP tag that registers one tab with the enclosing TabPanelTag: on start it creates a Panel from
 * the key, label and selected/unselected values and appends it to the parent's panel list, and
 * after its body it replaces the label with the body text. doEndTag resets the fields so a reused
 * handler starts from the same defaults.
 */
package com.obvivio.activeportal.tags.tabpanel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class Tab extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    private String label = "";
    private String selected = "";
    private String unselected = "";
    /**
     * When still null at start, the key becomes the panel's position, e.g. the third tab added
     * gets key "2".
     */
    private String key = null;
    /**
     * Kept between doStartTag and doAfterBody so the body text can become this panel's label.
     */
    private Panel panel = null;

    public Tab() {
    }

    @Override
    public int doAfterBody() throws JspException {
        if (null != panel) {
            // The body text replaces the label attribute copied in doStartTag.
            panel.setLabel(bodyContent.getString());
            return super.doAfterBody();
        } else {
            throw new JspException("tab tag must be enclosed in tabPanel tag<BR>" + bodyContent.getString());
        }
    }

    @Override
    public int doStartTag() throws JspException {
        TabPanelTag parent = (TabPanelTag) findAncestorWithClass(this, TabPanelTag.class);

        // The panel is added to the parent before the body runs, so a following Content tag finds
        // it as the last element.
        panel = new Panel();
        if (null == key) {
            key = String.valueOf(parent.getPanels().size());
        }
        panel.setKey(key);
        panel.setLabel(label);
        panel.setSelected(selected);
        panel.setUnselected(unselected);
        parent.getPanels().add(panel);

        return super.doStartTag();
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getSelected() {
        return selected;
    }

    public String getUnselected() {
        return unselected;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setUnselected(String unselected) {
        this.unselected = unselected;
    }

	@Override
	public void release() {
        // release sets the strings to null, while doEndTag restores the empty-string defaults;
        // both drop the panel reference.
        label = null;
        selected = null;
        unselected = null;
        key = null;
        panel = null;
	}

	@Override
	public int doEndTag() throws JspException {
        // Same values as the field initializers, because the container may reuse this handler for
        // the next tab without calling setters for attributes that tab omits.
        label = "";
        selected = "";
        unselected = "";
        key = null;
        panel = null;
		return super.doEndTag();
	}	
	
}
