/*
 * Finds crosstab elements in a report design by element ID and wraps them in DA model objects.
 * Each ID lookup first resolves the design element and throws EXCEPTION_INVALID_ELEMENT_ID when
 * the ID is absent. It then accepts only an extended item whose extension name is in an allowed
 * list and returns that item's report item. The public methods cast that report item to the
 * expected cell handle and build the matching DA cell model. getCrosstab skips the ID lookup and
 * wraps a crosstab handle the caller already has.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.impl.DAAggregationCell;
import com.obvivio.da.model.crosstab.impl.DACrosstabCell;
import com.obvivio.da.model.crosstab.impl.DACrosstabItem;

import org.eclipse.birt.report.item.crosstab.core.de.AbstractCrosstabItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;

public class DACrosstabModelFactory
{
    private static DesignElementHandle getDesignElementHandle(
            ReportDesignHandle reportHandle, long itemID ) throws DAExecutionException
    {
        DesignElementHandle designElementHandle = reportHandle.getElementByID( itemID );
        if ( designElementHandle != null )
            return designElementHandle;
        // The missing ID is passed as the single message argument of the exception.
        throw new DAExecutionException( IDAConstants.EXCEPTION_INVALID_ELEMENT_ID,
                new Long[] {
                    Long.valueOf( itemID )
                } );
    }

    private static AbstractCrosstabItemHandle getCrosstabItemHandle(
            ReportDesignHandle reportHandle, long itemID,
            String... expectedExtensionNames ) throws DAExecutionException
    {
        DesignElementHandle handle = getDesignElementHandle( reportHandle,
                itemID );
        // A handle that is not an extended item, or whose extension name matches none of the
        // allowed names, ends in EXCEPTION_INVALID_ELEMENT_HANDLE with no arguments.
        if ( handle instanceof ExtendedItemHandle )
        {
            ExtendedItemHandle eHandle = (ExtendedItemHandle) handle;
            String extensionName = eHandle.getExtensionName( );
            for ( int i = 0; i < expectedExtensionNames.length; i++ )
            {
                // The name comparison is case-sensitive, unlike the extension checks in
                // DAChartUtil.
                if ( extensionName.equals( expectedExtensionNames[i] ) )
                {
                    try
                    {
                        return (AbstractCrosstabItemHandle) eHandle.getReportItem( );
                    }
                    catch ( ExtendedElementException e )
                    {
                        // A failure to create the report item is wrapped rather than treated as an
                        // invalid handle.
                        throw new DAExecutionException( e );
                    }
                }
            }
        }
        throw new DAExecutionException( IDAConstants.EXCEPTION_INVALID_ELEMENT_HANDLE, null );
    }

    public static IDACrosstabCell getCrosstabCell(
            ReportDesignHandle reportHandle, long itemID ) throws DAExecutionException
    {
        // Both plain and aggregation cells are accepted; the cast relies on each of them being a
        // CrosstabCellHandle. DACrosstabCell.createCell builds the returned model from the handle.
        CrosstabCellHandle cellHandle = (CrosstabCellHandle) getCrosstabItemHandle( reportHandle,
                itemID,
                "CrosstabCell",
                "AggregationCell" );
        return DACrosstabCell.createCell( reportHandle, cellHandle );
    }

    public static IDAAggregationCell getAggregationCell(
            ReportDesignHandle reportHandle, long itemID ) throws DAExecutionException
    {
        // Only aggregation cells are allowed here, so the ID of a plain crosstab cell throws
        // EXCEPTION_INVALID_ELEMENT_HANDLE.
        AggregationCellHandle cellHandle = (AggregationCellHandle) getCrosstabItemHandle( reportHandle,
                itemID,
                "AggregationCell" );
        return new DAAggregationCell( reportHandle, cellHandle );
    }

    public static IDACrosstab getCrosstab( ReportDesignHandle reportHandle,
            CrosstabReportItemHandle crosstabHandle ) throws DAExecutionException
    {
        // No ID or extension check is made here; the result of createItem is cast to IDACrosstab,
        // so it must have that type for a crosstab handle.
        return (IDACrosstab) DACrosstabItem.createItem( reportHandle,
                crosstabHandle );
    }

}
