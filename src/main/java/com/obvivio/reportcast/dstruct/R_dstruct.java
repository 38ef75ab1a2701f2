package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the data storage classes, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_dstruct extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "0", "No description" },
			{ "2", "Folder" },
			{ "3", "Version {0}" },
			{ "7", "Original version" },
		} );
	}
}
