/*
 * Helpers for charts and gadgets placed inside BIRT crosstabs. The two type checks recognise
 * gadget and chart items by their extension name, ignoring case. checkBindingsUsed and
 * checkLevelUsed read a gadget's referenced binding names through DAFlashGadget; checkBindingsUsed
 * hands any other item to BIRT's ChartItemUtil. updateNormalChart copies the chart model and can
 * rewrite its category and value queries from the crosstab's innermost level cells. It then stores
 * the copy on the item and aligns the cell spans and the crosstab direction with the copy's
 * orientation. BirtException failures are rethrown as DAExecutionException.
 */
package com.obvivio.da.model.chart.impl.util;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.chart.impl.DAFlashGadget;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.impl.DAColumnBinding;

import java.util.List;
import java.util.Set;

import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.ChartInXTabStatusManager;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.extension.IReportItem;

public class DAChartUtil
{
    public static boolean isFlashGadget( Object item )
    {
        // The result is true only for an ExtendedItemHandle whose extension name matches; any
        // other object, including null, gives false.
        if ( item != null && item instanceof ExtendedItemHandle )
            return "FlashGadgets".equalsIgnoreCase( ( (ExtendedItemHandle) item ).getExtensionName( ) );
        return false;
    }

    public static boolean isFlashChart( Object item )
    {
        // The same test as isFlashGadget, matched against the chart extension name instead.
        if ( item != null && item instanceof ExtendedItemHandle )
            return "FlashCharts".equalsIgnoreCase( ( (ExtendedItemHandle) item ).getExtensionName( ) );
        return false;
    }

    public static void updateNormalChart( AggregationCellHandle cellHandle,
            ExtendedItemHandle chartItem, boolean updateQueries, boolean dataSetRow ) throws DAExecutionException
    {
        // Missing handles end the call quietly and change nothing, just as a missing chart model
        // does below.
        if ( cellHandle == null || chartItem == null )
            return;
        try
        {
            IReportItem chartReportItem = chartItem.getReportItem( );
            final ChartWithAxes cm = (ChartWithAxes) chartReportItem.getProperty( "chart.instance" );
            if ( cm == null )
                return;
            // The copy is changed and then set back, so the stored chart instance is replaced
            // rather than edited in place.
            ChartWithAxes newChart = cm.copyInstance( );
            // updateChartQueries may flip the copy's orientation, so isTransposed must be read
            // after this call and not before it.
            if ( updateQueries )
                updateChartQueries( newChart, cellHandle, dataSetRow );
            chartReportItem.setProperty( "chart.instance",
                    newChart );
            // A transposed chart spans the row aggregation and clears the column span; an upright
            // chart does the reverse, so exactly one span is ever set.
            if ( newChart.isTransposed( ) )
            {
                cellHandle.setSpanOverOnRow( cellHandle.getAggregationOnRow( ) );
                cellHandle.setSpanOverOnColumn( null );
            }
            else
            {
                cellHandle.setSpanOverOnColumn( cellHandle.getAggregationOnColumn( ) );
                cellHandle.setSpanOverOnRow( null );
            }
            // These steps receive the modified copy, so the axis chart and crosstab direction
            // follow any orientation flip made while rewriting the queries.
            ChartCubeUtil.updateAxisChart( cellHandle, newChart, chartItem );
            ChartCubeUtil.updateXTabDirection( cellHandle.getCrosstab( ),
                    newChart.isTransposed( ) );
            ChartInXTabStatusManager.updateGrandItemStatus( cellHandle );
        }
        catch ( BirtException e )
        {
            // Wraps checked BIRT errors from getReportItem, setProperty and the update calls.
            throw new DAExecutionException( e );
        }
    }

    public static void updateFlashGadget( ReportItemHandle crosstabHandle,
            ExtendedItemHandle chartItem, boolean buildMeasure ) throws DAExecutionException
    {
        // The gadget is only rebuilt when buildMeasure is set; otherwise the call does nothing.
        if ( crosstabHandle == null || chartItem == null || !buildMeasure )
            return;
        // The cast requires the crosstab to belong to a report design module.
        DAFlashGadget daGadget = new DAFlashGadget( (ReportDesignHandle) crosstabHandle.getModuleHandle( ),
                chartItem );
        daGadget.updateValueDefinition( crosstabHandle );
    }

