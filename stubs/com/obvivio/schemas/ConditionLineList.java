// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public void setConditionLine(int i, ConditionLine _value) {
		this.conditionLine[i] = _value;
	}

	public Boolean getUpdateAggregation() {
		return updateAggregation;
	}

	public void setUpdateAggregation(Boolean updateAggregation) {
		this.updateAggregation = updateAggregation;
	}
}
