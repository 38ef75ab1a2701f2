package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

/**
 * Represents a date-time array container tag.
 *
 * @stereotype XMLElementProxy
 * @appliedStereotype JSPTag Implementation
 * @moduleRef common
 */
public class DateTimeArrayTag extends TagBase {
  /**
   * A date-time array container name.
   * @serial
   */
  private transient String sName = null;
  /**
   * Called from tag handler to pass attribute information.
   *
   * @param sName       container element name.
   * @beginGroup  JSP Attribute Setter Methods
   * @serial
   */
  public final void setName(String sName) {
    this.sName = sName;
  }
  /**
   * Constructs the container element.
   *
   * @return      Tag.EVAL_BODY_BUFFERED.
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    constructElements();
    return EVAL_BODY_BUFFERED;
  }
  /**
   * Does nothing.
   *
   * @return      Tag.EVAL_PAGE
   * @exception   javax.servlet.jsp.JspException
   * @serial
   */
  public int doEndTag() throws JspException {
    return EVAL_PAGE;
  }
  /**
   * Constructs the element named by the name attribute.
   *
   * @serial
   */
  protected final void constructElements() {
    // The element name comes from the attribute, so each use names its own container.
    createElementForTag(sName);
  }
  /**
   * Release all allocated resources.
   * @serial
   */
  public void release() {
    super.release();
    sName = null;
  }
}
