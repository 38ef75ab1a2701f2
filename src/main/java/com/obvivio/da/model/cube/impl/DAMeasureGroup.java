/*
 * Holds a measure group handle alongside the report design passed to DAElement and returns that
 * handle through a getter; it adds no conversion or lookup logic of its own.
 */
package com.obvivio.da.model.cube.impl;

import com.obvivio.da.model.cube.IDAMeasureGroup;
import com.obvivio.da.model.impl.DAElement;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.MeasureGroupHandle;

public final class DAMeasureGroup extends DAElement implements IDAMeasureGroup
{
	private MeasureGroupHandle measureGroupHandle;
	
	public DAMeasureGroup( ReportDesignHandle reportHandle, MeasureGroupHandle measureGroupHandle )
	{
		super(reportHandle);
		this.measureGroupHandle = measureGroupHandle;
	}

	public MeasureGroupHandle getMeasureGroupHandle()
	{
		return measureGroupHandle;
	}
}
