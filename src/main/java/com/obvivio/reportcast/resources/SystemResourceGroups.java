/*
 * Supplies the English display strings for the resource group screens as a table of key and text
 * pairs. Its single method hands one two-column Object array to the inherited setResourceTable,
 * and from then on the texts are reached by key. The texts cover field labels, list column
 * headings, validation messages, titles, tab and button captions, and a removal confirmation.
 */
package com.obvivio.reportcast.resources;

/**
 * Overrides only init, so anything beyond filling the table comes from ResourceBundleBase.
 */
public class SystemResourceGroups extends ResourceBundleBase 
{

	/**
	 * Rebuilds the table from literals on each call and reads no state, so every call yields the
	 * same pairs; where and how often it runs is settled by the superclass.
	 */
	protected void init() 
	{
		// Each inner row is {key, text}; the trailing commas in rows such as the tab and button
		// captions are legal in Java array initializers and still give two elements. Each key
		// appears once here. Keys ending in a colon label form fields, while the LBL_RESGLIST_
		// twins with no colon head list columns, so a new attribute usually needs both. Keep a key
		// unchanged when editing its text, since callers look strings up by key.
		setResourceTable(new Object[][] 	  
                 {		// KEY, LOCALIZED STRING		

    // Labels
            {	"TITLE_RESGROUPS"				, "Resource Groups"					},
            
            {   "LBL_RESG_ACTIVATE"             , "Activate"},
            {   "LBL_RESG_DESCRIPTION"          , "Description:"},
            {   "LBL_RESG_DISABLED"             , "Disabled:"},
            {   "LBL_RESG_ENABLED"              , "Enabled"},
            {   "LBL_RESG_MAXFACTORIES"         , "Max factories"},
            {   "LBL_RESG_NAME"                 , "Name:"},
            {   "LBL_RESG_PRIORITY"             , "Priority:"},
            {   "LBL_RESG_RESERVED"             , "Reserved:"},
            {   "LBL_RESG_SUPPORTED_FILETYPES"  , "Supported file types for generation and printing"},
            {   "LBL_RESG_SUPPORTED_FILETYPES_SYNC"  , "Supported file types for generation"},
            {   "LBL_RESG_TYPE"                 , "Type:"},
            {   "LBL_RESG_TYPE_SYNC"            , "Sync"},
            {   "LBL_RESG_TYPE_ASYNC"           , "Async"},
            {   "LBL_RESG_VOLUME"               , "Volume:"},
            {   "LBL_RESG_VOLUME_ALL"           , "<All>"},

    // List column headings
            {   "LBL_RESGLIST_DESCRIPTION"      , "Description"},
            {   "LBL_RESGLIST_DISABLED"         , "Disabled"},
            {   "LBL_RESGLIST_ENABLED"          , "Enabled"},
            {   "LBL_RESGLIST_NAME"             , "Name"},
            {   "LBL_RESGLIST_PRIORITY"         , "Priority"},
            {   "LBL_RESGLIST_RESERVED"         , "Reserved"},
            {   "LBL_RESGLIST_STATUS"           , "Status"},
            {   "LBL_RESGLIST_TYPE"             , "Type"},
            {   "LBL_RESGLIST_VOLUME"           , "Volume"},

    // Verification
            {   "ERR_MSG_NUMFIELD"				, "The attribute is non-numeric or not within the permissible range"},
            {   "ERR_MSG_REQFIELDS"            , "The following attributes are compulsory and cannot be left blank:"},
			{   "ERR_MSG_RESGROUP_NAME"             , "Resource group name"},

    {   "LBL_MIN_PRIORITY"             , "Minimum Priority"},
    {   "LBL_MAX_PRIORITY"             , "Maximum Priority"},
    {   "LBL_PRIORITY_MIN"             , "Min"},
    {   "LBL_PRIORITY_MAX"             , "Max"},
    {   "LBL_PRIORITY_MIN_GT_MAX"             , "The minimum priority specified is greater than the maximum priority."},
    {	"LBL_ERROR_CODE"                    , 	"Error Code:"},
    {	"LBL_ERROR_MESSAGE"         , 	"Error Message:"},

    {   "LBL_COLON"         		    , 	":" },
    {   "LBL_COMPULSORY_FIELD"          , "* This field is required and cannot be left blank "},
    {   "LBL_DEFAULT_VALUE"          ,   "(!) This field will take default value if left blank "},

    {	"POP_MNU_PROPS"             , "Properties"},
    {	"POP_MNU_ENABLE"            , "Enable"},
    {	"POP_MNU_DISABLE"           , "Disable"},
    {	"POP_MNU_DELETE"            , "Delete"},

    // Titles
    {   "TITLE_RESG_LIST"           , "Actuate - Resource Groups" },
    {   "TITLE_RESG_NEW_RESOURCE_GROUP"           , "New Resource Group" },
    {   "TITLE_RESG_PROPERTIES"     , "Actuate - Resource Group Properties" },
    {   "TITLE_RESG_PROPS"          , ": Properties" },

    // Tab Labels
    {   "TABNAME_GENERAL"                   , "General",},
    {   "TABNAME_SERV_ASSGN"                , "Server Assignments",},

    // Button Labels
    {   "BTN_ADD_RESOURCE_GROUP"                   , "Add Resource Group",},
    {   "BTN_APPLY"                   , "Apply",},
    {   "BTN_CANCEL"                   , "Cancel",},
    {   "BTN_OK"                   , "OK",},
    {   "BTN_PROPERTIES"                   , "Properties",},

    {	"LBL_SERVER_NAME"                 , "Server Name" },
    {"LBL_ENABLE"                     , "Enable"},

    {"MSG_RESG_REMOVE"      , 	"Are you sure you want to remove this resource group?"},

                });
		
	}
	
}
