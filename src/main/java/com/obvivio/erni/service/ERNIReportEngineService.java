package com.obvivio.erni.service;

import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.erni.context.ERNIContextParameterAccessor;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.datatype.NumberPatternUtil;
import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.reportservice.VolumeManager;

import com.ibm.icu.util.ULocale;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.format.DateFormatter;
import org.eclipse.birt.core.format.NumberFormatter;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.data.engine.api.IQueryResults;
import org.eclipse.birt.data.engine.api.IResultIterator;
import org.eclipse.birt.data.engine.api.IResultMetaData;
import org.eclipse.birt.data.engine.api.ISortDefinition;
import org.eclipse.birt.data.engine.api.querydefn.Binding;
import org.eclipse.birt.data.engine.api.querydefn.QueryDefinition;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.data.engine.api.querydefn.SortDefinition;
import org.eclipse.birt.report.data.adapter.api.DataRequestSession;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.HTMLServerImageHandler;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IParameterSelectionChoice;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.service.BirtViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ParameterSelectionChoice;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * The report engine that runs inside the portal: it serves the report studio when designs are
 * not handed to the report server (the session's enableJREM is off). One engine is started per
 * JVM, once a servlet context is given, with the portal's BIRT resource folder as its own.
 */
public class ERNIReportEngineService
{

	private static Logger logger = Logger.getLogger( ERNIReportEngineService.class.getName( ) );

	private static final String UNFORMATTED = "Unformatted"; //$NON-NLS-1$

	/** Key of dataTypePatterns under which the pattern for non date values is given. */
	static final Integer NUMBER_PATTERN_KEY = Integer.valueOf( 2 );

	private static final ERNIReportEngineService instance = new ERNIReportEngineService( );

	private static IReportEngine engine = null;

	private static ServletContext servletContext = null;

	private ERNIReportEngineService( )
	{
	}

	public static ERNIReportEngineService getInstance( )
	{
		return instance;
	}

	/**
	 * Starts the report engine once. The resource folder of the engine is the portal's BIRT
	 * resource folder (BIRT_RESOURCE_PATH) when there is one.
	 * 
	 * @param context the servlet context, may be null
	 * @throws BirtException when the engine can't be started
	 */
	public static synchronized void initEngineInstance( ServletContext context ) throws BirtException
	{
		if ( context != null && servletContext == null )
		{
			servletContext = context;
		}
		if ( engine != null )
		{
			return;
		}

		EngineConfig config = new EngineConfig( );
		if ( context != null )
		{
			String root = VolumeManager.getInstance( ).getBIRTResourcePath( );
			if ( root != null )
			{
				config.setResourcePath( root );
			}
		}
		config.getAppContext( ).put( EngineConstants.APPCONTEXT_CLASSLOADER_KEY,
				ERNIReportEngineService.class.getClassLoader( ) );

		Platform.startup( config );
		IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject( IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY );
		if ( factory == null )
		{
			throw new EngineException( "The report engine factory is not available.", (Object[]) null ); //$NON-NLS-1$
		}
		engine = factory.createReportEngine( config );
		logger.info( "Report engine started." ); //$NON-NLS-1$
	}

	/**
	 * Makes sure the engine runs for the web application before a request is served. The engine
	 * keeps no state per request: each call takes its request as an argument.
	 * 
	 * @param context the servlet context
	 * @param request the request about to be served
	 * @param enableRemote whether the design session also processes on the report server; the
	 *            engine serves the design here either way
	 */
	public void setEngineContext( ServletContext context, HttpServletRequest request, boolean enableRemote )
	{
		try
		{
			initEngineInstance( context );
		}
		catch ( BirtException e )
		{
			logger.log( Level.SEVERE, "Fail to start the report engine.", e ); //$NON-NLS-1$
		}
	}

	private IReportEngine getEngine( ) throws ReportServiceException
	{
		if ( engine == null )
		{
			try
			{
				initEngineInstance( servletContext );
			}
			catch ( BirtException e )
			{
				throw new ReportServiceException( e.getLocalizedMessage( ), e );
			}
		}
		return engine;
	}

	// ---------------------------------------------------------------- designs

	/**
	 * Opens a design by name: a repository path of the user's volume when the session has a
	 * repository and the file is there, otherwise a file path or URL.
	 * 
	 * @return a handle whose design object is the opened report runnable
	 */
	public IViewerReportDesignHandle openReportDesign( String reportName ) throws ReportServiceException
	{
		IReportRunnable runnable = null;
		try
		{
			RepositoryProxy proxy = ERNISessionInfo.getRepositoryProxy( );
			if ( proxy != null && proxy.itemExists( reportName ) )
			{
				InputStream in = proxy.openFile( reportName );
				try
				{
					runnable = getEngine( ).openReportDesign( reportName, in );
				}
				finally
				{
					in.close( );
				}
			}
			else
			{
				runnable = getEngine( ).openReportDesign( reportName );
			}
		}
		catch ( ReportServiceException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new ReportServiceException( e.getLocalizedMessage( ), e );
		}

		LocalDesignHandle handle = new LocalDesignHandle( runnable );
		handle.setFileName( reportName );
		return handle;
	}

	/**
	 * A design opened by this engine: the design object is the report runnable, and the design
	 * handle is the runnable's design, which saveDesign writes.
	 */
	private static class LocalDesignHandle extends BirtViewerReportDesignHandle
	{

		LocalDesignHandle( IReportRunnable runnable )
		{
			super( IViewerReportDesignHandle.RPT_RUNNABLE_OBJECT, runnable );
		}

		@Override
		public Object getDesignHandle( )
		{
			Object runnable = getDesignObject( );
			return runnable instanceof IReportRunnable
					? ( (IReportRunnable) runnable ).getDesignHandle( )
					: null;
		}
	}

	/**
	 * Opens a design from a stream; the stream stays open.
	 */
	public IReportRunnable openReportDesign( InputStream in ) throws ReportServiceException, EngineException
	{
		return getEngine( ).openReportDesign( in );
	}

	/**
	 * Saves a design under a name: into the user's repository when the session has one (as a new
	 * version of an existing file when createNewVersion is set, replacing it otherwise), into the
	 * file system otherwise. A design saved into the repository becomes the design session's saved
	 * design file.
	 * 
	 * @param design the design
	 * @param designName the repository or file path
	 * @param createNewVersion whether an existing file keeps its old version
	 * @param versionDescription description of the saved version, may be null
	 */
	public void saveDesign( ReportDesignHandle design, String designName, boolean createNewVersion,
			String versionDescription ) throws RepositoryFileInvalidItemException, RepositoryFileException,
			IOException
	{
		RepositoryProxy proxy = ERNISessionInfo.getRepositoryProxy( );
		if ( proxy == null )
		{
			design.saveAs( designName );
			return;
		}

		IOutputRepositoryFile file = proxy.itemExists( designName )
				? proxy.getTargetFile( designName, !createNewVersion )
				: proxy.createFile( designName );
		try
		{
			if ( versionDescription != null )
			{
				file.setDescription( versionDescription );
			}
			OutputStream out = file.getOutputStream( );
			try
			{
				design.serialize( out );
			}
			finally
			{
				out.close( );
			}
			file.save( );
		}
		finally
		{
			file.close( );
		}
		// the design session's design is now the saved design file
		IERNIContext context = ERNISessionInfo.getContext( );
		if ( context != null && context.getDesignInfo( ) != null )
		{
			context.getDesignInfo( ).setReportPath( designName );
			context.getDesignInfo( ).setIsSaved( true );
		}
	}

	// ---------------------------------------------------------------- run and render

	/**
	 * Runs a design and renders it in one step.
	 * 
	 * @param request the request; images are served back through its servlet path
	 * @param runnable the design
	 * @param locale the locale of the output
	 * @param reportParameters parameter name to value
	 * @param masterPageContent whether the master page is rendered
	 * @param format output format, html when null
	 * @param components receives the instance ids of the rendered elements; may be null
	 * @return the output
	 */
	public ByteArrayOutputStream runAndRenderReport( HttpServletRequest request, IReportRunnable runnable,
			Locale locale, Map reportParameters, boolean masterPageContent, String format,
			List components ) throws ReportServiceException
	{
		if ( runnable == null )
		{
			throw new ReportServiceException( "No report design to run." ); //$NON-NLS-1$
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream( );
		IRunAndRenderTask task = getEngine( ).createRunAndRenderTask( runnable );
		try
		{
			if ( locale != null )
			{
				task.setLocale( locale );
			}
			if ( reportParameters != null && !reportParameters.isEmpty( ) )
			{
				task.setParameterValues( reportParameters );
			}
			if ( request != null )
			{
				task.getAppContext( ).put( EngineConstants.APPCONTEXT_BIRT_VIEWER_HTTPSERVET_REQUEST, request );
			}

			ERNIHTMLRenderOption option = new ERNIHTMLRenderOption( );
			option.setOutputFormat( format != null ? format : HTMLRenderOption.OUTPUT_FORMAT_HTML );
			option.setOutputStream( out );
			option.setEmbeddable( true );
			option.setMasterPageContent( masterPageContent );
			option.setLocale( locale );
			option.setActionHandler( new ERNIHTMLActionHandler( ) );
			option.setImageHandler( new HTMLServerImageHandler( ) );
			String imageFolder = ERNIContextParameterAccessor.getInstance( ).getImageFolder( );
			if ( imageFolder != null )
			{
				option.setImageDirectory( imageFolder );
			}
			if ( request != null )
			{
				option.setBaseURL( request.getContextPath( ) );
				option.setBaseImageURL( request.getContextPath( ) + "/wr?__imageID=" ); //$NON-NLS-1$
			}
			if ( components != null )
			{
				// instance ids are written, and collected, only with the element metadata
				option.setEnableMetadata( true );
				option.setInstanceIDs( components );
			}
			task.setRenderOption( option );
			task.run( );
		}
		catch ( EngineException e )
		{
			throw new ReportServiceException( e.getLocalizedMessage( ), e );
		}
		finally
		{
			task.close( );
		}
		return out;
	}

	// ---------------------------------------------------------------- parameters

	/**
	 * @param parameterName the report parameter
	 * @param options its locale option is used
	 * @return the default value of a parameter of the session's design, or null
	 */
	public Object getParameterDefaultValue( String parameterName, InputOptions options )
			throws ReportServiceException
	{
		IReportRunnable runnable = getSessionRunnable( );
		if ( runnable == null || parameterName == null )
		{
			return null;
		}
		IGetParameterDefinitionTask task = getEngine( ).createGetParameterDefinitionTask( runnable );
		try
		{
			Object locale = options != null ? options.getOption( InputOptions.OPT_LOCALE ) : null;
			if ( locale instanceof Locale )
			{
				task.setLocale( (Locale) locale );
			}
			return task.getDefaultValue( parameterName );
		}
		finally
		{
			task.close( );
		}
	}

	/**
	 * @return the selection list of a parameter of the session's design; empty when there is none
	 */
	public List<ParameterSelectionChoice> getParameterSelectionList( String parameterName )
			throws ReportServiceException
	{
		List<ParameterSelectionChoice> result = new ArrayList<ParameterSelectionChoice>( );
		IReportRunnable runnable = getSessionRunnable( );
		if ( runnable == null )
		{
			return result;
		}
		IGetParameterDefinitionTask task = getEngine( ).createGetParameterDefinitionTask( runnable );
		try
		{
			task.setLocale( ERNISessionInfo.getLocale( ) );
			Collection choices = task.getSelectionList( parameterName );
			if ( choices != null )
			{
				for ( Iterator it = choices.iterator( ); it.hasNext( ); )
				{
					IParameterSelectionChoice choice = (IParameterSelectionChoice) it.next( );
					result.add( new ParameterSelectionChoice( choice.getLabel( ), choice.getValue( ) ) );
				}
			}
		}
		finally
		{
			task.close( );
		}
		return result;
	}

	private IReportRunnable getSessionRunnable( )
	{
		IERNIContext context = ERNISessionInfo.getContext( );
		IReportRunnable runnable = context != null ? context.getReportRunnable( ) : null;
		return runnable != null ? runnable : ERNISessionInfo.getReportRunnable( );
	}

	// ---------------------------------------------------------------- data

	/**
	 * @return the metadata of the data set's result that the data engine has cached, or null when
	 *         nothing is cached
	 */
	public IResultMetaData getCachedDataSetMetaData( DataSetHandle dataSet ) throws BirtException
	{
		DataRequestSession session = DataRequestSession.newSession( new DataSessionContext( DataSessionContext.MODE_DIRECT_PRESENTATION,
				dataSet.getModuleHandle( ) ) );
		try
		{
			return session.getCachedDataSetMetaData( session.getModelAdaptor( ).adaptDataSource( dataSet.getDataSource( ) ),
					session.getModelAdaptor( ).adaptDataSet( dataSet ) );
		}
		finally
		{
			session.shutdown( );
		}
	}

	/**
	 * The distinct values of a column binding of a report item (or of a field, when the item has
	 * no such binding), as text, sorted, for the "more values" lists of the filter dialogs.
	 * 
	 * @param bindingName the binding or data set field
	 * @param elementHandle the report item, or the data set itself
	 * @param maxValues at most this many values come back
	 * @param hasStartValue whether only values starting with startValue are wanted
	 * @param isValidNumberPattern whether numbers are shown with numberPatternUtil
	 * @param numberPatternUtil the column's number pattern
	 * @param dataType java.sql.Types code of the column; the number pattern applies to numeric
	 *            columns only
	 * @param startValue lower case start of the wanted values
	 * @param locale the locale of the text
	 * @param caseSensitive whether startValue is compared with case
	 * @return the values as text
	 */
	public List getColumnValueSet( String bindingName, DesignElementHandle elementHandle, int maxValues,
			boolean hasStartValue, boolean isValidNumberPattern, NumberPatternUtil numberPatternUtil,
			int dataType, String startValue, Locale locale, boolean caseSensitive ) throws BirtException
	{
		ValueFormat format = new ValueFormat( locale );
		if ( isValidNumberPattern && numberPatternUtil != null
				&& ( dataType == Types.FLOAT || dataType == Types.DECIMAL || dataType == Types.DOUBLE
						|| dataType == Types.INTEGER ) )
		{
			format.numberPatternUtil = numberPatternUtil;
		}
		return collectColumnValues( elementHandle, bindingName, null, maxValues,
				hasStartValue ? startValue : null, caseSensitive, format );
	}

	/**
	 * How values are turned into text: dates with datePattern (or the locale's default when it is
	 * null or Unformatted), numbers with the number pattern, anything else as locale text.
	 */
	static class ValueFormat
	{

		Locale locale;
		String datePattern;
		String numberPattern;
		NumberPatternUtil numberPatternUtil;

		ValueFormat( Locale locale )
		{
			this.locale = locale != null ? locale : Locale.getDefault( );
		}

		ValueFormat( Locale locale, Map<Integer, String> dataTypePatterns, String datePattern )
		{
			this( locale );
			this.datePattern = datePattern;
			if ( dataTypePatterns != null )
			{
				this.numberPattern = dataTypePatterns.get( NUMBER_PATTERN_KEY );
			}
		}

		String format( Object value ) throws BirtException
		{
			if ( value == null )
			{
				return null;
			}
			ULocale uLocale = ULocale.forLocale( locale );
			if ( value instanceof Date )
			{
				if ( datePattern != null && !UNFORMATTED.equalsIgnoreCase( datePattern ) )
				{
					return new DateFormatter( datePattern, uLocale ).format( (Date) value );
				}
				return new DateFormatter( uLocale ).format( (Date) value );
			}
			if ( value instanceof Number )
			{
				if ( numberPatternUtil != null )
				{
					return numberPatternUtil.getFormattedValue( value );
				}
				if ( numberPattern != null && !UNFORMATTED.equalsIgnoreCase( numberPattern ) )
				{
					return new NumberFormatter( numberPattern, uLocale ).format( (Number) value );
				}
			}
			return DataTypeUtil.toString( value, uLocale );
		}

		/**
		 * Text that the report server extracted in locale neutral form: parsed by the column
		 * type and formatted like a value read here.
		 */
		String formatText( String text, int sqlType )
		{
			if ( text == null || text.length( ) == 0 )
			{
				return text;
			}
			try
			{
				switch ( sqlType )
				{
					case Types.DATE :
					case Types.TIME :
					case Types.TIMESTAMP :
						return format( DataTypeUtil.toDate( text ) );
					case Types.INTEGER :
					case Types.DECIMAL :
					case Types.NUMERIC :
					case Types.FLOAT :
					case Types.DOUBLE :
					case Types.REAL :
						return format( DataTypeUtil.toBigDecimal( text ) );
					default :
						return text;
				}
			}
			catch ( BirtException e )
			{
				return text;
			}
		}
	}

	/**
	 * Runs a query over the data set of the item (or over the given data set) that reads one
	 * binding, sorted ascending, and keeps the first maxValues distinct texts that start with
	 * prefix.
	 * 
	 * @param elementHandle a report item or a data set
	 * @param name a binding of the item, or a field of the data set
	 * @param neededBindings bindings of the item that the binding depends on; null or empty for
	 *            all of the item's bindings
	 */
	static List<String> collectColumnValues( DesignElementHandle elementHandle, String name,
			Set<String> neededBindings, int maxValues, String prefix, boolean caseSensitive,
			ValueFormat format ) throws BirtException
	{
		List<String> values = new ArrayList<String>( );
		if ( elementHandle == null || name == null )
		{
			return values;
		}

		DataSetHandle dataSet = null;
		ReportItemHandle item = null;
		if ( elementHandle instanceof ReportItemHandle )
		{
			item = (ReportItemHandle) elementHandle;
			dataSet = item.getDataSet( );
			ReportItemHandle holder = item;
			while ( dataSet == null && holder.getDataBindingReference( ) != null
					&& holder.getDataBindingReference( ) != holder )
			{
				holder = holder.getDataBindingReference( );
				dataSet = holder.getDataSet( );
			}
		}
		else if ( elementHandle instanceof DataSetHandle )
		{
			dataSet = (DataSetHandle) elementHandle;
		}
		if ( dataSet == null )
		{
			return values;
		}

		// the bindings of the item that the query needs
		List<ComputedColumnHandle> bindings = new ArrayList<ComputedColumnHandle>( );
		boolean isItemBinding = false;
		if ( item != null )
		{
			for ( Iterator it = item.columnBindingsIterator( ); it.hasNext( ); )
			{
				ComputedColumnHandle binding = (ComputedColumnHandle) it.next( );
				if ( name.equals( binding.getName( ) ) )
				{
					isItemBinding = true;
				}
				if ( neededBindings == null || neededBindings.isEmpty( )
						|| neededBindings.contains( binding.getName( ) )
						|| name.equals( binding.getName( ) ) )
				{
					bindings.add( binding );
				}
			}
		}

		String valueBinding = name;
		QueryDefinition query = new QueryDefinition( );
		query.setDataSetName( dataSet.getQualifiedName( ) );
		if ( !isItemBinding )
		{
			// a field of the data set
			valueBinding = "__value"; //$NON-NLS-1$
			query.addBinding( new Binding( valueBinding, new ScriptExpression( "dataSetRow[\"" //$NON-NLS-1$
					+ name.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"]" ) ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			bindings.clear( );
		}
		SortDefinition sort = new SortDefinition( );
		sort.setColumn( valueBinding );
		sort.setSortDirection( ISortDefinition.SORT_ASC );
		query.addSort( sort );

		String wantedPrefix = prefix == null || prefix.length( ) == 0 ? null
				: ( caseSensitive ? prefix : prefix.toLowerCase( format.locale ) );

		DataRequestSession session = DataRequestSession.newSession( new DataSessionContext( DataSessionContext.MODE_DIRECT_PRESENTATION,
				dataSet.getModuleHandle( ) ) );
		try
		{
			IQueryResults results = session.executeQuery( query,
					item != null ? item.paramBindingsIterator( ) : null,
					null,
					bindings.iterator( ) );
			try
			{
				IResultIterator rows = results.getResultIterator( );
				Set<String> seen = new LinkedHashSet<String>( );
				while ( rows.next( ) && seen.size( ) < maxValues )
				{
					String text = format.format( rows.getValue( valueBinding ) );
					if ( text == null )
					{
						continue;
					}
					if ( wantedPrefix != null )
					{
						String compared = caseSensitive ? text : text.toLowerCase( format.locale );
						if ( !compared.startsWith( wantedPrefix ) )
						{
							continue;
						}
					}
					seen.add( text );
				}
				rows.close( );
				values.addAll( seen );
			}
			finally
			{
				results.close( );
			}
		}
		finally
		{
			session.shutdown( );
		}
		return values;
	}

	/**
	 * The distinct texts of the first column of an extraction in comma separated form (the first
	 * line holds the column names), in order, at most maxValues, those starting with prefix.
	 */
	static List<String> readExtractedValues( String extraction, int maxValues, String prefix,
			int sqlType, ValueFormat format ) throws IOException
	{
		List<String> values = new ArrayList<String>( );
		if ( extraction == null )
		{
			return values;
		}
		BufferedReader reader = new BufferedReader( new StringReader( extraction ) );
		try
		{
			List<String[]> rows = new IVStreamPaser( reader ).readAll( );
			Set<String> seen = new HashSet<String>( );
			String wantedPrefix = prefix == null || prefix.length( ) == 0 ? null
					: prefix.toLowerCase( format.locale );
			for ( int i = 1; i < rows.size( ) && values.size( ) < maxValues; i++ )
			{
				String[] row = rows.get( i );
				if ( row == null || row.length == 0 )
				{
					continue;
				}
				String text = format.formatText( row[0], sqlType );
				if ( text == null
						|| ( wantedPrefix != null && !text.toLowerCase( format.locale ).startsWith( wantedPrefix ) ) )
				{
					continue;
				}
				if ( seen.add( text ) )
				{
					values.add( text );
				}
			}
		}
		finally
		{
			reader.close( );
		}
		return values;
	}
}
