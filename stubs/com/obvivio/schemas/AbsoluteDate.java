// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class AbsoluteDate implements java.io.Serializable {
	private String onceADay;
	private Repeat repeat;
	private String runOn;

	public AbsoluteDate() {
	}

	public String getOnceADay() {
		return onceADay;
	}

	public void setOnceADay(String onceADay) {
		this.onceADay = onceADay;
	}

	public Repeat getRepeat() {
		return repeat;
	}

	public String getRunOn() {
		return runOn;
	}

	public void setRunOn(String runOn) {
		this.runOn = runOn;
	}
}
