/*
 * Supplies the job-screen text as one table of key/value rows, built inside init and handed to
 * setResourceTable from ResourceBundleBase. Each row is a two-element Object array: a String key
 * first, then the value. Most values are plain Strings: labels, button captions, titles, error and
 * confirmation messages, and tab-aligned detail prefixes. Many Strings hold numbered placeholders
 * such as {0} and {1}, and several confirmation messages use a # marker instead, so callers must
 * fill these before display. Two rows break the String pattern. SCHEDULE_SUFFIX_TIMEZONE holds a
 * Boolean, and SELECT_OPTIONS_RECURRING holds a String array of eleven choices.
 */
package com.obvivio.reportcast.resources;

/**
 * Holds no state of its own; all entries exist only in the array built by init. A new key needs a
 * row of the form { "KEY", value } inside that array. Rows run roughly in key order but not
 * strictly, since the event and job-selector rows sit apart from their prefix groups, so a search
 * by eye can miss a key. Several keys share the same text, for example LBL_JOB_NAME and
 * LBL_JOB_NAME_COLON. The DETAIL_ values end in runs of tab characters, and some rows are only
 * tabs, so plain-text detail output lines up in columns.
 */
public class Jobs extends ResourceBundleBase
{
  /**
   * Allocates a fresh Object[][] on every call and passes it on; it does nothing else and returns
   * nothing. Callers that read values must match the stored type. A cast to String on the
   * SCHEDULE_SUFFIX_TIMEZONE value fails with ClassCastException because that value is a Boolean.
   * The same happens with SELECT_OPTIONS_RECURRING, whose value is a String[]. The escape
   * sequences are Java source escapes. In ERR_INVALID_FOLDER_PATH, "\\n" yields a backslash
   * followed by n, not a newline. In the same string, "\\\\" yields two backslashes and "\\\""
   * yields a backslash and a quote. By contrast, "\n" in ERR_DATE_FORMAT is a real newline.
   */
  protected void init()
  {
    // The single argument is the whole table; each inner array has exactly two elements, key then
    // value. Placeholder counts differ by key and must match what callers pass.
    // SCHEDULE_MONTHLY_OCCUR_MULTIPLE_INTERVAL_ENDING uses {0} through {7}, eight values, while
    // SCHEDULE_ONCE uses only {0} and {1}. RDBTN_HIGH, RDBTN_MEDIUM and RDBTN_LOW embed fixed
    // numbers, whereas LBL_HIGH, LBL_MED and LBL_LOW take theirs through {0}. The date and time
    // pattern rows, such as SCHEDULE_DETAILS_DATEFORMAT ("yyyy-MM-dd"), are format patterns rather
    // than display text.
    setResourceTable
      (
       new Object[][]
{
{ 
  "ABBR_DELETE"                                         ,  "D"
},
{ 
  "ABBR_EXECUTE"                                        ,  "E"
},
{ 
  "ABBR_GRANT"                                          ,  "G"
},
{ 
  "ABBR_READ"                                           ,  "R"
},
{ 
  "ABBR_SECUREREAD"                                     ,  "S"
},
{ 
  "ABBR_VISIBLE"                                        ,  "V"
},
{ 
  "ABBR_WRITE"                                          ,  "W"
},
{ 
  "ADD_CHANNELS"                                        ,  "Add these channels:"
},
{ 
  "ADD_PRIVILEGES"                                      ,  "Add these privileges:"
},
{ 
  "ARCHIVE_DATE_FORMAT_ERROR"                           ,  "The date for archive policy in the \"Output tab\" should be of pattern \"{0}\". Example \"{1}\""
},
{ 
  "ARCHIVE_TIME_FORMAT_ERROR"                           ,  "The time for archive policy in the \"Output tab\" should be of pattern \"{0}\". Example \"{1}\""
},
{ 
  "AUTO_GRANT_PRIVILEGES"                               ,  "Automatically grant privileges on the output document to all users and roles that have read access to any of the selected channels?"
},
{ 
  "AVAILABLE_CHANNELS"                                  ,  "AVAILABLE CHANNELS"
},
{ 
  "AVAILABLE_FIRST500"                                  ,  "Available (filtered, first 500 only):"
},
{ 
  "BTN_ADD"                                             ,  ">"
},
{ 
  "BTN_ADD_USERROLE"                                    ,  ">"
},
{ 
  "BTN_APPLY"                                           ,  "Apply"
},
{ 
  "BTN_APPLY_FILTER"                                    ,  "Apply Filter"
},
{ 
  "BTN_BROWSE"                                          ,  "Browse..."
},
{ 
  "BTN_CANCEL"                                          ,  "Cancel"
},
{ 
  "BTN_CLEAR"                                           ,  "Clear"
},
{ 
  "BTN_CLEAR_FILTER"                                    ,  "Clear Filter"
},
{ 
  "BTN_CLOSE"                                           ,  "Close"
},
{ 
  "BTN_EDIT_SCHEDULE"                                   ,  "Edit Schedule..."
},
{ 
  "BTN_OK"                                              ,  "OK"
},
{ 
  "BTN_PRINT"                                           ,  "Print"
},
{ 
  "BTN_REMOVE"                                          ,  "<"
},
{ 
  "BTN_REMOVE_USERROLE"                                 ,  "<"
},
{ 
  "BTN_SEARCH"                                          ,  "Search"
},
{ 
  "BTN_VIEW_POLICY"                                     ,  "View Policy..."
},
{ 
  "CB_ARCHIVE_BEFORE_DELETION"                          ,  "Archive the document before deletion"
},
{ 
  "CB_EMBED_EXECUTABLE"                                 ,  "Embed the executable into the document"
},
{ 
  "CB_EMBED_EXEC_WHERE_POSSIBLE"                        ,  "Embed the executables into the documents (where possible):"
},
{ 
  "CB_KEEP_SUCCEEDED_ROI"                               ,  "Keep ROI if Succeeded"
},
{ 
  "CB_KEEP_FAILED_ROI"                                  ,  "Keep ROI if Falied"
},
{ 
  "CB_PRINT_RESULT"                                     ,  "Print the output document on the server:"
},
{ 
  "CB_WAIT_FOR_OUTPUT"                                  ,  "Wait for output"
},
{ 
  "CHANNELS"                                            ,  "CHANNELS"
},
{ 
  "CHANNELS_COMPLETED_LIST"                             ,  "CHANNELS COMPLETED LIST"
},
{ 
  "CHANNELS_COMPLETED_RESULTLIST"                       ,  "CHANNELS COMPLETED RESULTLIST"
},
{ 
  "CUSTOM_JSP_TAG"                                      ,  "Custom JSP Tag"
},
{ 
  "DELETE_JOB"                                          ,  "deleteJob"
},
{ 
  "DELETE_JOB_NOTICES"                                  ,  "deleteJobNotices"
},
{ 
  "DETAIL_ARCH_POLICY"                                  ,  "Archive policy:\t"
},
{ 
  "DETAIL_ARCH_POLICY_ALIGNMENT"                        ,  "\t\t"
},
{ 
  "DETAIL_CHANNELS"                                     ,  "Channels"
},
{ 
  "DETAIL_COLLATE"                                      ,  "Collate:\t\t"
},
{ 
  "DETAIL_COPIES"                                       ,  "Copies:\t\t"
},
{ 
  "DETAIL_CREATED"                                      ,  "Created:\t\t"
},
{ 
  "DETAIL_DESCP"                                        ,  "Description:\t"
},
{ 
  "DETAIL_DUPLEX"                                       ,  "Duplex:\t\t"
},
{ 
  "DETAIL_EXECUTABLEFILE_TYPE"                          ,  "File Type:\t"
},
{ 
  "DETAIL_EXECUTABLENAME"                               ,  "Name:\t\t"
},
{ 
  "DETAIL_EXECUTABLE_FOLDER"                            ,  "Folder:\t\t"
},
{ 
  "DETAIL_EXECUTABLE_VER_HASH"                          ,  "Version #:\t"
},
{ 
  "DETAIL_EXECUTABLE_VER_NAME"                          ,  "Version name:\t"
},
{ 
  "DETAIL_GROUP"                                        ,  "Group:\t\t"
},
{ 
  "DETAIL_JOBNAME"                                      ,  "Name:\t\t"
},
{ 
  "DETAIL_JOBPRIORITY"                                  ,  "Priority:\t\t"
},
{ 
  "DETAIL_JOBTYPE"                                      ,  "Type:\t\t"
},
{ 
  "DETAIL_LOC"                                          ,  "Location:\t\t"
},
{ 
  "DETAIL_MANF"                                         ,  "Manufacturer:\t"
},
{ 
  "DETAIL_MODE"                                         ,  "Mode:\t\t"
},
{ 
  "DETAIL_MODEL"                                        ,  "Model:\t\t"
},
{ 
  "DETAIL_NEXT_RUN"                                     ,  "Next Run:\t\t"
},
{ 
  "DETAIL_NOT_ATTACH_DOC"                               ,  "\t\tAttach document"
},
{ 
  "DETAIL_NOT_CHANNELS"                                 ,  "Notify channels:\t"
},
{ 
  "DETAIL_NOT_CHANNELS_TABS"                            ,  "Notify channels:\t"
},
{ 
  "DETAIL_NOT_CREATE_NOTICE"                            ,  "\t\tCreate completion notices in users notifications"
},
{ 
  "DETAIL_NOT_EMAIL_FORMAT"                             ,  "Email format:\t"
},
{ 
  "DETAIL_NOT_FAILS"                                    ,  "If job fails:\t"
},
{ 
  "DETAIL_NOT_NO_ATTACH_DOC"                            ,  "\t\tDo not attach document"
},
{ 
  "DETAIL_NOT_NO_CREATE_NOTICE"                         ,  "\t\tDo not create completion notices in users notifications"
},
{ 
  "DETAIL_NOT_NO_OVERRIDE"                              ,  "Do not override recipient preferences"
},
{ 
  "DETAIL_NOT_NO_SEND_EMAIL"                            ,  "Do not send e-mail notification"
},
{ 
  "DETAIL_NOT_OVERRIDE"                                 ,  "Override recipient preferences"
},
{ 
  "DETAIL_NOT_PREFS"                                    ,  "Preferences:\t"
},
{ 
  "DETAIL_NOT_SEND_EMAIL"                               ,  "Send e-mail notification"
},
{ 
  "DETAIL_NOT_SUCCEEDS"                                 ,  "If job succeeds:\t"
},
{ 
  "DETAIL_NOT_USER"                                     ,  "User:\t\t"
},
{ 
  "DETAIL_OP_DOC"                                       ,  "Output Document"
},
{ 
  "DETAIL_OP_DOC_FILE_TYPE"                             ,  "File Type:\t"
},
{ 
  "DETAIL_OP_DOC_FOLDER"                                ,  "Folder:\t\t"
},
{ 
  "DETAIL_OP_DOC_HEADLINE"                              ,  "Headline:\t\t"
},
{ 
  "DETAIL_OP_DOC_NAME"                                  ,  "Name:\t\t"
},
{ 
  "DETAIL_OP_DOC_VER_NAME"                              ,  "Version name:\t"
},
{ 
  "DETAIL_OWNER"                                        ,  "Owner:\t\t"
},
{ 
  "DETAIL_PAGES"                                        ,  "Pages:\t\t"
},
{ 
  "DETAIL_PAGESIZE"                                     ,  "Page size:\t"
},
{ 
  "DETAIL_PAPERTRAY"                                    ,  "Paper tray:\t"
},
{ 
  "DETAIL_PRINTER"                                      ,  "Printer:\t\t"
},
{ 
  "DETAIL_PRINT_ON_SERVER"                              ,  "Print on server:\t"
},
{ 
  "DETAIL_PRINT_TO_FILE"                                ,  "Print to file:\t"
},
{ 
  "DETAIL_PRIV_USER"                                    ,  "User:\t\t"
},
{ 
  "DETAIL_RESOLUTION"                                   ,  "Resolution:\t"
},
{ 
  "DETAIL_RESOURCEGROUP"                                ,  "Resource Group:\t"
},
{ 
  "DETAIL_ROLE"                                         ,  "Role:\t\t"
},
{ 
  "DETAIL_RUN_JOB"                                      ,  "Run job:\t\t"
},
{ 
  "DETAIL_EVENT_NAME"                                   ,  "Event name:\t"
},
{ 
  "DETAIL_EVENT_TYPE"                                   ,  "Event type:\t"
},
{ 
  "DETAIL_EVENT_PARAM"                                  ,  "Event parameter:\t"
},
{ 
  "DETAIL_EVENT_STATUS"                                 ,  "Event status:\t"
},
{ 
  "DETAIL_SCALE"                                        ,  "Scale:\t\t"
},
{ 
  "DETAIL_SCHEDULES_ALIGNMENT"                          ,  "\t\t"
},
{ 
  "DETAIL_SCHEDULE_JOB_NAME"                            ,  "Job name:\t\t"
},
{ 
  "DETAIL_SCHEDULE_PRIORITY"                            ,  "Priority:\t\t"
},
{ 
  "DETAIL_SCHEDULE_RETRY"                               ,  "Retry failed jobs:\t\t"
},
{ 
  "DETAIL_SHARED"                                       ,  "Shared:\t\t"
},
{ 
  "DETAIL_VERSIONING"                                   ,  "Versioning:\t"
},
{ 
  "DETAIL_VERSIONING_ALIGNMENT"                         ,  "\t\t"
},
{ 
  "DOCUMENT_FORMAT_EXCEL_DATA"                          ,  "Excel Data"
},
{ 
  "DOCUMENT_FORMAT_EXCEL_DISPLAY"                       ,  "Excel Display"
},
{ 
  "DOCUMENT_FORMAT_PDF"                                 ,  "PDF"
},
{ 
  "DOCUMENT_FORMAT_PPT_FULLY_EDITABLE"                  ,  "PowerPoint"
},
{ 
  "DOCUMENT_FORMAT_RTF"                                 ,  "RTF"
},
{ 
  "DOCUMENT_FORMAT_FULLY_EDITABLE_RTF"                  ,  "Fully Editable RTF"
},
{ 
  "ERROR_DATE_FORMAT"                                   ,  "Submitted date format is incorrect\n"
},
{ 
  "ERROR_DATE_TIME_FORMAT"                              ,  "Submitted date-time format is incorrect\n"
},
{ 
  "ERROR_MESSAGE"                                       ,  "The following values are incorrect in search criteria : \n\n"
},
{ 
  "ERROR_PRIORITY"                                      ,  "Priority should be a valid expression\n"
},
{ 
  "ERROR_TIME_FORMAT"                                   ,  "Submitted time format is incorrect\n"
},
{ 
  "ERROR_VERSION_NO"                                    ,  "Version number must be an integer greater than 0."
},
{ 
  "ERR_BLANK_EXEC_VER_NO"                               ,  "Error: The Executable version number cannot be blank"
},
{ 
  "ERR_CANNOT_DEL_ALL_JOBS"                             ,  "You cannot delete all jobs!"
},
{ 
  "ERR_CANNOT_DEL_ALL_NOTICES"                          ,  "You cannot delete all notices!"
},
{ 
  "ERR_CANNOT_DEL_ALL_SCHEDULES"                        ,  "You cannot delete all schedules!"
},
{ 
  "ERR_DAYS_HRS_VALID"                                  ,  "The \"days\" or \"hours\" fields in the \"Output\" tab should be valid numbers"
},
{ 
  "ERR_DEPENDENCY_NOTEXEC"                              ,  "The dependent file set is non executable."
},
{ 
  "ERR_DOCUMENTNAME_EMPTY"                              ,  "The Document Name should not be empty. Please modify the Document Name in Output Tab"
},
{ 
  "ERR_EXECUTABLE_VER_NO"                               ,  "Error: The Executable version number should be a valid unsigned positive integer"
},
{ 
  "ERR_FOLDER_NAME_BLANK"                               ,  "Error: The Folder name specified in the Output tab cannot be blank!"
},
{ 
  "ERR_INVALID_FOLDER_PATH"                             ,  "The Folder name specified in the Output tab is incorrect. It cannot contain the following special characters:\\n? \\\\ / ; * < > \\\""
},
{ 
  "ERR_INVALID_FOLDER_START"                            ,  "The Folder name specified in the Output tab must start with a / or a ~"
},
{ 
  "ERR_INVALID_NUM_OF_COPIES"                           ,  "Error : The number of copies for printer \"{0}\" should be an unsigned positive integer"
},
{ 
  "ERR_INVALID_SCALE"                                   ,  "Error : The scale for printer \"{0}\" should be an unsigned positive integer !"
},
{ 
  "ERR_JOBNAME_NULL"                                    ,  "The Job name should not be empty"
},
{ 
  "ERR_JOB_PRIORITY_NOT_VALID_EXPRESSION"               ,  "The value entered for job priority: field has to be a valid integral expression. \n The allowed expressions are :- \n 1.An unsigned integer value \n 2. A range min-max \n 3. > integer value \n 4. >= integer value \n 5. < integer value \n 6. <= integer value \n 7. = integer value\nThe integers should be in the range 1-1000"
},
{ 
  "ERR_KEEP_VERSIONS_RANGE"                             ,  "The number of versions to keep in the \"Output\" tab should be in the range {0} to {1}"
},
{ 
  "ERR_MORE_DEPENDENCY"                                 ,  "More than one executable dependency set. Can not create a Job"
},
{ 
  "ERR_MSG_DATETIME"                                    ,  "The Date/time value should be in this format: '{0}'"
},
{ 
  "ERR_MSG_FINISHED"                                    ,  "The Job Finished value should be of format '{0}'. Example '{1}'"
},
{ 
  "ERR_MSG_MISSING_REQUIRED_PARA"                       ,  "Required parameter missing. {0} must be specified."
},
{ 
  "ERR_MSG_NEXT_RUN"                                    ,  "The Next Run value should be of format '{0}'. Example '{1}'"
},
{ 
  "ERR_MSG_PRIORITY"                                    ,  "The following are incorrect in Search Criteria. \n Priority\n"
},
{ 
  "ERR_MSG_STARTED"                                     ,  "The Job Started value should be of format '{0}'. Example '{1}'"
},
{ 
  "ERR_MSG_SUBMIT"                                      ,  "The Job Submitted value should be of format '{0}'. Example '{1}'"
},
{ 
  "ERR_NO_DEPENDENCY"                                   ,  "No dependency set. Can not create a Job"
},
{ 
  "ERR_NO_FOLDER_SELECTED"                              ,  "You have not selected a folder. Please select a folder or click on 'Cancel' if you do not want to choose a folder now."
},
{ 
  "ERR_NO_HELP_AVAILABLE"                               ,  "Help topic for this page is not yet available since the page has not yet loaded"
},
{ 
  "ERR_NO_OF_COPIES"                                    ,  "Error: Enter a valid number for number of copies"
},
{ 
  "ERR_NO_PRINTERS_ON_SERVER"                           ,  "Error : There are no printers on the server!"
},
{ 
  "ERR_PRIORITY_RANGE"                                  ,  "The Priority should be in the range {0} to {1}"
},
{ 
  "ERR_LAGTIME_RANGE"                                   ,  "The 'Lag time' for the job event should be in the range {0} to {1}"
},
{ 
  "ERR_JOBEVENT_STATUS"                                 ,  "Please select the job status for the job event."
},
{ 
  "ERR_JOBEVENT_JOBNAME"                                ,  "Please select a schedule job for the job event."
},
{ 
  "ERR_FILEEVENT_FILENAME"                              ,  "Please specify the file name for the file event."
},
{ 
  "ERR_RETRY_HRS_RANGE"                                 ,  "The value of \"retry hours\" must be a number in the range {0} - {1}, or blank. Blank will be treated as 0."
},
{ 
  "ERR_RETRY_MIN_RANGE"                                 ,  "The value of \"retry minutes\" must be a number in the range {0} - {1}, or blank. Blank will be treated as 0."
},
{ 
  "ERR_RETRY_RANGE"                                     ,  "The value of \"retry\" must be a number in the range {0} - {1}"
},
{ 
  "ERR_ST_DATE_FORMAT"                                  ,  "The start date should be of format \"{0}\". Example \"{1}\""
},
{ 
  "ERR_ST_TIME_FORMAT"                                  ,  "The start time should be of format \"{0}\". Example \"{1}\""
},
{ 
  "FAULT_CLIENT_CANCEL_JOB"                             ,  "cancelJob"
},
{ 
  "FAULT_CLIENT_CRT_JOB"                                ,  "createJob"
},
{ 
  "FAULT_CLIENT_DEL_JOB"                                ,  "deleteJobNotices"
},
{ 
  "FAULT_CLIENT_FF_DETAIL"                              ,  "getFileFolderDetail"
},
{ 
  "FAULT_CLIENT_GETJOBDETAIL"                           ,  "getJobDetail"
},
{ 
  "FAULT_CLIENT_JOB_DTL"                                ,  "getJobDetail"
},
{ 
  "FAULT_CLIENT_PRT_SERV"                               ,  "printDocument"
},
{ 
  "FAULT_CLIENT_SEL_FF"                                 ,  "selectFilesFolders"
},
{ 
  "FAULT_CLIENT_SEL_FILETYPES"                          ,  "selectFileTypes"
},
{ 
  "FAULT_CLIENT_SEL_GRP"                                ,  "selectGroups"
},
{ 
  "FAULT_CLIENT_SEL_PTR"                                ,  "selectPrinters"
},
{ 
  "FAULT_CLIENT_SEL_ROLS"                               ,  "selectRoles"
},
{ 
  "FAULT_CLIENT_SEL_USR"                                ,  "selectUsers"
},
{ 
  "FAULT_CLIENT_SEL_USR_PTR"                            ,  "selectUserPrinterSettings"
},
{ 
  "FAULT_CLIENT_UPDATEJOB"                              ,  "updateScheduledJob"
},
{ 
  "FAULT_CUSTOM_TAG"                                    ,  "Custom JSP Tag"
},
{ 
  "FAULT_ITEM_CH"                                       ,  "CHANNELS"
},
{ 
  "FAULT_ITEM_FF"                                       ,  "FILESFOLDERS"
},
{ 
  "FAULT_ITEM_FILETYPES"                                ,  "FILETYPES"
},
{ 
  "FAULT_ITEM_GRP"                                      ,  "GROUPS"
},
{ 
  "FAULT_ITEM_JOBS"                                     ,  "JOBS"
},
{ 
  "FAULT_ITEM_ROLS"                                     ,  "ROLES"
},
{ 
  "FAULT_ITEM_USER"                                     ,  "USERS"
},
{ 
  "FAULT_OPR_CANCEL_JOB"                                ,  "CANCEL JOB"
},
{ 
  "FAULT_OPR_CJOBS_DETAILS"                             ,  "JOBS COMPLETED DETAILS"
},
{ 
  "FAULT_OPR_DEL_CJOBS"                                 ,  "JOBS COMPLETED DELETE NOTICE"
},
{ 
  "FAULT_OPR_DEL_SCHJOB"                                ,  "SCHEDULEDJOBS DELETE_SCHEDULE"
},
{ 
  "FAULT_OPR_JOBS_BROWS"                                ,  "NEWJOBS FOLDERBROWSERLIST"
},
{ 
  "FAULT_OPR_JOBS_CH"                                   ,  "CHANNELS OF JOBS"
},
{ 
  "FAULT_OPR_JOBS_NOTFY"                                ,  "NOTIFICATION OF JOBS"
},
{ 
  "FAULT_OPR_JOBS_PRVLG"                                ,  "PRIVILEGES OF JOBS"
},
{ 
  "FAULT_OPR_JOBS_SCH"                                  ,  "NEWJOBS SCHEDULE"
},
{ 
  "FAULT_OPR_JOB_AVILUSR"                               ,  "FILESFOLDERS AVAILABLE USERS ROLE"
},
{ 
  "FAULT_OPR_JOB_DTL"                                   ,  "FETCH JOB DETAILS"
},
{ 
  "FAULT_OPR_JOB_DTL_COMTD"                             ,  "JOBS COMPLETED DETAILS"
},
{ 
  "FAULT_OPR_JOB_PROP"                                  ,  "JOB PROPERTIES"
},
{ 
  "FAULT_OPR_JOB_RUN_LST"                               ,  "JOBS RUNNING LIST"
},
{ 
  "FAULT_OPR_JOB_SEL_FILETYPES"                         ,  "SELECT FILE TYPES"
},
{ 
  "FAULT_OPR_LST_JOBSCH"                                ,  "JOBS SCHEDULED LIST"
},
{ 
  "FAULT_OPR_MAVLCH_SCHJOB"                             ,  "JOBS SCHEDULED MAVAILABLE CHANNEL"
},
{ 
  "FAULT_OPR_MPROPERTIES"                               ,  "MULTIPLE PROPERTIES"
},
{ 
  "FAULT_OPR_MUPDATE"                                   ,  "MULTIPLE UPDATE"
},
{ 
  "FAULT_OPR_PRT_AVIL_CH"                               ,  "AVAILABLE CHANNELS"
},
{ 
  "FAULT_OPR_PRT_NEWJOB"                                ,  "NEWJOBS CREATE"
},
{ 
  "FAULT_OPR_PRT_SEL_GRP"                               ,  "SELECT GROUPS"
},
{ 
  "FAULT_OPR_PRT_SEL_ROLS"                              ,  "SELECT ROLES"
},
{ 
  "FAULT_OPR_PRT_SEL_USR"                               ,  "SELECT USERS"
},
{ 
  "FAULT_OPR_PRT_SERV"                                  ,  "FILE PRINT ON SERVER"
},
{ 
  "FAULT_OPR_RESOURCEGROUPS"                            ,  "GET RESOURCE GROUP LIST"
},
{ 
  "FAULT_OPR_RTY_JOB"                                   ,  "RETRY JOB"
},
{ 
  "FAULT_OPR_UPDATEJOB"                                 ,  "UPDATE JOB"
},
{ 
  "FILTER"                                              ,  "Filter:"
},
{ 
  "GET_JOB_DETAIL"                                      ,  "getJobDetail"
},
{ 
  "GROUPS"                                              ,  "Groups"
},
{ 
  "HEADING1_OUTPUT"                                     ,  "If the output document already exists:"
},
{ 
  "HEADING2_OUTPUT"                                     ,  "Auto archive policy for the document name:"
},
{ 
  "JOBS"                                                ,  "JOBS"
},
{ 
  "JOBS_COMPLETED_DELETE"                               ,  "JOBS COMPLETED DELETE"
},
{ 
  "JOBS_COMPLETED_DELETE_NOTICE"                        ,  "JOBS COMPLETED DELETE NOTICE"
},
{ 
  "JOBS_COMPLETED_DETAILS"                              ,  "JOBS COMPLETED DETAILS"
},
{ 
  "JOBS_COMPLETED_LIST"                                 ,  "JOBS COMPLETED LIST"
},
{ 
  "JOBS_COMPLETED_RESULTLIST"                           ,  "JOBS COMPLETED RESULTLIST"
},
{ 
  "JOBS_PENDING_DETAILS"                                ,  "JOBS PENDING DETAILS"
},
{ 
  "JOBS_PENDING_LIST"                                   ,  "JOBS PENDING LIST"
},
{ 
  "JOBS_PENDING_RESULTLIST"                             ,  "JOBS PENDING RESULTLIST"
},
{ 
  "JOBS_WAITING_DETAILS"                                ,  "JOBS WAITING DETAILS"
},
{ 
  "JOBS_WAITING_LIST"                                   ,  "JOBS WAITING LIST"
},
{ 
  "JOBS_WAITING_RESULTLIST"                             ,  "JOBS WAITING RESULTLIST"
},
{ 
  "JOBS_RUNNING_RESULTLIST"                             ,  "JOBS RUNNING RESULTLIST"
},
{ 
  "JOBS_SCHEDULED_DETAILS"                              ,  "JOBS SCHEDULED DETAILS"
},
{ 
  "JOBS_SCHEDULED_RESULTLIST"                           ,  "JOBS SCHEDULED RESULTLIST"
},
{ 
  "LBL_ACTUATE_DOC"                                     ,  "Actuate Document"
},
{ 
  "LBL_ACT_FOR_SEL_SCH"                                 ,  "Act upon selected schedules"
},
{ 
  "LBL_ACT_JOB_DET"                                     ,  "ACTUATE JOB DETAILS  "
},
{ 
  "LBL_ACT_SEL_JOBS"                                    ,  "Act upon selected jobs"
},
{ 
  "LBL_ACT_SEL_NOTICES"                                 ,  "Act upon selected notices"
},
{ 
  "LBL_ACT_SEL_SCHEDULES"                               ,  "Act upon selected schedules"
},
{ 
  "LBL_ADD_THESE_GRS_USERS"                             ,  "Add these Groups and Users"
},
{ 
  "LBL_ADHOC"                                           ,  "(Adhoc, {0})"
},
{ 
  "LBL_ADVANCED"                                        ,  "Advanced:"
},
{ 
  "LBL_ALIAS"                                           ,  "Alias:"
},
{ 
  "LBL_ALL"                                             ,  "All"
},
{ 
  "LBL_ALL_PAGES"                                       ,  "All pages"
},
{ 
  "LBL_ALL_STATUSES"                                    ,  "<All Statuses>"
},
{ 
  "LBL_ARCH_POLICY"                                     ,  "Archive policy:"
},
{ 
  "LBL_ASC"                                             ,  "Ascending"
},
{ 
  "LBL_ATTACH_DOCUMENT"                                 ,  "Attach document"
},
{ 
  "LBL_AUTO_ARCHIVE_POLICY"                             ,  "Auto archive policy for the output documents:"
},
{ 
  "LBL_AVAILABLE"                                       ,  "Available:"
},
{ 
  "LBL_AVAILABLE_CNT"                                   ,  "Available (first {0} only):"
},
{ 
  "LBL_AVAILABLE_COLUMNS"                               ,  "Available Columns:"
},
{ 
  "LBL_AVAILABLE_FILTERED"                              ,  "Available (filtered):"
},
{ 
  "LBL_AVAILABLE_FILTERED_CNT"                          ,  "Available (filtered, first {0} only):"
},
{ 
  "LBL_AVAILABLE_FISRT_500_ONLY"                        ,  "Available (first 500 only):"
},
{ 
  "LBL_B_W"                                             ,  "B&W"
},
{ 
  "LBL_CANCELLED"                                       ,  "Cancelled"
},
{ 
  "LBL_CHANNELS"                                        ,  "Channels"
},
{ 
  "LBL_CHANNELS_COLON"                                  ,  "Channels:"
},
{ 
  "LBL_CHANNEL_CONTENTS"                                ,  "Channel > Contents:"
},
{ 
  "LBL_CH_SEARCH_SORT"                                  ,  "Change Search"
},
{ 
  "LBL_CLONE"                                           ,  "Clone"
},
{ 
  "LBL_COLLATE"                                         ,  "Collate:"
},
{ 
  "LBL_COLON"                                           ,  ":"
},
{ 
  "LBL_COLON_INFORMATION"                               ,  "  Information"
},
{ 
  "LBL_COLOR"                                           ,  "Color"
},
{ 
  "LBL_COMPLETED"                                       ,  "Completed"
},
{ 
  "LBL_COMP_NOTICES"                                    ,  "Completion Notices"
},
{ 
  "LBL_COPIES"                                          ,  "Copies:"
},
{ 
  "LBL_CREATED"                                         ,  "Created:"
},
{ 
  "LBL_CREATE_COMPLETION_NOTICE"                        ,  "Create completion notices in user's notifications"
},
{ 
  "LBL_CREATE_NEW_VERSION"                              ,  "Create a new version"
},
{ 
  "LBL_CREATE_VERSION"                                  ,  "Create a new version"
},
{ 
  "LBL_CURRENT_PAGES"                                   ,  "Current pages:"
},
{ 
  "LBL_CURRENT_SIZE_KB"                                 ,  "Current size:"
},
{ 
  "LBL_DATE"                                            ,  "date"
},
{ 
  "LBL_DAYS"                                            ,  "days"
},
{ 
  "LBL_DEF"                                             ,  "Default"
},
{ 
  "LBL_DEFAULT_VALUE"                                   ,  "Deafault Value:"
},
{ 
  "LBL_DELETE"                                          ,  "Delete (D)"
},
{ 
  "LBL_DELETE1"                                         ,  "Delete"
},
{ 
  "LBL_DELETE_AFTER"                                    ,  "Delete after"
},
{ 
  "LBL_DEL_AFTER_DATE"                                  ,  "Delete after date"
},
{ 
  "LBL_DEL_WHEN_OLDER"                                  ,  "Delete when older than"
},
{ 
  "LBL_DESC"                                            ,  "Descending"
},
{ 
  "LBL_DESCP"                                           ,  "Description:"
},
{ 
  "LBL_DETAIL"                                          ,  "Details"
},
{ 
  "LBL_DETAILS_PARAMS"                                  ,  " > {0} : Details"
},
{ 
  "LBL_DOCUMENT_NAME"                                   ,  "Document name:"
},
{ 
  "LBL_DOCUMENT_FORMAT"                                 ,  "Document format:"
},
{ 
  "LBL_DONT_SAVE"                                       ,  "Don't save"
},
{ 
  "LBL_DO_NOT_SHARE"                                    ,  "Do not share"
},
{ 
  "LBL_DUPLEX"                                          ,  "Duplex"
},
{ 
  "LBL_DUPLEX_HORI"                                     ,  "Horizontal"
},
{ 
  "LBL_DUPLEX_SIMPLEX"                                  ,  "Simplex"
},
{ 
  "LBL_DUPLEX_VERT"                                     ,  "Vertical"
},
{ 
  "LBL_EXACT_MATCH"                                     ,  "(exact match only)"
},
{ 
  "LBL_EXEC"                                            ,  "Executable"
},
{ 
  "LBL_EXECUTABLE"                                      ,  "Executable \n"
},
{ 
  "LBL_EXECUTABLE_VERSION"                              ,  "Executable version:"
},
{ 
  "LBL_EXECUTE"                                         ,  "Execute (E)"
},
{ 
  "LBL_FAILED"                                          ,  "Failed"
},
{ 
  "LBL_FILE_EXISTS"                                     ,  "If the parameter values file already exists"
},
{ 
  "LBL_FILE_NAME"                                       ,  "File name"
},
{ 
  "LBL_FILE_TYPE"                                       ,  "File Type:"
},
{ 
  "LBL_FILE_TYPES"                                      ,  "File types:"
},
{ 
  "LBL_FILE_TYPE_COLON"                                 ,  "File type:"
},
{ 
  "LBL_FILTER"                                          ,  "Filter: "
},
{ 
  "LBL_FILTERED_JOB_COUNT"                              ,  "(filtered : {0} found)"
},
{ 
  "LBL_FILTERED_JOB_COUNTPLUS"                          ,  "(filtered : {0}+ found)"
},
{ 
  "LBL_FILTER_COLON"                                    ,  "Filter:"
},
{ 
  "LBL_FINISHED"                                        ,  "Finished:"
},
{ 
  "LBL_FOLDER"                                          ,  "Folder:"
},
{ 
  "LBL_FORMAT_FOR_ATTACHMENT"                           ,  "Format for attached report:"
},
{ 
  "LBL_FULL_PATH"                                       ,  "Full path:"
},
{ 
  "LBL_GRANT"                                           ,  "Grant (G)"
},
{ 
  "LBL_GRANT_PREV"                                      ,  "Grant privileges:"
},
{ 
  "LBL_GREATERTHAN"                                     ,  ">"
},
{ 
  "LBL_GROUP"                                           ,  "Group:"
},
{ 
  "LBL_GROUPS"                                          ,  "Groups"
},
{ 
  "LBL_GT_S"                                            ,  " > "
},
{ 
  "LBL_HEADLINE"                                        ,  "Headline:"
},
{ 
  "LBL_HIGH"                                            ,  "High ({0})"
},
{ 
  "LBL_HOURS"                                           ,  "hours"
},
{ 
  "LBL_IF_JOB_FAILS"                                    ,  "If job fails:"
},
{ 
  "LBL_IF_JOB_SUCCEEDS"                                 ,  "If job succeeds:"
},
{ 
  "LBL_INFORMATION"                                     ,  "Information"
},
{ 
  "LBL_JOB"                                             ,  "Job"
},
{ 
  "LBL_JOBS"                                            ,  "Jobs"
},
{ 
  "LBL_JOBS_COMPLETED"                                  ,  "Jobs - Completed"
},
{ 
  "LBL_JOBS_COMPLETED_DETAILS_COLON"                    ,  " > {0} : Details"
},
{ 
  "LBL_JOBS_PENDING"                                    ,  "Jobs - Pending "
},
{ 
  "LBL_JOBS_RUNNING"                                    ,  "Jobs - Running "
},
{ 
  "LBL_JOBS_SCHEDULES"                                  ,  "Job Schedules "
},
{ 
  "LBL_JOBS_WAITING"                                    ,  "Job - Waiting for Event "
},
{ 
  "LBL_JOB_COUNT"                                       ,  "({0} found)"
},
{ 
  "LBL_JOB_COUNTPLUS"                                   ,  "({0}+ found)"
},
{ 
  "LBL_JOB_COUNTPLUS_DISPLAYED"                         ,  "({0} found; first {1} displayed)"
},
{ 
  "LBL_JOB_ID"                                          ,  "Job ID:"
},
{ 
  "LBL_JOB_NAME"                                        ,  "Job name:"
},
{ 
  "LBL_JOB_NAME_COLON"                                  ,  "Job name:"
},
{ 
  "LBL_JOB_SCH"                                         ,  "Job Schedules"
},
{ 
  "LBL_JOB_SCHEDULES"                                   ,  "Job Schedules"
},
{ 
  "LBL_JOB_TYPE"                                        ,  "Job type:"
},
{ 
  "LBL_KEEP_ALL_EXISTING"                               ,  "Keep all existing versions"
},
{ 
  "LBL_KEEP_THE_LATEST"                                 ,  "Keep only the latest "
},
{ 
  "LBL_LOC"                                             ,  "Location:"
},
{ 
  "LBL_LOW"                                             ,  "Low ({0})"
},
{ 
  "LBL_MANF"                                            ,  "Manufacturer:"
},
{ 
  "LBL_MED"                                             ,  "Medium ({0})"
},
{ 
  "LBL_MODE"                                            ,  "Mode:"
},
{ 
  "LBL_MODEL"                                           ,  "Model:"
},
{ 
  "LBL_MPROP_HEAD"                                      ,  "This properties page does not display the combined properties of all the selected jobs. You can only set properties here, not view them."
},
{ 
  "LBL_MULT_PROP"                                       ,  "Multiple : Properties"
},
{ 
  "LBL_NAME"                                            ,  "Name:"
},
{ 
  "LBL_NAME_TYPE"                                       ,  "Name/type:"
},
{ 
  "LBL_NAME_TYPE_VER"                                   ,  "Name/type/version:"
},
{ 
  "LBL_NEW_JOB"                                         ,  "New Background Job"
},
{ 
  "LBL_NEXT_RUN"                                        ,  "Next Run:"
},
{ 
  "LBL_NO"                                              ,  "No"
},
{ 
  "LBL_NOTIFICATION"                                    ,  "Notification"
},
{ 
  "LBL_NOT_CHANNELS"                                    ,  "Notify channels:"
},
{ 
  "LBL_NOT_FORMAT_EXCELDATA"                            ,  "Excel Data"
},
{ 
  "LBL_NOT_FORMAT_EXCELDISPLAY"                         ,  "Excel Display"
},
{ 
  "LBL_NOT_FORMAT_PDF"                                  ,  "PDF"
},
{ 
  "LBL_NOT_FORMAT_PPT_FULLY_EDITABLE"                   ,  "PowerPoint"
},
{ 
  "LBL_NOT_FORMAT_ROI"                                  ,  "ROI"
},
{ 
  "LBL_NOT_FORMAT_RTF"                                  ,  "RTF"
},
{ 
  "LBL_NOT_FORMAT_RTFTEXTBOX"                           ,  "Fully Editable RTF"
},
{ 
  "LBL_NO_OF_COPIES"                                    ,  "Number of copies"
},
{ 
  "LBL_OPEN_DOCU"                                       ,  "Open Document"
},
{ 
  "LBL_OP_DOC"                                          ,  "Output Document"
},
{ 
  "LBL_OTHER"                                           ,  "Other:"
},
{ 
  "LBL_OTHER_PR"                                        ,  "Other ({0} - {1}):"
},
{ 
  "LBL_OVERRIDE"                                        ,  "Override"
},
{ 
  "LBL_OVERRIDE_USER_PREF"                              ,  "Override user preferences (For all notified users)"
},
{ 
  "LBL_OVR_DEFAULT_SET_FOR"                             ,  "Override default settings for"
},
{ 
  "LBL_OWNER"                                           ,  "Owner:"
},
{ 
  "LBL_PAGENOS_MSG"                                     ,  "Enter page number(s) and/or page range(s), \n separated by commas. For example, \"1,5,8-10\"."
},
{ 
  "LBL_PAGES"                                           ,  "Pages:"
},
{ 
  "LBL_PAGESIZE"                                        ,  "Page size:"
},
{ 
  "LBL_PAPERTRAY"                                       ,  "Paper tray:"
},
{ 
  "LBL_PARAMETERS"                                      ,  "Parameters"
},
{ 
  "LBL_PARAMETER_NAME"                                  ,  "Parameter Name:"
},
{ 
  "LBL_PERS"                                            ,  "Personal"
},
{ 
  "LBL_PREVILEDGES"                                     ,  "Privileges"
},
{ 
  "LBL_PRINT"                                           ,  "Print"
},
{ 
  "LBL_PRINTER"                                         ,  "Printer:"
},
{ 
  "LBL_PRINT_DOC_ON_SER"                                ,  "Print Document on Server"
},
{ 
  "LBL_PRINT_DOC_ON_SERVER"                             ,  "Print the document name on the server:"
},
{ 
  "LBL_PRINT_ON_SERVER"                                 ,  "Print on server:"
},
{ 
  "LBL_PRINT_SET"                                       ,  "Printer settings"
},
{ 
  "LBL_PRINT_TO_FILE"                                   ,  "Print to file:"
},
{ 
  "LBL_PRIORITY"                                        ,  "Priority:"
},
{ 
  "LBL_PRIORITY_COLON"                                  ,  "Priority:"
},
{ 
  "LBL_PROPERTIES"                                      ,  "Properties"
},
{ 
  "LBL_PROPERTIES_PARAMS"                               ,  " > {0} : Properties"
},
{ 
  "LBL_RADIO_DEFAULT"                                   ,  "Use the default/inherited policies for the documents\' file types"
},
{ 
  "LBL_RADIO_DO_NOT_DELETE"                             ,  "Do not automatically delete the documents"
},
{ 
  "LBL_READ"                                            ,  "Read (R)"
},
{ 
  "LBL_RECURRING"                                       ,  "Recurring:"
},
{ 
  "LBL_REM_ALL"                                         ,  "Remove All"
},
{ 
  "LBL_REM_GR_USERS"                                    ,  "Remove these Groups and Users"
},
{ 
  "LBL_REPLACE_LATEST_VERSION"                          ,  "Replace the latest version"
},
{ 
  "LBL_REQUIRED"                                        ,  "(Required, {0})"
},
{ 
  "LBL_RES"                                             ,  "Resolution"
},
{ 
  "LBL_RESOLUTION"                                      ,  "Resolution:"
},
{ 
  "LBL_RESOURCEGROUP"                                   ,  "Resource Group:"
},
{ 
  "LBL_RESULTS"                                         ,  "Results"
},
{ 
  "LBL_RESULTS_COLON"                                   ,  "Results: "
},
{ 
  "LBL_RETRY"                                           ,  "Retry failed jobs:"
},
{ 
  "LBL_RETRY1"                                          ,  "Retry"
},
{ 
  "LBL_RETRY_COLON"                                     ,  "Retry:"
},
{ 
  "LBL_RETRY_HRS"                                       ,  "hours "
},
{ 
  "LBL_RETRY_MINS"                                      ,  "minutes between attempts"
},
{ 
  "LBL_RETRY_SP"                                        ,  "Retry "
},
{ 
  "LBL_RETRY_TIMES"                                     ,  "times; wait "
},
{ 
  "LBL_ROLE"                                            ,  "Role:"
},
{ 
  "LBL_ROLES"                                           ,  "Roles"
},
{ 
  "LBL_RUN_DURATION"                                    ,  "Run duration:"
},
{ 
  "LBL_RUN_JOB"                                         ,  "Run job:"
},
{ 
  "LBL_RUN_JOB_COLON"                                   ,  "Run job:"
},
{ 
  "LBL_SAVE_PARAMETERS_VALUE"                           ,  "Save the parameters\' values to a file"
},
{ 
  "LBL_SCALE"                                           ,  "Scale:"
},
{ 
  "LBL_SCHEDULE"                                        ,  "Schedule"
},
{ 
  "LBL_SCHEDULED"                                       ,  "Scheduled:"
},
{ 
  "LBL_SCHEDULES"                                       ,  "Schedules"
},
{ 
  "LBL_SCHEDULE_TIMEZONE"                               ,  "TimeZone:"
},
{ 
  "LBL_SEARCHSORT"                                      ,  "Search"
},
{ 
  "LBL_SEARCH_REULTS"                                   ,  "Search Results"
},
{ 
  "LBL_SEARCH_SORT"                                     ,  "Search"
},
{ 
  "LBL_SECURE_READ"                                     ,  "Secure Read (S)"
},
{ 
  "LBL_SELECTED"                                        ,  "Selected"
},
{ 
  "LBL_SELECTED_COLON"                                  ,  "Selected:"
},
{ 
  "LBL_SELECTED_COLUMNS"                                ,  "Selected Columns:"
},
{ 
  "LBL_SELECTED_ITEM"                                   ,  "Selected item:"
},
{ 
  "LBL_SEL_ALL_JOBS"                                    ,  "Select all jobs"
},
{ 
  "LBL_SEL_ALL_JOBS_MATCH_FILTER"                       ,  "Select all jobs that match filter"
},
{ 
  "LBL_SEL_ALL_JOBS_MATCH_SEARCH"                       ,  "Select all jobs that match search criteria"
},
{ 
  "LBL_SEL_ALL_NOTICES"                                 ,  "Select all notices"
},
{ 
  "LBL_SEL_ALL_NOTICES_MATCH_FILTER"                    ,  "Select all notices that match filter"
},
{ 
  "LBL_SEL_ALL_NOTICES_MATCH_SEARCH"                    ,  "Select all notices that match search criteria"
},
{ 
  "LBL_SEL_ALL_SCH"                                     ,  "Select all schedules that match search criteria"
},
{ 
  "LBL_SEL_ALL_SCHEDULES"                               ,  "Select all schedules"
},
{ 
  "LBL_SEL_ALL_SCHEDULES_MATCH_FILTER"                  ,  "Select all schedules that match filter"
},
{ 
  "LBL_SEND_EMAIL_NOTIFICATION"                         ,  "Send e-mail notification"
},
{ 
  "LBL_SERVER"                                          ,  "Server:"
},
{ 
  "LBL_SHARE"                                           ,  "Share"
},
{ 
  "LBL_SIZE_KB"                                         ,  "Size :"
},
{ 
  "LBL_SORT_DIRECTION"                                  ,  "Sort direction:"
},
{ 
  "LBL_SP_PGS_ONLY"                                     ,  "Specific pages only"
},
{ 
  "LBL_STARTED"                                         ,  "Started:"
},
{ 
  "LBL_STATUS"                                          ,  "Status:"
},
{ 
  "LBL_SUBMITTED"                                       ,  "Submitted:"
},
{ 
  "LBL_SUCCEEDED"                                       ,  "Succeeded"
},
{ 
  "LBL_TAB_STATUS_COLON"                                ,  "Status: "
},
{ 
  "LBL_TEXTAREA_B_W"                                    ,  "B&W"
},
{ 
  "LBL_TIME"                                            ,  "time"
},
{ 
  "LBL_TYPE"                                            ,  "Type:"
},
{ 
  "LBL_UNDEFINED"                                       ,  "undefined"
},
{ 
  "LBL_USER"                                            ,  "User:"
},
{ 
  "LBL_USERS"                                           ,  "Users"
},
{ 
  "LBL_VALUE"                                           ,  "Value:"
},
{ 
  "LBL_VERSION"                                         ,  "Version"
},
{ 
  "LBL_VERSIONING"                                      ,  "Versioning:"
},
{ 
  "LBL_VERSIONS"                                        ,  "versions "
},
{ 
  "LBL_VERSION_NAME"                                    ,  "Version name:"
},
{ 
  "LBL_VER_HASH"                                        ,  "Version #:"
},
{ 
  "LBL_VER_NAME"                                        ,  "Version name:"
},
{ 
  "LBL_VIEW_POLICY"                                     ,  "View Policy..."
},
{ 
  "LBL_VISIBLE"                                         ,  "Visible (V)"
},
{ 
  "LBL_WRITE"                                           ,  "Write (W)"
},
{ 
  "LBL_X"                                               ,  "x"
},
{ 
  "LBL_YES"                                             ,  "Yes"
},
{ 
  "MSG_ARCHIVE_ON_EXPIRE"                               ,  "Archive before deletion"
},
{ 
  "MSG_CONFIRM_CANCEL_SEL_JOB"                          ,  "Are you sure you want to cancel job \"#\" ?"
},
{ 
  "MSG_CONFIRM_CANCEL_SEL_JOBS"                         ,  "Are you sure you want to cancel the selected jobs?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_FILTERED_JOBS"                ,  "Are you sure you want to delete all jobs that match the filter (this may include jobs that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_FILTERED_NOTICES"             ,  "Are you sure you want to delete all notices that match the filter (this may include notices that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_FILTERED_SCHEDULES"           ,  "Are you sure you want to delete all schedules that match the filter (this may include schedules that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_JOBS"                         ,  "Are you sure you want to delete all jobs (this may include jobs that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_NOTICES"                      ,  "Are you sure you want to delete all notices (this may include notices that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_SCHEDULES"                    ,  "Are you sure you want to delete all schedules (this may include schedules that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_SEARCHED_JOBS"                ,  "Are you sure you want to delete all jobs that match the search criteria (this may include jobs that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_SEARCHED_NOTICES"             ,  "Are you sure you want to delete all notices that match the search criteria (this may include notices that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_ALL_SEARCHED_SCHEDULES"           ,  "Are you sure you want to delete all schedules that match the search criteria (this may include schedules that are not visible)?"
},
{ 
  "MSG_CONFIRM_DELETE_SEL_JOB"                          ,  "Are you sure you want to delete job \"#\" ?"
},
{ 
  "MSG_CONFIRM_DELETE_SEL_JOBS"                         ,  "Are you sure you want to delete the selected jobs?"
},
{ 
  "MSG_CONFIRM_DELETE_SEL_NOTICE"                       ,  "Are you sure you want to delete notice \"#\" ?"
},
{ 
  "MSG_CONFIRM_DELETE_SEL_NOTICES"                      ,  "Are you sure you want to delete the selected notices?"
},
{ 
  "MSG_CONFIRM_DELETE_SEL_SCHEDULE"                     ,  "Are you sure you want to delete schedule \"#\" ?"
},
{ 
  "MSG_CONFIRM_DELETE_SEL_SCHEDULES"                    ,  "Are you sure you want to delete the selected schedules?"
},
{ 
  "MSG_CONTENTS_FILES_VER_NO_VALIDATE"                  ,  "Version number should be a valid positive number"
},
{ 
  "MSG_DELETE_AT"                                       ,  "Delete at {0}"
},
{ 
  "MSG_DELETE_WHEN_OLDER_THAN"                          ,  "Delete when older than {0} days {1} hours"
},
{ 
  "MSG_DO_NOT_DELETE"                                   ,  "Do not delete"
},
{ 
  "MSG_DO_NOT_PRINT_TO_FILE"                            ,  "Do not print to file"
},
{ 
  "MSG_EXE_HAS_NO_PARAMETERS"                           ,  "This Report Executable contains no report parameters"
},
{ 
  "MSG_INHERITED_ARCHIVE_POLICY"                        ,  "Use the default/inherited policy"
},
{ 
  "MSG_JOBTYPE_NOT_CHECKED"                             ,  "No jobtype is checked; use the checkboxes to the right of the filter textbox to make the selection/s."
},
{ 
  "MSG_JOB_CANCELLED"                                   ,  "Job execution cancelled."
},
{ 
  "MSG_JOB_EXPIRED"                                     ,  "Job execution expired."
},
{ 
  "MSG_JOB_FAILED"                                      ,  "Job execution failed."
},
{ 
  "MSG_JOB_SUCCEDDED"                                   ,  "Job execution completed successfully."
},
{ 
  "MSG_KEEP_LATEST_VERSIONS"                            ,  "Keep only the latest {0} versions"
},
{ 
  "MSG_KEEP_UNLIMITED_VERSIONS"                         ,  "Keep unlimited number of versions"
},
{ 
  "MSG_NO_COMPLETED_JOBS_FOUND"                         ,  "No completed jobs found"
},
{ 
  "MSG_NO_COMPLETED_JOBS_FOUND_MATCHING_SEARCH"         ,  "No completed jobs found matching search criteria"
},
{ 
  "MSG_NO_FILTERED_COMPLETED_JOBS_FOUND"                ,  "No completed jobs found matching filter "
},
{ 
  "MSG_NO_FILTERED_NOTICE_FOUND"                        ,  "No notice found matching filter "
},
{ 
  "MSG_NO_FILTERED_PENDING_JOBS_FOUND"                  ,  "No pending jobs found matching filter "
},
{ 
  "MSG_NO_FILTERED_RUNNING_JOBS_FOUND"                  ,  "No running jobs found matching filter "
},
{ 
  "MSG_NO_FILTERED_SCHEDULED_JOBS_FOUND"                ,  "No scheduled jobs found matching filter "
},
{ 
  "MSG_NO_ITEMS_FOUND"                                  ,  "No items found"
},
{ 
  "MSG_NO_ITEMS_FOUND_MATCHING_FILTER"                  ,  "No items found matching the filter criteria"
},
{ 
  "MSG_NO_ITEMS_FOUND_MATCHING_SEARCH"                  ,  "No items found matching the search criteria"
},
{ 
  "MSG_NO_JOB_SELECTED"                                 ,  "No jobs are selected; use the checkboxes to the left of individual jobs to make a selection."
},
{ 
  "MSG_NO_NOTICES_SELECTED"                             ,  "No notices are selected; use the checkboxes to the left of individual notices to make a selection."
},
{ 
  "MSG_NO_NOTICE_FOUND"                                 ,  "No notice found"
},
{ 
  "MSG_NO_NOTICE_FOUND_MATCHING_SEARCH"                 ,  "No notice found matching search criteria"
},
{ 
  "MSG_NO_PENDING_JOBS_FOUND"                           ,  "No pending jobs found"
},
{ 
  "MSG_NO_PENDING_JOBS_FOUND_MATCHING_SEARCH"           ,  "No pending jobs found matching search criteria"
},
{ 
  "MSG_NO_RUNNING_JOBS_FOUND"                           ,  "No running jobs found"
},
{ 
  "MSG_NO_RUNNING_JOBS_FOUND_MATCHING_SEARCH"           ,  "No running jobs found matching search criteria"
},
{ 
  "MSG_NO_SCHEDULED_JOBS_FOUND"                         ,  "No scheduled jobs found"
},
{ 
  "MSG_NO_SCHEDULED_JOBS_FOUND_MATCHING_SEARCH"         ,  "No scheduled jobs found matching search criteria"
},
{ 
  "MSG_NO_SCHEDULE_SELECTED"                            ,  "No schedules are selected; use the checkboxes to the left of individual schedules to make a selection."
},
{ 
  "MSG_PRINT_ALL"                                       ,  "Print all."
},
{ 
  "MSG_RETRY_DETAILS"                                   ,  "{0} times; wait {1} hours {2} minutes between attempts"
},
{ 
  "MSG_RETRY_DISABLED"                                  ,  "Do not retry"
},
{ 
  "MSG_USE_FORWARD_SLASH"                               ,  "Please use / as a path separator."
},
{ 
  "MSG_VERSION"                                         ,  "Version {0}"
},
{ 
  "NOTE_JOB_PRIORITY"                                   ,  "This job will use the lower priority of this setting and the one assigned to you in your user profile."
},
{ 
  "NOTE_NO_WILDCARDS"                                   ,  "This field does not support wild card searches. You need to specify an exact match."
},
{ 
  "RBTN_ONCE"                                           ,  "Once:"
},
{ 
  "RBTN_RIGHT_NOW"                                      ,  "Right now"
},
{ 
  "RBTN_WAIT_FOR_EVENT"                                 ,  "Wait for event:"
},
{ 
  "RBTN_EVENT_STATUS"                                   ,  "Event status:"
},
{ 
  "RBTN_FILE_EVENT"                                     ,  "File Event"
},
{ 
  "RBTN_JOB_EVENT"                                      ,  "Job Event"
},
{ 
  "RBTN_CUSTOM_EVENT"                                   ,  "Custom Event"
},
{ 
  "RBTN_UNINITIALIZED"                                  ,  "Uninitialized"
},
{ 
  "RBTN_POLLING"                                        ,  "Polling"
},
{ 
  "RBTN_SATISFIED"                                      ,  "Satisfied"
},
{ 
  "RBTN_EXPIRED"                                        ,  "Expired"
},
{ 
  "RBTN_EVENT_TYPE"                                     ,  "Event type:"
},
{ 
  "RBTN_EVENT_NAME"                                     ,  "Event name:"
},
{ 
  "RBTN_EVENT_PARAMETER"                                ,  "Event parameter:"
},
{ 
  "RBTN_EVENT_FILE_NAME"                                ,  "File name:"
},
{ 
	"RBTN_EVENT_JOB_NAME"                                 ,   "Job name:"
},
{ 
	"RBTN_EVENT_SELECT_JOB"                               ,   "Select Job"
},
{ 
	"RBTN_EVENT_LAG_TIME"                                 ,   "Lag time (min):"
},
{
	"RBTN_EVENT_WAIT_SUCCESS"                             ,   "Wait for success"
},
{ 
	"RBTN_EVENT_WAIT_FAILURE"                             ,   "Wait for failure"
},
{
	"RBTN_EVENT_OR"                                       ,   "OR"
},
{
	"LBL_JOB_NAME_FILTER"                                 ,   "Job Name:"
},
{
	"LBL_JOB_OWNER_FILTER"                                ,   "Job Owner:"
},
{ 
	"TTL_JOB_SELECTOR"                                    ,   "Actuate > Job Selector"
},
{
	"ERR_NO_JOB_SELECTION"                                ,   "You have not selected any job. Please select a job or click on 'Cancel' if you do not want to choose a job now."
},
{ 
  "RDBTN_CREATE_NEW_VERSION"                            ,  "Create a new version"
},
{ 
  "RDBTN_DEFAULT_POLICY"                                ,  "Use the default/inherited policy from the document\'s file type"
},
{ 
  "RDBTN_DELETE_AFTER"                                  ,  "Delete after date {0} time {1}"
},
{ 
  "RDBTN_DELETE_WHEN"                                   ,  "Delete when older than {0} days {1} hours"
},
{ 
  "RDBTN_DONOT_DELETE"                                  ,  "Do not automatically delete the document"
},
{ 
  "RDBTN_DONOT_RETRY"                                   ,  "Do not retry"
},
{ 
  "RDBTN_HIGH"                                          ,  "High (800)"
},
{ 
  "RDBTN_HOME_FOLDER"                                   ,  "Home folder"
},
{ 
  "RDBTN_LATEST_VERSION"                                ,  "Always use latest version of"
},
{ 
  "RDBTN_LOW"                                           ,  "Low (200)"
},
{ 
  "RDBTN_MEDIUM"                                        ,  "Medium (500)"
},
{ 
  "RDBTN_NO"                                            ,  "No"
},
{ 
  "RDBTN_OF"                                            ,  "of"
},
{ 
  "RDBTN_OTHER"                                         ,  "Other (1 - {0}):"
},
{ 
  "RDBTN_OTHER1"                                        ,  "Other (1 - {0})"
},
{ 
  "RDBTN_READ"                                          ,  "Read"
},
{ 
  "RDBTN_REPLACE_LATEST_VERSION"                        ,  "Replace the latest version"
},
{ 
  "RDBTN_RETRY"                                         ,  "Retry {0} times; wait {1} hours {2} minutes between attempts"
},
{ 
  "RDBTN_SECURE_READ"                                   ,  "Secure Read"
},
{ 
  "RDBTN_VERSION_NO"                                    ,  "Always use version"
},
{ 
  "RDBTN_VOLUME_DEFAULT"                                ,  "Use volume default"
},
{ 
  "REMOVE_ALL"                                          ,  "Remove all"
},
{ 
  "REMOVE_CHANNELS"                                     ,  "Remove these channels:"
},
{ 
  "REMOVE_PRIVILEGES"                                   ,  "Remove these privileges:"
},
{ 
  "SCHEDULE_DAILY_MULTIPLE"                             ,  "Every {0} days at {1} starting {2}."
},
{ 
  "SCHEDULE_DAILY_MULTIPLE_ENDING"                      ,  "Every {0} days at {1} starting {2} ending {3}."
},
{ 
  "SCHEDULE_DAILY_MULTIPLE_INTERVAL"                    ,  "Every {0} days at {1} minute intervals from {2} to {3} starting {4}."
},
{ 
  "SCHEDULE_DAILY_MULTIPLE_INTERVAL_ENDING"             ,  "Every {0} days at {1} minute intervals from {2} to {3} starting {4} ending {5}."
},
{ 
  "SCHEDULE_DAILY_SINGLE"                               ,  "Every day at {0} starting {1}."
},
{ 
  "SCHEDULE_DAILY_SINGLE_ENDING"                        ,  "Every day at {0} starting {1} ending {2}."
},
{ 
  "SCHEDULE_DAILY_SINGLE_INTERVAL"                      ,  "Every day at {0} minute intervals from {1} to {2} starting {3}."
},
{ 
  "SCHEDULE_DAILY_SINGLE_INTERVAL_ENDING"               ,  "Every day at {0} minute intervals from {1} to {2} starting {3} ending {4}."
},
{ 
  "SCHEDULE_DAY"                                        ,  "Day"
},
{ 
  "SCHEDULE_DETAILS_DATEFORMAT"                         ,  "yyyy-MM-dd"
},
{ 
  "SCHEDULE_DETAILS_TIMEFORMAT"                         ,  "HH:mm"
},
{ 
  "SCHEDULE_FIRST"                                      ,  "First"
},
{ 
  "SCHEDULE_FOURTH"                                     ,  "Fourth"
},
{ 
  "SCHEDULE_LAST"                                       ,  "Last"
},
{ 
  "SCHEDULE_MONTHLY_MULTIPLE"                           ,  "{0} {1} of every {2} months at {3} starting {4}."
},
{ 
  "SCHEDULE_MONTHLY_MULTIPLE_ENDING"                    ,  "{0} {1} of every {2} months at {3} starting {4} ending {5}."
},
{ 
  "SCHEDULE_MONTHLY_MULTIPLE_INTERVAL"                  ,  "{0} {1} of every {2} months at {3} minute intervals from {4} to {5} starting {6}."
},
{ 
  "SCHEDULE_MONTHLY_MULTIPLE_INTERVAL_ENDING"           ,  "{0} {1} of every {2} months at {3} minute intervals from {4} to {5} starting {6} ending {7}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_MULTIPLE"                     ,  "The {0} {1} of every {2} months at {3} starting {4}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_MULTIPLE_ENDING"              ,  "The {0} {1} of every {2} months at {3} starting {4} ending {5}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_MULTIPLE_INTERVAL"            ,  "The {0} {1} of every {2} months at {3} minute intervals from {4} to {5} starting {6}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_MULTIPLE_INTERVAL_ENDING"     ,  "The {0} {1} of every {2} months at {3} minute intervals from {4} to {5} starting {6} ending {7}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_SINGLE"                       ,  "The {0} {1} of every month at {2} starting {3}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_SINGLE_ENDING"                ,  "The {0} {1} of every month at {2} starting {3} ending {4}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_SINGLE_INTERVAL"              ,  "The {0} {1} of every month at {2} minute intervals from {3} to {4} starting {5}."
},
{ 
  "SCHEDULE_MONTHLY_OCCUR_SINGLE_INTERVAL_ENDING"       ,  "The {0} {1} of every month at {2} minute intervals from {3} to {4} starting {5} ending {6}."
},
{ 
  "SCHEDULE_MONTHLY_SINGLE"                             ,  "{0} {1} of every month at {2} starting {3}."
},
{ 
  "SCHEDULE_MONTHLY_SINGLE_ENDING"                      ,  "{0} {1} of every month at {2} starting {3} ending {4}."
},
{ 
  "SCHEDULE_MONTHLY_SINGLE_INTERVAL"                    ,  "{0} {1} of every month at {2} minute intervals from {3} to {4} starting {5}."
},
{ 
  "SCHEDULE_MONTHLY_SINGLE_INTERVAL_ENDING"             ,  "{0} {1} of every month at {2} minute intervals from {3} to {4} starting {5} ending {6}."
},
{ 
  "SCHEDULE_ONCE"                                       ,  "Once at {0} on {1}."
},
{ 
  "SCHEDULE_ONCE_INTERVAL"                              ,  "Once at {0} minute intervals from {1} to {2} starting {3}."
},
{ 
  "SCHEDULE_SECOND"                                     ,  "Second"
},
{ 
  "SCHEDULE_SUFFIX_TIMEZONE"                            ,  true
},
{ 
  "SCHEDULE_SUMMARY_JOB_DATETIMEFORMAT"                 ,  "yyyy-MM-dd HH:mm:ss"
},
{ 
  "SCHEDULE_THIRD"                                      ,  "Third"
},
{ 
  "SCHEDULE_WEEKDAY"                                    ,  "Weekday"
},
{ 
  "SCHEDULE_WEEKLY_MULTIPLE"                            ,  "Every {0} weeks on {1} at {2} starting {3}."
},
{ 
  "SCHEDULE_WEEKLY_MULTIPLE_ENDING"                     ,  "Every {0} weeks on {1} at {2} starting {3} ending {4}."
},
{ 
  "SCHEDULE_WEEKLY_MULTIPLE_INTERVAL"                   ,  "Every {0} weeks on {1} at {2} minute intervals from {3} to {4} starting {5}."
},
{ 
  "SCHEDULE_WEEKLY_MULTIPLE_INTERVAL_ENDING"            ,  "Every {0} weeks on {1} at {2} minute intervals from {3} to {4} starting {5} ending {6}."
},
{ 
  "SCHEDULE_WEEKLY_SINGLE"                              ,  "Every week on {0} at {1} starting {2}."
},
{ 
  "SCHEDULE_WEEKLY_SINGLE_ENDING"                       ,  "Every week on {0} at {1} starting {2} ending {3}."
},
{ 
  "SCHEDULE_WEEKLY_SINGLE_INTERVAL"                     ,  "Every week on {0} at {1} minute intervals from {2} to {3} starting {4}."
},
{ 
  "SCHEDULE_WEEKLY_SINGLE_INTERVAL_ENDING"              ,  "Every week on {0} at {1} minute intervals from {2} to {3} starting {4} ending {5}."
},
{ 
  "SEARCH_JOBS"                                         ,  "searchJobs"
},
{ 
  "SELECT_CHANNELS"                                     ,  "selectChannels"
},
{ 
  "SELECT_JOBS"                                         ,  "selectJobs"
},
{ 
  "SELECT_OPTIONS_RECURRING", new String[]
   {
    "Every day",
    "Every weekday",
    "Every Sunday",
    "Every Monday",
    "Every Tuesday",
    "Every Wednesday",
    "Every Thursday",
    "Every Friday",
    "Every Saturday",
    "First day of every month",
    "Last day of every month"
  }
},
{ 
  "SELECT_USERS"                                        ,  "selectUsers"
},
{ 
  "SIGN_COLON"                                          ,  ":"
},
{ 
  "TAB_CHANNELS"                                        ,  "Channels"
},
{ 
  "TAB_COLUMNS"                                         ,  "Columns"
},
{ 
  "TAB_COMP"                                            ,  "Completed"
},
{ 
  "TAB_COMP_NOT"                                        ,  "Completion Notices"
},
{ 
  "TAB_DETAILS"                                         ,  "Details"
},
{ 
  "TAB_FILES"                                           ,  "Files"
},
{ 
  "TAB_JOB"                                             ,  "Job"
},
{ 
  "TAB_NOTIFICATION"                                    ,  "Notification"
},
{ 
  "TAB_OUTPUT"                                          ,  "Output"
},
{ 
  "TAB_PARAMETERS"                                      ,  "Parameters"
},
{ 
  "TAB_PENDING"                                         ,  "Pending"
},
{ 
  "TAB_WAITING"                                         ,  "Waiting for Event"
},
{ 
  "TAB_PRINT"                                           ,  "Print"
},
{ 
  "TAB_PRIVILEGES"                                      ,  "Privileges"
},
{ 
  "TAB_PROPERTIES"                                      ,  "Properties"
},
{ 
  "TAB_RUNNING"                                         ,  "Running"
},
{ 
  "TAB_SCH"                                             ,  "Scheduled"
},
{ 
  "TAB_SCHEDULE"                                        ,  "Schedule"
},
{ 
  "TAB_SORTING"                                         ,  "Sorting"
},
{ 
  "TAB_STATUS"                                          ,  "Status"
},
{ 
  "TAB_SUMMARY"                                         ,  "Summary"
},
{ 
  "TITLE_JOB_PROPERTIES"                                ,  "Actuate > Job Schedules : Properties"
},
{ 
  "TITLE_NEW_JOB"                                       ,  "Actuate > New Background Job"
},
{ 
  "TITLE_PRN_ON_SERVER"                                 ,  "Actuate > Jobs - Completed > : Print on Server"
},
{ 
  "TITLE_VOLUME_PROPERTIES"                             ,  "Actuate > Volume : Properties"
},
{ 
  "TOOL_TIP_SEL_ALL_JOBS_ON_CURR_PAGE"                  ,  "Select all jobs on the current page"
},
{ 
  "TOOL_TIP_SEL_ALL_NOTICES_ON_CURR_PAGE"               ,  "Select all notices on the current page"
},
{ 
  "TOOL_TIP_SEL_ALL_SCHEDULES_ON_CURR_PAGE"             ,  "Select all schedules on the current page"
},
{ 
  "TTL_AUTO_ARCHIVE_POLICY"                             ,  "Actuate > Folder Auto Archive Policy"
},
{ 
  "TTL_CHANNELS_CONTENTS_DETAILS"                       ,  "Actuate > Channels > Contents : Details"
},
{ 
  "TTL_COMPLETED_INFO"                                  ,  "Actuate > Jobs - Completed : Details"
},
{ 
  "TTL_COMPLETED_PROPERTIES"                            ,  "Actuate > Jobs - Completed : Properties "
},
{ 
  "TTL_COMPLETION_DETAIL"                               ,  "Actuate > Completion Notices : Details"
},
{ 
  "TTL_COMP_NOTICES"                                    ,  "Actuate > Completion Notices"
},
{ 
  "TTL_FOLDER_BROWSER"                                  ,  "Actuate > Folder Browser"
},
{ 
  "TTL_JOBS"                                            ,  "Actuate > Jobs"
},
{ 
  "TTL_JOBS_COMPLETED"                                  ,  "Actuate > Jobs - Completed"
},
{ 
  "TTL_JOBS_SCHEDULES"                                  ,  "Actuate > Job Schedules"
},
{ 
  "TTL_JOBS_WAITING"                                    ,  "Actuate > Job - Waiting for Event"
},
{ 
  "TTL_NOTICES_INFO"                                    ,  "Actuate > Completion Notices : Details"
},
{ 
  "TTL_PENDING"                                         ,  "Actuate > Jobs - Pending"
},
{ 
  "TTL_PENDING_INFO"                                    ,  "Actuate > Jobs - Pending : Details"
},
{ 
  "TTL_WAITING_INFO"                                    ,  "Actuate > Jobs - Waiting for event: Details"
},
{ 
  "TTL_PRINT"                                           ,  "Actuate - Files & Folders : Print on Server"
},
{ 
  "TTL_RUNNING"                                         ,  "Actuate > Jobs - Running"
},
{ 
  "TTL_RUNNING_INFO"                                    ,  "Actuate > Jobs - Running : Details"
},
{ 
  "TTL_SCHEDULED_INFO"                                  ,  "Actuate > Job Schedules : Details"
},
{ 
  "TTL_SEARCH_COMLETEDJOBS_RESULT"                      ,  "Actuate > Jobs - Completed > Search Results"
},
{ 
  "TTL_SEARCH_COMPLETEDJOBS_RESULT"                     ,  "Actuate > Jobs - Completed > Search Results"
},
{ 
  "TTL_SEARCH_COMPLETED_JOBS"                           ,  "Actuate > Jobs - Completed > Search"
},
{ 
  "TTL_SEARCH_COMPLETION_NOTICES"                       ,  "Actuate > Completion Notices > Search"
},
{ 
  "TTL_SEARCH_COMPLETION_NOTICES_RESULT"                ,  "Actuate > Completion Notices > Search Results"
},
{ 
  "TTL_SEARCH_WAITING_JOBS"                             ,  "Actuate > Jobs - Waiting for Event > Search"
},
{ 
  "TTL_SEARCH_WAITING_JOBS_RESULT"                      ,  "Actuate > Jobs - Waiting for Event > Search Results"
},
{ 
  "TTL_SEARCH_PENDING_JOBS"                             ,  "Actuate > Jobs - Pending > Search"
},
{ 
  "TTL_SEARCH_PENDING_JOBS_RESULT"                      ,  "Actuate > Jobs - Pending > Search Results"
},
{ 
  "TTL_SEARCH_RUNNING_JOBS"                             ,  "Actuate > Jobs - Running > Search"
},
{ 
  "TTL_SEARCH_RUNNING_JOBS_RESULT"                      ,  "Actuate > Jobs - Running > Search Results"
},
{ 
  "TTL_SEARCH_SCHEDULED_JOBS"                           ,  "Actuate > Job Schedules > Search"
},
{ 
  "TTL_SEARCH_SCHEDULED_JOBS_RESULT"                    ,  "Actuate > Job Schedules > Search Results"
},
{ 
  "TXT_ACT_DOC"                                         ,  "Actuate Document"
},
{ 
  "TXT_ACT_EXEC"                                        ,  "Actuate Executable"
},
{ 
  "TXT_ALL_DOC_TYPES"                                   ,  "<All Document Types>"
},
{ 
  "TXT_ALL_EXEC_TYPES"                                  ,  "<All Executable Types>"
},
{ 
  "TXT_ALL_JOB_TYPES"                                   ,  "<All Job Types>"
},
{ 
  "TXT_CRYSTAL_DOC"                                     ,  "Crystal Document"
},
{ 
  "TXT_CRYSTAL_EXEC"                                    ,  "Crystal Executable"
},
{ 
  "TXT_EXL_SHEET"                                       ,  "Excel Spreadsheet"
},
{ 
  "TXT_FILTER"                                          ,  "monthly sales*"
},
{ 
  "TXT_GEN"                                             ,  "Generate"
},
{ 
  "TXT_GEN_PRINT"                                       ,  "Generate & Print"
},
{ 
  "TXT_HTML_FILE"                                       ,  "HTML File"
},
{ 
  "TXT_JAVA_EREPORT_DEG"                                ,  "Java e.Report Design"
},
{ 
  "TXT_LATEST_VERSION"                                  ,  "latest version"
},
{ 
  "TXT_NO"                                              ,  "No"
},
{ 
  "TXT_PRINT"                                           ,  "Print"
},
{ 
  "TXT_TXT_FILE"                                        ,  "Text File"
},
{ 
  "TXT_WORD_DOC"                                        ,  "Word Document"
},
{ 
  "TXT_YES"                                             ,  "Yes"
},
{ 
  "USERS"                                               ,  "Users"
}
}
);
  }
}
