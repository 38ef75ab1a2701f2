package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

/**
 * Tag representing  a String
 */
public class StringTag extends TagBase {
  
  private transient String sName = "String";
  private transient String sValue = "";
  
  /**
   * Sets the name.
   * @param name Name.
   */
  public void setName(String name) {
    // A null or blank name is ignored and the element keeps the default name "String".
    if ((name != null) && (name.trim().length() > 0)) {
      sName = name;
    }
  }
  
  /**
   * Sets the value.
   * @param value Value.
   */
  public final void setValue(String value) {
    sValue = value;
  }
  
  /**
   * Constructs the DOM elements.
   * @return SKIP_BODY.
   */
  public int doStartTag() throws JspException {
    constructElements();
    return SKIP_BODY;
  }
  
  /**
   * Constructs the elements.
   * @return None.
   */
  protected final void constructElements() {
    createElementForTag(sName);
    // The value becomes the body of the tag's own element, not a child element.
    setElementBody(elem, sValue);
  }
  
  /**
   * Releases any resources this handler may have (or inherit).
   * @return None.
   */
  public void release() {
    super.release();
    sName = "String";
    sValue = "";
  }
}
