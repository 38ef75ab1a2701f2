// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfJobNotice implements java.io.Serializable {
	private JobNotice[] jobNotice;

	public ArrayOfJobNotice() {
	}

	public ArrayOfJobNotice(JobNotice[] jobNotice) {
		this.jobNotice = jobNotice;
	}

	public JobNotice[] getJobNotice() {
		return jobNotice;
	}
}
