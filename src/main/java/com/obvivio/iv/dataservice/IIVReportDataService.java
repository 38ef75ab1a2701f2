package com.obvivio.iv.dataservice;

import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.ResultSetData;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Reads result set data and metadata from a report document for the viewer.
 */
public interface IIVReportDataService
{

	/**
	 * Get resultstMetaData, create corresponding ResultSetData instance and
	 * populate data and metadata accordingly.
	 */
	public ResultSetData getResultSetData( String reportDocument,
			Collection<String> filters, boolean withHeader, int maxRows );

	/**
	 * Get resultstMetaData, create corresponding ResultSetData instance and
	 * populate data and metadata accordingly.
	 */
	public ResultSetData getResultSetData( String reportDocument,
			Collection<String> filters, boolean withHeader );

	/**
	 * Extract filtered and/or sorted result set.
	 * 
	 * @throws ReportServiceException
	 */
	public void extractResultSet( String reportDocument, String resultSetId,
			boolean isMetaDataRequired, Collection<String> expressions,
			Set<FilterCondition> filters, Set<SortCriteria> sort,
			Integer fetchLimit, InputOptions inputOptions, OutputStream os )
			throws ReportServiceException;

	/**
	 * Returns the metadata of the given result set.
	 * 
	 * @param isInstanceId
	 *            used to check whether the reportDocument id is the final
	 *            document instance
	 * @throws ReportServiceException
	 */
	public List<ExportedResultSet> getResultSetsMetadata(
			String reportDocument, String resultSetId,
			InputOptions inputOptions, boolean isInstanceId )
			throws ReportServiceException;
	
}
