// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataFilterCondition implements java.io.Serializable {
	private String columnName;
	private String operand1;
	private String operand2;
	private ArrayOfString operand3;
	private String operation;

	public DataFilterCondition() {
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getOperand1() {
		return operand1;
	}

	public void setOperand1(String operand1) {
		this.operand1 = operand1;
	}

	public String getOperand2() {
		return operand2;
	}

	public void setOperand2(String operand2) {
		this.operand2 = operand2;
	}

	public ArrayOfString getOperand3() {
		return operand3;
	}

	public void setOperand3(ArrayOfString operand3) {
		this.operand3 = operand3;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
