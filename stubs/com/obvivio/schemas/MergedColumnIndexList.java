// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class MergedColumnIndexList implements java.io.Serializable {
	private int[] index;

	public MergedColumnIndexList() {
	}

	public void setIndex(int[] index) {
		this.index = index;
	}

	public void setIndex(int i, int _value) {
		this.index[i] = _value;
	}
}
