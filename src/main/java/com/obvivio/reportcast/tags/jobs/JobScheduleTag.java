package com.obvivio.reportcast.tags.jobs;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.w3c.dom.Element;

/**
 * JSP tag that writes one JobScheduleDetail element; child elements are sorted into the required
 * order when the tag ends.
 */
public class JobScheduleTag extends TagBase {
    private transient String sId;
    private transient String sStartDate;
    private transient String sEndDate;
    private transient String sStartTime;
    private transient String sEndTime;
    private transient Integer iInterval;
    private transient String sScheduleType;
    private transient Integer iDuration;
    private transient Integer iGracePeriod;
    private static final String SCHEDULETYPE_ABSOLUTEDATE = "AbsoluteDate";
    private static final String SCHEDULETYPE_DAILY = "Daily";
    private static final String SCHEDULETYPE_WEEKLY = "Weekly";
    private static final String SCHEDULETYPE_MONTHLY = "Monthly";

    /**
     * Sets the Schedule ID
     *
     * @param sId A String representing the Schedule ID
     */
    public final void setScheduleId(String sId) {

        this.sId = sId;
    }

    /**
     * Sets the Start Date
     *
     * @param sStartDate A String representing the Start Date
     */
    public final void setStartDate(String sStartDate) {

        this.sStartDate = sStartDate;
    }

    /**
     * Sets the End Date
     *
     * @param sEndDate A String representing the End Date
     */
    public final void setEndDate(String sEndDate) {

        this.sEndDate = sEndDate;
    }

    /**
     * Sets the Start Time
     *
     * @param sStartTime A String representing the Start Time
     */
    public final void setStartTime(String sStartTime) {

        this.sStartTime = sStartTime;
    }

    /**
     * Sets the End Time
     *
     * @param sEndTime A String representing the End Time
     */
    public final void setEndTime(String sEndTime) {

        this.sEndTime = sEndTime;
    }

    /**
     * Sets the interval of this schedule.
     *
     * @param value A String representing an integer value specifying the interval.
     */
    public void setInterval(String value) throws ValidateException {

        // This is an optional attribute.
        if (null == value || (value.trim().length() == 0)) {
            return;
        }

        try {
            // An unparsable interval is only logged and leaves iInterval unchanged; no exception
            // reaches the page.
            this.iInterval = new Integer(value);
        } catch (NumberFormatException nfe) {
            StaticFuncs.error(this.getClass().getName(), nfe.getMessage(), nfe);
        }
    }

    /**
     * Sets the Schedule Type
     */
    public final void setScheduleType(String sScheduleType) {

        this.sScheduleType = sScheduleType;
    }

    /**
     * Sets the job duration
     */
    public void setDuration(String value) {
        if (null == value || value.trim().length() == 0) {
            return;
        }
        // Unlike setInterval, a non-integer value here throws NumberFormatException to the caller.
        iDuration = new Integer(value);
    }

    /**
     * Sets the grace period
     */
    public void setGracePeriod(String value) {
        if (null == value || value.trim().length() == 0) {
            return;
        }
        iGracePeriod = new Integer(value);
    }

