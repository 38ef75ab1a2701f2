// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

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

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setIsTimeType(boolean isTimeType) {
		this.isTimeType = isTimeType;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}
}
