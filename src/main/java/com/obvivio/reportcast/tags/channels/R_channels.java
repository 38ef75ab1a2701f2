package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the channel tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_channels extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "0", "The channel name is missing." },
			{ "1", "Invalid attribute value." },
			{ "5", "Processing element {0}" },
		} );
	}
}
