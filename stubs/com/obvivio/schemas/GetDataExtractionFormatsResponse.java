// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDataExtractionFormatsResponse implements java.io.Serializable {
	private ArrayOfDataExtractionFormat dataExtractionFormats;

	public GetDataExtractionFormatsResponse() {
	}

	public ArrayOfDataExtractionFormat getDataExtractionFormats() {
		return dataExtractionFormats;
	}

	public void setDataExtractionFormats(ArrayOfDataExtractionFormat dataExtractionFormats) {
		this.dataExtractionFormats = dataExtractionFormats;
	}
}
