package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

/**
 * Represents a tag &lt;ac:a_-_name&gt;.
 *
 * @stereotype XMLElementProxy
 * @has &lt;{com.obvivio.reportcast.tags.common.AttributeNameListTag}&gt;
 * @moduleRef common
 */
public class AttributeNameTag extends TagBase {
  /**
   * A string name.
   * @serial
   */
  private transient String sName = null;
  /**
   * Called from tag handler to pass attribute information.
   *
   * @param sName       string name.
   * @beginGroup  JSP Attribute Setter Methods
   * @serial
   */
  public final void setName(String sName) {
    this.sName = sName;
  }
  /**
   * Constructs the name element.
   * @return      SKIP_BODY.
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  JSP Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    constructElements();
    // The body is skipped, so the element text comes only from the name attribute.
    return SKIP_BODY;
  }
  /**
   * Constructs the inner attribute name elements.
   *
   * @serial
   */
  protected final void constructElements() {
    // A null name is passed straight to the body setter; no check is made here.
    createElementForTag("NMToken");
    // elem is the element just created by createElementForTag in TagBase.
    setElementBody(elem, sName);
  }
  /**
   * Release all allocated resources.
   *
   * @serial
   */
  public void release() {
    super.release();
    sName = null;
  }
}
