// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class MeasureGroup implements java.io.Serializable {
	private MeasureList measures;
	private String name;
	private String displayName;

	public MeasureGroup() {
	}

	public MeasureList getMeasures() {
		return measures;
	}

	public void setMeasures(MeasureList measures) {
		this.measures = measures;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(MeasureGroup.class);
	}
}
