package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
 * JSP tag that opens a schedule list element named by the action and leaves elem on a
 * ScheduleDetails child for nested schedule tags.
 */
public class JobScheduleListTag extends TagBase {
    private transient String sAction;
    private transient String sTimeZoneID;

    /**
     * Sets the action field
     *
     * @param sAction action to be carried out
     */
    public final void setAction(String sAction) {
        this.sAction = sAction;
    }

    /**
     * set the time zone in which the dates are specified in this list
     *
     * @param sTimeZoneID : String representing the Time Zone ID
     */
    public final void setTimeZoneID(String sTimeZoneID) {
        this.sTimeZoneID = sTimeZoneID;
    }

    /**
     * Returns EVAL_BODY_BUFFERED, after adding the schedule list tag element.
     */
    public int doStartTag() throws JspException {
        constructElements();
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * Returns EVAL_PAGE
     */
    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    /** Constructs the actual tree structure and sets the corresponding element properties in that. */
    protected final void constructElements() throws JspException {
        // If the sAction value is invalid, the last branch of the following chain
        // throws a validation error.
        if (null != sAction) {
            // Set up the first element for this tag, depending on the action
            if (sAction.equalsIgnoreCase("set")) {
                //create the "Set Schedules" Element
                createElementForTag("Schedules");
            } else if (sAction.equalsIgnoreCase("add")) {
                //create the "add Schedules" Element
                createElementForTag("AddSchedules");
            } else if (sAction.equalsIgnoreCase("remove")) {
                //create the "remove Schedules" Element
                createElementForTag("RemoveSchedules");
            } else if (sAction.equalsIgnoreCase("setschedules")) {
                //create the "set Schedules" Element
                createElementForTag("SetSchedules");
            } else if (sAction.equalsIgnoreCase("SetOnline")) {
                //create the "SetOnline Schedules" Element
                createElementForTag("SetOnlineBackupSchedules");
            } else {
                // Invalid action attribute.
                ValidateException vexp = new ValidateException();
                vexp.setTagClass("JobScheduleListTag");
                Object[] params = { sAction };
                ResourceManager m_resourcemanager = StaticFuncs.getResources(this.getClass(), getLocale());
                // Resource entry 11 is a pattern whose first argument is the rejected action text.
                vexp.setDescription(MessageFormat.format(m_resourcemanager.getString(11), params));
                throw vexp;
            }
            Element child = createChildElement(elem, "TimeZoneName");
            String sZoneID = sTimeZoneID;
            // A missing or blank time zone falls back to the page time zone, then to the server
            // default.
            if (null == sTimeZoneID || sTimeZoneID.trim().length() == 0) {
                AcTimeZone tZone = getTimeZone();
                if (null == tZone) {
                    tZone = TimeZoneManager.instance().getDefaultTimeZone();
                }
                //At this point, the timeZone object should exist, if no TimeZoneID is specified.
                sZoneID = tZone.getID();
            }
            setElementBody(child, sZoneID);
            //Set elements next elem will be the schedule list element
            elem = createChildElement(elem, "ScheduleDetails");
        }
    }

    /**
     * Resets different parameters to their default values.
     */
    public void release() {
        super.release();
        sAction = null;
        sTimeZoneID = null;
    }
}
