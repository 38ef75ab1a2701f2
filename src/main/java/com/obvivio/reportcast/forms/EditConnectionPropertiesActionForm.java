package com.obvivio.reportcast.forms;

import com.obvivio.activeportal.forms.BaseActionForm;
import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.PropertyValue;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 *******************************************************************************
 * This class reflects the form used with the EditConnectionProperties JSP.
 ****************************************************************************
 */
public class EditConnectionPropertiesActionForm extends BaseActionForm
{
	/** The file id. */
	private transient String fileId = null;
	
	/** The file name. */
	private transient String fileName = null;
	
    /** The pass through role's id. */
    private transient String passThroughRoleId = null;
    
    /** The pass through role's name. */
    private transient String passThroughRoleName = null;
    
    /** The pass through user's id. */
    private transient String passThroughUserId = null;
    
    /** The pass through user's name. */
    private transient String passThroughUserName = null;

    /** A flag that indicates if the list of properties is empty. */
    private transient boolean empty = false;
    
    /** Name of the connection property to edit. */
    private transient String propertyName = null;
    
    /** Value of the connection property to edit. */
    private transient String propertyValue = null;

    /** The operation to perform. */
    private transient String operation = null;

    /** A list of connection properties for this file. */
    private transient PropertyValue [] properties = null;
    
    /**
     *******************************************************************************
     * Fix string fields for UTF-8.
     *******************************************************************************
     */
    @Override
    public void fixUTF8()
    {
        super.fixUTF8();
        this.fileId = StaticFuncs.fixUTF8( this.fileId );
        this.fileName = StaticFuncs.fixUTF8( this.fileName );
        this.passThroughRoleId = StaticFuncs.fixUTF8( this.passThroughRoleId );
        this.passThroughRoleName = StaticFuncs.fixUTF8( this.passThroughRoleName );
        this.passThroughUserId = StaticFuncs.fixUTF8( this.passThroughUserId );
        this.passThroughUserName = StaticFuncs.fixUTF8( this.passThroughUserName );
        this.propertyName = StaticFuncs.fixUTF8( this.propertyName );
        this.propertyValue = StaticFuncs.fixUTF8( this.propertyValue );
    }

    /**
     *******************************************************************************
     * Get the file id.
     * 
     * @return a string with the file id
     *******************************************************************************
     */
    public final String getFileId()
    {
      return this.fileId;
    }

    /**
     *******************************************************************************
     * Set the file id.
     * 
     * @param fileId string with file id
     *******************************************************************************
     */
    public final void setFileId( String fileId )
    {
      this.fileId = fileId;
    }

    /**
     *******************************************************************************
     * Get the file name.
     * 
     * @return a string with the file name
     *******************************************************************************
     */
    public final String getFileName()
    {
      return this.fileName;
    }

    /**
     *******************************************************************************
     * Set the file name.
     * 
     * @param fileName string with file name
     *******************************************************************************
     */
    public final void setFileName( String fileName )
    {
      this.fileName = fileName;
    }

    /**
     *******************************************************************************
     * Get the operation.
     * 
     * @return a string with the operation
     *******************************************************************************
     */
    public final String getOperation()
    {
        return this.operation;
    }

    /**
     *******************************************************************************
     * Set the operation.
     * 
     * @param operation - string with the operation
     *******************************************************************************
     */
    public final void setOperation( String operation )
    {
        this.operation = operation;
    }

    /**
     *******************************************************************************
     * Get the property name.
     * 
     * @return a string with the name
     *******************************************************************************
     */
    public final String getPropertyName()
    {
        return this.propertyName;
    }

    /**
     *******************************************************************************
     * Get the property name in lower case.
     * 
     * @return a string with the name
     *******************************************************************************
     */
    public final String getPropertyNameLowerCase()
    {
        return this.propertyName.toLowerCase();
    }

    /**
     *******************************************************************************
     * Set the property name.
     * 
     * @param propertyName a string with the property name
     *******************************************************************************
     */
    public final void setPropertyName( String propertyName )
    {
        this.propertyName = propertyName;
    }

    /**
     *******************************************************************************
     * Get the property value.
     * 
     * @return a string with the property value
     *******************************************************************************
     */
    public final String getPropertyValue()
    {
        return this.propertyValue;
    }

    /**
     *******************************************************************************
     * Set the property value.
     * 
     * @param propertyValue string with the property value
     *******************************************************************************
     */
    public final void setPropertyValue( String propertyValue )
    {
        this.propertyValue = propertyValue;
    }

    /**
     *******************************************************************************
     * Get the pass through role's id.
     *
     * @return a string with the pass through role's id
     *******************************************************************************
     */
    final public String getPassThroughRoleId()
    {
    	return this.passThroughRoleId;
    }
    
