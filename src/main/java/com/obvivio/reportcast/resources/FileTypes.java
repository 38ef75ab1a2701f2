/*
 * Supplies the English text for the file type administration pages: creating, editing and deleting
 * file types, their properties, drivers and icons, parameter lists with import and export, and
 * legacy image upload. init builds a single table of key/text rows and passes it to
 * setResourceTable from ResourceBundleBase. Comments inside the table group rows as buttons,
 * checkboxes, alert messages, combo box items, labels, titles and confirmation messages.
 * FAULT_CLIENT_ rows hold operation names such as createFileType or updateFileType, while
 * FAULT_OPR_ and FAULT_ITEM_ rows hold upper-case names for the operation or item involved.
 */
package com.obvivio.reportcast.resources;

/**
 * This class contains the English language resources for FileTypes
 */
public class FileTypes extends ResourceBundleBase {

	/**
	 * Each call builds a new table from literals and ends with setResourceTable, so an entry only
	 * takes effect when its row is inside the initializer below. Keys are exact strings and may
	 * hold characters beyond letters and underscores: BTN_ADD... and BTN_EDIT... include three
	 * dots, which makes them separate keys from any plain BTN_ADD. Some labels come in pairs that
	 * differ only by a trailing colon, such as LBL_PROPS_PRINTABLE and LBL_PROPS_PRINTABLE_COLON,
	 * and the key suffix tells which form a page gets.
	 */
	protected void init( ) {
		// Each row is a key followed by its text. Numbered slots take one argument:
		// LBL_FILETYPES_COUNT filled with 7 reads 'File Types (7 found)', and LBL_PARAMS and
		// LBL_PROPS_PARAMS put a file type name in {0}. MSG_CONFIRM_DEL marks its spot with a
		// literal # instead. Most ITM_FILE_TYPE_ rows name a format with its extension in
		// parentheses, as 'Text file (txt)'. Alert texts such as DEFAULT_LARGE_ICON_MSG embed \n
		// for a line break and name the icon sizes 16x16 and 32x32 that match the
		// LBL_PROPS_WEBIMAGES_ labels.
		Object[][] resourceTable = {
			//buttons
			{
				"BTN_ADD...", "Add..."
			}
			,
			{
				"BTN_APPLY", "Apply"
			}
			,
			{
				"BTN_CANCEL", "Cancel"
			}
			,
			{
				"BTN_CLOSE", "Close"
			}
			,
			{
				"BTN_DELETE", "Delete"
			}
			,
			{
				"BTN_EDIT...", "Edit..."
			}
			,
			{
				"BTN_EXPORT_TO_FILE", "Export to File..."
			}
			,
			{
				"BTN_GET_IMAGES", "Display Images"
			}
			,
			{
				"BTN_IMPORT", "Import"
			}
			,
			{
				"BTN_IMPORT_FROM_FILE", "Import from File..."

			}
			,
			{
				"BTN_NEW_FILE_TYPE", "Create File Type"
			}
			,
			{
				"BTN_OK", "OK"
			}
			,
			{
				"BTN_SAVE", "Save"
			}
			,
			{
				"BTN_UPLOAD", "Upload"
			}
			,
			// checkboxes
			{
				"CB_HIDDEN", "Hidden"
			}
			,
			{
				"CB_HIDE_TEXT", "Hide text"
			}
			,
			{
				"CB_REQUIRED", "Required"
			}
			,
			{
				"DEFAULT_FILE_TYPE", "(default)"
			}
			,
			{
				"DEFAULT_FTYPE", "(default) : Properties"
			}
			,
			// alert messages
			{
				"DEFAULT_LARGE_ICON_MSG",
				"No value has been specified for Large (32x32) icon URL.\nDo you want the default Large icon URL to be set ?"

			}
			,
			{
				"DEFAULT_SMALL_ICON_MSG",
				"No value has been specified for Small (16x16) icon URL.\nDo you want the default Small icon URL to be set ?"

			}
			,
			{
				"ERR_DEFAULT_FILE_TYPE",
				"Default output file type cannot be blank."
			}
			,
			{
				"ERR_DRIVER_REQD",
				"A driver is required for executable and printable file types."


			}
			,
			{
				"ERR_INVALID_FILE",
				"The file specified is not a valid parameters file."
			}
			,
			{
				"ERR_MSG",
				"Required field is left blank."
			}
			,
			{
				"ERR_MSG_DATE", "The correct format of the default value for this type is '{0}'"
			}
			,
			{
				"ERR_MSG_DECI", "The format of the default value is incorrect."
			}
			,
			{
				"ERR_MSG_NAME_TYPE", "Parameter name and type are required."
			}
			,
			{
				"ERR_NO_HELP_AVAILABLE",
				"Help topic for this page is not yet available since the page has not yet loaded"
			}
			,
			{
				"FAULT_CLIENT_CREATE_FTYPE", "createFileType"
			}
			,
			{
				"FAULT_CLIENT_DEL_FTYPE", "deleteFileType"
			}
			,
			{
				"FAULT_CLIENT_GET_FTYPEPARAM", "getFileTypeParameters"
			}
			,
			{
				"FAULT_CLIENT_GET_FTYPEPROP", "getFileTypeProperties"
			}
			,
			{
				"FAULT_CLIENT_SEL_FTYPE", "selectFileTypes"
			}
			,
			{
				"FAULT_CLIENT_UPDATE_FTYPE", "updateFileType"
			}
			,
			{
				"FAULT_CLIENT_UPLOAD_ICONS", "uploadIcons"
			}
			,
			{
				"FAULT_CUSTOM_TAG", "Custom JSP Tag"
			}
			,
			{
				"FAULT_ITEM_FTYPE", "FILETYPES"
			}
			,
			{
				"FAULT_OPR_CREATE_FTYPE", "CREATE FILETYPE"
			}
			,
			{
				"FAULT_OPR_DEL_FTYPE", "DELETE FILETYPE"
			}
			,
			{
				"FAULT_OPR_FTYPE_LIST", "FILETYPE LIST"
			}
			,
			{
				"FAULT_OPR_FTYPE_PARAM", "FILETYPE PARAM"
			}
			,
			{
				"FAULT_OPR_FTYPE_PROP", "FILETYPE PROPERTIES"
			}
			,
			{
				"FAULT_OPR_UPDATE_FTYPE", "FILETYPE UPDATE"
			}
			,
			//Combo box items
			{
				"ITM_FILE_TYPE_HTM", "HTML file (htm)"
			}
			,
			{
				"ITM_FILE_TYPE_HTML", "HTML file (html)"
			}
			,
			{
				"ITM_FILE_TYPE_NONE", ""
			}
			,
			{
				"ITM_FILE_TYPE_OTHER", "Other"
			}
			,
			{
				"ITM_FILE_TYPE_PDF",
				"Adobe Portable Document Format (pdf)"
			}
			,
			{
				"ITM_FILE_TYPE_RPT",
				"Crystal Document (rpt)"
			}
			,
			{
				"ITM_FILE_TYPE_RPX",
				"Crystal Web Document (rpx)"
			}
			,
			{
				"ITM_FILE_TYPE_SPF",
				"Sqribe Document (spf)"
			}
			,
			{
				"ITM_FILE_TYPE_SQW",
				"Sqribe Web Document (sqw)"
			}
			,
			{
				"ITM_FILE_TYPE_TXT",
				"Text file (txt)"
			}
			,
			{
				"ITM_FILE_TYPE_XLS",
				"Excel Document (xls)"
			}
			,
			//labels
			{
				"LBL_CONFIRM_DESC_CHANGE",
				"You have changed the description of this filetype. From now on, this will be the description used and the localized description will not be displayed. Do you wish to continue?"

			}
			,
			{
				"LBL_FILE",
				"File:"
			}
			,
			{
				"LBL_FILETYPES",
				"File Types"
			}
			,
			{
				"LBL_FILETYPES_COUNT",
				"File Types ({0} found)"
			}
			,
			{
				"LBL_GREATERTHAN", ">"
			}
			,
			{
				"LBL_LARGE_ICON",
				"Large web icon (32x32):"
			}
			,
			{
				"LBL_NATIVE", "<Native>"
			}
			,
			{
				"LBL_NEW_TYPE",
				"New File Type"
			}
			,
			{
				"LBL_NO", "No"
			}
			,
			{
				"LBL_NO_PARAMS_TO_EXPORT", "No parameters to export !"

			}
			,
			{
				"LBL_PARAMETERS",
				"Parameters"
			}
			,
			{
				"LBL_PARAMS",
				" > {0} : Parameters"

			}
			,
			{
				"LBL_PARAM_ALIAS", "Alias:"
			}
			,
			{
				"LBL_PARAM_DEFVALUE", "Default value:"

			}, {
				"LBL_PARAM_GROUP", "Group:"
			}
			,
			{
				"LBL_PARAM_NAME", "Parameter name:"

			}, {
				"LBL_PARAM_TYPE", "Type:"
			}
			,
			{
				"LBL_PROPERTIES",
				"Properties"
			}
			,
			{
				"LBL_PROPS_AUTO_PARAM_COLLECTION_ENABLED",
				"Automatic parameter collection enabled:"

			}
			,
			{
				"LBL_PROPS_CAN_PRINT_OUTPUT_DOCUMENT",
				"Can print output document"
			}
			,
			{
				"LBL_PROPS_CAN_PRINT_OUTPUT_DOCUMENT_COLON",
				"Can print output document:"

			}
			,
			{
				"LBL_PROPS_CATEGORY",
				"Category:"
			}
			,
			{
				"LBL_PROPS_CATEGORY_DOCUMENT",
				"Document"

			}
			,
			{
				"LBL_PROPS_CATEGORY_DOCUMENT_COLON", "Document:"

			}, {
				"LBL_PROPS_CATEGORY_EXECUTABLE",
				"Executable"
			}
			,
			{
				"LBL_PROPS_CATEGORY_EXECUTABLE_COLON", "Executable:"

			}, {
				"LBL_PROPS_DEFAULTFILETYPE", "Default file type for output:"


			}, {
				"LBL_PROPS_DRIVER", "Driver:"

			}, {
				"LBL_PROPS_DRIVER_NAME", "Name:"
			}
			,
			{
				"LBL_PROPS_ENABLE_AUTO_PARAM_COLLECTION",
				"Enable automatic parameter collection."

			}
			,
			{
				"LBL_PROPS_FILECONTENTTYPE", "Content Type:"

			}, {
				"LBL_PROPS_FILEEXTENSION", "File extension:"

			}, {
				"LBL_PROPS_FILETYPE", "File type:"
			}
			,
			{
				"LBL_PROPS_LONG_DESCRIPTION",
				"Long description:"
			}
			,
			{
				"LBL_PROPS_MUTEX_CLASS", "Mutual Exclusion class:"

			}, {
				"LBL_PROPS_PARAMS", "{0} : Properties"
			}
			,
			{
				"LBL_PROPS_PRINTABLE",
				"Printable"
			}
			,
			{
				"LBL_PROPS_PRINTABLE_COLON", "Printable:"
			}
			,
			{
				"LBL_PROPS_SHORT_DESCRIPTION", "Short description:"

			}, {
				"LBL_PROPS_WEBIMAGES",
				"Web Images:"
			}
			,
			{
				"LBL_PROPS_WEBIMAGES_LARGE",
				"Large (32x32) icon URL:"

			}
			,
			{
				"LBL_PROPS_WEBIMAGES_SMALL",
				"Small (16x16) icon URL:"
			}
			,
			{
				"LBL_PROPS_WEBSERVERFILESYS", "Use web server file system"

			}, {
				"LBL_PROPS_WEBSERVERFILESYS_COLON",
				"Use web server file system:"
			}
			,
			{
				"LBL_SMALL_ICON",
				"Small web icon (16x16):"

			}, {
				"LBL_TABLE_CATEGORY", "Category"
			}
			,
			{
				"LBL_TABLE_DESCRIPTION", "Long Description"
			}
			,
			{
				"LBL_TABLE_EXTENSION", "Extension"
			}
			,
			{
				"LBL_TABLE_FILETYPE", "File Type"
			}
			,
			{
				"LBL_TABLE_PRINTABLE", "Printable"
			}
			,
			{
				"LBL_UPLOADIMAGES", "Upload Legacy Images"
			}
			,
			{
				"LBL_UPLOADIMAGES_PARAMS",
				" > {0} : Upload Legacy Images"

			}
			,
			{
				"LBL_WINDOWS_ICON",
				"Windows icon (16x16 or 32x32):"

			}, {
				"LBL_YES", "Yes"
			}, {
				"MNU_DELETE", "Delete"
			}
			,
			{
				"MNU_PARAMETERS", "Parameters"
			}
			,
			{
				"MNU_PROPERTIES", "Properties"
			}
			,
			{
				"MNU_UPLOADIMAGES", "Upload Legacy Images"
			}
			,
			// title
			{
				"MSGT_ADDPARAM_TITLE",
				"Actuate - File Types : Add"
			}
			,
			{
				"MSGT_IMPORTPARAM_TITLE",
				"Actuate > Parameters : Import"
			}
			,
			{
				"MSGT_MAIN_TITLE", "Actuate > File Types"
			}
			,
			{
				"MSGT_NEW_TITLE",
				"Actuate > New File Type"
			}
			,
			{
				"MSGT_PARAMETERS_TITLE",
				"Actuate > File Types : Parameters"

			}
			,
			{
				"MSGT_PROPERTIES_TITLE",
				"Actuate > File Types : Properties"

			}
			,
			{
				"MSGT_TABLE_TITLE",
				"Actuate - File Types : Table"
			}
			,
			{
				"MSGT_UPLOADIMAGES_TITLE",
				"Actuate > File Types : Upload Images"

			}
			,
			// confirm delete message
			{
				"MSG_CONFIRM_DEL",
				"Are you sure that you want to delete \"#\" ?"

			}, {
				"MSG_DELETE_PARAM_CONFIRM",
				"Are you sure you want to remove the selected parameter?"

			}
			,
			{
				"MSG_FILE_MUSTVALUE",
				"File field must have a value"

			}
			,
			{
				"MSG_LEGACY_ICONS",
				"These images/icons are used by the legacy Windows client/server applications and the old ReportCast."

			}
			,
			{
				"MSG_NO", "No"
			}
			,
			{
				"MSG_PROPS_MUTEX_CLASS", "If only a single instance of this driver may be running at any one time, specify a name for the mutual exclusion class that will enforce this:"

			}
			,
			{
				"MSG_SELECT_PARAM_TO_DELETE", "Please select parameter to Delete"

			}
			,
			{
				"MSG_SELECT_PARAM_TO_EDIT", "Please select parameter to Edit"
			}
			,
			{
				"MSG_YES", "Yes"
			}
			,
			{
				"SIGN_COLON", ":"
			}
			,

		}; //end of Object[][] resourceTable

		// As in Common, the trailing comma after the SIGN_COLON row adds no empty row, so the
		// array handed over here holds only the listed entries. Some keys repeat texts found in
		// the other bundles, such as BTN_CANCEL, BTN_OK and ERR_NO_HELP_AVAILABLE, and
		// LBL_GREATERTHAN and SIGN_COLON hold single punctuation marks; editing any of these rows
		// changes only what this table supplies.
		setResourceTable( resourceTable );
	} // end of protected void init( )
} // end of public class FileTypes extends ResourceBundleBase
