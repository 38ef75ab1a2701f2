// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PeriodChoiceList implements java.io.Serializable {
	private PeriodChoice[] periodChoice;

	public PeriodChoiceList() {
	}

	public void setPeriodChoice(PeriodChoice[] periodChoice) {
		this.periodChoice = periodChoice;
	}
}
