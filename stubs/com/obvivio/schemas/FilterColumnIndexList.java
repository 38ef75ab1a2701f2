// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FilterColumnIndexList implements java.io.Serializable {
	private int[] index;

	public FilterColumnIndexList() {
	}

	public int[] getIndex() {
		return index;
	}

	public void setIndex(int[] index) {
		this.index = index;
	}

	public int getIndex(int i) {
		return this.index[i];
	}

	public void setIndex(int i, int _value) {
		this.index[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FilterColumnIndexList.class);
	}
}
