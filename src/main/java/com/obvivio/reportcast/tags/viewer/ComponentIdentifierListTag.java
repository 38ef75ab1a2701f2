/*
 * Opens an element named by the name attribute and evaluates the body buffered so nested tags can
 * add children to it; the superclass finishes on close, and release restores the empty default
 * name.
 */
package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class ComponentIdentifierListTag extends TagBase {

  private transient String sName = "";

  public final void setName(String sName) {
    this.sName = sName;
  }

  public int doStartTag() throws JspException {
    constructElements();
    return BodyTag.EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {
    super.doEndTag();
    return EVAL_PAGE;
  }

  protected final void constructElements() {
    createElementForTag(sName);
  }

  public void release() {
    super.release();
    sName = "";
  }
}
