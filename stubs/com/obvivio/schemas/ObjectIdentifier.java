// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ObjectIdentifier implements java.io.Serializable {
	private String name;
	private String id;
	private String type;
	private Long version;

	public ObjectIdentifier() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public Long getVersion() {
		return version;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(Long version) {
		this.version = version;
	}
}
