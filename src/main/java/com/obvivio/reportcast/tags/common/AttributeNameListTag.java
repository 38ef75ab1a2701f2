package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

/**
 * Represents a tag &lt;ac:a_-_nameList&gt;.
 *
 * @stereotype XMLElementProxy
 * @associates &lt;{com.obvivio.reportcast.tags.common.AttributeNameTag}&gt;
 * @moduleRef common
 */
public class AttributeNameListTag extends TagBase {
  /**
   * Constructs the attribute names element.
   * @return      EVAL_BODY_BUFFERED.
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  JSP Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    // The element is created before the body runs, so nested name tags can attach their elements
    // beneath it.
    constructElements();
    // Buffered body evaluation lets the nested name tags run inside this list element.
    return EVAL_BODY_BUFFERED;
  }
  /**
   * Does nothing.
   * @return      BodyTag.EVAL_PAGE.
   * @exception   javax.servlet.jsp.JspException
   * @serial
   */
  public int doEndTag() throws JspException {
    return EVAL_PAGE;
  }
  /**
   * Constructs the attribute names element.
   *
   * @serial
   */
  protected final void constructElements() {
    // The element name is fixed; nested name tags each add an NMToken child.
    createElementForTag("AttributeNames");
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