    /**
     *******************************************************************************
     * Set the pass through role's id.
     * 
     * @param passThroughRoleId a string with the pass through role's id
     *******************************************************************************
     */
    final public void setPassThroughRoleId( String passThroughRoleId )
    {
    	this.passThroughRoleId = passThroughRoleId;
    }
    
    /**
     *******************************************************************************
     * Get the pass through role's name.
     * 
     * @return a string with the pass through role's name
     *******************************************************************************
     */
    final public String getPassThroughRoleName()
    {
    	return this.passThroughRoleName;
    }
    
    /**
     *******************************************************************************
     * Set the pass through role's name.
     *
     * @param passThroughRoleName a string with the pass through role's name 
     *******************************************************************************
     */
    final public void setPassThroughRoleName( String passThroughRoleName )
    {
    	
    	this.passThroughRoleName = passThroughRoleName;
    }
    
    /**
     *******************************************************************************
     * Get the pass through user's id.
     *
     * @return a string with the pass through user's id
     *******************************************************************************
     */
    final public String getPassThroughUserId()
    {
    	return this.passThroughUserId;
    }
    
    /**
     *******************************************************************************
     * Set the pass through user's id.
     *
     * @param passThroughUserId a string with the pass through user's id
     *******************************************************************************
     */
    final public void setPassThroughUserId( String passThroughUserId )
    {
    	this.passThroughUserId = passThroughUserId;
    }

    /**
     *******************************************************************************
     * Get the pass through user's name.
     * 
     * @return a string with the pass through user's name
     *******************************************************************************
     */
    final public String getPassThroughUserName()
    {
    	return this.passThroughUserName;
    }
    
    /**
     *******************************************************************************
     * Set the pass through user's name.
     * 
     * @param passThroughUserName a string with the pass through user's name
     *******************************************************************************
     */
    final public void setPassThroughUserName( String passThroughUserName )
    {
    	this.passThroughUserName = passThroughUserName;
    }
    
    /**
     *******************************************************************************
     * Setter for the list of connection properties.
     * 
     * @param properties an array of property values
     *******************************************************************************
     */
    final public void setProperties( PropertyValue [] properties )
    {
        this.properties = properties;
    }

    /**
     *******************************************************************************
     * Get the list of connection properties.
     * 
     * @return an array of property values
     *******************************************************************************
     */
    final public PropertyValue [] getProperties()
    {
        return this.properties;
    }

    /**
     *******************************************************************************
     * Getter for the list of connection properties (serialized for an HTML form).
     * Returns null if serialization fails.
     * 
     * @return a string containing the serialized array of property values
     *******************************************************************************
     */
    final public String getSerializedProperties()
    {
        try
        {
            return Utility.serializeForHtml( this.properties );
        }
        catch ( IOException ioe )
        {
            return null;
        }
    }

    /**
     *******************************************************************************
     * Setter for the list of connection properties (serialized from an HTML form).
     * The list is set to null if deserialization fails.
     * 
     * @param properties a string containing the serialized array of property values
     *******************************************************************************
     */
    final public void setSerializedProperties( String properties )
    {
        try
        {
            this.properties = (PropertyValue[]) Utility.deserializeFromHtml( properties );
        }
        catch ( IOException ioe )
        {
            this.properties = null;
        }
        catch ( ClassNotFoundException cnfe )
        {
            this.properties = null;
        }
    }

	/**
	 *******************************************************************************
	 * Check to see if the form is reset so things can be reinitialized.
	 * @param mapping
	 * @param request
	 *******************************************************************************
	 */
    @Override
	public void reset ( ActionMapping mapping, HttpServletRequest request )
	{
		// Reset the base class so it can re-initialize things.
		super.reset ( mapping, request );
        this.fileId = null;
		this.fileName = null;
        this.passThroughRoleId = null;
        this.passThroughRoleName = null;
        this.passThroughUserId = null;
        this.passThroughUserName = null;
        this.propertyName = null;
        this.propertyValue = null;
		this.operation = null;
        this.properties = null;
        this.empty = false;
	}
   
    /**
	 *******************************************************************************
	 * If the list of connection properties is empty, call this method with a value
     * of true (false otherwise).
     * 
     * @param empty boolean value
	 *******************************************************************************
	 */
	public void setEmpty ( boolean empty )
	{
		this.empty = empty;
	}

    /**
	 *******************************************************************************
	 * Returns true if the list of connection properties is empty; false otherwise.
     * 
     * @return boolean value
	 *******************************************************************************
	 */
	public boolean isEmpty()
	{
		return this.empty;
	}
}
