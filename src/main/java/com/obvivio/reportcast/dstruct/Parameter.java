package com.obvivio.reportcast.dstruct;

import com.obvivio.schemas.NameValuePair;

/**
 * Data storage class. Extends AcProperties. Stores one report parameter, filled from the child
 * elements of a ParameterDefinition (or ParameterValue) response element: "name", "group",
 * "datatype", "controltype", "defaultvalue", "value", "displayname", "ishidden", "isrequired",
 * ... The lists of values to choose from are kept apart from the properties.
 */
public class Parameter extends AcProperties {

	private transient String[] selectValueList = null;

	private transient NameValuePair[] selectNameValueList = null;

	/* ACCESSORS */
	public final String getName() { return this.getProperty("name"); }
	public final String getGroup() { return this.getProperty("group"); }
	public final String getValue() { return this.getProperty("value"); }
	public final String getDataType() { return this.getProperty("datatype"); }
	public final String getControlType() { return this.getProperty("controltype"); }
	public final String getDefaultValue() { return this.getProperty("defaultvalue"); }
	public final String getDisplayName() { return this.getProperty("displayname"); }

	/**
	 * True only when the "ishidden" property is "true", in any case.
	 */
	public final boolean getIsHidden() {
		return Boolean.valueOf(this.getProperty("ishidden")).booleanValue();
	}

	/**
	 * True only when the "isrequired" property is "true", in any case.
	 */
	public final boolean getIsRequired() {
		return Boolean.valueOf(this.getProperty("isrequired")).booleanValue();
	}

	/**
	 * The values to choose from, or null when the parameter has no such list. The array is
	 * shared, not copied.
	 */
	public final String[] getSelectValueList() { return selectValueList; }

	public final void setSelectValueList(String[] values) { this.selectValueList = values; }

	/**
	 * The name/value pairs to choose from, or null when the parameter has no such list.
	 */
	public final NameValuePair[] getSelectNameValueList() { return selectNameValueList; }

	public final void setSelectNameValueList(NameValuePair[] values) { this.selectNameValueList = values; }
}
