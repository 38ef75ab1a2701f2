/*
 * Supplies the English display text for an options dialog as a key-to-value table. The table holds
 * tab names, field labels, button captions, error messages and, under the ID_ keys, lists of
 * column names a user can choose between. The only behaviour is init, which builds one Object[][]
 * literal and passes it to setResourceTable, inherited from ResourceBundleBase. Every row is a
 * pair of a String key and either a String or a String[]. Nothing here reads, orders or formats
 * the text.
 */
package com.obvivio.reportcast.resources;

/**
 * Holds no fields of its own. All of its content lives in the local table built in init, so
 * changing any label, caption or column name means editing that literal and nothing else.
 */
public class Options extends ResourceBundleBase
{
	/**
	 * Overrides the base-class hook that supplies the table. It takes no input and has no
	 * branches, so every call builds the same rows. A key renamed here must also be renamed at
	 * each place that asks for it, because nothing in this method maps old names to new ones.
	 */
	@Override
	protected void init()
	{
		// Typed Object[][] rather than String[][] because the ID_ rows carry String[] values, so a
		// consumer must read those rows as arrays and the other rows as plain text. Several keys
		// share identical text, for example LBL_OPTIONS_GENERAL_SEARCH_LIST and LBL_SEARCH_ROWS,
		// so editing one wording leaves its twin unchanged. The column-list keys present are ID_0
		// to ID_11 and ID_13. ID_3 and ID_4 hold the same 26 names, and ID_1 and ID_13 the same
		// 19. ID_10 is ID_3 without Job Type and Status, giving 24.
		Object[][] resources =
		{
			/***************************************************************
			 * Dialog options
			 */

			/* labels for dialog title bar */
			{ "TTL_OPTIONS", "Actuate > Options" },

			/** Labels for General Tab */
			{ "LBL_OPTIONS", "Options" },
			{ "LBL_USER_NAME", "User name:" },
			{ "LBL_ADMIN_NAME", "Actuate iHub System name:" },
			{ "LBL_REP_SER_VER", "iServer" },
			{ "LBL_REP_SER_VER_COLON", "Actuate iHub System version:" },
			{ "LBL_VOL_ADM_VER", "Volume Admin Version" },
			{ "LBL_VOL_ADM_VER_COLON", "Volume Admin Version:" },
			{ "LBL_VOL_ADM_VERNAME", "Volume Admin Version Name" },
			{ "LBL_VOL_ADM_VERNAME_COLON", "Actuate Management Console version:" },
			{ "LBL_WEB_SERVER", "Web server" },

			{ "LBL_JSP_SERVER", "App. server" },
			{ "LBL_JSP_SERVER_COLON", "App. server:" },
			{ "LBL_CUSTOM_TAG", "Custom JSP Tag" },
			{ "LBL_VOLUME_PROPERTIES", "Volume Properties" },
			{ "LBL_VOL_NAME", "Volume Name" },
			{ "LBL_VOL_NAME_COLON", "Volume Name:" },
			{ "LBL_CURRENT_LANGUAGE", "Current language:" },
			{ "LBL_CURRENT_TIME_ZONE", "Current time zone:" },
			{ "LBL_TIMEZONE", "Time zone:" },

			{ "LBL_OPTIONS_GENERAL_TIMEZONE", "Time zone:" },
			{ "LBL_OPTIONS_GENERAL_LOCALE", "Locale:" },
			{ "LBL_OPTIONS_GENERAL_SEARCH_LIST", "Maximum number of rows to display in search result lists:" },
			{ "LBL_OPTIONS_GENERAL_NRML_LIST", "Number of rows to display per page in normal lists:" },
			{ "BTN_OPTIONS_GENERAL_OK", "OK" },
			{ "BTN_OPTIONS_GENERAL_CANCEL", "Cancel" },

			/** Labels for File Types in Options */
			{ "LBL_AVLBLE_COLS", "Available columns:" },
			{ "LBL_SEL_COLS", "Selected columns:" },

			/** Options Tabs Labels */
			{ "TAB_ABOUT", "About" },
			{ "TAB_GENERAL", "General" },

			{ "TAB_NOTIFICATION_GROUPS", "Notification Groups" },
			{ "TAB_SECURITY_ROLES", "Security Roles" },
			{ "TAB_USERS", "Users" },

			/** Dialog Buttons' labels */
			{ "BTN_OK", "OK" },
			{ "BTN_CANCEL", "Cancel" },
			
			/** Files & Folders Tabs Labels */	
			{ "TAB_FILES_FOLDERS", "Files & Folders" },
			{ "TAB_PERSONAL_CHANNEL", "Notifications" },
			{ "TAB_CHANNELS", "Channels" },
			{ "TAB_FILETYPES", "File Types" },
			{ "TAB_CHANNEL_CONTENTS", "Channel Contents" },
			{ "TAB_JOBS_RUNNING", "Jobs Running" },
			{ "TAB_JOBS_PENDING", "Jobs Pending" },
			{ "TAB_JOBS_WAITING", "Jobs Waiting for Event" },
			{ "TAB_JOBS_COMPLETED", "Jobs Completed" },
			{ "TAB_JOBS_SCHEDULED", "Jobs Scheduled" },
			
			/** Approximate count and list size labels */
			
			{ "LBL_APPROX", "(Approximate Count)" },
			{ "MSG_APPROX", "This count may not be exact since you are using external registration. Please apply appropriate filters or increase the number of records to be displayed in order to see more records." },
			{ "LBL_LIST_ROWS", "Number of rows to display per page in normal lists:" },
			{ "LBL_SEARCH_ROWS", "Maximum number of rows to display in search result lists:" },
			
			/** Options columns list items */
			{ "ID_0",
				new String[] {
					"Document Folder",
					"Document Name",
					"Document Type",
					"Document Version Name",
					"Event Name",
					"Event Parameter",
					"Event Status",
					"Event Type",
					"Executable Folder",
					"Executable Name",
					"Executable Type",
					"Executable Version #",
					"Executable Version Name",
					"Headline",
					"Job Name",
					"Job Type",
					"Next Run",
					"Owner",
					"Priority"}},
					
				{ "ID_1",
					new String[] {
					"Document Folder",
					"Document Name",
					"Document Type",
					"Document Version Name",
					"Event Name",
					"Event Parameter",
					"Event Status",
					"Event Type",
					"Executable Folder",
					"Executable Name",
					"Executable Type",
					"Executable Version #",
					"Executable Version Name",
					"Headline",
					"Job Name",
					"Job Type",
					"Owner",
					"Priority",
					"Submitted"}},
					
				 	{ "ID_2",
					new String[] {
					"Event Name",
					"Event Parameter",
					"Event Status",
					"Event Type",
					"Executable Folder",
					"Executable Name",
					"Executable Type",
					"Executable Version #",
					"Executable Version Name",
					"Headline",
					"Job Name",
					"Job Type",
					"Owner",
					"Priority",
					"Server",
					"Started",
					"Submitted"}},
					
				 	{ "ID_3",
					new String[] {
					"Document Folder",
					"Document Name",
					"Document Pages",
					"Document Size",
					"Document Type",
					"Document Version #",
					"Document Version Name",
					"Event Name",
					"Event Parameter",
					"Event Status",
					"Event Type",
					"Executable Folder",
					"Executable Name",
					"Executable Type",
					"Executable Version #",
					"Executable Version Name",
					"Finished",
					"Headline",
					"Job Name",
					"Job Type",
					"Owner",
					"Priority",
					"Server",
					"Started",
					"Status",
					"Submitted"}},
					
				 	{ "ID_4",
					new String[] {
					"Document Folder",
					"Document Name",
					"Document Pages",
					"Document Size",
					"Document Type",
					"Document Version #",
					"Document Version Name",
					"Event Name",
					"Event Parameter",
					"Event Status",
					"Event Type",
					"Executable Folder",
					"Executable Name",
					"Executable Type",
					"Executable Version #",
					"Executable Version Name",
					"Finished",
					"Headline",
					"Job Name",
					"Job Type",
					"Owner",
					"Priority",
					"Server",
					"Started",
					"Status",
					"Submitted"}},

				 	{ "ID_5",
					new String[] {
					"Description",
					"Extension",
					"Folder",
					"Name",
					"Pages",
					"Size",
					"Timestamp",
					"Type",
					"User",
					"Version #",
					"Version Name"}},

				 	{ "ID_6",
					new String[] {
					"Attach Document",
					"Completion Notices",
					"Description",
					"Log In Disabled",
					"E-mail Address",
					"E-mail Notification",
					"Home Folder",
					"Name",
					"Priority",
					"Web Viewing"}},

				 	{ "ID_7",
					new String[] {
					"Description",
					"Name"}},

				 	{ "ID_8",
					new String[] {
					"Description",
					"Name"}},
					
					{ "ID_9",
					new String[] {
					"Delete (days)",
					"Description",
					"Large Icon URL",
					"Name",
					"Refresh (seconds)",
					"Small Icon URL"}},

				 	{ "ID_10",
					new String[] {
					"Document Folder",
					"Document Name",
					"Document Pages",
					"Document Size",
					"Document Type",
					"Document Version #",
					"Document Version Name",
					"Event Name",
					"Event Parameter",
					"Event Status",
					"Event Type",
					"Executable Folder",
					"Executable Name",
					"Executable Type",
					"Executable Version #",
					"Executable Version Name",
					"Finished",
					"Headline",
					"Job Name",
					"Owner",
					"Priority",
					"Server",
					"Started",
					"Submitted"}},
					
				 	{ "ID_11",
					new String[] {
					"Category",
					"Driver",
					"Extension",
					"File Type",
					"Large Icon URL",
					"Long Description",
					"Mutex",
					"Output File Type",
					"Print",
					"Short Description",
					"Small Icon URL"}},
					
				 	{ "ID_13",
					new String[] {
					"Document Folder",
					"Document Name",
					"Document Type",
					"Document Version Name",
					"Event Name",
					"Event Parameter",
					"Event Status",
					"Event Type",
					"Executable Folder",
					"Executable Name",
					"Executable Type",
					"Executable Version #",
					"Executable Version Name",
					"Headline",
					"Job Name",
					"Job Type",
					"Owner",
					"Priority",
					"Submitted"}},

			/** Errors */
			{ "ERR_NO_HELP_AVAILABLE", "Help topic for this page is not yet "
					+ "available since the page has not yet loaded" },
			/** Error values */
			{ "ERROR_OPTIONS_SEARCH_SELECTION", "External registeration is set. Attribute value not retrievable" }
		};

		// Hands the finished array to the base class as the last step. The array is a local
		// variable, so without this call every row built above would be discarded when init
		// returns. The two parts of ERR_NO_HELP_AVAILABLE are joined with + at compile time into
		// one constant, so no line break reaches the displayed text.
		setResourceTable(resources);
	}
}
