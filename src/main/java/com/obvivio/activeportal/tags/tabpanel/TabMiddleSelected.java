/*
 * JSP tag whose body text replaces the enclosing TabPanelTag's MessageFormat template for the
 * selected tab; without such a parent it throws a JspException that quotes the body.
 */
package com.obvivio.activeportal.tags.tabpanel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TabMiddleSelected extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    public TabMiddleSelected() {
    }

    @Override
    public int doAfterBody() throws JspException {
        TabPanelTag parent = (TabPanelTag) findAncestorWithClass(this, TabPanelTag.class);

        if (null != parent) {
            parent.setTabMiddleSelected(bodyContent.getString());
            return super.doAfterBody();
        } else {
            throw new JspException("tabMiddleSelected tag must be enclosed in tabPanel tag<BR>" + bodyContent.getString());
        }
    }
}
