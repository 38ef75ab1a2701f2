// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ConfigCategory implements java.io.Serializable {
	private ArrayOfConfigAttribute attributes;
	private String displayName;
	private String isGroup;
	private ArrayOfConfigList lists;
	private String name;
	private ArrayOfConfigCategory subCategories;

	public ConfigCategory() {
	}

	public ArrayOfConfigAttribute getAttributes() {
		return attributes;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public ArrayOfConfigList getLists() {
		return lists;
	}

	public String getName() {
		return name;
	}

	public ArrayOfConfigCategory getSubCategories() {
		return subCategories;
	}
}
