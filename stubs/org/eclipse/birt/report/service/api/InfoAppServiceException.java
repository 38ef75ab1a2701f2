// Stand-in for the viewer service's InfoAppServiceException, which no served BIRT version has: a
// report service failure while running or rendering an application, its screens and data views.
package org.eclipse.birt.report.service.api;

/**
 * A report service failure of an application job. It is a {@link ReportServiceException}, so the
 * application members of {@link IViewerReportService} may throw it and callers may catch it before
 * other service failures.
 */
public class InfoAppServiceException extends ReportServiceException
{
	private static final long serialVersionUID = 1L;

	public InfoAppServiceException( String message )
	{
		super( message );
	}

	public InfoAppServiceException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
