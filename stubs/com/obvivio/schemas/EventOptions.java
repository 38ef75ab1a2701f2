// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * The volume's settings for jobs that wait for an event: how often and how long an event is
 * polled, the lag time, and whether custom events are served.
 */
public class EventOptions implements java.io.Serializable {
	private Long defaultEventPollingInterval;
	private Long defaultEventPollingDuration;
	private Long defaultEventLagTime;
	private Boolean enableCustomEventService;

	public EventOptions() {
	}

	public Long getDefaultEventPollingInterval() {
		return defaultEventPollingInterval;
	}

	public void setDefaultEventPollingInterval(Long defaultEventPollingInterval) {
		this.defaultEventPollingInterval = defaultEventPollingInterval;
	}

	public Long getDefaultEventPollingDuration() {
		return defaultEventPollingDuration;
	}

	public void setDefaultEventPollingDuration(Long defaultEventPollingDuration) {
		this.defaultEventPollingDuration = defaultEventPollingDuration;
	}

	public Long getDefaultEventLagTime() {
		return defaultEventLagTime;
	}

	public void setDefaultEventLagTime(Long defaultEventLagTime) {
		this.defaultEventLagTime = defaultEventLagTime;
	}

	public Boolean getEnableCustomEventService() {
		return enableCustomEventService;
	}

	public void setEnableCustomEventService(Boolean enableCustomEventService) {
		this.enableCustomEventService = enableCustomEventService;
	}
}
