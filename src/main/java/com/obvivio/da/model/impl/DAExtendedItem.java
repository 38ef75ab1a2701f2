package com.obvivio.da.model.impl;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.chart.impl.DAChart;
import com.obvivio.da.model.crosstab.impl.DACrosstabItem;

import org.eclipse.birt.chart.reportitem.api.IChartReportItem;
import org.eclipse.birt.report.item.crosstab.core.de.AbstractCrosstabItemHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.extension.IReportItem;

public class DAExtendedItem extends DAReportItem
{
	/** The report item of extended item. */
	private IReportItem reportItem;

	/**
	 * The constructor.
	 *
	 * @param designHandle - Report design handle.
	 * @param itemHandle - ExtendedItemHandle instance.
	 * @param reportItem - Report item of the extended item.
	 */
	public DAExtendedItem( ReportDesignHandle designHandle, ExtendedItemHandle itemHandle, IReportItem reportItem )
	{
		super( designHandle, itemHandle );

		this.reportItem = reportItem;
	}

	/**
	 * The constructor of ExtendedHandle.
	 *
	 * @param designHandle - Report design handle.
	 * @param itemHandle - ExtendedItemHandle instance.
	 */
	public DAExtendedItem(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle)
	{
		super(designHandle, itemHandle);
	}

	public ExtendedItemHandle getElementHandle()
	{
		return (ExtendedItemHandle)super.getElementHandle();
	}

	/**
	 * Creates IDAExtendedItem.
	 *
	 * @param designHandle - Report design handle.
	 * @param itemHandle - ExtendedItemHandle instance.
	 * @return IDAExtendedItem instance.
	 * @throws DAExecutionException
	 */
	public static DAExtendedItem createItem(ReportDesignHandle designHandle, ExtendedItemHandle itemHandle ) throws DAExecutionException
	{
		// The report item is resolved first so the wrapper type follows it: crosstab items go to
		// the crosstab factory, charts to a chart wrapper.
		IReportItem reportItem = getReportItem( itemHandle );

		if( reportItem != null )
		{
			// After got correct report item, create appropriate da item base on report item
			if( reportItem instanceof AbstractCrosstabItemHandle )
				return DACrosstabItem.createItem(designHandle, (AbstractCrosstabItemHandle)reportItem);

			if( reportItem instanceof IChartReportItem )
				return new DAChart(designHandle, itemHandle, (IChartReportItem)reportItem );
		}

		// If have not got report item or have not report item wrapper, create a default DAExtendedItem
		return new DAExtendedItem( designHandle, itemHandle, reportItem );
	}

	/**
	 * Gets report item.
	 *
	 * @return reportItem Report item.
	 */
	protected IReportItem getReportItem()
	{
		// The item is fetched lazily when the constructor without one was used, and kept after the
		// first successful lookup.
		if(reportItem == null)
			reportItem = getReportItem( getElementHandle() );

		return reportItem;
	}

	/**
	 * Gets report item by report item handle. If have not registered report, has not a proper report item.
	 *
	 * @param itemHandle - ExtendedItemHandle instance.
	 * @return Report item.
	 */
	private static IReportItem getReportItem(ExtendedItemHandle itemHandle)
	{
		try
		{
			// A null handle gives a null item instead of an exception.
			return itemHandle != null ? itemHandle.getReportItem( ) : null;
		}
		catch ( ExtendedElementException e )
		{
			// If have not registered report, throw a runtime exception.
			throw new RuntimeException(e);
		}
	}
}
