/*
 * Supplies the English text shared across pages: login and logout prompts, required and numeric
 * field errors, weekday abbreviations, licence reminders, restart notes, online and offline status
 * suffixes and page titles. init builds one key/text table, grouped by comments into banners,
 * buttons, error messages, labels, status strings and titles, and passes it to setResourceTable
 * from ResourceBundleBase.
 */
package com.obvivio.reportcast.resources;

/**
 * This class contains the English language resources for Common
 */
public class Common extends ResourceBundleBase {

	/**
	 * Rebuilds the table from literals on every call, so each call hands over the same rows. Keys
	 * here may also appear in other bundle classes with different text: LBL_COLON is ' :' with a
	 * leading space, while LBL_COLON2 holds the bare ':'.
	 */
	protected void init( ) {
		// Rows are two-element key/text arrays. LBL_MONTH_YEAR and LBL_YEAR_MONTH take the same
		// two arguments, month as {0} and year as {1}, and only swap their order, so a caller
		// passes them the same way for either layout. MSG_LICENCE_REMINDER_BEFOREEXPIRE uses {0}
		// for the day count and {1} for the expiry text; filled with 30 it reads 'expires in 30
		// days'. Several texts are fragments whose edge spaces belong to the value: MSG_RELOGIN
		// ends in a space, MSG_RELOGIN_LAST holds only 'again.', and STATUS_ONLINE starts with
		// one.
		Object[][] resourceTable = {
			//Banners
			{
				"BNR_HELP", "Help"
			}
			,
			//Buttons
			{
				"BTN_ADD", "Add"
			}
			,
			{
				"BTN_CANCEL", "Cancel"
			}
			,
			{
				"BTN_LOGIN", "Log In"
			}
			,
			{
				"BTN_OK", "OK"
			}
			,
			{
				"BTN_PRINT_SUMMARY", "Printable Summary"
			}
			,
			{
				"BTN_REMOVE", "Remove"
			}
			,
			{
				"CLUSTER", "Cluster: {0}"
			}
			,
			{
				"DEFAULT_USER", "Administrator"
			}
			,
			//Error messages
			{
				"ERR_MSG_LISTITEM_NUMERIC",
				"The value specified is non-numeric or not within the permissible range"

			}
			,
			{
				"ERR_NO_HELP_AVAILABLE",
				"Help topic for this page is not yet available since the page has not yet loaded"

			}
			,
			{
				"ERR_LOGGEDOFF",
				"User has logged off. Please kindly login using the login page. Do not try to use the Back button"

			}
			,
			{
				"ERR_MSG_NUMFIELDS",
				"The following attributes are non-numeric or not within the permissible range:"

			}
			,
			{
				"ERR_MSG_REQFIELDS",
				"The following attributes are compulsory and cannot be left blank:"

			}
			,
			//labels
			{
				"LBL_ADMINISTRATOR", "Administrator"
			}
			,
			{
				"LBL_COLON", " :"
			}
			,
			{
				"LBL_COLON2", ":"
			}
			,
			{
				"LBL_ENTER_NAME", "Please enter the user name"
			}
			,
			{
				"LBL_FRI", "Fri"
			}, {
				"LBL_LANGUAGE", "Language:"
			}
			,
			{
				"LBL_LICENCE_REMINDER", "Reminder:"
			}
			,
			{
				"LBL_LIST_ADD_A_SPECIFIC", "Add a specific {0}:"
			}
			,
			{
				"LBL_LIST_SELECT_A_SPECIFIC", "Select a specific {0}:"
			}
			,
			{
				"LBL_LOGIN", "Log in to system/volume :"
			}
			,
			{
				"LBL_LOGIN_CLUSTER", "Log in to system"
			}
			,
			{
				"LBL_LOGIN_TO", "Log in to "
			}
			,
			{
				"LBL_LOGIN_VOLUME", "Log in to volume "
			}
			,
			{
				"LBL_MON", "Mon"
			}
			,
			{
				"LBL_MONTH_YEAR", "{0} {1}"
			}
			,
			{
				"LBL_NAME", "Name"

			}, {
				"LBL_NAV_ADD", "Add"
			}, {
				"LBL_NAV_DELETE", "Delete"
			}
			,

			{
				"LBL_PROPERTY", "Properties"
			}
			,
			{
				"LBL_YEAR_MONTH", "{1} {0}"
			}
			,
			{
				"LBL_NOT_FOUND_OR_OFFLINE", " is not found or is offline"
			}
			,
			{
				"LBL_PROP_SETTINGS", "Properties settings"
			}
			,
			{
				"LBL_PWD", "Password:"
			}
			,
			{
				"LBL_SAT", "Sat"
			}
			,
			{
				"LBL_SYSTEM", "System:"
			}
			,
			{
				"LBL_SYSTEM_NAME_UNAVAILABLE", "(System name unavailable)"
			}
			,
			{
				"LBL_SYSTEM_ADMIN", "System Administration"
			}
			,
			{
				"LBL_THU", "Thu"
			}
			,
			{
				"LBL_TIMEZONE", "Time zone:"
			}
			,
			{
				"LBL_TUE", "Tue"
			}
			,
			{
				"LBL_USERID", "User name:"
			}
			,
			{
				"LBL_VOLUME", "Volume:"
			}
			,
			{
				"LBL_VOLUME_LOGIN", "Log in to volume "
			}
			,
			{
				"LBL_WED", "Wed"

			}, {
				"LINK_LOGIN", "LOGIN"
			}
			,
			{
				"MSG_CONFIRM_DELETE", "Do you want to delete this {0} : {1}?"
			}
			,
			{
				"MSG_DEFAULT_FIELDS",
				"These fields will take default value if left blank"
			}
			,
			{
				"MSG_LICENCE_REMINDER_AFTEREXPIRE",
				"Your Actuate iServer license has expired on {0}. The iServer will require a new license to restart.  Please contact Actuate to purchase a new license."

			}
			,
			{
				"MSG_LICENCE_REMINDER_BEFOREEXPIRE",
				"Your Actuate iServer license expires in {0} days, on {1}. When the current license expires, the iServer will require a new license to restart.  Please contact Actuate to purchase a new license."

			}
			,
			{
				"MSG_LOGOUT", "You have successfully logged out"
			}
			,
			{
				"MSG_NO_CUSTOM_LOCALE_DEFINITION",
				"Unable to find definition for custom locale "

			}
			,
			{
				"MSG_RELOGIN",
				"The session has been invalidated after logging out. Please "
			}
			,
			{
				"MSG_NEWWINDOW",
				"If you wish to start a new session, close this window and open the new session in a new window "

			}
			,
			{
				"MSG_QUESTION", "?"
			}
			,
			{
				"MSG_RELOGIN_LAST", "again."
			}
			,
			{
				"MSG_REQUIRED_FIELDS",
				"These fields are required and cannot be left blank"
			}
			,
			{
				"MSG_SERVER_RESTART_REQUIRED",
				"These fields require server restart to take effect"
			}
			,
			{
				"MSG_SYSTEM_RESTART_REQUIRED",
				"These fields require system restart to take effect"
			}
			,
			{
				"MSG_VOLUME_RESTART_REQUIRED",
				"These fields require volume restart to take effect"
			}
			,
			{
				"MSG_USER_NOT_FOUND", "User not found : "
			}
			,
			{
				"ERRMSG_ANONYMOUS_OPERATION_DENIED",
				"Operation not supported for anonymous user."
			}
			,
			// status strings
			{
				"STATUS_OFFLINE", " (Offline)"
			}
			,
			{
				"STATUS_ONLINE", " (Online)"
			}
			,
			//title
			{
				"TTL_CALENDAR", "Actuate > Calendar"
			}
			,
			{
				"TTL_LOGIN", "Actuate System/Volume Log In"
			}
			,
			{
				"TTL_VARIABLE_SET", "Set session variable"

			},
			{
				"TXT_VARIABLE_SET", "has been set to"

			},
			{
				"VOLUME", "Volume: {0}"
			}
			,

		};

		// The comma after the VOLUME row is a trailing comma, which Java allows in an array
		// initializer without adding an empty row, so the table handed over here holds only the
		// listed entries.
		setResourceTable( resourceTable );
	} // end of protected void init( )
} // end of public class Common extends ResourceBundleBase
