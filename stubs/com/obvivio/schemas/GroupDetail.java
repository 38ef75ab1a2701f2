// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Generated Axis beans compare all properties in equals and hashCode, but here identity equality
 * is kept, so equal-valued details are unequal.
 */
public class GroupDetail implements java.io.Serializable {
	private String bindingDisplayName;
	private int columnIdx;
	private int dataType;
	private String groupOn;
	private String intervalBase;
	private String intervalRange;
	private Integer intervalType;
	private boolean createSection;

	public GroupDetail() {
	}

	public String getBindingDisplayName() {
		return bindingDisplayName;
	}

	public void setBindingDisplayName(String bindingDisplayName) {
		this.bindingDisplayName = bindingDisplayName;
	}

	public int getColumnIdx() {
		return columnIdx;
	}

	public void setColumnIdx(int columnIdx) {
		this.columnIdx = columnIdx;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getGroupOn() {
		return groupOn;
	}

	public void setGroupOn(String groupOn) {
		this.groupOn = groupOn;
	}

	public String getIntervalBase() {
		return intervalBase;
	}

	public void setIntervalBase(String intervalBase) {
		this.intervalBase = intervalBase;
	}

	public String getIntervalRange() {
		return intervalRange;
	}

	public void setIntervalRange(String intervalRange) {
		this.intervalRange = intervalRange;
	}

	public Integer getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(Integer intervalType) {
		this.intervalType = intervalType;
	}

	public boolean isCreateSection() {
		return createSection;
	}

	public void setCreateSection(boolean createSection) {
		this.createSection = createSection;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(GroupDetail.class);
	}
}
