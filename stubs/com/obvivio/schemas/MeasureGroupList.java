// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class MeasureGroupList implements java.io.Serializable {
	private MeasureGroup[] measureGroup;

	public MeasureGroupList() {
	}

	public MeasureGroupList(MeasureGroup[] measureGroup) {
		this.measureGroup = measureGroup;
	}

	public MeasureGroup[] getMeasureGroup() {
		return measureGroup;
	}

	public void setMeasureGroup(MeasureGroup[] measureGroup) {
		this.measureGroup = measureGroup;
	}

	public MeasureGroup getMeasureGroup(int i) {
		return this.measureGroup[i];
	}

	public void setMeasureGroup(int i, MeasureGroup _value) {
		this.measureGroup[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(MeasureGroupList.class);
	}
}
