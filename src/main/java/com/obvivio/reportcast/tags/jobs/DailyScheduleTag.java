package com.obvivio.reportcast.tags.jobs;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.DateFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * <p>Used within the ExecuteJob and ScheduleJob tags to indicate that the task should run
 * on a daily basis.</p> 
 * 
 * <p>"frequencyInDays" is the number of days in between repeated runs of this job.
 * 
 * <p>"once" represents the time of day that you want the job to run.</p>
 * 
 * <p>XML:</p>
 * <p>&lt;FrequencyInDays&gt;1&lt;/FrequencyInDays&gt;</p>
 * <p>&lt;OnceADay&gt;19:00&lt;/OnceADay&gt;</p>
 */
public final class DailyScheduleTag extends ScheduleBaseTag {
	private transient Integer iFrequencyInDays = null;

	public final void setFrequencyInDays(String sFreqInDays) throws ValidateException {
		OutermostTag outmost = getOutermostTag();
		// Once an earlier tag has recorded an error, later validation is skipped so the first
		// error is kept.
		if (outmost.getErrorObject() != null)
			return;
		if (sFreqInDays == null)
			return;
		try {
			iFrequencyInDays = new Integer(sFreqInDays);
			// The allowed range is 1 to 999 inclusive; for example "0" or "1000" records an error,
			// and so does non-numeric text through the catch below.
			if ((iFrequencyInDays.intValue() < 1) || (iFrequencyInDays.intValue() > 999)) {
				ValidateException ve = new ValidateException();
				ve.setTagClass("DailyScheduleTag");
				ve.setDescription("Attribute 'FrequencyInDays' has a valid range of 1 to 999; specified value was " +
								  iFrequencyInDays);
				throw ve;
			}
		} catch (Exception e) {
			ErrorObject errObj = new ErrorObject();
			errObj.setClientException(e);
			errObj.setProperty("function", "setFrequencyInDays");
			errObj.setProperty("class", "DailyScheduleTag");
			errObj.setProperty("clienterrsource", "Custom JSP Tag");
			outmost.setErrorObject(errObj);
		}
	}

	public int doStartTag() throws JspException {
		OutermostTag outmost = getOutermostTag();
		// An error recorded while the attributes were set stops element construction for the whole
		// schedule.
		if (outmost.getErrorObject() != null)
			return SKIP_BODY;
		constructElements();
		
		return 2;
	}

	/**
	 * @exception JspException Never thrown.
	 */
	public int doEndTag() throws JspException {
		OutermostTag outmost = getOutermostTag();
		if (outmost.getErrorObject() != null)
			return EVAL_PAGE;
		// - the ScheduleEndDate element must appear after ScheduleStartDate
		final String[] aASchedEls = {"ScheduleType", "ScheduleStartDate", "ScheduleEndDate", "DatesExcluded",
			"DurationInSeconds", "GracePeriodInSeconds", "Daily"};
		StaticFuncs.rearrangeXmlElements(elem, aASchedEls);
		final String[] aRunOnEls = {"FrequencyInDays", "OnceADay", "MultipleTimesADay", "Repeat"};
		StaticFuncs.rearrangeXmlElements(findElement("Daily"), aRunOnEls);
		return 2;
	}

	protected void constructElements() throws JspException {
		Object startDate = null, endDate = null, datesExcluded = null;
		AcLocale locale = getLocale();
		String sDatePattern = locale.getDatePattern(DateFormat.SHORT);
		String sTimePattern = locale.getTimePattern(DateFormat.SHORT);

		// iFrequencyInDays stays null if the attribute was missing or failed validation, so
		// nothing is built.
		if (!validateRequiredAttributes(new String[] {"FrequencyInDays"}, new Object[] {iFrequencyInDays}))
			return;

		// - have some definite data of which to process
		Element scheduleDetElem = createElementForTag("JobScheduleDetail");
		Element schedTypeElem = createChildElement(scheduleDetElem, "ScheduleType");
		setElementBody(schedTypeElem, "Daily");

		if (sScheduleStartDate != null) {
			String dateAsXml = StaticFuncs.getDateAsXml(sScheduleStartDate, sDatePattern, locale);
			Element schedStartElem = createChildElement(scheduleDetElem, "ScheduleStartDate");
			setElementBody(schedStartElem, dateAsXml);
		}
		StaticFuncs.dbgln("sScheduleEndDate is " + sScheduleEndDate);
		if (sScheduleEndDate != null) {
			String dateAsXml = StaticFuncs.getDateAsXml(sScheduleEndDate, sDatePattern, locale);
			Element schedEndElem = createChildElement(scheduleDetElem, "ScheduleEndDate");
			setElementBody(schedEndElem, dateAsXml);
		}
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
		Element periodicElem = createChildElement(scheduleDetElem, "Daily");
			// The once and repeat branches both write FrequencyInDays first; doEndTag reorders it
			// anyway.
			if (sOnceTime != null) {
				// - frequencyInDays denotes the number of days between runs, and sOnceTime
				//   denotes the time at which to run the job
				Element freqElem = createChildElement(periodicElem, "FrequencyInDays");
				setElementBody(freqElem, iFrequencyInDays.toString());
				String timeAsXml = StaticFuncs.getTimeAsXml(sOnceTime, sTimePattern, locale);
				Element onceElem = createChildElement(periodicElem, "OnceADay");
				setElementBody(onceElem, timeAsXml);
			} else if ((sRepeatStartTime != null) || (sRepeatEndTime != null) ||
					   (iRepeatInterval != null)) {
				// - validate that the repeatStartTime attribute is always given at this 
				//   point (they're either all not given or the repeatStartTime is given)
				if (!validateRequiredAttributes(new String[] {"repeatStartTime"}, new Object[] {sRepeatStartTime}))
					return;
				// - frequencyInDays denotes the number of days between runs, repeatStartTime
				//   denotes the time at which to start running the job, repeatEndTime denotes
				//   the time at which to stop, and repeatInterval denotes the interval between
				//   occurrences of the job
				Element freqElem = createChildElement(periodicElem, "FrequencyInDays");
				setElementBody(freqElem, iFrequencyInDays.toString());

				Element repElem = createChildElement(periodicElem, "Repeat");
				String timeAsXml = StaticFuncs.getTimeAsXml(sRepeatStartTime, sTimePattern, locale);
				Element startTimeElem = createChildElement(repElem, "StartTime");
				setElementBody(startTimeElem, timeAsXml);
				if (sRepeatEndTime != null) {
					String timeAsXml1 = StaticFuncs.getTimeAsXml(sRepeatEndTime, sTimePattern, locale);
					Element endTimeElem = createChildElement(repElem, "EndTime");
					setElementBody(endTimeElem, timeAsXml1);
				}
				if (iRepeatInterval != null) {
					Element rIntElem = createChildElement(repElem, "IntervalInSeconds");
					setElementBody(rIntElem, iRepeatInterval.toString());
				}
			}
	}

	public void release() {
		super.release();
		iFrequencyInDays = null;
	}
}
