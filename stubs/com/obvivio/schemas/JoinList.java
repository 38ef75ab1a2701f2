// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class JoinList implements java.io.Serializable {
	private JoinDefinition[] join;

	public JoinList() {
	}

	public JoinDefinition[] getJoin() {
		return join;
	}

	public void setJoin(JoinDefinition[] join) {
		this.join = join;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(JoinList.class);
	}
}
