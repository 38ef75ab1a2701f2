// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabAggregationList implements java.io.Serializable {
	private CrosstabAggregation[] crosstabAggregation;

	public CrosstabAggregationList() {
	}

	public CrosstabAggregationList(CrosstabAggregation[] crosstabAggregation) {
		this.crosstabAggregation = crosstabAggregation;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabAggregationList.class);
	}
}
