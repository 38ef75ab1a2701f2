// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FileCondition implements java.io.Serializable {
	private FileField field;
	private String match;

	public FileCondition() {
	}

	public FileCondition(FileField field, String match) {
		this.field = field;
		this.match = match;
	}

	public FileField getField() {
		return field;
	}

	public void setField(FileField field) {
		this.field = field;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FileCondition.class);
	}
}
