// Stand-in for the report engine's extended design model: handle of a time dimension; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.olap.TabularDimensionHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class TimeDimensionHandle extends TabularDimensionHandle
{

	public TimeDimensionHandle( Module module, DesignElement element )
	{
		super( module, element );
	}
}
