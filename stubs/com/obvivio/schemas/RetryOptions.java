// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class RetryOptions implements java.io.Serializable {
	private Long maxRetryCount;
	private Long retryInterval;
	private String retryOption;

	public RetryOptions() {
	}

	public Long getMaxRetryCount() {
		return maxRetryCount;
	}

	public void setMaxRetryCount(Long maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}

	public Long getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(Long retryInterval) {
		this.retryInterval = retryInterval;
	}

	public String getRetryOption() {
		return retryOption;
	}

	public void setRetryOption(String retryOption) {
		this.retryOption = retryOption;
	}
}
