package com.obvivio.activeportal.tags.tabpanel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This custom tag passes its body content to the enclosing tabPanel tag as
 * the separator of a tab.
 */
public class TabSeparator extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		// The body text is handed to the nearest enclosing TabPanelTag, so nested panels take the
		// innermost one.
		TabPanelTag tabPanelTag = (TabPanelTag) findAncestorWithClass(this,
				TabPanelTag.class);
		if (null != tabPanelTag) {
			tabPanelTag.setTabSeparator(bodyContent.getString());
			return super.doAfterBody();
		}
		// Without an enclosing tabPanel the tag fails, and the error text carries its body for
		// context.
		throw new JspException(
				"tabSeparator tag must be enclosed in tabPanel tag<BR>"
						+ bodyContent.getString());
	}

}
