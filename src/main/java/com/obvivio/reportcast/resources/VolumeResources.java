/*
 * Supplies the English display text for the volume administration pages: button captions, field
 * labels, tab and page titles, confirmation prompts, and validation messages that name a field and
 * the tab it sits on. The init method builds a local table of key and text pairs and hands it to
 * setResourceTable, inherited from ResourceBundleBase, so that text is reached only through that
 * base class by key. Some values are fragments rather than whole messages, such as the four
 * LBL_WARN lines whose sentences run on from one to the next, or the unit words shown beside
 * numeric fields.
 */
package com.obvivio.reportcast.resources;

/**
 * Volume resources class
 */
public class VolumeResources extends ResourceBundleBase

{

/**
 * Builds the complete key and text table in one array literal and registers it with the base
 * class; the class keeps no fields, so the only state it leaves behind is what setResourceTable
 * does with the array.
 */
protected void init( )
{

	// Each inner array is one row of exactly two strings, the lookup key first and its display
	// text second; a new entry is added as another such row. Several values only read correctly
	// when rendered as HTML: the entities in BTN_REMOVE, BTN_SELECT, LBL_GREATERTHEN and PG_TITLE
	// display as < and >, and LBL_EXPIRED_SCHEDULED_JOBS breaks its label with a BR tag.
	// ERR_INVALID_NAME relies on Java escapes, so the user sees a line break followed by ? \ / ; *
	// < > and a double quote. LBL_PRIMARY_SERVER_NAME carries a {0} slot for a caller to fill, and
	// the ERR_..._OPERATION values are short upper-case operation names rather than sentences.
	final Object[][] contents = new Object[][] {

			{
				"BTN_ADD_VOLUMES", "Add Volume"
			},
			{
				"BTN_APPLY", "Apply"
			},
			{
				"BTN_CANCEL", "Cancel"
			},
			{
				"BTN_DOWN", "v"
			},
			{
				"BTN_FAIL_OVER", "Fail Over"
			},
			{
				"BTN_OK", "OK"
			},
			{
				"BTN_PROPERTIES", "Properties"
			},
			{
				"BTN_REMOVE", "&lt;"
			},
			{
				"BTN_SELECT", "&gt;"
			},
			{
				"BTN_UP", "^"
			},
			{
				"COMMA_BLANK", ", "
			},			
			{
				"ERR_CANNOT_CHANGE_PARTITION_STATE", "Volume is Offline hence the partition cannot be stopped."
			},
			{
				"ERR_MUST_ACTIVATE_ONE_PARTITION", "At least one partition must be activated - Partitions tab."
			},
			{
				"ERROR_NON_NUMERIC_DISKSPACE", "Either Low Free Space or Minimum Free Space is non numeric."
			},
			{
				"ERROR_MIN_LOW_DISKSPACE", "The low disk space of a partition must be higher than its minimum disk space."
			},
			{
				"ERROR_PARTITION_REMOVAL", "This Partition cannot be removed from the selected list. It's  State is either Active or Phasing Out"
			},			
			{
				"ERR_ADDVOLUME_OPERATION", "ADD VOLUME"
			},
			{
				"ERR_BUFFER_POOL_SIZE", "Buffer pool size - Located at: Server Assignments Tab"
			},
			{
				"ERR_EXECUTE_PHASEOUT_OPERATION", "VOLUME PHASE OUT"
			},
			{
				"ERR_INVALID_NAME", "Volume name cannot have the following special characters in the name:\n? \\ / ; * < > \""
			},
			{
				"ERR_LOWFREESPACE", "Low FreeSpace - Located at: Partitions Tab"
			},
			{
				"ERR_METADATA_OFFSET", "Metadata path offset"
			},
			{
				"ERR_MINFREESPACE", "Minimum FreeSpace - Located at: Partitions Tab"
			},
			{
				"ERR_MSG_NUMFIELD", "The attribute is non-numeric or not within the permissible range"
			},
			{
				"ERR_MSG_NUMFIELDS", "The following attributes are non-numeric or not within the permissible range:"
			},
			{
				"ERR_MSG_PRIMARY_SERVER_SELECTION", "You cannot select the primary owner as the backup owner."
			},
			{
				"ERR_MSG_REQFIELDS", "The following attributes are required and cannot be left blank:"
			},
			{
				"ERR_NO_FREEPARTITIONS", "Volume cannot be added without any free partitions available. Create some free partitions before adding a volume"
			},
			{
				"ERR_NO_HELP_AVAILABLE", "Help topic for this page is not yet available since the page has not yet loaded"
			},
			{
				"ERR_PARTITIONLIST_OPERATION", "PARTITION LIST"
			},
			{
				"ERR_PRIMARY_MINFREESPACE", "Primary partition Minimum FreeSpace - Located at: General Tab"
			},
			{
				"ERR_PRIMARY_SERVER", "Assigned Server - Located at: Server Assignments Tab"
			},
			{
				"ERR_PURGING_SCH_JOBS", "Wait time for purging scheduled jobs - Located at: General Tab"
			},
			{
				"ERR_RSSE_ACL_BUFFER_SIZE", "Maximum RSSE ACL buffer size - Located at: Open Security Tab"
			},
			{
				"ERR_RSSE_CACHE_TIMEOUT", "RSSE cache timeout - Located at: Open Security Tab"
			},
			{
				"ERR_RSSE_LIBRARY_NAME", "RSSE Library Name - Located at: Open Security Tab"
			},
			{
				"ERR_RSSE_SOAP_PORT", "RSSE soap port - Located at: Open Security Tab"
			},
			{
				"ERR_EVENTS_POLLING_INTERVAL", "Event polling interval - Located at: Events Tab"
			},
			{
				"ERR_EVENTS_POLLING_DURATION", "Event Polling duration - Located at: Events Tab"
			},
			{
				"ERR_EVENTS_LAG_TIME", "Event lag time - Located at: Events Tab"
			},
			{
				"ERR_EVENTS_SOAP_PORT", "Custom event service SOAP port - Located at: Events Tab"
			},
			{
				"ERR_SERVERLIST_OPERATION", "SERVER LIST"
			},
			{
				"ERR_SOURCE", "Custom JSP Tag"
			},
			{
				"ERR_TRANSLOG_OFFSET", "Transactionlog path offset"
			},
			{
				"ERR_TRANS_MINFREESPACE", "TransactionLog partition Minimum FreeSpace - Located at: General Tab"
			},
			{
				"ERR_VOLSTATUS_OFFSET", "Volumestatus home offset"
			},
			{
				"ERR_VOLUMELIST_OPERATION", "VOLUME LIST"
			},
			{
				"ERR_VOLUMEOFFLINE_OPERATION", "VOLUME OFFLINE"
			},
			{
				"ERR_VOLUMEONLINE_OPERATION", "VOLUME ONLINE"
			},
			{
				"ERR_VOLUMEPARTITIONOFFSET_OPERATION", "VOLUME PARTITION OFFSET"
			},
			{
				"ERR_VOLUMEPARTITIONS_OPERATION", "SET VOLUME PARTITIONS"
			},
			{
				"ERR_VOLUMEPROPERTIES_OPERATION", "VOLUME PROPERTIES"
			},
			{
				"ERR_VOLUMEPROPERTYLIST_OPERATION", "VOLUME PROPERTYLIST"
			},
			{
				"ERR_VOLUMEREMOVE_OPERATION", "REMOVE VOLUME"
			},
			{
				"ERR_VOLUME_NAME", "Volume Name - Located at: General Tab"
			},
			{
				"ERR_VOLUME_OFFSET", "Volumehome offset"
			},
			{
				"ERR_VOL_FAILOVER_OPERATION", "ADMIN FAILOVER OPERATION"
			},
			{
				"LBL_ACCOUNTING_PARTITION", "Accounting partition"
			},
			{
				"LBL_ADMINISTRATIVE_FAIL_OVER", "Administrative fail over"
			},
			{
				"LBL_ADVANCED", "Advanced"
			},
			{
				"LBL_APPEND_PRIMARY_PARTITION", "[Primary] - "
			},
			{
				"LBL_ARCHIEVE_LIBRARY_NAME", "Use archive library:"
			},
			{
				"LBL_ARCHIVE_COMMAND_LINE", "Use command line:"
			},
			{
				"LBL_ARCHIVE_SERVICE_PROVIDER", "Volume archive service provider"
			},
			{
				"LBL_ASSIGNED_BACKUP_SERVERS", "Assigned backup servers:"
			},
			{
				"LBL_ASSIGNED_MACHINES", "Assigned servers:"
			},
			{
				"LBL_ASSIGN_PARTITIONS", "Assign partitions"
			},
			{
				"LBL_AVAILABLE_MACHINES", "Available servers:"
			},
			{
				"LBL_AVAILABLE_PARTITIONS", "Available partitions:"
			},
			{
				"LBL_AVAILABLE_SERVERS", "Available servers:"
			},
			{
				"LBL_BACKUP_SERVERS", "Backup owners"
			},
			{
				"LBL_BILLING2_PARTITION", "Billing2 partion"
			},
			{
				"LBL_BILLING_PARTITION", "Billing Patition"
			},
			{
				"LBL_BUFFER_POOL_SIZE", "Buffer pool size:"
			},
			{
				"LBL_CHANGESPENDING_LEGEND", "Changes pending require volume restart to take effect"
			},
			{
				"LBL_COLON", ":"
			},
			{
				"LBL_COMPULSORY_FIELD", "* These fields are required and cannot be left blank "
			},
			{
				"LBL_DESCRIPTION", "Description"
			},
			{
				"LBL_DESCRIPTION_GENERAL", "Description:"
			},
			{
				"LBL_EMAIL_NOTIFICATION", "Email notification"
			},
			{
				"LBL_EXPIRED_SCHEDULED_JOBS", "Interval before purging<BR>scheduled requests:"
			},
			{
				"LBL_FINANCE2_PARTITION", "Finance2 partition"
			},
			{
				"LBL_FINANCE_PARTITION", "Finance partition"
			},
			{
				"LBL_GENERAL", "General"
			},
			{
				"LBL_GRACE_PERIOD", "Grace period:"
			},
			{
				"LBL_GRACE_PERIOD_CHOICE", "Enter grace period to allow current transactions on the volume to complete before going offline:"
			},
			{
				"LBL_GREATERTHEN", "&gt;"
			},
			{
				"LBL_ISSAMPLEAPP_VOLUME", "Is Sample App. Volume?"
			},
			
			{
				"LBL_LEGEND", "Legend"
			},
			{
				"LBL_LOGOPTIONS_CURSOROPEN", "LogCursorOpen"
			},
			{
				"LBL_LOGOPTIONS_LOCKS", "LogLocks"
			},
			{
				"LBL_LOGOPTIONS_NONE", "LogNone"
			},
			{
				"LBL_LOGOPTIONS_OPTIMIZER", "LogOptimizer"
			},
			{
				"LBL_LOGOPTIONS_PREPARE", "LogPrepare"
			},
			{
				"LBL_LOWFREESPACE", "Low Free Space:"
			},
			{
				"LBL_MB_DATATYPE", "MB"
			},
			{
				"LBL_METADATA_PATH", "Metadata path:"
			},
			{
				"LBL_MIN", "min "
			},
			{
				"LBL_MINFREESPACE", "Min Free Space:"
			},
			{
				"LBL_NAME", "Name"
			},
			{
				"LBL_NEWVOLUME", "New Volume"
			},
			{
				"LBL_NOTIFICATION_PARTITION", "E-mail notification template partition:"
			},
			{
				"LBL_OFFSET", "Offset"
			},
			{
				"LBL_OPEN_SECURITY", "Open Security"
			},
			{
				"LBL_OPEN_SECURITY_OPTIONS", "Enable/Disable"
			},
			 {
			        "LBL_OPEN_SECURITY_DISABLE", "Do not enable"
			 },
			{
				"LBL_OPEN_SECURITY_ENABLE_WEB_SERVICE", "Enable as web service"
			},
			{
				"LBL_OPEN_SECURITY_ENABLE_LIBRARY", "Enable as library"
			},
			{
				"LBL_OPEN_SECURITY_CACHE", "Cache"
			},
			{
				"LBL_OPEN_SECURITY_SERVICE", "Web service"
			},
			{
				"LBL_OPEN_SECURITY_LIBRARY", "Library"
			},
			{
				"LBL_EVENTS_POLLING", "Polling"
			},
			{
				"LBL_EVENTS_POLLING_INTERVAL", "Polling interval:"
			},
			{
				"LBL_EVENTS_POLLING_DURATION", "Polling duration:"
			},
			{
				"LBL_EVENTS_POLLING_LAGTIME", "Lag time:"
			},
			{
				"LBL_CUSTOM_EVENTS_ENABLE_DISABLE", "Enable custom events"
			},
			{
				"LBL_CUSTOM_EVENTS_CONFIGURATION", "Custom event web service configuration"
			},
			{
				"LBL_CUSTOM_EVENTS_IP_ADDRESS", "IP addresss:"
			},
			{
				"LBL_CUSTOM_EVENTS_SOAP_PORT", "Soap port:"
			},
			{
				"LBL_CUSTOM_EVENTS_Contextstring", "Context string:"
			},
			{
				"LBL_EVENT_POLLING_INTERVAL_DATATYPE", "min"
			},
			{
				"LBL_EVENT_POLLING_DURATION_DATATYPE", "min"
			},
			{
				"LBL_EVENT_LAG_TIME_DATATTYPE", "min"
			},
			{
				"LBL_PARTITION", "Partition"
			},
			{
				"LBL_PARTITIONS", "Partitions"
			},
			{
				"LBL_EVENTS", "Events"
			},
			{
				"LBL_PARTITION_OFFSET", "Partition offset:"
			},
			{
				"LBL_PRIMARY_OWNER", "Primary Owner"
			},
			{
				"LBL_PRIMARY_PARTITION", "Primary partition:"
			},
			{
				"LBL_PRIMARY_SERVER", "Primary owner:"
			},
			{
				"LBL_PRIMARY_SERVER_NAME", "Primary owner: {0}"
			},
			{
				"LBL_PROPERTIES", "Properties"
			},
			{
				"LBL_PUT_OFFLINE", "Put offline"
			},
			{
				"LBL_PUT_ONLINE", "Put online"
			},
			{
				"LBL_REMOVE_FROM_SYSTEM", "Remove from system"
			},
			{
				"LBL_RSSE_CACHE_TIMEOUT", "Cache timeout:"
			},
			{
				"LBL_RSSE_CACHE_TIMEOUT_DATATYPE", "min"
			},
			{
				"LBL_RSSE_LIBRARY_NAME", "Library name:"
			},
			{
				"LBL_RSSE_MAX_ACL_BUFFER_SIZE", "Max ACL buffer size:"
			},
			{
				"LBL_RSSE_MAX_ACL_BUFFER_SIZE_DATATYPE", "bytes"
			},
			{
				"LBL_RSSE_MULTITHREAD_SAFE", "Multithread safe:"
			},
			{
				"LBL_RSSE_IP_ADDRESS", "IP address:"
			},
			{
				"LBL_RSSE_PORT", "Soap port: "
			},
			{
				"LBL_RSSE_CONTEXT", "Context String:"
			},
			{
				"LBL_SALE2_PARTITION", "LBL_SALE2_PARTITION"
			},
			{
				"LBL_SALES", "Sales :"
			},
			{
				"LBL_SAMPLEAPP_VOLUME", "Sample App. volume"
			},
			{
				"LBL_SCHEDULE_PURGING_NOTICE", "Schedule for purging notices:"
			},
			{
				"LBL_SCHEDULE_PURGING_NOTICE_DATATYPE", "HH:mm"
			},
			{
				"LBL_SCHFORPURGING_DEADREQUESTS", "Schedule for purging dead requests:"
			},
			{
				"LBL_SECONDARY_OWNERS", "Backup Owners"
			},
			{
				"LBL_SEC_DATATYPE", "sec"
			},
			{
				"LBL_SELECTED_PARTITIONS", "Selected partitions:"
			},
			{
				"LBL_SELECT_SERVER", "Select server to fail over to:"
			},
			{
				"LBL_SERVER_ASSIGNMENTS", "Server Assignments"
			},
			{
				"LBL_START", "Start"
			},
			{
				"LBL_STATE", "State"
			},
			{
				"LBL_STOP", "Stop"
			},
			{
				"LBL_SYSTEM_WARNING", "SYSTEM WARNING:"
			},
			{
				"LBL_TAKE_OFFLINE", "Take offline"
			},
			{
				"LBL_TAKE_ONLINE", "Take online"
			},
			{
				"LBL_TRANSACTION_LOG_PATH", "Transaction log path:"
			},
			{
				"LBL_VOLUMES", "Volumes"
			},
			{
				"LBL_VOLUME_ACTIVEPORTAL", "Use Active Portal For JSP for e-mail notifications"
			},
			{
				"LBL_VOLUME_ACTIVEPORTAL_URL", "Active Portal For JSP URL prefix:"
			},
			{
				"LBL_VOLUME_ACTIVEPORTAL_DOTNET", "Use Active Portal For .NET for e-mail notifications"
			},
			{
				"LBL_VOLUME_ACTIVEPORTAL_DOTNET_URL", "Active Portal For .NET URL prefix:"
			},
			{
				"LBL_VOLUME_HOME", "Volume home:"
			},
			{
				"LBL_VOLUME_INFO_LOG_OPTIONS", "Volume info log options:"
			},
			{
				"LBL_VOLUME_NAME", "Volume name:"
			},
			{
				"LBL_VOLUME_NO", "No"
			},
			{
				"LBL_VOLUME_PROPS", "Volume properties"
			},
			{
				"LBL_VOLUME_REPCAST", "Use iPortal for e-mail notifications"
			},
			{
				"LBL_VOLUME_REPCAST_URL", "iPortal URL prefix:"
			},
			{
				"LBL_VOLUME_RESTART_REQUIRED", "These fields require volume restart to take effect "
			},
			{
				"LBL_VOLUME_STATUS_HOME", "Volume status home:"
			},
			{
				"LBL_VOLUME_YES", "Yes"
			},
			{
				"LBL_WAIT_TIME_FOR_PURGING", "Interval before purging"
			},
			{
				"LBL_WAIT_TIME_FOR_PURGING_DATATYPE", "sec"
			},
			{
				"LBL_WARN1", "During fail-over this volume will be unavailable.  "
			},
			{
				"LBL_WARN2", "Any requests against this volume will not be accepted."
			},
			{
				"LBL_WARN3", "Any requests that are running will be cancelled if they"
			},
			{
				"LBL_WARN4", "do not complete before the grace period."
			},
			{
				"METADATA_PATH", "MetaData path"
			},
			{
				"MSG_CONFIRM_START_PARTITION", "Are you sure you want to start this partition?  You will not be able to stop it until the volume is online."
			},
			{
				"MSG_NO_ITEMS_FOUND", "No items found"
			},
			{
				"MSG_SAMPLEAPP_WARNING", "(This is a Sample App. Volume)"
			},
			{
				"MSG_VOLUME_DEFAULT_VALUE", "These fields will take default value if left blank "
			},
			{
				"PG_TITLE", "Actuate &gt; Volume properties"
			},
			{
				"TITLE_ADD_VOLUME", "Actuate - Add Volumes"
			},
			{
				"TITLE_MAIN_VOLUME", "Actuate - Volumes"
			},
			{
				"TITLE_PROPERTIES_VOLUME", "Actuate - Volume Properties"
			},
			{
				"TITLE_VOLUME_SUMMARY", "Actuate - Volume Properties Summary"
			},
			{
				"TITLE_VOLUME_FAILOVER", "Actuate - Volume Fail Over"
			},
			{
				"TITLE_VOLUME_OFFLINE_GRACE_PERIOD", "Actuate - Volume Offline Grace Period"
			},
			{
				"TRANSACTIONLOG_PATH", "Transaction log path"
			},
			{
				"WARNING_BLANKING_PARTITION", "WARNING : Following Partition(s) will be set to blank : "
			},
			{
				"WARNING_DELETE", "Are you sure you want to delete this volume?"
			},
			{
				"WARNING_METADATA", "WARNING : MetaData Path Partition will be set to blank"
			},
			{
				"WARNING_MSG_DELETE", "In case this volume is going to be deleted, you should delete all relevant files from it's assigned partitions. This will clear up more space for use by other volumes in the system."
			},
			{
				"WARNING_REMOVE_UNKNOWNSTATE_PART", "Removing a partition in Unknown state is not safe. Do you want to remove it anyway?"
			},
			{
				"WARNING_TRANSACTIONLOG", "WARNING : Transaction log Path Partition will be set to blank"
			} 
		};
		
		// Registers the finished table with the base class as the last step of init; the array is
		// local to this method, so once it is passed here this class holds no other reference to
		// it.
		setResourceTable( contents );
	}
}
