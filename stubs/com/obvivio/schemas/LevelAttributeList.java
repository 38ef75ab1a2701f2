// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
