package com.obvivio.erni.service;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.erni.context.ERNIDesignInfo;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Vector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * The report studio's way to the report service (JREM): opens, runs, renders and saves designs
 * and reads data through the IViewerReportService the servlet hands over with init. The options
 * of every call come from the current request and the session's design context.
 */
public class JREMService
{

	private static final JREMService instance = new JREMService( );

	/** Extraction options, as the report service reads them. */
	private static final String OPT_CONNECTION_HANDLE = "connectionHandle"; //$NON-NLS-1$
	private static final String OPT_REQUEST = "request"; //$NON-NLS-1$
	private static final String OPT_VIEWER_REQUEST = "VIEWER_HTTP_SERVLET_REQUEST"; //$NON-NLS-1$
	private static final String OPT_LOCALE = "locale"; //$NON-NLS-1$
	private static final String OPT_FORMAT = "format"; //$NON-NLS-1$

	private IViewerReportService service = null;

	private JREMService( )
	{
	}

	public static JREMService getInstance( )
	{
		return instance;
	}

	/**
	 * Sets the report service that all later calls use; a later call replaces it.
	 */
	public synchronized void init( IViewerReportService reportService )
	{
		this.service = reportService;
	}

	/**
	 * @return the report service given to init, or null before init
	 */
	public IViewerReportService getService( )
	{
		return service;
	}

	private IViewerReportService requireService( ) throws ReportServiceException
	{
		if ( service == null )
		{
			throw new ReportServiceException( "The report service is not initialized." ); //$NON-NLS-1$
		}
		return service;
	}

	// ---------------------------------------------------------------- options

	/**
	 * Options for a call on behalf of a request: the request, the session's locale, HTML output
	 * with master page, the application's base URL and, when withConnection is set, a connection
	 * handle (the given one, otherwise the design session's) so that the call reuses the
	 * connection the design session holds on the report server.
	 * 
	 * @param request the request
	 * @param connectionHandle the connection handle to use; null for the design session's
	 * @param withConnection whether the call goes through a connection handle
	 */
	public InputOptions prepareInputOptions( HttpServletRequest request, String connectionHandle,
			boolean withConnection )
	{
		InputOptions options = new InputOptions( );
		if ( request != null )
		{
			options.setOption( OPT_REQUEST, request );
			options.setOption( OPT_VIEWER_REQUEST, request );
			options.setOption( InputOptions.OPT_BASE_URL, request.getContextPath( ) );
		}
		Locale locale = ERNISessionInfo.getLocale( );
		if ( locale != null )
		{
			options.setOption( OPT_LOCALE, locale );
		}
		options.setOption( OPT_FORMAT, "html" ); //$NON-NLS-1$
		options.setOption( InputOptions.OPT_IS_MASTER_PAGE_CONTENT, Boolean.TRUE );

		if ( withConnection )
		{
			String handle = connectionHandle;
			IERNIContext context = ERNISessionInfo.getContext( );
			if ( handle == null && context != null )
			{
				handle = context.getConnectionHandle( );
				if ( handle == null && context.getDesignInfo( ) != null )
				{
					handle = context.getDesignInfo( ).getConnectionHandle( );
				}
			}
			if ( handle != null )
			{
				options.setOption( OPT_CONNECTION_HANDLE, handle );
			}
		}
		return options;
	}

	// ---------------------------------------------------------------- designs

	/**
	 * Opens a design through the report service and loads its design object, so that
	 * getDesignObject of the handle returns the design runnable.
	 * 
	 * @param designName the repository path or transient id of the design
	 * @param holdConnection whether the call reuses the design session's connection
	 */
	public IViewerReportDesignHandle openDesign( HttpServletRequest request, String designName,
			boolean holdConnection ) throws ReportServiceException
	{
		return openDesign( designName, prepareInputOptions( request, null, holdConnection ) );
	}

	/**
	 * Opens a design (for example a transient design of a data analysis) through the connection
	 * that produced it.
	 */
	public IViewerReportDesignHandle openDesign( HttpServletRequest request, String designName,
			String connectionHandle ) throws ReportServiceException
	{
		return openDesign( designName, prepareInputOptions( request, connectionHandle, true ) );
	}

