/*
 * Wraps the base axis of an axis-based chart: the constructor takes the first primary base axis,
 * or leaves axis null for other charts, so the inherited and local methods then default or do
 * nothing. Z axes are kept as ancillary axes of this base axis and are added, detected and removed
 * through it.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.model.chart.IIVAxisX;
import com.obvivio.iv.model.chart.IIVAxisZ;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVSeriesDefinition;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.emf.common.util.EList;

public class IVAxisX extends IVAxis
	implements IIVAxisX
{

	public IVAxisX(ReportDesignHandle handle, IIVChart ivChart)
	{
		super(handle);
		this.ivChart = ivChart;
		Chart chart = ivChart.getChart();
		if(chart instanceof ChartWithAxes)
			axis = ((ChartWithAxes)chart).getPrimaryBaseAxes()[0];
		else
			axis = null;
	}

	public void addZAxis(IIVAxisZ nextAxis)
	{
		if(axis != null)
			axis.getAncillaryAxes().add(nextAxis.getAxis());
	}

	public IIVSeriesDefinition getSeriesDefinition()
	{
		if(axis != null && axis.getSeriesDefinitions() != null && !axis.getSeriesDefinitions().isEmpty())
		{
			// Only the first series definition of the base axis is exposed, wrapped together with
			// the chart.
			SeriesDefinition sDef = axis.getSeriesDefinitions().get(0);
			return new IVSeriesDefinition(designHandle, sDef, ivChart);
		} else
		{
			return null;
		}
	}

	public boolean hasZAxis()
	{
		// Any ancillary axis counts as a Z axis here.
		if(axis == null || axis.getAncillaryAxes().size() < 1)
			return false;
		else
			return true;
	}

	public void removeZAxis()
	{
		if(axis != null)
		{
			EList ancillaryAxes = axis.getAncillaryAxes();
			for(int i = 0; i < ancillaryAxes.size(); i++)
			{
				if(ancillaryAxes.get(i) != null && ancillaryAxes.get(i) instanceof Axis)
				{
					ancillaryAxes.remove(i);
					// Stepping back after a removal keeps the index on the element that shifted
					// into this slot, so adjacent axes are all removed.
					i--;
				}
			}

		}
	}

	public boolean isCategoryAxis()
	{
		if(axis != null)
			return axis.isCategoryAxis();
		else
			return false;
	}

	public void setCategoryAxis(boolean categoryAxis)
	{
		if(axis != null)
			axis.setCategoryAxis(categoryAxis);
	}

	public String getElementTypeString()
	{
		return "AXIS_X";
	}

}
