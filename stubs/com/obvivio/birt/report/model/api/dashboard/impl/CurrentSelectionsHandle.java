// Stand-in for the report engine's dashboard design model: the handle of a gadget content that lists the current selections.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.ICurrentSelectionsHandle;

import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class CurrentSelectionsHandle extends GadgetContentHandle implements ICurrentSelectionsHandle
{

	CurrentSelectionsHandle( Module module, DesignElement element )
	{
		super( module, element );
	}
}
