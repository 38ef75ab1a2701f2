// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabSorterList implements java.io.Serializable {
	private CrosstabSorter[] crosstabSorter;

	public CrosstabSorterList() {
	}

	public CrosstabSorter[] getCrosstabSorter() {
		return crosstabSorter;
	}

	public void setCrosstabSorter(CrosstabSorter[] crosstabSorter) {
		this.crosstabSorter = crosstabSorter;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabSorterList.class);
	}
}
