// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UploadFileResponse implements java.io.Serializable {
	private String fileId;

	public UploadFileResponse() {
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	// Axis deserializes the type with these when a raw call (IDAPIAdapter.uploadFile) receives it
	private static final org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(UploadFileResponse.class);

	static {
		typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UploadFileResponse"));
		org.apache.axis.description.ElementDesc field = new org.apache.axis.description.ElementDesc();
		field.setFieldName("fileId");
		field.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileId"));
		typeDesc.addFieldDesc(field);
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	public static org.apache.axis.encoding.Deserializer getDeserializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType);
	}
}
