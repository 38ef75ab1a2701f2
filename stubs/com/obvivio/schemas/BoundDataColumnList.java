// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class BoundDataColumnList implements java.io.Serializable {
	private BoundDataColumn[] boundDataColumn;

	public BoundDataColumnList() {
	}

	public BoundDataColumn[] getBoundDataColumn() {
		return boundDataColumn;
	}

	public void setBoundDataColumn(BoundDataColumn[] boundDataColumn) {
		this.boundDataColumn = boundDataColumn;
	}

	public BoundDataColumn getBoundDataColumn(int i) {
		return this.boundDataColumn[i];
	}

	public void setBoundDataColumn(int i, BoundDataColumn _value) {
		this.boundDataColumn[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(BoundDataColumnList.class);
	}
}
