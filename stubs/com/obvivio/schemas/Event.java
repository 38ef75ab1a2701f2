// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Event implements java.io.Serializable {
	private String customEvent;
	private EventType eventType;
	private String fileEvent;
	private JobEvent jobEvent;

	public Event() {
	}

	public String getCustomEvent() {
		return customEvent;
	}

	public EventType getEventType() {
		return eventType;
	}

	public String getFileEvent() {
		return fileEvent;
	}

	public JobEvent getJobEvent() {
		return jobEvent;
	}
}
