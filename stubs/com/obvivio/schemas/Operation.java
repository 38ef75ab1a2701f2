// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Operation implements java.io.Serializable {
	private Data data;
	private String operator;
	private Oprand[] oprand;
	private ReportId target;

	public Operation() {
	}

	public Operation(ReportId target, String operator, Oprand[] oprand, Data data) {
		this.target = target;
		this.operator = operator;
		this.oprand = oprand;
		this.data = data;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Oprand[] getOprand() {
		return oprand;
	}

	public void setOprand(Oprand[] oprand) {
		this.oprand = oprand;
	}

	public Oprand getOprand(int i) {
		return this.oprand[i];
	}

	public void setOprand(int i, Oprand _value) {
		this.oprand[i] = _value;
	}

	public ReportId getTarget() {
		return target;
	}

	public void setTarget(ReportId target) {
		this.target = target;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Operation.class);
	}
}
