/*
 * Supplies the English text for partition screens as key-to-value pairs. These cover window
 * titles, field labels, buttons, menu items, confirmation and error messages, and short operation
 * names under the ERR_*_OPERATION keys. init builds the table as one literal and passes it to
 * setResourceTable. Every value here is a plain String, with no list rows.
 */
package com.obvivio.reportcast.resources;

public class Partitions extends ResourceBundleBase
{
	@Override
	protected void init()
	{
		// MSG_CONFIRM carries a {0} slot in MessageFormat pattern syntax for the file system being
		// deleted; shown without formatting, the braces appear as written. LBL_GREATERTHEN holds
		// the HTML entity &gt;. A browser shows this as the > sign, but plain-text output shows
		// the four characters.
		Object[][] resources =
		{
			/***************************************************************
			 * Dialog options
			 */
			/* labels for dialog title bar */
			{ "TITLE_MAIN_PARTITIONS", "Actuate - Partitions" },
			{ "TITLE_ADD_PARTITIONS", "Actuate - Add Partitions" },
			{ "TITLE_UPDATE_PARTITIONS", "Actuate - Partition Properties" },

			/** Partitions List labels and list headings */
			{ "HDG_PARTITIONS", "Partitions" },

			/** Labels for Advanced Tab in Properties section */
			{ "TAB_ADVANCED", "Advanced" },
			{ "BTN_APPLY", "Apply" },
			{ "LBL_PROPERTIES", "Properties" },
			{ "LBL_PARTITION_NAME", "Partition name:" },
			{ "LBL_COMPULSORY_FIELD",
					"* These fields are required and cannot be left blank " },
			{ "ERR_PARTITIONNAME",
					"While adding partitions partition name cannot be left blank" },

			{ "LBL_NAME", "Name" },
			{ "LBL_STATE", "State" },
			{ "LBL_VOLUME", "Volume" },

			{ "LBL_PARTITIONS", "Partitions" },
			{ "BTN_ADD_PARTITION", "Add Partition" },

			/** labels for Add Partitions dialog */
			{ "LBL_ADD_PARTITION", "Add Partition" },

			{ "HDG_SERVER_NAME", "Server Name" },
			{ "HDG_PARTITION_PATH", "Partition Path" },

			{ "BTN_CHANGE", "Change..." },
			{ "ERR_PARTITIONPATH",
					"Partition path has to be defined and cannot be left blank "
							+ "for any servers" },

			/** Labels for Server Settings Tab in Properties section */
			{ "TAB_SERVERSETTINGS", "Server Settings" },
			{ "LBL_GREATERTHEN", "&gt;" },

			{ "LBL_SERVERSETTINGS_SUFFIX", ": Server Settings" },
			{ "BTN_TEST", "Test" },
			{ "MSG_SUCCESS", "The test is successful." },
			{ "HEAD_FATAL", "FATAL ERROR: " },
			{ "ERR_PARTITION_CANNOT_CHANGE_PATH","Cannot change the path: either this server, or the volume that owns the partition, must be taken offline."},
			/** Button labels and menu items main partitions dialog */
			{ "BTN_OK", "OK" },
			{ "BTN_CANCEL", "Cancel" },

			{ "MNU_ITEM_SERVER_SETTINGS", "Server settings" },
			{ "MNU_ITEM_DELETE", "Delete" },

			{ "MSG_CONFIRM",
					"Are you sure you want to delete file system {0} ?" },
			{ "LBL_COLON", ":" },
			{ "MSG_NO_ITEMS_FOUND", "No items found" },

			/** Errors */
			{ "ERR_NO_HELP_AVAILABLE", "Help topic for this page is not yet "
					+ "available since the page has not yet loaded" },
			{ "ERR_CREATEPARTITION_OPERATION", "CREATE PARTITION" },
			{ "ERR_DELETEPARTITION_OPERATION", "DELETE PARTITION" },
			{ "ERR_SETPARTITIONPROPERTIES_OPERATION",
					"SET PARTITION PROPERTIES" },
			{ "ERR_LISTPARTITIONS_OPERATION", "PARTITIONS LIST" },
			{ "ERR_LISTSERVERS_OPERATION", "SERVERS LIST" },
			{ "ERR_GETPARTITIONPROPERTIESLIST_OPERATION",
					"GET PARTITION PROPERTIES LIST" },
			{ "ERR_SETSERVERPARTITIONS_OPERATION", "SET SERVER PARTITIONS" },
			{ "ERR_SOURCE", "Custom JSP Tag" }

		};

		// Runs after the literal is complete and hands the only reference to the table to the base
		// class. BTN_OK, BTN_CANCEL, ERR_SOURCE and ERR_NO_HELP_AVAILABLE repeat text found in
		// other bundles of this package, but each class owns a separate copy.
		setResourceTable(resources);
	}
}
