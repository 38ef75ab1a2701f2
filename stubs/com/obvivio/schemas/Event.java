// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Event implements java.io.Serializable {
	private CustomEvent customEvent;
	private EventType eventType;
	private FileEvent fileEvent;
	private JobEvent jobEvent;

	public Event() {
	}

	public CustomEvent getCustomEvent() {
		return customEvent;
	}

	public EventType getEventType() {
		return eventType;
	}

	public FileEvent getFileEvent() {
		return fileEvent;
	}

	public JobEvent getJobEvent() {
		return jobEvent;
	}
}
