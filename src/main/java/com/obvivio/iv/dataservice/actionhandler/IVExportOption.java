/*
 * Fetches and caches, from the context's report service, the export conversion options and the
 * data extraction formats. One shared instance is created lazily, and both getters are
 * synchronized on it, so all callers share one cached list of each kind. Each list is refetched
 * when the locale or report type differs from its last fetch.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;

import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVExportOption 
{
	private static final String FILETYPE_DASHBOARDDOCUMENT = "DASHBOARDDOCUMENT";
	private static final String FILETYPE_RPTDOCUMENT = "RPTDOCUMENT";
	private static IVExportOption iv_FetchExportOption;
	private Locale contentLocale;
	private String contentReportType;
	private String dataReportType;
	private List exportConvOptions;
	private List exportDataOptions;
	private Locale fusionChartLocale;
	
	public static IVExportOption getInstance( )
	{
		if ( iv_FetchExportOption == null )
		{
			synchronized ( IVExportOption.class )
			{
				if ( iv_FetchExportOption == null )
				{
					iv_FetchExportOption = new IVExportOption( );
				}
			}
		}
		return iv_FetchExportOption;
	}
	
	private IVExportOption( )
	{
		
	}
	
	public synchronized List getExportConvOptions(IIVContext context) throws IVExecutionException
	{
		String reportType = null;
		
		try 
		{
			// Dashboards map to DASHBOARDDOCUMENT and everything else to RPTDOCUMENT; this string
			// selects the service query and is half the cache key.
			reportType = context.isDashboard()? FILETYPE_DASHBOARDDOCUMENT:FILETYPE_RPTDOCUMENT;

			// A hit needs the same Locale instance as last time; on the first call
			// contentReportType is null, so equalsIgnoreCase is false and the fetch runs.
			if ( contentLocale == context.getLocale( )
					&& reportType.equalsIgnoreCase(contentReportType ) )
			{
				return exportConvOptions;
			}
			exportConvOptions = context.getReportService( ).getReportConversionOptions(
					context.getReportServiceInputOptions( ),
					reportType,	null );
			// The keys are updated after the fetch, so a failed fetch is tried again.
			contentLocale = context.getLocale( );
			contentReportType = reportType;
			return exportConvOptions;
		}
		catch(ReportServiceException e)
		{
			throw new IVExecutionException( e );
		}
	}
	
	public synchronized List getExportDataOptions(IIVContext context)  throws IVExecutionException
	{

		String reportType = null;
		try 
		{
			reportType = context.isDashboard()? FILETYPE_DASHBOARDDOCUMENT:FILETYPE_RPTDOCUMENT;
			
			// Same two-key check as the conversion cache but on separate fields, so each list
			// refreshes independently.
			if ( fusionChartLocale == context.getLocale( )
					&& reportType.equalsIgnoreCase(dataReportType ) )
			{
				return exportDataOptions;
			}
			exportDataOptions = context.getReportService( )
				.getDataExtractionFormats(
					context.getReportServiceInputOptions( ), reportType );
			fusionChartLocale = context.getLocale( );
			dataReportType = reportType;
			return exportDataOptions;
		}
		catch(ReportServiceException e)
		{
			throw new IVExecutionException( e );
		}
	}
}
