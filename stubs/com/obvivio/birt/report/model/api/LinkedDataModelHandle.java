// Stand-in for the report engine's extended design model: handle of a linked data model (categories of columns over data sets, and drill paths); only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import java.util.List;

import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class LinkedDataModelHandle extends ReportElementHandle
{

	public static final String CATEGORIES_PROP = "categories";
	public static final String DRILL_PATHS_PROP = "drillPaths";

	public LinkedDataModelHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	/**
	 * @return the CategoryHandle list
	 */
	public List getCategories( )
	{
		return getContents( CATEGORIES_PROP );
	}

	/**
	 * @return the DrillPathHandle list
	 */
	public List getDrillPaths( )
	{
		return getContents( DRILL_PATHS_PROP );
	}
}
