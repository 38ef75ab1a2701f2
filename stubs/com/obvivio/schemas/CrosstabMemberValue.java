// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabMemberValue implements java.io.Serializable {
	private CrosstabFilterCondition condition;
	private Boolean isUpdated;
	private String levelName;
	private CrosstabMemberValueList members;
	private CrosstabMemberValue parent;
	private String value;

	public CrosstabMemberValue() {
	}

	public CrosstabFilterCondition getCondition() {
		return condition;
	}

	public void setCondition(CrosstabFilterCondition condition) {
		this.condition = condition;
	}

	public Boolean getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(Boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public CrosstabMemberValueList getMembers() {
		return members;
	}

	public void setMembers(CrosstabMemberValueList members) {
		this.members = members;
	}

	public CrosstabMemberValue getParent() {
		return parent;
	}

	public void setParent(CrosstabMemberValue parent) {
		this.parent = parent;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabMemberValue.class);
	}
}
