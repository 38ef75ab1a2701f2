/*
 * Turns a BIRT measure handle into a schema Measure value; DACube uses it when building measure
 * groups.
 */
package com.obvivio.da.model.cube.impl;

import com.obvivio.da.model.cube.IDAMeasure;
import com.obvivio.da.model.impl.DAElement;
import com.obvivio.schemas.Measure;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

public final class DAMeasure extends DAElement implements IDAMeasure
{
	private MeasureHandle measureHandle;
	
	public DAMeasure( ReportDesignHandle reportHandle, MeasureHandle measureHandle )
	{
		super(reportHandle);
		this.measureHandle = measureHandle;
	}

	/**
	 * Builds a fresh Measure on each call from the handle's name, display name, data type,
	 * calculated flag, function and visibility. The display name falls back to the measure name
	 * when it is null.
	 */
	@Override
	public Measure getMeasure( )
	{
		Measure measure = new Measure( );
		String measureName = measureHandle.getName( );
		measure.setName( measureName );
		String measureDisplayName = measureHandle.getDisplayName( );
		if ( measureDisplayName == null )
			measureDisplayName = measureName;
		measure.setDisplayName( measureDisplayName );
		measure.setDataType( measureHandle.getDataType( ) );
		measure.setCalculated( measureHandle.isCalculated( ) );
		measure.setFunction( measureHandle.getFunction( ) );
		measure.setVisible( measureHandle.isVisible( ) );
		
		return measure;
	}
}
