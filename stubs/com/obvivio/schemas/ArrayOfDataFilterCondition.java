// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfDataFilterCondition implements java.io.Serializable {
	private DataFilterCondition[] dataFilterCondition;

	public ArrayOfDataFilterCondition() {
	}

	public ArrayOfDataFilterCondition(DataFilterCondition[] dataFilterCondition) {
		this.dataFilterCondition = dataFilterCondition;
	}

	public DataFilterCondition[] getDataFilterCondition() {
		return dataFilterCondition;
	}
}
