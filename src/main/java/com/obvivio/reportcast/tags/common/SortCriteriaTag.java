package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Tag representing the Sort Criterion Tag that is to be 
 * included in the List of Sort Criteria Tag.
 */
public class SortCriteriaTag extends TagBase {

  private transient String sColumnName = null;	//column name 
  /**
   * The default keeps its capital letter, while an accepted setter value is stored in lowercase,
   * so the SortOrder text depends on whether the attribute was given.
   */
  private transient String sSortOrder = "Ascending"; //sort type

  /**
   * The incoming value is lowercased before it is checked, so "Ascending" and "DESCENDING" are
   * both accepted and stored in lowercase.
   */
  private static final transient String[] SortOrderType = {"ascending", "descending"}; //sort types 
  
  /**
   * Sets the column name.
   * @param columnName name of the column
   */
  public void setColumnName( String columnName ) 
  throws JspException
  {
    // Throws NullPointerException on null; a blank name raises JspException instead. Names are
    // stored trimmed and lowercased.
    columnName = columnName.trim().toLowerCase();
    if ( columnName.length() > 0 ) {
      sColumnName = columnName;
    }
    else{
      throw new JspException("The name of the column should not be null" );
    }
  }
  
  /**
   * Sets the ascending order of sorting.
   * @param sortOrder Ascending for ascending order sort and Descending for descending order sort
   */
  public void setSortOrder( String sortOrder )
  {  
    sortOrder = sortOrder.toLowerCase();
    
    if(  existsInList(sortOrder, SortOrderType ) )
    {
       sSortOrder = sortOrder;
    }
    
  }

  /**
   * Constructs the XML tree for a Sort Criterion Tag
   * @return SKIP_BODY.
   */
  public int doStartTag() throws JspException {
    // The element is built at start with SKIP_BODY, so the attribute setters must already have run
    // and the body is never evaluated.
    constructElements();
    return BodyTag.SKIP_BODY;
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

    createElementForTag( "sortCriteria");
          
    setElementBody( createChildElement( elem, "ColumnName"), sColumnName);

    setElementBody( createChildElement( elem, "SortOrder"), sSortOrder );
  }
  
  /**
   * Releases this tag handler and any resources it may hold.
   */
  public void release() {
    super.release();
    sColumnName = null ;
    sSortOrder = "Ascending";
  }
  
}
