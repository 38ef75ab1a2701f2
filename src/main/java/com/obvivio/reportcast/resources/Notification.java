/*
 * Supplies the texts for the notification group user screens as a fixed key-to-text table. Its
 * init method hands setResourceTable one array in which each row pairs a key with its text. Rows
 * appear in alphabetical key order, and some texts carry numbered placeholders or HTML entities.
 */
package com.obvivio.reportcast.resources;

/**
 * Smaller table for the group user screens only; it repeats a subset of the keys in Groups under
 * the same names. Most repeated texts match, but some differ: the banner and filter labels use
 * HTML entities (&nbsp;, &gt;) where Groups uses plain spaces and ">", and MSG_CONFIRM_DEL is
 * capitalised differently. A wording change made in one class is not carried over to the other.
 */
public class Notification extends ResourceBundleBase
{
	/**
	 * Builds the entire table in a single setResourceTable call. No key appears twice in the
	 * array, so adding a row means picking a key that does not already exist. The trailing comma
	 * after the last row is legal Java and can stay.
	 */
	protected void init() {

		// Texts with placeholders do not number them the same way. LBL_AVAILABLE_OLD uses only
		// {1}, and LBL_USERS_AVAILABLE uses {0} and {2} while skipping {1}. Whoever fills these
		// texts must therefore pass values at matching positions. The Java literal \\\" stores a
		// backslash followed by a quote in the text, while MSG_CONFIRM_DEL stores plain quotes
		// around its # marker. Entities such as &nbsp; and &gt; are stored as written.
		setResourceTable( new Object[][]{

				{ "ADD_USR_FLT","Filter" },
				{ "ADD_USR_GRP_NAME","groupName" },
				{ "ADD_USR_GR_ADD","Add:" },
				{ "ADD_USR_GR_APPLY","Apply Filter"},
				{ "ADD_USR_GR_AVAILABLE","Available (filtered, first 500 only);" },
				{ "ADD_USR_GR_BTN_APPLY","Apply Filter" },
				{ "ADD_USR_GR_BTN_CANCEL","Cancel" },
				{ "ADD_USR_GR_BTN_CLEAR","Clear Filter" },
				{ "ADD_USR_GR_BTN_OK","OK" },
				{ "ADD_USR_GR_CANCEL","Cancel" },
				{ "ADD_USR_GR_CLEAR","Clear Filter" },
				{ "ADD_USR_GR_FILTER","Filter" },
				{ "ADD_USR_GR_OK","OK" },
				{ "ADD_USR_LST_AVAILABLE","Available" },
				{ "ADD_USR_OPR","Operation" },
				{ "BTN_MOVE_DOWN","v"},
				{ "BTN_MOVE_UP","^" },
				{ "ERR_NO_HELP_AVAILABLE","Help topic for this page is not yet available since the page has not yet loaded" },
				{ "FAULT_CLIENT_SEL_USER","selectUsers" },
				{ "FAULT_CUSTOM_TAG","Custom JSP Tag" },
				{ "FAULT_ITEM_USERS","USERS" },
				{ "FAULT_OPR_AVIL_USERS","AVAILABLE GROUP USERS" },
				{ "LBL_ADD_THESE_USERS","Add these users :" },
				{ "LBL_AVAILABLE","Available :" },
				{ "LBL_AVAILABLE_CNT","Available (first {0} only):" },
				{ "LBL_AVAILABLE_FILTERED","Available (filtered):" },
				{ "LBL_AVAILABLE_FILTERED_CNT","Available (filtered, first {0} only):" },
				{ "LBL_AVAILABLE_FILTERED_OLD","Available (filtered, {1} found):" },
				{ "LBL_AVAILABLE_OLD","Available ({1} found):" },
				{ "LBL_GREATER_THAN_SIGN",">" },
				{ "LBL_LESS_THAN_SIGN","<" },
				{ "LBL_MGRP_USR_BANNER","&nbsp;&gt; Multiple&nbsp;: Users" },
				{ "LBL_REMOVEALL","Remove All" },
				{ "LBL_REMOVE_THESE_USERS","Remove these users :" },
				{ "LBL_USER","User" },
				{ "LBL_USERS_AVAILABLE","Users in group \\\"{0}\\\" ({2} users):" },
				{ "LBL_USERS_AVAILABLE_CNT","Users in group \\\"{0}\\\" (first {1} only):" },
				{ "LBL_USERS_AVAILABLE_FILTERED","Users in group \\\"{0}\\\" (filtered, {2} users):" },
				{ "LBL_USERS_AVAILABLE_FILTERED_CNT","Users in group \\\"{0}\\\" (filtered, first {1} only):" },
				{ "LNK_MGRP_USR_BANNER","Notification Groups" },
				{ "MSG_CONFIRM_DEL","Are you sure you want to delete Notification Group \"#\" ?" }, 
				{ "MSG_CONFIRM_REMOVE","Are you sure you want to remove the selected users?" },
				{ "TTL_ADD_USR","Actuate > Notification Groups > Users : Add" },
				{ "TTL_GROUPS_USERS","Actuate > Notification Groups  : Users" },
				{ "TTL_NOTIFICATION","Actuate - Notification Groups : Users" },
				{ "USR_FRM_NAME","GroupUser" },
				{ "USR_GR_BTN_ADD","Add..." },
				{ "USR_GR_BTN_APPLY","Apply" },
				{ "USR_GR_BTN_CLEAR","Clear" },
				{ "USR_GR_BTN_CLOSE","Close" },
				{ "USR_GR_BTN_REMOVE","Remove" },
				{ "USR_GR_FLT","Filter" },
				{ "USR_GR_GROUP_LST","UserGroup" },
				{ "USR_GR_OPR","Operation" },
				{ "USR_HIDDEN_AUTHID","authID" },
				{ "USR_HIDDEN_OPERATION","Operation" },
				{ "USR_HIDDEN_USRNAME","userName" },
				{ "USR_HIDDEN_VOLUME","volume" },
				{ "USR_IFRM_NAME_GROUPLIST","groupUserList" },
				{ "USR_LBL_FILTER","Filter:&nbsp;" },
				{ "USR_LBL_USER","&nbsp;&gt; {0}&nbsp;: Users" },
				{ "USR_LNK_TO_GROUPS","Notification Groups" },

		} );
	}
}
