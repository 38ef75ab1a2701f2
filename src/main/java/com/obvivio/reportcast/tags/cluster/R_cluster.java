package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the cluster and server administration tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_cluster extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "11", "Invalid value ''{0}'' for useMulticast. The value must be true or false." },
			{ "12", "Invalid volume type ''{0}''. The volume type must be primary or secondary." },
			{ "13", "The attribute {0} is missing or empty." },
			{ "14", "A volume name is needed to list the partitions of one volume." },
			{ "15", "Invalid operation ''{0}''. The operation must be add, remove or update." },
			{ "17", "Each server needs a partition path: the lists of servers and paths differ in length." },
			{ "18", "Each partition needs a state: the lists of partitions and partition states differ in length." },
			{ "19", "Online primary volumes" },
			{ "20", "Primary volumes" },
			{ "23", " is the primary server of the volumes " },
			{ "24", ", " },
			{ "27", ". Take these volumes offline before stopping the server." },
			{ "28", ". Assign these volumes to another server before deleting the server." },
		} );
	}
}
