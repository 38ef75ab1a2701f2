// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DatabaseConnectionDefinition implements java.io.Serializable {
	private ArrayOfParameterValue connectionParameters;
	private String DBAdminPassword;
	private String DBAdminUsername;
	private String DBLoadPath;
	private String DBPassword;
	private String DBUsername;
	private String name;
	private String type;

	public DatabaseConnectionDefinition() {
	}

	public ArrayOfParameterValue getConnectionParameters() {
		return connectionParameters;
	}

	public void setConnectionParameters(ArrayOfParameterValue connectionParameters) {
		this.connectionParameters = connectionParameters;
	}

	public String getDBAdminPassword() {
		return DBAdminPassword;
	}

	public void setDBAdminPassword(String DBAdminPassword) {
		this.DBAdminPassword = DBAdminPassword;
	}

	public String getDBAdminUsername() {
		return DBAdminUsername;
	}

	public void setDBAdminUsername(String DBAdminUsername) {
		this.DBAdminUsername = DBAdminUsername;
	}

	public String getDBLoadPath() {
		return DBLoadPath;
	}

	public void setDBLoadPath(String DBLoadPath) {
		this.DBLoadPath = DBLoadPath;
	}

	public String getDBPassword() {
		return DBPassword;
	}

	public void setDBPassword(String DBPassword) {
		this.DBPassword = DBPassword;
	}

	public String getDBUsername() {
		return DBUsername;
	}

	public void setDBUsername(String DBUsername) {
		this.DBUsername = DBUsername;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
