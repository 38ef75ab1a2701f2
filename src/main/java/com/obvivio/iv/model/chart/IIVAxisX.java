/*
 * X axis contract that adds a series definition, a category-axis flag and an optional attached Z
 * axis.
 */
package com.obvivio.iv.model.chart;

public interface IIVAxisX extends IIVAxis
{
    public void addZAxis( IIVAxisZ zAxis );

    public IIVSeriesDefinition getSeriesDefinition( );

    public boolean hasZAxis( );

    public void removeZAxis( );

    public boolean isCategoryAxis( );

    public void setCategoryAxis( boolean isCategoryAxis );
}
