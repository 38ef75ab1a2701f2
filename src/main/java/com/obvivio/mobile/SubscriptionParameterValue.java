package com.obvivio.mobile;

/**
 * One parameter value of a mobile subscription: the parameter name, the value as text, whether
 * the value is null, the parameter's data type and whether the parameter takes a list of values.
 * A form bean, so that the subscription form can fill the values by index.
 */
public class SubscriptionParameterValue
{
	private String name = null;
	private String value = null;
	private Boolean valueIsNull = Boolean.FALSE;
	private String dataType = null;
	private boolean isMultiList = false;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public Boolean getValueIsNull()
	{
		return valueIsNull;
	}

	public void setValueIsNull(Boolean valueIsNull)
	{
		this.valueIsNull = valueIsNull;
	}

	public String getDataType()
	{
		return dataType;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	public boolean getIsMultiList()
	{
		return isMultiList;
	}

	public void setIsMultiList(boolean isMultiList)
	{
		this.isMultiList = isMultiList;
	}
}
