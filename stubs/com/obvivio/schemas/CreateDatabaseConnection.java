// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateDatabaseConnection implements java.io.Serializable {
	private DatabaseConnectionDefinition databaseConnection;

	public CreateDatabaseConnection() {
	}

	public DatabaseConnectionDefinition getDatabaseConnection() {
		return databaseConnection;
	}

	public void setDatabaseConnection(DatabaseConnectionDefinition databaseConnection) {
		this.databaseConnection = databaseConnection;
	}
}
