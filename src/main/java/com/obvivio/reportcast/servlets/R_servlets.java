package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.resources.ResourceBundleBase;

/**
 * The English numbered texts of the servlets, read through ResourceManager.getString(int): each entry
 * is keyed by its number. Entries taking arguments are MessageFormat patterns, so a literal
 * apostrophe is written twice.
 */
public class R_servlets extends ResourceBundleBase
{
	protected void init()
	{
		setResourceTable( new Object[][]
		{
			{ "14", "The required parameter {1} is missing." },
			{ "15", "UPLOAD FILE" },
			{ "16", "DOWNLOAD SEARCH RESULT" },
			{ "17", "uploadFile" },
			{ "18", "getStaticData" },
			{ "19", "getStyleSheet" },
			{ "20", "getDynamicData" },
			{ "21", "VIEW PAGE" },
			{ "22", "getReportData" },
			{ "24", "GET DYNAMIC DATA" },
			{ "25", "GET REPORT DATA" },
			{ "26", "GET STATIC DATA" },
			{ "27", "GET STYLE SHEET" },
			{ "28", "downloadSearchResult" },
			{ "29", "viewPage" },
			{ "38", "Reading the request parameters" },
			{ "40", "The license terms cannot be set from the file " },
			{ "41", "An internal error occurred." },
		} );
	}
}
