// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FilterOperand implements java.io.Serializable {
	private String[] anyOfLiteral;
	private BoundDataColumn dataField;
	private String literal;
	private ReportParameter parameter;

	public FilterOperand() {
	}

	public String[] getAnyOfLiteral() {
		return anyOfLiteral;
	}

	public void setAnyOfLiteral(String[] anyOfLiteral) {
		this.anyOfLiteral = anyOfLiteral;
	}

	public String getAnyOfLiteral(int i) {
		return this.anyOfLiteral[i];
	}

	public void setAnyOfLiteral(int i, String _value) {
		this.anyOfLiteral[i] = _value;
	}

	public BoundDataColumn getDataField() {
		return dataField;
	}

	public void setDataField(BoundDataColumn dataField) {
		this.dataField = dataField;
	}

	public String getLiteral() {
		return literal;
	}

	public void setLiteral(String literal) {
		this.literal = literal;
	}

	public ReportParameter getParameter() {
		return parameter;
	}

	public void setParameter(ReportParameter parameter) {
		this.parameter = parameter;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FilterOperand.class);
	}
}
