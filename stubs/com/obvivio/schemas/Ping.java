// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Ping implements java.io.Serializable {
	private PingAction action;
	private String payload;
	private PingDestination destination;
	private String fileName;
	private PingMode mode;
	private long numBytes;
	private String partitionName;
	private String processID;
	private String server;

	public Ping() {
	}

	public PingAction getAction() {
		return action;
	}

	public void setAction(PingAction action) {
		this.action = action;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public PingDestination getDestination() {
		return destination;
	}

	public void setDestination(PingDestination destination) {
		this.destination = destination;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMode(PingMode mode) {
		this.mode = mode;
	}

	public void setNumBytes(long numBytes) {
		this.numBytes = numBytes;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public void setServer(String server) {
		this.server = server;
	}
}
