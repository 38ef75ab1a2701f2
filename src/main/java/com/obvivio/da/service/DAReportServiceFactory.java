/*
 * Holds one process-wide viewer report service. getReportService throws until init has been given
 * a non-null service.
 */
package com.obvivio.da.service;

import org.eclipse.birt.report.service.api.IViewerReportService;

public class DAReportServiceFactory {
	private static IViewerReportService service;
	public static final synchronized void init(IViewerReportService service) {
		// Once a service is set, later init calls are ignored.
		if(DAReportServiceFactory.service == null) DAReportServiceFactory.service = service;
	}
	public static final IViewerReportService getReportService(){
		if(service == null){
			throw new RuntimeException("The service is not initialized!. Use DAReportServiceFactory.init(IViewerReportService) to init.");
		}
		return service;
	}
}
