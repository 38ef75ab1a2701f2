/*
 * JSP tag that supplies the content of the most recently added Panel of the enclosing TabPanelTag,
 * so it must follow the Tab tag that created that panel. It stores its page attribute on the panel
 * and evaluates its body only when the panel's key matches the selected tab; the captured body
 * text then becomes the panel content.
 */
package com.obvivio.activeportal.tags.tabpanel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class Content extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    private String page = null;

    @Override
    public int doAfterBody() throws JspException {
        TabPanelTag parent = (TabPanelTag) findAncestorWithClass(this, TabPanelTag.class);

        if (null != parent) {
            // The last panel is the one the preceding Tab tag just added; with no panels yet,
            // index is -1 and elementAt throws.
            int index = parent.getPanels().size() - 1;

            Panel panel = (Panel) parent.getPanels().elementAt(index);

            panel.setContent(bodyContent.getString());
            panel.setPage(page);
            return super.doAfterBody();
        } else {
            throw new JspException("body tag must be enclosed in tabPanel tag<BR>" + bodyContent.getString());
        }
    }

    @Override
    public int doStartTag() throws JspException {
        TabPanelTag parent = (TabPanelTag) findAncestorWithClass(this, TabPanelTag.class);

        if (null != parent) {
            int index = parent.getPanels().size() - 1;

            Panel panel = (Panel) parent.getPanels().elementAt(index);

            panel.setPage(page);

            // getSelectedTab may fall back to defaultTab or the first panel's key; a panel that is
            // not selected skips its body, so its content stays unset.
            if (panel.getKey().equals(parent.getSelectedTab())) {
                return super.doStartTag();
            }
            return SKIP_BODY;
        }
        // Without an enclosing TabPanelTag the body is still evaluated, and doAfterBody then
        // throws the missing-parent error.
        return super.doStartTag();
    }

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	
	@Override
	public void release() {
		super.release();
		// Clearing page keeps a reused handler from carrying the attribute over into its next use.
		page = null;
	}	
}
