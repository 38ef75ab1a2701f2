// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Crosstab implements java.io.Serializable {
	private String columnGrandTotalCellIid;
	private Integer columnInterval;
	private String columnMirrorStartingLevel;
	private CrosstabSubTotalsState columnSubTotals;
	private DimensionViewList columns;
	private String cubeName;
	private String emptyCellValue;
	private Boolean enablePageBreak;
	private String grandTotalsDisplay;
	private Long id;
	private String measureDirection;
	private MeasureViewList measures;
	private String metadata;
	private String rowGrandTotalCellIid;
	private Integer rowInterval;
	private String rowMirrorStartingLevel;
	private CrosstabSubTotalsState rowSubTotals;
	private DimensionViewList rows;
	private String subtotalsDisplay;
	private Boolean useDefaultHyperlink;
	private CalculationTypeList calculationTypes;
	private Cube cube;
	private boolean showMeasureHeader;

	public Crosstab() {
	}

	public String getColumnGrandTotalCellIid() {
		return columnGrandTotalCellIid;
	}

	public void setColumnGrandTotalCellIid(String columnGrandTotalCellIid) {
		this.columnGrandTotalCellIid = columnGrandTotalCellIid;
	}

	public Integer getColumnInterval() {
		return columnInterval;
	}

	public void setColumnInterval(Integer columnInterval) {
		this.columnInterval = columnInterval;
	}

	public String getColumnMirrorStartingLevel() {
		return columnMirrorStartingLevel;
	}

	public void setColumnMirrorStartingLevel(String columnMirrorStartingLevel) {
		this.columnMirrorStartingLevel = columnMirrorStartingLevel;
	}

	public CrosstabSubTotalsState getColumnSubTotals() {
		return columnSubTotals;
	}

	public void setColumnSubTotals(CrosstabSubTotalsState columnSubTotals) {
		this.columnSubTotals = columnSubTotals;
	}

	public DimensionViewList getColumns() {
		return columns;
	}

	public void setColumns(DimensionViewList columns) {
		this.columns = columns;
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public String getEmptyCellValue() {
		return emptyCellValue;
	}

	public void setEmptyCellValue(String emptyCellValue) {
		this.emptyCellValue = emptyCellValue;
	}

	public Boolean getEnablePageBreak() {
		return enablePageBreak;
	}

	public void setEnablePageBreak(Boolean enablePageBreak) {
		this.enablePageBreak = enablePageBreak;
	}

	public String getGrandTotalsDisplay() {
		return grandTotalsDisplay;
	}

	public void setGrandTotalsDisplay(String grandTotalsDisplay) {
		this.grandTotalsDisplay = grandTotalsDisplay;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMeasureDirection() {
		return measureDirection;
	}

	public void setMeasureDirection(String measureDirection) {
		this.measureDirection = measureDirection;
	}

	public MeasureViewList getMeasures() {
		return measures;
	}

	public void setMeasures(MeasureViewList measures) {
		this.measures = measures;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public String getRowGrandTotalCellIid() {
		return rowGrandTotalCellIid;
	}

	public void setRowGrandTotalCellIid(String rowGrandTotalCellIid) {
		this.rowGrandTotalCellIid = rowGrandTotalCellIid;
	}

	public Integer getRowInterval() {
		return rowInterval;
	}

	public void setRowInterval(Integer rowInterval) {
		this.rowInterval = rowInterval;
	}

	public String getRowMirrorStartingLevel() {
		return rowMirrorStartingLevel;
	}

	public void setRowMirrorStartingLevel(String rowMirrorStartingLevel) {
		this.rowMirrorStartingLevel = rowMirrorStartingLevel;
	}

	public CrosstabSubTotalsState getRowSubTotals() {
		return rowSubTotals;
	}

	public void setRowSubTotals(CrosstabSubTotalsState rowSubTotals) {
		this.rowSubTotals = rowSubTotals;
	}

	public DimensionViewList getRows() {
		return rows;
	}

	public void setRows(DimensionViewList rows) {
		this.rows = rows;
	}

	public String getSubtotalsDisplay() {
		return subtotalsDisplay;
	}

	public void setSubtotalsDisplay(String subtotalsDisplay) {
		this.subtotalsDisplay = subtotalsDisplay;
	}

	public Boolean getUseDefaultHyperlink() {
		return useDefaultHyperlink;
	}

	public void setUseDefaultHyperlink(Boolean useDefaultHyperlink) {
		this.useDefaultHyperlink = useDefaultHyperlink;
	}

	public CalculationTypeList getCalculationTypes() {
		return calculationTypes;
	}

	public void setCalculationTypes(CalculationTypeList calculationTypes) {
		this.calculationTypes = calculationTypes;
	}

	public Cube getCube() {
		return cube;
	}

	public void setCube(Cube cube) {
		this.cube = cube;
	}

	public boolean isShowMeasureHeader() {
		return showMeasureHeader;
	}

	public void setShowMeasureHeader(boolean showMeasureHeader) {
		this.showMeasureHeader = showMeasureHeader;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Crosstab.class);
	}
}
