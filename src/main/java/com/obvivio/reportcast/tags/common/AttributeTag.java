package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Represents a tag &lt;ac:a_-_attribute&gt;.
 *
 * @stereotype XMLElementProxy
 * @associates &lt;{com.obvivio.reportcast.tags.common.AttributesTag}&gt;
 * @moduleRef common
 */
public class AttributeTag extends TagBase {
  /**
   * A string name.
   * @serial
   */
  private transient String sName = null;
  /**
   * A string value.
   * @serial
   */
  private transient String sValue = null;
  /**
   * isInteger flag.
   * @serial
   */
  private transient boolean isInteger = false;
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
   * Called from tag handler to pass attribute information.
   *
   * @param sValue      string value.
   * @beginGroup  JSP Attribute Setter Methods
   * @serial
   */
  public final void setValue(String sValue) {
    this.sValue = sValue;
  }
  /**
   * Called from tag handler to pass attribute information.
   *
   * @param s           convert integer Value to Integer.
   * @serial
   */
  public void setIsInteger(String s) {
    // A null argument leaves the flag unchanged; any text other than "true" (ignoring case) sets
    // it false.
    if (s != null)
       isInteger = new Boolean(s).booleanValue();
  }
  /**
   * Does nothing.
   * @return      SKIP_BODY.
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  JSP Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    return SKIP_BODY;
  }
  /**
   * Normalizes an integer value if requested and constructs the attribute element.
   *
   * @return      EVAL_PAGE.
   * @exception   javax.servlet.jsp.JspException
   * @serial
   */
  public int doEndTag() throws JspException {
    if (sValue != null) {
      // A blank value is kept as it is; only non-blank text is reparsed as an integer.
      if ( isInteger && sValue.trim().length() > 0 )
         sValue = new Integer(sValue.trim()).toString();
      // A null value produces no element at all.
      constructElements();
    }
    return EVAL_PAGE;
  }
  /**
   * Constructs the inner attribute name element.
   *
   * @serial
   */
  protected final void constructElements() throws JspException{
    // Both name and value must be present, otherwise nothing is emitted.
    if (sName != null && sValue != null) {
      createElementForTag("Attribute");
      Element root = null;
      root = createChildElement(elem, "Name");
      setElementBody(root, sName);
      root = createChildElement(elem, "Value");
      setElementBody(root, sValue);
    }
  }
  /**
   * Release all allocated resources.
   * @serial
   */
  public void release() {
    super.release();
    sName = null;
    sValue = null;
    // The flag is reset so a reused handler does not keep integer conversion on.
    isInteger = false;
  }
}
