// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public void setMeasureView(int i, MeasureView _value) {
		this.measureView[i] = _value;
	}
}
