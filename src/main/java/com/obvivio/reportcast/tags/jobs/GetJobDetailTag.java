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

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The GetJobDetail Tag
 * <p>
 * Requests the details of a job and exposes the parsed job attributes,
 * schedules, ACLs, parameters and notifications as page attributes.
 */
public class GetJobDetailTag extends OutermostTag {
  // The job ID from which we want detail from.
  // See setter below.
  private transient String sJobID = null;

  // The column list, which is dynamically set by
  // reading the result def.
  private transient String[] saColumns = null;

  // Used to get all the elements for
  // JobAttribute.
  private transient Job curJob = null;
  private transient boolean bProcessingJob = false;

  // Used to get any job input details.
  private transient JobInput curJobInput = null;
  private transient boolean bProcessingJobInput = false;

  // Used for printer settings
  private transient PrinterSetting curPrinterSetting = null;
  private transient boolean bProcessingPrinterSetting = false;

  // Used for schedules and the event the job waits for
  private transient LinkedList llSchedules = new LinkedList();
  private transient boolean bProcessingSchedules = false;
  private transient boolean bProcessingEventJobStatus = false;
  private transient boolean bProcessingEvent = false;
  private transient Event waitForEvent = null;
  private transient ScheduleDetail curScheduleDetail = null;
  private transient boolean bProcessingSchedule = false;
  private transient boolean bExcludedDates = false;
  private transient boolean bProcessingTimeZone = false;

  // Used for getting all the default output file ACLs
  private transient LinkedList llACLs = new LinkedList();
  private transient boolean bProcessingACLs = false;
  private transient Privilege curPrivilege = null;
  private transient boolean bProcessingPrivilege = false;

  // Used for getting the report parameters
  private transient LinkedList llParameters = new LinkedList();
  private transient boolean bProcessingParameters = false;
  private transient Parameter curParameter = null;
  private transient boolean bProcessingParameter = false;

  // Used for gathering the notified users, groups and channels.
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

  private transient boolean bProcessingQuery = false;
  private transient LinkedList llQueryParameters = new LinkedList();
  private transient boolean bProcessingReportParameterList = false;
  private transient Parameter curParameterDefinition = null;
  private transient LinkedList llQueryParameterDefinitions = new LinkedList();
  private transient boolean bProcessingParameterDefinitionList = false;
  private transient boolean bProcessingParameterDefinition = false;

  private transient String sCurKey = null;
  private transient String sJobStatus = "";

  private transient LinkedList llStructureNames = null;
  private transient int processing = -1;
  private static final int PROCESSING_STRUCTURE = 0;
  private static final int PROCESSING_TABLE = 1;

  /**
   * Sets the job ID for this tag
   * 
   * @param sJobID The value of the unique ID
   */
  public final void setJobID(String sJobID) {
    this.sJobID = sJobID;
  }

  public int doStartTag() throws JspException {
    // Initialize the new values.
    llSchedules = new LinkedList();
    llACLs = new LinkedList();
    llParameters = new LinkedList();
    llNotifiedUsers = new LinkedList();
    llNotifiedGroups = new LinkedList();
    llNotifiedChannels = new LinkedList();
    llQueryParameters = new LinkedList();
    llQueryParameterDefinitions = new LinkedList();
    String s = null;
    sJobStatus = "";
    waitForEvent = null;
    llStructureNames = null;
    processing = -1;

    // Add the root element
    createRootElementForTag("GetJobDetails");
    constructElements();

    // The caller must write a subtag
    // to obtain the associated column
    return 2;
  }

  public int doEndTag() throws JspException {
    setColumnList(); // Set the column list by querying the result def.

    // Print the column list.
    StaticFuncs.dbgln("dbg: columnList is " + saColumns);
    StaticFuncs.setAttribute(pageContext, "columnList", saColumns);

    // This tag is published under its id before the request. Anything that looks it up while the
    // response is parsed then finds this instance. It is published again below only when no fault
    // occurred.
    StaticFuncs.setAttribute(pageContext, getId(), this); // set before the request

    HttpResponse http = submitRequest();
    if (http == null)
      return EVAL_PAGE;

    // Parsing the response drives startBodyElement, endBodyElement and bodyCharacters, which fill
    // the page attributes and the fields read by the getters.
    processResponse(http);
    
    if( didFaultOccur() ) {
      // Send it to the page where the error dialog
      //  box displays.
      StaticFuncs.setAttribute(pageContext, "errorGetJobDetail", 
                               getErrorObject() );

      return EVAL_PAGE;
    }
    StaticFuncs.setAttribute(pageContext, getId(), this);

    return EVAL_PAGE;
  }


