// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfChannel implements java.io.Serializable {
	private Channel[] channel;

	public ArrayOfChannel() {
	}

	public ArrayOfChannel(Channel[] channel) {
		this.channel = channel;
	}

	public Channel[] getChannel() {
		return channel;
	}

	public Channel getChannel(int i) {
		return this.channel[i];
	}
}
