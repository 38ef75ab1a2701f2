package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

/**
 * The <code>ParameterGroupListTag</code> class represents the parameter list
 * block into which a number of parameters can be stored.
 *
 *
 * @jsp.tag
 *   name="parameterGroupList"
 *   description="This tag is used to contain the parameterValues tag, ParameterSet, ParameterValuesFileName"
 *
 */
public class ParameterGroupListTag
       extends TagBase
{


  /**
   * This is the default constructor. 
   */
  public ParameterGroupListTag()
  {
  }



  /**
   * Stores the action attribute. 
   */
  private transient String sAction = null;
  
  /**
   * Stores the file name attribute. 
   */
  private transient String sFileName = null;
  
  /**
   * Stores the folder name attribute. 
   */
  private transient String sFolderName = null;
  
  /**
   * Stores the file Id attribute. 
   */
  private transient String sFileId = null;
  
  /**
   * Stores the list name attribute. 
   */
  private transient String sListName = null;
  
  
  
  /**
   * String defining the action. When no file name, file ID or list name is
   * given, it is used as the name of the element created for this tag.
   *
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the action. Used to support running a specific action, e.g., requestID."
   */
  public final void setAction( String p_sAction )
  {
    sAction = p_sAction;
  }
  
  /**
   * Sets the file name
   * 
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the name of the file that has the list of parameter values."
   */
  public final void setFileName( String p_sFileName )
  {
    sFileName = p_sFileName;
  }

  /**
   * Sets the folder name
   * 
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the name of the folder that has the list of parameter values."
   */
  public final void setFolderName( String p_sFolderName )
  {
    sFolderName = p_sFolderName;
  }

  /**
   * Sets the file ID
   * 
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the ID for the file that has the list of parameter values."
   */
  public final void setFileId( String p_sFileId )
  {
    sFileId = p_sFileId;
  }

  /**
   * Sets the parameter ListName. The <code>ParameterGroupListTag</code> class leverages the name
   * of the list to identify how the parameter group should act and relate to
   * its associated attributes and children tags. Below is a list of the
   * optional and required behaviors:
   * <ul>
   *   <li>ParameterValues (this is the default)</li>
   *   <li>ParameterValuesFileName (mutually exclusive to all other variations)</li>
   * </ul>
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Specifies the list name for this tag. This defaults to the value <ParameterValues>."
   */
  public final void setListName( String p_sListName )
  {
    sListName = p_sListName;
  }



  /**
   * Builds the blocks that represent the parameters.
   */
  protected void constructElements()
                 throws JspException
  {
    // The checks run in priority order: file name, file ID, list name, action, then the default
    // ParameterValues.
    if( (sFileName != null) && (sFileName.trim().length() > 0))
    {
    	// if folder name is provided, prepend the folder name to the file name
        if(sFolderName != null && (sFolderName.trim().length() > 0))
        {
        	// The joined path is stored back into sFileName, so a second call on the same instance
        	// would add the folder again.
        	sFileName = sFolderName.trim() + "/" + sFileName.trim();
        }
    	
      
      createElementForTag("ParameterValuesFileName");
      setElementBody(elem,this.sFileName);
    }
    else if( (sFileId != null) && (sFileId.trim().length() != 0) )
    {
      createElementForTag("ParameterValuesFileId");
      setElementBody(elem,this.sFileId);
    }
    else if( (sListName != null) && (sListName.trim().length() != 0) )
    {
      // The list name is used directly as the element name, so it must be a valid XML name.
      createElementForTag(this.sListName);
    }
    else if( (sAction != null) && (sAction.trim().length() != 0) )
    {
      // The action string is likewise used directly as the element name.
      createElementForTag(this.sAction);
    }
    else
    {
      createElementForTag("ParameterValues");
    }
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
   * Called on a Tag handler to release state.
   * The page compiler guarantees that JSP page implementation
   * objects will invoke this method on all tag handlers,
   * but there may be multiple invocations on doStartTag and doEndTag in between.
   */
  public void release()
  {
    super.release();
    sAction = null;
    sFileName = null;
    sFolderName = null;
    sFileId = null;
    sListName = null;
  }
  
}
