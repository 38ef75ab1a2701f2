package com.obvivio.reportcast.tags.jobs;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This represents the tag used to create a Monthly schedule. <p>
 * 
 * The Monthly tag has minimally the following attribute:
 * <ul>
 *   <li>Frequency In Months</li>
 * </ul>
 * <p>
 * 
 * The following additional attribute may also been provided:
 * <ul>
 *   <li>On Day</li>
 *   <li>Run on Days</li>
 *   <li>Run on Occurrence</li>
 * </ul>
 * <p>
 * 
 *
 * @jsp.tag
 *   name="monthlySchedule"
 *   display-name="MonthlySchedule"
 *   body-content="JSP"
 *   description="Tag corresponding to the MonthlyScheduleTag creates a Monthly Schedule Type tag."
 *
 */
public final class MonthlyScheduleTag extends ScheduleBaseTag
{


  /**
   * The default constructor. 
   */
  public MonthlyScheduleTag()
  {
    super();
  }
  
  
  
  /**
   * Stores the frequency in months attribute. 
   */
  private transient Integer iFrequencyInMonths = null;
  
  /**
   * Stores the on day attribute. 
   */
  private transient Integer iOnDay = null;
  
  /**
   * Stores the on week day attribute. 
   */
  private transient Integer iOnWeekDay = null;
  
  /**
   * Stores the run on days attribute. 
   */
  private transient String sRunOnDays = null;
  
  /**
   * Stores the run on occurrence attribute. 
   */
  private transient String sRunOnOccurrence = null;
  
  /**
   * Stores the root XML element for this tag while constructing
   */
  private Element eRoot = null;
  
  
  
  /**
   * Stores the on day. This value is a day in the month; valid values range from
   * 0 to 31.
   * 
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Integer"
   *   description="Stores the on day. This value is a day in the month; valid values range from 0 to 31."
   */
  public final void setOnDay( String p_sOnDay )
                       throws ValidateException
  {
    // A null value leaves any earlier onDay value in place.
    if( p_sOnDay == null )
    {
      return;
    }
    try
    {
      iOnDay = new Integer( p_sOnDay );
      // The accepted range is 0 to 31 inclusive; for example 32 is rejected and 0 is accepted.
      if( (iOnDay.intValue() < 0) || (iOnDay.intValue() > 31) )
      {
        ValidateException ve = new ValidateException();
        ve.setTagClass( "MonthlyScheduleTag" );
        ve.setDescription( "Attribute 'onDay' has a valid range of 0 to 31; "+
                           "specified value was "+iOnDay.intValue() );
        throw ve;
      }
    }
    catch( NumberFormatException nfe )
    {
      ValidateException ve = new ValidateException();
      ve.setTagClass( "MonthlyScheduleTag" );
      ve.setDescription( "ParsingError. "+
                         "Attribute: onDay. "+
                         "ExpectedValue: an integer. "+
                         "Actual Value: "+p_sOnDay );
      throw ve;
    }
  }
  
  /**
   * Stores the on week day. Valid values range from 0 to 23.
   * 
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   type="java.lang.Integer"
   *   description="Stores the on week day. Valid values range from 0 to 23."
   */
  public final void setOnWeekDay( String p_sOnWeekDay )
                       throws ValidateException
  {
    if( p_sOnWeekDay == null )
    {
      return;
    }
    try
    {
      iOnWeekDay = new Integer( p_sOnWeekDay );
      // The accepted range is 0 to 23 inclusive.
      if( (iOnWeekDay.intValue() < 0) || (iOnWeekDay.intValue() > 23) )
      {
        ValidateException ve = new ValidateException();
        ve.setTagClass( "MonthlyScheduleTag" );
        ve.setDescription( "Attribute 'onWeekDay' has a valid range of 0 to "+
                           "23; specified value was "+iOnWeekDay );
        throw ve;
      }
    }
    catch( NumberFormatException nfe )
    {
      ValidateException ve = new ValidateException();
      ve.setTagClass( "MonthlyScheduleTag" );
      ve.setDescription( "ParsingError. "+
                         "Attribute: onWeekDay. "+
                         "ExpectedValue: an integer. "+
                         "Actual Value: "+p_sOnWeekDay );
      throw ve;
    }
  }
  
