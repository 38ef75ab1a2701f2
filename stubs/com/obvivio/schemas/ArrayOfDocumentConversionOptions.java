// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfDocumentConversionOptions implements java.io.Serializable {
	private DocumentConversionOptions[] documentConversionOptions;

	public ArrayOfDocumentConversionOptions() {
	}

	public ArrayOfDocumentConversionOptions(DocumentConversionOptions[] documentConversionOptions) {
		this.documentConversionOptions = documentConversionOptions;
	}

	public DocumentConversionOptions[] getDocumentConversionOptions() {
		return documentConversionOptions;
	}

	public void setDocumentConversionOptions(DocumentConversionOptions[] documentConversionOptions) {
		this.documentConversionOptions = documentConversionOptions;
	}

	public DocumentConversionOptions getDocumentConversionOptions(int i) {
		return this.documentConversionOptions[i];
	}

	public void setDocumentConversionOptions(int i, DocumentConversionOptions _value) {
		this.documentConversionOptions[i] = _value;
	}
}
