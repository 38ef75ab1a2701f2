/*
 * Keeps one shared instance that caches the report service's export conversion options and data
 * extraction formats, so repeated requests reuse the fetched lists. Both methods are synchronized
 * on that instance, so the cache fields are read and replaced under one lock. The document type is
 * DASHBOARDDOCUMENT for dashboard contexts and RPTDOCUMENT otherwise.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;

import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAExportOption{
	
	private static volatile DAExportOption da_FetchExportOption = null;
	private static final String FILETYPE_RPTDOCUMENT = "RPTDOCUMENT"; //$NON-NLS-1$
	private static final String FILETYPE_DASHBOARDDOCUMENT = "DASHBOARDDOCUMENT"; //$NON-NLS-1$
	
	private List exportConvOptions;
	private List exportDataOptions;
	//cache for locale;
	private Locale contentLocale;
	private String contentType;
	private Locale fusionChartLocale;
	
	public static DAExportOption getInstance()
	{
		// Double-checked creation: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check under the class lock stops two threads from each
		// creating one.
		if(da_FetchExportOption == null)
		{
			synchronized(DAExportOption.class)
			{
				if(da_FetchExportOption == null)
				{
					da_FetchExportOption = new DAExportOption();
				}	
			}
		}
		return da_FetchExportOption;
	}

	private DAExportOption() {
	}
	
	public synchronized List getExportConvOptions(IDAContext context) throws DAExecutionException
	{
		try {
			String type = context.isDashboard() ? FILETYPE_DASHBOARDDOCUMENT
					: FILETYPE_RPTDOCUMENT;

			// This is a reference comparison, so the cache is reused only when the context returns
			// the same Locale object. The locale and the document type are compared.
			if(contentLocale == context.getLocale() && type.equals(contentType))
			{
				return exportConvOptions;
			}

			// A different locale object or document type fetches the list again and records both
			// as the new cache key.
			exportConvOptions = context.getReportService()
					.getReportConversionOptions(
							context.getReportServiceInputOptions(), type, null);
			contentLocale = context.getLocale();
			contentType = type;
		} catch (ReportServiceException e) {
			throw new DAExecutionException(e);
		}
		return exportConvOptions;
	}
	
	public synchronized List getExportDataOptions(IDAContext context) throws DAExecutionException
	{
		try {
			// This cache is keyed by the locale object alone; the document type is not compared.
			if(fusionChartLocale == context.getLocale())
			{
				return exportDataOptions;
			}
			fusionChartLocale = context.getLocale();
			
			String type = context.isDashboard() ? FILETYPE_DASHBOARDDOCUMENT
					: FILETYPE_RPTDOCUMENT;

			exportDataOptions = context.getReportService()
					.getDataExtractionFormats(
							context.getReportServiceInputOptions(), type);
		} catch (ReportServiceException e) {
			throw new DAExecutionException(e);
		}
		return exportDataOptions;
	}
	
}
