// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CrosstabAggregationList implements java.io.Serializable {
	private CrosstabAggregation[] crosstabAggregation;

	public CrosstabAggregationList() {
	}

	public CrosstabAggregationList(CrosstabAggregation[] crosstabAggregation) {
		this.crosstabAggregation = crosstabAggregation;
	}
}
