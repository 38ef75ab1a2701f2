// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArgumentInfo implements java.io.Serializable {
	private String description;
	private boolean isOptional;
	private String name;
	private PeriodChoiceList periodChoices;

	public ArgumentInfo() {
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIsOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPeriodChoices(PeriodChoiceList periodChoices) {
		this.periodChoices = periodChoices;
	}
}
