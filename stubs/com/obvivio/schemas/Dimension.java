// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Equality is Object identity here, whereas beans that Axis generates compare every field.
 */
public class Dimension implements java.io.Serializable {
	private LevelList levels;
	private String name;
	private String displayName;
	private boolean isTimeType;
	private boolean shared;

	public Dimension() {
	}

	public LevelList getLevels() {
		return levels;
	}

	public void setLevels(LevelList levels) {
		this.levels = levels;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isIsTimeType() {
		return isTimeType;
	}

	public void setIsTimeType(boolean isTimeType) {
		this.isTimeType = isTimeType;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Dimension.class);
	}
}
