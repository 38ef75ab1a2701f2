/*
 * Describes one filter by its id, the measure and level names it refers to, and its condition. All
 * are plain properties that start as null.
 */
package com.obvivio.da.datatype;

public class DAFilter {
	private String measureName;
	private String levelName;
	private String id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public DAFilterCondition getCondition() {
		return condition;
	}
	public void setCondition(DAFilterCondition condition) {
		this.condition = condition;
	}
	private DAFilterCondition condition; 		
	public String getMeasureName() {
		return this.measureName;
	}
	public void setMeasureName( String measureName ) {
		this.measureName = measureName;
	}
	public String getLevelName() {
		return this.levelName;
	}
	public void setLevelName( String levelName ) {
		this.levelName = levelName;
	}
}