	private IViewerReportDesignHandle openDesign( String designName, InputOptions options )
			throws ReportServiceException
	{
		IViewerReportDesignHandle handle = requireService( ).getReportDesignHandle( designName, options );
		if ( handle != null && handle.getDesignObject( ) == null )
		{
			handle.setFileName( designName );
			HttpServletRequest request = (HttpServletRequest) options.getOption( OPT_REQUEST );
			HttpSession session = request != null ? request.getSession( false ) : null;
			RepositoryProxy proxy = ERNISessionInfo.getRepositoryProxy( );
			handle.getDesignObject( proxy != null ? proxy.getiPortalSession( ) : null,
					session != null ? session.getServletContext( ) : null,
					ERNISessionInfo.getUserInfoBean( ),
					ProductFeatures.Options.BRS );
		}
		return handle;
	}

	/**
	 * Saves a design through the report service.
	 * 
	 * @param createNewVersion whether an existing file keeps its old version
	 * @param versionDescription description of the new version; the report service's save keeps
	 *            no description, so it is not passed on
	 */
	public void saveDesign( HttpServletRequest request, IViewerReportDesignHandle handle, String designName,
			boolean createNewVersion, String versionDescription ) throws ReportServiceException
	{
		requireService( ).saveDesign( handle, designName, !createNewVersion,
				prepareInputOptions( request, null, true ) );
	}

	// ---------------------------------------------------------------- run and render

	/**
	 * Runs a design into a transient document.
	 * 
	 * @param documentName the document to create; null for a transient one
	 * @param parameters the parameter values; null for the design session's
	 * @param outputOptions receives the connection handle (connectionhandle) of the run
	 * @return the name of the document
	 */
	public String runReport( HttpServletRequest request, IViewerReportDesignHandle handle, String documentName,
			List<ReportParameterValue> parameters, OutputOptions outputOptions ) throws ReportServiceException
	{
		List<ReportParameterValue> values = parameters != null ? parameters : getSessionParameterValues( );
		return requireService( ).runReport( handle,
				documentName,
				prepareInputOptions( request, null, true ),
				values,
				outputOptions != null ? outputOptions : new OutputOptions( ) );
	}

	/**
	 * Runs the design with the design session's parameter values and renders all pages as HTML.
	 * The run's document and connection become the design session's transient document.
	 * 
	 * @param components receives the instance ids of the rendered elements
	 */
	public ByteArrayOutputStream runAndRenderReport( HttpServletRequest request,
			IViewerReportDesignHandle handle, Locale locale, List components ) throws ReportServiceException
	{
		return runAndRenderReport( request, handle, locale, components, false );
	}

