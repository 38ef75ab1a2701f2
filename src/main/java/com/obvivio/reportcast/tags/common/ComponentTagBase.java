package com.obvivio.reportcast.tags.common;

import com.obvivio.common.util.AcLocale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base class for component tags holding the locale bean.
 *
 * @stereotype XMLElementProxy
 * @moduleRef common
 */
public class ComponentTagBase extends BodyTagSupport {
  /**
   * Locale bean.
   * @serial
   */
  private transient AcLocale aclo = null;
  /**
   * Sets the locale bean.
   *
   * @param aclo  locale bean.
   * @beginGroup  JSP Attribute Setter Methods
   * @serial
   */
  public final void setLocale(AcLocale aclo) {
    this.aclo = aclo;
  }
  /**
   * Keeps the locale bean that the container set before the start.
   * @return      EVAL_BODY_INCLUDE
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  JSP Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    return EVAL_BODY_INCLUDE;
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
   * doAfterBody returns SKIP_BODY to stop further body evaluations.
   *
   * @return      BodyTag.SKIP_BODY
   * @exception   javax.servlet.jsp.JspException
   * @serial
   */
  public int doAfterBody() throws JspException {
    // Returning SKIP_BODY here means the body is evaluated only once.
    return SKIP_BODY;
  }
  /**
   * Protected so that child tags can access it.
   *
   * @serial
   */
  protected final AcLocale getLocale() {
    // This may return null when the page gave no locale.
    return aclo;
  }
  /**
   * Release all allocated resources.
   * @serial
   */
  public void release() {
    super.release();
    aclo = null;
  }
}
