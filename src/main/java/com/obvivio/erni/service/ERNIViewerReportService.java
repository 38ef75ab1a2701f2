package com.obvivio.erni.service;

import com.obvivio.birt.report.engine.api.IResultSet;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InfoAppServiceException;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.birt.report.service.api.ToC;

// inherit from IViewerReportService
/**
 * The Class ERNIViewerReportService.
 */
public class ERNIViewerReportService implements IViewerReportService
{

	/** The logger. */
	private static Logger logger = Logger.getLogger( ERNIViewerReportService.class.getName( ) );

	/**
	 * Instantiates a new ERNIViewer report service.
	 * @param servletContext the servlet context
	 */
	public ERNIViewerReportService( ServletContext servletContext )
	{
		// Engine start-up happens once per service instance built from this servlet context. The
		// class keeps no instance fields, so all later routing is decided per call from the
		// session context.
		try
		{
			ERNIReportEngineService.initEngineInstance( servletContext );
		}
		catch ( BirtException e )
		{
			// Only the class name is logged. The BirtException is neither logged nor rethrown, so
			// the constructor returns normally even when engine start-up fails.
			logger.severe( "Fail to initialize " + ERNIViewerReportService.class.getName( ) );
		}
	}

	/**
	 * Run and render report.
	 * @return the byte array output stream
	 * @throws ReportServiceException the report service exception
	 * @throws RemoteException the remote exception
	 */
	public ByteArrayOutputStream runAndRenderReport( HttpServletRequest request, IViewerReportDesignHandle reportDesignHandle, String format, Locale locale, Map reportParameters, List components,
			boolean isRenderPartial ) throws ReportServiceException, RemoteException
	{
		// The JREM flag is read from the current session on every call, not cached, so two calls
		// on the same service can take different paths. On the JREM path, format and
		// reportParameters are not forwarded; only the local engine path receives them.
		if ( ERNISessionInfo.getContext( ).enableJREM( ) )
		{
			// isRenderPartial reaches only the JREM path. The local engine call below takes the
			// same arguments as the overload without it, so the flag has no effect there.
			return JREMService.getInstance( ).runAndRenderReport( request, reportDesignHandle, locale, components, isRenderPartial );
		}

		// The local engine needs the design object to be an IReportRunnable. A handle from the
		// JREM branch of openDesign may not hold one, and then this cast throws
		// ClassCastException.
		IReportRunnable reportRunnable = (IReportRunnable) reportDesignHandle.getDesignObject( );
		return ERNIReportEngineService.getInstance( ).runAndRenderReport( request, reportRunnable, locale, reportParameters, true, format, components );

	}

	/**
	 * Run and render report.
	 * @return the byte array output stream
	 * @throws ReportServiceException the report service exception
	 * @throws RemoteException the remote exception
	 */
	public ByteArrayOutputStream runAndRenderReport( HttpServletRequest request, IViewerReportDesignHandle reportDesignHandle, String format, Locale locale, Map reportParameters, List components )
			throws ReportServiceException, RemoteException
	{
		// Same session-based routing as the overload above. format and reportParameters are
		// dropped when JREM is enabled.
		if ( ERNISessionInfo.getContext( ).enableJREM( ) )
		{
			return JREMService.getInstance( ).runAndRenderReport( request, reportDesignHandle, locale, components );
		}
		// Same cast rule as the partial-render overload: the handle must have come from the local
		// engine path of openDesign.
		IReportRunnable reportRunnable = (IReportRunnable) reportDesignHandle.getDesignObject( );
		//passing fifth argument as true
		return ERNIReportEngineService.getInstance( ).runAndRenderReport( request, reportRunnable, locale, reportParameters, true, format, components );
	}

