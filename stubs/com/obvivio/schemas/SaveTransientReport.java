// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SaveTransientReport implements java.io.Serializable {
	private NewFile newFile;
	private ObjectIdentifier object;

	public SaveTransientReport() {
	}

	public void setNewFile(NewFile newFile) {
		this.newFile = newFile;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}
}
