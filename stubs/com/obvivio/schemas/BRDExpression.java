// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class BRDExpression implements java.io.Serializable {
	private String bindingName;
	private String expression;
	private Boolean isValid;
	private String parserError;

	public BRDExpression() {
	}

	public String getBindingName() {
		return bindingName;
	}

	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Boolean getIsValid() {
		return isValid;
	}

	public void setIsValid(Boolean isValid) {
		this.isValid = isValid;
	}

	public String getParserError() {
		return parserError;
	}

	public void setParserError(String parserError) {
		this.parserError = parserError;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(BRDExpression.class);
	}
}
