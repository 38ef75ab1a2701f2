package com.obvivio.reportcast.tags.groups;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the group tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_groups extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "2", "The group name is missing." },
			{ "6", "Building the request to delete groups" },
			{ "7", "Sending the request to delete groups" },
			{ "8", "Starting the request to delete groups" },
			{ "10", "Request built" },
			{ "14", "Processing element {0}" },
			{ "16", "Group name set to {0}" },
			{ "17", "Group description set to {0}" },
			{ "21", "Building the request to update the group" },
			{ "23", "Sending the request to update the group" },
			{ "24", "Starting the request to update the group" },
		} );
	}
}
