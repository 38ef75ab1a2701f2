// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FileEvent implements java.io.Serializable {
	private String monitoredFilePath;

	public FileEvent() {
	}

	public String getMonitoredFilePath() {
		return monitoredFilePath;
	}

	public void setMonitoredFilePath(String monitoredFilePath) {
		this.monitoredFilePath = monitoredFilePath;
	}
}
