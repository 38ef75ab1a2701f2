package com.obvivio.reportcast.tags.jobs;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This tag is used to construct a block of schedule type as weekly. Parameters such as
 * frequency in weeks and the days to run on are derived from this tag and are sent for scheduling the job.
 * Tag Usage:  
 * <acjs:WeeklySchedule runOnDays="" frequencyInWeeks="" scheduleStartDate="" scheduleEndDate="" 
 *                      once="" datesExcluded="" duration="" gracePeriod="" repeatStartTime="" 
 *                      repeatEndTime="" repeatInterval="" locale=""/>
 * Required Attributes: runOnDays, and repeatStartTime when a repeat is given<BR>
 * <BR>
 * Attributes Acceptable Values:<BR>
 * runOnDays ->    MONDAY, TUESDAY ... etc with comma as separator.<BR>
 * scheduleStartDate, scheduleEndDate -> Date in the short date pattern of the locale.<BR>
 * frequencyInWeeks -> Number eg 1.<BR>
 * once,repeatStartTime,repeatEndTime-> Time in the short time pattern of the locale.<BR>
 * duration, gracePeriod, repeatInterval -> In seconds. eg 200<BR>
 */

public final class WeeklyScheduleTag extends ScheduleBaseTag {
	
	/**
	 * Null means the attribute was not given, so no FrequencyInWeeks element is written.
	 */
	private transient Integer iFrequencyInWeeks = null;
	private transient String sRunOnDays = null;

