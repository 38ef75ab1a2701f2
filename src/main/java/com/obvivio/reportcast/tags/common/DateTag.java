package com.obvivio.reportcast.tags.common;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.SimpleDateFormat;

import javax.servlet.jsp.JspException;

/**
 * Represents a date tag.
 *
 * @stereotype XMLElementProxy
 * @appliedStereotype JSPTag Implementation
 * @moduleRef common
 */
public class DateTag extends TagBase {
  /**
   * Date value to be converted from the locale's date pattern.
   * @serial
   */
  private transient String sValue = null;
  /**
   * Called from tag handler to pass attribute information; blank values are ignored.
   *
   * @param s       field value.
   * @beginGroup  JSP Attribute Setter Methods
   * @serial
   */
  public void setValue(String s) {
     // A blank value clears any earlier value.
     if ( s != null && s.trim().length() != 0 )
          sValue = s;
     else
          sValue = null;
  }

  /**
   * Constructs the date element.
   *
   * @return      Tag.SKIP_BODY.
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    constructElements();
    return SKIP_BODY;
  }

  /**
   * Constructs the Date element from the value in the locale's short date pattern.
   *
   * @serial
   */
  protected final void constructElements() {
    if (sValue != null) {
       // A null locale causes a NullPointerException on the next line.
       AcLocale aclo = getLocale();
       // The value must match the locale's short date pattern.
       String df = aclo.getDatePattern(SimpleDateFormat.SHORT);
       String xmlDate = StaticFuncs.getDateAsXml(sValue, df, aclo);

       createElementForTag("Date");
       setElementBody(elem, xmlDate);
    }
  }
  /**
   * Release all allocated resources.
   * @serial
   */
  public void release() {
    super.release();
    sValue = null;
  }
}
