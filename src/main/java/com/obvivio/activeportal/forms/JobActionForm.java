package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.FilterCriteria;
import com.obvivio.schemas.ParameterValue;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * 		JobActionForm - Holds all of the form data used for creating or 
 * 		modifying job scheduling settings.
 */
public class JobActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;
	protected static final String [] emptyStringArray = new String[0];
	protected static final boolean [] emptyBooleanArray = new boolean[0];
	protected static final FilterCriteria [] emptyFilterCriteriaArray = new FilterCriteria[0];
	protected static final ParameterValue [] emptyParameterValueArray = new ParameterValue[0];
	
	protected String saveTab = "";
	protected String loadTab = "";

	// Save Job parameters:
	protected String executableName;
	protected String executableId;
	protected String jobId;
	protected boolean bViewInNewWindow = true;

	// General
	protected String jobName;
	protected String scheduleType;
	
	// Scheduling
	protected String onceDate;
	protected String onceTime;
	protected String recurringDay;
	protected String recurringTime;
	protected boolean useStartDateTime;
	protected boolean useEndDateTime;
	protected String startDate;
	protected String endDate;

	// Parameters
	protected Vector<ParameterValue> parameters = new Vector<ParameterValue>();
	
	public ArrayList structureNames = null;
	
	// Output document
	protected boolean documentSave;
	protected String documentName = "";
	protected String documentVersionName = "";
	protected String documentOutputLocation = "personal";
	protected String documentLocation = "";
	protected String documentVersioning = "create";
	
	// Completion notification
	private boolean notify = false;
	private String notificationAttachment = "no";
	private boolean notificationSupported = false;
	private boolean notificationListSupported = true;

	// Output Format for an ROI
	private boolean outputFormatSupported = false;
	private String outputFormat = "ROI";

	// Keep the ROI if the job succeeded or failed.
	private boolean keepROIIfSucceeded = false;
	private boolean keepROIIfFailed = false;

	// Allow changes to the job priority
	private boolean allowChangingPriority = false;

	@Override
	public void fixUTF8()
	{
		onceDate = StaticFuncs.fixUTF8(onceDate);
		onceTime = StaticFuncs.fixUTF8(onceTime);
		recurringTime = StaticFuncs.fixUTF8(recurringTime);
		jobName = StaticFuncs.fixUTF8(jobName);
		
		for (int i  = 0; i < parameters.size(); i++)
		{
			ParameterValue pv = parameters.elementAt(i);
			pv.setName(StaticFuncs.fixUTF8(pv.getName()));
			pv.setValue(StaticFuncs.fixUTF8(pv.getValue()));
		}
	}
	
	/**
	 * Reset user's selected form data.
	 */
	public void reset (ActionMapping mapping, HttpServletRequest request)
	{
		useEndDateTime = false;
		useStartDateTime = false;
		
		notificationAttachment = "no";
	}
	
	public void dbg(String s) {
		String name = getClass().getName();
		int i = name.lastIndexOf('.');
		if( i > -1 ) {
			name = name.substring(i + 1);
		}
		System.out.println(name + "\t" + s);
	}

	/**
	 * @return The current tab displayed so the browser can reload the 
	 *         same tab after a submit
	 */
	public String getLoadTab()
	{
		return loadTab;
	}

	/**
	 * @return The current tab that was on the previous page before a submit
	 */
	public String getSaveTab()
	{
		return saveTab;
	}

	/**
	 * @param The current tab we are now on
	 */
	public void setLoadTab(String loadTab)
	{
		this.loadTab = loadTab;
	}

	/**
	 * @param The tab we're coming from so we can validate correctly
	 */
	public void setSaveTab(String saveTab)
	{
		this.saveTab = saveTab;
	}

	/**
	 * @return the requested execution's parameters
	 */
	public ParameterValue [] getParameters()
	{
		return parameters.toArray(emptyParameterValueArray);
	}

	public ParameterValue getParameters(int index)
	{
		for (int i = parameters.size(); i <= index; i++)
			parameters.add(new ParameterValue());
		return parameters.elementAt(index);
	}

	/**
	 * @param The requested execution's multiple parameters
	 */
	public void setParameters(ParameterValue [] array)
	{
		parameters.clear();
		for (int i = 0; i < array.length; i++)
			parameters.add(array[i]);
	}

	/**
	 * @param the requested execution's i-th parameter
	 */
	public void setParameters(int i, ParameterValue value)
	{
	}

	/**
	 * @return end date
	 */
	public String getEndDate()
	{
		return endDate;
	}

	/**
	 * @return The name of the scheduled job
	 */
	public String getJobName()
	{
		return jobName;
	}

	/**
	 * @return The date to run the job if user chose to run the job once
	 */
	public String getOnceDate()
	{
		return onceDate;
	}

	/**
	 * @return The time to run the job if user chose to run the job once
	 */
	public String getOnceTime()
	{
		return onceTime;
	}

	/**
	 * @return The day to run the job if user chose to run the job recurring
	 */
	public String getRecurringDay()
	{
		return recurringDay;
	}

	/**
	 * @return The time to run the job if user chose to run the job recurring
	 */
	public String getRecurringTime()
	{
		return recurringTime;
	}
	
	/**
	 * @return The type of schedule chosen.
	 */
	public String getScheduleType()
	{
		return scheduleType;
	}
	
	/**
	 * @return The start date to run the job
	 */
	public String getStartDate()
	{
		return startDate;
	}

	/**
	 * @return Ending time, if they should be used
	 */
	public boolean isUseEndDateTime()
	{
		return useEndDateTime;
	}

	/**
	 * @return Starting time, if they should be used
	 */
	public boolean isUseStartDateTime()
	{
		return useStartDateTime;
	}

	/**
	 * @param Sets the date and time to stop running the job recurring
	 */
	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

 	/**
	 * @param The ID of the executable
	 * 
	 */
	public void setExecutableID(String id)
	{
		this.executableId = id;
	}
		
 	/**
	 * @return The ID of the executable
	 * 
	 */
	public String getExecutableID()
	{
		return executableId;
	}
		
	/**
	 * @param Sets the name of the job
	 */
	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	/**
	 * @param Sets the date to run the job once
	 */
	public void setOnceDate(String onceDate)
	{
		this.onceDate = onceDate;
	}

	/**
	 * @param Sets the time to run the job once
	 */
	public void setOnceTime(String onceTime)
	{
		this.onceTime = onceTime;
	}
	
	/**
	 * @param Sets the day to run the job recurring
	 */
	public void setRecurringDay(String recurringDay)
	{
		this.recurringDay = recurringDay;
	}

	/**
	 * @param Sets then time to run the job recurring
	 */
	public void setRecurringTime(String recurringTime)
	{
		this.recurringTime = recurringTime;
	}

	/**
	 * @param The type of schedule chosen.
	 */
	public void setScheduleType(String scheduleType)
	{
		this.scheduleType = scheduleType;
	}
	
	/**
	 * @param Sets the date and time to start running the job recurring
	 */
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * @param Use ending time or not
	 */
	public void setUseEndDateTime(boolean useEndDateTime)
	{
		this.useEndDateTime = useEndDateTime;
	}

	/**
	 * @param Use starting time or not
	 */
	public void setUseStartDateTime(boolean useStartDateTime)
	{
		this.useStartDateTime = useStartDateTime;
	}

	/**
	 * Obtains the ID of the scheduled job
	 * @return String ID of scheduled job
	 */
	public String getJobId()
	{
		return jobId;
	}

	/**
	 * Sets the id of the scheduled job
	 * @param jobId The ID of scheduled job
	 */
	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public void setViewInNewWindow(boolean view)
	{
		this.bViewInNewWindow = view;
	}

	public boolean getViewInNewWindow()
	{
		return this.bViewInNewWindow;
	}

	/**
	 * @return the documentLocation.  This is the folder location where this 
	 * 		would be saved on the server.
	 */
	public String getDocumentLocation()
	{
		return documentLocation;
	}

	/**
	 * @return the documentName.  This is the name of the document (without
	 * 		path).
	 */
	public String getDocumentName()
	{
		return documentName;
	}

	/**
	 * @return the documentSave.  true - Save output document to server;
	 * 		false - Do not save output document to server.
	 */
	public boolean isDocumentSave()
	{
		return documentSave;
	}

	/**
	 * @return The versioning to be applied
	 */
	public String getDocumentVersioning()
	{
		return documentVersioning;
	}
	
	/**
	 * @return the documentVersionName.  This is the version of the 
	 * documentName.
	 */
	public String getDocumentVersionName()
	{
		return documentVersionName;
	}

	/**
	 * @param documentLocation sets the documentLocation. This is the folder
	 * 		location where this would be saved on the server.
	 */
	public void setDocumentLocation(String documentLocation)
	{
		this.documentLocation = documentLocation;
	}

	/**
	 * @param documentName sets the documentName.  Any folder part of the
	 * 		given name is stripped.
	 */
	public void setDocumentName(String documentName)
	{
		this.documentName = StaticFuncs.stripFolderName(documentName, "/");
	}

	/**
	 * @param documentSave Indicates if output document should be 
	 * 		saved on the server.  If true, the document will be saved.
	 */
	public void setDocumentSave(boolean documentSave)
	{
		this.documentSave = documentSave;
	}
	
	/**
	 * @param versioning - The versioning to be applied
	 */
	public void setDocumentVersioning(String versioning)
	{
		this.documentVersioning = versioning;
	}
	
	/**
	 * @param documentVersionName Sets the documentVersionName of the documentName.
	 */
	public void setDocumentVersionName(String documentVersionName)
	{
		this.documentVersionName = documentVersionName;
	}

	/**
	 * @return the documentOutputLocation.  This is the location where the
	 * 		generated document will be sent on the server.
	 */
	public String getDocumentOutputLocation()
	{
		return documentOutputLocation;
	}

	/**
	 * @param docName - Sets the output location.
	 */
	public void setDocumentOutputLocation(String docName)
	{
		this.documentOutputLocation = docName;
	}

	/**
	 * @return List of structures from the report.
	 */
	public final ArrayList getStructureNames()
	{
		return structureNames;
	}

	/**
	 * @param list of structures to be set to this instance.
	 */
	public final void setStructureNames(ArrayList structureNames)
	{
		this.structureNames = structureNames;
	}
	
	/**
	 * Obtains the notification attachment setting.
	 */
	public String getNotificationAttachment() {
		return notificationAttachment;
	}
	
	/**
	 * Determines if a notification should be sent when the job is 
	 * complete.
	 */
	public boolean isNotify() {
		return notify;
	}
	
	/**
	 * Sets the notification attachment setting.
	 * @param notification
	 */
	public void setNotificationAttachment(String notification) {
		this.notificationAttachment = notification;
	}
	
	/**
	 * Sets if notifications are sent upon completion.
	 */
	public void setNotify(boolean bNotify) {
		this.notify = bNotify;
	}

	public String getNotifyString()
	{
		return "" + notify;
	}

	public void setNotifyString(String s)
	{
		notify = Boolean.valueOf(s).booleanValue();
	}

	public boolean isNotificationSupported() {
		return notificationSupported;
	}

	public void setNotificationSupported(boolean notificationSupported) {
		this.notificationSupported = notificationSupported;
	}

	public boolean isNotificationListSupported()
	{
		return notificationListSupported;
	}

	public void setNotificationListSupported(boolean listSupported)
	{
		this.notificationListSupported = listSupported;
	}

	public void setOutputFormatSupported(boolean bOutputFormat)
	{
		this.outputFormatSupported = bOutputFormat;
	}

	public boolean getOutputFormatSupported()
	{
		return outputFormatSupported;
	}

	public void setOutputFormat(String format)
	{
		this.outputFormat = format;
	}

	public String getOutputFormat()
	{
		return outputFormat;
	}

	public void setKeepROIIfSucceeded(boolean keep)
	{
		this.keepROIIfSucceeded = keep;
	}

	public boolean getKeepROIIfSucceeded()
	{
		return keepROIIfSucceeded;
	}

	public void setKeepROIIfFailed(boolean keep)
	{
		this.keepROIIfFailed = keep;
	}

	public boolean getKeepROIIfFailed()
	{
		return keepROIIfFailed;
	}

	/**
	 * The text value of Recurring Schedule's day
	 */
	public static final String [] recurringDayList =  {
		"CH_EVERY_DAY",
		"CH_WEEKDAYS",
		"CH_MONDAYS",
		"CH_TUESDAYS",
		"CH_WEDNESDAYS",
		"CH_THURSDAYS",
		"CH_FRIDAYS",
		"CH_SATURDAYS",
		"CH_SUNDAYS",
		"CH_FIRST_DAY_OF_MONTH",
		"CH_LAST_DAY_OF_MONTH",
	};

	/**
	 * When true, allow changing the job priority
	 */
	public boolean isAllowChangingPriority() {
		return allowChangingPriority;
	}

	public void setAllowChangingPriority(boolean allowChangingPriority) {
		this.allowChangingPriority = allowChangingPriority;
	}
}
