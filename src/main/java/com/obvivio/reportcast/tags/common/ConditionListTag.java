package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a condition list tag; the ConditionArray element is removed
 * again when no Condition element was added.
 *
 * @stereotype XMLElementProxy
 * @moduleRef common
 */
public class ConditionListTag extends TagBase {
  /**
   * Constructs the condition array element.
   *
   * @return      Tag.EVAL_BODY_BUFFERED.
   * @exception   javax.servlet.jsp.JspException
   * @beginGroup  Tag Override Methods
   * @serial
   */
  public int doStartTag() throws JspException {
    StaticFuncs.dbgln("ConditionListTag: in doStartTag()");
    constructElements();
    return EVAL_BODY_BUFFERED;
  }
  /**
   * Removes the condition array element if it holds no conditions.
   *
   * @return      Tag.EVAL_PAGE.
   * @exception   javax.servlet.jsp.JspException
   * @serial
   */
  public int doEndTag() throws JspException {
    StaticFuncs.dbgln("ConditionListTag: in doEndTag()");
    int ret = TagBase.EVAL_PAGE;

    // Check to see if Condition element exists. if not, remove ConditionArray element
    Document outDoc = getDoc();
    // The search covers the whole outer document, so a Condition anywhere in it, even outside this
    // list, keeps the array.
    NodeList nl = outDoc.getElementsByTagName("Condition");
    if (nl != null && nl.getLength() != 0) {  // Condition exists here.
      // doing nothing
    }
    else {
      // Only the first ConditionArray in the document is removed, which may not be the one this
      // tag created.
      NodeList nl2 = outDoc.getElementsByTagName("ConditionArray");
      org.w3c.dom.Node nodeToRemove = nl2.item(0);
      if (nodeToRemove != null) {
        // Removal needs a parent; the array created by createElementForTag is expected to be
        // attached.
        nodeToRemove.getParentNode().removeChild(nodeToRemove);
      }
    }

    return ret;
  }

  /**
   * Constructs the condition array element.
   *
   * @serial
   */
  protected final void constructElements() {
    StaticFuncs.dbgln("ConditionListTag: in constructElements()");
    createElementForTag("ConditionArray");
  }

  /**
   * Returns the document of the outermost enclosing tag, stopping below any IfTag.
   * @return the outermost tag's document
   */
  private final Document getDoc() {

    // The walk starts from this tag and follows getParent links upward.
    Tag tag = this;

    // Walk up the parents until there is none or an IfTag is reached
    Tag parent = tag.getParent();

    while (parent != null) {
      // The walk stops below an IfTag, so the tag just under it must be the outermost one.
      if (parent instanceof IfTag) {
        break;
      } else {
        tag = parent;
        parent = tag.getParent();
      }
    }
    // ClassCastException is thrown if the tag reached is not an OutermostTag.
    OutermostTag topTag = (OutermostTag) tag;
    return topTag.getDocument();
  }
  /**
   * Release all allocated resources.
   * @serial
   */
  public void release() {
    super.release();
  }
}
