/*
 * Writes one Component element that identifies a component by Id or Name and may carry a Value.
 * The element is created in doStartTag and the body is skipped. doEndTag validates, then adds the
 * children before the superclass completes the tag.
 */
package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

public class ComponentTag extends TagBase {

  private transient String sId    = null;
  private transient String sName  = null;
  private transient String sValue = null;

  public final void setId(String sId) {
    this.sId = sId;
  }

  public final void setName(String sName) {
    this.sName = sName;
  }

  public final void setValue(String sValue) {
    this.sValue = sValue;
  }

  public int doStartTag() throws JspException {
    createElementForTag("Component");
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    validateRequiredAttributes();
    constructElements();
    super.doEndTag();
    return EVAL_PAGE;
  }

  /**
   * Id is used when non-empty, otherwise Name. Value is added only when non-empty, so value=""
   * produces no Value element.
   */
  protected final void constructElements() throws JspException {
    if (sId != null && sId.length() > 0) setElementBody(createChildElement(elem, "Id"), sId);
    else setElementBody(createChildElement(elem, "Name"), sName);
    if (sValue != null && sValue.length() > 0) setElementBody(createChildElement(elem, "Value"), sValue);
  }

  /**
   * Fails with resource string 0 only when neither Id nor Name was set.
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
    sValue = null;
  }
}
