package com.obvivio.reportcast.forms;

import com.obvivio.activeportal.forms.BaseActionForm;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 ***********************************************************************************
* This class reflects the form used with the XActuate cache management JSPs.  
* Used to recreate a cache file already added to the server.<br>
 ***********************************************************************************
 */
public class CreateCacheActionForm extends BaseActionForm implements Serializable
{
	// File (Cache) Name
    private transient String fileName = null;

    // DB Connection Name (if using database connection as source)
    private transient String databaseConnectionName = null;
    
    // Source File (if using file as source)
    private transient String sourceFileName = null;
    
    // If this flag is set to true then recreate the cache file.
    private transient boolean process = false;
	
    /**
	 ***********************************************************************************
	 * Get the cache file name to recreate.
	 * @return String
	 ***********************************************************************************
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 ***********************************************************************************
	 * Get the database connection name with which to recreate this cache.  If not null
	 * then this must be the source of the data, over sourceFileName.
	 * @return String
	 ***********************************************************************************
	 */
	public String getDatabaseConnectionName() {
		return databaseConnectionName;
	}
	
	/**
	 ***********************************************************************************
	 * Get the source design filename (if not using a database connection for the source)
	 * @return String
	 ***********************************************************************************
	 */
	public String getSourceFileName() {
		return sourceFileName;
	}
	
	

	/**
	 ***********************************************************************************
	 * Set the cache file name.
	 * @param fileName
	 ***********************************************************************************
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 ***********************************************************************************
	 * Set the database connection name (or clear if set to null)
	 * @param databaseConnectionName
	 ***********************************************************************************
	 */
	public void setDatabaseConnectionName(String databaseConnectionName) {
		this.databaseConnectionName = databaseConnectionName;
	}
	
	/**
	 ***********************************************************************************
	 * Set the source design filename.
	 * @param sourceFileName
	 ***********************************************************************************
	 */
	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	/**
	 ***********************************************************************************
	 * @see com.obvivio.activeportal.forms.BaseActionForm#fixUTF8()
	 ***********************************************************************************
	 */    
    @Override
    public void fixUTF8()
    {
        super.fixUTF8 ( );
        this.fileName 		 = StaticFuncs.fixUTF8( this.fileName );
        this.databaseConnectionName = StaticFuncs.fixUTF8( this.databaseConnectionName );
        this.sourceFileName	 = StaticFuncs.fixUTF8( this.sourceFileName );
    }
    
	/**
	 ***********************************************************************************
	 * Check to see if the form is reset so things can be reinitialized.
	 * @param mapping
	 * @param request
	 ***********************************************************************************
	 */
    @Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
    {
		this.fileName		= null;
		this.databaseConnectionName	= null;
		this.sourceFileName	= null;
		this.process		= false;

		// Reset the base class so it can re-initialize things
		super.reset(mapping, request);
	}
	
	/**
	 ***********************************************************************************
	 * This returns true if the recreate should be processed.  Otherwise this is not processed 
	 * and the last state of the form values is shown and possibly changed, ie/ their change is
	 * discarded.
	 * @return boolean
	 ***********************************************************************************
	 */
	public boolean isProcess() {
		return process;
	}

	/**
	 ***********************************************************************************
	 * Set the flag designating if the recreate should be processed.  If not processed then 
	 * the last state of the form values is shown and possibly changed, ie/ their change is 
	 * discarded.
	 * @param process
	 ***********************************************************************************
	 */
	public void setProcess(boolean process) {
		this.process = process;
	}

}
