/*
 * Holds a dimension handle alongside the report design passed to DAElement and returns that handle
 * through a getter; it has no other behavior.
 */
package com.obvivio.da.model.cube.impl;

import com.obvivio.da.model.cube.IDADimension;
import com.obvivio.da.model.impl.DAElement;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;

public final class DADimension extends DAElement implements IDADimension
{
	/**
	 * Handle as given to the constructor, returned unchanged by the getter.
	 */
	private DimensionHandle dimensionHandle;
	
	public DADimension( ReportDesignHandle reportHandle, DimensionHandle dimensionHandle )
	{
		super(reportHandle);
		this.dimensionHandle = dimensionHandle;
	}

	public DimensionHandle getDimensionHandle()
	{
		return dimensionHandle;
	}
}
