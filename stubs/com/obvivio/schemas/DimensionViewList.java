// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DimensionViewList implements java.io.Serializable {
	private DimensionView[] dimensionView;

	public DimensionViewList() {
	}

	public DimensionViewList(DimensionView[] dimensionView) {
		this.dimensionView = dimensionView;
	}

	public DimensionView[] getDimensionView() {
		return dimensionView;
	}

	public void setDimensionView(DimensionView[] dimensionView) {
		this.dimensionView = dimensionView;
	}

	public DimensionView getDimensionView(int i) {
		return this.dimensionView[i];
	}

	public void setDimensionView(int i, DimensionView _value) {
		this.dimensionView[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DimensionViewList.class);
	}
}
