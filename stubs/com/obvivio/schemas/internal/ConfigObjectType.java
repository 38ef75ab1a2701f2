// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ConfigObjectType implements java.io.Serializable {
	private String displayName;
	private String isGroup;
	private String oneOfEachSubObject;
	private String possibleSubObjects;
	private String typeId;
	private boolean isUnique;

	public ConfigObjectType() {
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public String getOneOfEachSubObject() {
		return oneOfEachSubObject;
	}

	public String getPossibleSubObjects() {
		return possibleSubObjects;
	}

	public String getTypeId() {
		return typeId;
	}

	public boolean isIsUnique() {
		return isUnique;
	}
}
