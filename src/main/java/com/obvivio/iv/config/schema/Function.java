package com.obvivio.iv.config.schema;

/**
 * One function of the calculation dialog: its name and id, the syntax and help texts shown to the
 * user, the expression inserted into the formula, and its arguments.
 * Bound to XML by FunctionDescriptor.
 */
public class Function implements java.io.Serializable {

	private java.lang.String _functionName;

	private java.lang.String _functionID;

	private java.lang.String _syntax;

	private java.lang.String _description;

	private java.lang.String _hint;

	private java.lang.String _expression;

	private Arguments _arguments;

	public java.lang.String getFunctionName() {
		return this._functionName;
	}

	public void setFunctionName(java.lang.String functionName) {
		this._functionName = functionName;
	}

	public java.lang.String getFunctionID() {
		return this._functionID;
	}

	public void setFunctionID(java.lang.String functionID) {
		this._functionID = functionID;
	}

	public java.lang.String getSyntax() {
		return this._syntax;
	}

	public void setSyntax(java.lang.String syntax) {
		this._syntax = syntax;
	}

	public java.lang.String getDescription() {
		return this._description;
	}

	public void setDescription(java.lang.String description) {
		this._description = description;
	}

	public java.lang.String getHint() {
		return this._hint;
	}

	public void setHint(java.lang.String hint) {
		this._hint = hint;
	}

	public java.lang.String getExpression() {
		return this._expression;
	}

	public void setExpression(java.lang.String expression) {
		this._expression = expression;
	}

	public Arguments getArguments() {
		return this._arguments;
	}

	public void setArguments(Arguments arguments) {
		this._arguments = arguments;
	}

}
