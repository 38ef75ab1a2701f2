// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setIO(int i, IOReference _value) {
		this.IO[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(IOList.class);
	}
}
