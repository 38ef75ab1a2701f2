// Stand-in for the report engine's report parameter definition, as the portal shows it to the user.
package com.obvivio.reportapi.engine;

import java.util.List;

public class ReportParameter
{
	private String name;
	private String displayName;
	private String promptText;
	private String helpText;
	private String groupName;
	private String groupPromptText;
	private boolean startExpanded;
	private String cascadingParentName;
	private String columnName;
	private int columnType;
	private int dataType;
	private int controlType;
	private String defaultValue;
	private Boolean isDefaultValueNull;
	private Boolean allowEmptyValue;
	private Boolean isHidden;
	private Boolean isPassword;
	private Boolean isAdHoc;
	private Boolean mustMatch;
	private boolean isMultiValue;
	private boolean dynamicSelectionList;
	private int autoSuggestThreshold;
	private String pattern;
	private String displayFormat;
	private List selectNameValueList;
	private List operatorList;
	private List recordDefinition;
	private List defaultTableValue;

	public String getName( )
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getDisplayName( )
	{
		return displayName;
	}

	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}

	public String getPromptText( )
	{
		return promptText;
	}

	public void setPromptText( String promptText )
	{
		this.promptText = promptText;
	}

	public String getHelpText( )
	{
		return helpText;
	}

	public void setHelpText( String helpText )
	{
		this.helpText = helpText;
	}

	/** Name of the parameter group, or null. */
	public String getGroupName( )
	{
		return groupName;
	}

	public void setGroupName( String groupName )
	{
		this.groupName = groupName;
	}

	public String getGroupPromptText( )
	{
		return groupPromptText;
	}

	public void setGroupPromptText( String groupPromptText )
	{
		this.groupPromptText = groupPromptText;
	}

	/** Whether the parameter group is shown expanded. */
	public boolean getStartExpanded( )
	{
		return startExpanded;
	}

	public void setStartExpanded( boolean startExpanded )
	{
		this.startExpanded = startExpanded;
	}

	/** Name of the cascading group the parameter belongs to, or null. */
	public String getCascadingParentName( )
	{
		return cascadingParentName;
	}

	public void setCascadingParentName( String cascadingParentName )
	{
		this.cascadingParentName = cascadingParentName;
	}

	public String getColumnName( )
	{
		return columnName;
	}

	public void setColumnName( String columnName )
	{
		this.columnName = columnName;
	}

	/** Data type of the column (same codes as the data type). */
	public int getColumnType( )
	{
		return columnType;
	}

	public void setColumnType( int columnType )
	{
		this.columnType = columnType;
	}

	/** 0 string, 1 boolean, 2 currency (decimal), 3 date and time, 4 double, 5 integer, 6 structure, 7 table, 8 date, 9 time. */
	public int getDataType( )
	{
		return dataType;
	}

	public void setDataType( int dataType )
	{
		this.dataType = dataType;
	}

	/** 0 text box, 1 radio button, 2 check box, 3 list, 4 list that allows new values, 5 auto suggest, 6 simple filter, 7 advanced filter. */
	public int getControlType( )
	{
		return controlType;
	}

	public void setControlType( int controlType )
	{
		this.controlType = controlType;
	}

	/** Default value, formatted with the pattern for the user's locale. */
	public String getDefaultValue( )
	{
		return defaultValue;
	}

	public void setDefaultValue( String defaultValue )
	{
		this.defaultValue = defaultValue;
	}

	public Boolean getIsDefaultValueNull( )
	{
		return isDefaultValueNull;
	}

	public void setIsDefaultValueNull( Boolean isDefaultValueNull )
	{
		this.isDefaultValueNull = isDefaultValueNull;
	}

	/** Whether the parameter may be left empty. */
	public Boolean getAllowEmtpyValue( )
	{
		return allowEmptyValue;
	}

	public void setAllowEmptyValue( Boolean allowEmptyValue )
	{
		this.allowEmptyValue = allowEmptyValue;
	}

	public Boolean getIsHidden( )
	{
		return isHidden;
	}

	public void setIsHidden( Boolean isHidden )
	{
		this.isHidden = isHidden;
	}

	public Boolean getIsPassword( )
	{
		return isPassword;
	}

	public void setIsPassword( Boolean isPassword )
	{
		this.isPassword = isPassword;
	}

	public Boolean getIsAdHoc( )
	{
		return isAdHoc;
	}

	public void setIsAdHoc( Boolean isAdHoc )
	{
		this.isAdHoc = isAdHoc;
	}

	/** Whether a value must be one of the choices. */
	public Boolean getMustMatch( )
	{
		return mustMatch;
	}

	public void setMustMatch( Boolean mustMatch )
	{
		this.mustMatch = mustMatch;
	}

	public boolean getIsMultiValue( )
	{
		return isMultiValue;
	}

	public void setIsMultiValue( boolean isMultiValue )
	{
		this.isMultiValue = isMultiValue;
	}

	/** Whether the choices come from a query. */
	public boolean isDynamicSelectionList( )
	{
		return dynamicSelectionList;
	}

	public void setDynamicSelectionList( Boolean dynamicSelectionList )
	{
		this.dynamicSelectionList = dynamicSelectionList != null && dynamicSelectionList.booleanValue( );
	}

	public int getAutoSuggestThreshold( )
	{
		return autoSuggestThreshold;
	}

	public void setAutoSuggestThreshold( int autoSuggestThreshold )
	{
		this.autoSuggestThreshold = autoSuggestThreshold;
	}

	/** Format pattern of the values (e.g. "yyyy-MM-dd"), or null. */
	public String getPattern( )
	{
		return pattern;
	}

	public void setPattern( String pattern )
	{
		this.pattern = pattern;
	}

	public String getDisplayFormat( )
	{
		return displayFormat;
	}

	public void setDisplayFormat( String displayFormat )
	{
		this.displayFormat = displayFormat;
	}

	/** Choices, as NameValuePair. */
	public List getSelectNameValueList( )
	{
		return selectNameValueList;
	}

	public void setSelectNameValueList( List selectNameValueList )
	{
		this.selectNameValueList = selectNameValueList;
	}

	/** Filter operators a filter parameter offers. */
	public List getOperatorList( )
	{
		return operatorList;
	}

	public void setOperatorList( List operatorList )
	{
		this.operatorList = operatorList;
	}

	/** Columns of a table parameter, as FieldDefinition. */
	public List getRecordDefinition( )
	{
		return recordDefinition;
	}

	public void setRecordDefinition( List recordDefinition )
	{
		this.recordDefinition = recordDefinition;
	}

	/** Default rows of a table parameter, as Record. */
	public List getDefaultTableValue( )
	{
		return defaultTableValue;
	}

	public void setDefaultTableValue( List defaultTableValue )
	{
		this.defaultTableValue = defaultTableValue;
	}
}
