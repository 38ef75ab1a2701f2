/*
 * Y axis contract that, unlike the X axis, returns an array of series definitions.
 */
package com.obvivio.iv.model.chart;

public interface IIVAxisY extends IIVAxis
{

    public IIVSeriesDefinition[] getSeriesDefinitions( );

}
