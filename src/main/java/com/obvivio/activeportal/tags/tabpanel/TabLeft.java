/*
 * JSP tag whose body text is stored on the enclosing TabPanelTag as the markup written before each
 * unselected tab's label; without such a parent it throws a JspException that quotes the body.
 */
package com.obvivio.activeportal.tags.tabpanel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TabLeft extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    public TabLeft() {
    }

    @Override
    public int doAfterBody() throws JspException {
        TabPanelTag parent = (TabPanelTag) findAncestorWithClass(this, TabPanelTag.class);

        if (null != parent) {
            parent.setTabLeft(bodyContent.getString());
            return super.doAfterBody();
        } else {
            throw new JspException("tabLeft tag must be enclosed in tabPanel tag<BR>" + bodyContent.getString());
        }
    }
}