	/**
	 * As above; a partial render renders the first page only.
	 */
	public ByteArrayOutputStream runAndRenderReport( HttpServletRequest request,
			IViewerReportDesignHandle handle, Locale locale, List components, boolean isRenderPartial )
			throws ReportServiceException
	{
		OutputOptions outputOptions = new OutputOptions( );
		String document = runReport( request, handle, null, null, outputOptions );
		String connectionHandle = (String) outputOptions.getOption( "connectionhandle" ); //$NON-NLS-1$

		IERNIContext context = ERNISessionInfo.getContext( );
		if ( context != null && context.getDesignInfo( ) != null )
		{
			ERNIDesignInfo designInfo = context.getDesignInfo( );
			designInfo.setTransientDoc( document );
			if ( connectionHandle != null )
			{
				designInfo.setConnectionHandle( connectionHandle );
			}
		}

		InputOptions options = prepareInputOptions( request, connectionHandle, true );
		if ( locale != null )
		{
			options.setOption( OPT_LOCALE, locale );
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream( );
		requireService( ).renderReport( handle,
				document,
				isRenderPartial ? "1" : null, //$NON-NLS-1$
				null,
				options,
				new OutputOptions( ),
				components,
				out );
		return out;
	}

	private List<ReportParameterValue> getSessionParameterValues( )
	{
		List<ReportParameterValue> values = new ArrayList<ReportParameterValue>( );
		IERNIContext context = ERNISessionInfo.getContext( );
		if ( context == null || context.getDesignInfo( ) == null )
		{
			return values;
		}
		HashMap parameterValues = context.getDesignInfo( ).getParameterValues( );
		if ( parameterValues == null )
		{
			return values;
		}
		for ( Iterator it = parameterValues.entrySet( ).iterator( ); it.hasNext( ); )
		{
			Map.Entry entry = (Map.Entry) it.next( );
			ReportParameterValue value = new ReportParameterValue( );
			value.setName( (String) entry.getKey( ) );
			Object v = entry.getValue( );
			if ( v instanceof Object[] )
			{
				Object[] array = (Object[]) v;
				v = array.length > 0 ? array[0] : null;
			}
			if ( v == null )
			{
				value.setIsValueNull( Boolean.TRUE );
			}
			else
			{
				try
				{
					value.setValue( DataTypeUtil.toLocaleNeutralString( v ) );
				}
				catch ( BirtException e )
				{
					value.setValue( v.toString( ) );
				}
			}
			values.add( value );
		}
		return values;
	}

	// ---------------------------------------------------------------- data

	/**
	 * The data objects of a data mart that the user may see.
	 * 
	 * @return the allowed data objects; null when every object may be seen
	 */
	public Collection getDatamartResultSetMetaData( String dataMartPath, int version, String accessType )
			throws ExecutionException
	{
		InputOptions options = prepareInputOptions( ERNISessionInfo.getContext( ) != null
				? ERNISessionInfo.getContext( ).getRequest( )
				: null, null, false );
		try
		{
			return requireService( ).getDatamartResultSetMetaData( dataMartPath, version, accessType, options );
		}
		catch ( ReportServiceException e )
		{
			// the repository refuses the item itself: nothing to restrict
			if ( e.getCause( ) instanceof RepositoryFileInvalidItemException )
			{
				return null;
			}
			throw new ExecutionException( e );
		}
	}

	/**
	 * The distinct values of a column of a data mart data set, read through the report service.
	 * 
	 * @param expression a binding of the item, or a field of the data set
	 * @param elementHandle the report item, or the data set
	 * @param dataSet the data mart data set
	 * @param maxRows at most this many values
	 * @param dataType java.sql.Types code of the column
	 * @param searchPrefix only values starting with it; empty or null for all
	 * @param tableAdapter the table the item is, when it is one
	 * @param dataTypePatterns number pattern (under key 2) for the values
	 * @param specificDataSetPattern date pattern for the values
	 * @param asList true for a List of the texts, false for a Data carrying them as column values
	 */
	public Object getColumnValueSet( HttpServletRequest request, String expression,
			DesignElementHandle elementHandle, DataMartDataSetHandle dataSet, int maxRows, int dataType,
			String searchPrefix, TableAdapter tableAdapter, Map<Integer, String> dataTypePatterns,
			String specificDataSetPattern, boolean asList ) throws ExecutionException
	{
		String column = toDataField( elementHandle, expression );
		if ( !( dataSet.getDataSource( ) instanceof DataMartDataSourceHandle ) )
		{
			throw new ExecutionException( "DataMartDatasetAdapter.Error.InvalidData", //$NON-NLS-1$
					new Object[]{dataSet.getName( )}, null );
		}
		DataMartDataSourceHandle dataMart = (DataMartDataSourceHandle) dataSet.getDataSource( );

		InputOptions options = prepareExtractionOptions( request, false, maxRows );
		options.setOption( "DataObject", dataSet.getDataObject( ) ); //$NON-NLS-1$
		options.setOption( "isFromDataObject", Boolean.TRUE ); //$NON-NLS-1$
		options.setOption( OPT_CONNECTION_HANDLE, null );

		Set<String> columns = new HashSet<String>( );
		columns.add( column );
		ByteArrayOutputStream out = new ByteArrayOutputStream( );
		try
		{
			requireService( ).extractDatamartDataAsOutputStream( dataMart.getDataMartURL( ),
					dataMart.getDataMartVersion( ),
					dataMart.getAccessType( ),
					null,
					Integer.valueOf( 0 ),
					Integer.valueOf( extractionRowLimit( maxRows ) ),
					columns,
					dataSet.getDataObject( ),
					true,
					prefixFilters( column, searchPrefix ),
					sortOn( column ),
					options,
					out,
					false );
		}
		catch ( ReportServiceException e )
		{
			throw new ExecutionException( e );
		}

		List<String> values = readValues( out, maxRows, searchPrefix, dataType, dataTypePatterns,
				specificDataSetPattern );
		return asList ? values : toData( values );
	}

	/**
	 * The distinct values of a binding, read from the transient document of the design session
	 * through its connection (for aggregations and other bindings that need the run report).
	 * 
	 * @param transientDocName the document
	 * @param connectionHandle the connection that holds it
	 * @param expression the binding
	 * @param dataType java.sql.Types code of the binding
	 * @param resultSetName the result set of the document the binding belongs to
	 */
	public Data getColumnValueSet( String transientDocName, String connectionHandle, String expression,
			int dataType, String resultSetName, int maxRows, String searchPrefix,
			Map<Integer, String> dataTypePatterns, String specificDataSetPattern ) throws ExecutionException
	{
		return toData( readTransientValues( transientDocName, connectionHandle, expression, dataType,
				resultSetName, maxRows, searchPrefix, dataTypePatterns, specificDataSetPattern ) );
	}

	private List<String> readTransientValues( String transientDocName, String connectionHandle,
			String expression, int dataType, String resultSetName, int maxRows, String searchPrefix,
			Map<Integer, String> dataTypePatterns, String specificDataSetPattern ) throws ExecutionException
	{
		HttpServletRequest request = ERNISessionInfo.getContext( ) != null
				? ERNISessionInfo.getContext( ).getRequest( )
				: null;
		InputOptions options = prepareExtractionOptions( request, true, maxRows );
		if ( connectionHandle != null )
		{
			options.setOption( OPT_CONNECTION_HANDLE, connectionHandle );
		}

		Set<String> columns = new HashSet<String>( );
		columns.add( expression );
		ByteArrayOutputStream out = new ByteArrayOutputStream( );
		try
		{
			requireService( ).extractResultSet( transientDocName,
					resultSetName,
					columns,
					prefixFilters( expression, searchPrefix ),
					sortOn( expression ),
					Integer.valueOf( extractionRowLimit( maxRows ) ),
					options,
					out );
		}
		catch ( ReportServiceException e )
		{
			throw new ExecutionException( e );
		}
		return readValues( out, maxRows, searchPrefix, dataType, dataTypePatterns,
				specificDataSetPattern );
	}

	/**
	 * The distinct values of a binding of a report item (or of a field of a data set), read by
	 * querying the data set with the data engine. When the query can't be run here and the design
	 * session has a transient document, the values are read from that document instead.
	 * 
	 * @param computedColumn the binding itself, when it is known
	 * @param dependentBindings the bindings the binding depends on; only those go into the query
	 * @param transientDocName the design session's transient document, may be null
	 * @param asList true for a List of the texts, false for a Data carrying them as column values
	 */
	public Object getColumnValueSet( HttpServletRequest request, String expression,
			DesignElementHandle elementHandle, DataSetHandle dataSet, int maxRows, int dataType,
			String searchPrefix, ComputedColumnHandle computedColumn, Set<String> dependentBindings,
			String transientDocName, Map<Integer, String> dataTypePatterns, String specificDataSetPattern,
			boolean asList ) throws BirtException, ExecutionException
	{
		String binding = computedColumn != null ? computedColumn.getName( ) : expression;
		ERNIReportEngineService.ValueFormat format = new ERNIReportEngineService.ValueFormat( ERNISessionInfo.getLocale( ),
				dataTypePatterns,
				specificDataSetPattern );
		DesignElementHandle source = elementHandle != null ? elementHandle : dataSet;

		List<String> values;
		try
		{
			values = ERNIReportEngineService.collectColumnValues( source,
					binding,
					dependentBindings,
					maxRows,
					searchPrefix,
					false,
					format );
		}
		catch ( BirtException e )
		{
			if ( transientDocName == null )
			{
				throw e;
			}
			IERNIContext context = ERNISessionInfo.getContext( );
			String connection = context != null && context.getDesignInfo( ) != null
					? context.getDesignInfo( ).getConnectionHandle( )
					: null;
			String resultSet = dataSet != null ? dataSet.getName( ) : null;
			values = readTransientValues( transientDocName, connection, binding, dataType, resultSet,
					maxRows, searchPrefix, dataTypePatterns, specificDataSetPattern );
		}
		return asList ? values : toData( values );
	}

	// ---------------------------------------------------------------- helpers

	private InputOptions prepareExtractionOptions( HttpServletRequest request, boolean withConnection,
			int maxRows )
	{
		InputOptions options = prepareInputOptions( request, null, withConnection );
		options.setOption( "DataSep", Character.valueOf( ',' ) ); //$NON-NLS-1$
		options.setOption( "dataExtractionEncoding", "UTF-8" ); //$NON-NLS-1$ //$NON-NLS-2$
		options.setOption( "exportDataType", Boolean.FALSE ); //$NON-NLS-1$
		options.setOption( "dataExtractionLocaleNeutralFormat", Boolean.TRUE ); //$NON-NLS-1$
		options.setOption( "dataExtractionDistinctValuesOnly", Boolean.TRUE ); //$NON-NLS-1$
		options.setOption( "BIRTDataExtractionMaxRows", Integer.toString( extractionRowLimit( maxRows ) ) ); //$NON-NLS-1$
		return options;
	}

	/**
	 * A few rows more than wanted, since empty values are dropped after the extraction.
	 */
	private static int extractionRowLimit( int maxRows )
	{
		return maxRows + 5;
	}

	/**
	 * A case insensitive "starts with" condition on the column, or no condition for an empty
	 * prefix.
	 */
	private static Set<FilterCondition> prefixFilters( String column, String prefix )
	{
		if ( prefix == null || prefix.length( ) == 0 )
		{
			return Collections.emptySet( );
		}
		String pattern = prefix.toLowerCase( ) + "%"; //$NON-NLS-1$
		pattern = pattern.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		FilterCondition condition = new FilterCondition( );
		condition.setColumnName( column );
		condition.setOperation( "TRUE" ); //$NON-NLS-1$
		condition.setExpression( "BirtComp.like(" + ExpressionUtil.createJSRowExpression( column ) //$NON-NLS-1$
				+ ", \"" + pattern + "\", true)" ); //$NON-NLS-1$ //$NON-NLS-2$
		Set<FilterCondition> filters = new HashSet<FilterCondition>( );
		filters.add( condition );
		return filters;
	}

	private static Set<SortCriteria> sortOn( String column )
	{
		SortCriteria sort = new SortCriteria( );
		sort.setColumnName( column );
		sort.setSortDirection( "asc" ); //$NON-NLS-1$
		Set<SortCriteria> sorts = new HashSet<SortCriteria>( );
		sorts.add( sort );
		return sorts;
	}

	private static List<String> readValues( ByteArrayOutputStream out, int maxRows, String prefix,
			int dataType, Map<Integer, String> dataTypePatterns, String datePattern ) throws ExecutionException
	{
		try
		{
			return ERNIReportEngineService.readExtractedValues( out.toString( "UTF-8" ), //$NON-NLS-1$
					maxRows,
					prefix,
					dataType,
					new ERNIReportEngineService.ValueFormat( ERNISessionInfo.getLocale( ),
							dataTypePatterns,
							datePattern ) );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new ExecutionException( e );
		}
		catch ( IOException e )
		{
			throw new ExecutionException( e );
		}
	}

	private static Data toData( List<String> values )
	{
		Vector vector = new Vector( );
		vector.setValue( values.toArray( new String[values.size( )] ) );
		Data data = new Data( );
		data.setColumnValues( vector );
		return data;
	}

	/**
	 * A binding of a report item that only reads a data set field stands for that field; any
	 * other name is taken as the field itself.
	 */
	private static String toDataField( DesignElementHandle elementHandle, String name )
	{
		if ( elementHandle instanceof ReportItemHandle && name != null )
		{
			for ( Iterator it = ( (ReportItemHandle) elementHandle ).columnBindingsIterator( ); it.hasNext( ); )
			{
				ComputedColumnHandle binding = (ComputedColumnHandle) it.next( );
				if ( name.equals( binding.getName( ) ) )
				{
					try
					{
						String field = ExpressionUtil.getColumnName( binding.getExpression( ) );
						return field != null ? field : name;
					}
					catch ( BirtException e )
					{
						return name;
					}
				}
			}
		}
		return name;
	}
}
