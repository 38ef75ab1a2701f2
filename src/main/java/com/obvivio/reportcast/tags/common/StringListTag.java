package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Tag that represents a list of string objects in a soap request,
 * the list tag object represented as a java collection (Collection) 
 * or a array of string (String[]).
 *  
 * if the collection itself contains objects then a property can be
 * used to select the property to be obtained from the objects in the
 * collection. The property can be a non-indexed bean property. If the
 * objects in the collection are String objects this attribute should 
 * be omitted.
 */
public class StringListTag extends TagBase {
  
  private transient String sName = "";
  private transient String[] saItems = null;
  private transient Collection collItems = null;
  private transient String sProperty = null;

  /**
   * Sets the name.
   * @param name Name.
   */
  public final void setName(String name) {
    sName = name;
  }
  
  /**
   * Sets the items.
   * @param items The items to set.
   */
  public final void setItems(String[] items) {
    saItems = items;
  }
  
  /**
   * Sets the Collection.
   * @param collection The Collection to set.
   */
  public final void setCollection(Collection collection) {
    collItems = collection;
  }
  
  /**
   * Sets the property.
   * @param property The Items to get from objects in the collection.
   */
  public final void setProperty(String property) {
    sProperty = property;
  }
  
  /**
   * Constructs the DOM elements.
   * @return EVAL_BODY_BUFFERED.
   */
  public int doStartTag() throws JspException {
    constructElements();
    return BodyTag.EVAL_BODY_BUFFERED;
  }
  
  /**
   * Ends this tag.
   * @return EVAL_PAGE.
   */
  public int doEndTag() throws JspException {
    return EVAL_PAGE;
  }
  
  /**
   * Constructs all the elements in the element tree.
   * @return None.
   */
  protected final void constructElements() {
    // The name defaults to an empty string, so the tag needs a non-empty name attribute to produce
    // a usable element name.
    createElementForTag(sName);

    // Array items and collection items are both written when both are given, array items first,
    // each as a String child element.
    if (saItems != null) {
      for (int i = 0; i < saItems.length; i++) {
        setElementBody(createChildElement(elem, "String"), saItems[i]);
      } 
    }
    // A collection is ignored unless a property is also given, so a plain collection of strings
    // produces no elements from the collection.
    if ((collItems!= null) && (sProperty!= null)) {
      for (Iterator iter= collItems.iterator(); iter.hasNext(); ) {
          Object obj = iter.next();
          Object res = StaticFuncs.getPropertyValue(obj, sProperty);
          // Objects whose property is null are skipped rather than written as empty elements.
          if ( res != null) {
          setElementBody(createChildElement(elem, "String"), res.toString());
          }
      }
    }
  }
  
  /**
   * Releases any resources this handler may have (or inherit).
   * @return None.
   */
  public void release() {
    super.release();
    sName = "";
  }
}
