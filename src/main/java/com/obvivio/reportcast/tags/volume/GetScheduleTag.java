package com.obvivio.reportcast.tags.volume;

import com.obvivio.reportcast.dstruct.ScheduleDetail;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Obtains the backup or archive schedule of the volume.
 *<PRE>
 * Usage:
 * &lt;act:getSchedule&gt;
 *&lt;/act:getSchedule&gt;
 *</PRE>
 */
public class GetScheduleTag extends OutermostTag implements ICollectionResult
{
	private transient LinkedList llSchedules = new LinkedList();
    private transient ScheduleDetail curScheduleDetail = null;
	private transient boolean bProcessingSchedule = false;
	private transient boolean bExcludedDates = false;
	private transient String sCurKey = null;
	private transient String sTimeZone = null;

/**
 * Chooses which schedule is fetched: the AutoArchive schedule if the flag is on,
 * the OnlineBackup schedule if the flag is off.
 */
private boolean isArchive = false;

/**
 * Any value other than a case-insensitive "true", including null, selects the online backup
 * schedule.
 */
public final void setIsArchive(String value){
	if(value != null && value.equalsIgnoreCase("true"))
		isArchive = true;
 	else
 		isArchive = false;
}
    /**
     * Returns the retrieved schedule information
     * @return llSchedules - The list of schedules
     */
    public final Collection getCollection() {
        return llSchedules;
    }

    /**
     * returns true if the query returned no schedules
     */
    public final boolean isEmpty() {
    	return llSchedules.isEmpty();
    }

    /**
     * Prepares the request. Initializes the collection that will store the schedules
     */
	public int doStartTag() throws JspException
	{
		llSchedules = new LinkedList();
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Submits the request and stores the result
	 */
	public int doEndTag() throws JspException
	{
        // The tag and the list are published before the request, so both exist, possibly empty,
        // even when no response comes back.
        pageContext.setAttribute(getId(), this);
        pageContext.setAttribute("schedules", llSchedules);

		HttpResponse hrResult = submitRequest();
		if(hrResult == null)
			return EVAL_PAGE;

		processResponse(hrResult);
		if(didFaultOccur())
			pageContext.setAttribute("errorGetSchedule", getErrorObject());

		// If the response had no TimeZoneName, the tag's own time zone ID is used instead. A null
		// response returns earlier and leaves scheduleTimeZoneName unset.
		if(sTimeZone == null)
			sTimeZone = getTimeZone().getID();
		pageContext.setAttribute("scheduleTimeZoneName", sTimeZone);

		return EVAL_PAGE;
	}

	/**
	 * Builds the request that asks the server for the chosen schedule
	 */
	protected final void constructElements()
	{
		Element TmpElem;
		createRootElementForTag("GetVolumeProperties");
		TmpElem = createChildElement(elem, "ResultDef");
		TmpElem = createChildElement(TmpElem, "String");
		if(isArchive)
			setElementBody(TmpElem, "AutoArchiveSchedule");
		else
			setElementBody(TmpElem, "OnlineBackupSchedule");
	}

	/**
	 * Checks the server response as it is being parsed.
	 * Creates a ScheduleDetail object for each schedule and notes
	 * when the list of excluded dates begins.
	 * @param namespaceURI
	 * @param localName The name of the item currently being parsed
	 * @param qName
	 * @param attrs Attributes associated with the current item being parsed
	 * @throws SAXException Indicates an error occurred parsing the response
	 */
	public void startBodyElement(String namespaceURI, String localName, String qName, Attributes attrs)	throws
		SAXException
	{
		sCurKey = localName;
		if(localName.equalsIgnoreCase("JobScheduleDetail"))
		{
			// Create and store the new holder
			curScheduleDetail = new ScheduleDetail();
			// The timezone is copied when each schedule starts, so only a TimeZoneName that
			// appears before the schedule in the response is recorded; otherwise the value is
			// null.
			curScheduleDetail.setProperty("timezone", sTimeZone);
			curScheduleDetail.setLocale(getLocale());
			curScheduleDetail.setTimeZone(getTimeZone());
			bProcessingSchedule = true;
		}
		if(localName.equalsIgnoreCase("DatesExcluded"))
			bExcludedDates = true;
	}

	/**
	 * Checks to see if it has reached the end of the schedule. If so, the scheduling information will be added
	 * to the collection of schedules.
	 * @param namespaceURI
	 * @param localName Name of the item that has finished being parsed
	 * @param qName
	 * @throws SAXException
	 */
	public void endBodyElement(String namespaceURI, String localName, String qName)	throws
		SAXException
	{
		if(localName.equalsIgnoreCase("JobScheduleDetail"))
		{
			// Append the new schedule to the linked list
			llSchedules.add(curScheduleDetail);
			bProcessingSchedule = false;
		}
		if(localName.equalsIgnoreCase("DatesExcluded"))
			bExcludedDates = false;
	}

	/**
	 * Stores the character data in the scheduling information.
	 * @param chars Array of character data
	 * @param iStart Offset into the array to start from
	 * @param iLength Number of characters to read
	 * @throws SAXException Indicates an error occurred parsing
	 */
	public void bodyCharacters(char chars[], int iStart, int iLength)
		throws SAXException
	{
		String s = new String(chars, iStart, iLength);
		// Inside DatesExcluded every text chunk goes to setExcludedDates, whatever the child
		// element; outside a schedule only TimeZoneName is read.
		if(bProcessingSchedule)	{
			if(bExcludedDates)
				curScheduleDetail.setExcludedDates(s);
			else
				curScheduleDetail.setProperty(sCurKey, s);
		}
		else	{
			if(sCurKey.equalsIgnoreCase("timezonename"))
				sTimeZone = s;
		}
	}

	/**
	 * llSchedules is left as it is here; doStartTag replaces it with a new list on the next use.
	 */
	public void release()
	{
		super.release();
		curScheduleDetail = null;
		bProcessingSchedule = false;
		bExcludedDates = false;
		sCurKey = null;
		sTimeZone = null;
	}
}
