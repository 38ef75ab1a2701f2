/*
 * Writes one ComponentIdentifier element that names a component by Id or by Name. The element is
 * created in doStartTag and the body is skipped. doEndTag checks that at least one attribute was
 * given, fills the element and then hands off to the superclass.
 */
package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

public class ComponentIdentifierTag extends TagBase {

  private transient String sId   = null;
  private transient String sName = null;

  public final void setId(String sId) {
    this.sId = sId;
  }

  public final void setName(String sName) {
    this.sName = sName;
  }

  public int doStartTag() throws JspException {
    createElementForTag("ComponentIdentifier");
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    validateRequiredAttributes();
    constructElements();
    super.doEndTag();
    return EVAL_PAGE;
  }

  /**
   * Id wins whenever it is non-empty; an empty Id falls back to Name.
   */
  protected final void constructElements() throws JspException {
    if (sId != null && sId.length() > 0) setElementBody(createChildElement(elem, "Id"), sId);
    else setElementBody(createChildElement(elem, "Name"), sName);
  }

  /**
   * Throws a JspException carrying resource string 0 only when both attributes are null.
   */
  private void validateRequiredAttributes() throws JspException {
    if (sId == null && sName == null) {
      ResourceManager res = StaticFuncs.getResources(this.getClass(), getLocale());
      throw new JspException(MessageFormat.format(res.getString(0), new Object[]{}));
    }
  }

  public void release() {
    super.release();
    sId = null;
    sName = null;
  }
}
