// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setTarget(String target) {
		this.target = target;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabFilterList.class);
	}
}
