// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabFilterCondition implements java.io.Serializable {
	private CrosstabFilterConditionValue[] complexValue;
	private CrosstabFilterConditionValue key;
	private String operator;
	private Boolean updateAggregation;
	private String[] value;

	public CrosstabFilterCondition() {
	}

	public CrosstabFilterConditionValue[] getComplexValue() {
		return complexValue;
	}

	public void setComplexValue(CrosstabFilterConditionValue[] complexValue) {
		this.complexValue = complexValue;
	}

	public CrosstabFilterConditionValue getKey() {
		return key;
	}

	public void setKey(CrosstabFilterConditionValue key) {
		this.key = key;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Boolean getUpdateAggregation() {
		return updateAggregation;
	}

	public void setUpdateAggregation(Boolean updateAggregation) {
		this.updateAggregation = updateAggregation;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabFilterCondition.class);
	}
}
