// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public void setAR_Index(int AR_Index) {
		this.AR_Index = AR_Index;
	}

	public void setCH_Flash(Boolean CH_Flash) {
		this.CH_Flash = CH_Flash;
	}

	public void setCR_Index(int CR_Index) {
		this.CR_Index = CR_Index;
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

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSectionChartHyperlinkJson(String sectionChartHyperlinkJson) {
		this.sectionChartHyperlinkJson = sectionChartHyperlinkJson;
	}
}
