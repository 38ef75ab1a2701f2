// Stand-in for the report engine's dashboard design model: the handle of a gadget content that applies the selections of the data selectors; its label is the element's display name.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IApplyButtonHandle;

import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class ApplyButtonHandle extends GadgetContentHandle implements IApplyButtonHandle
{

	/**
	 * The name that a new apply button gets, made unique in the design: the
	 * events name the button they wait for.
	 */
	public static final String DEFAULT_NAME = "ApplyButton";

	ApplyButtonHandle( Module module, DesignElement element )
	{
		super( module, element );
	}
}
