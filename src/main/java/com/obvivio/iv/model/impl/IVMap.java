/*
 * Treats a map report item as a chart element that reports the MAP type and a localized default
 * name when the item has none.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.model.impl.chart.IVModelChart;
import com.obvivio.iv.resource.IVResources;

import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVMap extends IVModelChart
{
	public IVMap( ReportDesignHandle designHandle,
			ExtendedItemHandle extendedHandle )
	{
		super( designHandle,
				extendedHandle,
				null );
	}

	public String getElementTypeString( )
	{
		return "MAP";
	}

	/**
	 * @see com.obvivio.iv.model.impl.IVElement#getName()
	 */
	@Override
	public String getName( )
	{
		String name;
		// A null or empty name falls back to the element.map string from the Control resource
		// bundle.
		if ( ( name = super.getName( ) ) == null || name.length( ) <= 0 )
			name = IVResources.getString( "com.obvivio.iv.resource.Control",
					"element.map" );
		return name;
	}
}
