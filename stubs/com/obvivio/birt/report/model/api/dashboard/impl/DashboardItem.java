// Stand-in for the report engine's dashboard design model: the extension object of a dashboard element; all its state is in the element's properties.
package com.obvivio.birt.report.model.api.dashboard.impl;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.birt.report.model.api.extension.ReportItem;

public class DashboardItem extends ReportItem
{

	/**
	 * BIRT gives the object the handle that it made for the element (of a copy,
	 * for instance): the typed handle takes its place.
	 */
	@Override
	public void setHandle( ExtendedItemHandle handle )
	{
		DashboardElements.adopt( handle );
	}

	@Override
	public IReportItem copy( )
	{
		return new DashboardItem( );
	}
}
