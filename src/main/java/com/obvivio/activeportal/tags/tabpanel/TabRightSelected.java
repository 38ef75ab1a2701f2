package com.obvivio.activeportal.tags.tabpanel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This custom tag passes its body content to the enclosing tabPanel tag as
 * the right-selected section of a tab.
 */
public class TabRightSelected extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		// Only the nearest enclosing TabPanelTag receives the body, so nested panels take the
		// innermost one.
		TabPanelTag tabPanelTag = (TabPanelTag) findAncestorWithClass(this,
				TabPanelTag.class);
		if (null != tabPanelTag) {
			tabPanelTag.setTabRightSelected(bodyContent.getString());
			return super.doAfterBody();
		}
		// Outside a tabPanel the body is echoed into the error message instead of being dropped
		// silently.
		throw new JspException(
				"tabRightSelected tag must be enclosed in tabPanel tag<BR>"
						+ bodyContent.getString());
	}
}
