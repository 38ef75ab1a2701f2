package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the common tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_common extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "0", "Invalid value ''{0}''. The value must be true or false." },
			{ "4", "The name attribute of the condition tag is missing or empty." },
			{ "12", "No server URL is set for the login." },
			{ "13", "A privilege needs a user ID, a role ID, a user name, a role name or a channel name." },
			{ "23", "Unable to connect to the server {0}." },
			{ "32", "The name of the printer settings list is missing." },
		} );
	}
}
