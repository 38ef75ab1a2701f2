package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

/**
 * Represents a tag &lt;ac:a_-_attributes&gt;: the list element that the nested attribute tags
 * add their name/value elements to.
 *
 * @stereotype XMLElementProxy
 * @associates &lt;{com.obvivio.reportcast.tags.common.AttributeTag}&gt;
 * @moduleRef common
 */
public class AttributesTag extends TagBase {
  /**
   * Constructs the attributes element.
   * @return      EVAL_BODY_BUFFERED.
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  JSP Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    // The element is created before the body runs, so nested attribute tags can attach their
    // elements beneath it.
    constructElements();
    return EVAL_BODY_BUFFERED;
  }
  /**
   * Does nothing.
   * @return      EVAL_PAGE.
   * @exception   javax.servlet.jsp.JspException
   * @serial
   */
  public int doEndTag() throws JspException {
    return EVAL_PAGE;
  }
  /**
   * Constructs the attributes element.
   *
   * @serial
   */
  protected final void constructElements() {
    createElementForTag("Attributes");
  }
  /**
   * Release all allocated resources.
   *
   * @serial
   */
  public void release() {
    super.release();
  }
}
