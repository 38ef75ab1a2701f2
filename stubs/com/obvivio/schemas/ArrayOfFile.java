// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfFile implements java.io.Serializable {
	private File[] file;

	public ArrayOfFile() {
	}

	public ArrayOfFile(File[] file) {
		this.file = file;
	}

	public File[] getFile() {
		return file;
	}

	public void setFile(File[] file) {
		this.file = file;
	}

	public File getFile(int i) {
		return this.file[i];
	}
}
