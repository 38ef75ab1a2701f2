// Stand-in for the report engine's field definition: one column of a table parameter.
package com.obvivio.reportapi.engine;

import java.util.List;

/** Data types and control types use the codes of ReportParameter. */
public class FieldDefinition
{
	private String name;
	private String displayName;
	private int dataType;
	private int controlType;
	private String defaultValue;
	private Boolean isHidden;
	private Boolean isRequired;
	private List selectNameValueList;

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

	public int getDataType( )
	{
		return dataType;
	}

	public void setDataType( int dataType )
	{
		this.dataType = dataType;
	}

	public int getControlType( )
	{
		return controlType;
	}

	public void setControlType( int controlType )
	{
		this.controlType = controlType;
	}

	public String getDefaultValue( )
	{
		return defaultValue;
	}

	public void setDefaultValue( String defaultValue )
	{
		this.defaultValue = defaultValue;
	}

	public Boolean getIsHidden( )
	{
		return isHidden;
	}

	public void setIsHidden( Boolean isHidden )
	{
		this.isHidden = isHidden;
	}

	public Boolean getIsRequired( )
	{
		return isRequired;
	}

	public void setIsRequired( Boolean isRequired )
	{
		this.isRequired = isRequired;
	}

	/** Choices of the field, as NameValuePair. */
	public List getSelectNameValueList( )
	{
		return selectNameValueList;
	}

	public void setSelectNameValueList( List selectNameValueList )
	{
		this.selectNameValueList = selectNameValueList;
	}
}
