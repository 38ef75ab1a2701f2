// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabFilter implements java.io.Serializable {
	private CrosstabFilterCondition condition;
	private String id;
	private String levelName;
	private String measureName;
	private String type;

	public CrosstabFilter() {
	}

	public CrosstabFilterCondition getCondition() {
		return condition;
	}

	public void setCondition(CrosstabFilterCondition condition) {
		this.condition = condition;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getMeasureName() {
		return measureName;
	}

	public void setMeasureName(String measureName) {
		this.measureName = measureName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabFilter.class);
	}
}
