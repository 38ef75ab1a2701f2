/*
 * Contract for a crosstab's chart view as a report item: syncing it with the crosstab, dropping
 * it, and updating it from ChartProperties and a JSON menu item. It also covers adding, updating
 * or removing value series, which are addressed by int x index.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDAReportItem;
import com.obvivio.schemas.ChartProperties;

import net.sf.json.JSONObject;

public interface IDACrosstabChartView extends IDAReportItem
{

    public void syncWithCrosstab( ) throws DAExecutionException;

    public void drop( ) throws DAExecutionException;

    public void update( ChartProperties chartProperites, JSONObject menuItem )
            throws DAExecutionException;

    public void fillChartViewMenuData( JSONObject menuItem )
            throws DAExecutionException;

    public void addOrUpdateValueSeries( int xIndex, String uniqueName )
            throws DAExecutionException;

    public void removeValueSeries( int xIndex ) throws DAExecutionException;

    public void setOutputFormat( String outputFormat )
            throws DAExecutionException;
}
