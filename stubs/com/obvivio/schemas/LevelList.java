// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setLevel(Level[] level) {
		this.level = level;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(LevelList.class);
	}
}
