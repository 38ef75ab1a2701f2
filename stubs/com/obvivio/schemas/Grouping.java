// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Grouping implements java.io.Serializable {
	private ArrayOfString groupHeadingFields;
	private String groupKey;
	private GroupingGroupSortOrder groupSortOrder;

	public Grouping() {
	}

	public ArrayOfString getGroupHeadingFields() {
		return groupHeadingFields;
	}

	public void setGroupHeadingFields(ArrayOfString groupHeadingFields) {
		this.groupHeadingFields = groupHeadingFields;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public GroupingGroupSortOrder getGroupSortOrder() {
		return groupSortOrder;
	}

	public void setGroupSortOrder(GroupingGroupSortOrder groupSortOrder) {
		this.groupSortOrder = groupSortOrder;
	}
}