    /**
     * Points the first base series at a dimension column and the first value series at the
     * computed measure binding of the given cell.
     */
    private static void updateChartQueries( ChartWithAxes chart,
            AggregationCellHandle cellHandle, boolean dataSetRow )
    {
        // The binding type given to generateComputedColumnName is "measure" by default and
        // "dataSetRow" when that flag is set.
        String bindingType = "measure";
        if ( dataSetRow )
            bindingType = "dataSetRow";
        String measureBindingName = ChartCubeUtil.generateComputedColumnName( cellHandle,
                bindingType );
        String dimension = null;
        boolean isTransposed = chart.isTransposed( );
        // Passes 0 to getInnermostLevelCell when the chart is transposed and 1 otherwise, so the
        // category comes from the crosstab axis that matches the chart's orientation.
        int firstAxisType = isTransposed ? 0 : 1;
        CrosstabReportItemHandle crosstabHandle = cellHandle.getCrosstab( );
        CrosstabCellHandle firstCell = ChartCubeUtil.getInnermostLevelCell( crosstabHandle,
                firstAxisType );
        Object content = ChartCubeUtil.getFirstContent( firstCell );
        // Only a data item holding the first content yields a result-set column; any other content
        // leaves dimension null.
        if ( content instanceof DataItemHandle )
        {
            DataItemHandle baseItem = (DataItemHandle) content;
            dimension = baseItem.getResultSetColumn( );
        }
        // When no column is found, the chart flips its orientation and the opposite axis is tried.
        // The flip stays even if that lookup also finds nothing.
        if ( dimension == null )
        {
            // Switch X and Y
            chart.setTransposed( !isTransposed );
            CrosstabCellHandle opFirstCell = ChartCubeUtil.getInnermostLevelCell( crosstabHandle,
                    CrosstabModelUtil.getOppositeAxisType( firstAxisType ) );
            Object opContent = ChartCubeUtil.getFirstContent( opFirstCell );
            if ( opContent instanceof DataItemHandle )
            {
                DataItemHandle baseItem = (DataItemHandle) opContent;
                dimension = baseItem.getResultSetColumn( );
            }
        }
        if ( dimension != null )
        {
            // Only the first query of the first series definition on the first base axis is
            // rewritten; any other series and queries are left unchanged.
            Axis xAxis = chart.getBaseAxes( )[0];
            Series fms = xAxis.getSeriesDefinitions( ).get( 0 ).getDesignTimeSeries( );
            Query yQuery = fms.getDataDefinition( ).get( 0 );
            yQuery.setDefinition( ExpressionUtil.createJSDataExpression( dimension ) );
        }
        if ( measureBindingName != null )
        {
            // The value axis is the first orthogonal axis of the first base axis.
            Axis yAxis = chart.getOrthogonalAxes( chart.getBaseAxes( )[0], true )[0];
            Series vss = yAxis.getSeriesDefinitions( ).get( 0 ).getDesignTimeSeries( );
            Query yQuery = vss.getDataDefinition( ).get( 0 );
            yQuery.setDefinition( ExpressionUtil.createJSDataExpression( measureBindingName ) );
        }
    }

    public static boolean checkBindingsUsed( CrosstabReportItemHandle crosstab,
            ExtendedItemHandle extendedItem, List<String> bindings ) throws DAExecutionException
    {
        // Null or empty bindings always give false, before the item is looked at.
        if ( ( bindings == null ) || ( bindings.isEmpty( ) ) )
            return false;
        if ( DAChartUtil.isFlashGadget( extendedItem ) )
        {
            // For a gadget the answer is true as soon as any of its referenced binding names
            // appears in the list. Example: references {"sum","cnt"} with the list ["cnt"] gives
            // true.
            DAFlashGadget flashGadget = new DAFlashGadget( (ReportDesignHandle) crosstab.getModuleHandle( ),
                    extendedItem );
            Set<String> refBindings = flashGadget.getRefBindingNames( );
            for ( String binding : refBindings )
            {
                if ( bindings.contains( binding ) )
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return ChartItemUtil.checkBindingsUsed( extendedItem, bindings );
        }
    }

    /**
     * Only gadgets among the crosstab's charts are checked; other chart items never make this
     * return true. Null or empty aggregateOns, or null daBindings, give false.
     */
    public static boolean checkLevelUsed( CrosstabReportItemHandle crosstab,
            List<DAColumnBinding> daBindings, List<String> aggregateOns )
            throws DAExecutionException
    {
        if ( ( aggregateOns == null ) || ( aggregateOns.isEmpty( ) )
                || daBindings == null )
            return false;
        List<ExtendedItemHandle> eHandles = DACrosstabUtil.findCharts( crosstab );
        if ( eHandles != null )
        {
            for ( ExtendedItemHandle eHandle : eHandles )
            {
                if ( DAChartUtil.isFlashGadget( eHandle ) )
                {
                    DAFlashGadget flashGadget = new DAFlashGadget( (ReportDesignHandle) crosstab.getModuleHandle( ),
                            eHandle );
                    Set<String> refNames = flashGadget.getRefBindingNames( );
                    for ( String name : refNames )
                    {
                        for ( DAColumnBinding daBinding : daBindings )
                        {
                            // A referenced name is matched against every binding with that name.
                            // The result is true when such a binding aggregates on a level in
                            // aggregateOns. Example: a gadget refers to "total", "total"
                            // aggregates on ["year"], and aggregateOns is ["year","month"], so the
                            // result is true.
                            if ( name.equals( daBinding.getName( ) ) )
                            {
                                List<String> daAggregateOns = daBinding.getAggregateOnList( );
                                for ( String aggregateOn : daAggregateOns )
                                {
                                    if ( aggregateOns.contains( aggregateOn ) )
                                    {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
