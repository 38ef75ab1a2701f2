// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class LevelAttribute implements java.io.Serializable {
	private Long itemId;
	private String name;
	private String dataType;

	public LevelAttribute() {
	}

	public LevelAttribute(String name, String dataType, Long itemId) {
		this.name = name;
		this.dataType = dataType;
		this.itemId = itemId;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(LevelAttribute.class);
	}
}
