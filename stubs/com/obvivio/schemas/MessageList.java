// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class MessageList implements java.io.Serializable {
	private String[] message;

	public MessageList() {
	}

	public MessageList(String[] message) {
		this.message = message;
	}

	public String[] getMessage() {
		return message;
	}

	public void setMessage(String[] message) {
		this.message = message;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(MessageList.class);
	}
}
