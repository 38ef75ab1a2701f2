// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Repetition of a scheduled job within a day: from the start time to the end time, every
 * interval.
 */
public class Repeat implements java.io.Serializable {
	private String startTime;
	private String endTime;
	private long intervalInSeconds;

	public Repeat() {
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getIntervalInSeconds() {
		return intervalInSeconds;
	}

	public void setIntervalInSeconds(long intervalInSeconds) {
		this.intervalInSeconds = intervalInSeconds;
	}
}