	/**
	 * Open design.
	 * @param reportName the report name
	 * @param holdConnection the hold connection
	 * @return the i viewer report design handle
	 * @throws ReportServiceException the report service exception
	 * @throws ExecutionException the execution exception
	 * @throws SemanticException 
	 */
	public IViewerReportDesignHandle openDesign( HttpServletRequest request, String reportName, boolean holdConnection ) throws ReportServiceException, ExecutionException, SemanticException
	{
		// The handle's concrete kind depends on which backend opened it. saveDesign and
		// runAndRenderReport re-read the flag on their own call, so the flag must not change
		// between opening a design and using it. Otherwise a handle from one backend is passed to
		// the other.
		IViewerReportDesignHandle reportDesignHandle = null;
		if ( ERNISessionInfo.getContext( ).enableJREM( ) )
		{
			// Only the JREM path uses request and holdConnection. On the local path both are
			// ignored.
			reportDesignHandle = JREMService.getInstance( ).openDesign( request, reportName, holdConnection );
		}
		else
		{
			// Opened by name through the local engine. No connection is held on this path whatever
			// holdConnection says.
			reportDesignHandle = ERNIReportEngineService.getInstance( ).openReportDesign( reportName );
		}
		return reportDesignHandle;
	}

	/**
	 * Save design.
	 * @param reportDesignHandle the report design handle
	 * @param newDesignName the new design name
	 * @param unLockliberrary the un lockliberrary
	 * @param updateLerReport the update ler report
	 * @throws RepositoryFileInvalidItemException the repository file invalid item exception
	 * @throws RepositoryFileException the repository file exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ReportServiceException the report service exception
	 * @throws ExecutionException the execution exception
	 */
	public void saveDesign( HttpServletRequest request, IViewerReportDesignHandle reportDesignHandle, String newDesignName, boolean unLockliberrary, String updateLerReport )
			throws RepositoryFileInvalidItemException, RepositoryFileException, IOException, ReportServiceException, ExecutionException
	{
		// Routing must match the backend that opened reportDesignHandle, because the local branch
		// casts its design handle to a concrete model type.
		if ( ERNISessionInfo.getContext( ).enableJREM( ) )
		{
			// request is forwarded only here. The local branch below saves without it.
			JREMService.getInstance( ).saveDesign( request, reportDesignHandle, newDesignName, unLockliberrary, updateLerReport );
		}
		else
		{
			// Requires getDesignHandle() to return a ReportDesignHandle, as handles from
			// openReportDesign are expected to. Any other kind fails here with ClassCastException
			// before anything is saved.
			ReportDesignHandle reportDesignHdl = (ReportDesignHandle) reportDesignHandle.getDesignHandle( );
			// unLockliberrary and updateLerReport are passed through unchanged. How they are
			// interpreted is left to the engine service.
			ERNIReportEngineService.getInstance( ).saveDesign( reportDesignHdl, newDesignName, unLockliberrary, updateLerReport );
		}
	}

	/**
	 * Gets the report runnable.
	 * @param reportDesignHandle the report design handle
	 * @return the report runnable
	 * @throws ReportServiceException the report service exception
	 */
	public IReportRunnable getReportRunnable( IViewerReportDesignHandle reportDesignHandle ) throws ReportServiceException
	{
		// UnsupportedOperationException is unchecked, so callers see it even though only
		// ReportServiceException is declared. The same applies to every method below that throws
		// it.
		throw new UnsupportedOperationException( );
	}

