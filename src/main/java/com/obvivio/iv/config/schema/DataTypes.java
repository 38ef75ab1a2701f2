package com.obvivio.iv.config.schema;

/**
 * The data type names an argument accepts.
 * Bound to XML by DataTypesDescriptor.
 */
public class DataTypes implements java.io.Serializable {

	private java.util.ArrayList _dataTypeList = new java.util.ArrayList();

	public void addDataType(java.lang.String vDataType) {
		_dataTypeList.add(vDataType);
	}

	/**
	 * Returns a new array on each call; an empty list gives an empty array, never null.
	 */
	public java.lang.String[] getDataType() {
		return (java.lang.String[]) _dataTypeList.toArray(new java.lang.String[_dataTypeList.size()]);
	}

	public int getDataTypeCount() {
		return _dataTypeList.size();
	}

}
