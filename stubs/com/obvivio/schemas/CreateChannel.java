// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateChannel implements java.io.Serializable {
	private Channel channel;
	private Boolean ignoreDup;

	public CreateChannel() {
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public Boolean getIgnoreDup() {
		return ignoreDup;
	}

	public void setIgnoreDup(Boolean ignoreDup) {
		this.ignoreDup = ignoreDup;
	}
}
