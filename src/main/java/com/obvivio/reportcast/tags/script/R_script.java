package com.obvivio.reportcast.tags.script;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the script tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_script extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "1", "The image list tag is missing around the image option tag." },
			{ "3", "Invalid image option: {0}" },
		} );
	}
}
