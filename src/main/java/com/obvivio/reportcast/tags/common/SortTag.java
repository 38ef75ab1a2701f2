package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Tag representing a sort with its direction.
 */
public class SortTag extends TagBase {

  private transient String sSortOrder = "Asc";
  
  /**
   * Sets the ascending order of sorting.
   * @param ascending True if the Sorting order is Ascending else False
   */
  public void setAscending( String ascending )
  {
    String s = ascending.toLowerCase().trim();
    // Only "true" in any case, after trimming, gives ascending; any other text, including typos,
    // gives "Desc".
    Boolean bAscending = new Boolean (s);
    
    if ( bAscending.booleanValue() )
    {
       sSortOrder = "Asc";
    }else
    {
       sSortOrder = "Desc";
    }
  }

  /**
   * Constructs the XML tree for a Sort Tag
   * @return EVAL_BODY_BUFFERED.
   */
  public int doStartTag() throws JspException {
    createElementForTag("Sort");
    return BodyTag.EVAL_BODY_BUFFERED;
  }
  
  /**
   * Adds the direction element to the element tree.
   * @return EVAL_PAGE.
   */
  public int doEndTag() throws JspException {
    setElementBody(createChildElement(elem, "Direction"), sSortOrder);
    return EVAL_PAGE;
  }
  
  /**
   * Does nothing; the direction element is added in doEndTag.
   * @return None.
   */
  public void constructElements() {
  }
  
  /**
   * Releases this tag handler and any resources it may hold.
   */
  public void release() {
    super.release();
    // Reset to the default so a reused handler that was never given an ascending attribute writes
    // "Asc".
    sSortOrder = "Asc";
  }
}
