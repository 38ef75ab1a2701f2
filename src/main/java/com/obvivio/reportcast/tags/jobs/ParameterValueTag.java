package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * A single parameter value, with a specified name-value pair.
 *
 *
 * @jsp.tag
 *   name="parameterValue"
 *   description="A single parameter value, with a specified name-value pair."
 *
 */
public class ParameterValueTag
       extends TagBase
{


  /**
   * The default constructor. 
   */
  public ParameterValueTag()
  {
  }



  /**
   * Stores the name. 
   */
  private transient String sName   = null;
  
  /**
   * Stores the group. 
   */
  private transient String sGroup  = null;
  
  /**
   * Stores the value. 
   */
  private transient String sValue  = null;



  /**
   * The name part of the Name=Value pair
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
   * The value part of the Name=Value pair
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
   * The group. 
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
    // The body is skipped, unlike ParameterTag, so nested tags cannot add children here.
    return SKIP_BODY;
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
   * Constructs the parameter value element itself.
   */
  protected void constructElements()
                 throws JspException
  {
    // The element name is fixed; ParameterTag is the variant whose element name can be changed.
    createElementForTag("ParameterValue");
    
    Element e = null;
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
  
}
