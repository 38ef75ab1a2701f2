package com.obvivio.iv.datatype;

import com.obvivio.common.util.DataTypeMappingUtil;

/**
 * A column binding as the filter and format converters see it: the binding name, its display
 * name, expression, data type and format pattern. Maps of these, keyed by binding name, tell the
 * converters how to read and write the values of each column.
 */
public class TableBoundDataColumn
{
	private String name = "";
	private String displayName = null;
	private String expression = "";
	private String type = "";
	/**
	 * Derived from type on every change of type.
	 */
	private int typeCode = -1;
	private String pattern = null;

	public TableBoundDataColumn()
	{
	}

	public TableBoundDataColumn(String name, String expression, String type)
	{
		this.name = name;
		this.expression = expression;
		setType(type);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getExpression()
	{
		return expression;
	}

	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	/**
	 * The column data type name, e.g. "string" or "date-time".
	 */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
		this.typeCode = DataTypeMappingUtil.colDataType2SQLTypeCode(type);
	}

	/**
	 * The java.sql.Types code of the data type.
	 */
	public int getTypeCode()
	{
		return typeCode;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}
}
