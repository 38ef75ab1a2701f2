package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

/**
 * Adds base localization to the tag library.
 *
 * Not included in doco.
 *
 * @stereotype WrapperClass - Tag
 * @moduleRef common
 */
public class BundleTag extends org.apache.taglibs.i18n.BundleTag {
  /**
   * doEnd makes sure we reset the i18n response locale change ability.
   * NOT to be included in doco.
   *
   * @serial
   */
  public int doEndTag()
    throws JspException {
      // Response locale changes are disabled before the parent tag ends, so later tags cannot
      // switch the response locale.
      setChangeResponseLocale(false);
      return super.doEndTag();
  }
}
