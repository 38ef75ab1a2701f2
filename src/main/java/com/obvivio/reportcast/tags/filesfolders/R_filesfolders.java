package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the file and folder tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_filesfolders extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "0", "Dependencies cannot be added or removed for a search, or for a list of more than one file." },
			{ "1", "No files or folders are given: name them in a NameList or an IdList, or give a Search." },
			{ "3", "Invalid action. The action must be first, previous, next or last." },
			{ "4", "Invalid count limit. Expected an integer" },
			{ "5", "Invalid fetch size. Expected an integer" },
		} );
	}
}
