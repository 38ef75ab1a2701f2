/*
 * Keeps a single static ERNIViewerReportService: init stores the first non-null value and ignores
 * later ones, and getReportService throws until one is stored.
 */
package com.obvivio.erni.service;

public class ERNIReportServiceFactory
{
	private static ERNIViewerReportService service;
	
	public static final synchronized void init( ERNIViewerReportService service )
	{
		if( ERNIReportServiceFactory.service == null )
		{
			ERNIReportServiceFactory.service = service;
		}
	}
	
	public static final ERNIViewerReportService getReportService( )
	{
		if( service == null )
		{
			throw new RuntimeException( "The service is not initialized!." );
		}
		return service;
	}
}
