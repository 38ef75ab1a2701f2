/*
 * Holds the settings of one data-source (ODA) type, copied field by field from a parsed Odaconfig
 * entry. ConfigManager builds one object for each entry enabled in either mode and shares it
 * between its enterprise and workgroup maps. The getters return the stored values,
 * isNativeSupported classifies the data-source extension, and toJSON exposes only the type, entry
 * point and column list.
 */
package com.obvivio.erni.config;

import com.obvivio.common.config.schema.OdaColumn;
import com.obvivio.common.config.schema.OdaColumns;
import com.obvivio.common.config.schema.Odaconfig;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * ODA configuration information class
 */
public class OdaConfiguration {

	
	/**
	 * Extension ids that isNativeSupported treats as native.
	 */
	public final static String ODA_DataSource_InfoObject="com.obvivio.ais.oda";
	public final static String ODA_Data_Object="Datamart";
	
	private String odaType;
	private String displayName;
	private String description;
	private String entrypoint;
	private String datasourceExtensionId;
	private String datasourceDisplayName;
	private String datasetExtensionId;
	private String datasetDisplayName;
	private String odaDriverClass;
	private String odaURL;
	private String odaUser;
	private String odaPassword;
	private String dataObject;
	private String queryText;
	private OdaColumns odaColumns;
	
	/**
	 * @param odaconfig the ODA configuration entry; it must be enabled in enterprise or workgroup mode
	 */
    public OdaConfiguration( Odaconfig odaconfig )
    {
    	// The entry's name becomes the type used as the lookup key in ConfigManager.
    	this.odaType = odaconfig.getName();
    	this.displayName = odaconfig.getDisplayName();
    	this.description = odaconfig.getDescription();
    	// Checked only when assertions are enabled; ConfigManager applies the same test before
    	// constructing.
    	assert( odaconfig.getEnabledInEnterpriseMode() ||  odaconfig.getEnabledInWorkgroupMode());
    	this.entrypoint = odaconfig.getEntryPoint();
    	this.datasourceExtensionId = odaconfig.getDatasourceExtensionId();
    	this.datasourceDisplayName = odaconfig.getDatasourceDisplayName();
    	this.datasetExtensionId = odaconfig.getDatasetExtensionId();
    	this.datasetDisplayName = odaconfig.getDatasetDisplayName();
    	this.odaDriverClass = odaconfig.getOdaDriverClass();
    	this.odaURL = odaconfig.getOdaURL();
    	this.odaUser = odaconfig.getOdaUser();
    	this.odaPassword = odaconfig.getOdaPassword();
    	this.dataObject = odaconfig.getDataObject();
    	this.queryText = odaconfig.getQueryText();
    	// Keeps the schema's column object, which toJSON reads when serializing.
    	this.odaColumns = odaconfig.getOdaColumns();
    }

	/**
	 * @return Returns the odaType.
	 */
	public String getOdaType() {
		return odaType;
	}
	
	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return Returns the entrypoint.
	 */
	public String getEntryPoint() {
		return entrypoint;
	}
	
	/**
	 * @return Returns the datasetExtensionId.
	 */
	public String getDatasetExtensionId() {
		return datasetExtensionId;
	}
	
	/**
	 * @return Returns the datasourceExtensionId.
	 */
	public String getDatasourceExtensionId() {
		return datasourceExtensionId;
	}
	
	/**
	 * @return Returns the datasourceDisplayName.
	 */
	public String getDatasourceDisplayName() {
		return datasourceDisplayName;
	}
	
	/**
	 * @return Returns the datasetDisplayName.
	 */
	public String getDatasetDisplayName() {
		return datasetDisplayName;
	}
	
	/**
	 * @return Returns the odaDriverClass.
	 */
	public String getOdaDriverClass() {
		return odaDriverClass;
	}
	
	/**
	 * @return Returns the odaURL.
	 */
	public String getOdaURL() {
		return odaURL;
	}
	
	/**
	 * @return Returns the odaUser.
	 */
	public String getOdaUser() {
		return odaUser;
	}
	
	/**
	 * @return Returns the odaPassword.
	 */
	public String getOdaPassword() {
		return odaPassword;
	}
	
	/**
	 * @return Returns the dataObject.
	 */
	public String getDataObject() {
		return dataObject;
	}
	
	/**
	 * @return Returns the queryText.
	 */
	public String getQueryText() {
		return queryText;
	}
	
	/**
	 * @return Returns the odaColumns.
	 */
	public OdaColumns getOdaColumns() {
		return odaColumns;
	}

	public boolean isNativeSupported()
	{
		// The first id is compared case-sensitively and the second ignoring case; a null extension
		// id matches neither and gives false.
		return ODA_DataSource_InfoObject.equals( datasourceExtensionId) || ODA_Data_Object.equalsIgnoreCase(this.datasourceExtensionId) ;
	}

	/**
	 * Builds a JSON string with odaType, plus entrypoint only when it is non-empty and odaColumns
	 * only when there is at least one column. Example: type "x" with no entry point and no columns
	 * gives {"odaType":"x"}. Connection settings such as URL, user and password are not included.
	 */
	public String toJSON()
	{
		JSONObject json = new JSONObject();
		json.put("odaType", odaType );
		
		if ( entrypoint != null && entrypoint.length()>0 )
		{
			json.put("entrypoint", entrypoint );
		}
		
		if ( odaColumns != null )
		{
			int columnCount = odaColumns.getOdaColumnCount();
			if ( columnCount > 0)
			{
				JSONArray columnArray = new JSONArray();
				// Each column becomes an object with only its name and dataType, in configured
				// order.
				for ( int i=0; i<columnCount;i++ )
				{
					OdaColumn columnConfig = odaColumns.getOdaColumn(i);
	
					JSONObject jsonColumn = new JSONObject();
					jsonColumn.put("name", columnConfig.getName() );
					jsonColumn.put("dataType", columnConfig.getDataType());
					columnArray.add(jsonColumn);
				}
				
				json.put("odaColumns", columnArray);
			}
		}
		
		return json.toString();
	}
}
