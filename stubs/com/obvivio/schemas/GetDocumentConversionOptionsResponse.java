// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDocumentConversionOptionsResponse implements java.io.Serializable {
	private ArrayOfDocumentConversionOptions conversionOptions;

	public GetDocumentConversionOptionsResponse() {
	}

	public ArrayOfDocumentConversionOptions getConversionOptions() {
		return conversionOptions;
	}

	public void setConversionOptions(ArrayOfDocumentConversionOptions conversionOptions) {
		this.conversionOptions = conversionOptions;
	}
}
