/*
 * Builds a GetNoticeJobDetails request for one job, optionally narrowed to a notified channel, and
 * turns the reply into page-context objects for a JSP page. doStartTag resets the per-request
 * collections and writes JobId and the channel elements. doEndTag then reads the ResultDef column
 * names, submits the request and, on a fault, publishes the error object. SAX-style callbacks read
 * the reply: startBodyElement opens the matching object and raises its flag, bodyCharacters routes
 * text to the objects whose flags are raised, and endBodyElement lowers the flags and stores
 * finished objects or lists in the page context. The getters then read the parsed parameters,
 * status and wait event.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.Channel;
import com.obvivio.reportcast.dstruct.Event;
import com.obvivio.reportcast.dstruct.Group;
import com.obvivio.reportcast.dstruct.Job;
import com.obvivio.reportcast.dstruct.JobInput;
import com.obvivio.reportcast.dstruct.Parameter;
import com.obvivio.reportcast.dstruct.PrinterSetting;
import com.obvivio.reportcast.dstruct.Privilege;
import com.obvivio.reportcast.dstruct.ScheduleDetail;
import com.obvivio.reportcast.dstruct.User;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.tags.filesfolders.GetExecutableParametersTag;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetNoticeDetailTag extends OutermostTag
{

    // XML tag variables
    private transient String sJobID = null;
    /**
     * Optional channel id and name; each is sent only when it is non-blank after trimming.
     */
    private transient String sNotifiedChannelId = null;
    private transient String sNotifiedChannelName = null;
    /**
     * Column names read from the ResultDef children in doEndTag; null when the document has no
     * ResultDef.
     */
    private transient String[] saColumns = null;
    /**
     * Each cur* object below is created when its start element opens. Its paired bProcessing* flag
     * tells bodyCharacters whether text belongs to it, and the flag is lowered at the matching end
     * element.
     */
    private transient Job curJob = null;
    private transient boolean bProcessingJob = false;
    private transient JobInput curJobInput = null;
    private transient boolean bProcessingJobInput = false;
    private transient PrinterSetting curPrinterSetting = null;
    private transient boolean bProcessingPrinterSetting = false;
    /**
     * Collections that gather finished objects; doStartTag replaces this and the other ll* lists
     * with new empty ones before each request.
     */
    private transient LinkedList llSchedules = new LinkedList();
    private transient boolean bProcessingSchedules = false;
    private transient boolean bProcessingEventJobStatus = false;
    private transient boolean bProcessingEvent = false;
    private transient Event waitForEvent = null;
    private transient ScheduleDetail curScheduleDetail = null;
    private transient boolean bProcessingSchedule = false;
    /**
     * While raised, schedule text goes to setExcludedDates instead of the keyed property setter.
     */
    private transient boolean bExcludedDates = false;
    private transient boolean bProcessingTimeZone = false;
    private transient LinkedList llACLs = new LinkedList();
    private transient boolean bProcessingACLs = false;
    private transient Privilege curPrivilege = null;
    private transient boolean bProcessingPrivilege = false;
    /**
     * Replaced by the list from the nested GetExecutableParametersTag when ReportParameters opens;
     * later ParameterValue and FieldValue ends pass values against it.
     */
    private transient LinkedList llParameters = new LinkedList();
    private transient boolean bProcessingParameters = false;
    private transient Parameter curParameter = null;
    private transient boolean bProcessingParameter = false;
    private transient LinkedList llNotifiedUsers = new LinkedList();
    private transient boolean bProcessingNotifiedUsers = false;
    private transient User curNotifiedUser = null;
    private transient boolean bProcessingNotifiedUser = false;
    private transient LinkedList llNotifiedGroups = new LinkedList();
    private transient boolean bProcessingNotifiedGroups = false;
    private transient Group curNotifiedGroup = null;
    private transient boolean bProcessingNotifiedGroup = false;
    private transient LinkedList llNotifiedChannels = new LinkedList();
    private transient boolean bProcessingNotifiedChannels = false;
    private transient Channel curNotifiedChannel = null;
    private transient boolean bProcessingNotifiedChannel = false;
    private transient String sOutputFileAccessType = null;
    private transient boolean bProcessingAccessType = false;

    // Misc. variables
    private transient String sCurKey = null;
    /**
     * Last text seen inside any element named Status, matched case-insensitively; empty until
     * then, and read by getStatusMessage and getStatusAsHtml.
     */
    private transient String sJobStatus = "";
	/**
	 * Names of structure-typed parameters from the nested parameters tag; a TableValue whose
	 * parameter name is in this list is handled as a structure.
	 */
	private transient LinkedList llStructureNames = null;
	/**
	 * Kind of value inside the current ParameterValue: -1 for a plain value, or one of the two
	 * constants below. It is set at TableValue and reset to -1 when ParameterValue closes.
	 */
	private transient int processing = -1;
	private static final int PROCESSING_STRUCTURE = 0;
	private static final int PROCESSING_TABLE = 1;

    public final void setJobID(String s)
    {
        sJobID = s;
    }

    public final void setNotifiedChannelID(String s)
    {
        sNotifiedChannelId = s;
    }

    public final void setNotifiedChannelName(String s)
    {
        sNotifiedChannelName = s;
    }

    /**
     * Clears what the previous request left in the parse state, then builds the request root and
     * its fixed children. It returns 2, which in the JSP BodyTag constants is EVAL_BODY_BUFFERED,
     * so the body is evaluated before doEndTag submits.
     */
    @Override
    public int doStartTag ()
    throws JspException
    {
        llSchedules = new LinkedList();
        llACLs = new LinkedList();
        llParameters = new LinkedList();
        llNotifiedUsers = new LinkedList();
        llNotifiedGroups = new LinkedList();
        llNotifiedChannels = new LinkedList();
        llStructureNames = null;
        waitForEvent = null;
        processing = -1;
        sJobStatus = "";
        createRootElementForTag("GetNoticeJobDetails");
        constructElements();
        return 2;
    }

    @Override
    public int doEndTag ()
    throws JspException
    {
        // Columns are read before submitting, from the ResultDef in the tag's document, and are
        // published as columnList for the page.
        setColumnList();
        StaticFuncs.dbgln("dbg: columnList is " + saColumns);
        pageContext.setAttribute("columnList", saColumns);
        // Publishing here keeps the tag reachable under its id even on the early return when no
        // response arrives.
        pageContext.setAttribute(getId(), this);

        // Rearrange the order of elements inside the out-most node
        String s[] = {"JobId", "ResultDef", "NotifiedChannelId", "NotifiedChannelName"};
        StaticFuncs.rearrangeXmlElements(elem, s);

        // Submit the request
        HttpResponse response = submitRequest();

        // No response means the request could not be completed
        if (response == null) return EVAL_PAGE;

        // Process response
        processResponse(response);

        // On a fault the error object goes under errorGetNoticeDetail. Every path returns
        // EVAL_PAGE, so the page itself must check that attribute.
        if (didFaultOccur()) {
            pageContext.setAttribute("errorGetNoticeDetail", getErrorObject());
            return EVAL_PAGE;
        }
        pageContext.setAttribute(getId(), this);
        return EVAL_PAGE;
    }

    /**
     * JobId is always written. The channel id and name are added only when they contain
     * non-whitespace text, so a value of "  " produces no element.
     */
    @Override
    protected final void constructElements ()
    	throws JspException
    {
        Element el = null;

        // JobId
        el = createChildElement(elem, "JobId");
        setElementBody(el, sJobID);

        // If available, output NotifiedChannelId tag
        if (sNotifiedChannelId != null && sNotifiedChannelId.trim().length() != 0) {
            el = createChildElement(elem, "NotifiedChannelId");
            setElementBody(el, sNotifiedChannelId);
        }

        // If available, output NotifiedChannelName tag
        if (sNotifiedChannelName != null && sNotifiedChannelName.trim().length() != 0) {
            el = createChildElement(elem, "NotifiedChannelName");
            setElementBody(el, sNotifiedChannelName);
        }
    }

    /**
     * Uses only the first ResultDef element and takes, for each of its child nodes, the value of
     * that child's first node. With three column children the array holds three names in document
     * order.
     */
    protected final void setColumnList ()
    {
        int i = 0, count = 0;
        // Cleared first so that a missing ResultDef leaves the field null rather than holding an
        // earlier list.
        saColumns = null;
        NodeList Nl = getDocument().getElementsByTagName("ResultDef");
        if (Nl.getLength() == 0) return;

        // Get columns in ResultDef
        Nl = Nl.item(0).getChildNodes();
        count = Nl.getLength();
        saColumns = new String [count];

        // Read the column names to columnList
        for (i = 0; i < count; i++) {
            Node n2 = Nl.item(i);
            Node child = n2.getFirstChild();
            saColumns[i] = child.getNodeValue();
        }
    }

    /**
     * Element names are lowercased and kept in sCurKey, so text properties are keyed by the
     * lowercase name of the most recently opened element. The checks are independent ifs, not
     * else-ifs, and each is case-insensitive.
     */
    @Override
    public void startBodyElement (String uri, String localName, String qName, Attributes attr) throws SAXException
    {
        String sName = localName.toLowerCase();
        sCurKey = sName;

        if (sName.equalsIgnoreCase("JobAttributes")) {
            // The new Job takes the tag's locale and time zone, as do the other data objects
            // created below.
            curJob = new Job();
            curJob.setLocale(getLocale());
            curJob.setTimeZone(getTimeZone());
            bProcessingJob = true;
        }

        if (sName.equalsIgnoreCase("InputDetail")) {
            curJobInput = new JobInput();
            curJobInput.setLocale(getLocale());
            curJobInput.setTimeZone(getTimeZone());
            bProcessingJobInput = true;
        }

        if (sName.equalsIgnoreCase("Schedules")) {
            bProcessingSchedules = true;
        }

        if (sName.equalsIgnoreCase("WaitForEvent")) {
            bProcessingEvent = true;
            waitForEvent = new Event();
        }

        // JobStatus counts as the event's status only inside WaitForEvent; elsewhere this method
        // gives it no special handling.
        if (bProcessingEvent && sName.equalsIgnoreCase("JobStatus")) {
            bProcessingEventJobStatus = true;
        }

        if (sName.equalsIgnoreCase("JobScheduleDetail")) {
            curScheduleDetail = new ScheduleDetail();
            curScheduleDetail.setLocale(getLocale());
            curScheduleDetail.setTimeZone(getTimeZone());
            bProcessingSchedule = true;
        }

        if (sName.equalsIgnoreCase("TimeZoneName")) {
            bProcessingTimeZone = true;
        }

        if (sName.equalsIgnoreCase("DatesExcluded")) {
            bExcludedDates = true;
        }

        if (sName.equalsIgnoreCase("PrinterOptions")) {
            curPrinterSetting = new PrinterSetting();
            curPrinterSetting.setLocale(getLocale());
            curPrinterSetting.setTimeZone(getTimeZone());
            bProcessingPrinterSetting = true;
        }

        if (sName.equalsIgnoreCase("DefaultOutputFileACL")) {
            bProcessingACLs = true;
        }

        if (sName.equalsIgnoreCase("Permission")) {
            curPrivilege = new Privilege();
            curPrivilege.setLocale(getLocale());
            curPrivilege.setTimeZone(getTimeZone());
            bProcessingPrivilege = true;
        }

        // A nested GetExecutableParametersTag is run through its full start/end cycle with this
        // tag's credentials, server, volume, locale, time zone and job id. It supplies the
        // parameter list and structure names that later ParameterValue elements fill.
        if (sName.equalsIgnoreCase("ReportParameters")) {
            bProcessingParameters = true;
            // Failures are only printed. If the nested tag throws before its results are read,
            // llParameters and llStructureNames keep what doStartTag set: an empty list and null.
            try {
                GetExecutableParametersTag part = new GetExecutableParametersTag();
                part.setPageContext (pageContext);
                part.setAuthID(getAuthID());
                part.setServerURL(getServerURL());
                part.setVolume(getVolume());
                part.setLocale(getLocale());
                part.setTimeZone(getTimeZone());
                part.setJobID(sJobID);
                part.doStartTag();
                part.doEndTag();
                llParameters = part.getParameters();
				llStructureNames = part.getStructureNames();
                part.release();
            } catch (Exception e) {
                // Print the error stack trace
                e.printStackTrace();
            }
        }

		if (sName.equalsIgnoreCase("ParameterValue")) {
			curParameter = new Parameter();
			curParameter.setLocale(getLocale());
			curParameter.setTimeZone(getTimeZone());
			bProcessingParameter = true;
		}		

		if (sName.equalsIgnoreCase("TableValue")) {
			// This needs an open ParameterValue with a name; otherwise it throws a
			// NullPointerException. Without structure names from an earlier ReportParameters
			// element, the value is taken as a plain table. A structure keeps collecting field text
			// under a group named after the parameter, while a plain table turns off parameter text
			// capture until ParameterValue closes.
			if(llStructureNames != null && llStructureNames.indexOf(curParameter.getName()) > -1) {
				processing = PROCESSING_STRUCTURE;
				curParameter.setProperty("group", curParameter.getName());		
			} else {
				processing = PROCESSING_TABLE;
				bProcessingParameter = false;
			}
		}

        if (sName.equalsIgnoreCase("NotifyUsers")) {
            bProcessingNotifiedUsers = true;
        }

        if (sName.equalsIgnoreCase("User")) {
            curNotifiedUser = new User();
            curNotifiedUser.setLocale(getLocale());
            curNotifiedUser.setTimeZone(getTimeZone());
            bProcessingNotifiedUser = true;
        }

        if (sName.equalsIgnoreCase("NotifyGroups")) {
            bProcessingNotifiedGroups = true;
        }

        // Group is recognized only inside NotifyGroups, unlike User and Channel, which open a new
        // object wherever they appear.
        if (sName.equalsIgnoreCase("Group") && bProcessingNotifiedGroups) {
            curNotifiedGroup = new Group();
            curNotifiedGroup.setLocale(getLocale());
            curNotifiedGroup.setTimeZone(getTimeZone());
            bProcessingNotifiedGroup = true;
        }

        if (sName.equalsIgnoreCase("NotifyChannels")) {
            bProcessingNotifiedChannels = true;
        }

        if (sName.equalsIgnoreCase("Channel")) {
            curNotifiedChannel = new Channel();
            curNotifiedChannel.setLocale(getLocale());
            curNotifiedChannel.setTimeZone(getTimeZone());
            bProcessingNotifiedChannel = true;
        }

        if (sName.equalsIgnoreCase("OutputFileAccessType")) {
            bProcessingAccessType = true;
        }
    }

    /**
     * Lowers the flags raised in startBodyElement and publishes results. Single objects are stored
     * at their own end tag. List items are appended at their item end tag, and the list is stored
     * when its wrapper closes.
     */
    @Override
    public void endBodyElement (String uri, String localName, String qName) throws SAXException
    {
        String sName = localName.toLowerCase();

        if (sName.equalsIgnoreCase("JobAttributes")) {
            bProcessingJob = false;
            if (curJob != null) {
                pageContext.setAttribute("jobAttributes", curJob);
            }
        }

        if (sName.equalsIgnoreCase("InputDetail")) {
            bProcessingJobInput = false;
            if (curJobInput != null) {
                pageContext.setAttribute("jobInput", curJobInput);
            }
        }

        if (sName.equalsIgnoreCase("PrinterOptions")) {
            bProcessingPrinterSetting = false;
            if (curPrinterSetting != null) {
                pageContext.setAttribute("jobPrinterSetting", curPrinterSetting);
            }
        }

        if (sName.equalsIgnoreCase("WaitForEvent")) {
            bProcessingEvent = false;
            if (waitForEvent != null) StaticFuncs.setAttribute(pageContext, "waitForEvent", waitForEvent);
        }

        if (bProcessingEventJobStatus && sName.equalsIgnoreCase("JobStatus")) {
            bProcessingEventJobStatus = false;
        }

        // Put Schedules object in page context
        if (sName.equalsIgnoreCase("Schedules")) {
            bProcessingSchedules = false;
            if (llSchedules != null) {
                pageContext.setAttribute("jobSchedules", llSchedules);
            }
        }

        // The current schedule is appended even if no text arrived for it.
        if (sName.equalsIgnoreCase("JobScheduleDetail")) {
            llSchedules.add(curScheduleDetail);
            bProcessingSchedule = false;
        }

        if (sName.equalsIgnoreCase("TimeZoneName")) {
            bProcessingTimeZone = false;
        }

        if (sName.equalsIgnoreCase("DatesExcluded")) {
            bExcludedDates = false;
        }

        // Put ACLS object in page context
        if (sName.equalsIgnoreCase("DefaultOutputFileACL")) {
            bProcessingACLs = false;
            pageContext.setAttribute("jobACLs", llACLs);
        }

        if (sName.equalsIgnoreCase("Permission")) {
            llACLs.add(curPrivilege);
            bProcessingPrivilege = false;
        }

        // Put Parameter object in page context
        if (sName.equalsIgnoreCase("ReportParameters")) {
            bProcessingParameters = false;
            pageContext.setAttribute("jobReportParameters", llParameters);
        }

		// For a structure parameter, each closing FieldValue passes the current parameter and the
		// list to updateParameterValue, so one ParameterValue can trigger several updates.
		if (sName.equalsIgnoreCase("FieldValue") && processing == PROCESSING_STRUCTURE) {
			GetJobDetailTag.updateParameterValue(curParameter, llParameters);
		}

        // At ParameterValue end only plain values, with processing still -1, are passed. Table
        // values pass nothing here, and structure values were already passed per field. Resetting
        // processing and the flag readies the next ParameterValue.
        if (sName.equalsIgnoreCase("ParameterValue")) {
			if (processing == -1) {
				GetJobDetailTag.updateParameterValue(curParameter, llParameters);
			}
			processing = -1;
			bProcessingParameter = false;
        }

        // Put NotifiedUsers object in page context
        if (sName.equalsIgnoreCase("NotifyUsers")) {
            bProcessingNotifiedUsers = false;
            pageContext.setAttribute("jobNotifiedUsers", llNotifiedUsers);
        }

        if (sName.equalsIgnoreCase("User")) {
            llNotifiedUsers.add(curNotifiedUser);
            bProcessingNotifiedUser = false;
        }

        // Put NotifiedGroups object in page context
        if (sName.equalsIgnoreCase("NotifyGroups")) {
            bProcessingNotifiedGroups = false;
            pageContext.setAttribute("jobNotifiedGroups", llNotifiedGroups);
        }

        if (sName.equalsIgnoreCase("Group") && bProcessingNotifiedGroups) {
            llNotifiedGroups.add(curNotifiedGroup);
            bProcessingNotifiedGroup = false;
        }

        // Put NotifiedChannels object in page context
        if (sName.equalsIgnoreCase("NotifyChannels")) {
            bProcessingNotifiedChannels = false;
            pageContext.setAttribute("jobNotifiedChannels", llNotifiedChannels);
        }

        if (sName.equalsIgnoreCase("Channel")) {
            llNotifiedChannels.add(curNotifiedChannel);
            bProcessingNotifiedChannel = false;
        }

        if (sName.equalsIgnoreCase("OutputFileAccessType")) {
            bProcessingAccessType = false;
        }
    }

    /**
     * Text is routed by flags rather than by element, so a chunk can reach several objects when
     * their sections are nested. Each object receives it under the current lowercase key, except
     * notified users, groups and channels, whose text always goes to Name.
     */
    @Override
    public void bodyCharacters (char[] ca, int start, int len) throws SAXException
    {
        String sValue = new String(ca, start, len);

        if (bProcessingJob) {
            curJob.setProperty(sCurKey, sValue);
        }

        if (bProcessingJobInput) {
            curJobInput.setProperty(sCurKey, sValue);
        }

        if (bProcessingPrinterSetting) {
            curPrinterSetting.setProperty(sCurKey, sValue);
        }

        // A non-blank zone name is resolved through TimeZoneManager; blank text falls back to the
        // tag's own time zone.
        if (bProcessingTimeZone) {
            if (sValue != null && sValue.trim().length() > 0) {
                TimeZoneManager tzm = TimeZoneManager.instance();
                AcTimeZone tz = tzm.getTimeZone(sValue);
                pageContext.setAttribute("timeZone", tz);
            } else {
                pageContext.setAttribute("timeZone", getTimeZone());
            }
        }

        if (bProcessingEvent) {
            if (bProcessingEventJobStatus) {
                waitForEvent.setJobStatus(sValue);
            } else {
                waitForEvent.setProperty(sCurKey, sValue);
            }
        }

        // Schedule text is taken only when both Schedules and JobScheduleDetail are open. Inside
        // DatesExcluded it goes to setExcludedDates instead of a keyed property.
        if (bProcessingSchedules && bProcessingSchedule) {
            if (bExcludedDates) {
                curScheduleDetail.setExcludedDates (sValue);
            } else {
                curScheduleDetail.setProperty(sCurKey, sValue);
            }
        }

        if (bProcessingACLs && bProcessingPrivilege) {
            curPrivilege.setProperty(sCurKey, sValue);
        }

        if (bProcessingParameters && bProcessingParameter) {
            curParameter.setProperty(sCurKey, sValue);
        }

        if (bProcessingNotifiedUsers && bProcessingNotifiedUser) {
            curNotifiedUser.setProperty("Name", sValue);
        }

        if (bProcessingNotifiedGroups && bProcessingNotifiedGroup) {
            curNotifiedGroup.setProperty("Name", sValue);
        }

        if (bProcessingNotifiedChannels && bProcessingNotifiedChannel) {
            curNotifiedChannel.setProperty("Name", sValue);
        }

        // Text of any element named Status, at any depth, is published as jobStatus and kept for
        // the status getters. A later Status element replaces an earlier one.
        if (sCurKey.equalsIgnoreCase("Status")) {
            pageContext.setAttribute("jobStatus", sValue);
            sJobStatus = new String(sValue);
        }

        // The access type text is published as outputFileAccessType and also kept in
        // sOutputFileAccessType.
        if (sCurKey.equalsIgnoreCase("OutputFileAccessType")) {
        	StaticFuncs.setAttribute(pageContext, "outputFileAccessType", sValue);
        	sOutputFileAccessType = sValue;
        }
    }

    /**
     * Copies the parsed parameters into an array in list order; with no parameters the array is
     * empty.
     */
    public final Parameter[] getParameterObjects()
    {
        ListIterator iter = llParameters.listIterator(0);
        Parameter[] obj = new Parameter [llParameters.size()];
        int j = 0;
        while (iter.hasNext()) {
            obj[j++] = (Parameter) iter.next();
        }
        return obj;
    }

    /**
     * Lists each distinct group once in first-seen order, except the empty group, which is moved
     * to the front. For groups A, "", B, A the steps give [A], then ["", A], then ["", A, B], and
     * the second A is skipped.
     */
    public final String[] getParameterGroups()
    {
        Vector groups = new Vector(llParameters.size());
        ListIterator iter = llParameters.listIterator(0);
        String tmpStr = null;

        while (iter.hasNext()) {
            tmpStr = ((Parameter)iter.next()).getGroup();
            if (!groups.contains (tmpStr)) {
                if (tmpStr.equals("")) {
                    groups.insertElementAt(tmpStr, 0);
                } else {
                    groups.addElement(tmpStr);
                }
            }
        }

        String[] ss = new String[groups.size()];
        for (int i = 0; i < ss.length; i++) {
            ss[i] = (String) groups.elementAt(i);
        }

        return ss;
    }

    /**
     * HTML-encodes the status text, then puts <br> before each newline in the encoded text so line
     * breaks show on a page.
     */
    public final String getStatusAsHtml()
    {
        return StaticFuncs.searchAndReplace(StaticFuncs.htmlEncode(sJobStatus), "\n", "<br>\n", false);
    }

    public final String getStatusMessage()
    {
        return sJobStatus;
    }

    /**
     * Groups parameters by group name, keeping list order within each group. Parameters with a
     * null or blank group are left out here and come from getUngroupedParameters instead. For
     * groups A, B, A the table maps A to two parameters and B to one.
     */
    public Hashtable getGroupedParameters ()
    {
        // Create a hash where:
        // keys	= group name
        // value = vector of parameter objects
        Hashtable paramPool = new Hashtable(llParameters.size());
        ListIterator iter = llParameters.listIterator(0);
        Parameter param = null;
        String group = null;

        while (iter.hasNext()) {
            param = (Parameter) iter.next();
            group = param.getGroup();

            if (group == null) { continue; }
            if (group.trim().length() == 0)	{ continue; }
            if (paramPool.containsKey(group)) {
                Vector pv = (Vector) paramPool.get(group);
                pv.addElement(param);
            } else {
                Vector pv = new Vector();
                pv.addElement(param);
                paramPool.put(group, pv);
            }
        }
        return paramPool;
    }

    /**
     * Returns, in list order, the parameters whose group is null or blank. This is the complement
     * of getGroupedParameters.
     */
    public Vector getUngroupedParameters ()
    {
        Vector pv = new Vector (llParameters.size());
        ListIterator iter = llParameters.listIterator(0);
        Parameter param = null;
        String group = null;

        while (iter.hasNext()) {
            param = (Parameter) iter.next();
            group = param.getGroup();

            if (group == null) {
                pv.addElement(param);
                continue;
            }
            if (group.trim().length() == 0) {
                pv.addElement (param);
                continue;
            }
        }
        return pv;
    }

    /**
     * Null until a WaitForEvent element is parsed, because doStartTag clears it.
     */
    public final Event getWaitForEvent()
    {
        return this.waitForEvent;
    }

    /**
     * Calls super.release first, then clears the request inputs, parse flags and current objects.
     * The schedule, ACL, notified user, group and channel lists get new empty instances.
     */
    @Override
    public void release()
    {
        super.release();
        sJobID = null;
        sNotifiedChannelId = null;
        sNotifiedChannelName = null;

        // Free up internal variables
        saColumns = null;
        curJob = null;
        bProcessingJob = false;
        curJobInput = null;
        bProcessingJobInput = false;
        curPrinterSetting = null;
        bProcessingEvent = false;
        bProcessingPrinterSetting = false;
        llSchedules = new LinkedList();
        bProcessingSchedules = false;
        curScheduleDetail = null;
        bProcessingSchedule = false;
        bExcludedDates = false;
        bProcessingTimeZone = false;
        llACLs = new LinkedList();
        bProcessingACLs = false;
        curPrivilege = null;
        bProcessingPrivilege = false;
        bProcessingParameters = false;
        curParameter = null;
        bProcessingParameter = false;
        llNotifiedUsers = new LinkedList();
        bProcessingNotifiedUsers = false;
        curNotifiedUser = null;
        bProcessingNotifiedUser = false;
        llNotifiedGroups = new LinkedList();
        bProcessingNotifiedGroups = false;
        curNotifiedGroup = null;
        bProcessingNotifiedGroup = false;
        llNotifiedChannels = new LinkedList();
        bProcessingNotifiedChannels = false;
        curNotifiedChannel = null;
        bProcessingNotifiedChannel = false;
        sCurKey = null;
    }
}
