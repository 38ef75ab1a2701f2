// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class JoinDefinition implements java.io.Serializable {
	private JoinCondition[] joinConditions;
	private IOReference leftIO;
	private IOReference rightIO;

	public JoinDefinition() {
	}

	public JoinCondition[] getJoinConditions() {
		return joinConditions;
	}

	public void setJoinConditions(JoinCondition[] joinConditions) {
		this.joinConditions = joinConditions;
	}

	public IOReference getLeftIO() {
		return leftIO;
	}

	public void setLeftIO(IOReference leftIO) {
		this.leftIO = leftIO;
	}

	public IOReference getRightIO() {
		return rightIO;
	}

	public void setRightIO(IOReference rightIO) {
		this.rightIO = rightIO;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(JoinDefinition.class);
	}
}
