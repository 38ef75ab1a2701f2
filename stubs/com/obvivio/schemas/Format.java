// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Holds format choices per data type for one named result set, all null until set; getTypeDesc
 * passes this class to TypeDescs.of.
 */
public class Format implements java.io.Serializable {
	private CategoryChoiceList booleanFormat;
	private CategoryChoiceList dateTimeFormat;
	private NumberCategoryChoiceList numberFormat;
	private ResultSetDataType resultSetDataType;
	private String resultSetName;
	private CategoryChoiceList stringFormat;

	public Format() {
	}

	public CategoryChoiceList getBooleanFormat() {
		return booleanFormat;
	}

	public void setBooleanFormat(CategoryChoiceList booleanFormat) {
		this.booleanFormat = booleanFormat;
	}

	public CategoryChoiceList getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(CategoryChoiceList dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	public NumberCategoryChoiceList getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(NumberCategoryChoiceList numberFormat) {
		this.numberFormat = numberFormat;
	}

	public ResultSetDataType getResultSetDataType() {
		return resultSetDataType;
	}

	public void setResultSetDataType(ResultSetDataType resultSetDataType) {
		this.resultSetDataType = resultSetDataType;
	}

	public String getResultSetName() {
		return resultSetName;
	}

	public void setResultSetName(String resultSetName) {
		this.resultSetName = resultSetName;
	}

	public CategoryChoiceList getStringFormat() {
		return stringFormat;
	}

	public void setStringFormat(CategoryChoiceList stringFormat) {
		this.stringFormat = stringFormat;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Format.class);
	}
}
