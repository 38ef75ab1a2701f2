/*
 * Declares the operations a report service offers to the portal: running and rendering reports,
 * reading parameters and pick lists, finding pages and bookmarks, extracting data from report
 * documents, cubes and data models, and waiting on or cancelling report jobs and dashboard gadget
 * generation. ReportServiceProxy hands out either ReportServiceRemote or ReportServiceLocal
 * through this type, so code written against it works with both. Most methods take a Locale and
 * name their target by a String. A few overloads take an already opened design or data set handle
 * instead.
 */
package com.obvivio.reportservice;

import com.obvivio.birt.report.engine.api.IResultSet;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.ResultSetMetaData;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public abstract interface IActuReportService
{
	/**
	 * Interface fields are implicitly public, static and final, so implementing classes see these
	 * keys unqualified while other code refers to them through IActuReportService.
	 */
	public static final String PICKLIST_STARTINDEX = "PickListStartIndex";
	public static final String PICKLIST_FETCHSIZE = "PickListFetchSize";
	public static final String PICKLIST_TOTALCOUNT = "PickListTotalCount";
	public static final String PICKLIST_FILTER = "PickListFilter";
	public static final String PICKLIST_APPENDBLANK = "PickListAppendBlank";
	public static final String PICKLIST_COUNTLIMIT = "PickListCountLimit";
	/**
	 * Like the keys above, this is a compile-time constant, so its value is inlined into classes
	 * that use it and changing it requires recompiling them.
	 */
	public static final String DOCUMENT_VIEW_NAME = "DocumentViewName";
	
	public abstract void release();
	
	/**
	 * Writes its output into the caller's OutputStream and returns nothing, unlike runReport,
	 * which returns a String. The parameters, options and context arguments are raw List and Map
	 * types, so their element types are not checked at compile time.
	 */
	public abstract void renderReport(String documentName, String format, Locale locale, String pageRange, List parameters, Map options, Map context, OutputStream output, String outputName)
			throws ActuReportServiceException, ServerSoapFault, ActuLicenseException;
	/**
	 * Overloaded: this form names the design and an output name, while the next takes an opened
	 * IViewerReportDesignHandle and no output name. Both return a String and take typed
	 * ReportParameterValue lists.
	 */
	public abstract String runReport(String designName, String outputName, Locale locale, List<ReportParameterValue> parameterValues, Map options, Map context)
			throws ActuReportServiceException, ServerSoapFault, ActuLicenseException;
	
	public abstract String runReport(IViewerReportDesignHandle designHandle, Locale locale, List<ReportParameterValue> parameterValues, Map options, Map context)
			throws ActuReportServiceException, ServerSoapFault, ActuLicenseException;
	
	public abstract void saveTransientReportDocument(String documentName, String targetName, String targetFolder, boolean overwrite, Locale locale, String outputName)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Returns a raw List, so callers must cast its elements, and parameterType is a plain int
	 * rather than a typed constant.
	 */
	public abstract List getReportParameters(String reportName, int parameterType, Locale locale, boolean withoutDynamicPickList, String outputFormat)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Page counts and page numbers are returned as long throughout this interface, and this call
	 * takes BIRT InputOptions in addition to the context map.
	 */
	public abstract long getPageCount(String documentName, String viewName, InputOptions inputOptions, Map context, Locale locale)
			throws ActuReportServiceException, ServerSoapFault, ActuLicenseException;
	
	/**
	 * Returns its output already buffered in a ByteArrayOutputStream, whereas getEmbeddedComponent
	 * writes into a stream supplied by the caller.
	 */
	public abstract ByteArrayOutputStream getTOC(String documentName, String tocId, boolean isRoot, String outputFormat, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	public abstract void getEmbeddedComponent(String documentName, String componentId, String componentType, int pageNumber, OutputStream output, String outputFormat, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Unlike most methods here, options and context are typed Map<String, Object>, so keys must be
	 * Strings at compile time. The returned List is still raw.
	 */
	public abstract List getParameterPickList(String reportName, String parameterName, String groupName, List parameterValues, Locale locale, String filter, Map<String, Object> options, Map<String, Object> context, String outputFormat)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Metadata comes back as typed ResultSetMetaData lists for documents and cubes, but as
	 * Collection<Object> for data models in getDatamartResultSetMetaData.
	 */
	public abstract List<ResultSetMetaData> getResultSetMetaData(String documentName, Map context, String resultSetName, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * The columns, filters and sorts arguments are raw Collection and Set types. maxRows is a
	 * boxed Integer, so null can be passed where an int could not.
	 */
	public abstract void extractData(String documentName, Map context, Collection columns, Set filters, Set sorts, Integer maxRows, Locale locale, String resultSetName, OutputStream output, String format, Map options)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * The query-definition variants replace the separate column, filter and sort arguments with a
	 * single IDataQueryDefinition and add a design name.
	 */
	public abstract void extractDataByQueryDefinition(String documentName, Map context, IDataQueryDefinition queryDefn, Locale locale, String designName, OutputStream output, String format, Map options)
			throws ActuReportServiceException, ServerSoapFault;
	
	public abstract void extractCubeData(String documentName, Map context, Collection columns, Set filters, Set sorts, Locale locale, String cubeName, OutputStream output, String format, Map options)
			throws ActuReportServiceException, ServerSoapFault;
	/**
	 * Only this extraction method takes a String[] of column keys, and its first argument is the
	 * cube name rather than a document name.
	 */
	public abstract void extractCubeDataByQueryDefinition(String cubeName, Map context, IDataQueryDefinition queryDefn, Locale locale, String designName, OutputStream output, String format, Map options, String[] columnKeys)
			throws ActuReportServiceException, ServerSoapFault;
	
	public abstract List<ResultSetMetaData> getCubeResultSetMetaData(String documentName, Map context, String cubeName, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Returns a plain Object, so callers must cast it to the element type they expect. It declares
	 * ActuLicenseException but not ServerSoapFault.
	 */
	public abstract Object getReportDesignObject(String designName, String objectName, Locale locale, Map<String, String> properties, ProductFeatures.Options options)
			throws ActuReportServiceException, ActuLicenseException;
	
	public abstract long getPageNumberByBookmark(String documentName, String bookmark, String viewName, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Uses the same document, bookmark and view arguments as getPageNumberByBookmark but returns a
	 * String instead of a long page number.
	 */
	public abstract String getIntanceIdByBookmark(String documentName, String bookmark, String viewName, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Both job methods take the job id together with the document name and return a String.
	 */
	public abstract String cancelReport(String jobId, String documentName, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	public abstract String waitForReportExecution(String jobId, String documentName, Map context, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Declares no checked exceptions, so an implementation has to handle any checked failure
	 * internally instead of throwing it.
	 */
	public abstract String cancelGadgetGeneration(String[] gadgetIds, String dashboardName, Locale locale);
	
	/**
	 * The two check methods take a context map, while isDashboardGenerationDone takes a Locale
	 * instead.
	 */
	public abstract boolean checkGadgetGenerationStatus(String gadgetId, Map context)
			throws ActuReportServiceException;
	
	public abstract boolean checkDashboardGenerationStatus(String dashboardName, Map context)
			throws ActuReportServiceException;
	
	public abstract boolean isDashboardGenerationDone(String dashboardName, Locale locale)
			throws ActuReportServiceException;
	
	public abstract List<DocumentConversionOption> getReportConversionOptions(String documentName, String format, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	public abstract List<DataExtractionFormat> getDataExtractionFormats(String documentName, Locale locale)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Bookmarks can be read from three sources: an existing document, an opened design handle, or
	 * a design name. All three also declare BIRT's ReportServiceException.
	 */
	public abstract List<IBookmark> getBookmarksFromDocument(String documentName, Locale locale)
			throws ReportServiceException, ActuReportServiceException, ActuLicenseException;
	
	public abstract List<IBookmark> getBookmarksFromDesign(IViewerReportDesignHandle designHandle, Locale locale)
			throws ReportServiceException, ActuReportServiceException, ActuLicenseException;
	
	public abstract List<IBookmark> getBookmarksFromDesign(String designName, Locale locale)
			throws ReportServiceException, ActuReportServiceException, ActuLicenseException;
	
	/**
	 * Reports repository and engine-manager failures directly rather than wrapping them in
	 * ActuReportServiceException. volatileFlag is the same plain int passed to the other data
	 * model methods.
	 */
	public abstract boolean isDatamartSecurityEnabled(String datamartName, String folderName, int volatileFlag)
			throws RepositoryFileInvalidItemException, RepositoryFileException, JREMException;
	
	/**
	 * Works from a DataSetHandle instead of a document. rows and startRow are boxed Integers, and
	 * reportOptions is typed as the concrete HashMap, so a general Map cannot be passed.
	 */
	public abstract void previewDataset(String entryName, DataSetHandle dataSetHandle, Collection<String> columns, Set<FilterCondition> filters, Set<SortCriteria> sorts, Integer rows, Integer startRow, Locale locale, OutputStream output, String outputName, HashMap reportOptions)
			throws ActuReportServiceException, ServerSoapFault;
	
	/**
	 * Returns the rows as an IResultSet, whereas the two extractDatamartDataAsOutputStream
	 * overloads write them to a caller's stream.
	 */
	public abstract IResultSet extractDatamartData(String datamartName, int volatileFlag, String extractionType, Map<String, Object> paramValues, Integer maxRows, Integer startRow, String fileName, IDataQueryDefinition query, Locale locale, String summaryAggregateName)
			throws RepositoryFileInvalidItemException, RepositoryFileException, ActuReportServiceException;
	
	/**
	 * This overload adds filters, sort criteria and a useCustomSorting switch. Its argument order
	 * differs from the documented overload below, with queryCols before storagePathName here and
	 * after it there, so positional calls must follow the chosen signature.
	 */
	public abstract void extractDatamartDataAsOutputStream(String datamartName, int volatileFlag, String userName, Map<String, Object> paramValues, Integer noOfColumns, Integer maxRows, Collection queryCols, String storagePathName, boolean isSnapshot, Set filters, Set sortCriteria, Locale locale, String mimeType, Map options, OutputStream outputStream, boolean useCustomSorting)
			throws RepositoryFileInvalidItemException, RepositoryFileException, ActuReportServiceException;
	
	/**
	 * Extracts dataset executed from data model, for the specified bulk extraction parameters.
	 *
	 * @param    <code>datamartName</code> a data model URI
	 * @param    <code>volatileFlag</code> a data model volatile flag
	 * @param    <code>userName</code> a user name
	 * @param    <code>paramValues</code> a model parameter values
	 * @param    <code>noOfColumns</code> a number of columns
	 * @param    <code>maxRows</code> a max number of rows to return
	 * @param    <code>storagePathName</code> a url address to data model
	 * @param    <code>query</code> a query definition
	 * @param    <code>queryCols</code> a query columns
	 * @param    <code>locale</code> a client locale
	 * @param    <code>mimeType</code> a client mime type
	 * @param    <code>options</code> a client engine options
	 * @param    <code>outputStream</code> an output stream
	 * @param    <code>isSnapshot</code> a flag indicating whether to make a snapshot of resulting dataset
	 * @throws   RepositoryFileInvalidItemException
	 * @throws   RepositoryFileException
	 * @throws   ActuReportServiceException
	 */
	public abstract void extractDatamartDataAsOutputStream(String datamartName, int volatileFlag, String userName, Map<String, Object> paramValues, Integer noOfColumns, Integer maxRows, String storagePathName, IDataQueryDefinition query, Collection<String> queryCols, Locale locale, String mimeType, Map options, OutputStream outputStream, boolean isSnapshot)
			throws RepositoryFileInvalidItemException, RepositoryFileException, ActuReportServiceException;
	
	public abstract Collection<Object> getDatamartResultSetMetaData(String datamartName, int volatileFlag, String userName, Locale locale)
			throws RepositoryFileInvalidItemException, RepositoryFileException, ActuReportServiceException;
	
	/**
	 * Exposes an iPortalSession, the same type ReportServiceProxy authenticates and passes in when
	 * it creates a service.
	 */
	public abstract iPortalSession getSession();
	
	public abstract LibraryHandle getLibraryHandle(String designName, InputOptions options) throws ActuReportServiceException;
}
