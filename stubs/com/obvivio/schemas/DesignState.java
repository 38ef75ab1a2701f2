// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DesignState implements java.io.Serializable {
	private String connectionHandle;
	private int curRowFetched;
	private boolean hasBindingDataset;
	private boolean isBlank;
	private Boolean isDirty;
	private Boolean isEditable;
	private Boolean isSaved;
	private Boolean isTemplate;
	private boolean isValid;
	private String rptName;
	private String transientPath;

	public DesignState() {
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public void setConnectionHandle(String connectionHandle) {
		this.connectionHandle = connectionHandle;
	}

	public void setCurRowFetched(int curRowFetched) {
		this.curRowFetched = curRowFetched;
	}

	public void setHasBindingDataset(boolean hasBindingDataset) {
		this.hasBindingDataset = hasBindingDataset;
	}

	public void setIsBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}

	public void setIsDirty(Boolean isDirty) {
		this.isDirty = isDirty;
	}

	public void setIsEditable(Boolean isEditable) {
		this.isEditable = isEditable;
	}

	public void setIsSaved(Boolean isSaved) {
		this.isSaved = isSaved;
	}

	public void setIsTemplate(Boolean isTemplate) {
		this.isTemplate = isTemplate;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	public void setRptName(String rptName) {
		this.rptName = rptName;
	}

	public void setTransientPath(String transientPath) {
		this.transientPath = transientPath;
	}
}