	/**
	 * Sets frequencyInWeeks attribute.
	 * It does some validation for attribute values.
	 */
	public final void setFrequencyInWeeks(String frequency) throws ValidateException{
		// An absent attribute keeps the previous value; release() is what resets it to null.
		if(frequency==null)
			return;
		
		try{
			// Any text that does not parse as an int, for example "2w" or "", ends up in the catch
			// and becomes a ValidateException.
			iFrequencyInWeeks = new Integer(frequency); 
		}
		catch(Exception e) {
		    ValidateException ve = new ValidateException();
		    ve.setTagClass("WeeklyScheduleTag");
            ve.setDescription("ParsingError. Attribute: frequencyInWeeks. Expected Value: an integer. "
                                 +"Actual Value: "+frequency);
            throw ve;
		}
	}
	/**
	 * Sets runOnDays attribute
	 */
	public final void setRunOnDays(String weekDays){
		// The value is passed on unchanged, so the comma list of day names must already be in the
		// form the scheduler expects.
		sRunOnDays = weekDays;
	}
	/**
	 *	Called by JSPEngine. 
	 *	Returns EVAL_BODY_BUFFERED. Makes available the current XML element for constructing it.
	 */	
	public int doStartTag() throws JspException{
		// The element must be built before the body runs, so that nested tags can add their
		// children to it.
		constructElements();
        return EVAL_BODY_BUFFERED;
    }
	/**
	 * doEndTag() arranges the child elements of this tag
	 */
   	public int doEndTag() throws JspException {
   		
		// The task of rearrangement of child tags cannot be done in constructElements() as this is executed before the 
		// execution of body of this tag.
		
		// rearrange this tag's children in the list specified below.
		String[] arrangedChildren= {"ScheduleType", "ScheduleStartDate", "ScheduleEndDate", "DatesExcluded",
	                                        "DurationInSeconds", "GracePeriodInSeconds", "Weekly"}  ;
		// Nested tags may have appended children in any order, so this puts them into the fixed
		// order listed above.
		StaticFuncs.rearrangeXmlElements(elem, arrangedChildren);
		
		// rearrange this tag's children in the list specified below.
		String[] arrangedChildren2= {"FrequencyInWeeks", "RunOn", "OnceADay", "MultipleTimesADay", "Repeat"}  ;
        // This assumes constructElements() created "Weekly"; if runOnDays was missing, no element
        // exists to rearrange.
        StaticFuncs.rearrangeXmlElements(findElement("Weekly"), arrangedChildren2);

		return EVAL_BODY_BUFFERED;
	}
    /**
	 *	This method constructs the XML elements under JobScheduleDetail
	 */
    protected void constructElements() throws JspException{
    	Element child = null;
        Element timeChild = null;
        
        String dateString = null;
        String timeString =  null;

        AcLocale activeLoc = getLocale();
        // The date and time patterns use style 3, the short style named in the tag usage.
        String lDatePatn = activeLoc.getDatePattern(3); 

        String lTimePatn = activeLoc.getTimePattern(3);

		// A missing runOnDays stops the build before any JobScheduleDetail element is created.
		if(!validateRequiredAttributes(
			new String[] {"runOnDays"},
			new Object[] {sRunOnDays}
		))
		return;

        Element meElem = createElementForTag("JobScheduleDetail");

        // Mandatory : ScheduleType
        child = createChildElement(meElem,"ScheduleType");
        setElementBody(child,"Weekly");

        // Optional : ScheduleStartDate
        if(sScheduleStartDate != null)
        {
          dateString = StaticFuncs.getDateAsXml(sScheduleStartDate, lDatePatn, activeLoc);
          child = createChildElement(meElem, "ScheduleStartDate");
          setElementBody(child, dateString);
        }

        // Optional : ScheduleEndDate
        if(sScheduleEndDate != null)
        {
         dateString = StaticFuncs.getDateAsXml(sScheduleEndDate, lDatePatn, activeLoc);
         child = createChildElement(meElem, "ScheduleEndDate");
         setElementBody(child, dateString);
        }

		// Optional : Duration
        if(iDuration != null)
        {
            child = createChildElement(meElem, "DurationInSeconds");
            setElementBody(child, iDuration.toString());
        }

        // Optional : GracePeriod
        if(iGracePeriod != null)
        {
            child = createChildElement(meElem, "GracePeriodInSeconds");
            setElementBody(child, iGracePeriod.toString());
        }

		// Mandatory : Weekly
        child = createChildElement(meElem, "Weekly");
		
		// Optional : FrequencyInWeeks
		if(iFrequencyInWeeks != null)
		{
			timeChild = createChildElement (child,"FrequencyInWeeks");
			setElementBody(timeChild, iFrequencyInWeeks.toString());
		}

        // Mandatory : RunOn
		timeChild = createChildElement (child,"RunOn");
		setElementBody(timeChild, sRunOnDays);

		// JobOnce : <OnceADay>
		if((sOnceTime != null)){
			// A once-a-day time takes priority: when once is set, all repeat attributes are
			// ignored.
			timeString = StaticFuncs.getTimeAsXml(sOnceTime, lTimePatn, activeLoc);
			timeChild = createChildElement (child,"OnceADay");
			setElementBody(timeChild, timeString);
		}
		
		// Repeat : <Repeat> & repeatStartTime is mandatory
		else if(sRepeatStartTime != null || sRepeatEndTime != null || iRepeatInterval != null)
		{
			// Returning here leaves the Weekly element with RunOn but with no time child.
			if(!validateRequiredAttributes(
					new String[] {"repeatStartTime"},
					new Object[] {sRepeatStartTime}
				))
				return;
			
			// append <Repeat>
			timeChild = createChildElement (child,"Repeat");
			
			// StartTime
			timeString = StaticFuncs.getTimeAsXml(sRepeatStartTime, lTimePatn, activeLoc);
			Element timeChild2 = createChildElement(timeChild,"StartTime");
			setElementBody(timeChild2, timeString);
			
			// EndTime
			if(sRepeatEndTime != null){
			   timeString = StaticFuncs.getTimeAsXml(sRepeatEndTime, lTimePatn, activeLoc);				
			   timeChild2 = createChildElement(timeChild,"EndTime");
			   setElementBody(timeChild2, timeString);				
			}

			// IntervalInSeconds
			if(iRepeatInterval != null){
				timeChild2 = createChildElement(timeChild,"IntervalInSeconds");
				setElementBody(timeChild2, iRepeatInterval.toString());
			}
		}
    }
	/**
	 * Releases all the resources.
	 */
	public void release(){
        super.release();
		// Tag handlers may be pooled, so both fields are cleared to keep values from leaking into
		// the next use.
		iFrequencyInWeeks = null;
		sRunOnDays = null;
    }
}
