// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public int getMeasureIndex() {
		return measureIndex;
	}

	public String getOnDetailRow() {
		return onDetailRow;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
