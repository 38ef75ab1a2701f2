/*
 * Maps a set of ID_ keys to arrays of field labels, with one array per key, served through the
 * same lazily built table as the other bundles. Each value is a String[] rather than a String, so
 * callers must read it with getStringArray() or getObject(); getString() on these keys throws
 * ClassCastException. The order of rows in the table does not matter, because ListResourceBundle
 * looks rows up by key.
 */
package com.obvivio.reportcast.resources;

public class Sort extends ResourceBundleBase {
	/**
	 * Overrides the base init(), which the ResourceBundleBase constructor calls, so the table is
	 * in place before any lookup reaches getContents().
	 */
	protected void init() {
		// Every array except ID_12 lists its labels in alphabetical order; ID_12 repeats ID_1's
		// thirteen labels and then appends four Event labels. ID_3 and ID_4 hold the same twenty
		// labels, and ID_7 and ID_8 hold the same two. The comma after "Submitted" in ID_10 is
		// legal and adds no element, so that array has nineteen entries. No ID_11 row exists, so
		// looking up that key throws MissingResourceException unless a parent bundle supplies it.
		setResourceTable(new Object[][] {

				{ "ID_0", new String[]
					{
						"Document Name", 
						"Document Type", 
						"Document Version Name", 
						"Executable Name", 
						"Executable Type", 
						"Executable Version #", 
						"Executable Version Name", 
						"Job Name", 
						"Job Type", 
						"Next Run", 
						"Owner", 
						"Priority"
					} 
				}, 
				{ "ID_1", new String[]
					{
						"Document Name", 
						"Document Type", 
						"Document Version Name", 
						"Executable Name", 
						"Executable Type", 
						"Executable Version #", 
						"Executable Version Name", 
						"Job Name", 
						"Job Type", 
						"Owner", 
						"Priority", 
						"Scheduled", 
						"Submitted"
					} 
				},
				{ "ID_12", new String[]
					{
						"Document Name", 
						"Document Type", 
						"Document Version Name", 
						"Executable Name", 
						"Executable Type",
						"Executable Version #", 
						"Executable Version Name", 
						"Job Name", 
						"Job Type",
						"Owner", 
						"Priority", 
						"Scheduled", 
						"Submitted",
						"Event Name",
						"Event Type",
						"Event Parameter",
						"Event Status"
					} 
				}, 
				{ "ID_10", new String[]
					{
						"Channel Name", 
						"Document Name", 
						"Document Pages", 
						"Document Size", 
						"Document Type", 
						"Document Version #",
						"Document Version Name", 
						"Executable Name", 
						"Executable Type", 
						"Executable Version #", 
						"Executable Version Name", 
						"Finished", 
						"Job Name", 
						"Owner",
						"Priority", 
						"Scheduled", 
						"Server", 
						"Started",  
						"Submitted",
					} 
				},
				{ "ID_2", new String[]
					{
						"Document Name", 
						"Document Type", 
						"Document Version Name", 
						"Executable Name", 
						"Executable Type",
						"Executable Version #", 
						"Executable Version Name", 
						"Job Name", 
						"Job Type", 
						"Owner", 
						"Priority", 
						"Scheduled", 
						"Server", 
						"Started", 
						"Submitted"
					} 
				}, 
				{ "ID_3", new String[]
					{
						"Document Name", 
						"Document Pages", 
						"Document Size", 
						"Document Type", 
						"Document Version #", 
						"Document Version Name", 
						"Executable Name", 
						"Executable Type", 
						"Executable Version #", 
						"Executable Version Name", 
						"Finished", 
						"Job Name", 
						"Job Type", 
						"Owner", 
						"Priority", 
						"Scheduled", 
						"Server", 
						"Started", 
						"Status", 
						"Submitted"
					} 
				}, 
				{ "ID_4", new String[]
					{
						"Document Name", 
						"Document Pages", 
						"Document Size", 
						"Document Type", 
						"Document Version #", 
						"Document Version Name", 
						"Executable Name", 
						"Executable Type", 
						"Executable Version #", 
						"Executable Version Name", 
						"Finished", 
						"Job Name", 
						"Job Type", 
						"Owner",
						"Priority", 
						"Scheduled", 
						"Server", 
						"Started", 
						"Status", 
						"Submitted"
					} 
				}, 
				{ "ID_5", new String[]
					{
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
						"Version Name"
					} 
				}, 
				{ "ID_6", new String[] 
					{ 
						"Description", 
						"E-mail Address", 
						"Home Folder", 
						"Name", 
						"Priority"
					} 
				}, 
				{ "ID_7", new String[] { "Description", "Name" } }, 
				{ "ID_8", new String[] { "Description", "Name" } }, 
				{ "ID_9", new String[]
					{
						"Delete (days)", 
						"Description", 
						"Large Icon URL", 
						"Name", 
						"Refresh (seconds)", 
						"Small Icon URL"
					} 
				}
    } );
	}
}
