// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Aggregation implements java.io.Serializable {
	private ArrayOfString aggregationFunctions;
	private String columnName;

	public Aggregation() {
	}

	public ArrayOfString getAggregationFunctions() {
		return aggregationFunctions;
	}

	public void setAggregationFunctions(ArrayOfString aggregationFunctions) {
		this.aggregationFunctions = aggregationFunctions;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
