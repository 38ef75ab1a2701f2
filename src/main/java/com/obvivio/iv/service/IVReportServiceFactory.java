package com.obvivio.iv.service;

import com.obvivio.iv.dataservice.IIVReportDataService;

import org.eclipse.birt.report.service.api.IViewerReportService;

/**
 * Holds the report service and the data service of the interactive viewer. The viewer, info app
 * and mobile servlets each call init from their own init; the first services given are kept.
 */
public class IVReportServiceFactory
{
	private static IViewerReportService service;

	private static IIVReportDataService dataService;

	/**
	 * Keeps the first non-null services; later calls are ignored.
	 */
	public static final synchronized void init( IViewerReportService reportService,
			IIVReportDataService reportDataService )
	{
		if ( service == null )
		{
			service = reportService;
		}
		if ( dataService == null )
		{
			dataService = reportDataService;
		}
	}

	/**
	 * Throws until init has stored a service.
	 */
	public static final IViewerReportService getReportService( )
	{
		if ( service == null )
		{
			throw new RuntimeException( "The service is not initialized!. Use IVReportServiceFactory.init(IViewerReportService, IIVReportDataService) to init." ); //$NON-NLS-1$
		}
		return service;
	}

	/**
	 * Throws until init has stored a data service.
	 */
	public static final IIVReportDataService getReportDataService( )
	{
		if ( dataService == null )
		{
			throw new RuntimeException( "The data service is not initialized!. Use IVReportServiceFactory.init(IViewerReportService, IIVReportDataService) to init." ); //$NON-NLS-1$
		}
		return dataService;
	}
}
