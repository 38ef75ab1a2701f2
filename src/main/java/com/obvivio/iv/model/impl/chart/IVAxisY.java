/*
 * Wraps a value axis passed in by the caller, which may be null, and exposes its series
 * definitions as wrappers bound to the same chart and design handle.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.model.chart.IIVAxisY;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVSeriesDefinition;

import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVAxisY extends IVAxis
	implements IIVAxisY
{

	public IVAxisY(ReportDesignHandle designHandle, IIVChart ivChart, Axis axis)
	{
		super(designHandle);
		this.designHandle = designHandle;
		this.ivChart = ivChart;
		this.axis = axis;
	}

	public IIVSeriesDefinition[] getSeriesDefinitions()
	{
		if(axis != null && axis.getSeriesDefinitions() != null)
		{
			// One wrapper per series definition, in list order; with no axis the result is null
			// rather than an empty array.
			IVSeriesDefinition ivSDArray[] = new IVSeriesDefinition[axis.getSeriesDefinitions().size()];
			for(int i = 0; i < axis.getSeriesDefinitions().size(); i++)
			{
				SeriesDefinition sDef = axis.getSeriesDefinitions().get(i);
				ivSDArray[i] = new IVSeriesDefinition(designHandle, sDef, ivChart);
			}

			return ivSDArray;
		} else
		{
			return null;
		}
	}

	public String getElementTypeString()
	{
		return "AXIS_Y";
	}

}
