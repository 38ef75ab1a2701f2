// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExportParameterDefinitionsToFile implements java.io.Serializable {
	private ArrayOfParameterDefinition parameterList;

	public ExportParameterDefinitionsToFile() {
	}
}
