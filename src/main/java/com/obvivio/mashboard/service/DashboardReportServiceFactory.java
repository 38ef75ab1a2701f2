/*
 * Holds one process-wide viewer report service, which must be registered with init before
 * getReportService is called.
 */
package com.obvivio.mashboard.service;

import org.eclipse.birt.report.service.api.IViewerReportService;

public class DashboardReportServiceFactory
{
    private static IViewerReportService service;
    /**
     * Only the first call stores a service; later calls are ignored.
     */
    public final static synchronized void init( IViewerReportService rs )
    {
        if ( service == null )
            service = rs;
    }

    public final static IViewerReportService getReportService()
    {
        if ( service == null )
        {
            throw new RuntimeException(
                "The service is not initialized!. Use DashboardReportServiceFactory.init(ServletConfig) to init." );
        }
        return service;
    }
}
