// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class SubTotal implements java.io.Serializable {
	private String levelName;
	private String location;
	private CrosstabTotal[] total;

	public SubTotal() {
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public CrosstabTotal[] getTotal() {
		return total;
	}

	public void setTotal(CrosstabTotal[] total) {
		this.total = total;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(SubTotal.class);
	}
}
