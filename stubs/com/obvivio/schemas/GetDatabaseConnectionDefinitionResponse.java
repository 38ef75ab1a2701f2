// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDatabaseConnectionDefinitionResponse implements java.io.Serializable {
	private DatabaseConnectionDefinition databaseConnectionDefinition;

	public GetDatabaseConnectionDefinitionResponse() {
	}

	public void setDatabaseConnectionDefinition(DatabaseConnectionDefinition databaseConnectionDefinition) {
		this.databaseConnectionDefinition = databaseConnectionDefinition;
	}

	public DatabaseConnectionDefinition getDatabaseConnectionDefinition() {
		return databaseConnectionDefinition;
	}
}
