// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExecuteVolumeCommand implements java.io.Serializable {
	private String command;
	private Integer gracePeriodInSeconds;
	private String volumeName;
	public ExecuteVolumeCommand() {
	}

	public String getCommand() {
		return command;
	}

	public Integer getGracePeriodInSeconds() {
		return gracePeriodInSeconds;
	}

	public String getVolumeName() {
		return volumeName;
	}
}
