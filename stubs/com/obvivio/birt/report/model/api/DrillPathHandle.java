// Stand-in for the report engine's extended design model: handle of a drill path of a linked data model; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class DrillPathHandle extends ReportElementHandle
{

	public DrillPathHandle( Module module, DesignElement element )
	{
		super( module, element );
	}
}
