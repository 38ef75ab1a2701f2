package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * corresponds to the <code>ParameterDefinitionTag</code> entry
 * in the tag library descriptor. <p>
 * 
 *
 * @jsp.tag
 *   name="parameterDefinition"
 *   description="Defines the parameter definition."
 *
 */
public class ParameterDefinitionTag
       extends TagBase
{


  /**
   * The default constructor. 
   */
  public ParameterDefinitionTag()
  {
  }



  /**
   * Stores the group. 
   */
  private transient String sGroup = null;
  
  /**
   * Stores the name. 
   */
  private transient String sName = null;
  
  /**
   * Stores the DataType. 
   */
  private transient String sDataType = null;
  
  /**
   * Stores the default value. 
   */
  private transient String sDefaultValue = null;
  
  /**
   * Stores the required flag. 
   */
  private transient Boolean bRequired = null;
  
  /**
   * Stores the password flag. 
   */
  private transient Boolean bPassword = null;
  
  /**
   * Stores the hidden flag. 
   */
  private transient Boolean bHidden = null;
  
  /**
   * Stores the display name. 
   */
  private transient String sDisplayName = null;
  
  /**
   * Stores the ad hoc flag. 
   */
  private transient Boolean bIsAdHoc = null;
  
  
  
  /**
   * Sets the group.
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the group"
   */
  public final void setGroup( String p_sGroup )
  {
    sGroup = p_sGroup;
  }
  
  /**
   * Sets the name.
   *
   *
   * @jsp.attribute
   *   required="true"
   *   rtexprvalue="true"
   *   description="Stores the name."
   */
  public final void setName( String p_sName )
  {
    sName = p_sName;
  }
  
  /**
   * Sets the DataType. 
   *
   *
   * @jsp.attribute
   *   required="true"
   *   rtexprvalue="true"
   *   description="Stores the data type."
   */
  public final void setDataType( String p_sDataType )
  {
    sDataType = p_sDataType;
  }
  
  /**
   * Sets the default value. 
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the default value."
   */
  public final void setDefaultValue( String p_sDefaultValue )
  {
    sDefaultValue = p_sDefaultValue;
  }
  
  /**
   * Sets the required flag. 
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Boolean"
   *   description="Stores the required flag."
   */
  public void setRequired( String p_sRequired )
  {
    // A null or any non-"true" value gives false, so calling this setter always produces an
    // IsRequired element.
    bRequired = new Boolean( p_sRequired );
  }
  
  /**
   * Sets the hidden flag. 
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Boolean"
   *   description="Stores the hidden flag."
   */
  public void setHidden( String p_sHidden )
  {
    bHidden = new Boolean( p_sHidden );
  }
  
  /**
   * Sets the password flag. 
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Boolean"
   *   description="Stores the password flag."
   */
  public void setIsPassword( String p_sIsPassword )
  {
    bPassword = new Boolean( p_sIsPassword );
  }
  
  /**
   * Sets the display name. 
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the displayName."
   */
  public final void setDisplayName( String p_sDisplayName )
  {
    sDisplayName = p_sDisplayName;
  }
  
  /**
   * Sets the ad hoc flag. 
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Boolean"
   *   description="Stores the ad hoc flag."
   */
  public void setIsAdHoc( String p_sIsAdHoc )
  {
    bIsAdHoc = new Boolean( p_sIsAdHoc );
  }
  
  /**
   * Do the tag start.
   */
  public int doStartTag()
                 throws JspException
  {
    createElementForTag( "ParameterDefinition" );
    constructElements();
    // The body is skipped because this element is complete once its attributes are written.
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
   * Constructs the contained elements.
   *
   */
  protected void constructElements()
                 throws JspException
  {
    // The names match oaVals position by position; both arrays must be changed together to keep
    // this order.
    String[] saEOrdering =
    {
      "Group",
      "Name",
      "DataType",
      "DefaultValue",
      "IsRequired",
      "IsPassword",
      "IsHidden",
      "DisplayName",
      "IsAdHoc",
    };
    
    Object[] oaVals =
    {
      sGroup,
      sName,
      sDataType,
      sDefaultValue,
      bRequired,
      bPassword,
      bHidden,
      sDisplayName,
      bIsAdHoc,
    };
    
    Element e = null;
    for( int x = 0; x < oaVals.length; ++x )
    {
      // Null values are skipped, so only attributes that were set produce elements, still in the
      // order above.
      if( oaVals[x] == null )
      {
        continue;
      }
      e = createChildElement( elem, saEOrdering[x] );
      setElementBody( e, oaVals[x].toString() );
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
    sGroup = null;
    sName = null;
    sDataType = null;
    sDefaultValue = null;
    bRequired = null;
    bPassword = null;
    bHidden = null;
    sDisplayName = null;
    bIsAdHoc = null;
  }
  
}
