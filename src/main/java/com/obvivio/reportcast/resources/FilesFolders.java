package com.obvivio.reportcast.resources;

/**
 * Resource bundle holding the display strings for the Files and Folders pages, their dialogs and
 * related job screens. Every entry pairs a key with a value, and the key is the only thing callers
 * look up. Renaming a key therefore breaks every lookup that uses the old name, even though this
 * file still compiles.
 */
public class FilesFolders extends ResourceBundleBase
{

	/**
	 * Fills the table for this bundle. The whole table is built in one call, so there is no
	 * per-entry logic here, and the set of keys is exactly the rows listed below.
	 */
	protected void init()
	{
		super.setResourceTable(new Object[][] { 
				// Abbreviation for "Delete"
				{ "ABBR_DELETE", "D" },
				// Abbreviation for "Execute"
				{ "ABBR_EXECUTE", "E" },
				// Abbreviation for "Grant"
				{ "ABBR_GRANT", "G" },
				// Abbreviation for "Read"
				{ "ABBR_READ", "R" },
				// Abbreviation for "Secure Read"
				{ "ABBR_SECUREREAD", "S" },
				// Abbreviation for "Visible"
				{ "ABBR_VISIBLE", "V" },
				// Abbreviation for "Write"
				{ "ABBR_WRITE", "W" },
				// Files And Folders Properties page title.
				{ "BNR_LBL_FOLDER_PROPS", "(Folder) : Properties" },
				// New Folder.
				{ "BNR_LBL_NEW_FOLDER", ": New Folder" },
				// Add button in Privileges tab.
				{ "BTN_ADD", "Add..." },
				// Add button in UserName Password Tab
				{ "BTN_ADD_USERNAME_PWD", "Add User Name and Password..." },
				// Add button.
				{ "BTN_ADD_SIMPLE", "Add" },
				// Add role to role list.
				{ "BTN_ADD_ROLE", ">" },
				// Apply button.
				{ "BTN_APPLY", "Apply" },
				// Apply Filter Button in Sorting Tab (Previous search popup)
				{ "BTN_APPLY_FILTER", "Apply Filter" },
				// Browse file button.
				{ "BTN_BROWSE", "Browse..." },
				// Cancel button.
				{ "BTN_CANCEL", "Cancel" },
				// Clear button.
				{ "BTN_CLEAR", "Clear" },
				// Create cache button.
				{ "BTN_CREATE_CACHE", "Create Cache" },
				// Clear Filter Button in sorting tab.
				{ "BTN_CLEAR_FILTER", "Clear Filter" },
				// Close button.
				{ "BTN_CLOSE", "Close" },
				// Copy buttom.
				{ "BTN_COPY", "Copy" },
				// Delete button.
				{ "BTN_DELETE", "Delete" },
				// Edit button in Parameters page.
				{ "BTN_EDIT", "Edit..." },
				// Edit Schedule button.
				{ "BTN_EDIT_SCHEDULE", "Edit Schedule..." },
				// Export To File button in Parameters page.
				{ "BTN_EXPORT_TO_FILE", "Export to File..." },
				// Import button.
				{ "BTN_IMPORT", "Import" },
				// Import from file buton in Paramerter page.
				{ "BTN_IMPORT_FROM_FILE", "Import from File..." },
				// Move button.
				{ "BTN_MOVE", "Move" },
				// OK button.
				{ "BTN_OK", "OK" },
				// Print button.
				{ "BTN_PRINT", "Print" },
				// Remove button in Privileges tab.
				{ "BTN_REMOVE", "Remove" },
				// Delete role from list.
				{ "BTN_REMOVE_ROLE", "<" },
				// Reset button in Sorting tab.
				{ "BTN_RESET", "Reset" },
				// Search button.
				{ "BTN_SEARCH", "Search" },
				// Upload button.
				{ "BTN_UPLOAD", "OK" },
				// View Policy button.
				{ "BTN_VIEW_POLICY", "View Policy..." },
				// Checkbox for version specification.
				{ "CBBTN_VERSIONS", "Keep only the latest {0} versions" },
				// CheckBox used to indicate whether Latest version is to be
				// searched for or all versions.
				{ "CBOX_ISLATEST", "IsLatest" },
				// Checkbox for all.
				{ "CB_ALL", "All" },
				// Checkbox label
				{ "CB_ARCHIVE_BEFORE_DELETION", "Archive the document before deletion" },
				// Checkbox for archive file message.
				{ "CB_ARCHIVE_FILE", "Archive this file before deletion" },
				// Checkbox for archive file message.
				{ "CB_ARCHIVE_FILES", "Archive files before deletion" },
				// Checkbox for delete.
				{ "CB_DELETE", "Delete (D)" },
				// Chekbox message for Embed executable into the document
				{ "CB_EMBED_EXECUTABLE", "Embed the executable into the document" },
				// Checkbox for execute.
				{ "CB_EXECUTE", "Execute (E)" },
				// Checkbox for grant.
				{ "CB_GRANT", "Grant (G)" },
				// Checkbox for hidden.
				{ "CB_HIDDEN", "Hidden" },
				// Checkbox message for hide text
				{ "CB_HIDE_TEXT", "Hide text" },
				// Identifies whether subfolders are to be searched.
				{ "CB_INCLUDESUBFOLDERS", "IncludeSubfolders" },
				// Keep only the latest N versions
				{ "CB_KEEP_THE_LATEST", "Keep only the latest {0} versions" },
				// filter in filtes and folders
				{ "CB_LBL_DOCUMENTS", "Documents" },
				// "Executables" checkbox.
				{ "CB_LBL_EXECUTABLES", "Executables" },
				// "Folders" checkbox.
				{ "CB_LBL_FOLDERS", "Folders" },
				// Checkbox to do a latest only search.
				{ "CB_LBL_LATESTVERSION", "Latest version only" },
				// Checkbox
				{
						"CB_LBL_MATCHFILTER",
						"Select all items that match filter" },
				// Checkbox
				{ "CB_LBL_SELECT_ALL", "Select all items" },
				// Checkbox for overwrite.
				{ "CB_OVERWRITE",
						"Overwrite inherited policy currently assigned in:" },
				// Checkbox for read.
				{ "CB_READ", "Read (R)" },
				// Checkbox for required.
				{ "CB_REQUIRED", "Required" },
				// Checkbox for secure read.
				{ "CB_SECURE_READ", "Secure Read (S)" },
				// Checkbox for trusted execute.
				{ "CB_TRUSTED_EXECUTE", "Trusted Execute (T)" },
				// Checkbox for visible.
				{ "CB_VISIBLE", "Visible (V)" },
				{ "CB_WAIT_FOR_OUTPUT", "Wait for output" },
				// Checkbox for write.
				{ "CB_WRITE", "Write (W)" },
				// Date format error message
				{
						"DATE_FORMAT_ERROR",
						"The date used by archive policy for filetype {0} should be of format \"{1}\". Example: \"{2}\"" },
				// Day format
				{ "DAY_FORMAT_ERROR",
						"The value of days must be an unsigned integer value in the range 0 - 99999" },
				{ "DEFAULT_POLICY", "<Default>" },
				// Copy To label for Multiple drop down menu.
				{ "DROP_DOWN_MENU_COPYTO", "Copy To..." },
				// Delete label for Multiple drop down menu.
				{ "DROP_DOWN_MENU_DELETE", "Delete" },
				// Download label for Multiple drop down menu.
				{ "DROP_DOWN_MENU_DOWNLOAD", "Download" },
				// Move To label for Multiple drop down menu.
				{ "DROP_DOWN_MENU_MOVETO", "Move To..." },
				// Properties label for Multiple drop down menu.
				{ "DROP_DOWN_MENU_PROPERTIES", "Properties" },
				// Error message when the report cannot be opened in a new window
				{ "ERR_CANNOT_OPEN_WIN", "Cannot open the report in a new Window!" },
				// Error when trying to delete all files/folders
				{ "ERR_CANT_DEL_ALL_FOLDERS",
						"You cannot delete all files/folders !" },
				// Error message when days or hours is specified but not a valid
				// number
				{ "ERR_DAYS_HRS_VALID",
						"The \"days\" or \"hours\" fields should be valid numbers" },
				{
						"ERR_DEPENDENCY_NOTEXEC",
						"The dependent file set is non executable." },
				{ "ERR_DOC_NAME_BLANK",
						"Error: The document name cannot be blank!" },
				{ "ERR_DT_GREATER_THAN_TODAY",
						"The date should be equal to or after today" },
				{ "ERR_ENTER_ARCHIVE_DT",
						"Please enter a date for archiving" },
				{ "ERR_ENTER_VALID_DT",
						"Please enter a date in the format {0}" },
				{ "ERR_ENTER_VALID_TIME",
						"Please enter a time in the format {0}" },
				// Error message for the failure of run report operation
				{ "ERR_EXEC_REPORT_FAILED",
						"Failed to execute the report." },
				// Error message for the failure of run report operation
				{
						"ERR_EXEC_REPORT_FAILED_PARAM",
						"Failed to execute the report.\n\nError description : {0}" },
				// Error message when file name specified is null or empty
				{ "ERR_FILE_NAME_BLANK",
						"Error: The file name cannot be blank!" },
				// Error message when folder name is blank
				{ "ERR_FOLDER_NAME_BLANK",
						"Error: The folder name cannot be blank!" },
				// Error number of versions invalid
				{ "ERR_INVALIDVERSIONS",
						"The number of versions should be in the range 1 to 99." },
				{
						"ERR_INVALID_DELETE_AFTER_DATE",
						"The delete after date should be of format \"{0}\". Example \"{1}\"" },
				{
						"ERR_INVALID_DELETE_AFTER_TIME",
						"The delete after time should be of format \"{0}\". Example \"{1}\"" },
				// Error message when days and hours field is not a valid number
				{ "ERR_INVALID_DAYS_OR_HOURS",
						"Error : The Days/Hours Field has to be a valid number!" },
				{
						"ERR_INVALID_DEPENDENCY",
						"Cannot set self-dependency." },
				// Error message for invalid parameter file
				{ "ERR_INVALID_FILE",
						"The file specified is not a valid parameters file." },
				// Invalid folder name Character
				{
						"ERR_INVALID_FOLDER_NAME",
						"Folder name must be unique and cannot contain the following characters:\\n? \\\\  / ;  *  <  > \\\"" },
				// Error message for invalid folder START charrcters
				{
						"ERR_INVALID_FOLDER_START",
						"The folder name specified in the Output tab must start with a / or a ~" },
				// Invalid Folder Path
				{
						"ERR_INVALID_FOLDER_PATH",
						"The Path name specified is incorrect. It cannot contain the following special characters:\\n? \\\\ / ; * < > \\\"" },
				// Invalid Name Character
				{
						"ERR_INVALID_NAME",
						"Report items cannot have the following special characters in their name:\\n? \\\\  /  ;  *  <  > \\\"" },
				// Error message for invalid number of printer copies
				{
						"ERR_INVALID_NUM_OF_COPIES",
						"Error : The number of copies for printer \"{0}\" should be an unsigned positive integer" },
				// Error message when scal e is not an unsigned int
				{
						"ERR_INVALID_SCALE",
						"Error : The scale for printer \"{0}\" should be an unsigned positive integer !" },
				// Invalid format - value typed in does not match allowed
				// pattern
				{
						"ERR_INVALID_SIZE",
						"The value entered for file size has to be a valid integral expression. \n The allowed expressions are :- \n 1.An unsigned integer value \n 2. A range min-max \n 3. > integer value \n 4. >= integer value \n 5. < integer value \n 6. <= integer value \n 7. = integer value" },
				// Error message for out of range value for number of versions
				// to keep.
				{
						"ERR_LATEST_VERSIONS_RANGE",
						"The latest versions to be kept should be a number in the range 1 to 99" },
				// Error message when more than one dependency is set
				{ "ERR_MORE_DEPENDENCY",
						"More than one executable dependency set. Can not create a Job" },
				// message when entry is not in valid format
				{ "ERR_MSG_DATETIME",
						"The Date/time value should be of format '{0}'. Example '{1}'" },
				{
						"ERR_MSG_MISSING_REQUIRED_PARA",
						"Required parameter missing. {0} must be specified." },
				// Error message for no item selected.
				{
						"ERR_NOSELECTION",
						"You have not selected a file. Please select a file or click on 'Cancel' if you do not want to choose a file now." },
				// Error message when no dependency is set
				{ "ERR_NO_DEPENDENCY", "No dependency set. Can not create a Job" },
				// Error message for no Folder selections.
				{
						"ERR_NO_FLDR_SELECTION",
						"You have not selected any folder. Please select a folder or click on 'Cancel' if you do not want to choose a folder now." },
				{
						"ERR_NO_HELP_AVAILABLE",
						"Help topic for this page is not yet available since the page has not yet loaded" },
				{
						"ERR_NO_OF_COPIES",
						"Error: Enter a valid number for number of copies" },
				// Error message
				{ "ERR_NO_PRINTERS_ON_SERVER",
						"Error : There are no printers on the server!" },
				// Error message priority range for immeidate job
				{
						"ERR_PRIORITY_RANGE",
						"Error: The priority should be in the range {0} - {1}" },
				// Error message
				{
						"ERR_PRIORITY_RANGE_UINT",
						"Error: The priority should be an unsigned integer in the range {0} - {1}" },
				// Error message for date and time archive
				{ "ERR_TIME_GREATER_THAN_CURRENT",
						"The time should be greater than current time" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_COPY_FF",
						"copyFileFolder" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_CREATE_FOLDER",
						"createFolder" },
				// Names for end point operations for error messages
				{
						"FAULT_CLIENT_CREATE_ROV",
						"createParameterValuesFile" },
				// Names for end point operations for error messages
				{
						"FAULT_CLIENT_CREATE_TRANSOB",
						"executeSynchronousReport" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_DEL_FF",
						"deleteFileFolder" },
				// Names for end point operations for error messages
				{
						"FAULT_CLIENT_FF_ARCHIVE",
						"getArchivePolicies" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_FF_PRV",
						"getFileFolderPrivileges" },
				// Names for end point operations for error messages
				{
						"FAULT_CLIENT_GETFFDETAIL",
						"getFileFolderDetail" },
				// Names for end point operations for error messages
				{
						"FAULT_CLIENT_GET_EXE_PARAM",
						"getExecutableParameters" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_MOVE_FF",
						"moveFileFolder" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_PRINT_DOC",
						"printDocument" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_SEARCH_FF",
						"searchFilesFolders" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_SEL_FF",
						"selectFilesFolders" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_SEL_PRINTER",
						"selectPrinters" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_SEL_ROLES",
						"selectRoles" },
				// Names for end point operations for error messages
				{
						"FAULT_CLIENT_SEL_UPRINTER",
						"selectUserPrinterSettings" },
				// Names for end point operations for error messages
				{ "FAULT_CLIENT_SEL_USERS",
						"selectUsers" },
				// Names for end point operations for error messages
				{
						"FAULT_CLIENT_SET_EXE_PARAM",
						"setExecutableParameters" },
				// Error Code for Custom Tags
				{ "FAULT_CUSTOM_TAG",
						"Custom JSP Tag" },
				// Names of all the items on which operatios are performed. For
				// error messages.
				{ "FAULT_ITEM_FF",
						"FILESFOLDERS" },
				// Names of all the items on which operatios are performed. For
				// error messages.
				{ "FAULT_ITEM_JOBS",
						"JOBS" },
				// Names of all the items on which operatios are performed. For
				// error messages.
				{ "FAULT_ITEM_PRINTER",
						"PRINTER" },
				// Names of all the items on which operatios are performed. For
				// error messages.
				{ "FAULT_ITEM_ROLE",
						"ROLE" },
				// Names of all the items on which operatios are performed. For
				// error messages.
				{ "FAULT_ITEM_USERS",
						"USERS" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_CREATE_FOLDER",
						"FOLDERS CREATE" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_CREATE_IMJOB",
						"FILES CREATEIMMEDIATEJOBS" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_CREATE_ROV",
						"FIELS PARAMETERVALUEFILE" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_EXE_PARAM",
						"EXECUTABLE PARAM" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_ACTION",
						"FILESFOLDER ACTION" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_FF_AVL_ROLES",
						"FILESFOLDERS AVAILABLE ROLES" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_FF_AVL_USERS",
						"FILESFOLDERS AVAILABLE USERS" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_DEL",
						"FILES DELETE" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_LIST",
						"FILESFOLDERS LIST" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_MCOPY",
						"FILESFOLDERS MCOPY" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_MOVE",
						"FILESFOLDER MOVE" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_FF_MUPDATE",
						"FILESFOLDER MUPDATE" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_PROP",
						"FILES PROPERTIES" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_RLIST",
						"FILESFOLDERS RESULTLIST" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_SEL_PRV",
						"FILESFOLDERS SELECTED PRIVILEGES" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FF_UPDATE",
						"FILESFOLDER UPDATE" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FILEBROWSER",
						"FILES BROWSER LIST" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_FILES_GENERAL",
						"FILES GENERAL" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_FILE_PARAM",
						"FIELS REPORTPARAMETERS" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_FOLDERBROWSER",
						"FILESFOLDERS FOLDERBROWSER LIST" },
				// Names for end point operations for error messages
				{
						"FAULT_OPR_FOLDER_GEN",
						"FOLDERS GENERAL" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_GET_ROV",
						"FIELS GET PARAMETERVALUEFILE" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_IMJOB",
						"FILES IMMEDIATEJOB" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_PRINT_SERV",
						"FILE PRINT ON SERVER" },
				// Names for end point operations for error messages
				{ "FAULT_OPR_UPDATE_FILE",
						"FILES UPDATE" },
				// Text for Assingning archive policy heading, 1st heading in
				// balance tag
				{
						"HEADING1_ARCHIVE_POLICY",
						"Assign an archive policy for this file:" },
				// Text for Assingning archive policy heading
				{
						"HEADING1_ARCHIVE_POLICY_FOLDER",
						"Auto archive policy for this folder:" },
				// Heading for the options when the output document exists
				{ "HEADING1_OUTPUT",
						"If the output document already exists:" },
				// Text for Assingning archive policy heading, 2nd heading in
				// balance tag
				{
						"HEADING2_ARCHIVE_POLICY",
						"Archive Policy:" },
				// Archive policy for the output document
				{
						"HEADING2_OUTPUT",
						"Archive policy for the output document:" },
				// Text for Assingning archive policy heading, 3rd heading in
				// balance tag
				{
						"HEADING3_ARCHIVE_POLICY",
						"Projected Expiration:" },
				// Message for auto archive policy title
				{
						"HEADING_AUTO_ARCHIVE_POLICY_FILE",
						"Auto archive policy for this file: \n" },
				// Message for auto archive policy title
				{
						"HEADING_AUTO_ARCHIVE_POLICY_SEL_FILE",
						"Auto archive policy for the selected files (this will not affect folders' policies):" },
				// Hours format message
				{ "HOURS_FORMAT_ERROR", "The value of hours must be an unsigned integer value in the range 0 - 23" },
				// Immediate Jobs banner
				{ "IMMEDIATE_JOB_OUTPUT", "Actuate > Immediate Job Output" },
				// Access type options
				{ "ITM_ACCESS_TYPE_PRIVATE", "Private" },
				// Access type options
				{ "ITM_ACCESS_TYPE_SHARED", "Shared" },
				// File type dropdown values.
				{ "ITM_ACT_DOCS", "Actuate Document" },
				// File type dropdown values.
				{ "ITM_ACT_EXCS", "Actuate Executable" },
				// File type dropdown values.
				{ "ITM_ALL_DOCS", "All Document Types" },
				// File type dropdown values.
				{ "ITM_ALL_EXES", "All Executable Types" },
				// Any privlege option for Search in Files and Folders
				{ "ITM_ANY", "<Any Privilege>" },
				// File type dropdown values.
				{ "ITM_CRSTL_DOCS", "Crystal Document" },
				// File type dropdown values.
				{ "ITM_CRSTL_EXES", "Crystal Executable" },
				// Privilege dropdown values.
				{ "ITM_DELETE", "Delete" },
				// Privilege dropdown values.
				{ "ITM_EXECUTE", "Execute" },
				// Folders label for Search in Files and Folders.
				{ "ITM_FOLDERS", "Folders" },
				// Privilege dropdown values.
				{ "ITM_GRANT", "Grant" },
				// File type dropdown values.
				{ "ITM_HTML", "HTML File" },
				// Privilege dropdown values.
				{ "ITM_READ", "Read" },
				// Privilege dropdown values.
				{ "ITM_SECUREREAD", "Secure Read" },
				// Labels for Available Roles and Users
				{ "ITM_SECURITY_ROLE", "Security Role" },
				// File type dropdown values.
				{ "ITM_TXTS", "Text File" },
				// Privilege dropdown values.
				{ "ITM_VISIBLE", "Visible" },
				// File type dropdown values.
				{ "ITM_WORD_DOC", "Word Document" },
				// Privilege dropdown values.
				{ "ITM_WRITE", "Write" },
				// File type dropdown values.
				{ "ITM_XL_SSHEET", "Excel Spreadsheet" },
				// Last Updated label.
				{ "LBL_LAST_UPDATED", "Last Updated" },
				// Label for Access Type for Files and Folders.
				{ "LBL_ACCESS_TYPE", "Access Type" },
				// Actuate Document
				{ "LBL_ACTUATE_DOC", "Actuate Document" },
				// Actuate Job Details hdr.
				{ "LBL_ACT_JOB_DET", "ACTUATE JOB DETAILS  " },
				// Act upon selected items
				{ "LBL_ACT_SEL_ITEMS", "Act upon selected items" },
				// label for alert/completion Notices for Multiple Selection in
				// Jobs.
				{
						"LBL_ACT_SEL_JOBS",
						"Actions for Selected Jobs" },
				// label for alert/completion Notices for Multiple Selection in
				// Jobs.
				{ "LBL_ACT_SEL_NOTICES",
						"Actions for Selected Notices" },
				// ADd button
				{ "LBL_ADD", ">" },
				// Add link in Files And Folders
				{ "LBL_ADDFILE", "Add File" },
				// Add File page Title, in the banner
				{ "LBL_ADDFILE_BANNER", ": Add File" },
				// Add privileges label
				{ "LBL_ADD_PRIVILEGES",
						"Add these privileges:" },
				// messgate to indicate adhdco document or executable
				{ "LBL_ADHOC", "(Adhoc, {0})" },
				// Advanced heading
				{ "LBL_ADVANCED", "Advanced:" },
				// All
				{ "LBL_ALL", "All" },
				// Radio Button label for Select all pages.
				{ "LBL_ALL_PAGES", "All pages" },
				// Checkbox label
				{ "LBL_APPLY_PRIVILEGE_CONTENTS", "Apply these privilege settings to the contents of the folder" },
				// Checkbox message
				{ "LBL_APPLY_PRIVILEGE_RECURSIVELY", "Recursively include subfolders and their contents" },
				// Replace existing privilege settings label
				{ "LBL_REPLACE_EXISTING_PRIVILEGE", "Replace existing privilege settings" },
				// Checkbox label
				{ "LBL_ARCHIVE_FILE_BEFORE_DELETION", "Archive the file before deletion" },
				// Radio button label
				{ "LBL_ARCHIVE_POLICY", "Archive Policy:" },
				// Archive report encyclopedia
				{ "LBL_ARCH_REP_ENCYC", "Report Encyclopedia Settings" },
				{ "LBL_ARCH_FOLDER_DEFAULT",
						"<Folder Properties Default>" },
				{ "LBL_ARCH_FOLDER_PROPS",
						"<Folder Properties>" },
				// Archive Policy label.
				{ "LBL_ARCH_POLICY", "Archive policy" },
				// Archive files before deletion
				{ "LBL_ARC_BEF_DEL", "Archive the files before deletion" },
				// ascending
				{ "LBL_ASC", "Ascending" },
				// Label for Sorting Tab in Search
				{ "LBL_ASCENDING", "Ascending" },
				// Assignment Message for Archive Policies
				{ "LBL_ASSIGN_ARCHIVE_POLICY_MSG", "Assign an archive policy for the selected files (this will not affect folders' archive policies):" },
				// available label in cascading select;
				{ "LBL_AVAILABLE", "Available:" },
				// Available (first N only):
				{ "LBL_AVAILABLE_CNT",
						"Available (first {0} only):" },
				// Available (filtered, N found)
				{ "LBL_AVAILABLE_FILTERED",
						"Available (filtered, {1} found):" },
				// available label in cascading select;
				{ "LBL_AVAILABLE_FILTERED1",
						"Available (filtered):" },
				// Available (filtered, first N only)
				{ "LBL_AVAILABLE_FILTERED_CNT",
						"Available (filtered, first {0} only):" },
				// Base folder label.
				{ "LBL_BASE_FOLDER", "Base folder:" },
				// bytes label.
				{ "LBL_BYTES", " bytes" },
				// Black and White.
				{ "LBL_B_W", "B&W" },
				// label for column heading ID
				{ "LBL_BROWSE_TITLE_ID", "Id" },
				// label for column heading Name
				{ "LBL_BROWSE_TITLE_Name", "Name" },
				// label for column heading File Type
				{ "LBL_BROWSE_TITLE_FileType", "File Type" },
				// label for column heading Version
				{ "LBL_BROWSE_TITLE_Version", "Version" },
				// label for column heading Version Name.
				{ "LBL_BROWSE_TITLE_VersionName", "Version Name" },
				// Cache State label.
				{ "LBL_CACHE_STATE", "Cache State:" },
				// Calculations label.
				{ "LBL_CALC", "Calculations" },
				// Canceled Status.
				{ "LBL_CANCELED", "Canceled" },
				// Channels label for Job Notification
				{ "LBL_CHANNELS", "Channels" },
				// Change Search link in Sorting tab in Search
				{ "LBL_CH_SEARCH_SORT", "Change Search" },
				// Close "x" buttom
				{ "LBL_CLOSE", "x" },
				// Lable for page collation in Copies Option in Print Dialog.
				{ "LBL_COLLATE", "Collate:" },
				// Color radiobutton.
				{ "LBL_COLOR", "Color" },
				// Completion Notices tab label
				{ "LBL_COMP_NOTICES",
						"Completion Notices " },
				// label for number of copies in Advanced Options.
				{ "LBL_COPIES", "Copies" },
				// Copy to label.
				{ "LBL_COPY", "Copy" },
				// Copy auto archive policy checkbox
				{ "LBL_COPY_AUTO_ARCHIVE_LATEST_VERSION", "Auto archive rules" },
				// Copy description checkbox
				{ "LBL_COPY_DESCRIPTION_LATEST_VERSION", "Description" },
				// Migrate dependencies CHECKBOX
				{ "LBL_COPY_MIGRATE_DEPENDENCIES", "Migrate dependencies" },
				// Copy permissions check box label
				{
						"LBL_COPY_PERMISSIONS_LATEST_VERSION",
						"Permissions" },
				// Copy properties panel label
				{
						"LBL_COPY_PROPERTIES_LATEST_VERSION",
						"Copy the following properties from the latest version of the file:" },
				// Copy title: {0} ({1}) (Version {2})
				{ "LBL_COPYTO", "{0} ({1}) (Version {2}) : Copy" },
				// Copy title: {0} ({1})
				{ "LBL_COPYTO_FOLDER",
						"{0} ({1}) : Copy" },
				// label for Created in Deal with Pending Jobs Page.
				{ "LBL_CREATED", "Created:" },
				// Create a new version of a file while upoading.
				{
						"LBL_CREATEVERSION",
						"Create a new version" },
				// Create new version checkbox or label
				{ "LBL_CREATE_NEW_VERSION",
						"Create a new version" },
				// Create Param Values File title
				{ "LBL_CREATE_PARAMETER_VALUES_FILE", "{0} ({1}) (Version {2}) : Create Parameter Values File" },
				// Create new verions radio button
				{ "LBL_CREATE_VERSION",
						"Create a new version" },
				// Customer Code
				{ "LBL_CUST_CODE", "Customer Code" },
				// Label for "Data Source Properties for:"
				{ "LBL_DATASRC_PROPERTIES_FOR",
						"DataSource connection properties for:" },
				// Date label for Archive policy
				{ "LBL_DATE", "date" },
				// Label for date and time
				{ "LBL_DATE_TIME", "Date/time:" },
				// Days label for Archive policy
				{ "LBL_DAYS", "days" },
				// Label for "If any duplicates"
				{
						"LBL_DEAL_EXIST_FILES",
						"If any files already exist,<br>deal with them by:" },
				// Label for Deal with exisiting files in Folder
				{
						"LBL_DEAL_EXIST_FLDR",
						"If the folder already exists, deal with any duplicate files by:" },
				// Defined by label for Archive Policy; i.e if it is "Folder
				// properties", or "File Properties" etc.
				{ "LBL_DEF_BY", "Defined by:" },
				// Delete
				{ "LBL_DELETE", "Delete" },
				// Delete after label.
				{ "LBL_DELETE_AFTER", "Delete after" },
				// Delete after (Date, time) radio button label
				{ "LBL_DELETE_FILES_AFTER_DATE", "Delete after date"},
				// Archive Policy for the number of days
				{ "LBL_DELETE_OLDER", "Delete when older than "},
				// Archive Policy for the number of days for a folder "Delete
				// when older than 12 days 2
				// hours"
				{ "LBL_DELETE_OLDER_THAN",
						"Delete when older than {0} days {1} hours" },
				// Descending sort label.
				{ "LBL_DESC", "Descending" },
				// Descending Sort label.
				{ "LBL_DESCENDING", "Descending" },
				// Description label.
				{ "LBL_DESCP", "Description:" },
				// Description label
				{ "LBL_DESCRIPTION", "Description:" },
				// "Destination Folder" text.
				{ "LBL_DEST_FLDR", "Destination folder:" },
				// Disabled (for notification)
				{ "LBL_DISABLED", "Disabled" },
				{ "LBL_DISPLAY_ERROR_MSG",
						"Display an error message" },
				// Documents
				{ "LBL_DOCUMENTS", "Documents" },
				// Document name label.
				{ "LBL_DOCUMENT_NAME",
						"Document name:" },
				// Label for archive before deletion or deletion of files
				{ "LBL_DONOT_ARCHIVE_FILE_BEFORE_DELETION", "Do not archive the file before deletion" },
				// Checkbox label
				{ "LBL_DONT_DELETE_FILES", "Do not automatically delete the files" },
				// Don't save label.
				{ "LBL_DONT_SAVE", "Don't save" },
				// Access Type label
				{ "LBL_DO_NOT_SHARE", "Do not share" },
				// Checkbox message
				{ "LBL_DSPLYERR", "Display an error message" },
				// Label for Duplex Option in Print Dialog.
				{ "LBL_DUPLEX", "Duplex:" },
				// Label for Horizontal ("Long edge" borther printer) Duplex
				// Option in Print Dialog.
				{ "LBL_DUPLEX_HORI", "Horizontal" },
				// Label for Simplex ("None" for borther printer) Duplex Option
				// in Print Dialog.
				{ "LBL_DUPLEX_SIMPLEX", "Simplex" },
				// Label for Vertical ("Short edge" for brother and other
				// printers) Duplex Option in Print Dialog.
				{ "LBL_DUPLEX_VERT", "Vertical" },
				// Enabled label.
				{ "LBL_ENABLED", "Enabled" },
				// Encyclopedia label
				{
						"LBL_ENCYCLO_ROOT",
						"Report Encyclopedia settings" },
				// Executable
				{ "LBL_EXE", "EXE" },
				// Executable label in Files And Folders page Define Archive
				// Policy Windows.
				{ "LBL_EXECUTABLE", "Executable \n" },
				// Executables
				{ "LBL_EXECUTABLES", "Executables" },
				// Execute button in search result page
				{ "LBL_EXECUTE", "Execute" },
				// Failed
				{ "LBL_FAILED", "Failed" },
				// File label
				{ "LBL_FILE", "File:" },
				// Label.
				{
						"LBL_FILES_AND_FOLDERS_TABLE",
						"Files And Folders Table" },
				// Files & Folders label in breadcrumb.
				{ "LBL_FILES_FOLDERS", "Files & Folders" },
				// Filetype label
				{ "LBL_FILETYPE", "File type:" },
				// File types label
				{ "LBL_FILETYPES", "File types:" },
				// Default file type option.
				{ "LBL_FILETYPE_DEFAULT",
						"Default (default)" },
				// The file will be deleted by auto archive after {0} {1}
				{
						"LBL_FILE_DELETED_AFTER_DATE_TIME",
						"The file will be deleted by the first auto archive sweep at or after {0} {1}" },
				// The file will be deleted by first AA run after {0} days {1}
				// hrs, after the creation of the file.
				{
						"LBL_FILE_DELETED_AFTER_HRS_MINS",
						"The file will be deleted by the first auto archive sweep after {0} days {1} hrs, after the creation of the file." },
				// label for archive policy for a file.
				{
						"LBL_FILE_DELETION",
						"This file will be deleted by the first AutoArchive sweep at or after:" },
				// File dependencies label
				{ "LBL_FILE_DEPENDENCIES", "File dependencies:" },
				// Label for the options when the parameter values file exists.
				{
						"LBL_FILE_EXISTS",
						"If the parameter values file already exists:" },
				// label for File name in Job Scheduling page.
				{ "LBL_FILE_NAME", "File name:" },
				// File Type: label in result page
				{ "LBL_FILE_TYPE", "File Type: " },
				// File Types Label
				{ "LBL_FILE_TYPES", "File types" },
				// File type label.
				{ "LBL_FILE_TYPE_COLON", "File type:" },
				// Checkbox label
				{ "LBL_FILE_WONT_BE_DELETED", "The file will not be automatically deleted" },
				// Filter label
				{ "LBL_FILTER", "Filter:" },
				// Filter label
				{ "LBL_FILTER_COLON", "Filter:" },
				// |< label
				{ "LBL_FIRST", "|<" },
				// Folder label.
				{ "LBL_FOLDER", "Folder:" },
				// (Folder): label
				{ "LBL_FOLDER1", "(Folder):" },
				// Folders label in SearchResults page.
				{ "LBL_FOLDERS", "Folders" },
				// Radio Button label used in Folder Browser.
				{ "LBL_FOLDERS_TYPE", " Folder\t" },
				// found label partof Band "x found"
				{ "LBL_FOUND", "({1} found)" },
				// found label partof Band "x+ found"
				{ "LBL_FOUND_CNT",
						"({0}+ found)" },
				// found label partof Band "(filtered, 50 found)"
				{
						"LBL_FOUND_FILTERED",
						"(filtered, {1} found)" },
				// found label partof Band "(filtered, 50+ found)"
				{
						"LBL_FOUND_FILTERED_CNT",
						"(filtered, {0}+ found)" },
				// Grant label in Privilege.
				{ "LBL_GRANT", "Grant" },
				// Grant label in Privilege assign page.
				{ "LBL_GRANT_PREV",
						"Grant privileges" },
				// > label
				{ "LBL_GREATERTHAN", ">" },
				// label for column heading Group
				{ "LBL_GROUP", "Group" },
				// Label for user group type in privileges popup
				{ "LBL_GROUPS", "Groups" },
				// label for Criteria config.
				{ "LBL_GROUP_BY", "Group By" },
				{ "LBL_GT_SEARCH",
						" > Search" },
				{ "LBL_HEADLINE", "Headline" },
				// High with num.
				{ "LBL_HIGH", "High ({0})" },
				// 2nd label for Archive policy for days, if hours specified
				{ "LBL_HOURS", "hours" },
				// html file label.
				{ "LBL_HTML", "HTML" },
				// Related to Deal with existing file drop down.
				{ "LBL_IFEXIST",
						"If the file already exists" },
				{ "LBL_IF_FILE_EXISTS",
						"If the file already exists:" },
				// include subfolders label
				{ "LBL_INCLUDESUBFOLDERS",
						"Include subfolders" },
				// include booked, not shipped in error toggle
				{ "LBL_INC_BOOKED_NOT_SHIPPED", "Include Booked not Shipped" },
				// include returns in error toggle
				{ "LBL_INC_RET", "Include Returns" },
				// label for information object
				{ "LBL_iNFORMATION_OBJECT",
						"Information Object / Data Source Map:" },
				// Inherited (for notification)
				{ "LBL_INHERITED", "Inherited" },
				// In Use
				{ "LBL_INUSE", "In use" },
				// Job label.
				{ "LBL_JOB", "Job" },
				// Jobs heading.
				{ "LBL_JOBS", "Jobs" },
				{ "LBL_JOBS_PENDING",
						"Jobs - Pending" },
				{ "LBL_JOBS_RUNNING",
						"Jobs - Running" },
				{ "LBL_JOBS_SCHEDULES",
						"Job Schedules" },
				// label
				{ "LBL_JOB_NAME", "Job name" },
				// label for Job name in Job Scheduling page.
				{ "LBL_JOB_NAME_COLON", "Job name:" },
				// job Schedules banner
				{
						"LBL_JOB_SCHEDULES",
						"Job Schedules > " },
				// Job type label
				{ "LBL_JOB_TYPE", "Job type" },
				// Keep only the latest one label
				{ "LBL_KEEPLATEST", "Keep only the latest" },
				// >| label
				{ "LBL_LAST", ">|" },
				// Last modified label.
				{ "LBL_LAST_MODIFIED", "Last modified:" },
				// Latest only
				{ "LBL_LATEST_ONLY",
						"Latest only" },
				// Latest version label.
				{ "LBL_LATEST_VERSION",
						"Latest version only" },
				// Location label.
				{ "LBL_LOC", "Location:" },
				// Low with number {0} in it.
				{ "LBL_LOW", "Low ({0})" },
				// Matcher Option in Output tab in Define Job
				{ "LBL_MATCHER", "Matcher" },
				// Manufacturer label
				{ "LBL_MANF",
						"Manufacturer" },
				{ "LBL_MANF_COLON", "Manufacturer:" },
				// Medium with number {0} in it.
				{ "LBL_MED", "Medium ({0})" },
				// label for Mode in Advanced Options.
				{ "LBL_MODE", "Mode:" },
				{ "LBL_MODEL", "Model:" },
				// move to
				{ "LBL_MOVE", "Move" },
				// Move down label.
				{ "LBL_MOVEDOWN", "v" },
				// Move title: {0} ({1}) (Version {2})
				{ "LBL_MOVETO", "{0} ({1}) (Version {2}) : Move" },
				// Move title: {0} ({1})
				{ "LBL_MOVETO_FOLDER",
						"{0} ({1}) : Move" },
				// Move up label
				{ "LBL_MOVEUP", "^" },
				// Copy multiple files/folders
				{ "LBL_MULTIPLE_COPY", "Multiple : Copy" },
				// Move multiple files/folders
				{ "LBL_MULTIPLE_MOVE", "Multiple : Move" },
				// Properties of multiple files/folders
				{ "LBL_MULTIPLE_PROPERTIES", "Multiple : Properties" },
				// Delete confirmation message
				{
						"LBL_MULTIPLE_PROP_DEL_MSG",
						"Are you sure you want to delete the selected items ?" },
				// label for column heading Name
				{ "LBL_NAME", "Name:" },
				// Name, Type, Version.
				{ "LBL_NAME_TYPE_VER", "Name/type/version" },
				// New folder link in files Exist page
				{ "LBL_NEWFOLDER",
						"Create Folder" },
				// New file name label.
				{ "LBL_NEW_FILE_NAME", "New file name:" },
				// label for New Folder Name.
				{ "LBL_NEW_FLDR_NAME", "New folder name:" },
				// New Immediate Jobs Title
				{ "LBL_NEW_IMMEDIATE_JOB", "New Immediate Job" },
				// New Job menu entry on User Browser.
				{ "LBL_NEW_JOB", "New Job" },
				// next label
				{ "LBL_NEXT", ">>" },
				// Next run label
				{ "LBL_NEXT_RUN", "Next Run" },
				// No radio button.
				{ "LBL_NO", "No" },
				// Notification heading or tab label
				{ "LBL_NOTIFICATION", "Notification" },
				// Notify channels label
				{ "LBL_NOT_CHANNELS", "Notify channels" },
				// label for Number of Copies.
				{ "LBL_NO_OF_COPIES", "Number of copies:" },
				// label when there are no report parameters to export
				{ "LBL_NO_PARAMS_TO_EXPORT",
						"No parameters to export !" },
				// Radio button.
				{ "LBL_OPTION1", "Use the default/inherited policy from this file's file type" },
				// Output Document Icon Dialog label.
				{ "LBL_OP_DOC", "Output Document" },
				// radio button label
				{ "LBL_OTHER", "Other:" },
				// label for priority with range emssage.
				{ "LBL_OTHER_PR", "Other ({0} - {1}):" },
				// Label for archive Policy overwriting combo box
				{
						"LBL_OVERWRITE_INHERITED_POLICIES",
						"Overwrite inherited policies:" },
				// Overide default archive policy
				{ "LBL_OVR_DEFAULT_SET_FOR", "Override default settings for:" },
				// Owner label in popup menu for folder
				{ "LBL_OWNER", "Owner" },
				// Labels for Page range
				{
						"LBL_PAGENOS_MSG",
						"Enter page number(s) and/or page range(s), <br> separated by commas. For example, \"1,5,8-10\"." },
				// pages label used in the report format popup
				{ "LBL_PAGES", "Pages:" },
				// label for Paper Tray Option in Print Dialog.
				{ "LBL_PAPERTRAY", "Paper tray:" },
				// Parameters label.
				{ "LBL_PARAMETERS", "Parameters" },
				// Alias label
				{ "LBL_PARAM_ALIAS", "Alias:" },
				// Default value label
				{ "LBL_PARAM_DEFVALUE",
						"Default value:" },
				// group name label
				{ "LBL_PARAM_GROUP", "Group:" },
				// Parameter name label
				{ "LBL_PARAM_NAME",
						"Parameter name:" },
				// Type label
				{ "LBL_PARAM_TYPE", "Type:" },
				// label for Pass Through Security
				{ "LBL_PASS_THROUGH_SECURITY", "Pass Through Security" },
				// Period label
				{ "LBL_PERIOD", "Period" },
				// label for Policy: "Project expiration" policy
				{ "LBL_POLICY", "Policy:" },
				// Policy table label in UploadToServer .rpt
				{ "LBL_POLICY_FOR", "Policy For:" },
				// Privileges label
				{ "LBL_PREVILEDGES", "Privileges\n" },
				// < label
				{ "LBL_PREVIOUS", "<<" },
				// label for print frequency.
				{ "LBL_PRINT", "Print:" },
				// Label for printer name
				{ "LBL_PRINTER", "Printer:" },
				{ "LBL_PRINT_ON_SERVER", "Print on server"},
				// Print to File label
				{
						"LBL_PRINT_TO_FILE",
						"Print to file" },
				// Priority label.
				{ "LBL_PRIORITY", "Priority:" },
				// Priority: label - same as above
				{ "LBL_PRIORITY_COLON",
						"Priority:" },
				// label for column heading Privileges
				{ "LBL_PRIVILEGES", "Privileges:" },
				// Print to file label.
				{ "LBL_PRN_TO_FILE", "Print to file:" },
				// Properties menu entry on popup menu in Files and Folders.
				{ "LBL_PROPERTIES",
						"Properties" },
				// Read label in Privilege.
				{ "LBL_READ", "Read" },
				// Recurrence label.
				{ "LBL_RECURRING",
						"Recurring:" },
				// Region label.
				{ "LBL_REG", "Region" },
				// remove button
				{ "LBL_REMOVE", "<" },
				// Remove all label
				{ "LBL_REMOVE_ALL", "Remove all" },
				// Remove these privileges label in privilege set page.
				{
						"LBL_REMOVE_PRIVILEGES",
						"Remove these privileges:" },
				// replace version label/checkbox
				{
						"LBL_REPLACEVERSION",
						"Replace the latest version" },
				// Replace the latest version checkbox or label
				{
						"LBL_REPLACE_LATEST_VERSION",
						"Replace the latest version" },
				// replace the latest version or replacea all previous versions.
				{
						"LBL_REPLACE_VERSION",
						"Replace the latest version" },
				// label for report format option in Job Scheduling page.
				{
						"LBL_REP_FORMAT",
						"Report Format" },
				// Required label with value.
				{ "LBL_REQUIRED",
						"(Required, {0})" },
				// Resolution label in print dialog.
				{ "LBL_RES", "Resolution" },
				// label for page size Option in Print Dialog.
				{ "LBL_PAGESIZE", "Paper size:" },
				// Replicated
				{ "LBL_REPLICATED",
						"Replicated" },
				// This will reset the AutoArchive policies label
				{
						"LBL_RESET_ARCH_POLICY",
						"This will reset the AutoArchive policies" },
				// label for Resolution Option in Print Dialog.
				{ "LBL_RESOLUTION",
						"Resolution:" },
				// Resutls label.
				{ "LBL_RESULTS", "Results" },
				// Retry
				{ "LBL_RETRY", "Retry" },
				// Retry label in Job Completion Notification.
				{ "LBL_RETRY_COLON",
						"Retry:" },
				// Roles label.
				{ "LBL_ROLE", "Role" },
				// Label for roles/user option while adding a folder/file
				{ "LBL_ROLES", "Roles" },
				// ROX label
				{ "LBL_ROX", "ROX" },
				// label in Job Scheduling page
				{ "LBL_RUN_JOB",
						"Run job" },
				// label in Job Scheduling page
				{ "LBL_RUN_JOB_COLON", "Run job:" },
				// Save the output document
				{
						"LBL_SAVE_OUTPUT_DOC",
						"Save the output document" },
				// Save ...
				{
						"LBL_SAVE_PARAMETERS_VALUE",
						"Save the parameters' values to a file" },
				// label for scale for Option in Print Dialog.
				{ "LBL_SCALE", "Scale:" },
				// Schedule label
				{ "LBL_SCHEDULE", "Schedule" },
				// Scheduled
				{ "LBL_SCHEDULED",
						"Scheduled" },
				// scheduling heading
				{ "LBL_SCHEDULES",
						"Schedules" },
				// Search label
				{ "LBL_SEARCHSORT",
						"Search" },
				{ "LBL_SEARCH_RESULTS",
						" > Search Results" },
				// label for Sorting Tab in Search
				{ "LBL_SEARCH_SORT", "Search" },
				// Secure Read
				{ "LBL_SECURE_READ", "Secure Read" },
				// Selected: label
				{ "LBL_SELECTED", "Selected:" },
				// Act upon selected items
				{ "LBL_SELECTEDITEMS", "Act upon selected items" },
				// Selected: label
				{ "LBL_SELECTED_COLON",
						"Selected:" },
				// Selected item: label
				{ "LBL_SELECTED_ITEM",
						"Selected item:" },
				// Checkbox
				{
						"LBL_SEL_ALL_ITEMS",
						"Select all items that match search criteria" },
				// label for alert/completion Notices for Multiple Selection in Jobs.
				{ "LBL_SEL_ALL_JOBS", "Select all jobs" },
				// label for alert/completion Notices for Multiple Selection in Jobs.
				{ "LBL_SEL_ALL_NOTICES", "Select all notices" },
				// Privileges the role or user must have
				{
						"LBL_SEL_ROLEORPRIVILEGES",
						"\t\t\t\tSelect any specific<br>\n\t\t\t\tprivileges the role or<br>\n\t\t\t\tuser must have:\n" },
				// set file access type
				{ "LBL_SET_ACCESS_TYPE", "Set file access type" },
				// Share
				{ "LBL_SHARE",
						"Share" },
				// "Show Details" label in
				// Actuate_JavaReport_SearchSort_Columns.rpt
				{ "LBL_SHOW_DET", "Show Details" },
				// "Show forecasts" label in
				// Actuate_JavaReport_SearchSort_Columns.rpt
				{ "LBL_SHOW_FORCASTS", "Show Forecasts" },
				// "Show Grand Totals" label in
				// Actuate_JavaReport_SearchSort_Columns.rpt
				{ "LBL_SHOW_GRAND_TOT", "Show Grand Totals" },
				// Delete confirmation message
				{
						"LBL_SINGLE_PROP_DEL_MSG",
						"Are you sure you want to delete \"{0} ({1}) (Version {2})\" ?" },
				// label for column heading Size
				{ "LBL_SIZE", "Size:" },
				// Size (KB):
				{ "LBL_SIZE_KB", "Size (KB):" },
				{
						"LBL_SORT_DIRECTION",
						"Sort direction" },
				// label for number of Pages in Advanced Options.
				{ "LBL_SP_PGS_ONLY",
						"Specific pages only:" },
				// Succeeded
				{ "LBL_SUCCEEDED", "Succeeded" },
				// Tableheading name
				{ "LBL_TBLHEADING_NAME", "Name" },
				// Table heading Type
				{ "LBL_TBLHEADING_TYPE", "Type" },
				// Table Heading Value
				{ "LBL_TBLHEADING_VALUE", "Value" },
				// Table Heading Version name
				{ "LBL_TBLHEADING_VERSION_NAME", "Version Name" },
				// Table Heading Version No
				{ "LBL_TBLHEADING_VERSION_NO", "Ver#" },
				{ "LBL_TIME", "time" },
				// "Enter page number(s) and/or page range(s),"
				{ "LBL_TXT1",
						"Enter page number(s) and/or page range(s)," },
				// "separated by commas. For example, "1,5,8-10"."
				{ "LBL_TXT2",
						" separated by commas. For example, \"1,5,8-10\"." },
				// type label
				{ "LBL_TYPE", "Type:" },
				// defines whether the manf. is undefined.
				{ "LBL_UNDEFINED", "undefined" },
				// Delete confirmation message
				{
						"LBL_UNREG_FILE_DEL_MSG",
						"Are you sure you want to delete \"{0} (Version {1})\" ?" },
				// label
				{ "LBL_USER", "User:" },
				// User label in popup menu for folder
				{ "LBL_USERS", "Users" },
				// Value
				{ "LBL_VALUE", "Value:" },
				// Version {0} : Label
				{ "LBL_VERSION", "(Version  {0}) :" },
				// label for Policy Version Tab
				{
						"LBL_VERSIONING",
						"Versioning" },
				// Version name label
				{
						"LBL_VERSIONNAME",
						"Version name:" },
				// Version # label
				{ "LBL_VERSIONNO", "Version #:" },
				// versions.
				{ "LBL_VERSIONS", "versions" },
				// Ver1sion Name Label.
				{ "LBL_VERSION_NAME", "Version Name:" },
				// Version # label on Upload dialog
				{ "LBL_VERSION_NUMBER", "Version #:" },
				// Version # label in Versions table. Except spcial character #
				{ "LBL_VER_HASH", "Version #" },
				// label for Sorting Tab in Search
				{
						"LBL_VER_NAME",
						"Version name" },
				// View Policy button.
				{ "LBL_VIEW_POLICY", "View Policy..." },
				// The file/folder will be deleted after {n}{u} message
				{
						"LBL_VIEW_POLICY_AFTER",
						"Delete files after {0} {1}" },
				// Folder properties policy setting
				{ "LBL_VIEW_POLICY_DEFINED",
						"<Folder properties>" },
				// The file/folder will be deleted after {n}{u} message
				{
						"LBL_VIEW_POLICY_FILE_AFTER",
						"Delete the file after {0} {1}" },
				// File properties policy setting
				{ "LBL_VIEW_POLICY_FILE_DEFINED",
						"<File properties>" },
				// The file/folder will be deleted after {x}{y} message 2nd
				// option
				{
						"LBL_VIEW_POLICY_FILE_OLDER_THAN",
						"Delete the file when older than {0} days {1} hours" },
				// File type
				{ "LBL_VIEW_POLICY_FILE_TYPE",
						"{0} ({1})" },
				// The file/folder will be deleted after {x}{y} message 2nd
				// option
				{
						"LBL_VIEW_POLICY_OLDER_THAN",
						"Delete files when older than {0} days {1} hours" },
				// Visible label in Privilege.
				{ "LBL_VISIBLE", "Visible" },
				// Write label in Privilege.
				{ "LBL_WRITE", "Write" },
				// Year
				{ "LBL_YEAR", "Year" },
				// Yes radio button.
				{ "LBL_YES", "Yes" },
				// Zoo Spartans labels
				{ "LBL_ZOO_SPARTANS", "Zoo Spartans" },
				{ "LBL_ZOO_SPARTANS1", "Zoo Spartans 1" },
				{ "LBL_ZOO_SPARTANS2", "Zoo Spartans 2" },
				{ "LBL_ZOO_SPARTANS3", "Zoo Spartans 3" },
				{ "LBL_ZOO_SPARTANS4", "Zoo Spartans 4" },
				{ "LBL_ZOO_SPARTANS5", "Zoo Spartans 5" },
				{ "LBL_ZOO_SPARTANS6", "Zoo Spartans 6" },
				{ "LBL_ZOO_SPARTANS7", "Zoo Spartans 7" },
				{ "LIST_FILETYPES", "FileTypes" },
				// Date format message
				{
						"MDATE_FORMAT_ERROR",
						"The date should be in the format {0}" },
				// title on the Add Parameter Dialog
				{ "MSGT_ADDPARAM_TITLE",
						"Actuate > Parameters : Add" },
				// title on the Edit Parameter Dialog
				{ "MSGT_EDITPARAM_TITLE",
						"Actuate > Parameters : Edit" },
				// title on the Files and Folders Paramerter Dialog
				{
						"MSGT_PARAMETERS_TITLE",
						"Actuate > Files & Folders : Parameters" },
				// Confirmation when applying privileges to the folder contents
				{
						"MSG_CONFIRM_APPLY_PRIVILEGES",
						"You have chosen to update the privilege settings of this folder and its children. This operation can take a long time if the folder contains many files and subfolders. Do you want to continue?" },
				// Message do you really want to delete all
				// files/folders?
				{
						"MSG_CONFIRM_DELETE_ALL",
						"Are you sure you want to delete all the items in the current folder ?" },
				// There are other files that are dependent on this file.
				// Deleting this file will break the dependencies.
				// Do you really wish to delete this file?
				{
						"MSG_CONFIRM_DELETE_IGNORE_DEPENDENTS",
						"There are other files that are dependent on this file. Deleting this file will break the dependencies. Do you really wish to delete this file?" },
				// There are other files that are dependent on this file.
				// Deleting these files will break the dependencies.
				// Do you really wish to delete these files?
				{
						"MSG_CONFIRM_MULTIPLE_DELETE_IGNORE_DEPENDENTS",
						"There are other files that are dependent on the selected files. Deleting these files will break the dependencies. \nDo you really wish to delete them?" },
				// Confirmation when the expiration age of the archive policy
				// is blank
				{
						"MSG_CONFIRM_EXP_AGE",
						"The expiration age in the Archive policy has been left blank. This will be set to zero indicating that objects will be archived (if enabled) and deleted during the next archive run. Do you want to change it now?" },
				// Are you sure you want to delete all items that match the
				// filter (this may include items that are not visible)?
				{
						"MSG_CONFIRM_FILTERED_DEL",
						"Are you sure you want to delete all items that match the filter (this may include items that are not visible)?" },
				// Are you sure you want to delete the folder?
				{ "MSG_CONFIRM_FOLDER_DEL",
						"Are you sure you want to delete the folder \"{0}\" ?" },
				// Are you sure you want to delete all items that match the
				// search criteria (this may include items that are not
				// visible)?
				{
						"MSG_CONFIRM_SEARCH_DEL",
						"Are you sure you want to delete all items that match the search criteria (this may include items that are not visible)?" },
				// Are you sure you want to remove the selected Parameter?
				{
						"MSG_DELETE_PARAM_CONFIRM",
						"Are you sure you want to remove the selected parameter?" },
				// Message to user to enter a file name.
				{
						"MSG_ENTERFILENAME",
						"Please enter a file name" },
				// Message to user to enter the version.
				{
						"MSG_ENTERVERSION",
						"Please enter version # between 1 to 99" },
				// Message if this file contains no parameters
				{
						"MSG_EXE_HAS_NO_PARAMETERS",
						"This Report Executable contains no report parameters" },
				{
						"MSG_FOLDER_DOES_NOT_EXIST",
						"Folder \"{0}\" does not exist." },
				{ "MSG_NAME_TYPE_CHANGED",
						"If the name or type have been changed, and a file with the new name and type already exists:" },
				// None placeholder
				{ "MSG_NONE", "[ none ]" },
				// No files found
				{ "MSG_NO_FILES_FOUND", "No file/folder found" },
				// No files found
				{ "MSG_NO_FILES_FOUND_MATCHING_SEARCH",
						"No file/folder found matching search criteria" },
				// No files found
				{ "MSG_NO_FILTERED_FILES_FOUND",
						"No file/folder found matching filter " },
				// No items found
				{ "MSG_NO_ITEMS_FOUND", "No items found" },
				// No items found matching filter
				{
						"MSG_NO_ITEMS_FOUND_MATCHING_FILTER",
						"No items found matching the filter criteria" },
				// No items found matching search
				{
						"MSG_NO_ITEMS_FOUND_MATCHING_SEARCH",
						"No items found matching the search criteria" },
				// message when no items are selected.
				{ "MSG_NO_ITEM_SELECTED",
						"No files or folders are selected; use the checkboxes to the left of individual files or folders to make a selection." },
				// Message if this file contains no parameters
				{
						"MSG_ROV_HAS_NO_PARAMETERS",
						"This Report Parameter Values file contains no parameters" },
				// Please select a parameter to be deleted
				{ "MSG_SELECT_PARAM_TO_DELETE",
						"Please select parameter to Delete" },
				// Select parameter to Edit
				{ "MSG_SELECT_PARAM_TO_EDIT",
						"Please select parameter to Edit" },
				// Message when '\' is used as path separtor
				{ "MSG_USE_FORWARD_SLASH",
						"Please use / as a path separator" },
				// Message which appears whien user tries to upload a
				// non-existing file
				{
						"MSG_WRONG_FILE_NAME_OR_PATH",
						"An error has occurred while uploading the file. Please check the path or the filename" },
				{ "MTIME_FORMAT_ERROR",
						"The time should be in the format {0}" },
				// special notice as a note
				{
						"NOTE_NO_WILDCARDS",
						"This field does not support wild card searches. You need to specify an exact match." },
				// copyto for file and folders in legacy search result
				{ "POPUP_MENU_COPYTO", "Copy To..." },
				// Create Query menu when clicking a document in Result page of Search
				{ "POPUP_MENU_CREATEQUERY", "Create Query" },
				// Create menu for parameter values file.
				{ "POPUP_MENU_CREATEPARAMVALUESFILE", "Create Parameter Values File" },
				// file and folders in legacy search result
				{ "POPUP_MENU_DELETE", "Delete" },
				// Download in user file browser.
				{ "POPUP_MENU_DOWNLOAD", "Download" },
				// Edit Query
				{ "POPUP_MENU_EDITQUERY", "Edit Query" },
				// Execute Query menu when clicking a document in Result page of Search
				{ "POPUP_MENU_EXECUTEQUERY", "Run Query" },
				// File and folders in legacy search result
				{ "POPUP_MENU_MOVETO", "Move To..." },
				// New Immediate Jobs from file browser pop menu.
				{ "POPUP_MENU_NEWIMMEDIATEJOB", "New Immediate Job" },
				// New Job in File browser.
				{ "POPUP_MENU_NEWJOB", "New Background Job" },
				// New Transient Jobs from file browser pop menu.
				{ "POPUP_MENU_NEWTRANSIENTJOB", "New Transient Job" },
				// Open in legacy search result
				{ "POPUP_MENU_OPEN", "Open" },
				// Parameters menu entry.
				{ "POPUP_MENU_PARAMETERS", "Parameters" },
				// label for Pass Through Security
				{ "POPUP_MENU_PASS_THROUGH_SECURITY", "Pass Through Security" },
				// Print on server menu entry on double clicking a job.
				{ "POPUP_MENU_PRNONSERVER", "Print on Server" },
				// Properties menu entry on popup menu in Files and Folders.
				{ "POPUP_MENU_PROPERTIES", "Properties" },
				// Rename menu when clicking a document in Result page of Search
				{ "POPUP_MENU_RENAME", "Rename" },
				// Schedule Query menu when clicking a document in Result page of Search
				{ "POPUP_MENU_SUBMITQUERY", "Schedule Query" },
				// view in pdf/xls/eAnalysis
				{ "POPUP_MENU_VIEWPDF", "View in PDF" },
				// view in pdf/xls/eAnalysis
				{ "POPUP_MENU_VIEWXLS", "View in Excel" },
				// view in pdf/xls/eAnalysis
				{ "POPUP_MENU_VIEWEANALYSIS", "e.Analysis" },
				// Message displayed on the top of the Files & Folders Properties page.
				{
						"PROPERTIES_MESSAGE",
						"This properties page does not display the combined properties of all the selected items. You can only set properties here, not view them." },
				// once radio button
				{ "RBTN_ONCE", "Once:" },
				// right now radio button.
				{ "RBTN_RIGHT_NOW",
						"Right now" },
				// Radio button label
				{
						"RB_CREATING_NEW_VER",
						"Creating new versions" },
				// Text for Discard them Option for pending jo.s
				{ "RB_DISCARD_THEM", "Discarding them" },
				// Don't Copy Tag label.
				{ "RB_DONT_COPY", "Don't copy" },
				// don't move label
				{ "RB_DONT_MOVE", "Don't move" },
				// dont upload label.
				{ "RB_DONT_UPLOAD", "Don't upload" },
				// Delete after (Date, time) radio button label
				{ "RB_LBL_DELETE_FILES_AFTER_DATE", "Delete after date {0}{2} time {1} "},
				// 1st radio button for Archive policy for days
				{ "RB_LBL_DELETE_OLDER_THAN",
						"Delete when older than {0} days {1} hours" },
				{
						"RB_NEW_VERSION",
						"Create a new version" },
				// Text when a choice to copy Description was made in Copy
				// functionality
				{ "RB_NOT_COPY", "Not copying them" },
				// radio button label
				{ "RB_REPLACE",
						"Replace the latest version" },
				// Text when add option selected in previous and user Does not
				// want track of any previous versions
				{
						"RB_REP_ALL_LTST",
						"Replacing the latest versions" },
				// Text when add option selected in previuos and user Does not
				// want track of any previous versions
				{ "RB_REP_ALL_PREV",
						"Replacing all previous versions" },
				// Radio button label
				{
						"RDBTN1_ARCIHIVE_POLICY",
						"Do not automatically delete this file" },
				// Radio button label
				{
						"RDBTN1_ARCIHIVE_POLICY_FLDR",
						"Do not automatically delete files" },
				// 2nd radio button for Archive policy - for an age
				{
						"RDBTN2_ARCIHIVE_POLICY",
						"Delete when older than" },
				// Radio button label on Advanced "Delete after" option
				{
						"RDBTN3_ARCIHIVE_POLICY",
						"Delete after date" },
				{
						"RDBTN_CREATE_NEW_VERSION",
						"Create a new version" },
				// Radio button label
				{ "RDBTN_DEFAULT_POLICY",
						"Use the default/inherited policy from the document's file type" },
				// Display after date {0 } and time {1}
				{
						"RDBTN_DELETE_AFTER",
						"Delete after date {0} time {1}" },
				// Display and value for radio button option
				{
						"RDBTN_DELETE_WHEN",
						"Delete when older than {0} days {1} hours" },
				// Radio button label on Archive Policy
				{
						"RDBTN_DONOT_DELETE",
						"Do not automatically delete the document" },
				{ "RDBTN_DONOT_RETRY",
						"Do not retry" },
				// High priority radio button.
				{ "RDBTN_HIGH", "High" },
				// Home folder radiobutton label.
				{ "RDBTN_HOME_FOLDER",
						"Home folder" },
				// File properties priority dropdown low value
				{ "RDBTN_LOW", "Low" },
				// File properties priority dropdown medium value
				{ "RDBTN_MEDIUM",
						"Medium" },
				// file properties priority dropdown other value
				{ "RDBTN_OTHER", "Other (1 - 1000):" },
				// Replace version radio button.
				{ "RDBTN_REPLACE_LATEST_VERSION",
						"Replace the latest version" },
				// Radio button label
				{
						"RDBTN_RETRY",
						"Retry {0} times; wait {1} hours {2} minutes between attempts" },
				// radio button volume default label.
				{ "RDBTN_VOLUME_DEFAULT", "Use volume default" },
				// Recurrence options
				{
						"SELECT_OPTIONS_RECURRING",
						new String[] { "Every day", "Every weekday", "Every Sunday", "Every Monday", "Every Tuesday", "Every Wednesday", "Every Thursday", "Every Friday", "Every Saturday", "First day of every month", "Last day of every month" } },
				// label ":"
				{ "SIGN_COLON", ":" },
				// Auto Archive
				{ "TAB_AUTO_ARCHIVE", "Auto Archive" },
				// Channels tab label
				{ "TAB_CHANNELS",
						"Channels" },
				// Columns tab label
				{ "TAB_COLUMNS", "Columns" },
				// Completion Notices tab label
				{ "TAB_COMP_NOT",
						"Completion Notices" },
				// Criteria label.
				{ "TAB_CRITERIA", "Criteria" },
				//    Configure tab label.
				{ "TAB_CONFIGURE", "Configure" },
				// Dependencies Tab label
				{ "TAB_DEPENDENCIES",
						"Dependencies" },
				// Details tab
				{ "TAB_DETAILS", "Details" },
				// Files tab for importing parameters.
				{ "TAB_FILES", "Files" },
				// General tab label
				{ "TAB_GENERAL", "General" },
				// 1st tab of Define Job label
				{ "TAB_JOB", "Job" },
				// Notification tab label
				{
						"TAB_NOTIFICATION",
						"Notification" },
				// Output tab label.
				{ "TAB_OUTPUT", "Output" },
				// Parameters tab label for Paramater Viewer page.
				{ "TAB_PARAMETERS",
						"Parameters" },
				// Pending tab in Jobs.
				{ "TAB_PENDING", "Pending" },
				// Print tab label
				{ "TAB_PRINT", "Print" },
				// Priviledges tab label
				{ "TAB_PRIVILEGES",
						"Privileges" },
				// Tab label
				{ "TAB_RUNNING", "Running" },
				// label for Scheduled tab
				{ "TAB_SCH", "Scheduled" },
				// Job Schedule tab label
				{ "TAB_SCHEDULE", "Schedule" },
				// label for Sorting Tab in Search
				{ "TAB_SORTING", "Sorting" },
				// Status Tab in Jobs
				{ "TAB_STATUS",
						"Status" },
				// Summary tab lable for Folder
				{ "TAB_SUMMARY", "Summary" },
				// time format message
				{
						"TIME_FORMAT_ERROR",
						"The time used by archive policy for filetype {0} should be of format \"{1}\". Example: \"{2}\"" },
				// FILES AND FOLDERS
				{ "TITLE_ACTU_FFS",
						"Actuate > Files & Folders " },
				// Available Roles
				{
						"TITLE_AVAILABLE_ROLES",
						"Privileges - Roles" },
				// Drop down menu for multiple selection
				{ "TITLE_DROP_DOWN_MENU",
						"Drop-down Menu" },
				// Add File page Title, in the From Title
				{
						"TITLE_FILES_ADDFILE",
						"Actuate > Files & Folders : Add File" },
				{ "TITLE_FILES_FOLDERS_PROPS",
						"Actuate - Files & Folders : Properties" },
				{ "TITLE_FILE_BROWSER",
						"Actuate - File Browser" },
				// New folder page header
				{ "TITLE_NEW_FOLDER",
						"Actuate > New Folder" },
				// New Job Title
				{ "TITLE_NEW_JOB", "Actuate - New Job" },
				// Files And Folders Page popup menu
				{ "TITLE_POPUP_MENU", "Files & Filters Pop-up Menu" },
				// Print on Server Title
				{
						"TITLE_PRN_ON_SERVER",
						"Actuate > Files & Folders : Print on Server" },
				// Search label
				{ "TITLE_SEARCH", "Actuate - Files & Folders > Search" },
				// label for Sorting Tab in Search
				{ "TITLE_SEARCH_SORT",
						"Actuate - Files & Folders > Search : Sorting" },
				// Selected Roles
				{
						"TITLE_SELECTED_PRIVILEGES",
						"Privileges - Selected" },
				// File Archive Policy Title
				{
						"TITLE_VIEW_POLICY_FILE",
						"Actuate > File Auto Archive Policy" },
				// Folder Archive policy Title
				{
						"TITLE_VIEW_POLICY_FOLDER",
						"Actuate > Folder Auto Archive Policy" },
				// TOOL TIP FOR SELECT ALL ITEMS ON THE CURRENT PAGE
				{ "TOOL_TIP_SEL_ALL_ITEMS_ON_CURR_PAGE", "Select all items on the current page." },
				// Titles for various dialogs and lables.
				{ "TTL_ADD_FILE",
						" Add File" },
				// Sumbjects for various notices in Html template.
				{ "TTL_CPY_FILE", " : Copy File" },
				// Sumbjects for various notices in Html template.
				{ "TTL_CPY_FLDR", " : Copy Folder" },
				// Sumbjects for various notices in Html template.
				{ "TTL_CPY_ITEMS", " : Copy Items" },
				// Parameters Sub-dialog title
				{
						"TTL_FFADDPARAMETER",
						"Actuate - Files & Folders : Add Parameter" },
				// Parameters Sub-dialog title
				{
						"TTL_FFCREATE_PARAMETER_VALUES_FILE",
						"Actuate > Create Parameter Values File" },
				// Parameters Sub-dialog title
				{
						"TTL_FFEDITPARAMETER",
						"Actuate - Files & Folders : Edit Parameter" },
				// Parameters Sub-dialog title
				{ "TTL_FFIMPORTPARAMETERS",
						"Actuate > Parameters : Import" },
				// Parameters Dialog title
				{
						"TTL_FFPARAMETERS",
						"Actuate - Files & Folders : Parameters" },
				// properties Sub-dialog title
				{
						"TTL_FFPROPERTIES",
						"Actuate > Files & Folders : Properties" },
				// Dashboard titile for Files & Folders
				{ "TTL_FILES_FOLDERS",
						"Actuate > Files & Folders" },
				// Jobs page banners title in the body tag.
				{ "TTL_JOBS", "Actuate - Jobs" },
				// Sumbjects for various notices in Html template.
				{
						"TTL_MOVE_FILE",
						" : Move File" },
				// Sumbjects for various notices in Html template.
				{ "TTL_MOVE_FLDR", " : Move Folder" },
				// Sumbjects for various notices in Html template.
				{ "TTL_MOVE_ITEMS", " : Move Items" },
				// New Immediate Job page Title
				{ "TTL_NEW_IMMEDIATE_JOB", "Actuate > New Immediate Job" },
				// Print on Server title
				{ "TTL_PRINT",
						"Actuate - Files & Folders : Print on Server" },
				// search banner title .. in Search Html
				{ "TTL_SEARCH_FILESFOLDERS", "Actuate > Files & Folders > Search" },
				// result label .. in Result.html
				{ "TTL_SEARCH_FILESFOLDERS_RESULT", "Actuate > Files & Folders > Search Results" },
				// Dashboard title for File browser.
				{ "TTL_USER_FILE_BROW", "Actuate > Folder Browser" },
				// dropdown menu option for Au.Doc.
				{ "TXT_ACT_DOC", "Actuate Document" },
				// dropdown menu option for Au.Exec.
				{ "TXT_ACT_EXEC", "Actuate Executable" },
				// all module /document types option.
				{ "TXT_ALL_DOC_TYPES", "<All Document Types>" },
				// all module /executable types option.
				{ "TXT_ALL_EXEC_TYPES", "<All Executable Types>" },
				// all job types option
				{ "TXT_ALL_JOB_TYPES", "<All Job Types>" },
				// dropdown menu option for Cr. Doc.
				{ "TXT_CRYSTAL_DOC", "Crystal Document" },
				// dropdown menu option for Cr. Exec.
				{ "TXT_CRYSTAL_EXEC", "Crystal Executable" },
				// DateAndTime heading
				{ "TXT_DATEANDTIME", "DateAndTime" },
				{ "TXT_DEFAULT_FILE_TYPE",
						"No Description ({0})" },
				// description type in Result Table
				{ "TXT_DESCRIPTION", "Description" },
				// dropdown menu option for Xl Shee.
				{ "TXT_EXL_SHEET", "Excel Spreadsheet" },
				// Filename heading
				{ "TXT_FILENAME", "FileName" },
				// File type with description
				{ "TXT_FILE_TYPE", "{0} ({1})" },
				// Sample filter text
				{ "TXT_FILTER", "monthly sales*" },
				// Generate Button
				{ "TXT_GEN", "Generate" },
				// generate and print baytton in Dependencie tab in Define jobs.
				{
						"TXT_GEN_PRINT",
						"Generate & Print" },
				// dropdown menu option for HTM
				{ "TXT_HTML_FILE", "HTML File" },
				// Java e.Report Design file type
				{ "TXT_JAVA_EREPORT_DEG", "Java e.Report Design" },
				// No label.
				{ "TXT_NO", "No" },
				// Pages heading
				{ "TXT_PAGES", "Pages" },
				// Print
				{ "TXT_PRINT", "Print" },
				// Size Heading
				{ "TXT_SIZE", "Size" },
				// dropdown menu option for Txt.
				{ "TXT_TXT_FILE", "Text File" },
				// User label
				{ "TXT_USER", "User" },
				// Version Name heading
				{ "TXT_VERSIONNAME", "VersionName" },
				// Version number heading
				{ "TXT_VERSIONNO", "Version" },
				// dropdown menu option for Word Doc.
				{ "TXT_WORD_DOC", "Word Document" },
				// Yes .. radio button label.
				{ "TXT_YES", "Yes" }, });
	}
}
