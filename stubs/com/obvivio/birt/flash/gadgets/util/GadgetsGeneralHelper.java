// Stand-in for the report engine's HTML5 gadget item helper: only the members that the portal calls.
package com.obvivio.birt.flash.gadgets.util;

import com.obvivio.birt.chart.reportitem.util.ChartItemProperty;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;

public class GadgetsGeneralHelper
{

	/**
	 * @param handle
	 *            the gadget item
	 */
	public GadgetsGeneralHelper( ExtendedItemHandle handle )
	{
	}

	/**
	 * Boolean: an HTML5 (JavaScript) gadget. The gadgets are HTML5 gadgets, so
	 * the value is always true.
	 */
	public ChartItemProperty pJSType( )
	{
		return new ChartItemProperty( null, "jsType", Boolean.class, Boolean.TRUE );
	}
}
