// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FeatureOptions implements java.io.Serializable {
	private Boolean editReport;
	private Boolean exportData;
	private Boolean exportReport;
	private Boolean hideShowItems;
	private Boolean highlight;
	private Boolean hoverHighlight;
	private Boolean linkToThisPage;
	private Boolean mainmenu;
	private Boolean pageNavigation;
	private Boolean parameter;
	private Boolean print;
	private Boolean saveDesign;
	private Boolean saveDocument;
	private Boolean serverPrint;
	private Boolean toc;
	private Boolean toolBar;
	private Boolean toolbarHelp;

	public FeatureOptions() {
	}

	public void setEditReport(Boolean editReport) {
		this.editReport = editReport;
	}

	public void setExportData(Boolean exportData) {
		this.exportData = exportData;
	}

	public void setExportReport(Boolean exportReport) {
		this.exportReport = exportReport;
	}

	public void setHideShowItems(Boolean hideShowItems) {
		this.hideShowItems = hideShowItems;
	}

	public void setHighlight(Boolean highlight) {
		this.highlight = highlight;
	}

	public void setHoverHighlight(Boolean hoverHighlight) {
		this.hoverHighlight = hoverHighlight;
	}

	public void setLinkToThisPage(Boolean linkToThisPage) {
		this.linkToThisPage = linkToThisPage;
	}

	public void setMainmenu(Boolean mainmenu) {
		this.mainmenu = mainmenu;
	}

	public void setPageNavigation(Boolean pageNavigation) {
		this.pageNavigation = pageNavigation;
	}

	public void setParameter(Boolean parameter) {
		this.parameter = parameter;
	}

	public void setPrint(Boolean print) {
		this.print = print;
	}

	public void setSaveDesign(Boolean saveDesign) {
		this.saveDesign = saveDesign;
	}

	public void setSaveDocument(Boolean saveDocument) {
		this.saveDocument = saveDocument;
	}

	public void setServerPrint(Boolean serverPrint) {
		this.serverPrint = serverPrint;
	}

	public void setToc(Boolean toc) {
		this.toc = toc;
	}

	public void setToolBar(Boolean toolBar) {
		this.toolBar = toolBar;
	}

	public void setToolbarHelp(Boolean toolbarHelp) {
		this.toolbarHelp = toolbarHelp;
	}
}
