package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

/**
 * This is the class that corresponds to the <code>outputProperties</code> entry
 * in the tag library descriptor. <p>
 * 
 *
 * @jsp.tag
 *   name="outputProperties"
 *   description="Defines the filename and properties of the file to create."
 *
 */
public class OutputPropertiesTag
       extends TagBase
{

  /**
   * Creates a new OutputPropertiesTag object. 
   */
  public OutputPropertiesTag()
  {
  }



  /**
   * The name of the file to create. 
   */
  private transient String sDocName        = null;

  /**
   * The version name (if desired). 
   */
  private transient String sVersionName    = null;

  /**
   * Whether to replace the file if it exists. 
   */
  private transient Boolean bReplaceExisting = null;

  /**
   * The number of versions to retain. 
   */
  private transient Integer iVersionsToRetain = null;

  /**
   * How this file is "accessed". 
   */
  private transient String sAccessType     = null;




  /**
   * Sets the filename to create. Required attribute, no exceptions thrown.
   *
   *
   * @jsp.attribute
   *   required="true"
   *   rtexprvalue="true"
   *   description="The name of the file to create."
   */
  public void setDocName( String p_sDocName )
  {
    // The value is logged before it is stored, so null and empty names also appear in the debug
    // output.
    StaticFuncs.dbgln( MessageFormat.format(
           StaticFuncs.getResources(this.getClass(),getLocale()).getString(47),
           new Object[] {p_sDocName} ) );
    sDocName = p_sDocName;
  }

  /**
   * Sets input parameter VERSIONNAME.
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="The version name (if desired)."
   */
  public void setVersionName( String p_sVersionName )
  {
    StaticFuncs.dbgln( MessageFormat.format(
           StaticFuncs.getResources(this.getClass(),getLocale()).getString(50),
           new Object[] {p_sVersionName} ) );
    sVersionName = p_sVersionName;
  }



  /**
   * Sets the input parameter REPLACEEXISTING. No exceptions thrown.
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Boolean"
   *   description="True means to replace the file if it exists."
   */
  public void setReplaceExisting( String p_sReplaceExisting )
  {
    // Blank or null input leaves the flag unset, and no ReplaceExisting element is written.
    if( (p_sReplaceExisting==null) || 
        (p_sReplaceExisting.trim().length()==0) )
    {
      bReplaceExisting = null;
      return;
    }
    // Boolean parsing accepts only "true", ignoring case; any other non-blank text becomes false
    // without an error.
    bReplaceExisting = new Boolean(p_sReplaceExisting);
  }

  /**
   * Sets input parameter iVersionsToRetain, throws exception if
   * non-integer value
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Integer"
   *   description="The number of versions to retain."
   */
  public void setVersionsToRetain( String p_sNumberVersionsToRetain )
                throws ValidateException
  {
    // Blank input is skipped, so no MaxVersions element is written; negative numbers are accepted.
    if( (p_sNumberVersionsToRetain==null) ||
        (p_sNumberVersionsToRetain.trim().length()==0) )
    {
      iVersionsToRetain = null;
      return;
    }
    try
    {
      iVersionsToRetain = new Integer(p_sNumberVersionsToRetain);
      StaticFuncs.dbgln( MessageFormat.format(
             StaticFuncs.getResources(this.getClass(),getLocale()).getString(51),
             new Object[] {new Integer(p_sNumberVersionsToRetain)} ) );
    }
    catch( NumberFormatException nfe )
    {
      ValidateException ve = new ValidateException();
      ve.setTagClass( "OutputPropertiesTag" );
      ve.setDescription( "ParsingError. "+
                         "Attribute: versionsToRetain. "+
                         "Expected Value: an integer. "+
                         "Actual Value: "+p_sNumberVersionsToRetain );
      throw ve;
    }
  }

  /**
   * Sets input parameter ACCESSTYPE.
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="How this file is &quot;accessed&quot;."
   */
  public void setAccessType( String p_sAccessType )
  {
    if( (p_sAccessType==null) ||
        (p_sAccessType.trim().length() == 0) )
    {
      sAccessType = null;
      return;
    }
    sAccessType = p_sAccessType;
  }

  /**
   * doStartTag does some simple validation and creates the SOAP element.
   *
   */
  public int doStartTag()
                 throws JspException
  {
    StaticFuncs.dbgln( StaticFuncs.getResources(this.getClass(),getLocale()).getString(33) );

    // Validation runs before any element is built, so a missing docName throws before any output
    // element exists.
    validateTag();
    constructElements();
    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag()
               throws JspException
  {
    StaticFuncs.dbgln( StaticFuncs.getResources(this.getClass(),getLocale()).getString(32) );
    return EVAL_PAGE;
  }

  /**
   * Builds the RequestedOutputFile element and its children.
   */
  protected void constructElements()
                 throws JspException
  {
    // build the outer element
    createElementForTag( "RequestedOutputFile" );

    ResourceManager rm = StaticFuncs.getResources(this.getClass(),getLocale());
    StaticFuncs.dbg(rm.getString(25));

    // set the values onto the RequestedOutputFile SOAP element
    // First we have the primary required parameter, the name
    setElementBody( createChildElement(elem,"Name"), sDocName);
    if( sVersionName!=null )
    {
      setElementBody( createChildElement(elem,"VersionName"), sVersionName);
    }
    if( bReplaceExisting!=null )
    {
      setElementBody( createChildElement(elem,"ReplaceExisting"),
                      bReplaceExisting.toString());
    }
    if( iVersionsToRetain!=null )
    {
      // The versionsToRetain attribute is written as the MaxVersions element.
      setElementBody( createChildElement(elem,"MaxVersions"),
                      iVersionsToRetain.toString());
    }
    if( sAccessType!=null )
    {
      setElementBody( createChildElement(elem,"AccessType"), sAccessType);
    }
    StaticFuncs.dbgln(rm.getString(26));
  }

  /**
   * Validates the attributes passed into this tag.
   */
  private void validateTag()
               throws ValidateException
  {
    ResourceManager rm = StaticFuncs.getResources(this.getClass(),getLocale());
    StaticFuncs.dbg(rm.getString(53));
    // Only null is rejected here; an empty docName passes and produces an empty Name element.
    if( sDocName == null )
    {
      ValidateException ve = new ValidateException();
      ve.setDescription( rm.getString(4) );
      ve.setTagClass( "OutputPropertiesTag" );
      throw ve;
    }
    StaticFuncs.dbgln(rm.getString(26));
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
    sDocName         = null;
    sVersionName     = null;
    bReplaceExisting = null;
    iVersionsToRetain = null;
    sAccessType      = null;
  }

}
