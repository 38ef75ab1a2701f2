package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the job tags, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_jobs extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "4", "The name of the output document is missing." },
			{ "11", "Invalid schedule list action ''{0}''. The action must be Set or SetOnline." },
			{ "18", "Invalid priority. Expected an integer." },
			{ "20", "Invalid schedule type." },
			{ "21", "Invalid number of retry attempts. Expected an integer." },
			{ "24", "Job columns: {0}" },
			{ "25", "Building the requested output file" },
			{ "26", "Requested output file built" },
			{ "27", "No job ID is given." },
			{ "32", "Output properties done" },
			{ "33", "Output properties started" },
			{ "35", "Processing element {0}" },
			{ "36", "Job filter set to {0}" },
			{ "38", "Job state set to {0}" },
			{ "39", "Embed executable set to {0}" },
			{ "47", "Output document name set to {0}" },
			{ "50", "Output version name set to {0}" },
			{ "51", "Versions to retain set to {0}" },
			{ "52", "Update request built" },
			{ "53", "Checking the output properties" },
		} );
	}
}
