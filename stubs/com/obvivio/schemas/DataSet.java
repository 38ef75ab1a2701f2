// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataSet implements java.io.Serializable {
	private String dataObject;
	private DataSource dataSource;
	private long id;
	private String metadata;
	private String name;
	private boolean hasIOParameter;
	private DataSetDefinition definition;
	private String description;
	private String displayName;
	private boolean hasFilter;
	private boolean isDeletable;
	private boolean isModifiable;

	public DataSet() {
	}

	public String getDataObject() {
		return dataObject;
	}

	public void setDataObject(String dataObject) {
		this.dataObject = dataObject;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasIOParameter() {
		return hasIOParameter;
	}

	public void setHasIOParameter(boolean hasIOParameter) {
		this.hasIOParameter = hasIOParameter;
	}

	public DataSetDefinition getDefinition() {
		return definition;
	}

	public void setDefinition(DataSetDefinition definition) {
		this.definition = definition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isHasFilter() {
		return hasFilter;
	}

	public void setHasFilter(boolean hasFilter) {
		this.hasFilter = hasFilter;
	}

	public boolean isIsDeletable() {
		return isDeletable;
	}

	public void setIsDeletable(boolean isDeletable) {
		this.isDeletable = isDeletable;
	}

	public boolean isIsModifiable() {
		return isModifiable;
	}

	public void setIsModifiable(boolean isModifiable) {
		this.isModifiable = isModifiable;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataSet.class);
	}
}
