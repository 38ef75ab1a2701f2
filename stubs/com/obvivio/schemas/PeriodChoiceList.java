// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class PeriodChoiceList implements java.io.Serializable {
	private PeriodChoice[] periodChoice;

	public PeriodChoiceList() {
	}

	public PeriodChoice[] getPeriodChoice() {
		return periodChoice;
	}

	public void setPeriodChoice(PeriodChoice[] periodChoice) {
		this.periodChoice = periodChoice;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(PeriodChoiceList.class);
	}
}
