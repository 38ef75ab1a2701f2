// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class JoinCondition implements java.io.Serializable {
	private String leftExpr;
	private String operator;
	private String rightExpr;

	public JoinCondition() {
	}

	public String getLeftExpr() {
		return leftExpr;
	}

	public void setLeftExpr(String leftExpr) {
		this.leftExpr = leftExpr;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRightExpr() {
		return rightExpr;
	}

	public void setRightExpr(String rightExpr) {
		this.rightExpr = rightExpr;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(JoinCondition.class);
	}
}
