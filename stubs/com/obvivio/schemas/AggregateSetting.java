// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class AggregateSetting implements java.io.Serializable {
	private Boolean enable;
	private String groupName;
	private Boolean showInFooter;

	public AggregateSetting() {
	}

	public AggregateSetting(Boolean enable, Boolean showInFooter, String groupName) {
		this.enable = enable;
		this.showInFooter = showInFooter;
		this.groupName = groupName;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Boolean getShowInFooter() {
		return showInFooter;
	}

	public void setShowInFooter(Boolean showInFooter) {
		this.showInFooter = showInFooter;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(AggregateSetting.class);
	}
}
