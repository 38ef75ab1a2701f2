// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class LevelView implements java.io.Serializable {
	private String aggregationHeaderIid;
	private Integer cubeLevelIndex;
	private String fullName;
	private int index;
	private LevelAttributeList levelAttributes;
	private String levelName;
	private String aggregationHeaderLocation;
	private String attrName;
	private String cellIid;
	private String dataType;
	private String displayName;
	private boolean hasHiddenValue;
	private int keyItemType;
	private String resultSetColumnName;

	public LevelView() {
	}

	public String getAggregationHeaderIid() {
		return aggregationHeaderIid;
	}

	public void setAggregationHeaderIid(String aggregationHeaderIid) {
		this.aggregationHeaderIid = aggregationHeaderIid;
	}

	public Integer getCubeLevelIndex() {
		return cubeLevelIndex;
	}

	public void setCubeLevelIndex(Integer cubeLevelIndex) {
		this.cubeLevelIndex = cubeLevelIndex;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public LevelAttributeList getLevelAttributes() {
		return levelAttributes;
	}

	public void setLevelAttributes(LevelAttributeList levelAttributes) {
		this.levelAttributes = levelAttributes;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getAggregationHeaderLocation() {
		return aggregationHeaderLocation;
	}

	public void setAggregationHeaderLocation(String aggregationHeaderLocation) {
		this.aggregationHeaderLocation = aggregationHeaderLocation;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getCellIid() {
		return cellIid;
	}

	public void setCellIid(String cellIid) {
		this.cellIid = cellIid;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isHasHiddenValue() {
		return hasHiddenValue;
	}

	public void setHasHiddenValue(boolean hasHiddenValue) {
		this.hasHiddenValue = hasHiddenValue;
	}

	public int getKeyItemType() {
		return keyItemType;
	}

	public void setKeyItemType(int keyItemType) {
		this.keyItemType = keyItemType;
	}

	public String getResultSetColumnName() {
		return resultSetColumnName;
	}

	public void setResultSetColumnName(String resultSetColumnName) {
		this.resultSetColumnName = resultSetColumnName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(LevelView.class);
	}
}
