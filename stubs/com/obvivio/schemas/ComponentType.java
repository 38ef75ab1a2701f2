// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ComponentType implements java.io.Serializable {
	private String classId;
	private String displayName;
	private String id;
	private String name;
	private String value;

	public ComponentType() {
	}

	public String getClassId() {
		return classId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
