// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CrosstabFilterList implements java.io.Serializable {
	private CrosstabFilter[] crosstabFilter;
	private String target;

	public CrosstabFilterList() {
	}

	public CrosstabFilter[] getCrosstabFilter() {
		return crosstabFilter;
	}

	public void setCrosstabFilter(CrosstabFilter[] crosstabFilter) {
		this.crosstabFilter = crosstabFilter;
	}

	public String getTarget() {
		return target;
	}
}
