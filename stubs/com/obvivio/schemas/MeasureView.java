// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class MeasureView implements java.io.Serializable {
	private CrosstabAggregation aggregation;
	private String dataField;
	private String dataType;
	private int index;
	private boolean isComputed;
	private String measureName;
	private String metadata;
	private Integer newIndex;
	private String displayName;
	private String functionDescription;
	private ArrayOfString headerCellIids;
	private boolean isAggregationComputed;
	private boolean isChartView;
	private boolean isDAComputed;
	private CrosstabAggregationList otherAggregations;

	public MeasureView() {
	}

	public CrosstabAggregation getAggregation() {
		return aggregation;
	}

	public void setAggregation(CrosstabAggregation aggregation) {
		this.aggregation = aggregation;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getIsComputed() {
		return isComputed;
	}

	public void setIsComputed(boolean isComputed) {
		this.isComputed = isComputed;
	}

	public String getMeasureName() {
		return measureName;
	}

	public void setMeasureName(String measureName) {
		this.measureName = measureName;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public Integer getNewIndex() {
		return newIndex;
	}

	public void setNewIndex(Integer newIndex) {
		this.newIndex = newIndex;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFunctionDescription() {
		return functionDescription;
	}

	public void setFunctionDescription(String functionDescription) {
		this.functionDescription = functionDescription;
	}

	public ArrayOfString getHeaderCellIids() {
		return headerCellIids;
	}

	public void setHeaderCellIids(ArrayOfString headerCellIids) {
		this.headerCellIids = headerCellIids;
	}

	public boolean isIsAggregationComputed() {
		return isAggregationComputed;
	}

	public void setIsAggregationComputed(boolean isAggregationComputed) {
		this.isAggregationComputed = isAggregationComputed;
	}

	public boolean isIsChartView() {
		return isChartView;
	}

	public void setIsChartView(boolean isChartView) {
		this.isChartView = isChartView;
	}

	public boolean isIsDAComputed() {
		return isDAComputed;
	}

	public void setIsDAComputed(boolean isDAComputed) {
		this.isDAComputed = isDAComputed;
	}

	public CrosstabAggregationList getOtherAggregations() {
		return otherAggregations;
	}

	public void setOtherAggregations(CrosstabAggregationList otherAggregations) {
		this.otherAggregations = otherAggregations;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(MeasureView.class);
	}
}
