// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class LevelAttributeList implements java.io.Serializable {
	private LevelAttribute[] attribute;

	public LevelAttributeList() {
	}

	public LevelAttributeList(LevelAttribute[] attribute) {
		this.attribute = attribute;
	}

	public LevelAttribute[] getAttribute() {
		return attribute;
	}

	public void setAttribute(LevelAttribute[] attribute) {
		this.attribute = attribute;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(LevelAttributeList.class);
	}
}
