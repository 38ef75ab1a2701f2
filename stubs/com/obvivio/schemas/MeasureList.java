// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class MeasureList implements java.io.Serializable {
	private Measure[] measure;

	public MeasureList() {
	}

	public MeasureList(Measure[] measure) {
		this.measure = measure;
	}

	public Measure[] getMeasure() {
		return measure;
	}

	public void setMeasure(Measure[] measure) {
		this.measure = measure;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(MeasureList.class);
	}
}
