/*
 * Supplies the English display text for the channel contents pages: search and sort forms, result
 * counts, notice selection and deletion prompts, menus, tabs and page titles. Its init method
 * builds one table of key/text rows and passes it to setResourceTable, inherited from
 * ResourceBundleBase. Keys carry a prefix by use: BTN_ for buttons, ERR_ and MSG_ for messages,
 * FAULT_ for operation and item names, and LBL_, MN_, TAB_ and TTL_ for labels, menu entries, tabs
 * and page titles.
 */
package com.obvivio.reportcast.resources;

/**
 * This class contains the English language resources for ChannelsContents
 */
public class ChannelsContents extends ResourceBundleBase {

	/**
	 * Builds the table fresh on each call from literals and ends by handing it to
	 * setResourceTable, so a row placed anywhere outside the initializer below never reaches that
	 * call. The same key can hold different text in another bundle class: LBL_COLON here is ':'
	 * while the Common bundle gives ' :' with a leading space, so the text a page gets depends on
	 * which bundle class supplies it.
	 */
	protected void init( ) {
		// Each row is a two-element array, key first and text second, and a new entry must keep
		// that shape. Texts with numbered slots take arguments in slot order: LBL_COUNT_FOUND '
		// ({0} found)' filled with 12 reads ' (12 found)', and LBL_MAX_SEARCH_RESULT needs two
		// values, the total for {0} and the displayed count for {1}. MSG_CONFIRM_DEL and
		// MSG_CONFIRM_DELETE_SEL_NOTICE instead carry a literal # marker. The job priority error
		// is joined from literals with +, one constant whose \n escapes put line breaks into the
		// text. Leading spaces, as in LBL_CONT_SEARCH, are part of the value.
		Object[][] resourceTable = {
			{
				"BTN_APPLY", "Apply"
			}
			,
			{
				"BTN_BROWSE", "Browse..."
			}
			,
			{
				"BTN_CANCEL", "Cancel"
			}
			,
			{
				"BTN_CLEAR", "Clear"
			}
			,
			{
				"BTN_MOVE_DOWN", "v"
			}
			,
			{
				"BTN_MOVE_UP", "^"
			}
			,
			{
				"BTN_OK", "OK"
			}
			,
			{
				"BTN_SEARCH", "Search"
			}
			,
			{
				"ERR_CANNOT_DEL_ALL_NOTICES",
				"You cannot delete all notices!"
			}
			,
			{
				"ERR_MSG_FINISHED",
				"The Job Finished value should be of format '{0}'. Example '{1}'"
			}
			,
			{
				"ERR_MSG_STARTED",
				"The Job Started value should be of format '{0}'. Example '{1}'"
			}
			,
			{
				"ERR_NO_HELP_AVAILABLE",
				"Help topic for this page is not yet available since the page has not yet loaded"

			}
			,
			{
				"ERR_JOB_PRIORITY_NOT_VALID_EXPRESSION",
				"The value entered for job priority: field has to be a valid integral expression. \n The allowed expressions are :- \n 1.An unsigned integer value \n 2. A range min-max \n 3. >"
						+ " integer value \n"
						+ " 4. >= integer value \n"
						+ " 5. < integer value \n"
						+ " 6. <= integer value \n"
						+ " 7. = integer value\n"
						+ "The integers should be in the range 1-1000"

			}
			,
			{
				"FAULT_CLIENT_SEARCHJOBS", "searchJobs"
			}
			,
			{
				"FAULT_CLIENT_SEL_FILETYPES", "selectFileTypes"
			}
			,
			{
				"FAULT_CUSTOM_TAG", "Custom JSP Tag"
			}
			,
			{
				"FAULT_ITEM_FILESTYPE", "FILESTYPE"
			}
			,
			{
				"FAULT_ITEM_JOBS", "JOBS"
			}
			,
			{
				"FAULT_OPR_DEL_CC_FILES", "CHANNELS CONTENTS FILES"
			}
			,
			{
				"FAULT_OPR_DEL_CC_LIST", "CHANNELS CONTENTS LIST"
			}
			,
			{
				"FAULT_OPR_DEL_CC_RLIST", "CHANNELS CONTENTS RESULTLIST"
			}
			,
			{
				"LBL_ACT_SEL_NOT", "Act for Selected Notices"
			}
			,
			{
				"LBL_ACT_UPON_SEL_NOTICES", "Act upon selected notices"

			}
			,
			{
				"LBL_ASC", "Ascending"
			}
			,
			{
				"LBL_AVAILABLE", "Available:"
			}
			,
			{
				"LBL_CHANNEL", "Channel: \n"
			}
			,
			{
				"LBL_CHANNELS", "Channels"
			}
			,
			{
				"LBL_CH_SEARCH", "Change Search"
			}
			,
			{
				"LBL_CH_SEARCH_SORT", "Change Search/Sort"
			}
			,
			{
				"LBL_COLON", ":"
			}
			,
			{
				"LBL_CONTENTS", "Contents"
			}
			,
			{
				"LBL_CONT_SEARCH", " > Contents : Search"
			}
			,
			{
				"LBL_CONT_SEARCH_SORT", " > Contents : Search/Sort"
			}
			,
			{
				"LBL_COUNT_FOUND", " ({0} found)"
			}
			,
			{
				"LBL_DESC", "Descending"
			}
			,
			{
				"LBL_EXACT_MATCH_ONLY", "(exact match only)"
			}
			,
			{
				"LBL_EXECUTABLE", "Executable"
			}
			,
			{
				"LBL_FILE_TYPE", "File type:"
			}
			,
			{
				"LBL_FILE_TYPES", "File types:"
			}
			,
			{
				"LBL_FILTER", "Filter:"
			}
			,
			{
				"LBL_FINISHED", "Finished:"
			}
			,
			{
				"LBL_FOLDER", "Folder:"
			}
			,
			{
				"LBL_FOUND", "({0} + found)"
			}
			,
			{
				"LBL_FULL_PATH", "Full path:"
			}
			,
			{
				"LBL_GREATER_THAN_SIGN", " > "
			}
			,
			{
				"LBL_HEADLINE", "Headline:"
			}
			,
			{
				"LBL_JOB_NAME", "Job name:"
			}
			,
			{
				"LBL_LESS_THAN_SIGN", "<"
			}
			,
			{
				"LBL_MAX_SEARCH_RESULT",
				" > Contents  >Search Results ({0} found; first {1} displayed)"

			}
			,
			{
				"LBL_NAME", "Name:"
			}
			,
			{
				"LBL_NO", "No"
			}
			,
			{
				"LBL_OP_DOC", "Output Document"
			}
			,
			{
				"LBL_OWNER", "Owner:"
			}
			,
			{
				"LBL_PRIORITY", "Priority:"
			}
			,
			{
				"LBL_RUN_DUR", "Run duration:"
			}
			,
			{
				"LBL_SCHEDULED", "Scheduled:"
			}
			,
			{
				"LBL_SEARCH", "Search"
			}
			,
			{
				"LBL_SEARCH_RESULT",
				" > Contents  > Search Results ({0} found)"
			}
			,
			{
				"LBL_SEARCH_SORT", "Search/Sort"
			}
			,
			{
				"LBL_SELECTED", "Selected:"
			}
			,
			{
				"LBL_SEL_ALL_NOT", "Select all notices that match search criteria"

			}
			,
			{
				"LBL_SEL_ALL_NOTICES", "Select all notices"
			}
			,
			{
				"LBL_SEL_ALL_NOTICES_MATCH_FILTER",
				"Select all notices that match filter"
			}
			,
			{
				"LBL_SERVER", "Server:"
			}
			,
			{
				"LBL_SORT_DIRECTION", "Sort direction:"
			}
			,
			{
				"LBL_STARTED", "Started:"
			}
			,
			{
				"LBL_VERSION_HASH", "Version #:"
			}
			,
			{
				"LBL_VER_NAME", "Version name:"
			}
			,
			{
				"LBL_X", "x"
			}
			,
			{
				"LBL_YES", "Yes"
			}
			,
			{
				"LBL_ZERO_FOUND", "(0 found)"
			}
			,
			{
				"MN_DELETE", "Delete"
			}
			,
			{
				"MN_DEL_NOT_COMP", "Delete Notices Completely"
			}
			,
			{
				"MN_DETAILS", "Details"
			}
			,
			{
				"MN_NEW_BACKGROUND_JOB", "New Background Job"
			}
			,
			{
				"MN_OP_DOC", "Open Document"
			}
			,
			{
				"MN_PRN_DOC_ON_SERVER", "Print Document on Server"
			}
			,
			{
				"MN_PROPERTIES", "Properties"
			}
			,
			{
				"MN_RM_NOT_FR_CHANNEL", "Remove Notices from Channels"
			}
			,
			{
				"MSG_CONFIRM_DEL",
				"Are you sure you want to delete the selected notice \"#\" ?"
			}
			,
			{
				"MSG_CONFIRM_DELETE_ALL_NOTICES",
				"Are you sure you want to delete all notices (this may include notices that are not visible)?"
			}
			,
			{
				"MSG_CONFIRM_DELETE_ALL_FILTERED_NOTICES",
				"Are you sure you want to delete all notices that match the filter (this may include notices that are not visible)?"

			}
			,
			{
				"MSG_CONFIRM_DELETE_ALL_SEARCHED_NOTICES",
				"Are you sure you want to delete all notices that match the search criteria (this may include notices that are not visible)?"

			}
			,
			{
				"MSG_CONFIRM_DELETE_SEL_NOTICE",
				"Are you sure you want to delete notice \"#\" ?"
			}
			,
			{
				"MSG_CONFIRM_DELETE_SEL_NOTICES",
				"Are you sure you want to delete the selected notices?"
			}
			,
			{
				"MSG_NO_DATA_FOUND", "No data found"
			}
			,
			{
				"MSG_NO_NOTICES_SELECTED",
				"No notices are selected; use the checkboxes to the left of individual notices to make a selection."

			}
			,
			{
				"NOTE_NO_WILDCARDS",
				"This field does not support wild card searches. You need to specify an exact match."

			}
			,
			{
				"TAB_COLUMNS", "Columns"
			}
			,
			{
				"TAB_FILES", "Files"
			}
			,
			{
				"TAB_GENERAL", "General"
			}
			,
			{
				"TAB_SORTING", "Sorting"
			}
			,
			{
				"TOOL_TIP_SEL_ALL_NOTICES_ON_CURR_PAGE",
				"Select all notices on the current page."
			}
			,
			{
				"TTL_CHANNELS_CONTENTS", "Actuate > Channels > Contents "
			}
			,
			{
				"TTL_CONTENTS_SEARCH",
				"Actuate > Channels > Contents > Search"
			}
			,
			{
				"TTL_CONTENTS_SEARCHRESULTS",
				"Actuate > Channels > Contents > Search Results"

			}, {
				"MSG_CONTENTS_FILES_VER_NO_VALIDATE",
				"Version number should be a valid positive number"
			}

		};

		// The whole table is handed over in one call after every row is built, so text for a new
		// key only takes effect if its row sits inside the initializer above. Keys mostly run
		// alphabetically within each prefix, but MSG_CONTENTS_FILES_VER_NO_VALIDATE, whose text
		// asks for a valid positive version number, sits after the TTL_ rows.
		setResourceTable( resourceTable );
	} // end of protected void init( )
} // end of public class ChannelsContents extends ResourceBundleBase
