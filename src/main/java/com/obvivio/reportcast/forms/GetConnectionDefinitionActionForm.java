package com.obvivio.reportcast.forms;

import com.obvivio.activeportal.forms.BaseActionForm;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ParameterDefinition;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 *******************************************************************************
 * This class reflects the form used to get a connection definition.
 ****************************************************************************
 */
public class GetConnectionDefinitionActionForm extends BaseActionForm
{
	/** The file name of the connection properties. */
	private transient String fileName = null;
	
	/** The connection properties type. */
	private transient String type = null;
	
    /** The user name. */
    private transient String userName = null;
    
    /** The user's password. */
    private transient String userPassword = null;
    
    /** The admin user name. */
    private transient String adminUserName = null;
    
    /** The admin password. */
    private transient String adminPassword = null;
    
    /** The load path for the report file. */
    private transient String loadPath = null;

    /** A list of connection parameter definitions for this file. */
    private transient ParameterDefinition [ ] parameterDefinitions = null;

    /** The operation (action) to be performed. */
    private transient String operation = null;

    private transient String [ ] types = null;
    
    /**
     *******************************************************************************
     * Fix string fields for UTF-8.
     *******************************************************************************
     */
    @Override
    public void fixUTF8()
    {
        super.fixUTF8();
        this.fileName = StaticFuncs.fixUTF8( this.fileName );
        this.type = StaticFuncs.fixUTF8( this.type );
        this.userName = StaticFuncs.fixUTF8( this.userName );
        this.userPassword = StaticFuncs.fixUTF8( this.userPassword );
        this.adminUserName = StaticFuncs.fixUTF8( this.adminUserName );
        this.adminPassword = StaticFuncs.fixUTF8( this.adminPassword );
        this.loadPath = StaticFuncs.fixUTF8( this.loadPath );
        if ( this.parameterDefinitions != null )
        {
            for ( int i=0; i < this.parameterDefinitions.length; i++ )
            {
                if ( this.parameterDefinitions[ i ] != null )
                {
                	this.parameterDefinitions[ i ].setDefaultValue( StaticFuncs.fixUTF8( this.parameterDefinitions[ i ].getDefaultValue() ) );
                }
            }
        }
        this.operation = StaticFuncs.fixUTF8( this.operation );
    }

    /**
     *******************************************************************************
     * Get the admin password.
     * 
     * @return - a string with the admin password
     *******************************************************************************
     */
    public String getAdminPassword()
    {
        return this.adminPassword;
    }

    /**
     *******************************************************************************
     * Get the admin user name.
     * 
     * @return - a string with the admin user name
     *******************************************************************************
     */
    public String getAdminUserName()
    {
        return this.adminUserName;
    }

    /**
     *******************************************************************************
     * Get the file name.
     * 
     * @return - a string with the file name
     *******************************************************************************
     */
    public String getFileName()
    {
        return this.fileName;
    }

    /**
     *******************************************************************************
     * Get the path.
     * 
     * @return - a string with the path
     *******************************************************************************
     */
    public String getLoadPath()
    {
        return this.loadPath;
    }

    /**
     *******************************************************************************
     * Get the list of parameter definitions.
     * 
     * @return - an array of parameter definitions
     *******************************************************************************
     */
    public ParameterDefinition [ ] getParameters()
    {
        return this.parameterDefinitions;
    }

    /**
     *******************************************************************************
     * Get the user's password.
     * 
     * @return - a string with the user's password
     *******************************************************************************
     */
    public String getUserPassword()
    {
        return this.userPassword;
    }

    /**
     *******************************************************************************
     * Get the connection type.
     * 
     * @return - a string with the connection type
     *******************************************************************************
     */
    public String getType()
    {
      return this.type;
    }

    /**
     *******************************************************************************
     * Get the user name.
     * 
     * @return - a string with the user name
     *******************************************************************************
     */
    public String getUserName()
    {
      return this.userName;
    }

    /**
     *******************************************************************************
     * Set the admin password.
     * 
     * @param adminPassword - string with the admin's password
     *******************************************************************************
     */
    public void setAdminPassword( String adminPassword )
    {
        this.adminPassword = adminPassword;
    }

    /**
     *******************************************************************************
     * Set the admin user name.
     * 
     * @param adminUserName - string with the admin user name
     *******************************************************************************
     */
    public void setAdminUserName( String adminUserName )
    {
        this.adminUserName = adminUserName;
    }

    /**
     *******************************************************************************
     * Set the path.
     * 
     * @param loadPath - string with the path
     *******************************************************************************
     */
    public void setLoadPath( String loadPath )
    {
        this.loadPath = loadPath;
    }

    /**
     *******************************************************************************
     * Set the file name.
     * 
     * @param fileName - string with the file name
     *******************************************************************************
     */
    public void setFileName( String fileName )
    {
        this.fileName = fileName;
    }

    /**
     *******************************************************************************
     * Setter for the list of parameters.
     * 
     * @param parameterDefinitions - an array of parameter definitions
     *******************************************************************************
     */
    public void setParameters( ParameterDefinition [ ] parameterDefinitions )
    {
        this.parameterDefinitions = parameterDefinitions;
    }

    /**
     *******************************************************************************
     * Set the user's password.
     * 
     * @param userPassword - string with the user's password
     *******************************************************************************
     */
    public void setUserPassword( String userPassword )
    {
        this.userPassword = userPassword;
    }

    /**
     *******************************************************************************
     * Set the connection type.
     * 
     * @param type - string with the connection type
     *******************************************************************************
     */
    public void setType( String type )
    {
      this.type = type;
    }

    /**
     *******************************************************************************
     * Set the user name.
     * 
     * @param userName - string with the user name
     *******************************************************************************
     */
    public void setUserName( String userName )
    {
      this.userName = userName;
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
		this.fileName = null;
        this.type = null;
        this.userName = null;
        this.userPassword = null;
        this.adminUserName = null;
        this.adminPassword = null;
        this.loadPath = null;
        this.parameterDefinitions = null;
        this.operation = null;
	}

    /**
	 *******************************************************************************
	 * 
     * @return value of operation
	 *******************************************************************************
	 */
	public String getOperation()
	{
    	return this.operation;
    }

	/**
	 *******************************************************************************
	 * Sets the operation, stored in lower case.
     * @param operation - operation value
	 *******************************************************************************
	 */
	public void setOperation( String operation )
	{
      if ( operation != null )
      {
        operation = operation.toLowerCase();
      }
	  this.operation = operation;
    }

    /**
	 *******************************************************************************
	 * 
     * @return the connection types
	 *******************************************************************************
	 */
	public String [ ] getTypes()
	{
    	return this.types;
    }

	/**
	 *******************************************************************************
	 * 
     * @param types - the connection types
	 *******************************************************************************
	 */
	public void setTypes( String [ ] types )
	{
	  this.types = types;
    }

}
