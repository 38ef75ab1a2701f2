// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DimensionList implements java.io.Serializable {
	private Dimension[] dimension;

	public DimensionList() {
	}

	public DimensionList(Dimension[] dimension) {
		this.dimension = dimension;
	}

	public Dimension[] getDimension() {
		return dimension;
	}
}
