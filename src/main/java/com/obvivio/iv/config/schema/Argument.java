/*
 * Holds the values read for one Argument element, each stored through the setters below. Every
 * field starts null and stays null when its element is absent. The setters store whatever they are
 * given, null included, with no checks.
 */
package com.obvivio.iv.config.schema;

/**
 * One argument of a calculation function: the data types it accepts and, for a choice, the values
 * offered.
 * Bound to XML by ArgumentDescriptor.
 */
public class Argument implements java.io.Serializable {

	private java.lang.String _argumentName;

	private java.lang.String _label;

	private java.lang.String _aggregationType;

	private java.lang.String _defaultValue;

	/**
	 * Set from a DataTypes child element when one is read; null otherwise, so callers check before
	 * use.
	 */
	private DataTypes _dataTypes;

	/**
	 * Follows the same rule as the data types: null unless a Values element was read.
	 */
	private Values _values;

	public java.lang.String getArgumentName() {
		return this._argumentName;
	}

	public void setArgumentName(java.lang.String argumentName) {
		this._argumentName = argumentName;
	}

	public java.lang.String getLabel() {
		return this._label;
	}

	public void setLabel(java.lang.String label) {
		this._label = label;
	}

	public java.lang.String getAggregationType() {
		return this._aggregationType;
	}

	public void setAggregationType(java.lang.String aggregationType) {
		this._aggregationType = aggregationType;
	}

	public java.lang.String getDefaultValue() {
		return this._defaultValue;
	}

	public void setDefaultValue(java.lang.String defaultValue) {
		this._defaultValue = defaultValue;
	}

	public DataTypes getDataTypes() {
		return this._dataTypes;
	}

	public void setDataTypes(DataTypes dataTypes) {
		this._dataTypes = dataTypes;
	}

	public Values getValues() {
		return this._values;
	}

	public void setValues(Values values) {
		this._values = values;
	}

}
