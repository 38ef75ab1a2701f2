// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArgumentInfo implements java.io.Serializable {
	private String description;
	private boolean isOptional;
	private String name;
	private PeriodChoiceList periodChoices;

	public ArgumentInfo() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isIsOptional() {
		return isOptional;
	}

	public void setIsOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PeriodChoiceList getPeriodChoices() {
		return periodChoices;
	}

	public void setPeriodChoices(PeriodChoiceList periodChoices) {
		this.periodChoices = periodChoices;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArgumentInfo.class);
	}
}