  /**
   * Populate the required fields and optional fields
   * for this tag.
   */  
  protected final void constructElements() throws JspException {
    setElementBody(createChildElement(elem, "JobId"), sJobID);
  }


  /**
   * Sets the column list from the result definition
   * of the request document.
   */
  protected final void setColumnList() {
    // When there is no ResultDef element, saColumns is null. Each ResultDef child must have a text
    // first child, whose value becomes one column name in document order.
    saColumns = null;
    NodeList dom = getDocument().getElementsByTagName("ResultDef");
    if (dom.getLength() == 0)
      return;

    dom = dom.item(0).getChildNodes();
    int size = dom.getLength();

    // Obtain an array of column names from
    // the result definition.
    saColumns = new String[size];
    for (int i = 0; i < size; i++) {

      Node node = dom.item(i); // Get the column node
      node = node.getFirstChild(); // columnname
      saColumns[i] = node.getNodeValue();
    }
  }


  public void startBodyElement(String uri, String name, String lName,
                               Attributes curAttribute)
  throws SAXException {
    // Case-insensitive matches
    String processedPart = name.toLowerCase();
    // Element names are lower-cased before they are stored. Every setProperty(sCurKey, ...) call
    // below therefore receives keys such as "jobname", never the mixed case used in the XML.
    sCurKey = processedPart;

    if (processedPart.equalsIgnoreCase("JobAttributes")) {
      curJob = new Job();
      curJob.setLocale(getLocale());
      curJob.setTimeZone(getTimeZone());
      bProcessingJob = true;
    }

    if (processedPart.equalsIgnoreCase("InputDetail")) {
      curJobInput = new JobInput();
      curJobInput.setLocale(getLocale());
      curJobInput.setTimeZone(getTimeZone());
      bProcessingJobInput = true;
    }

    if (processedPart.equalsIgnoreCase("Schedules")) {
      bProcessingSchedules = true;
    }

    if (processedPart.equalsIgnoreCase("WaitForEvent")) {
      bProcessingEvent = true;
      waitForEvent = new Event();
    }

    if (bProcessingEvent
        && processedPart.equalsIgnoreCase("JobStatus")) {
      bProcessingEventJobStatus = true;
    }

    if (processedPart.equalsIgnoreCase("JobScheduleDetail")) {
      curScheduleDetail = new ScheduleDetail();
      curScheduleDetail.setLocale(getLocale());
      curScheduleDetail.setTimeZone(getTimeZone());
      bProcessingSchedule = true;
    }

    if (processedPart.equalsIgnoreCase("TimeZoneName")) {
      bProcessingTimeZone = true;
    }

    if (processedPart.equalsIgnoreCase("DatesExcluded")) {
      bExcludedDates = true;
    }

    // Process the printer settings
    if (processedPart.equalsIgnoreCase("PrinterOptions")) {
      curPrinterSetting = new PrinterSetting();
      curPrinterSetting.setLocale(getLocale());
      curPrinterSetting.setTimeZone(getTimeZone());
      bProcessingPrinterSetting = true;
    }


    // Process ACL settings
    if (processedPart.equalsIgnoreCase("DefaultOutputFileACL")) {
      bProcessingACLs = true;
    }

    if (processedPart.equalsIgnoreCase("Permission")) {
      curPrivilege = new Privilege();
      curPrivilege.setLocale(getLocale());
      curPrivilege.setTimeZone(getTimeZone());
      bProcessingPrivilege = true;
    }

    if (processedPart.equalsIgnoreCase("ReportParameters")) {
      // A nested GetExecutableParameters request loads the parameter definitions for this job and
      // replaces llParameters with them. The ParameterValue elements that follow only overwrite
      // values on those definitions by name. If the nested request throws, the trace is printed
      // and parsing carries on with the list as it was.
      bProcessingParameters = true;
      try {
        GetExecutableParametersTag getExecutableParametersTag =
          new GetExecutableParametersTag();
        getExecutableParametersTag.setPageContext(pageContext);
        getExecutableParametersTag.setAuthID(getAuthID());
        getExecutableParametersTag.setServerURL(getServerURL());
        getExecutableParametersTag.setVolume(getVolume());
        getExecutableParametersTag.setLocale(getLocale());
        getExecutableParametersTag.setTimeZone(getTimeZone());
        getExecutableParametersTag.setJobID(sJobID);
        getExecutableParametersTag.doStartTag();
        getExecutableParametersTag.doEndTag();
        llParameters = getExecutableParametersTag.getParameters();
        // The structure names decide below whether a TableValue is a structure parameter. They are
        // only set once a ReportParameters element has been seen.
        llStructureNames = getExecutableParametersTag.getStructureNames();
        getExecutableParametersTag.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if( processedPart.equalsIgnoreCase("ParameterValue") ) {
      curParameter = new Parameter();
      curParameter.setLocale( getLocale() );
      curParameter.setTimeZone( getTimeZone() );
      bProcessingParameter = true;
    }

    // A table value is either a structure parameter or a plain table
    if( processedPart.equalsIgnoreCase("TableValue") ) {
      if (llStructureNames != null
          && llStructureNames.indexOf(curParameter.getName()) > -1) {
        // For a structure, the parameter is tagged with its own name as its group. Each FieldValue
        // end then merges the current value into llParameters.
        processing = PROCESSING_STRUCTURE;
        curParameter.setProperty("group", curParameter.getName());
      } else {
        processing = PROCESSING_TABLE;
        // For a plain table, clearing this flag stops the table's character data from being
        // written into curParameter. The table is not merged into llParameters.
        bProcessingParameter = false;
      }
    }

    // Retrieve the list of users that were notified.
    if( processedPart.equalsIgnoreCase("NotifyUsers") ) {
      bProcessingNotifiedUsers = true;
    }

    // NotifyUsers, NotifyGroups and NotifyChannels all use String children. Only the enclosing
    // list flag decides whether a User, Group or Channel is created.
    if( bProcessingNotifiedUsers &&
        processedPart.equalsIgnoreCase("String") ) {

      // Create an object for each user notified.
      curNotifiedUser = new User();
      curNotifiedUser.setLocale( getLocale() );
      curNotifiedUser.setTimeZone( getTimeZone() );
      bProcessingNotifiedUser = true;
    }

    // Retrieve the list of groups that were notified.
    if( processedPart.equalsIgnoreCase("NotifyGroups") ) {
      bProcessingNotifiedGroups = true;
    }

    if( bProcessingNotifiedGroups &&
        processedPart.equalsIgnoreCase("String") ) {

      curNotifiedGroup = new Group();
      curNotifiedGroup.setLocale( getLocale() );
      curNotifiedGroup.setTimeZone( getTimeZone() );
      bProcessingNotifiedGroup = true;
    }

    // Retrieve the list of channels that were notified.
    if( processedPart.equalsIgnoreCase("NotifyChannels") ) {
      bProcessingNotifiedChannels = true;
    }

    if( bProcessingNotifiedChannels &&
        processedPart.equalsIgnoreCase("String") ) {

      curNotifiedChannel = new Channel();
      curNotifiedChannel.setLocale( getLocale() );
      curNotifiedChannel.setTimeZone( getTimeZone() );
      bProcessingNotifiedChannel = true;
    }

    if( processedPart.equalsIgnoreCase("OutputFileAccessType") ) {
      bProcessingAccessType = true;
    }


    if( processedPart.equalsIgnoreCase("Query") ) {
      bProcessingQuery = true;
    }

    if( processedPart.equalsIgnoreCase("ParameterDefinitionList") ) {
      bProcessingParameterDefinitionList = true;
    }

    if( processedPart.equalsIgnoreCase("ParameterDefinition") ) {
      curParameterDefinition = new Parameter();
      curParameterDefinition.setLocale( getLocale() );
      curParameterDefinition.setTimeZone( getTimeZone() );
      bProcessingParameterDefinition = true;
    }

    if( processedPart.equalsIgnoreCase("ReportParameterList") ) {
      bProcessingReportParameterList = true;
    }
  }

  public void endBodyElement(String uri, String name, String lName)
  throws SAXException {
    String processedPart = name.toLowerCase();

    if (processedPart.equalsIgnoreCase("JobAttributes")) {
      bProcessingJob = false;
      if( curJob != null )
        StaticFuncs.setAttribute(pageContext, "jobAttributes", curJob);
    }

    if (processedPart.equalsIgnoreCase("InputDetail")) {
      bProcessingJobInput = false;
      if( curJobInput != null )
        StaticFuncs.setAttribute(pageContext, "jobInput", curJobInput);
    }

    if (processedPart.equalsIgnoreCase("PrinterOptions")) {
      bProcessingPrinterSetting = false;
      if( curPrinterSetting != null )
        StaticFuncs.setAttribute(pageContext, "jobPrinterSetting", curPrinterSetting);
    }

    if( processedPart.equalsIgnoreCase("WaitForEvent") ) {
      bProcessingEvent = false;
      if( waitForEvent != null )
        StaticFuncs.setAttribute(pageContext, "waitForEvent", waitForEvent);
    }

    if( bProcessingEventJobStatus &&
      processedPart.equalsIgnoreCase("JobStatus") ) {
      bProcessingEventJobStatus = false;
    }

    if (processedPart.equalsIgnoreCase("Schedules")) {
      bProcessingSchedules = false;
      if( llSchedules != null )
        StaticFuncs.setAttribute(pageContext, "jobSchedules", llSchedules);
    }

    if (processedPart.equalsIgnoreCase("JobScheduleDetail")) {
      // The schedule is appended to the same list object that the Schedules end already published
      // or will publish. Because the page attribute references that list, every schedule shows up
      // in it.
      llSchedules.add(curScheduleDetail);
      bProcessingSchedule = false;
    }

    if (processedPart.equalsIgnoreCase("TimeZoneName")) {
      bProcessingTimeZone = false;
    }

    if (processedPart.equalsIgnoreCase("DatesExcluded")) {
      bExcludedDates = false;
    }

    if (processedPart.equalsIgnoreCase("DefaultOutputFileACL")) {
      bProcessingACLs = false;
      StaticFuncs.setAttribute(pageContext, "jobACLs", llACLs);
    }

    if (processedPart.equalsIgnoreCase("Permission")) {
      llACLs.add(curPrivilege);
      bProcessingPrivilege = false;
    }

    if (processedPart.equalsIgnoreCase("ReportParameters")) {
      bProcessingParameters = false;
      StaticFuncs.setAttribute(pageContext, "jobReportParameters", llParameters);
    }

    if (processedPart.equalsIgnoreCase("FieldValue")) {
      // FieldValue only merges while a structure is being read. A plain table (PROCESSING_TABLE)
      // never reaches llParameters.
      if (processing == PROCESSING_STRUCTURE) {
        updateParameterValue(curParameter, llParameters);
      }
    }

    if (processedPart.equalsIgnoreCase("ParameterValue")) {
      // Inside a Query, parameter values go to the query list and are not merged into the report
      // parameters.
      if (bProcessingQuery) {
        llQueryParameters.add(curParameter);
      } else {
        // -1 means no TableValue was seen, so this is a scalar value and is merged now. A
        // structure was already merged at each FieldValue. Resetting to -1 prepares for the next
        // ParameterValue.
        if (processing == -1) {
          updateParameterValue(curParameter, llParameters);
        }
        processing = -1;
      }
      bProcessingParameter = false;
    }

    if( processedPart.equalsIgnoreCase("NotifyUsers") ) {
      bProcessingNotifiedUsers = false;
      StaticFuncs.setAttribute(pageContext, "jobNotifiedUsers", llNotifiedUsers);
    }

    // The NotifyUsers end is checked first and clears the flag. A String end therefore only adds
    // to a list while that list's element is still open.
    if( bProcessingNotifiedUsers &&
        processedPart.equalsIgnoreCase("String") ) {
      llNotifiedUsers.add(curNotifiedUser);
      bProcessingNotifiedUser = false;
    }

    if( processedPart.equalsIgnoreCase("NotifyGroups") ) {
      bProcessingNotifiedGroups = false;
      StaticFuncs.setAttribute(pageContext, "jobNotifiedGroups", llNotifiedGroups);
    }

    if( bProcessingNotifiedGroups &&
        processedPart.equalsIgnoreCase("String") ) {
      llNotifiedGroups.add(curNotifiedGroup);
      bProcessingNotifiedGroup = false;
    }

    if( processedPart.equalsIgnoreCase("NotifyChannels") ) {
      bProcessingNotifiedChannels = false;
      StaticFuncs.setAttribute(pageContext, "jobNotifiedChannels", llNotifiedChannels);
    }

    if( bProcessingNotifiedChannels &&
        processedPart.equalsIgnoreCase("String") ) {
      llNotifiedChannels.add(curNotifiedChannel);
      bProcessingNotifiedChannel = false;
    }

    if( processedPart.equalsIgnoreCase("OutputFileAccessType") ) {
      bProcessingAccessType = false;
    }

    if( processedPart.equalsIgnoreCase("Query") ) {
      bProcessingQuery = false;
    }

    if( processedPart.equalsIgnoreCase("ParameterDefinitionList") ) {
      bProcessingParameterDefinitionList = false;
      StaticFuncs.setAttribute(pageContext, "queryReportParameterDefinitions", llQueryParameterDefinitions);
    }

    if( processedPart.equalsIgnoreCase("ParameterDefinition") ) {
      llQueryParameterDefinitions.add( curParameterDefinition );
      bProcessingParameterDefinition = false;
    }

    if( processedPart.equalsIgnoreCase("ReportParameterList") ) {
      bProcessingReportParameterList = false;
      StaticFuncs.setAttribute(pageContext, "queryReportParameters", llQueryParameters);
    }
  }

  public void bodyCharacters(char[] ch, int start, int length)
  throws SAXException {
    // Every active flag below receives the same text. Nested scopes that are open together, such
    // as a Query inside ReportParameters, can both record it.
    String sPart = (new String(ch, start, length));

    if (bProcessingJob) {
      curJob.setProperty(sCurKey, sPart);
    }

    if (bProcessingJobInput) {
      curJobInput.setProperty(sCurKey, sPart);
    }

    if (bProcessingPrinterSetting) {
      curPrinterSetting.setProperty(sCurKey, sPart);
    }

    if (bProcessingTimeZone) {
      // A blank time zone name falls back to the tag's own time zone, so the "timeZone" attribute
      // is always set while the element is open.
      if (sPart != null && sPart.trim().length() > 0) {
        AcTimeZone acTimeZone =
          TimeZoneManager.instance().getTimeZone(sPart);
        StaticFuncs.setAttribute(pageContext, "timeZone", acTimeZone);
      } else {
        StaticFuncs.setAttribute(pageContext, "timeZone", getTimeZone());
      }
    }

    if (bProcessingEvent) {
      if (bProcessingEventJobStatus) {
        waitForEvent.setJobStatus(sPart);
      } else {
        waitForEvent.setProperty(sCurKey, sPart);
      }
    }

    if (bProcessingSchedules && bProcessingSchedule) {
      // Text inside DatesExcluded goes to setExcludedDates. All other text in a schedule detail is
      // stored under the current element name.
      if (bExcludedDates) {
        curScheduleDetail.setExcludedDates(sPart);
      } else {
        curScheduleDetail.setProperty(sCurKey, sPart);
      }
    }

    if (bProcessingACLs && bProcessingPrivilege) {
      curPrivilege.setProperty(sCurKey, sPart);
    }

    if (bProcessingParameters && bProcessingParameter) {
      curParameter.setProperty(sCurKey, sPart);
    }

    if (bProcessingNotifiedUsers && bProcessingNotifiedUser)
      curNotifiedUser.setProperty("Name", sPart);

    if (bProcessingNotifiedGroups && bProcessingNotifiedGroup)
      curNotifiedGroup.setProperty("Name", sPart);

    if (bProcessingNotifiedChannels && bProcessingNotifiedChannel)
      curNotifiedChannel.setProperty("Name", sPart);

    // Any element named Status anywhere in the response sets the status. The last one read wins.
    if(sCurKey.equalsIgnoreCase("Status"))
    {
      StaticFuncs.setAttribute(pageContext, "jobStatus", sPart);
      sJobStatus = new String(sPart);
    }

    if(sCurKey.equalsIgnoreCase("OutputFileAccessType"))
    {
      StaticFuncs.setAttribute( pageContext, "outputFileAccessType", sPart );
      sOutputFileAccessType = sPart;
    }

    // Definitions are recorded only inside Query, ParameterDefinitionList and ParameterDefinition
    // together.
    if( bProcessingQuery && bProcessingParameterDefinitionList &&
        bProcessingParameterDefinition ) {
      curParameterDefinition.setProperty(sCurKey, sPart);
    }

    if( bProcessingQuery && bProcessingReportParameterList &&
        bProcessingParameter ) {
      curParameter.setProperty( sCurKey, sPart );
    }
  }

  /**
   * This method returns the array of report parameters in
   * this structure, in list order.
   *
   * @return The array of report parameter objects
   */
  public final Parameter[] getParameterObjects() {
    ListIterator listIterator = llParameters.listIterator(0 );
    Parameter[] parameters = new Parameter[ llParameters.size() ];

    int count = 0;
    while( listIterator.hasNext() )
      parameters[ count++ ] = (Parameter)listIterator.next();

    return parameters;
  }

  /**
   * Obtain an array of parameter groups.
   * Note that these groups are based on parameters.
   *
   * @return The array of parameter groups (may be empty!)
   */
  public final String[] getParameterGroups() {
    Vector vGroup = new Vector( llParameters.size() );

    ListIterator listIterator = llParameters.listIterator(0 );
    while( listIterator.hasNext() ) {
      String sGroup = ((Parameter)listIterator.next()).getGroup();
      
      // Each group name appears once. The empty group name is moved to the front, so with groups
      // "", "A", "" and "B" the result is {"", "A", "B"}.
      if( !vGroup.contains( sGroup ) ) {        
        if( sGroup.equals("") )
          vGroup.insertElementAt( sGroup, 0 );
        else
          vGroup.addElement( sGroup );
      }
    }

  String[] sArray = new String[ vGroup.size() ];
  for( int i = 0; i < sArray.length; i++ )
    sArray[i] = (String)vGroup.elementAt(i);

  return sArray;
  }

 /**
  * This method can be used to insert break lines
  * in place of new line characters.
  * <p>
  * Replace the newline characters with HTML linebreak characters
  *
  * @return The string formatted in html
  */
  public final String getStatusAsHtml() {
    // The status is HTML-escaped, then every newline gets "<br>" placed before it, so "a\nb"
    // becomes "a<br>\nb".
    return StaticFuncs.searchAndReplace(StaticFuncs.htmlEncode(sJobStatus), "\n", "<br>\n", false);
  }

 /**
  * Gets the status message of the job.
  *
  * @return The literal status message
  */  
  public final String getStatusMessage() {
    // This is empty until a Status element is read. doStartTag resets it to "".
    return sJobStatus;
  }
  
  /**
   * Gets the report parameters contained in this tag,
   * ordered in a data structure that organizes the
   * groups.
   * 
   * @return A Hash of the parameters
   */
  public Hashtable getGroupedParameters() {    
    // Parameters whose group is null or blank are left out here and returned by
    // getUngroupedParameters instead. The two methods split llParameters between them. Each group
    // keeps its members in list order.
    Hashtable hashtable = new Hashtable( llParameters.size() );

    ListIterator iter = llParameters.listIterator(0);
    while ( iter.hasNext() ) {
      Parameter p = (Parameter) iter.next();
      String sGroup = p.getGroup();
      
      if( sGroup == null || sGroup.trim().length() == 0 )
        continue;
      
      if( hashtable.containsKey( sGroup ) ) {
        ( (Vector)hashtable.get(sGroup) ).addElement( p );
      }
      else {
        Vector v = new Vector();
        v.addElement( p );
        hashtable.put( sGroup, v );
      }
    }
    
    return hashtable;
  }
  
  /**
   * Gets the ungrouped parameters received from this tag.
   * 
   * @return The ungrouped parameters, if any.
   */
  public Vector getUngroupedParameters() {
    Vector vector = new Vector();

    ListIterator iter = llParameters.listIterator(0);
    while ( iter.hasNext() ) {
      Parameter p = (Parameter) iter.next();
      String sGroup = p.getGroup();
      
      if( sGroup == null || sGroup.trim().length() == 0 )
        vector.addElement( p );
    }

    return vector;
  }

 /**
  * This method returns the job attributes.
  *
  * @return The Job object
  */
  public final Job getJobAttributes() {
    return curJob;
  }

 /**
  * This method returns the schedules of the job.
  *
  * @return The list of ScheduleDetail objects
  */
  public final LinkedList getJobSchedules() {
    return llSchedules;
  }

 /**
  * This method returns the job input detail.
  *
  * @return The JobInput object
  */
  public final JobInput getJobInputDetail() {
    return curJobInput;
  }

 /**
  * This method returns the event the job waits for.
  *
  * @return The Event object
  */
  public final Event getWaitForEvent() {
    return waitForEvent;
  }

 /**
  * This method will return the default output file ACLs.
  *
  * @return The list of Privilege objects
  */
  public final LinkedList getDefaultOutputFileACLs() {
    return llACLs;
  }

 /**
  * This method will return a linked list to the notified 
  * channels.
  *
  * @return The list of channel objects that this job notifies on
  */
  public final LinkedList getNotifiedChannels() {
    return llNotifiedChannels;
  }

 /**
  * This method will return a linked list containing the users
  * that this job notifies on.
  *
  * @return The list of User objects
  */
  public final LinkedList getNotifiedUsers() {
    return llNotifiedUsers;
  }

 /**
  * This method will return the groups that this job notifies on.
  *
  * @return The list of Group objects
  */
  public final LinkedList getNotifiedGroups() {
    return llNotifiedGroups;
  }


 /**
  * This method will return PrinterSetting object containing
  * printer settings
  *
  * @return The PrinterSetting instance for this job
  */
  public final PrinterSetting getJobPrinterSettings() {
    return curPrinterSetting;
  }

  public final LinkedList getParameters() {
    return llParameters;
  }

  public final String getOutputFileAccessType() {
    return sOutputFileAccessType;
  }

  public final LinkedList getQueryParameterDefinitions() {
    return llQueryParameterDefinitions;
  }

  public final LinkedList getQueryParameters() {
    return llQueryParameters;
  }

  /**
   * Names are matched case-insensitively, and only the first match gets the new value. When no
   * parameter matches, the passed object itself is appended. For example, updating "Region" in a
   * list holding "REGION" changes REGION's value, while updating "Year" adds a new entry.
   */
  final static void updateParameterValue(Parameter updatedValue,
                                         LinkedList parameters) {
    ListIterator iter;
    Parameter parameter;
    boolean updated = false;
    String sUpdatedName = updatedValue.getName().toLowerCase();

    iter = parameters.listIterator();
    while (iter.hasNext()) {
      parameter = (Parameter) iter.next();
      if (parameter.getName().toLowerCase().equals(sUpdatedName)) {
        parameter.setProperty("value", updatedValue.getValue());
        updated = true;
        break;
      }
    }
    if( updated == false ) {
      parameters.add(updatedValue);
    }
  }

  /**
   * Every field is reset so a pooled instance starts clean. The lists are replaced with new
   * instances rather than cleared, so lists already handed to the page remain intact.
   */
  public void release() {
    super.release();
    sJobID = null;
    saColumns = null;
    curJob = null;
    bProcessingJob = false;
    curJobInput = null;
    bProcessingJobInput = false;
    curPrinterSetting = null;
    bProcessingPrinterSetting = false;
    llSchedules = new LinkedList();
    bProcessingSchedules = false;
    bProcessingEvent = false;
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
    sOutputFileAccessType = null;
    bProcessingAccessType = false;
    bProcessingQuery = false;
    llQueryParameters = new LinkedList();
    bProcessingReportParameterList = false;
    curParameterDefinition = null;
    llQueryParameterDefinitions = new LinkedList();
    bProcessingParameterDefinitionList = false;
    bProcessingParameterDefinition = false;
    sCurKey = null;
  }
}
