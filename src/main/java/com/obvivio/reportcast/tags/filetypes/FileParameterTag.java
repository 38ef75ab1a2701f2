package com.obvivio.reportcast.tags.filetypes;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

/**
 * This tag describes a file type parameter definition.
 * A ParameterDefinition element is constructed from its attributes.
 *
 * Attributes:
 *    Group -- (String) see description below
 *    Name -- (String) see description below
 *    DataType -- (String) see description below
 *    DefaultValue -- (String) see description below
 *    Required -- (boolean) see description below
 *    Hidden -- (boolean) see description below
 *    DisplayName -- (String) see description below
 *    IsPassword -- (boolean) see description below
 *    IsAdHoc -- (boolean) see description below
 *
 * Scripting Variables Exposed:
 *    [none]
 */
public class FileParameterTag extends TagBase {

  /*
   * Property List
   */
  private transient String sGroup = null;
  /**
   * Boolean fields use the object type so that null can mean "attribute not given" and the element
   * is then left out.
   */
  private transient String sName = null;
  private transient String sDataType = null;
  private transient String sDefaultValue = null;
  private transient Boolean bRequired = null;
  private transient Boolean bPassword = null;
  private transient Boolean bHidden = null;
  private transient String sDisplayName = null;
  private transient Boolean bIsAdHoc = null;


  /**
   * Set property called Group
   * Name of
   *   the parameter group.
   * @param Group The new property value.
   */
  public final void setGroup( String Group )
  {
    sGroup = Group;
  }

  /**
   * Set property called Name
   * Name of the
   *   parameter.
   * @param Name The new property value.
   */
  public final void setName( String Name )
  {
    sName = Name;
  }

  /**
   * Set property called DataType
   * Data type
   *   of this parameter.
   * @param DataType The new property value.
   */
  public final void setDataType( String DataType )
  {
    sDataType = DataType;
  }

  /**
   * Set property called DefaultValue
   * Default
   *   value for the parameter.
   * <p>
   * Optional.
   * @param DefaultValue The new property value.
   */
  public final void setDefaultValue( String DefaultValue )
  {
    sDefaultValue = DefaultValue;
  }

  /**
   * Set property called Required
   *
   * @param Required The new property value.
   */
  public void setRequired( String Required )
  {
    // Only "true" in any case gives true; any other text gives false and is still sent, because
    // the field is then non-null.
    bRequired = new Boolean(Required);
  }

  /**
   * Set property called Hidden
   *
   * @param Hidden The new property value.
   */
  public void setHidden( String Hidden )
  {
    bHidden = new Boolean(Hidden);
  }


  /**
   * Set property called IsPassword
   *
   * @param IsPassword The new property value.
   */
  public void setIsPassword( String IsPassword )
  {
    bPassword = new Boolean(IsPassword);
  }

  /**
   * Set property called DisplayName
   * Name
   *   displayed to a client for the parameter.
   * @param DisplayName The new property value.
   */
  public final void setDisplayName( String DisplayName )
  {
    sDisplayName = DisplayName;
  }

  /**
   * Set property called IsAdHoc
   *
   * @param IsAdHoc The new property value.
   */
  public void setIsAdHoc( String IsAdHoc )
  {
    bIsAdHoc = new Boolean(IsAdHoc);
  }

  /**
   * Do start of tag processing. This
   * method executes prior to any subtags and is responsible for
   * building the XML elements that represent the tag.
   *
   * @exception JspException Thrown if the tag processing encounters an
   *    irrecoverable error, to indicate that nothing more should be done.
   */
  public int doStartTag() throws JspException
  {
    /*
     * Create ParameterDefinition element, then process attributes
     */
    createElementForTag("ParameterDefinition");

    constructElements();
    // createElementForTag must run first so elem is the ParameterDefinition element the attributes
    // go into. SKIP_BODY means the tag's body is never evaluated.
    return SKIP_BODY;
  }


  /**
   * Do end of tag processing. This method executes prior to any
   * siblings tags.
   *
   * @return An integer that directs the tag processor to the next step
   *    in processing
   * @exception JspException Thrown when the tag processing encounters an
   *    irrecoverable error, to indicate that nothing more should be done.
   */
  public int doEndTag() throws JspException
  {
    return EVAL_PAGE;
  }

  /**
   * Construct xml elements in document representing a File Parameter
   * Definition. This method executes prior to creating all enclosed
   * elements and is responsible for processing attributes.
   * @exception JspException Thrown if the tag processing
   *    encounters an irrecoverable error, to indicate that nothing
   *    more should be done.
   */
  protected void constructElements() throws JspException
  {
    // Parallel to attrValues; both must keep the same order and length. Required and Hidden become
    // IsRequired and IsHidden in the XML.
    String attrNames [] =
         { "Group",
           "Name",
           "DataType",
           "DefaultValue",
           "IsRequired" ,
           "IsPassword",
           "IsHidden",
           "DisplayName",
           "IsAdHoc"
         };

     Object attrValues[] =
         { sGroup,
           sName,
           sDataType,
           sDefaultValue,
           bRequired,
           bPassword,
           bHidden,
           sDisplayName,
           bIsAdHoc
         };

   for (int i = 0; i < attrValues.length; i++)
  {
    // Booleans come out as "true" or "false" through toString; null entries produce no element.
    if (attrValues[i] != null)
      setElementBody(
      createChildElement(elem, attrNames[i]),
      attrValues[i].toString());
  }
  }

  /**
   * Release reused resources. In this case, all of the data members
   * are cleared.
   */
  public void release() {
    // Every field goes back to null so a pooled instance does not carry parameters into its next
    // use.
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
