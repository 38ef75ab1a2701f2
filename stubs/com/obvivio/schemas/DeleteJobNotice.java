// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DeleteJobNotice implements java.io.Serializable {
	private String channelName;
	private String jobId;
	private String userName;

	public DeleteJobNotice() {
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
