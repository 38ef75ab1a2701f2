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
			{ "3", "Invalid action. The action must be first, previous, next or last." },
			{ "4", "Invalid count limit. Expected an integer" },
			{ "5", "Invalid fetch size. Expected an integer" },
		} );
	}
}
