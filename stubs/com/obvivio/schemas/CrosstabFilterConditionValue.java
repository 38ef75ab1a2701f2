// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabFilterConditionValue implements java.io.Serializable {
	private Integer axisType;
	private String cellId;
	private String expression;
	private String levelAttributeName;
	private String levelName;
	private CrosstabMemberValue levelValue;
	private String measureName;

	public CrosstabFilterConditionValue() {
	}

	public Integer getAxisType() {
		return axisType;
	}

	public void setAxisType(Integer axisType) {
		this.axisType = axisType;
	}

	public String getCellId() {
		return cellId;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getLevelAttributeName() {
		return levelAttributeName;
	}

	public void setLevelAttributeName(String levelAttributeName) {
		this.levelAttributeName = levelAttributeName;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public CrosstabMemberValue getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(CrosstabMemberValue levelValue) {
		this.levelValue = levelValue;
	}

	public String getMeasureName() {
		return measureName;
	}

	public void setMeasureName(String measureName) {
		this.measureName = measureName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabFilterConditionValue.class);
	}
}
