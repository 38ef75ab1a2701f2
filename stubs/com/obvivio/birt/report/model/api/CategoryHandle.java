// Stand-in for the report engine's extended design model: handle of a category (a group of columns) of a linked data model; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import java.util.List;

import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class CategoryHandle extends ReportElementHandle
{

	public static final String COLUMNS_PROP = "columns";
	public static final String HELP_TEXT_PROP = "helpText";

	public CategoryHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	/**
	 * @return the CategoryColumnHandle list
	 */
	public List getCategoryColumns( )
	{
		return getContents( COLUMNS_PROP );
	}

	public String getHelpText( )
	{
		return getStringProperty( HELP_TEXT_PROP );
	}
}
