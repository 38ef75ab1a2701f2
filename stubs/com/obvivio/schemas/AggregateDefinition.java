// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class AggregateDefinition implements java.io.Serializable {
	private String func;
	private String functionParameter;
	private AggregateSetting grandTotal;
	private String label;
	private Font labelFont;
	private Boolean shared;
	private String sortDir;
	private AggregateSetting subTotal;
	private Integer UIPosition;

	public AggregateDefinition() {
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getFunctionParameter() {
		return functionParameter;
	}

	public void setFunctionParameter(String functionParameter) {
		this.functionParameter = functionParameter;
	}

	public AggregateSetting getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(AggregateSetting grandTotal) {
		this.grandTotal = grandTotal;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Font getLabelFont() {
		return labelFont;
	}

	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}

	public Boolean getShared() {
		return shared;
	}

	public void setShared(Boolean shared) {
		this.shared = shared;
	}

	public String getSortDir() {
		return sortDir;
	}

	public void setSortDir(String sortDir) {
		this.sortDir = sortDir;
	}

	public AggregateSetting getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(AggregateSetting subTotal) {
		this.subTotal = subTotal;
	}

	public Integer getUIPosition() {
		return UIPosition;
	}

	public void setUIPosition(Integer UIPosition) {
		this.UIPosition = UIPosition;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(AggregateDefinition.class);
	}
}
