// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Equality is Object identity here, whereas beans that Axis generates compare every field.
 */
public class DimensionView implements java.io.Serializable {
	private int axisType;
	private String dimension;
	private int index;
	private LevelViewList levels;
	private Integer newAxisType;
	private Integer newIndex;
	private Boolean isTimeType;
	private String displayName;

	public DimensionView() {
	}

	public int getAxisType() {
		return axisType;
	}

	public void setAxisType(int axisType) {
		this.axisType = axisType;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public LevelViewList getLevels() {
		return levels;
	}

	public void setLevels(LevelViewList levels) {
		this.levels = levels;
	}

	public Integer getNewAxisType() {
		return newAxisType;
	}

	public void setNewAxisType(Integer newAxisType) {
		this.newAxisType = newAxisType;
	}

	public Integer getNewIndex() {
		return newIndex;
	}

	public void setNewIndex(Integer newIndex) {
		this.newIndex = newIndex;
	}

	public Boolean isIsTimeType() {
		return isTimeType;
	}

	public void setIsTimeType(Boolean isTimeType) {
		this.isTimeType = isTimeType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DimensionView.class);
	}
}
