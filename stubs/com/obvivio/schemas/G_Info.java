// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class G_Info implements java.io.Serializable {
	private String groupName;
	private Boolean CH_Flash;
	private int CR_Index;
	private int dataType;
	private int f_Count;
	private int HR_Index;
	private int h_Count;
	private String intervalType;
	private boolean isInnerMost;
	private int level;
	private int status;

	public G_Info() {
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setCH_Flash(Boolean CH_Flash) {
		this.CH_Flash = CH_Flash;
	}

	public void setCR_Index(int CR_Index) {
		this.CR_Index = CR_Index;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setF_Count(int f_Count) {
		this.f_Count = f_Count;
	}

	public void setHR_Index(int HR_Index) {
		this.HR_Index = HR_Index;
	}

	public void setH_Count(int h_Count) {
		this.h_Count = h_Count;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public void setIsInnerMost(boolean isInnerMost) {
		this.isInnerMost = isInnerMost;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