	/**
	 * Run report.
	 * @param reportDesignHandle the report design handle
	 * @param newDocumentName the new document name
	 * @param inputOptions the input options
	 * @param params the params
	 * @param outputOptions the output options
	 * @return the string
	 * @throws ReportServiceException ReportServiceException
	 */
	@Override
	public String runReport( IViewerReportDesignHandle reportDesignHandle, String newDocumentName, InputOptions inputOptions, List<ReportParameterValue> params, OutputOptions outputOptions )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Run report.
	 * @param reportDesignHandle the report design handle
	 * @param newDocumentName the new document name
	 * @param inputOptions the input options
	 * @param params the params
	 * @param outputOptions the output options
	 * @return the string
	 * @throws ReportServiceException ReportServiceException
	 */
	public String runReport( IViewerReportDesignHandle reportDesignHandle, String newDocumentName, InputOptions inputOptions, Map params, OutputOptions outputOptions )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Run report.
	 * @param request the request
	 * @param reportDesignHandle the report design handle
	 * @param newDocumentName the new document name
	 * @param locale the locale
	 * @param reportParameters the report parameters
	 * @throws ReportServiceException ReportServiceException
	 */
	public void runReport( HttpServletRequest request, IViewerReportDesignHandle reportDesignHandle, String newDocumentName, Locale locale, Map reportParameters )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Gets the report design handle.
	 * @param reportName the report name
	 * @param inputOptions the input options
	 * @return the report design handle
	 * @throws ReportServiceException the report service exception
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getReportDesignHandle(java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public IViewerReportDesignHandle getReportDesignHandle( String reportName, InputOptions inputOptions ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Gets the library handle.
	 * @param libraryName the library name
	 * @param inputOptions the input options
	 * @return the library handle
	 * @throws ReportServiceException the report service exception
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getLibraryHandle(java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public LibraryHandle getLibraryHandle( String libraryName, InputOptions inputOptions ) throws ReportServiceException
	{
		// Returns null instead of throwing, so callers of this method get no library handle for
		// any name.
		return null;
	}

	/**
	 * Gets the page.
	 * @param reportDocName the report doc name
	 * @param pageNumber the page number
	 * @param options the options
	 * @param outputOptions the output options
	 * @param resultSetList the result set list
	 * @return the page
	 * @throws ReportServiceException the report service exception
	 */
	@Override
	public ByteArrayOutputStream getPage( String reportDocName, String pageNumber, InputOptions options, OutputOptions outputOptions, List resultSetList ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Gets the page by bookmark.
	 * @param reportDocName the report doc name
	 * @param bookmark the bookmark
	 * @param options the options
	 * @param outOpts the output options
	 * @param resultSetIndex the result set index
	 * @return the page by bookmark
	 * @throws ReportServiceException the report service exception
	 */
	@Override
	public ByteArrayOutputStream getPageByBookmark( String reportDocName, String bookmark, InputOptions options, OutputOptions outOpts, List resultSetIndex ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Render reportlet.
	 * @param reportDocName the report doc name
	 * @param bookmark the bookmark
	 * @param tabIds the tab ids
	 * @param inputOptions the input options
	 * @param outputOptions the output options
	 * @param rsetIds the rset ids
	 * @param out the out
	 * @throws ReportServiceException the report service exception
	 */
	@Override
	public void renderReportlet( String reportDocName, String bookmark, List tabIds, InputOptions inputOptions, OutputOptions outputOptions, List rsetIds, OutputStream out )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Render report.
	 * @param reportDocumentName the report document name
	 * @param reportPage the report page
	 * @param rsetIndex the rset index
	 * @param inputOptions the input options
	 * @param outputOptions the output options
	 * @param out the out
	 * @throws ReportServiceException the report service exception
	 */
	@Override
	public void renderReport( String reportDocumentName, String reportPage, List rsetIndex, InputOptions inputOptions, OutputOptions outputOptions, OutputStream out )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * Render report.
	 * @param newDesginHandle the new desgin handle
	 * @param reportPage the report page
	 * @param multiRsetHandler the multi rset handler
	 * @param inputOptions the input options
	 * @param outputOptions the output options
	 * @param out the out
	 * @throws ReportServiceException the report service exception
	 */
	@Override
	public void renderReport( IViewerReportDesignHandle newDesginHandle, String reportPage, String multiRsetHandler, List multiRsetRtlrHdl, InputOptions inputOptions, OutputOptions outputOptions,
			List appCtx, OutputStream out ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param tocName
	 * @param rsetIndex
	 * @param selectBindingNames
	 * @param sortBindingNames
	 * @param filterBindingNames
	 * @param offset
	 * @param options
	 * @param out
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#extractResultSet(java.lang.String, java.lang.String,
	 * java.util.Collection, java.util.Set, java.util.Set, java.lang.Integer, org.eclipse.birt.report.service.api.InputOptions, java.io.OutputStream)
	 */
	@Override
	public void extractResultSet( String tocName, String rsetIndex, Collection selectBindingNames, Set sortBindingNames, Set filterBindingNames, Integer offset, InputOptions options, OutputStream out )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param modelObject
	 * @param dataSet
	 * @param selectBindings
	 * @param filterBindings
	 * @param sortBindings
	 * @param startRow
	 * @param maxRows
	 * @param options
	 * @param out
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#previewDataset(java.lang.String,
	 * org.eclipse.birt.report.model.api.DataSetHandle, java.util.Collection, java.util.Set, java.util.Set, java.lang.Integer, java.lang.Integer,
	 * org.eclipse.birt.report.service.api.InputOptions, java.io.OutputStream)
	 */
	@Override
	public void previewDataset( String modelObject, DataSetHandle dataSet, Collection<String> selectBindings, Set<FilterCondition> filterBindings, Set<SortCriteria> sortBindings, Integer startRow,
			Integer maxRows, InputOptions options, OutputStream out ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param rptDocName
	 * @param options
	 * @return
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getResultSetsMetadata(java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public List getResultSetsMetadata( String rptDocName, InputOptions options ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param reportName
	 * @param cubeName
	 * @param calculateAggr
	 * @param finaltargetKey
	 * @param DrillKey
	 * @param inOptions
	 * @param outStream
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#extractCubeResultSet(java.lang.String, java.lang.String, java.util.Collection,
	 * java.util.Set, java.util.Set, org.eclipse.birt.report.service.api.InputOptions, java.io.OutputStream)
	 */
	@Override
	public void extractCubeResultSet( String reportName, String cubeName, Collection calculateAggr, Set finaltargetKey, Set DrillKey, InputOptions inOptions, OutputStream outStream )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param reportName
	 * @param cubeName
	 * @param inOptions
	 * @return
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getCubeResultSetsMetadata(java.lang.String, java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public List getCubeResultSetsMetadata( String reportName, String cubeName, InputOptions inOptions ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param reportPageName
	 * @param imageId
	 * @param imageStream
	 * @param options
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getImage(java.lang.String, java.lang.String, java.io.OutputStream,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public void getImage( String reportPageName, String imageId, OutputStream imageStream, InputOptions options ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param reportDocName
	 * @param tocName
	 * @param options
	 * @return
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getTOC(java.lang.String, java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public ToC getTOC( String reportDocName, String tocName, InputOptions options ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );

	}

	/**
	 * @param reportDocName
	 * @param options
	 * @param outputOptions
	 * @return
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getPageCount(java.lang.String, org.eclipse.birt.report.service.api.InputOptions,
	 * org.eclipse.birt.report.service.api.OutputOptions)
	 */
	@Override
	public long getPageCount( String reportDocName, InputOptions options, OutputOptions outputOptions ) throws ReportServiceException
	{

		// Fixed at 0 for every document. The arguments are not read.
		return 0;
	}

	/**
	 * @param reportName
	 * @param inOptions
	 * @return
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getParameterValues(java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public Map getParameterValues( String reportName, InputOptions inOptions )
	{
		throw new UnsupportedOperationException( );

	}

	/**
	 * @param reportDocName
	 * @param bookmark
	 * @param options
	 * @return
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getPageNumberByBookmark(java.lang.String, java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public long getPageNumberByBookmark( String reportDocName, String bookmark, InputOptions options ) throws ReportServiceException
	{
		// Fixed at 0 for every bookmark. The arguments are not read.
		return 0;
	}

	/**
	 * @param reportName
	 * @param taskId
	 * @param options
	 * @return
	 * @throws ReportServiceException
	 * @see org.eclipse.birt.report.service.api.IViewerReportService#getResultSetsMetadata(java.lang.String, java.lang.String,
	 * org.eclipse.birt.report.service.api.InputOptions)
	 */
	@Override
	public List getResultSetsMetadata( String reportName, String taskId, InputOptions options ) throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * @param reportDesignHandle
	 * @param newReportName
	 * @param options
	 * @param params
	 * @param out
	 * @param resultSets
	 * @throws ReportServiceException
	 */
	@Override
	public void runAndRenderReport( IViewerReportDesignHandle reportDesignHandle, String newReportName, InputOptions options, Map params, OutputStream out, List resultSets )
			throws ReportServiceException
	{
		throw new UnsupportedOperationException( );
	}

	@Override
	public String findTocByName( String reportName, String tocName, InputOptions options ) {
		throw new UnsupportedOperationException( );
	}

	@Override
	public ByteArrayOutputStream getPage( IViewerReportDesignHandle designHandle, String reportDocName, String pageNumber, InputOptions options, OutputOptions outputOptions, List resultSetList )
			throws ReportServiceException {
		throw new UnsupportedOperationException( );
	}

	@Override
	public void renderReport( IViewerReportDesignHandle designHandle, String reportDocName, String reportPage, List rsetIndex, InputOptions inputOptions, OutputOptions outputOptions, OutputStream out ) {
		throw new UnsupportedOperationException( );

	}

	@Override
	public void saveDesign( IViewerReportDesignHandle designHandle, String designName, boolean flag, InputOptions options ) throws ReportServiceException {
		throw new UnsupportedOperationException( );
	}

	@Override
	public void saveTransientReportDocument( String documentName, String newDocumentName, boolean flag, InputOptions options ) throws ReportServiceException {
		throw new UnsupportedOperationException( );

	}

	@Override
	public List<DocumentConversionOption> getReportConversionOptions( InputOptions options, String reportName, String format ) throws ReportServiceException {
		throw new UnsupportedOperationException( );
	}

	@Override
	public List<DataExtractionFormat> getDataExtractionFormats( InputOptions options, String reportName ) throws ReportServiceException {
		throw new UnsupportedOperationException( );
	}

	
	@Override
	public Object getParameterDefaultValue( IViewerReportDesignHandle designHandle, String documentName, InputOptions options )
			throws ReportServiceException {
		// Always served by the local engine, whatever the session's JREM flag is. designHandle is
		// not read; the default value is looked up by documentName and options alone.
		return ERNIReportEngineService.getInstance( ).getParameterDefaultValue( documentName, options );
	}

	@Override
	public void setContext( Object context, InputOptions options ) {
		throw new UnsupportedOperationException( );

	}

	@Override
	public Collection getParameterDefinitions( IViewerReportDesignHandle designHandle, InputOptions options, boolean flag ) throws ReportServiceException {
		// Returns null, not an empty collection, so callers iterating the result must check for
		// null first.
		return null;
	}

	@Override
	public IViewerReportDesignHandle getReportDesignHandle( Object designObject, InputOptions options ) throws ReportServiceException {
		throw new UnsupportedOperationException( );
	}

	@Override
	public URL getIServerIDAPIPort( ) {
		return null;
	}

	@Override
	public Boolean isDashboardGenerationDone( String reportName, InputOptions options ) {
		return null;
	}

	@Override
	public List<IBookmark> getBookmarksFromDesign( IViewerReportDesignHandle designHandle, InputOptions options ) {
		return null;
	}

	@Override
	public List<IBookmark> getBookmarksFromDocument( String documentName, InputOptions options ) {
		return null;
	}

	@Override
	public List getParameterPickList( String reportName, String parameterName, String contextGroupName, List groupParamValues,
			String contextControlName, InputOptions options, OutputOptions outputOptions )
					throws ReportServiceException {
		return null;
	}

	

	@Override
	public Collection<Object> getDatamartResultSetMetaData( String tocName, int rsetIndex, String executionId, InputOptions options )
			throws ReportServiceException {
		return null;
	}

	/**
	 * The body is empty, so nothing is written to out and the stream is not closed here.
	 */
	@Override
	public void extractDatamartDataAsOutputStream( String tocName, int rsetIndex, String instanceId, Map<String, Object> paramValues, Integer offset, Integer maxRows, 
			String rsetName, IDataQueryDefinition nestedQueryDefn, Collection<String> cols, InputOptions options, OutputStream out, boolean download ) {
	}

	/**
	 * Like the overload above, this writes nothing to out.
	 */
	@Override
	public void extractDatamartDataAsOutputStream( String tocName, int rsetIndex, String instanceId, Map<String, Object> paramValues, Integer offset, Integer maxRows, 
			Collection cols, String rsetName, boolean nested, Set sortKeys, Set filters, InputOptions options, OutputStream out, boolean download )
					throws ReportServiceException {
	}

	@Override
	public IResultSet extractDatamartData( String tocName, int rsetIndex, String instanceId, Map<String, Object> paramValues, Integer offset, Integer maxRows, 
			String rsetName, IDataQueryDefinition nestedQueryDefn, InputOptions options ) throws ReportServiceException {
		return null;
	}

	@Override
	public boolean isDatamartSecurityEnabled( String tocName, String executionId, int rsetIndex, InputOptions options )
			throws RepositoryFileInvalidItemException, RepositoryFileException, ReportServiceException, JREMException {
		return false;
	}

	public IResultSet extractDatamartData( String tocName, int rsetIndex, String instanceId, Map<String, Object> paramValues, Integer offset, Integer maxRows, 
			Collection cols, String rsetName, boolean nested, Set sortKeys, Set filters, InputOptions options ) throws ReportServiceException {
		return null;
	}

	@Override
	public String cancelGadgetGeneration( String[] taskIds, InputOptions options ) throws ReportServiceException {
		return null;
	}

	/**
	 * The body is empty, so out receives no bytes.
	 */
	@Override
	public void extractCubeResultSetByQueryDefinition( String reportName, String taskId, 
			IDataQueryDefinition nestedQueryDefn, InputOptions options, OutputStream out, 
			String[] nativeGroupings )
					throws ReportServiceException {
	}

	/**
	 * The body is empty, so out receives no bytes.
	 */
	@Override
	public void extractResultSetByQueryDefinition( String reportName,
			String taskId, IDataQueryDefinition nestedQueryDefn,
			InputOptions options, OutputStream out )
			throws ReportServiceException {
		
	}

	@Override
	public String getIntanceIdByBookmark(String tocId, String bookmark,
			InputOptions options) throws ReportServiceException {
		return null;
	}

	@Override
	public boolean checkGadgetGenerationStatus(String reportName,
			InputOptions options) throws ReportServiceException {
		return false;
	}

	@Override
	public String runApp(String identifier, 
			InputOptions inputOptions,
			OutputOptions outputOptions) throws InfoAppServiceException {
		throw new UnsupportedOperationException( );
	}

	@Override
	public void renderScreen(String identifier, String screenId, 
			InputOptions inputOptions,
			OutputOptions outputOptions, 
			OutputStream os) throws InfoAppServiceException {
		throw new UnsupportedOperationException( );
		
	}

	@Override
	public void extractDataView(String identifier, String dataViewId, InputOptions inputOptions,
			OutputOptions outputOptions, OutputStream out)
			throws InfoAppServiceException {
		throw new UnsupportedOperationException( );
		
	}

	@Override
	public void getDataViewMetaData(String identifier, String[] dataViewIds,
			InputOptions inputOptions, OutputOptions outputOptions, OutputStream out)
			throws ReportServiceException {
		throw new UnsupportedOperationException( );
		
	}

	@Override
	public void getScreenImage(String identifier, String imageId,
			InputOptions inputOptions, OutputOptions outputOptions,
			OutputStream os) {
		throw new UnsupportedOperationException( );

	}

	@Override
	public boolean checkDashboardGenerationStatus( String reportName, InputOptions options) throws ReportServiceException {
		return false;
	}
}