  /**
   * Stores the frequency in months.
   * 
   *
   * @jsp.attribute
   *   required="true"
   *   rtexprvalue="true"
   *   type="java.lang.Integer"
   *   description="Stores the frequency in months."
   */
  public final void setFrequencyInMonths( String p_sFrequencyInMonths )
                       throws ValidateException
  {
    if( p_sFrequencyInMonths == null )
    {
      return;
    }
    try
    {
      // No range check is made here, so zero or negative values are passed on unchanged.
      iFrequencyInMonths = new Integer( p_sFrequencyInMonths );
    }
    catch( NumberFormatException nfe )
    {
      ValidateException ve = new ValidateException();
      ve.setTagClass( "MonthlyScheduleTag" );
      ve.setDescription( "ParsingError. "+
                         "Attribute: frequencyInMonths. "+
                         "ExpectedValue: an integer. "+
                         "Actual Value: "+p_sFrequencyInMonths );
      throw ve;
    }
  }
  
  /**
   * Stores the run on days value. This identifies which day or days of the week
   * to select, for example Tue, Wed, Thu.
   * 
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the run on days value. This identifies which day or days of the week to select, for example Tue, Wed, Thu."
   */
  public final void setRunOnDays( String p_sRunOnDays )
  {
    sRunOnDays = p_sRunOnDays;
  }
  
  /**
   * Stores the run on occurrence value. This identifies which occurrences of the
   * selected days to run on, for example, 2nd, 3rd, 4th.
   * 
   *
   * @jsp.attribute
   *   required="false"
   *   rtexprvalue="true"
   *   description="Stores the run on occurrence value. This identifies which occurrences of the selected days to run on, for example, 2nd, 3rd, 4th."
   */
  public final void setRunOnOccurrence( String p_sRunOnOccurrence )
  {
    sRunOnOccurrence = p_sRunOnOccurrence;
  }
  
  
  
  /**
   * Do the tag start.
   */
  public int doStartTag()
                 throws JspException
  {
    // The elements are built before the body runs so that body tags can add children under the
    // elements created here.
    constructElements();
    return EVAL_BODY_BUFFERED;
  }
  
  /**
   * Ends the tag by reordering the elements that constructElements and the
   * body have built up in JobScheduleDetail.
   */
  public int doEndTag()
               throws JspException
  {
    
    // reorder the elements
    String[] saEOrder =
    {
      "ScheduleType",
      "ScheduleStartDate",
      "ScheduleEndDate",
      "DatesExcluded",
      "DurationInSeconds",
      "GracePeriodInSeconds",
      "Monthly",
    };
    // The elements are appended in a different order than the schema expects (end date before
    // start date), so they are reordered to this fixed sequence.
    StaticFuncs.rearrangeXmlElements(elem,saEOrder);
    
    // If validation in constructElements failed, no Monthly element exists, and the result of
    // findElement is passed on as is.
    Element eMonthly = findElement("Monthly");
    String[] saEOrder2 =
    {
      "FrequencyInMonths",
      "OnDay",
      "OnWeekDay",
      "MultipleTimesADay",
      "Repeat",
    };
    StaticFuncs.rearrangeXmlElements(eMonthly,saEOrder2);
    
    // doEndTag returns EVAL_BODY_BUFFERED rather than EVAL_PAGE.
    return EVAL_BODY_BUFFERED;
  }
  