    /**
     * Returns EVAL_BODY_BUFFERED, after adding the required schedule element.
     */
    public int doStartTag() throws JspException {
        // The element must exist before constructElements adds children to elem.
        createElementForTag("JobScheduleDetail");
        constructElements();

        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * Returns EVAL_BODY_BUFFERED, after reordering the schedule child elements.
     */
    public int doEndTag() throws JspException {

        // Reorder the child elements of the schedule element.
        final String[] scheduleOrder = { "ScheduleType", //
            "ScheduleStartDate",//
            "ScheduleEndDate", //
            "DatesExcluded",//
            "DurationInSeconds",//
            "GracePeriodInSeconds",//
            SCHEDULETYPE_ABSOLUTEDATE, //
            SCHEDULETYPE_DAILY,//
            SCHEDULETYPE_WEEKLY,//
            SCHEDULETYPE_MONTHLY,//
        };
        // Nested tags may append children in any order; this sorts them to the fixed sequence
        // listed above.
        StaticFuncs.rearrangeXmlElements(elem, scheduleOrder);
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * Constructs the actual tree structure and sets the corresponding element properties in that.
     */
    protected void constructElements() throws JspException {
        Element child = null;

        if (null != sScheduleType) {
            // Only AbsoluteDate, Daily, Weekly and Monthly, ignoring case and surrounding spaces,
            // are accepted; otherwise resource entry 20 is thrown.
            if (!validateScheduleType(sScheduleType)) {
                ResourceManager m_resourcemanager = StaticFuncs.getResources(this.getClass(), getLocale());
                throw new JspException(m_resourcemanager.getString(20));
            }
            child = createChildElement(elem, "ScheduleType");
            setElementBody(child, sScheduleType.trim());
        }

        // Convert localized form to ISO form.
        // Get the locale currently being used.
        AcLocale currLocale = getLocale();
        StaticFuncs.dbgln("Locale fetched from 'getLocale()' is " + currLocale);
        // Both conversions run even when no date was given; their results are read only when the
        // matching date text is non-blank.
        Date[] startDateTimeArray = StaticFuncs.convertTZtoUTC(sStartDate, //
            currLocale.getDatePattern(3), //
            sStartTime, //
            currLocale.getTimePattern(3), //
            getTimeZone(), //
            currLocale);

        Date[] endDateTimeArray = StaticFuncs.convertTZtoUTC(sEndDate, //
            currLocale.getDatePattern(3), //
            sEndTime, //
            currLocale.getTimePattern(3), //
            getTimeZone(), //
            currLocale);

        if (null != sStartDate && sStartDate.trim().length() > 0) {
            // Only the date half of the array is used, so the start time does not appear in the
            // written element.
            String isoStartDateTime = StaticFuncs.getXmlDate(startDateTimeArray[0], currLocale);
            child = createChildElement(elem, "ScheduleStartDate");
            setElementBody(child, isoStartDateTime);
        }

        if (null != sEndDate && sEndDate.trim().length() > 0) {
            String isoEndDateTime = StaticFuncs.getXmlDate(endDateTimeArray[0], currLocale);
            child = createChildElement(elem, "ScheduleEndDate");
            setElementBody(child, isoEndDateTime);
        }

        if (null != iDuration) {
            child = createChildElement(elem, "DurationInSeconds");
            setElementBody(child, iDuration.toString());
        }

        if (null != iGracePeriod) {
            child = createChildElement(elem, "GracePeriodInSeconds");
            setElementBody(child, iGracePeriod.toString());
        }
    }

    /**
     * Validate a schedule type value.
     *
     * @param sScheduleType the schedule type to check
     * @return true if the trimmed type is one of the known schedule types
     */
    private boolean validateScheduleType(String sScheduleType) {

        String sTrimmedType = sScheduleType.trim();

        // If the length is zero, this is not a valid schedule type.
        if (sTrimmedType.length() == 0) {
            return false;
        }

        // If this is one of the types we know, then it is valid.
        if (sTrimmedType.equalsIgnoreCase(SCHEDULETYPE_ABSOLUTEDATE)) {
            return true;
        } else if (sTrimmedType.equalsIgnoreCase(SCHEDULETYPE_DAILY)) {
            return true;
        } else if (sTrimmedType.equalsIgnoreCase(SCHEDULETYPE_WEEKLY)) {
            return true;
        } else if (sTrimmedType.equalsIgnoreCase(SCHEDULETYPE_MONTHLY)) {
            return true;
        }

        // If this type was not matched, it is not valid.
        return false;
    }

    /** Resets different parameters to their default values. */
    public void release() {
        super.release();
        sId = null;
        sStartDate = null;
        sEndDate = null;
        sStartTime = null;
        sEndTime = null;
        iInterval = null;
        sScheduleType = null;
        iDuration = null;
        iGracePeriod = null;

    }
}
