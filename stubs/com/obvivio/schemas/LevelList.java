// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class LevelList implements java.io.Serializable {
	private Level[] level;

	public LevelList() {
	}

	public LevelList(Level[] level) {
		this.level = level;
	}

	public Level[] getLevel() {
		return level;
	}
}
