// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Monthly implements java.io.Serializable {
	private long frequencyInMonths;
	private int onDay;
	private String onWeekDay;
	private String onceADay;
	private Repeat repeat;
	private String runOn;

	public Monthly() {
	}

	public long getFrequencyInMonths() {
		return frequencyInMonths;
	}

	public void setFrequencyInMonths(long frequencyInMonths) {
		this.frequencyInMonths = frequencyInMonths;
	}

	public int getOnDay() {
		return onDay;
	}

	public void setOnDay(int onDay) {
		this.onDay = onDay;
	}

	public String getOnWeekDay() {
		return onWeekDay;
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
}
