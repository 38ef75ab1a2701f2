// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public MeasureGroup getMeasureGroup(int i) {
		return this.measureGroup[i];
	}
}
