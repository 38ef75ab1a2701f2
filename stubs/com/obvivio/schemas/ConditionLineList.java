// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ConditionLineList implements java.io.Serializable {
	private ConditionLine[] conditionLine;
	private Boolean updateAggregation;

	public ConditionLineList() {
	}

	public ConditionLine[] getConditionLine() {
		return conditionLine;
	}

	public void setConditionLine(ConditionLine[] conditionLine) {
		this.conditionLine = conditionLine;
	}

	public ConditionLine getConditionLine(int i) {
		return this.conditionLine[i];
	}

	public void setConditionLine(int i, ConditionLine _value) {
		this.conditionLine[i] = _value;
	}

	public Boolean getUpdateAggregation() {
		return updateAggregation;
	}

	public void setUpdateAggregation(Boolean updateAggregation) {
		this.updateAggregation = updateAggregation;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ConditionLineList.class);
	}
}
