// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfAggregation implements java.io.Serializable {
	private Aggregation[] aggregation;

	public ArrayOfAggregation() {
	}

	public ArrayOfAggregation(Aggregation[] aggregation) {
		this.aggregation = aggregation;
	}

	public Aggregation[] getAggregation() {
		return aggregation;
	}

	public void setAggregation(Aggregation[] aggregation) {
		this.aggregation = aggregation;
	}
}
