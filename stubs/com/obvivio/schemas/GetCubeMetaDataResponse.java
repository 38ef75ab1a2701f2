// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetCubeMetaDataResponse implements java.io.Serializable {
	private ArrayOfResultSetSchema arrayOfResultSetSchema;

	public GetCubeMetaDataResponse() {
	}

	public ArrayOfResultSetSchema getArrayOfResultSetSchema() {
		return arrayOfResultSetSchema;
	}

	public void setArrayOfResultSetSchema(ArrayOfResultSetSchema arrayOfResultSetSchema) {
		this.arrayOfResultSetSchema = arrayOfResultSetSchema;
	}
}