  /**
   * Constructs the schedule element.
   *
   */
  protected void constructElements()
                 throws JspException
  {
    // variables
    String dateAsXML = null;
    String timeAsXML = null;
    
    // get the patterns
    AcLocale loc = getLocale();
    // Pattern style 3 is used for both dates and times, so input strings must follow this locale's
    // pattern.
    String dPattern = loc.getDatePattern(3);
    String tPattern = loc.getTimePattern(3);
    
    // first, validate mandatory attributes
    String[] sSName1 = new String[] { "frequencyInMonths" };
    Object[] oVal1 = new Object[]   { iFrequencyInMonths  };
    // When frequencyInMonths is missing, nothing is built and the method returns without an
    // element for the tag.
    if( !validateRequiredAttributes(sSName1,oVal1) )
    {
      return;
    }
    
    // second, create the top-level XML element
    eRoot = createElementForTag("JobScheduleDetail");
    
    Element e = createChildElement(eRoot,"ScheduleType");
    setElementBody(e,"Monthly");
    
    // end date
    if( sScheduleEndDate != null )
    {
      // The end date is created before the start date; doEndTag puts them back in order.
      dateAsXML = StaticFuncs.getDateAsXml(sScheduleEndDate,dPattern,loc);
      setElementBody(createChildElement(eRoot,"ScheduleEndDate"),dateAsXML);
    }
    
    // start date
    if( sScheduleStartDate != null )
    {
      dateAsXML = StaticFuncs.getDateAsXml(sScheduleStartDate,dPattern,loc);
      setElementBody(createChildElement(eRoot,"ScheduleStartDate"),dateAsXML);
    }
    
    // duration
    if( iDuration != null )
    {
      setElementBody(createChildElement(eRoot,"DurationInSeconds"),
                     iDuration.toString());
    }
    
    // grace period
    if( iGracePeriod != null )
    {
      setElementBody(createChildElement(eRoot,"GracePeriodInSeconds"),
                     iGracePeriod.toString());
    }
    
    // add the frequency in months attribute to the doc
    Element eMonthly = createChildElement(eRoot,"Monthly"); 
    setElementBody(createChildElement(eMonthly,"FrequencyInMonths"),
                   iFrequencyInMonths.toString());
    
    // on day
    if( iOnDay != null )
    {
      setElementBody(createChildElement(eMonthly,"OnDay"),iOnDay.toString());
    }
    
    // on week day
    if( iOnWeekDay != null )
    {
      setElementBody(createChildElement(eMonthly,"OnWeekDay"),iOnWeekDay.toString());
    }
    
    // add the RunOn element if needed
    if( ((sRunOnDays != null) && (sRunOnDays.trim().length() > 0)) ||
    	    ((sRunOnOccurrence != null) && (sRunOnOccurrence.trim().length() > 0)) )
    {
      String[] sSName = new String[]{"runOnDays", "runOnOccurrence"};
      Object[] oVal   = new Object[] { sRunOnDays, sRunOnOccurrence };
      if( !validateRequiredAttributes(sSName,oVal) )
      {
        // An early return here also skips the OnceADay and Repeat elements.
        return;
      }
      Element eRunOn = createChildElement(eMonthly,"RunOn");
      setElementBody(createChildElement(eRunOn,"WeekDay"),
                         sRunOnDays);
      setElementBody(createChildElement(eRunOn,"Occurrence"),
                         sRunOnOccurrence);
    }
    
    // once a day, or else repeat
    if( sOnceTime != null )
    {
    	
    	timeAsXML = StaticFuncs.getTimeAsXml(sOnceTime,tPattern,loc);
    	
    	// now add to the doc
    	setElementBody(createChildElement(eMonthly,"OnceADay"), timeAsXML);
    }
    else if( (sRepeatStartTime != null) || (sRepeatEndTime != null) ||
             (iRepeatInterval != null) )
    {
      // A repeat needs a start time even when only an end time or interval was supplied.
      String[] sSName = {"repeatStartTime"};
      Object[] oVal   = {sRepeatStartTime};
      if( !validateRequiredAttributes(sSName,oVal) )
      {
        return;
      }
      Element eRepeat = createChildElement(eMonthly,"Repeat");
      
      // start time
      timeAsXML = StaticFuncs.getTimeAsXml(sRepeatStartTime,tPattern,loc);
      setElementBody(createChildElement(eRepeat,"StartTime"), timeAsXML);
      
      // end time
      if( sRepeatEndTime != null )
      {
        timeAsXML = StaticFuncs.getTimeAsXml(sRepeatEndTime,tPattern,loc);
        setElementBody(createChildElement(eRepeat,"EndTime"), timeAsXML);
      }
      
      // interval
      if( iRepeatInterval != null )
      {
        setElementBody(createChildElement(eRepeat,"IntervalInSeconds"),
                       iRepeatInterval.toString());
      }
    }
    
  }
  
  /**
   * Called on a Tag handler to release state.
   * The page compiler guarantees that JSP page implementation
   * objects will invoke this method on all tag handlers,
   * but there may be multiple invocations on doStartTag and doEndTag in between.
   */
  public void release()
  {
    super.release();
    iFrequencyInMonths = null;
    iOnDay = null;
    iOnWeekDay = null;
    sRunOnDays = null;
    sRunOnOccurrence = null;
    // The fields inherited from ScheduleBaseTag are cleared by super.release.
    eRoot = null;
  }
  
}
