// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FilterCriteria implements java.io.Serializable {
	private String name;
	private String operation;
	private String value;
	private Boolean promptFilterCriteria;

	public FilterCriteria() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Boolean isPromptFilterCriteria() {
		return promptFilterCriteria;
	}

	public void setPromptFilterCriteria(Boolean promptFilterCriteria) {
		this.promptFilterCriteria = promptFilterCriteria;
	}
}
