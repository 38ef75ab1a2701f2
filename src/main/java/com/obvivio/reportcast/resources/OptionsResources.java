package com.obvivio.reportcast.resources;

/**
 * Bundle for the server Options dialog. It repeats several keys and texts from Options, such as
 * LBL_OPTIONS, BTN_OK and ERR_NO_HELP_AVAILABLE, so the two classes have to be edited separately
 * to stay in step.
 */
public class OptionsResources extends ResourceBundleBase
{
	/**
	 * Builds this bundle's key/value table, the same way the other bundles in this package do.
	 */
	@Override
	protected void init()
	{
		// LBL_BUILD uses MessageFormat-style placeholders: {0} takes a version and {1} a build.
		// For example, "11" and "42" would give "11 (Build 42)". The *_COL_HEADINGS values are
		// String arrays. The trailing comma after "Volume" in the partitions headings is legal
		// Java and still yields exactly 3 elements.
		Object[][] resources =
		{
			/***************************************************************
			 * Dialog options
			 */
			/* labels for dialog title bar */
			{ "TITLE_SERVER_OPTIONS", "Actuate - Servers Options" },

			/** Labels for panel titles */
			{ "LBL_OPTIONS", "Options" },
			{ "LBL_ABOUT", "About" },
			{ "LBL_GENERAL", "General" },
			{ "LBL_PARTITIONS", "Partitions" },
			{ "LBL_SERVERS", "Servers" },
			{ "LBL_VOLUMES", "Volumes" },
			{ "LBL_PRINTERS", "Printers" },

			/** Labels for General Properties */
			{ "LBL_USER_NAME", "User name:" },
			{ "LBL_ADMIN_NAME", "Actuate iHub System name:" },
			{ "LBL_REPORT_SERVER_NAME", "Actuate iHub System version:" },
			{ "LBL_VERSION", "System admin version:" },
			{ "LBL_VERSION_NAME", "Actuate Management Console version:" },
			{ "LBL_BUILD", "{0} (Build {1})" },
			{ "LBL_JSP_SERVER_NAME", "App. server:" },

			{ "LBL_CURRENT_LANGUAGE", "Current language:" },
			{ "LBL_CURRENT_TIME_ZONE", "Current time zone:" },

			/** Labels for Regional settings of the options page */
			{ "LBL_REGIONAL_SETTINGS", "Regional settings for this browser/workstation:" },
			{ "LBL_LOCALE", "Locale:" },
			{ "LBL_TIMEZONE", "Time zone:" },

			/** Labels for the available and selected columns */
			{ "LBL_AVAILABLE_COLS", "Available columns:" },
			{ "LBL_SELECTED_COLS", "Selected columns:" },

			/** Server List labels and list headings */
			{ "SERVERSLIST_COL_HEADINGS",
					new String[] { "Name", "Status", "Description",
							"Operating System and Version", "Actuate Version",
							"Current Requests" } },

			/** Volumes List labels and list headings */
			{ "VOLUMESLIST_COL_HEADINGS", new String[] { "Name", "Status",
					"Description", "Primary Owner", "Backup Owner" } },

			{ "PRINTERSLIST_COL_HEADINGS", new String[] { "Name" } },

			/** Partitions List labels and list headings */
			{ "PARTITIONSLIST_COL_HEADINGS", new String[] { "Name", "Status",
					"Volume", } },

			{ "NAME_STATUS_CANNOT_BE_MOVED",
					"This is a required column and cannot be moved or removed" },

			/** Dialog Buttons' labels */
			{ "BTN_OK", "OK" },
			{ "BTN_CANCEL", "Cancel" },

			/** Errors */
			{ "ERR_NO_HELP_AVAILABLE", "Help topic for this page is not yet "
					+ "available since the page has not yet loaded" },
			{ "ERR_GETSYSTEMSTATE_OPERATION", "GET SYSTEM STATE" },
			{ "ERR_SOURCE", "Custom JSP Tag" },
			{ "ERR_GETVOLUMENAMES_OPERATION", "GET VOLUME NAMES" }
		};

		// Registers the completed table as this bundle's resources.
		setResourceTable(resources);
	}
}
