package com.obvivio.reportcast.tags.common;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;

/**
 * Represents a tag &lt;ac:dateTimeTag&gt;.
 * 
 * Converts a date-time value in the locale's short date pattern and the
 * tag's time zone into an XML date-time element.
 * 
 * @stereotype XMLElementProxy
 * @appliedStereotype JSPTag Implementation
 * @moduleRef common
 */
public class DateTimeTag extends TagBase {

  /**
	 * Date-time value in the locale's date pattern.
	 * 
	 * @serial
	 */
  private transient String sValue = null;

  /**
	 * Called from tag handler to pass attribute information; blank values are ignored.
	 * 
	 * @param s field value.
	 * @beginGroup JSP Attribute Setter Methods
	 * @serial
	 */
  public void setValue(String s) {
    // A blank value clears any earlier value.
    sValue = (s != null && s.trim().length() != 0) ? s : null;
  }

  @Override
  public int doStartTag() throws JspException {
    constructElements();
    return SKIP_BODY;
  }

  /**
	 * Constructs the DateTime element if the value can be parsed.
	 * 
	 * @serial
	 */
  protected final void constructElements() {
    if (sValue != null) {
      AcLocale aclo = getLocale();
      String df = aclo.getDatePattern(SimpleDateFormat.SHORT);
      // The value is read in the tag's time zone; null means parsing failed.
      Date d = StaticFuncs.convertTZtoUDate(sValue, df, getTimeZone(), aclo);
      // An unparseable value produces no element and raises no error.
      if (d != null) {
        String xmlDateTime = StaticFuncs.getXmlDateTime(d, aclo);
        createElementForTag("DateTime");
        setElementBody(elem, xmlDateTime);
      }
    }
  }

  /**
	 * Release all allocated resources.
	 * 
	 * @serial
	 */
  @Override
  public void release() {
    super.release();
    sValue = null;
  }
}
