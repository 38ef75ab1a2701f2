/*
 * Holds the state of a job-submission page between requests: which executable file is run, the
 * schedule, priority, output, archive and notification settings, and the values of the file's
 * parameters and conversion options. Each request first passes through reset, which stores the
 * request, re-reads the input file name and drops all parameters when that name changes. clear
 * then restores defaults, some of them taken from the user info bean in the session. Most string
 * setters pass their value through StaticFuncs.fixUTF8 unless a flag says the value is already
 * fixed. Parameter values live in parameters, with a string snapshot in parameterValues that
 * fixUTF8 may write back, depending on the previous tab and job type. The output and notification
 * format lists come from DocumentConversionManager, keyed by the executable's extension.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.AdHocParameters;
import com.obvivio.common.util.DocumentConversionManager;
import com.obvivio.common.util.DocumentConversions;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.File;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class SubmitJobActionForm extends JobActionForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized with the form. reset stores it, and clear, the ad-hoc parameter getters and
	 * the format-list getters read it, so reset must already have run for the current request.
	 */
	private transient HttpServletRequest m_request;
		
	/**
	 * The four radio choices. Any other number is kept in otherPriorityValue, with the radio set
	 * to PRIORITY_OTHER (see setPriorityRadioValue).
	 */
	final public static int PRIORITY_LOW = 200;
	final public static int PRIORITY_MED = 500;
	final public static int PRIORITY_HI = 800;
	final public static int PRIORITY_OTHER = -1;

	/**
	 * The same four priorities as strings.
	 */
	final public static String STR_PRIORITY_LOW = "200";
	final public static String STR_PRIORITY_MED = "500";
	final public static String STR_PRIORITY_HI = "800";
	final public static String STR_PRIORITY_OTHER = "-1";

	final public static String LATEST_VERSION = "latest";

	/**
	 * setInvokeSubmit only ever stores "true" or "false". The empty string is the initial and
	 * cleared state.
	 */
	private String invokeSubmit = ""; // true or false

	private String selectedTab = "0";  // selected tab is for internal use only

	// remembers the previously selected tab when tabs are switched
	private String previousTab = "";

	private String jobType = "sync";  // job type sync or async
	
	// remembers the previous job type when the job type is switched
	private String previousJobType = "";

	private String jobName = null;  // job name is the same as persistent report name

	private String scheduleType = "immediate";

	// See scheduleType above.
	// if the job is to be scheduled once, the date specified here.
	private String onceDate = null;
	// See scheduleType above.
	// if the job is to be scheduled once, the time specified here.
	private String onceTime = null;
	// See scheduleType above.
	// if the job is recurring, the time specified here.
	private String recurringTime = null;
	// See scheduleType above.
	// if the job is recurring, the days specified here.
	private String recurringDay = "CH_EVERY_DAY";

	private boolean useStartDateTime = false;
	/**
	 * This string and the other string* fields below act as page-side mirrors of the booleans
	 * beside them. Their setters turn the text into the boolean.
	 */
	private String stringUseStartDateTime = "false";
	private String startDate = null;
	private boolean useEndDateTime = false;
	private String stringUseEndDateTime = "false";
	private String endDate = null;
	
	/**
	 * Starts at PRIORITY_OTHER, so getPriority returns otherPriorityValue (1) until a priority is
	 * set.
	 */
	private int priorityRadioValue = PRIORITY_OTHER;

	private int otherPriorityValue = 1;

	// path of the output document
	private String documentPath = null;

	private String exeVersionOption = null;
	private String exeVersionNum = null;
	
	private String headline = null;
	private boolean saveOutput = false;
	private String stringSaveOutput = "false";
	private String folderType = "absolute";

	// when the folder type is absolute, the path of the absolute folder
	private String absFolder = "/";
	
	// output report name
	private String outputName = null;
	private String versionName = null;	
	private String ifExists = "create";
	private boolean keep = false;
	private String stringKeep = "false";
	private String numVersions = null;

	/**
	 * Returned as it stands by getOutputTypes until setOutputTypes replaces it. It is not derived
	 * from the executable.
	 */
	private String [] outputTypes = {"xls"}; //viewer supported outputtypes
	private String [] notificationTypes = null; //notification supported outputtypes
	
	private String outputType = null;
	
	private String privilegeType = "folder";
	
	// This parameters saved at the establishment of the page
	private ParameterDefinition[] cnvParameterDefinitions;
	
	//helps to maintain the interim values
	private ParameterValue[] cnvParameters;
	
	/**
	 * setConvParameters allocates it to the length of the conversion parameter array, with every
	 * entry null.
	 */
	private String[] cnvParameterValues;
	
	//helps to maintain the interim values
	private String changedConversionOptions = "";
	
	private String conversionFormat = null;
	private String conversionFileExtension = null;

	// This parameters saved at the establishment of the page
	private ParameterDefinition[] parameterDefinitions;

	// This parameters are saved at the submission of the job
	private ParameterValue[] parameters;

	/**
	 * Snapshot of each parameter's value, taken by setParameterValues. fixUTF8 writes it back into
	 * parameters when the submission did not come straight from the parameter screen.
	 */
	private String[] parameterValues;
	
	private String changedParamterName = ""; // this holds the latest changed (javascript) parameter name. 
	private String dependentFileType = null;
	private String dependentFileName = null;
	
	private String[] expandedGroups = null;

	private boolean progressive = true;

	// archive policy fields
	private String archivePolicy = null;
	private String expireAge = null;
	private String expireDate = null;
	private String expireTime = null;
	private boolean archiveBeforeDelete = false;

	// notification receipient fields
	private String[] notifyUsersByName;
	private String[] notifyGroupsByName;
	private String[] notifyChannelsByName;
	private boolean bOutputConversionAllowed = false;

	// portal id
	private String iPortalID = null;

	private String windowName = null;

	// True if any requester pages have been shown to the user.
	private boolean requesterPageShown = false;

	private int totalTabs = 0;

	// True if we are currently using the jsapi parameter generation page to display parameters.
	private transient boolean usingJSAPIParameterPage = false;

	// Contains any "reserved" parameters passed via the JSAPI as a map.
	private transient Map reservedParameters = null;

	// Indicates if the user has pressed the retreive parameter button, so that
	// the parameters are displayed properly on next the screen.
	private boolean isAlreadyRetrievedParameters = false;

	// currentDisplayNameMap holds the current display name for the CascadingParameter
	private Map currentDisplayNameMap = new HashMap();
	
	// dependentTypeMap holds the key files selected from the file selection for the CascadingParameters
	private Map<String, Object[]> dependentTypeMap = new HashMap<String, Object[]>();
	
	// resourceFolder holds the resource folder location
	private String resourceFolder = null;

	// Fixes the UTF-8 encoding of parameter names and values, or restores the saved values
	public void fixUTF8() {
		// With no parameters there is nothing to re-decode or restore.
		if (null == parameters)
			return;

		// Chooses between re-decoding what was just submitted and restoring the snapshot. The test
		// uses the tab and job type held before the latest setSelectedTab and setJobType calls.
		// Examples: a sync job whose previous tab was "0" gives true, an async job whose previous
		// tab was "1" gives true, and a sync job whose previous tab was "1" gives false.
		boolean fDirectFire = (("sync".equals(this.previousJobType) 
				&& "0".equals(this.previousTab)) || (!"sync".equals(this.previousJobType) 
						&& "1".equals(this.previousTab)));

		if (fDirectFire) {
			for (int i = 0; i < parameters.length; i++) {
				// Every element must be non-null here. Both the value and the name are passed
				// through fixUTF8.
				parameters[i].setValue(StaticFuncs.fixUTF8(parameters[i].getValue()));
				parameters[i].setName(StaticFuncs.fixUTF8(parameters[i].getName()));
			}
		} else {
			// The restore covers only the values held in parameterValues. The indexed getter may
			// grow parameters past the snapshot, and such values are left as they are.
			if (this.parameterValues != null)
				for (int i = 0; i < parameters.length && i < parameterValues.length; i++) {
					// Overwrites whatever the request populated with the value held before the
					// request.
					parameters[i].setValue(parameterValues[i]);
				}
		}
	}
	
	// clears the parameters if the input file changed and resets the output type
	public void reset(ActionMapping mapping, HttpServletRequest m_request) {
		try {
		// The character encoding must be set before any request parameter is read, or it has no
		// effect. If the encoding is unsupported the exception is ignored and the container's
		// default stays.
		m_request.setCharacterEncoding("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {}
		// Struts calls reset before it populates the form, so the postback flag stays false unless
		// this request's own fields set it again.
		super.setPostback(false);

		// Kept so that getters called later in the same request can reach the request and its
		// session.
		this.m_request = m_request;

		String strPostback = m_request.getParameter("postback");
		
		String filename = null;

		// On a postback the file name comes from the "inputfile" field. Otherwise it comes from
		// "__executableName".
		if ("true".equalsIgnoreCase(strPostback)) {
			filename = m_request.getParameter("inputfile");
		} else
			filename = m_request.getParameter("__executableName");
		
		filename = StaticFuncs.fixUTF8(filename);
		// A different file name empties the parameter arrays, so parameters of the old file are
		// never shown for the new one.
		checkFileName(filename);

		outputType = null; // if the form is reset. the outputType is reset to null;
		// Because this runs before population, the snapshot holds the values from before this
		// request's fields were applied. fixUTF8 may restore exactly these.
		if (parameterDefinitions != null && parameters != null) {
			this.setParameterValues();
		}
	}

	public void checkFileName(String filename) {
		// The comparison ignores case, and a null name keeps everything. The arrays are replaced
		// with empty ones rather than null, which leaves a zero-length snapshot. Clearing the
		// retrieved flag makes the page fetch parameters again.
		if (filename != null && !filename.equalsIgnoreCase(getInputfile())) {
			setParameterDefinitions(new ParameterDefinition[0]);
			setParameters(new ParameterValue[0]);
			setIsAlreadyRetrievedParameter(false);
		}
	}

	/**
	 * Restores the defaults for a new submission. It needs m_request from reset to reach the
	 * session. jobType, jobName, outputName, outputType, the cached notificationTypes and the
	 * parameterValues snapshot are not touched.
	 */
	public void clear() {
		// clear everything in this FormBean so the previously submitted form
		// values won't be shown

		selectedTab = "0";

		// reset the invokeSubmit
		invokeSubmit = "";

		changedParamterName = "";
		// clear the changed changedConversionOptions values
		changedConversionOptions = "";
		cnvParameterDefinitions = null;
		cnvParameters = null;
		conversionFormat = null;
		conversionFileExtension = null;
		
		// With executableName null, the next setInputfile call with any non-empty name counts as a
		// change and re-derives jobName and outputName.
		executableName = null;
		executableId = null;

		scheduleType = "immediate";

		onceDate = null;
		onceTime = null;
		recurringTime = null;
		recurringDay = "CH_EVERY_DAY";
		useStartDateTime = false;
		stringUseStartDateTime = "false";
		startDate = null;
		useEndDateTime = false;
		stringUseEndDateTime = "false";
		endDate = null;
		setExeVersionOption(null);
		setExeVersionNum(null);
		headline = null;
		saveOutput = false;
		stringSaveOutput = "false";
		dependentFileType = null;
		dependentFileName = null;
		setNotify(false);
		setNotificationAttachment("no");
		setNotificationSupported(false);
		setOutputFormatSupported(true);
		
		//reset the resource folder location
		setResourceFolder(null);
		
		// The bean may be absent from the session, in which case the folder and priority defaults
		// below apply.
		UserInfoBean ujf = (UserInfoBean)m_request.getSession().getAttribute("userinfobean");

		// A non-empty home folder makes the personal folder the default, otherwise the absolute
		// folder.
		if (ujf != null && ujf.getHomefolder() != null && ujf.getHomefolder().length() > 0)
			folderType = "personal";
		else 
			folderType = "absolute";
		
		// The absolute folder defaults to the user's current folder, or to "/" when that is
		// unknown.
		if (ujf != null && ujf.getCurrentfolder() != null)
			absFolder = ujf.getCurrentfolder();
		else
			absFolder = "/";

		versionName = null;
		ifExists = "create";
		keep = false;
		stringKeep = "false";
		numVersions = null;
		privilegeType = "folder";
		isAlreadyRetrievedParameters = false;
		parameterDefinitions = null;
		parameters = null;
		expandedGroups = null;

		progressive = true;

		// archive policy fields
		archivePolicy = null;
		expireAge = null;
		expireDate = null;
		expireTime = null;
		archiveBeforeDelete = false;

		// The user's maximum job priority becomes the preselected priority. For example, 800
		// selects PRIORITY_HI, while 650 selects PRIORITY_OTHER with 650 as the other value.
		if (ujf != null) {
			setPriorityRadioValue(ujf.getMaxJobPriority());
			setOtherPriorityValue(ujf.getMaxJobPriority());
		}

		// notification receipient fields
		notifyUsersByName = null;
		notifyGroupsByName = null;
		notifyChannelsByName = null;
		
		reservedParameters = null;

		windowName = null;

		// Initialize to empty map.
		currentDisplayNameMap = new HashMap();
	}

	public String getAbsFolder() {
		return absFolder;
	}

	// Returns the values preceding the changed parameter (named "...[i].value"),
	// followed by the changed parameter's own value.
	public ParameterValue[] getPrecedingParameterValuesForChangedChildren(
			ParameterDefinition[] parameterDefinitions,
			ParameterValue[] parameterValues, String changedParamaterNameDotValue) {
		// Without definitions there is no way to locate the changed parameter.
		if (parameterDefinitions == null)
			return null;
		ParameterDefinition changedParameterDefinition = null;
		ParameterValue changedParameterValue = null;
		// Locates the changed parameter by the "[i].value" suffix of its field name; for example,
		// "parameters[2].value" selects index 2. If several indexes match, the last one wins. If
		// none matches, both stay null. parameterValues must be at least as long as the
		// definitions.
		for (int i = 0; i < parameterDefinitions.length; i++) {
			String index = String.valueOf(i);
			if (changedParamaterNameDotValue
					.endsWith("[" + index + "].value")) {
				changedParameterDefinition = parameterDefinitions[i];
				changedParameterValue = parameterValues[i];
			}
		}

		ParameterValue[] precedingParamVal = null;

		// StaticFuncs decides which values precede the changed definition.
		precedingParamVal = StaticFuncs.getPrecedingParameterValues(
				parameterDefinitions, parameterValues,
				changedParameterDefinition);

		// i doubles as the slot for the changed value. With no preceding values it stays 0, giving
		// a one-element array. With two preceding values the result has length 3 and the changed
		// value goes at index 2.
		int i = 0;
		ParameterValue[] allParamVal = new ParameterValue[1];
		if (precedingParamVal != null) {
			allParamVal = new ParameterValue[precedingParamVal.length + 1];
			for (i = 0; i < precedingParamVal.length; i++) {
				allParamVal[i] = precedingParamVal[i];
			}
		}

		allParamVal[i] = changedParameterValue;

		return allParamVal;
	}

	// Returns the child definitions of the changed parameter (named "...[i].value").
	public ParameterDefinition[] getChildParameterDefinitions(
			ParameterDefinition[] parameterDefinitions,
			String changedParamaterNameDotValue) {
		// Without definitions there is no changed parameter to look up.
		if (parameterDefinitions == null)
			return null;
		ParameterDefinition changedParameterDefinition = null;
		// The same suffix match as above, with the last match winning. A null changed definition
		// is passed on to StaticFuncs as it is.
		for (int i = 0; i < parameterDefinitions.length; i++) {
			String index = String.valueOf(i);
			if (changedParamaterNameDotValue
					.endsWith("[" + index + "].value")) {
				changedParameterDefinition = parameterDefinitions[i];
			}
		}

		return StaticFuncs
				.getChildParameterDefinitions(parameterDefinitions,
						changedParameterDefinition);
	}

	public String getChangedParamterName() {
		return changedParamterName;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getFolderType() {
		return folderType;
	}

	public String getHeadline() {
		return headline;
	}

	public String getIfExists() {
		return ifExists;
	}

	public String getInputfile() {
		// The input file is the executableName field inherited from JobActionForm.
		return executableName;
	}
	
	public String getExecutableFileType() {
		// The extension is lower-cased for comparison, and a name with no extension gives "".
		String fileType = StaticFuncs.getFileExtension(executableName);
		if (fileType == null)
			return "";
		else
			return fileType.toLowerCase();
	}

	public String getJobName() {
		return jobName;
	}

	public String getJobType() {
		return jobType;
	}

	public boolean isAlreadyRetrievedParameters() {
		return isAlreadyRetrievedParameters;
	}

	public boolean isKeep() {
		return keep;
	}

	public String getNumVersions() {
		return numVersions;
	}

	public String getOnceDate() {
		return onceDate;
	}

	public String getOnceTime() {
		return onceTime;
	}

	public String getOutputName(){
		return outputName;
	}

	public String getOutputDocumentPath(){
		return documentPath;
	}
		
	public String getRecurringDay() {
		return recurringDay;
	}

	public String getRecurringTime() {
		return recurringTime;
	}

	public boolean isSaveOutput() {
		return saveOutput;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public String getSelectedTab() {
		return selectedTab;
	}

	public String getStartDate() {
		return startDate;
	}

	public boolean isUseEndDateTime() {
		return useEndDateTime;
	}

	public boolean isUseStartDateTime() {
		return useStartDateTime;
	}

	public String getVersionName(){
		return versionName;
	}

	public void setAbsFolder(String absFolder) {
		// Passing false means the value is not yet fixed, so fixUTF8 is applied. Every
		// two-argument setter below with a fixUTF8 flag follows this rule: true skips the
		// conversion.
		setAbsFolder(absFolder, false);
	}

	public void setAbsFolder(String absFolder, boolean fixUTF8) {
		if (!fixUTF8)
			absFolder = StaticFuncs.fixUTF8(absFolder);

		this.absFolder = absFolder;
	}

	public void setchangedParamterName(String changedParamterName) {
		this.changedParamterName = changedParamterName;
	}

	public void setEndDate(String endDate) {
		setEndDateUTF(endDate, false);
	}

	public void setEndDateUTF(String endDate, boolean fixUTF8) {
		if (!fixUTF8)
			endDate = StaticFuncs.fixUTF8(endDate);
		this.endDate = endDate;
	}

	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}

	public void setHeadline(String headline) {
		setHeadline(headline, false);
	}

	public void setHeadline(String headline, boolean fixUTF8) {
		if (!fixUTF8)
			headline = StaticFuncs.fixUTF8(headline);
		this.headline = headline;
	}

	public void setIfExists(String ifExists) {
		this.ifExists = ifExists;
	}

	public void setIsAlreadyRetrievedParameter(boolean b) {
		isAlreadyRetrievedParameters = b;
	}

	public void setInputfile(String executableName) {
		setInputfile(executableName, false);
	}

	public void setInputfile(String executableName, boolean fixUTF8) {
		if (!fixUTF8)
			executableName = StaticFuncs.fixUTF8(executableName);

		// A null or empty name is ignored and the current file is kept.
		if (executableName != null && executableName.length() != 0) {
			// when user changes the inputfile, the jobName and
			// outputName needs to be reset as well
			boolean diff = !executableName.equals(this.executableName);

			this.executableName = executableName;
			if (diff) {
				// Folder, version and extension are stripped in that order. The result overwrites
				// both jobName and outputName, so names the user typed are replaced whenever the
				// file changes. The version option is reset as well.
				String tmp = StaticFuncs.stripFolderName(executableName, "/");
				tmp = StaticFuncs.stripVersionNumber(tmp);
				tmp = StaticFuncs.stripFileExtension(tmp);

				jobName = tmp;
				outputName = tmp;
				
				setExeVersionOption(null);
			}
		}

	}

	public void setJobName(String jobName) {
		setJobName(jobName, false);
	}

	public void setJobName(String jobName, boolean fixUTF8) {
		if (!fixUTF8)
			jobName = StaticFuncs.fixUTF8(jobName);
		this.jobName = jobName;
	}

	public void setJobType(String jobType) {
		// Records the old type on every call, even when the value is unchanged. fixUTF8 reads it.
		previousJobType = this.jobType;
		this.jobType = jobType;
	}

	public void setKeep(boolean keep) {
		this.keep = keep;
	}

	public void setNumVersions(String numVersions) {
		this.numVersions = numVersions;
	}

	public void setOnceDate(String onceDate) {
		setOnceDate(onceDate, false);
	}

	public void setOnceDate(String onceDate, boolean fixUTF8) {
		if (!fixUTF8)
			onceDate = StaticFuncs.fixUTF8(onceDate);
		this.onceDate = onceDate;
	}

	public void setOnceTime(String onceTime) {
		setOnceTime(onceTime, false);
	}

	public void setOnceTime(String onceTime, boolean fixUTF8) {
		if (!fixUTF8)
			onceTime = StaticFuncs.fixUTF8(onceTime);
		this.onceTime = onceTime;
	}

	public void setOutputName(String outputName){
		setOutputName(outputName, false);
	}
	
	public void setOutputName(String outputName, boolean fixUTF8){
		if (!fixUTF8)
			outputName = StaticFuncs.fixUTF8(outputName);
		this.outputName = outputName;
	}

	public void setOutputDocumentPath(String documentPath, boolean fixUTF8){
		if (!fixUTF8)
			documentPath = StaticFuncs.fixUTF8(documentPath);
		this.documentPath = documentPath;
	}
	
	public void setRecurringDay(String recurringDay) {
		this.recurringDay = recurringDay;
	}

	public void setRecurringTime(String recurringTime) {
		setRecurringTime(recurringTime, false);
	}

	public void setRecurringTime(String recurringTime, boolean fixUTF8) {
		if (!fixUTF8)
			recurringTime = StaticFuncs.fixUTF8(recurringTime);
		this.recurringTime = recurringTime;
	}

	public void setSaveOutput(boolean saveOutput) {
		this.saveOutput = saveOutput;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public void setSelectedTab(String selectedTab) {
		// Records the old tab on every call. fixUTF8 reads it.
		previousTab = this.selectedTab;
		this.selectedTab = selectedTab;
	}

	public void setStartDate(String startDate) {
		setStartDateUTF(startDate, false);
	}

	public void setStartDateUTF(String startDate, boolean fixUTF8) {
		if (!fixUTF8)
			startDate = StaticFuncs.fixUTF8(startDate);
		this.startDate = startDate;
	}

	public void setUseEndDateTime(boolean useEndDateTime) {
		this.useEndDateTime = useEndDateTime;
	}

	public void setUseStartDateTime(boolean useStartDateTime) {
		this.useStartDateTime = useStartDateTime;
	}

	public void setVersionName(String versionName){
		setVersionName(versionName, false);
	}

	public void setVersionName(String versionName, boolean fixUTF8){
		if (!fixUTF8)
			versionName = StaticFuncs.fixUTF8(versionName);
		this.versionName = versionName;
	}

	public String getStringUseStartDateTime() {
		return stringUseStartDateTime;
	}

	public void setStringUseStartDateTime(String stringUseStartDateTime) {
		this.stringUseStartDateTime = stringUseStartDateTime;

		// convert this value to the boolean value so it can be used in other
		// screens properly
        if (this.stringUseStartDateTime.compareToIgnoreCase("true") == 0) {
        	this.useStartDateTime = true;
        } else if (this.stringUseStartDateTime.compareToIgnoreCase("false") == 0) {
        	this.useStartDateTime = false;
        }
	}

	public String getStringKeep() {
		return stringKeep;
	}

	public String getStringSaveOutput() {
		return stringSaveOutput;
	}

	public String getStringUseEndDateTime() {
		return stringUseEndDateTime;
	}

	public void setStringKeep(String stringKeep) {
		this.stringKeep = stringKeep;

		// convert this value to the boolean value so it can be used in other
		// screens properly
        if (this.stringKeep.compareToIgnoreCase("true") == 0) {
        	this.keep = true;
        } else if (this.stringKeep.compareToIgnoreCase("false") == 0) {
        	this.keep = false;
        }
	}

	public void setStringSaveOutput(String stringSaveOutput) {
		this.stringSaveOutput = stringSaveOutput;
		// Unlike the other string setters, Boolean.parseBoolean turns null or any text other than
		// "true" (ignoring case) into false.
		this.setSaveOutput(Boolean.parseBoolean(this.stringSaveOutput));
	}

	public void setStringUseEndDateTime(String stringUseEndDateTime) {
		this.stringUseEndDateTime = stringUseEndDateTime;

		// convert this value to the boolean value so it can be used in other
		// screens properly
        if (this.stringUseEndDateTime.compareToIgnoreCase("true") == 0) {
        	this.useEndDateTime = true;
        } else if (this.stringUseEndDateTime.compareToIgnoreCase("false") == 0) {
        	this.useEndDateTime = false;
        }
	}


	public String getInvokeSubmit() {
		return invokeSubmit;
	}

	public void setInvokeSubmit(String invokeSubmit) {
		// A null or any other text becomes "false".
		this.invokeSubmit = "true".equalsIgnoreCase(invokeSubmit) ? "true"
				: "false";
	}

	public void setReservedParameters(Map reservedParameters) {
		this.reservedParameters = reservedParameters;
	}

	public Map getReservedParameters() {
		return this.reservedParameters;
	}

	public ParameterDefinition[] getParameterDefinitions() {
		return this.parameterDefinitions;
	}

	public void setParameterDefinitions(ParameterDefinition[] parameterDefinitions) {
		this.parameterDefinitions = parameterDefinitions;
	}

	//setter and getter for CONVERSION OPTION
	public String getChangedConversionOptions() {
		return changedConversionOptions;
	}

	public void setChangedConversionOptions(String name) {
		this.changedConversionOptions = name;
	}
	
	public ParameterDefinition[] getConvParameterDefinitions() {
		return this.cnvParameterDefinitions;
	}

	public void setConvParameterDefinitions(ParameterDefinition[] parameterDefinitions) {
		this.cnvParameterDefinitions = parameterDefinitions;
	}
	
	public boolean isConversionOptionSupported() {
		// Conversion options are offered only for async jobs, matched ignoring case, whose
		// conversion definitions have been set.
		if ((null != cnvParameterDefinitions) && "async".equalsIgnoreCase(jobType)) {
			return true;
		} else {
			return false;
		}
	}
	//end setter and getter for CONVERSION OPTION
	
	public ParameterDefinition getParameterDefinitions(int index) {
		ParameterDefinition pd = null;
		// Returns null when there are no definitions. An index outside the array throws.
		if(null != parameterDefinitions) {
			pd = parameterDefinitions[index];
		}
		return pd;
	}
	
	public void setParameterDefinitions(int index, ParameterDefinition pd) {
		// There is no null or bounds check, so the array must exist and hold the index.
		parameterDefinitions[index] = pd;
	}

	public ParameterValue[] getParameters() {
		return this.parameters;
	}

	public synchronized void setParameters(ParameterValue[] parameters) {
		// Each new array also refreshes the string snapshot.
		this.parameters = parameters;
		setParameterValues();
	}
	public void setParameterValues() {
		// A null parameter array also clears the snapshot.
		if(parameters == null) {
			parameterValues = null;
			return;
		}
		// The existing array is reused when the lengths match. For example, going from 3
		// parameters to 4 allocates a new array of 4.
		if(parameterValues == null)
			parameterValues = new String[parameters.length];
		else if ( parameterValues.length != parameters.length)
			parameterValues = new String[parameters.length];
		for(int i = 0; i < parameters.length; i++) {
			// Only the value strings are copied, so later setValue calls on the parameters do not
			// change the snapshot.
			parameterValues[i] = parameters[i].getValue();
		}
	}

	public AdHocParameters getAdhocControlListParameters(int index) {
		// The bean is looked up on the request first and then on the session. One of them must
		// hold it, because its locale is read below.
		UserInfoBean ujf = (UserInfoBean)m_request.getAttribute("userinfobean");

		if (ujf == null)
			ujf = (UserInfoBean)m_request.getSession().getAttribute("userinfobean");

		// parameters must exist and hold the index.
		return new AdHocParameters(parameters[index], ujf.getAcLocale());
	}

	//setter and getter for CONVERSION OPTION
	public ParameterValue[] getConvParameters() {
		return cnvParameters;
	}
	
	public ParameterValue getConvParameters(int index) {
		return cnvParameters == null ? null : cnvParameters[index];
	}
	
	public void setConvParameters(ParameterValue[] p) {
		cnvParameters = p;
		// A null argument leaves the previous cnvParameterValues array in place.
		if(null != p)
			cnvParameterValues = new String[p.length];
	}
	
	public void setConvParameters(int index, ParameterValue p) {
		// cnvParameters must exist and hold the index.
		cnvParameters[index] = p;
	}
	
	public AdHocParameters getConvAdhocControlListParameters(int index) {
		// The same request-then-session lookup as getAdhocControlListParameters. The conversion
		// parameter at the index must exist.
		UserInfoBean ujf = (UserInfoBean)m_request.getAttribute("userinfobean");

		if (ujf == null)
			ujf = (UserInfoBean)m_request.getSession().getAttribute("userinfobean");

		return new AdHocParameters(cnvParameters[index], ujf.getAcLocale());
	}
	
	public void setConversionFormat(String s){
		conversionFormat = s;
	}
	
	public String getConversionFormat(){
		return conversionFormat;
	}
	
	public void setConversionFileExtension(String s) {
		conversionFileExtension = s;
	}
	
	public String getConversionFileExtension() {
		return conversionFileExtension;
	}
	//end setter and getter for CONVERSION OPTION
	public ParameterValue getParameters(int index) {
		// Supplies indexed fields such as "parameters[3].value" during population. Example: with 2
		// parameters and 5 definitions, index 3 grows the array to 4, storing new values at 2 and
		// 3. Index 5 returns a new ParameterValue that is not stored, so anything written to it is
		// lost.
		if (parameters == null) return null;
		// indexes beyond the known parameter definitions are not kept
		int limit = parameters.length;
		if (parameterDefinitions != null && parameterDefinitions.length > limit)
			limit = parameterDefinitions.length;
		if (index >= limit)
			return new ParameterValue();
		// grow the array so the requested index exists
		if (parameters.length <= index) 
		{
			// Existing entries keep their positions. The gap up to and including the requested
			// index is filled with empty values.
			ParameterValue[] newparameters = new ParameterValue[index+1];
			int i;
			for(i = 0; i < parameters.length; i++) {
				newparameters[i] = parameters[i];
			}
			for(;i <= index; i++) {
				newparameters[i] = new ParameterValue();
			}
			this.parameters = newparameters;
		}		
		return parameters[index];
	}

	public void setParameters(int index, ParameterValue param) {
		// There is no growth or bounds check here, unlike the indexed getter.
		parameters[index] = param;
	}

	public void setExpandedGroups(int index, String val) {
		// expandedGroups must already be set and long enough. clear sets it to null.
		expandedGroups[index] = val;
	}

	public boolean isProgressive() {
		return progressive;
	}

	public void setProgressive(boolean b) {
		progressive = b;
	}

	public boolean isArchiveBeforeDelete() {
		return archiveBeforeDelete;
	}

	public String getArchivePolicy() {
		return archivePolicy;
	}

	public String getExpireAge() {
		return expireAge;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setArchiveBeforeDelete(boolean b) {
		archiveBeforeDelete = b;
	}

	public void setArchivePolicy(String s) {
		archivePolicy = s;
	}

	public void setExpireAge(String s) {
		expireAge = s;
	}

	public void setExpireDate(String s) {
		setExpireDate(s, false);
	}

	public void setExpireDate(String s, boolean f) {
		if (!f)
			s = StaticFuncs.fixUTF8(s);
		expireDate = s;
	}

	public void setExpireTime(String s) {
		setExpireTime(s, false);
	}

	public void setExpireTime(String s, boolean f) {
		if (!f)
			s = StaticFuncs.fixUTF8(s);
		expireTime = s;
	}

	public int getPriority() {
		// For example, a radio value of PRIORITY_OTHER with 350 as the other value returns 350,
		// while a radio value of 500 returns 500.
		if (priorityRadioValue == PRIORITY_OTHER)
			return otherPriorityValue;
		else
			return priorityRadioValue;
	}

	public void setPriority(int priority) {
		// Routed through the radio logic, so arbitrary numbers land in otherPriorityValue.
		setPriorityRadioValue(priority);
	}

	public int getPriorityRadioValue() {
		return priorityRadioValue;
	}

	public void setPriorityRadioValue(int priorityRadioValue) {
		// Example: 500 selects PRIORITY_MED and leaves otherPriorityValue unchanged. 350 stores
		// 350 as the other value and sets the radio to PRIORITY_OTHER.
		switch (priorityRadioValue) {
		case PRIORITY_LOW:
		case PRIORITY_MED:
		case PRIORITY_HI:
		case PRIORITY_OTHER:
			this.priorityRadioValue = priorityRadioValue;
			break;
		default:
			otherPriorityValue = priorityRadioValue;
			this.priorityRadioValue = PRIORITY_OTHER;
			break;
		}
	}

	public Integer getOtherPriorityValue() {
		return otherPriorityValue;
	}

	public void setOtherPriorityValue(Integer otherPriorityValue) {
		// A null value is ignored, and the previous number stays.
		if (otherPriorityValue != null)
			this.otherPriorityValue = otherPriorityValue.intValue();
	}

	public String[] getNotifyUsersByName() {
		return notifyUsersByName;
	}
	public void setNotifyUsersByName(String[] s) {
		notifyUsersByName = s;
	}
	public String[] getNotifyChannelsByName() {
		return notifyChannelsByName;
	}
	public String[] getNotifyGroupsByName() {
		return notifyGroupsByName;
	}
	public void setNotifyChannelsByName(String[] s) {
		notifyChannelsByName = s;
	}
	public void setNotifyGroupsByName(String[] s) {
		notifyGroupsByName = s;
	}

	private static String [] defaultNotifTypes = {"no", "PDF"};
	

	/**
	 * Returned when no executable is set, or when no list can be found for its type.
	 */
	private static String [] saNotificationTypes = {"no", "PDF", "ExcelData", "ExcelDisplay", "PPTFullyEditable", "RTF", "RTFFullyEditable"};


	public void setNotificationTypes(String []notfiTypes) {
		this.notificationTypes = notfiTypes;
	}

	public String []getNotificationTypes() {
		// Without an executable the full static list is offered.
		if ((executableName == null) || executableName.equals("")) {
			return saNotificationTypes;
		}
		String fileExt = StaticFuncs.getFileExtension(executableName);

		// Data mart files get no notification list. This is checked before the cache, so a cached
		// list is not returned for them.
		if (StaticFuncs.isDataMartFile(fileExt))
			return null;

		// A cached list wins. It is set either through setNotificationTypes or by an earlier
		// lookup below, and clear does not reset it.
		if (notificationTypes != null) {
			return notificationTypes;
		}

		// For "rov" files, the extension of the associated document is used instead. If no
		// document name is found, "rov" is kept.
		if (fileExt.compareToIgnoreCase("rov") == 0) {
			String documentName = Utility.getExeNameForDocument(m_request, executableName);
			if (documentName != null)
				fileExt = StaticFuncs.getFileExtension(documentName);
		}
		
		if(fileExt != null) {
			// A list found here is stored in notificationTypes, so later calls skip the lookup.
			DocumentConversions docOptions = DocumentConversionManager.instance().getConversionOptions(m_request, null, false, fileExt);
			if(null != docOptions) {
				notificationTypes = docOptions.getNotificationList(fileExt);
				if(null != notificationTypes)
					return notificationTypes;
			}
		}
		return saNotificationTypes;
	}



	

	private static String [] defaultOutputTypes = {"PDF"};

	
	private static String [] saOutputFormatTypes = {"ROI", "PDF",  "ExcelData", "ExcelDisplay", "PPTFullyEditable", "RTF", "RTFFullyEditable"};

	public String[] getOutputFormatTypes() {
		
		// Without an executable the full static format list is offered.
		if ((executableName == null) || executableName.equals("")) {
			return saOutputFormatTypes;
		}
		String fileExt = StaticFuncs.getFileExtension(executableName);
    	
		// As with notifications, a "rov" file is looked up by its document's extension when one is
		// found.
		if (fileExt.compareToIgnoreCase("rov") == 0) {
			String documentName = Utility.getExeNameForDocument(m_request, executableName);
			if (documentName != null)
				fileExt = StaticFuncs.getFileExtension(documentName);
		}

		// This is the fallback when the conversion lookup gives nothing. Data design files fall
		// back to the single entry "data".
		String [] old = saOutputFormatTypes;
		if ("datadesign".equalsIgnoreCase(fileExt))
			old = new String[]{"data"};

		if(fileExt != null) {
			String []returnTypes = null;
			// Unlike the notification list, this result is not cached. The lookup runs on every
			// call.
			DocumentConversions docOptions = DocumentConversionManager.instance().getConversionOptions(m_request, null, false, fileExt);
			if(null != docOptions) {				
				returnTypes = docOptions.getOutputFormatList(fileExt);				
				if(null != returnTypes)
					return returnTypes;
				else
					return old;
			}
			else
				return old;
		}
		else
			return old;
	}
	
	public String [] getOutputTypes() {
		return outputTypes;
	}

	public String getOutputType() {
		return outputType;
	}

	public void setOutputType(String s) {
		outputType = s;
	}
	
	public boolean isOutputConversionAllowed() {
		return bOutputConversionAllowed;
	}

	public void setOutputConversionAllowed(boolean s) {
		bOutputConversionAllowed = s;
	}
	
	public void setOutputTypes(String []otypes) {
		this.outputTypes = otypes;
	}

	public void setIPortalID(String id) {
		iPortalID = id;
	}

	public String getIPortalID() {
		return iPortalID;
	}
	public int getTotalTabs() {
		return totalTabs;
	}
	public void setTotalTabs(int s){
		totalTabs = s;
	}
	
	public void setDependentFileType(String s) {
		dependentFileType = s;
	}
	public String getDependentFileType() {
		return dependentFileType;
	}
	public void setDependentFileName(String s) {
		dependentFileName = s;
	}
	public String getDependentFileName() {
		return dependentFileName;
	}

	public String getWindowName() {
		return windowName;
	}

	public void setWindowName(String name) {
		windowName = name;
	}

	public boolean getRequesterPageShown() {
		return this.requesterPageShown;
	}
	public void setRequesterPageShown(boolean shown) {
		this.requesterPageShown = shown;
	}
	
	public boolean isUsingJSAPIParameterPage() {
		return this.usingJSAPIParameterPage;
	}
	public void setIsUsingJSAPIParameterPage(boolean usingJSAPIParameterPage) {
		this.usingJSAPIParameterPage = usingJSAPIParameterPage;
	}
	
	public void setExpandedGroups(String[] expandedGroups) {
		this.expandedGroups = expandedGroups;
	}
	
	public String[] getExpandedGroups() {
		return this.expandedGroups;
	}
	
	public void setCurrentDisplayName(ParameterDefinition changedPD, String displayedName) {
		// Keyed by the definition's name, so a later call for the same parameter replaces its
		// display name.
		currentDisplayNameMap.put(changedPD.getName(), displayedName);
	}
	 
	public Map getCurrentDisplayName() {
		return currentDisplayNameMap;
	}
	
	public void setDependentTypeObject(String cType, File file, FileType ftype) {
		// Only ROV files are handled
		if(Utility.isROV(StaticFuncs.getFileExtension(cType)) && file != null) {
			this.dependentFileName = file.getName();
			Long oLongVal = file.getVersion();
			if(oLongVal != null) {
				// The version, when present, is appended after a semicolon; for example, name "A"
				// with version 3 gives "A;3". intValue keeps only the low 32 bits of larger
				// versions.
				this.dependentFileName += (";" + oLongVal.intValue());
			}
			String s = file.getFileType();
			// The stored file type is replaced only by a non-empty value.
			if(s != null && s.length() > 0)
				this.setDependentFileType(s);
			Object []objArray = new Object[2];
			objArray[0] = this.dependentFileName;
			objArray[1] = ftype;
			// A new map is created on each call, so only the most recent cType keeps an entry.
			this.dependentTypeMap = new HashMap<String, Object[]>();
			dependentTypeMap.put(cType, objArray);
		}
	}
	
	public FileType getDependentTypeObject(String cType) {
		// An entry counts only when its FileType is present. The saved name then replaces
		// dependentFileName when the two differ, ignoring case.
		Object []objArray = dependentTypeMap.get(cType);
		if(objArray != null && objArray[1] != null) {
			String savedDepValue = (String)objArray[0];
			if(savedDepValue != null && !savedDepValue.equalsIgnoreCase(this.dependentFileName))
				this.dependentFileName = savedDepValue;
			return (FileType)objArray[1];
		}
		else
			return null;
	}

	public void setResourceFolder(String resourceFolder) {
		this.resourceFolder = resourceFolder;
	}
	
	public String getResourceFolder() {
		return this.resourceFolder;
	}
	
	public void setPrivilegeType(String privilegeType){
		this.privilegeType = privilegeType;
	}

	public String getPrivilegeType(){
		return this.privilegeType;
	}

	public String getExeVersionOption() {
		return exeVersionOption;
	}

	public void setExeVersionOption(String exeVersionOption) {
		this.exeVersionOption = exeVersionOption;
	}

	public String getExeVersionNum() {
		return exeVersionNum;
	}

	public void setExeVersionNum(String exeVersionNum) {
		this.exeVersionNum = exeVersionNum;
	}
}
