// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class UpdateData implements java.io.Serializable {
	private Data data;
	private UpdateDataAction action;
	private String target;
	private UpdateDataType type;

	public UpdateData() {
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public UpdateDataAction getAction() {
		return action;
	}

	public void setAction(UpdateDataAction action) {
		this.action = action;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public UpdateDataType getType() {
		return type;
	}

	public void setType(UpdateDataType type) {
		this.type = type;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(UpdateData.class);
	}
}
