// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabSorter implements java.io.Serializable {
	private Integer axisType;
	private String key;
	private String keyExpressionType;
	private String levelAttributeName;
	private String levelName;
	private CrosstabMemberValue member;
	private SortingDirection sortDir;

	public CrosstabSorter() {
	}

	public Integer getAxisType() {
		return axisType;
	}

	public void setAxisType(Integer axisType) {
		this.axisType = axisType;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKeyExpressionType() {
		return keyExpressionType;
	}

	public void setKeyExpressionType(String keyExpressionType) {
		this.keyExpressionType = keyExpressionType;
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

	public CrosstabMemberValue getMember() {
		return member;
	}

	public void setMember(CrosstabMemberValue member) {
		this.member = member;
	}

	public SortingDirection getSortDir() {
		return sortDir;
	}

	public void setSortDir(SortingDirection sortDir) {
		this.sortDir = sortDir;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabSorter.class);
	}
}
