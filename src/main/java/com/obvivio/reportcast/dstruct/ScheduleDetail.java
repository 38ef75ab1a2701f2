package com.obvivio.reportcast.dstruct;

/**
 * Data storage class. Extends AcProperties. Stores one job schedule: the schedule type and its
 * details ("scheduletype", "onceaday", "runon", "frequencyindays", ...) and the excluded dates.
 */
public class ScheduleDetail extends AcProperties {

	/**
	 * Adds one excluded date. The dates are kept in the "datesexcluded" property separated by
	 * '~', the separator the schedule lines of the job forms use.
	 */
	public void setExcludedDates(String date) {
		if (date == null || date.trim().length() == 0)
			return;
		String dates = this.getProperty("datesexcluded");
		if (dates == null || dates.length() == 0)
			this.setProperty("datesexcluded", date.trim());
		else
			this.setProperty("datesexcluded", dates + "~" + date.trim());
	}
}
