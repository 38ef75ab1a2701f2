/*
 * Chart series contract exposing its data definition string, a numeric data type and the
 * underlying BIRT SeriesImpl.
 */
package com.obvivio.iv.model.chart;

import com.obvivio.iv.model.IIVElement;

import org.eclipse.birt.chart.model.component.impl.SeriesImpl;

public interface IIVSeries extends IIVElement
{
    public String getSeriesDataDefinition( );

    public SeriesImpl getSeriesHandle( );

    public int getSeriesDataType( );
}
