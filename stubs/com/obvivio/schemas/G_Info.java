// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Bean whose two reference fields, groupName and CH_Flash, start null, while the int fields start
 * at 0 and isInnerMost at false; isInnerMost is read through isIsInnerMost.
 */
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

	public Boolean getCH_Flash() {
		return CH_Flash;
	}

	public void setCH_Flash(Boolean CH_Flash) {
		this.CH_Flash = CH_Flash;
	}

	public int getCR_Index() {
		return CR_Index;
	}

	public void setCR_Index(int CR_Index) {
		this.CR_Index = CR_Index;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getF_Count() {
		return f_Count;
	}

	public void setF_Count(int f_Count) {
		this.f_Count = f_Count;
	}

	public int getHR_Index() {
		return HR_Index;
	}

	public void setHR_Index(int HR_Index) {
		this.HR_Index = HR_Index;
	}

	public int getH_Count() {
		return h_Count;
	}

	public void setH_Count(int h_Count) {
		this.h_Count = h_Count;
	}

	public String getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public boolean isIsInnerMost() {
		return isInnerMost;
	}

	public void setIsInnerMost(boolean isInnerMost) {
		this.isInnerMost = isInnerMost;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(G_Info.class);
	}
}
