// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class S_Info implements java.io.Serializable {
	private String sectionName;
	private int AR_Index;
	private Boolean CH_Flash;
	private int CR_Index;
	private int f_Count;
	private int HR_Index;
	private int h_Count;
	private int level;
	private String sectionChartHyperlinkJson;

	public S_Info() {
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public int getAR_Index() {
		return AR_Index;
	}

	public void setAR_Index(int AR_Index) {
		this.AR_Index = AR_Index;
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getSectionChartHyperlinkJson() {
		return sectionChartHyperlinkJson;
	}

	public void setSectionChartHyperlinkJson(String sectionChartHyperlinkJson) {
		this.sectionChartHyperlinkJson = sectionChartHyperlinkJson;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(S_Info.class);
	}
}
