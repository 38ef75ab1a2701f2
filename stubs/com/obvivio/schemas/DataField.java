// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataField implements java.io.Serializable {
	private String displayName;
	private String name;
	private String type;
	private String analysisType;
	private String associatedDimension;
	private String description;
	private boolean hasAction;
	private String id;

	public DataField() {
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnalysisType() {
		return analysisType;
	}

	public void setAnalysisType(String analysisType) {
		this.analysisType = analysisType;
	}

	public String getAssociatedDimension() {
		return associatedDimension;
	}

	public void setAssociatedDimension(String associatedDimension) {
		this.associatedDimension = associatedDimension;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isHasAction() {
		return hasAction;
	}

	public void setHasAction(boolean hasAction) {
		this.hasAction = hasAction;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataField.class);
	}
}
