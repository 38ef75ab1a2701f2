/*
 * Supplies the English text for personal-settings pages as a key-to-value table. It covers general
 * account fields, job notification options, group, role and privilege tabs, channel subscriptions,
 * server printing choices, validation errors and fault-handler names. init builds the whole table
 * as one Object[][] literal and passes it to setResourceTable, and every value here is a plain
 * String. The FAULT_ITEM, FAULT_OPR and FAULT_CLIENT rows are short names rather than sentences,
 * and some, such as selectUsers or getUserPrivileges, are written as identifiers.
 */
package com.obvivio.reportcast.resources;

/**
 * Keeps no state of its own. The key set is fixed at compile time by the literal in init, so
 * adding a label means adding one row there.
 */
public class Personal extends ResourceBundleBase
{
	/**
	 * Overrides the base-class hook that fills the table. It takes no input and has no branches,
	 * so each call yields identical rows.
	 */
	@Override
	protected void init()
	{
		// Each of the seven ABBR_ rows pairs with an LBL_ row of the channel subscriptions panel:
		// V Visible, G Grant, R Read, W Write, S Secure Read, D Delete, E Execute. Keep the two
		// sides matched when either changes. The range messages state their limits only in words:
		// days must be positive, and hours must lie between 0 and 23. ERR_INVALID_SCALE and
		// ERR_INVALID_NUM_OF_COPIES carry a {0} slot for the printer name, and the \" escapes put
		// literal double quotes around it.
		Object[][] resources =
		{
			/***************************************************************
			 * Personal options
			 */
			/* General tab */
			{ "TTL_PERSONAL", "Actuate > Personal Settings" },
			{ "LBL_PERSONAL", "Personal Settings : " },

			{ "LBL_FILTER", "Filter:" },
			{ "BTN_APPLY_FILTER", "Apply Filter" },
			{ "BTN_CLEAR_FILTER", "Clear Filter" },
			{ "LBL_GENERAL_NAME", "Name:" },
			{ "LBL_GENERAL_DESCRIPTION", "Description:" },
			{ "LBL_GENERAL_EMAIL", "Email address:" },
			{ "LBL_GENERAL_PASWD", "Password:" },
			{ "LBL_GENERAL_CONF_PASWD", "Confirm password:" },
			{ "LBL_GENERAL_HOME_FLD", "Home folder:" },
			{ "LBL_GENERAL_WEBVIEW", "Web viewing:" },
			{ "OPTION_GENERAL_DEFAULT", "Default - currently DHTML" },
			{ "OPTION_GENERAL_DHTML", "DHTML (zero install)" },
			{ "OPTION_GENERAL_LRX", "LRX (browser plugin)" },
			{ "BTN_GENERAL_SAVE", "Save" },
			{ "BTN_GENERAL_RESET", "Reset" },

			/** Jobs */
			{ "TTL_JOBS", "Actuate - Personal Settings" },
			{ "TAB_JOBS", "Jobs" },
			{ "LBL_JOBS_CREATE_COMPLETION_NOTICE",
					"Create completion notice" },
			{ "LBL_JOBS_COMPLETION_NOTIFICATION", "Create completion notice" },
			{ "LBL_JOBS_EMAIL_NOTIFICATION", "Send e-mail notification" },
			{ "LBL_JOBS_DELETE_AFTER", "Delete after" },
			{ "LBL_JOBS_DAYS", "days" },
			{ "LBL_JOBS_HOURS", "hours" },
			{ "LBL_JOBS_ATTACH_DOC", "Attach document" },
			{ "LBL_JOBS_FAIL_JOBS", "For jobs that fail:" },
			{ "LBL_JOBS_FAIL_EMAIL_NOTIFICATION", "Send e-mail notification" },
			{ "LBL_JOBS_FAIL_DELETE_AFTER", "Delete after" },
			{ "LBL_JOBS_SUCCEED_JOB", "For jobs that succeed:" },
			{ "FAULT_OPR_PERSONAL_SELECTED_CHANNELS", "PERSONAL SELECTED CHANNELS" },
			{ "FAULT_OPR_AVAILABLE_CHANNELS", "PERSONAL AVAILABLE CHANNELS" },
			{ "FAULT_OPR_PERSONAL_UPDATE", "PERSONAL UPDATE" },
			{ "FAULT_OPR_PERSONAL_JOBS", "PERSONAL JOBS" },
			
			{ "BTN_JOBS_SAVE", "Save" },
			{ "BTN_JOBS_RESET", "Reset" },
			{ "LBL_AVAILABLE", "Available:" },
			{ "LBL_AVAILABLE_FILTERED", "Available (filtered):" },
			{ "LBL_AVAILABLE_CNT", "Available (first 500 only):" },
			{ "LBL_AVAILABLE_FILTERED_CNT", "Available (filtered, first 500 only):" },
			{ "LBL_SELECTED", "Selected:" },

			{ "BTN_SAVE", "Save" },
			{ "BTN_RESET", "Reset" },
			{ "LBL_SAVE", "Save" },
			{ "LBL_RESET", "Reset" },

			/** Personal Groups dialog labels */
			{ "TAB_GROUPS", "Groups" },
			{ "LBL_AVAILABLE_FISRT_500_ONLY", "Available (first 500 only):" },
			{ "FAULT_OPR_PERSONAL_GROUPS", "PERSONAL GROUPS" },
			{ "FAULT_OPR_PERSONAL_ROLES", "PERSONAL ROLES" },

			/** Personal roles dialog labels */
			{ "TAB_ROLES", "Roles" },

			/** Personal privileges dialog labels */
			{ "TTL_PRIVILAGE", "Actuate > Personal Settings" },
			{ "TAB_PRIVILEGE_TEMPLATE", "Privilege Template" },
			{ "ABBR_VISIBLE", "V" },
			{ "ABBR_GRANT", "G" },
			{ "ABBR_READ", "R" },
			{ "ABBR_WRITE", "W" },
			{ "ABBR_SECUREREAD", "S" },
			{ "ABBR_DELETE", "D" },
			{ "ABBR_EXECUTE", "E" },

			/** channel prinicipal subscriptions panel labels */
			{ "TAB_CHANNEL_SUBS", "Channel Subscriptions" },
			{ "LBL_VISIBLE", "Visible" },
			{ "LBL_READ", "Read" },
			{ "LBL_SECURE_READ", "Secure Read" },
			{ "LBL_WRITE", "Write" },
			{ "LBL_DELETE", "Delete" },
			{ "LBL_EXECUTE", "Execute" },
			{ "LBL_GRANT", "Grant" },

			/** General tab label */
			{ "TAB_GENERAL", "General" },

			/** Errors */
			{ "ERR_NO_HELP_AVAILABLE", "Help topic for this page is not yet "
					+ "available since the page has not yet loaded" },
			{ "ERR_FAILED_NOTICES_DAYS_RANGE", "Error : Delete failed jobs "
					+ "notices after 'n' days has to be an unsigned positive integer" },
			{ "ERR_FAILED_NOTICES_HOURS_RANGE", "Error : Delete failed jobs "
					+ "notices after 'n' hours has to be an unsigned integer within the range (0 - 23)" },
			{ "ERR_SUCC_NOTICES_DAYS_RANGE", "Error : Delete succeeded jobs "
					+ "notices after 'n' days has to be an unsigned positive integer" },
			{ "ERR_SUCC_NOTICES_HOURS_RANGE", "Error : Delete succeeded jobs "
					+ "notices after 'n' hours has to be an unsigned integer within the range (0 - 23)" },
			{ "ERR_PASSWORDS_NOT_SAME", "Error: \"Password\" and \"Confirm "
					+ "Password\" do not match - please re-enter." },

			/** Printing */
			{ "TTL_PRINTER", "Actuate - Files & Folders : Print on Server" },
			{ "TAB_PRINTING", "Printing" },
			{ "LBL_PRINTER", "Printer :" },
			{ "LBL_PRINTER_NO_OF_COPIES", "Number of copies:" },
			{ "LBL_PRINTER_COLLATE", "Collate:" },
			{ "LBL_PRINTER_SCALE", "Scale :" },
			{ "LBL_PRINTER_SET_AS_DEFAULT", "Set as default" },
			{ "LBL_PRINTER_OVERRIDE_DFLT_SETTING",
					"Override default settings for:" },
			{ "LBL_DUPLEX", "Duplex" },
			{ "LBL_PRINTER_MANUFACTURER", "Manufacturer:" },
			{ "LBL_PRINTER_MODEL", "Model:" },
			{ "LBL_PRINTER_MODE", "Mode:" },
			{ "LBL_PRINTER_RESOLUTION", "Resolution:" },
			{ "LBL_PRINTER_PAGESIZE", "Page size:" },
			{ "LBL_PRINTER_PAPERTRAY", "Paper tray:" },
			{ "LBL_PRINTER_DESC", "Description:" },
			{ "LBL_PRINTER_LOCATION", "Location:" },
			{ "LBL_PRINTER_COLOR", "Color" },
			{ "LBL_PRINTER_B_W", "B&W" },
			{ "LBL_DUPLEX_SIMPLEX", "Simplex" },
			{ "LBL_DUPLEX_HORI", "Horizontal" },
			{ "LBL_DUPLEX_VERT", "Vertical" },

			/** printer errors */
			{ "ERR_INVALID_SCALE", "Error : The scale for printer \"{0}\" "
					+ "should be an unsigned positive integer !" },
			{ "ERR_INVALID_NUM_OF_COPIES", "Error : The number of copies for "
					+ "printer \"{0}\" should be an unsigned positive integer" },

			/** printer values */
			{ "OPTION_PRINTER_300X300", "300x300" },
			{ "OPTION_PRINTER_600X600", "600x600" },
			{ "OPTION_PRINTER_1200X1200", "1200x1200" },

			/** labels for fault handler */
			{ "FAULT_CUSTOM_TAG", "Custom JSP Tag" },
			{ "FAULT_ITEM_USERS", "USERS" },
			{ "FAULT_ITEM_GROUPS", "GROUPS" },
			{ "FAULT_ITEM_CHANNELS", "CHANNELS" },
			{ "FAULT_ITEM_ROLES", "ROLES" },
			{ "FAULT_ITEM_PRINTER", "Printer" },
			{ "FAULT_OPR_USERS_PRINTER", "Personal Printer" },
			{ "FAULT_OPR_PERSONAL_SELECTED", "PERSONAL SELECTED" },
			{ "FAULT_OPR_PERSONAL_GENERAL", "PERSONAL GENERAL" },
			{ "FAULT_OPR_PERSONAL_PRIV", "PERSONAL PRIVILEGES" },
			{ "FAULT_CLIENT_SELECT_USERS", "selectUsers" },
			{ "FAULT_CLIENT_SELECT_PRINTER", "errorSelectPrinters" },
			{ "FAULT_CLIENT_SELECT_PRINTER_SETTINGS",
					"Select Users Printer Settings" },
			{ "FAULT_CLIENT_SELECT_CHANNEL", "selectChannels" },
			{ "FAULT_CLIENT_SEARCH_GROUPS", "searchGroups" },
			{ "FAULT_CLIENT_SEARCH_ROLES", "searchRoles" },
			{ "FAULT_CLIENT_GET_USER_PRIV", "getUserPrivileges" }
		};

		// This call is the last step of init, and because the array is local, it is what keeps the
		// rows after init returns. If the four ERR_*_RANGE texts are passed through
		// java.text.MessageFormat, the single quotes around n act as quote marks and are removed
		// from the output; shown directly, the text keeps them. Several keys repeat a wording,
		// such as LBL_AVAILABLE_CNT and LBL_AVAILABLE_FISRT_500_ONLY, or TTL_PERSONAL and
		// TTL_PRIVILAGE, so each must be edited on its own.
		setResourceTable(resources);
	}
}
