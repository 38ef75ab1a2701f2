package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the viewer tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_viewer extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "0", "The document name or ID is missing." },
		} );
	}
}
