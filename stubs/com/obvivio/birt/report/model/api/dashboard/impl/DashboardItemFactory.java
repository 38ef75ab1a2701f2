// Stand-in for the report engine's dashboard design model: the factory of the dashboard elements' extension objects, named by plugin.xml.
package com.obvivio.birt.report.model.api.dashboard.impl;

import java.util.Locale;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.extension.IMessages;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.birt.report.model.api.extension.ReportItemFactory;

import com.ibm.icu.util.ULocale;

public class DashboardItemFactory extends ReportItemFactory implements IMessages
{

	/**
	 * Makes the extension object of a new, read or copied element, and makes
	 * the typed handle the element's handle.
	 */
	@Override
	public IReportItem newReportItem( DesignElementHandle extendedItemHandle )
	{
		DashboardElements.adopt( extendedItemHandle );
		return new DashboardItem( );
	}

	@Override
	public IMessages getMessages( )
	{
		return this;
	}

	/**
	 * The elements have no localized texts: a key is its own text.
	 */
	public String getMessage( String key, Locale locale )
	{
		return key;
	}

	public String getMessage( String key, ULocale locale )
	{
		return key;
	}
}
