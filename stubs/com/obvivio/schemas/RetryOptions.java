// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class RetryOptions implements java.io.Serializable {
	private Long maxRetryCount;
	private Long retryInterval;
	private String retryOption;

	public RetryOptions() {
	}

	public void setMaxRetryCount(Long maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}

	public void setRetryInterval(Long retryInterval) {
		this.retryInterval = retryInterval;
	}

	public void setRetryOption(String retryOption) {
		this.retryOption = retryOption;
	}
}
