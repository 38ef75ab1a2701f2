// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public void setAction(UpdateDataAction action) {
		this.action = action;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setType(UpdateDataType type) {
		this.type = type;
	}
}
