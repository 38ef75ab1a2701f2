// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setDimension(Dimension[] dimension) {
		this.dimension = dimension;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DimensionList.class);
	}
}
