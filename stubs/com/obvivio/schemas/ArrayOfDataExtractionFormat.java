// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfDataExtractionFormat implements java.io.Serializable {
	private DataExtractionFormat[] dataExtractionFormat;

	public ArrayOfDataExtractionFormat() {
	}

	public ArrayOfDataExtractionFormat(DataExtractionFormat[] dataExtractionFormat) {
		this.dataExtractionFormat = dataExtractionFormat;
	}

	public DataExtractionFormat[] getDataExtractionFormat() {
		return dataExtractionFormat;
	}
}
