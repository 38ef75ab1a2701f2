package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Tag representing a list of sort criteria with a sort direction.
 */
public class SortCriteriaListTag extends TagBase {

  private transient String sAction = null;		//handling action  
  private transient String sSortOrder = null; //sort order

  /**
   * Matching is against these exact spellings; any other value is silently ignored and no
   * Direction element is written.
   */
  private static final transient String[] SortOrderType = {"Asc", "Desc"}; //sort types 
  
  /**
   * Sets the sort order.
   * @param sortOrder Asc for ascending order sort and Desc for descending order sort
   */
  public void setSortOrder( String sortOrder )
  {  
    if( existsInList(sortOrder, SortOrderType) )
    {
       sSortOrder = sortOrder;
    }
    
  }

  /**
   * Constructs the XML tree for a Sort Criteria List Tag
   * @return EVAL_BODY_BUFFERED.
   */
  public int doStartTag() throws JspException {
    createElementForTag("Sort");
    return BodyTag.EVAL_BODY_BUFFERED;
  }
  
  /**
   * Constructs the element tree and rearranges its child elements.
   * @return EVAL_PAGE.
   */
  public int doEndTag() throws JspException {
    constructElements();
    // Child elements are reordered so that SortColumns always comes before Direction, even though
    // Direction is added after the body has run.
    String[] names = {"SortColumns", "Direction"};
    StaticFuncs.rearrangeXmlElements(elem, names);
    return EVAL_PAGE;
  }
  
  /**
   * Constructs all the elements in the element tree.
   * @return None.
   */
  protected final void constructElements() {
           
    if (sSortOrder != null){
      setElementBody( createChildElement( elem, "Direction"),sSortOrder);
    }
  }
  
  /**
   * Releases this tag handler and any resources it may hold.
   */
  public void release() {
    super.release();
    sAction = null;
    sSortOrder = null;
  }
  
   
}
