package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfComponent;
import com.obvivio.schemas.ArrayOfComponentIdentifier;
import com.obvivio.schemas.ComponentIdentifier;
import com.obvivio.schemas.ComponentType;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form containing bean properties for SaveSearch UI operations.
 */

public class SaveSearchActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;

	/** file name - user friendly */
	private String searchFileName = null;

	/** search file location */
	private String searchFileLocation = null;
	
	/** file description */
	private String searchFileDescription = null;
	
	private String basedOnFileName = null;
	
	private String basedOnFileId = null;
	
	private String fileType = null;

	/** go to BrowseLocation - pass in cache key */
	private String browseLocation = null;

	/** submit state - set when submit button is pressed */
	private String saveSearch = null;

	/** submit state - set when cancel button is pressed */
	private String cancelSaveSearch = null;

	/** full search criteria/parameter definitions */
	private ArrayOfComponentIdentifier selectList = null;
	
	/** selected criteria definitions */
	private ArrayOfComponent searchList = null;

	/** connection Handle */
	private String connectionHandle = null;
	
	/** executable Name */
	private String executableName = null;
	
	/** executable Id */
	private String executableId = null;
	
	/**
	 * These three are cleared by clear() but not by reset().
	 */
	private String outputName = null;
	private String saveOutput = null;
	private String overwriteSearchFile = null;

	/**
	 * Reset all properties to their default values.
	 */
	public void clear( )
	{
		// Unlike reset(), this also drops the criteria lists, connection handle and executable and
		// output data.
		searchFileName = null;
		searchFileLocation = null;
		searchFileDescription = null;
		basedOnFileName = null;
		basedOnFileId = null;
		fileType = null;
		browseLocation = null;
		saveSearch = null;
		cancelSaveSearch = null;
		selectList = null;
		searchList = null;
		connectionHandle = null;
		executableName = null;
		executableId = null;
		outputName = null;
		saveOutput = null;
		overwriteSearchFile = null;
	}

	/**
	 * Reset the request-submitted properties to their default values.
	 * 
	 * @param mapping
	 *            The mapping used to select this instance
	 * @param request
	 *            The servlet request we are processing
	 */
	public void reset( ActionMapping mapping, HttpServletRequest request )
	{
		// Only the properties the save dialog submits are cleared here, so criteria lists,
		// executable and connection data survive between requests while clear() wipes everything.
		searchFileName = null;
		searchFileLocation = null;
		searchFileDescription = null;
		browseLocation = null;
		saveSearch = null;
		cancelSaveSearch = null;
		overwriteSearchFile = null;
	}

	/**
	 * Getter for browseLocation property.
	 * 
	 * @return the value of the browseLocation property
	 */
	public String getBrowseLocation( )
	{
		return browseLocation;
	}

	/**
	 * Getter for cancelSaveSearch property.
	 * 
	 * @return the value of the cancelSaveSearch property
	 */
	public String getCancelSaveSearch( )
	{
		return cancelSaveSearch;
	}

	/**
	 * Getter for saveSearch property.
	 * 
	 * @return the value of the saveSearch property
	 */
	public String getSaveSearch( )
	{
		return saveSearch;
	}

	/**
	 * Getter for searchFileDescription property.
	 * 
	 * @return the value of the searchFileDescription property
	 */
	public String getSearchFileDescription( )
	{
		return searchFileDescription;
	}

	/**
	 * Getter for searchFileLocation property.
	 * 
	 * @return the value of the searchFileLocation property
	 */
	public String getSearchFileLocation( )
	{
		return searchFileLocation;
	}

	/**
	 * Getter for searchFileName property.
	 * 
	 * @return the value of the searchFileName property
	 */
	public String getSearchFileName( )
	{
		return searchFileName;
	}

	/**
	 * Setter for browseLocation property.
	 * 
	 * @param browseLocation
	 *            the new value of the browseLocation property
	 */
	public void setBrowseLocation( String browseLocation )
	{
		this.browseLocation = browseLocation;
	}

	/**
	 * Setter for cancelSaveSearch property.
	 * 
	 * @param cancelSaveSearch
	 *            the new value of the cancelSaveSearch property
	 */
	public void setCancelSaveSearch( String cancelSaveSearch )
	{
		this.cancelSaveSearch = cancelSaveSearch;
	}

	/**
	 * Setter for saveSearch property.
	 * 
	 * @param saveSearch
	 *            the new value of the saveSearch property
	 */
	public void setSaveSearch( String saveSearch )
	{
		this.saveSearch = saveSearch;
	}

	/**
	 * Setter for searchFileDescription property.
	 * 
	 * @param searchFileDescription
	 *            the new value of the searchFileDescription property
	 */
	public void setSearchFileDescription( String searchFileDescription )
	{
		// Request-bound setter: incoming text always goes through StaticFuncs.fixUTF8.
		setSearchFileDescription( searchFileDescription, false );
	}

	/**
	 * With skipFix true the value is stored as given, for text that already went through fixUTF8;
	 * applying it twice could garble characters.
	 */
	public void setSearchFileDescription( String searchFileDescription, boolean skipFix )
	{
		if( !skipFix )
			this.searchFileDescription = StaticFuncs.fixUTF8( searchFileDescription );
		else
			this.searchFileDescription = searchFileDescription;
	}

	/**
	 * Setter for searchFileLocation property.
	 * 
	 * @param searchFileLocation
	 *            the new value of the searchFileLocation property
	 */
	public void setSearchFileLocation( String searchFileLocation )
	{
		// Same rule as the description setter: request values are passed through fixUTF8.
		setSearchFileLocation( searchFileLocation, false );
	}

	public void setSearchFileLocation( String searchFileLocation, boolean skipFix )
	{
		if( !skipFix )
			this.searchFileLocation = StaticFuncs.fixUTF8( searchFileLocation );
		else
			this.searchFileLocation = searchFileLocation;
	}

	/**
	 * Setter for searchFileName property.
	 * 
	 * @param searchFileName
	 *            the new value of the searchFileName property
	 */
	public void setSearchFileName( String searchFileName )
	{
		// Same rule as the description setter: request values are passed through fixUTF8.
		setSearchFileName( searchFileName, false );
	}

	public void setSearchFileName( String searchFileName, boolean skipFix )
	{
		if( !skipFix )
			this.searchFileName = StaticFuncs.fixUTF8( searchFileName );
		else
			this.searchFileName = searchFileName;
	}

	public ArrayOfComponent getSearchList( )
	{
		return searchList;
	}

	public ArrayOfComponentIdentifier getSelectList( )
	{
		return selectList;
	}

	/**
	 * Wraps the raw array in a new ArrayOfComponent, so getSearchList never returns null after
	 * this call even when the array passed in is null.
	 */
	public void setSearchList( ComponentType[] searchList )
	{
		this.searchList = new ArrayOfComponent( );
		this.searchList.setComponent( searchList );
	}

	/**
	 * Wraps the raw array in a new ArrayOfComponentIdentifier; the getter returns the wrapper, not
	 * the array.
	 */
	public void setSelectList( ComponentIdentifier[] selectList )
	{
		this.selectList = new ArrayOfComponentIdentifier( );
		this.selectList.setComponentIdentifier( selectList );
	}

	/**
	 * @return the basedOnFileId
	 */
	public String getBasedOnFileId( )
	{
		return basedOnFileId;
	}

	/**
	 * @return the basedOnFileName
	 */
	public String getBasedOnFileName( )
	{
		return basedOnFileName;
	}
	
	/**
	 * @return the fileType
	 */
	public String getFileType( )
	{
		return fileType;
	}

	/**
	 * @param fileType
	 *            the fileType to set
	 */
	public void setFileType( String fileType )
	{
		this.fileType = fileType;
	}

	/**
	 * @param basedOnFileId
	 *            the basedOnFileId to set
	 */
	public void setBasedOnFileId( String basedOnFileId )
	{
		this.basedOnFileId = basedOnFileId;
	}

	/**
	 * @param basedOnFileName
	 *            the basedOnFileName to set
	 */
	public void setBasedOnFileName( String basedOnFileName )
	{
		this.basedOnFileName = basedOnFileName;
	}

	/**
	 * @return the connectionHandle
	 */
	public String getConnectionHandle( )
	{
		return connectionHandle;
	}

	/**
	 * @param connectionHandle
	 *            the connectionHandle to set
	 */
	public void setConnectionHandle( String connectionHandle )
	{
		this.connectionHandle = connectionHandle;
	}

	/**
	 * @return the executableName
	 */
	public String getExecutableName( )
	{
		return executableName;
	}

	/**
	 * @param executableName
	 *            the executableName to set
	 */
	public void setExecutableName( String executableName )
	{
		this.executableName = executableName;
	}

	/**
	 * @return the overwriteSearchFile
	 */
	public String getOverwriteSearchFile( )
	{
		return overwriteSearchFile;
	}

	/**
	 * @param overwriteSearchFile
	 *            the overwriteSearchFile to set
	 */
	public void setOverwriteSearchFile( String overwriteSearchFile )
	{
		this.overwriteSearchFile = overwriteSearchFile;
	}
	
	public String getOutputName() {
		return outputName;
	}

	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	public String getSaveOutput() {
		return saveOutput;
	}

	public void setSaveOutput(String saveOutput) {
		this.saveOutput = saveOutput;
	}

	public String getExecutableId() {
		return executableId;
	}

	public void setExecutableId(String executableId) {
		this.executableId = executableId;
	}

	
}
