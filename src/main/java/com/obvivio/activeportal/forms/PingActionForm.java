package com.obvivio.activeportal.forms;

public class PingActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;
	
	private String serverURL = null;
	private String destination = null;
	private String mode = "Normal"; // Ping mode
	private String action = "Echo";
	private String fileName = null;
	private long numBytes = -1;
	private String partitionName = null;
	private String connectionProperties = null;
	
	private String payload = null;
	private String server = null;
	private String processId = null;
	
	public PingActionForm()
	{
		super();
	}

	/**
	 * Restores all fields to their defaults.
	 */
	public void clear()
	{
		serverURL = null;
		destination = null;
		mode = "Normal"; // Ping mode
		action = "Echo";
		fileName = null;
		numBytes = -1;
		partitionName = null;
		connectionProperties = null;

		payload = null;
		server = null;
		processId = null;
	}
	
	/**
	 * Returns the action.
	 * @return String
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Returns the connectionProperties.
	 * @return String
	 */
	public String getConnectionProperties() {
		return connectionProperties;
	}

	/**
	 * Returns the destination.
	 * @return String
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * Returns the fileName.
	 * @return String
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the mode.
	 * @return String
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * Returns the partitionName.
	 * @return String
	 */
	public String getPartitionName() {
		return partitionName;
	}

	/**
	 * Returns the payload.
	 * @return String
	 */
	public String getPayload() {
		return payload;
	}

	/**
	 * Returns the processId.
	 * @return String
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * Returns the server.
	 * @return String
	 */
	public String getServer() {
		return server;
	}

	/**
	 * Returns the serverURL.
	 * @return String
	 */
	public String getServerURL() {
		return serverURL;
	}

	/**
	 * Sets the action.
	 * @param action The action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Sets the connectionProperties.
	 * @param connectionProperties The connectionProperties to set
	 */
	public void setConnectionProperties(String connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	/**
	 * Sets the destination.
	 * @param destination The destination to set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * Sets the fileName.
	 * @param fileName The fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Sets the mode.
	 * @param mode The mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Sets the partitionName.
	 * @param partitionName The partitionName to set
	 */
	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	/**
	 * Sets the payload.
	 * @param payload The payload to set
	 */
	public void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Sets the processId.
	 * @param processId The processId to set
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * Sets the server.
	 * @param server The server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * Sets the serverURL.
	 * @param serverURL The serverURL to set
	 */
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}
	
	/**
	 * Returns the numBytes.
	 * @return long
	 */
	public long getNumBytes() {
		return numBytes;
	}
	
	/**
	 * Sets the numBytes.
	 * @param s The new numBytes
	 */
	public void setNumBytes(long s) {
		this.numBytes = s;
	}
}
