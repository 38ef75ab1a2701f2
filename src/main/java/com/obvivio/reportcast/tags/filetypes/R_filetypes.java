package com.obvivio.reportcast.tags.filetypes;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the file type tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_filetypes extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "1", "Invalid value ''{0}''. The value must be true or false." },
			{ "2", "The file type parameters cannot be read." },
			{ "4", "File type columns: {0}" },
			{ "5", "Selecting the file types" },
			{ "8", "Processing element {0}" },
		} );
	}
}
