package com.obvivio.reportcast.tags.jobs;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.DateFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Used within the ExecuteJob and ScheduleJob tags to indicate that the task should run
 * at an absolute time.
 * 
 * "once" represents the time of day that you want the job to run.
 * XML:
 * <RunOn>2003-04-01</RunOn>
 * <OnceADay>19:00</OnceADay>
 */
public final class AbsoluteScheduleTag extends ScheduleBaseTag {

	private transient String sRunOnDate = null;

	public final void setRunOnDate(String sRunOnDate) {
		this.sRunOnDate = sRunOnDate;
	}

	/**
	 * @exception JspException Never thrown.
	 */
	public int doStartTag() throws JspException {
		constructElements();
		// Returns 2 from both tag callbacks rather than a named constant; nested schedule tags add
		// their elements between the start and end calls.
		return 2;
	}

	public int doEndTag() throws JspException {
		// - the ScheduleEndDate element must appear after ScheduleStartDate
		final String[] aASchedEls = {"ScheduleType", "ScheduleStartDate", "ScheduleEndDate", "DatesExcluded",
			"DurationInSeconds", "GracePeriodInSeconds", "AbsoluteDate"};
		// Reorders the children of the schedule detail element into the sequence listed here, so
		// ScheduleEndDate always follows ScheduleStartDate no matter in which order the tags added
		// them.
		StaticFuncs.rearrangeXmlElements(elem, aASchedEls);
		final String[] aRunOnEls = {"RunOn", "OnceADay", "MultipleTimesADay", "Repeat"};
		// The AbsoluteDate element gets its own ordering pass, so RunOn always comes before
		// OnceADay or Repeat.
		StaticFuncs.rearrangeXmlElements(findElement("AbsoluteDate"), aRunOnEls);
		return 2;
	}

	protected void constructElements() throws JspException {
		Object startDate = null, endDate = null, datesExcluded = null;
		AcLocale locale = getLocale();
		String sDatePattern = locale.getDatePattern(DateFormat.SHORT);
		String sTimePattern = locale.getTimePattern(DateFormat.SHORT);
		// Without runOnDate no elements are built at all, and doEndTag still calls
		// findElement("AbsoluteDate") on a tree that lacks it.
		if (!validateRequiredAttributes(new String[] {"runOnDate"}, new Object[] {sRunOnDate}))
			return;
		// - have some definite data of which to process
		Element scheduleDetElem = createElementForTag("JobScheduleDetail");
		Element schedTypeElem = createChildElement(scheduleDetElem, "ScheduleType");
		setElementBody(schedTypeElem, "AbsoluteDate");
		if (iDuration != null) {
			Element durationElem = createChildElement(scheduleDetElem, "DurationInSeconds");
			setElementBody(durationElem, iDuration.toString());
		}
		if (iGracePeriod != null) {
			Element gracePeriodElem = createChildElement(scheduleDetElem, "GracePeriodInSeconds");
			setElementBody(gracePeriodElem, iGracePeriod.toString());
		}
		// - determine whether to run once at a specific time, or repeatedly
		//   within a range of times
		Element absSchedElem = createChildElement(scheduleDetElem, "AbsoluteDate");
			// OnceADay takes precedence: when sOnceTime is set, any repeat attributes are ignored
			// and no Repeat element is written.
			if (sOnceTime != null) {
				// - runOnDate denotes the date on which to run the job, and sOnceTime
				//   denotes the time at which to run the job
				String dateAsXml = StaticFuncs.getDateAsXml(sRunOnDate, sDatePattern, locale);
				Element runOnElem = createChildElement(absSchedElem, "RunOn");
				setElementBody(runOnElem, dateAsXml);
				String timeAsXml = StaticFuncs.getTimeAsXml(sOnceTime, sTimePattern, locale);
				Element onceElem = createChildElement(absSchedElem, "OnceADay");
				setElementBody(onceElem, timeAsXml);
			} else if ((sRepeatStartTime != null) || (sRepeatEndTime != null) ||
					   (iRepeatInterval != null)) {
				// - validate that the repeatStartTime attribute is always given at this 
				//   point (they're either all not given or the repeatStartTime is given)
				if (!validateRequiredAttributes(new String[] {"repeatStartTime"}, new Object[] {sRepeatStartTime}))
					return;
				// - runOnDate denotes the date on which to run the job, and repeatStartTime
				//   denotes the time at which to start running the job, repeatEndTime denotes
				//   the time at which to stop, and repeatInterval denotes the interval between
				//   occurrences of the job
				String dateAsXml = StaticFuncs.getDateAsXml(sRunOnDate, sDatePattern, locale);
				Element runOnElem = createChildElement(absSchedElem, "RunOn");
				setElementBody(runOnElem, dateAsXml);

				Element repElem = createChildElement(absSchedElem, "Repeat");
				if (sRepeatStartTime != null) {
					String timeAsXml = StaticFuncs.getTimeAsXml(sRepeatStartTime, sTimePattern, locale);
					Element startTimeElem = createChildElement(repElem, "StartTime");
					setElementBody(startTimeElem, timeAsXml);
				}
				if (sRepeatEndTime != null) {
					String timeAsXml = StaticFuncs.getTimeAsXml(sRepeatEndTime, sTimePattern, locale);
					Element endTimeElem = createChildElement(repElem, "EndTime");
					setElementBody(endTimeElem, timeAsXml);
				}
				if (iRepeatInterval != null) {
					Element rIntElem = createChildElement(repElem, "IntervalInSeconds");
					setElementBody(rIntElem, iRepeatInterval.toString());
				}
			}
	}

	public void release() {
		super.release();
		sRunOnDate				= null;
	}
}
