// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class JoinMetadata implements java.io.Serializable {
	private IOList IOList;
	private JoinList joinList;

	public JoinMetadata() {
	}

	public IOList getIOList() {
		return IOList;
	}

	public void setIOList(IOList IOList) {
		this.IOList = IOList;
	}

	public JoinList getJoinList() {
		return joinList;
	}

	public void setJoinList(JoinList joinList) {
		this.joinList = joinList;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(JoinMetadata.class);
	}
}
