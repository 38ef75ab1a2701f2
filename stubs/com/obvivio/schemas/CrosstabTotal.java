// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabTotal implements java.io.Serializable {
	private String aggregationFunction;
	private int measureIndex;
	private String onDetailRow;
	private boolean enabled;

	public CrosstabTotal() {
	}

	public String getAggregationFunction() {
		return aggregationFunction;
	}

	public void setAggregationFunction(String aggregationFunction) {
		this.aggregationFunction = aggregationFunction;
	}

	public int getMeasureIndex() {
		return measureIndex;
	}

	public void setMeasureIndex(int measureIndex) {
		this.measureIndex = measureIndex;
	}

	public String getOnDetailRow() {
		return onDetailRow;
	}

	public void setOnDetailRow(String onDetailRow) {
		this.onDetailRow = onDetailRow;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabTotal.class);
	}
}
