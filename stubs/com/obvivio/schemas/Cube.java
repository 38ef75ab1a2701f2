// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Cube implements java.io.Serializable {
	private String dataSetName;
	private DataSource dataSource;
	private DimensionList dimensions;
	private Long id;
	private MeasureGroupList measureGroups;
	private String name;
	private String metadata;

	public Cube() {
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DimensionList getDimensions() {
		return dimensions;
	}

	public void setDimensions(DimensionList dimensions) {
		this.dimensions = dimensions;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public MeasureGroupList getMeasureGroups() {
		return measureGroups;
	}

	public void setMeasureGroups(MeasureGroupList measureGroups) {
		this.measureGroups = measureGroups;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Cube.class);
	}
}
