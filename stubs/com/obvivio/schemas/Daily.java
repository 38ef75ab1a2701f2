// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Daily implements java.io.Serializable {
	private long frequencyInDays;
	private String onceADay;
	private Repeat repeat;

	public Daily() {
	}

	public long getFrequencyInDays() {
		return frequencyInDays;
	}

	public void setFrequencyInDays(long frequencyInDays) {
		this.frequencyInDays = frequencyInDays;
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
}
