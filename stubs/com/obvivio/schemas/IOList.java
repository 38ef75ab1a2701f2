// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class IOList implements java.io.Serializable {
	private IOReference[] IO;

	public IOList() {
	}

	public IOReference[] getIO() {
		return IO;
	}

	public void setIO(IOReference[] IO) {
		this.IO = IO;
	}

	public IOReference getIO(int i) {
		return this.IO[i];
	}
}
