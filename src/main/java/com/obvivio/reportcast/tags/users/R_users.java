package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the user tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_users extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "0", "The user name is missing." },
			{ "1", "Invalid completion notice value." },
			{ "2", "Invalid job notification value." },
			{ "3", "The successful and unsuccessful tags must be inside a jobs tag." },
			{ "4", "Invalid value ''{0}''." },
			{ "5", "Invalid value ''{0}''." },
			{ "6", "Invalid value ''{0}''. The value must be true or false." },
			{ "7", "Invalid value ''{0}''." },
			{ "8", "Invalid viewing preference ''{0}''." },
			{ "9", "The user name is missing." },
			{ "10", "Invalid delete-after value. Expected a number of minutes." },
			{ "11", "Invalid job notification value." },
			{ "16", "Processing element {0}" },
		} );
	}
}
