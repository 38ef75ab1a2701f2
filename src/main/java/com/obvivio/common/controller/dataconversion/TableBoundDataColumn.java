package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.util.DataTypeMappingUtil;

/**
 * A column binding of a table: the binding name, its expression, its data
 * type (with the SQL type code derived from it), the display name and the
 * format pattern. The conversions of filters and highlight rules look up
 * bindings by name in maps of these.
 */
public class TableBoundDataColumn {
	private String name = "";
	private String expression = "";
	private String type = "";
	/**
	 * Recomputed on every type change so it always matches type.
	 */
	private int typeCode = -1;
	private String displayName = null;
	private String pattern = null;

	public TableBoundDataColumn(String name, String expression, String type) {
		this.name = name;
		this.expression = expression;
		setType(type);
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		this.typeCode = DataTypeMappingUtil.colDataType2SQLTypeCode(type);
	}

	/**
	 * @return the SQL type code (java.sql.Types) of the data type
	 */
	public int getTypeCode() {
		return this.typeCode;
	}

	/**
	 * @return the display name, or null when the binding has none
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the format pattern of the bound values, or null
	 */
	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
