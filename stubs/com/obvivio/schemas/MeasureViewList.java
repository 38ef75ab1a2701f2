// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class MeasureViewList implements java.io.Serializable {
	private MeasureView[] measureView;

	public MeasureViewList() {
	}

	public MeasureViewList(MeasureView[] measureView) {
		this.measureView = measureView;
	}

	public MeasureView[] getMeasureView() {
		return measureView;
	}

	public void setMeasureView(MeasureView[] measureView) {
		this.measureView = measureView;
	}

	public MeasureView getMeasureView(int i) {
		return this.measureView[i];
	}

	public void setMeasureView(int i, MeasureView _value) {
		this.measureView[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(MeasureViewList.class);
	}
}
