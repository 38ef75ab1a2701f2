// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Equals and hashCode come from Object here, so two instances are equal only if they are the same
 * object; beans that Axis generates compare every field.
 */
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

	public int getCurRowFetched() {
		return curRowFetched;
	}

	public void setCurRowFetched(int curRowFetched) {
		this.curRowFetched = curRowFetched;
	}

	public boolean isHasBindingDataset() {
		return hasBindingDataset;
	}

	public void setHasBindingDataset(boolean hasBindingDataset) {
		this.hasBindingDataset = hasBindingDataset;
	}

	public boolean isIsBlank() {
		return isBlank;
	}

	public void setIsBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}

	public Boolean getIsDirty() {
		return isDirty;
	}

	public void setIsDirty(Boolean isDirty) {
		this.isDirty = isDirty;
	}

	public Boolean getIsEditable() {
		return isEditable;
	}

	public void setIsEditable(Boolean isEditable) {
		this.isEditable = isEditable;
	}

	public Boolean getIsSaved() {
		return isSaved;
	}

	public void setIsSaved(Boolean isSaved) {
		this.isSaved = isSaved;
	}

	public Boolean getIsTemplate() {
		return isTemplate;
	}

	public void setIsTemplate(Boolean isTemplate) {
		this.isTemplate = isTemplate;
	}

	public boolean isIsValid() {
		return isValid;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	public String getRptName() {
		return rptName;
	}

	public void setRptName(String rptName) {
		this.rptName = rptName;
	}

	public String getTransientPath() {
		return transientPath;
	}

	public void setTransientPath(String transientPath) {
		this.transientPath = transientPath;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DesignState.class);
	}
}
