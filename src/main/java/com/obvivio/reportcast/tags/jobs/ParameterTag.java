package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * A single parameter, with a specified name-value pair, wrapped in an
 * element whose name is set by the enclosing tag name.
 *
 *
 * @jsp.tag
 *   name="parameter"
 *   description="Holds a single key-value pair."
 *
 */
public class ParameterTag
       extends TagBase
{


  /**
   * The default constructor. 
   */
  public ParameterTag()
  {
  }



  /**
   * Stores the name. 
   */
  private transient String sName   = null;
  
  /**
   * Stores the Group. 
   */
  private transient String sGroup  = null;
  
  /**
   * Stores the value. 
   */
  private transient String sValue  = null;
  
  /**
   * Stores the parent tag's name so that embedding of Parameter tags is possible.
   * Default to ParameterValue
   */
  private transient String enclosingTagName = "ParameterValue";


  /**
   * Sets the name part of the Name=Value pair
   *
   *
   * @jsp.attribute
   *   required="true"
   *   rtexprvalue="true"
   *   description="The name part of the Name=Value pair."
   */
  public final void setName( String p_sName )
  {
    sName = p_sName;
  }
  
  /**
   * Sets the value part of the Name=Value pair
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="The value part of the Name=Value pair."
   */
  public final void setValue( String p_sValue )
  {
    sValue = p_sValue;
  }
  
  /**
   * Sets the group. 
   *
   *
   * @jsp.attribute
   *   required="true"
   *   rtexprvalue="true"
   *   description="The group."
   */
  public final void setGroup( String p_sGroupType )
  {
    sGroup = p_sGroupType;
  }

  /**
   * Do the tag start.
   */
  public int doStartTag()
                 throws JspException
  {
    constructElements();
    return EVAL_BODY_BUFFERED;
  }
  
  /**
   * Ends the tag.
   */
  public int doEndTag()
               throws JspException
  {
    return EVAL_PAGE;
  }
  
  /**
   * Constructs the parameter element itself.
   */
  protected void constructElements()
                 throws JspException
  {
    // The element name comes from enclosingTagName, which defaults to ParameterValue.
    createElementForTag(getEnclosingTagName());
    
    Element e = null;
    // Each child is written only when it is non-null, always in the order Group, Name, Value.
    if( sGroup != null )
    {
      e = createChildElement(elem,"Group");
      setElementBody(e,sGroup);
    }
    if( sName != null )
    {
      e = createChildElement(elem,"Name");
      setElementBody(e,sName);
    }
    if( sValue != null )
    {
      e = createChildElement(elem,"Value");
      setElementBody(e,sValue);
    }
    
  }
  
  /**
   * Called on a Tag handler to release state.
   * The page compiler guarantees that JSP page implementation
   * objects will invoke this method on all tag handlers,
   * but there may be multiple invocations on doStartTag and doEndTag in between.
   */
  public void release()
  {
    super.release();
    sName = null;
    sGroup = null;
    sValue = null;
  }
  
  /**
   * Gets the parent tag's name so that embedding of Parameter tags is possible
   * @return the name of the element created for this tag
   */
  public String getEnclosingTagName() {
	return enclosingTagName;
}

  /**
   * Sets the parent tag's name so that embedding of Parameter tags is possible
   * @param enclosingTagName the name of the element created for this tag
   */
public void setEnclosingTagName(String enclosingTagName) {
	this.enclosingTagName = enclosingTagName;
}
  
}
