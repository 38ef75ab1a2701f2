/*
 * Series definition contract linking a chart and its series with grouping settings given as a
 * string and a flag.
 */
package com.obvivio.iv.model.chart;

import com.obvivio.iv.model.IIVElement;

public interface IIVSeriesDefinition extends IIVElement
{
    public IIVChart getChart( );

    public String getGroupingOn( );

    public boolean getGroupingOnFlag( );

    public IIVSeries getSeries( );
}
