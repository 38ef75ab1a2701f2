package com.obvivio.erni.context;

import com.obvivio.common.paramvalueparser.paramvalues.ParameterUtil;
import com.obvivio.common.paramvalueparser.paramvalues.QBEParameterValue;
import com.obvivio.common.paramvalueparser.parsers.ParserManager;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.ReportDocumentAdapter;
import com.obvivio.erni.controller.datatype.BirtReportParameter;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.ERNIDialogResources;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.service.ERNIReportServiceFactory;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.Data;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DynamicFilterParameterHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.BirtViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Holds information on the ERNIDesignInfo including its Report Design Handle object.
 */
public class ERNIDesignInfo
{
	/**
	 * Provides the viewer design handle, either reopened by document name or
	 * recreated from the report runnable.
	 */
	private class ViewerDesignHandleInfo
	{
		IViewerReportDesignHandle holder = null;
		String designKey = null;

		/**
		 * The document name is kept only when JREM is enabled. Without it designKey stays null and
		 * the handle is rebuilt from the current runnable on every call.
		 */
		ViewerDesignHandleInfo( IViewerReportDesignHandle handle )
		{
			if ( ERNISessionInfo.getContext( ).enableJREM( ) )
				designKey = handle.getDocumentName( );
		}

		/**
		 * holder is never assigned in this class, so each call returns a fresh handle: either a
		 * reopened design or a wrapper around the current runnable.
		 */
		IViewerReportDesignHandle getViewerDesignHandle( )
				throws ExecutionException
		{
			if ( holder != null )
				return holder;

			if ( designKey == null )
			{
				IReportRunnable runnable = getReportRunnable( );
				// With a collected runnable this wraps null, since getReportRunnable() does not
				// throw.
				return new BirtViewerReportDesignHandle( "rptDesignObject",
						runnable );
			}
			try
			{
				// Both service failures are wrapped in ExecutionException, so callers handle a
				// single exception type.
				return ERNIReportServiceFactory.getReportService( )
						.openDesign( ERNISessionInfo.getContext( )
								.getRequest( ), designKey, true );
			}
			catch ( SemanticException e )
			{
				throw new ExecutionException( e );
			}
			catch ( ReportServiceException e )
			{
				throw new ExecutionException( e );
			}
		}
	}

	private static Logger logger = Logger.getLogger( ERNIDesignInfo.class.getName( ) );

	/** Name of the Report Design as shown in the tab */
	private String reportName = null;

	/** Base Name of Report Design */
	private String reportBaseName = null;

	/** Folder containing Report Design */
	private String containingFolder = null;

	private boolean isReportDesign = true;

	private ViewerDesignHandleInfo viewerDesignHandleInfo = null;

	private WeakReference<IReportRunnable> reportRunnable = null;

	private ReportDocumentAdapter reportDocAdapter = null;

	// parameter name and default value
	private HashMap<String, Object> parameterValues = new HashMap<String, Object>( );
	private HashMap<String, String> parameterValueMsgs = new HashMap<String, String>( );
	private HashSet<String> parametersMissingValue = new HashSet<String>( );
	private boolean isSaved = false; // whether saved (for newly created
										// report)
	private int transCount = 0; // transaction number in last save state
	private int visibleParameterCount;

	private int cacheRowCount = 50;
	private Map transientDocMap = new HashMap( );
	// cache data column bound on table
	private HashSet<TableBoundDataColumn> boundDataColumnSet = new HashSet<TableBoundDataColumn>( );
	// table id, nonexist binding list
	private Map<Long, List> nonExistBindingsMap = new HashMap<Long, List>( );

	/**
	 * cached table builder data
	 */
	private Data tableBuilderData = null;

	private String transientDoc = null; // transient document path
	private String connectionHandle = null; // connection handle

	// map new element IDs to native IDs
	private Map<Long, Long> idMappings = new HashMap<Long, Long>( );
	private HashMap<String, HashMap<String , ActionHandle>> bindingActionHandleMapList = new HashMap<String, HashMap<String , ActionHandle>>( );
	private String cacheId = null;

	private boolean isEnableSampleData = false;

	/**
	 * Gets the cached table builder data.
	 * 
	 * @return Data
	 */
	public Data getTableBuilderData( )
	{
		return tableBuilderData;
	}

	/**
	 * @param dataDesign
	 *            the dataDesign to set
	 */
	public void setTableBuilderData( Data dataDesign )
	{
		tableBuilderData = dataDesign;
	}

	/**
	 * Resets the cached table builder data.
	 */
	public void resetTableBuilderData( )
	{
		tableBuilderData = null;
	}

	/**
	 * Gets the bound DataColumn with the given name
	 * 
	 * @param name
	 * @return TableBoundDataColumn
	 */
	public TableBoundDataColumn getTableBoundDataColumn( String name )
	{
		Iterator iter = boundDataColumnSet.iterator( );
		TableBoundDataColumn bColumn = null;
		while ( iter.hasNext( ) )
		{
			bColumn = ( (TableBoundDataColumn) iter.next( ) );
			if ( bColumn != null )
				if ( name.equals( bColumn.getName( ) ) )
				{
					return bColumn;
				}
		}

		return null;
	}

	/**
	 * caches a data column bound on a table
	 * 
	 * @param bColumn
	 */
	public void addTableBoundDataColumn( TableBoundDataColumn bColumn )
	{
		this.boundDataColumnSet.add( bColumn );
	}

	/**
	 * remove binding from nonExistBindingsMap
	 * 
	 * @param id
	 * @param binding
	 */
	public void removeNonExistBinding( long id, String binding )
	{
		if ( this.nonExistBindingsMap.size( ) > 0 )
			if ( this.nonExistBindingsMap.containsKey( id ) )
			{
				List list = this.nonExistBindingsMap.get( id );
				if ( list != null && list.size( ) > 0 )
				{
					for ( Iterator it = list.iterator( ); it.hasNext( ); )
					{
						String b = (String) it.next( );
						if ( b != null )
						{
							if ( binding.equals( b ) )
							{
								// The loop ends right after the removal; going on with the same
								// iterator after changing the list would throw
								// ConcurrentModificationException.
								list.remove( binding );
								break;
							}
						}
					}
				}
			}
	}

	/**
	 * get none existing binding by its id
	 * 
	 * @param id
	 * @return nonExistBindings List
	 */
	public List<String> getNonExistBindings( long id )
	{
		if ( this.nonExistBindingsMap.containsKey( id ) )
		{
			return this.nonExistBindingsMap.get( id );
		}
		return null;
	}

	/**
	 * set none exist bindings
	 * 
	 * @param id
	 * @param nonExistBindings
	 */
	public void setNonExistBindings( long id,
			List<String> nonExistBindings )
	{
		this.nonExistBindingsMap.put( id, nonExistBindings );
	}

	/**
	 * reset none exist map
	 */
	public void resetNonExistBindings( )
	{
		this.nonExistBindingsMap = new HashMap<Long, List>( );
	}

	/**
	 * Constructor
	 * 
	 * @param repTitle
	 * @param forReportDesign
	 * @param designHandleInfo
	 * @throws ReportServiceException
	 */
	ERNIDesignInfo( String repTitle, boolean forReportDesign,
			IViewerReportDesignHandle designHandleInfo )
			throws ReportServiceException
	{
		viewerDesignHandleInfo = new ViewerDesignHandleInfo( designHandleInfo );
		IReportRunnable runable = (IReportRunnable) designHandleInfo.getDesignObject( );
		if ( runable != null )
		{
			logger.log( Level.INFO,
					"Report runnable in ERNIDesignInfo, logicPath = "
							+ repTitle
							+ ", document name: "
							+ designHandleInfo.getDocumentName( )
							+ ", document type: "
							+ designHandleInfo.getContentType( )
							+ ", document expiration time: "
							+ designHandleInfo.getExpirationTime( ) );
		}
		else
		{
			logger.log( Level.WARNING,
					"null report runnable in ERNIDesignInfo, logicPath = "
							+ repTitle
							+ ", document name: "
							+ designHandleInfo.getDocumentName( )
							+ ", document type: "
							+ designHandleInfo.getContentType( )
							+ ", document expiration time: "
							+ designHandleInfo.getExpirationTime( ) );
		}
		assert ( runable != null );
		// Only a weak reference is kept here; the runnable stays alive only while something else,
		// such as the session or the runnable manager, holds it strongly.
		reportRunnable = new WeakReference<IReportRunnable>( runable );

		if ( reportRunnable != null )
		{
			logger.log( Level.INFO,
					"WeakReference Report runnable in ERNIDesignInfo" );
		}
		else
		{
			logger.log( Level.WARNING,
					"null WeakReference report runnable in ERNIDesignInfo" );
		}

		if ( !ERNISessionInfo.getContext( ).enableJREM( ) )
		{
		}
		// The session gets the strong reference to the runnable, which keeps the weak reference
		// above from being cleared right away.
		ERNISessionInfo.setReportRunnable( runable );

		// The cache id names the data cache cleared in finalize(). In enterprise mode it is the
		// connection handle; otherwise it is replaced by the report file path.
		cacheId = designHandleInfo.getConnectionHandle( );

		if ( !ERNISessionInfo.getContext( ).isEnterpriseMode( ) )
			cacheId = designHandleInfo.getFileName( ); //get report path.


		isEnableSampleData = ERNISessionInfo.getContext( )
				.isEnableSampleDataInPreview( );
		cacheRowCount = ERNISessionInfo.getContext( )
				.getDefaultCacheRowCount( );

		this.isReportDesign = forReportDesign;

		// With a null title the name, base name and folder stay null, so canSave() returns false
		// and getReportBaseName() falls back to the localized "untitled" text.
		if ( repTitle != null ) //set path only when logic path is not null
		{ 
			setReportPath( repTitle );
		}

		// A failed adapter leaves reportDocAdapter null. clearDataCache() and includeScript() then
		// do nothing instead of failing, and construction still goes on.
		try
		{
			reportDocAdapter = new ReportDocumentAdapter( getRptDesignHandle( ) );
		}
		catch ( ExecutionException e )
		{
			logger.log( Level.WARNING, "Cannot initialize ReportDocumentAdapter." );
		}

		// Parameters are parsed last because parsing reads the design handle through the runnable
		// stored above.
		parseReportParameters( );
	}

	/**
	 * Splits at the last '/': "/a/b.rptdesign" gives base "b.rptdesign" and folder "/a";
	 * "/b.rptdesign" gives folder "/". With no '/', splitter is -1, so the base is the whole path
	 * and the folder is the empty string.
	 */
	public void setReportPath( String path )
	{
		this.reportName = path;
		int splitter = reportName.lastIndexOf( "/" ); //$NON-NLS-1$
		reportBaseName = reportName.substring( splitter + 1 );
		if ( splitter == 0 )
			containingFolder = "/"; //$NON-NLS-1$
		else if ( splitter < 0 )
			containingFolder = ""; //$NON-NLS-1$
		else
			containingFolder = reportName.substring( 0, splitter );
	}

	/**
	 * Get full name of design file
	 * 
	 * @return String
	 */
	protected String getReportName( )
	{
		return reportName;
	}

	/**
	 * Get base name of design file
	 * 
	 * @return String
	 */
	protected String getReportBaseName( )
	{
		// An empty or missing base name is shown as the localized "untitled" text, never as an
		// empty tab label.
		return ( reportBaseName == null || reportBaseName.length( ) == 0 ) ? Messages
				.getString( "ERNIDesignInfo.Text.Untitled" ) //$NON-NLS-1$
				: reportBaseName;
	}

	/**
	 * Get folder name where is the design file belongs.
	 * 
	 * @return String
	 */
	protected String getContainingFolder( )
	{
		return containingFolder;
	}

	/**
	 * Get the Report Design Handle associated with this ERNIDesignInfo
	 * 
	 * @return ReportDesignHandle
	 */
	protected ReportDesignHandle getRptDesignHandle( )
	{
		// A null runnable yields a null handle; the undo, redo, save-state and parameter lookups
		// call methods on the result directly, so they rely on the runnable still being reachable.
		IReportRunnable runable = getReportRunnable( );
		if ( runable != null )
			return (ReportDesignHandle) runable.getDesignHandle( );

		return null;
	}

	/**
	 * Returns null once the runnable has been collected or releaseReference() has cleared it, so
	 * callers such as getRptDesignHandle() must cope with null. The log line reads the referent
	 * several times, so a collection in between can leave moduleFileName null while a later get()
	 * still differs.
	 */
	public IReportRunnable getReportRunnable( )
	{
		if ( this.reportRunnable != null )
		{
			String moduleFileName = null;
			if( reportRunnable.get() != null )
			{
				if ( reportRunnable.get( ).getDesignHandle( ) != null )
					if ( reportRunnable.get( ).getDesignHandle( ).getModule( ) != null )
						moduleFileName = reportRunnable.get( )
								.getDesignHandle( )
								.getModule( )
								.getFileName( );
			}

			logger.log( Level.INFO,
					"Successfully get report runnable in getReportRunnable()"
							+ moduleFileName );

			return reportRunnable.get( );
		}
		else
		{
			logger.log( Level.WARNING,
					"Got null report runnable in getReportRunnable()" );
		}

		return null;
	}

	protected IViewerReportDesignHandle getViewerDesignHandle( )
			throws ExecutionException
	{
		return viewerDesignHandleInfo.getViewerDesignHandle( );
	}

	/**
	 * Get the parameter names and values associated with this ERNIDesignInfo
	 * 
	 * @return HashMap
	 */
	public HashMap<String, Object> getParameterValues( )
	{
		return parameterValues;
	}

	/**
	 * Parse the report parameters
	 */
	private void parseReportParameters( )
	{
		// Missing-value state and messages are rebuilt from scratch on each parse, so a parameter
		// fixed since the last parse no longer blocks isParameterReady().
		parametersMissingValue.clear( );
		parameterValueMsgs.clear( );

		BirtViewerReportDesignHandle designHandle = new BirtViewerReportDesignHandle( "rptRunnableObject", //$NON-NLS-1$
				getReportRunnable( ) );

		InputOptions options = new InputOptions( );
		options.setOption( "_authID", ERNISessionInfo //$NON-NLS-1$
				.getAuthid( ) );
		options.setOption( "_serverUri", ERNISessionInfo.getServerurl( ) ); //$NON-NLS-1$
		options.setOption( "_volume", //$NON-NLS-1$
				ERNISessionInfo.getVolume( ) );
		if ( ERNISessionInfo.getContext( ) != null )
			options.setOption( "soapRequestID", //$NON-NLS-1$
					ERNISessionInfo.getContext( ).getViewRequestID( ) );

		// Throws if the runnable has been collected, because the design handle is then null.
		List paramList = this.getRptDesignHandle( ).getAllParameters( );

		parameterValues.clear( );

		visibleParameterCount = 0;

		if ( paramList != null && paramList.size( ) > 0 )
		{
			for ( Iterator iter = paramList.iterator( ); iter.hasNext( ); )
			{
				Object handle = iter.next( );
				if ( handle instanceof DynamicFilterParameterHandle )
				{
					DynamicFilterParameterHandle dFHandle = (DynamicFilterParameterHandle) handle;
					String name = dFHandle.getName( );

					BirtReportParameter dfp = new BirtReportParameter( name );
					String defaultvalue = dfp.getParameterDefaultValue( dFHandle );
					// A null default is stored as "", so the required-value check below treats "no
					// default" and "empty default" the same.
					defaultvalue = ( defaultvalue == null ) ? "" : defaultvalue; // set //$NON-NLS-1$
					// default value to empty string.

					if ( "".equals( defaultvalue ) && dFHandle.isRequired( ) ) //$NON-NLS-1$
					{
						parametersMissingValue.add( name );
						String display = dFHandle.getPromptText( );
						display = ( display == null || display.length( ) == 0 ) ? dFHandle.getName( )
								: display;
						parameterValueMsgs.put( name,
								ERNIDialogResources.getString( "parameterDialog.error.noValue", //$NON-NLS-1$
										new Object[]{
											display
										} ) );
					}

					// store parameter name and default value
					parameterValues.put( name, defaultvalue );
					// Dynamic filter parameters always count as visible; scalar ones count only
					// when not hidden.
					visibleParameterCount++;
				}
				else if ( handle instanceof ScalarParameterHandle )
				{
					ScalarParameterHandle sHandle = (ScalarParameterHandle) handle;

					// Hidden scalars are still parsed and stored below; they only do not make
					// hasParameter() true.
					if ( !sHandle.isHidden( ) )
						visibleParameterCount++;

					ERNIDesignParameters.DesignParameter parameter = ERNIDesignParameters.parseParameterDefinition( sHandle,
							designHandle,
							options );
					parameterValues.put( parameter.getName( ),
							parameter.getValue( ) );

					if ( parameter.isMissingDefaultValue( ) )
					{
						parametersMissingValue.add( parameter.getName( ) );
						parameterValueMsgs.put( parameter.getName( ),
								parameter.getParameterValueMsg( ) );
					}
				}

			}
		}// --- end of handling param handle
	}

	/**
	 * release reference to the report runnable
	 */
	public void releaseReference( )
	{
		// Only the weak reference is cleared; later calls that need the design handle then see
		// null.
		if ( reportRunnable != null )
			reportRunnable.clear( );
	}

	/**
	 * clear resources
	 * 
	 * @throws Throwable
	 */
	protected void finalize( ) throws Throwable
	{
		// should clear cache first
		DatasetAdapter.clearDataCacheById( cacheId );

		ReportDesignHandle handle = this.getRptDesignHandle( );

		if ( handle != null )
			handle.close( ); // release transactions
		reportRunnable = null;
		parameterValues.clear( );
		super.finalize( );
	}

	/**
	 * clear data cache
	 */
	public void clearDataCache( )
	{
		if ( reportDocAdapter != null )
			reportDocAdapter.clearDataCache( );
	}

	/**
	 * Checks if Undo operation can be performed
	 * 
	 * @return boolean
	 */
	public boolean canUndo( )
	{

		return this.getRptDesignHandle( ).getCommandStack( ).canUndo( );
	}

	/**
	 * Checks if Redo operation can be performed
	 * 
	 * @return boolean
	 */
	public boolean canRedo( )
	{
		return this.getRptDesignHandle( ).getCommandStack( ).canRedo( );
	}

	/**
	 * Checks if command stack can be saved
	 * 
	 * @return boolean
	 */

	public boolean canSave( )
	{

		return isReportDesign
				&& reportName != null
				&& reportName.length( ) > 0;
	}

	/**
	 * Checks if input is a template file
	 * 
	 * @return boolean
	 */

	public boolean isTemplate( )
	{
		return !isReportDesign;
	}

	/**
	 * Checks if can be synchronized from dataset to parameter definition
	 * 
	 * @return boolean
	 */

	public boolean canSynchronize( )
	{
		return this.getRptDesignHandle( ).getDataSets( ) != null
				&& this.getRptDesignHandle( ).getDataSets( ).getCount( ) > 0;
	}

	/**
	 * Checks if command stack is dirty
	 * 
	 * @return boolean
	 */

	public boolean isDirty( )
	{
		// Dirty means the command stack has moved since the transaction number recorded at the
		// last setIsSaved(). An undo that returns to that number reads as clean.
		return transCount != getCurrentTransNo( );
	}

	/**
	 * @return the isSaved
	 */
	public boolean isSaved( )
	{
		return isSaved;
	}

	/**
	 * Set the state of the ERNIDesignInfo
	 * 
	 * @param isSaved
	 */
	public boolean setIsSaved( boolean isSaved )
	{
		// Saving records the current transaction as the clean point and turns a template into a
		// report design, so canSave() and isTemplate() change afterwards.
		transCount = getCurrentTransNo( );
		// reset reportdesign flag if necessary
		isReportDesign = true;
		// has been saved
		return this.isSaved = isSaved;
	}

	protected int getCurrentTransNo( )
	{
		return ( (ActivityStack) this.getRptDesignHandle( )
				.getCommandStack( ) ).getCurrentTransNo( );
	}

	/**
	 * A missing value blocks readiness only for a non-hidden parameter. A set made up only of
	 * hidden or unknown names still counts as ready.
	 */
	public boolean isParameterReady( )
	{
		Boolean isReady = Boolean.TRUE;
		if ( parametersMissingValue.size( ) > 0 )
		{
			for ( Iterator iter = parametersMissingValue.iterator( ); iter.hasNext( ); )
			{
				String name = (String) iter.next( );
				if ( !isHiddenParameter( name ) )
				{
					isReady = Boolean.FALSE;
					break;
				}
			}
		}

		return isReady;
	}

	/**
	 * get parameter validation message from hash
	 * 
	 * @return String[]
	 */

	public String[] getParameterValueValidationMsgs( )
	{
		// Order follows the HashMap, so message order is not stable between parses.
		Collection vals = parameterValueMsgs.values( );
		String[] parameterMsgs = new String[vals.size( )];
		vals.toArray( parameterMsgs );
		return parameterMsgs;
	}

	/**
	 * Refresh parameter list in request.
	 */
	public void parseParameter( )
	{
		parseReportParameters( );
	}

	/**
	 * Set parameter values to report design file.
	 * 
	 * @param parameters
	 *            parameter names and their values as strings
	 * @return whether any parameter was changed
	 */
	public boolean setParameterValue( HashMap<String, String> parameters )
			throws ExecutionException
	{
		Locale locale = ERNISessionInfo.getLocale( );
		boolean isDynamicParameterModified = false;
		boolean isChanged = false;

		for( Map.Entry<String, String> entry : parameters.entrySet( ) )
		{
			// isChanged is per parameter; the combined result is carried in
			// isDynamicParameterModified.
			isChanged = false;
			String paramValueStr = entry.getValue( );
			String paramName = entry.getKey( );
			Object currentParameterValue = parameterValues.get( paramName );

			// Names with no matching parameter match neither branch and are skipped silently.
			ParameterHandle paramHandle = getRptDesignHandle( ).findParameter( paramName );

			if ( paramHandle instanceof DynamicFilterParameterHandle )
			{
				isDynamicParameterModified = true;
				DynamicFilterParameterHandle handle = (DynamicFilterParameterHandle) paramHandle;
				BirtReportParameter dfp = new BirtReportParameter( paramName );

				try
				{
					dfp.setParameterDefaultValue( handle,
							new String[]{
								paramValueStr
							} );
				}
				catch ( SemanticException e )
				{
					// ignored
				}
			}
			else if ( paramHandle instanceof ScalarParameterHandle )
			{
				ScalarParameterHandle sparamHandle = (ScalarParameterHandle) paramHandle;
				Object objVal = null;
				try
				{
					if ( paramValueStr != null )
					{
						// A value given where none was held counts as a change.
						if ( currentParameterValue == null )
							isChanged = true;

						List<Expression> list = new ArrayList<Expression>( );
						if ( "multi-value".equalsIgnoreCase( sparamHandle.getParamType( ) ) ) // handle //$NON-NLS-1$
						// MULTI-VALUE
						{
							// value type code passed to the parser
							int type = 0;
							if ( "date".equalsIgnoreCase( sparamHandle.getDataType( ) ) ) //$NON-NLS-1$
								type = 7;
							else if ( "dateTime".equalsIgnoreCase( sparamHandle.getDataType( ) ) ) //$NON-NLS-1$
								type = 1;
							else if ( "time".equalsIgnoreCase( sparamHandle.getDataType( ) ) ) //$NON-NLS-1$
								type = 8;
							else if ( "integer".equalsIgnoreCase( sparamHandle.getDataType( ) ) ) //$NON-NLS-1$
								type = 4;
							else if ( "float".equalsIgnoreCase( sparamHandle.getDataType( ) ) ) //$NON-NLS-1$
								type = 2;
							else if ( "decimal".equalsIgnoreCase( sparamHandle.getDataType( ) ) ) //$NON-NLS-1$
								type = 3;
							else if ( "boolean".equalsIgnoreCase( sparamHandle.getDataType( ) ) ) //$NON-NLS-1$
								type = 6;

							// Multi-value parameters are expected to hold an Object[] from
							// parsing; another type here throws ClassCastException, which is
							// caught below and clears the default.
							Object[] vList = (Object[]) currentParameterValue;
							Object newValueList = ParameterUtil.getValueAsObjectArray( (QBEParameterValue) ParserManager.instance( )
									.getValue( paramValueStr,
											type,
											true,
											ERNISessionInfo.getAcLocale( ) ),
									type );

							// An unparsable or empty input becomes an empty list, which writes an
							// empty default list.
							if ( newValueList == null )
							{
								newValueList = new Object[]{};
							}
							int listLen = ( (Object[]) newValueList ).length;

							// A different count is a change. With equal counts each new value must
							// appear in the old list; for example old [1,2] and new [2,1] counts
							// as unchanged.
							if ( !isChanged
									&& vList != null
									&& ( (Object[]) newValueList ).length != vList.length )
							{
								isChanged = true;
							}

							List<Object> valueList = null;
							if ( vList != null )
								valueList = Arrays.asList( vList );

							for( int listLoop = 0; listLoop < listLen; listLoop++ )
							{
								Object obj = ( (Object[]) newValueList )[listLoop];
								if ( !isChanged && valueList != null )
									isChanged = !valueList.contains( obj );

								String objStr = ERNIValueValidator.getLiteralFromValueObj( obj,
										sparamHandle.getDataType( ) );
								Expression exp = new Expression( objStr,
										"constant" ); //$NON-NLS-1$
								list.add( exp );
							}
						}
						else
						{
							objVal = ERNIValueValidator.getValueObject( paramValueStr,
									sparamHandle.getDataType( ),
									sparamHandle.getPattern( ),
									locale );
							if ( !isChanged && objVal != null && !isChanged )
							{
								isChanged = !objVal.equals( currentParameterValue );
							}

							String objStr = ERNIValueValidator.getLiteralFromValueObj( objVal,
									sparamHandle.getDataType( ) );
							Expression exp = new Expression( objStr,
									"constant" ); //$NON-NLS-1$
							list.add( exp );
						}
						// The default list is replaced as a whole; every value is written as a
						// constant expression literal.
						sparamHandle.setDefaultValueList( list );
					}
					else
					{
						// reset default value into empty
						sparamHandle.setDefaultValueList( null );
						// Clearing a value that had been held counts as a change.
						if ( currentParameterValue != null )
							isChanged = true;
					}
				}
				// precision control needs to throw exception direct.
				catch ( ExecutionException e )
				{
					throw e;
				}
				catch ( Exception e )
				{
					try
					{
						sparamHandle.setDefaultValueList( null );
					}
					catch ( SemanticException e1 )
					{
						logger.log( Level.WARNING, e1.getLocalizedMessage( ) );
					}
					logger.log( Level.WARNING,
							"Cannot set value to parameter " + paramName ); //$NON-NLS-1$
				}

				if ( isChanged )
				{
					isDynamicParameterModified = true;
				}
			}
		}// -- end loop parameters
		return isDynamicParameterModified;
	}

	/**
	 * Get parameter value object from parameterValues
	 * 
	 * @param parameterName
	 * @return Object
	 */
	public Object getParameterValueObject( String parameterName )
	{
		return parameterValues.get( parameterName );
	}

	/**
	 * Check if current ERNIDesignInfo has parameters
	 * 
	 * @return boolean
	 */
	public boolean hasParameter( )
	{
		return visibleParameterCount > 0;
	}

	/**
	 * Check if current parameter is not required
	 * 
	 * @param parameterName
	 * @return boolean
	 */
	public boolean isOptionalParameter( String parameterName )
	{
		ParameterHandle handle = getRptDesignHandle( ).findParameter( parameterName );
		if ( handle instanceof ScalarParameterHandle )
		{
			return !( (ScalarParameterHandle) handle ).isRequired( );
		}
		return false;
	}

	public boolean isDynamicParameter( String parameterName )
	{
		ParameterHandle handle = getRptDesignHandle( ).findParameter( parameterName );
		if ( handle instanceof ScalarParameterHandle )
			return "dynamic".equalsIgnoreCase( ( (ScalarParameterHandle) handle ).getValueType( ) );//$NON-NLS-1$
		return false;
	}
	
	public boolean isHiddenParameter( String parameterName )
	{
		ParameterHandle handle = getRptDesignHandle( ).findParameter( parameterName );
		if ( handle instanceof ScalarParameterHandle )
			return ( (ScalarParameterHandle) handle ).isHidden( );
		return false;
	}


	/**
	 * Check sort direction of params
	 * 
	 * @param parameterName
	 * @return String
	 */
	public String getSortDirection( String parameterName )
	{
		ParameterHandle handle = getRptDesignHandle( ).findParameter( parameterName );
		if ( handle instanceof ScalarParameterHandle )
			return ( (ScalarParameterHandle) handle ).getSortDirection( );
		return null;
	}

	private List templateList = null;

	/**
	 * Get cached template element list
	 * 
	 * @return List
	 */
	public List getTemplateElements( )
	{
		return templateList;
	}

	/**
	 * Set template element list
	 * 
	 * @param templateList
	 */
	public void setTemplateElements( List templateList )
	{
		this.templateList = templateList;
	}

	/**
	 * Get report row count
	 * 
	 * @return int
	 */
	public int getCacheRowCount( )
	{
		return this.cacheRowCount;
	}

	/**
	 * Set report row count
	 * 
	 * @param rowCount
	 */
	public void setCacheRowCount( int rowCount )
	{
		// Zero or negative counts are ignored. A valid change drops cached data, which was fetched
		// for the old row count.
		if ( rowCount > 0 )
		{
			this.cacheRowCount = rowCount;

			// clear cache infor
			clearDataCache( );
		}
	}

	/**
	 * whether the object is filter in its data binding has been pushed down.
	 * 
	 * @param objectID
	 * @return boolean
	 */
	public boolean needPushDownFilter( long objectID )
	{
		return false;
	}

	public void setHasFilter( long oid, boolean value )
	{
	}

	public void setFilterPushedDown( long oid, boolean value )
	{
	}

	/**
	 * append script into design handle
	 * 
	 * @param script
	 */
	public void includeScript( String script )
	{
		if ( this.reportDocAdapter != null )
			this.reportDocAdapter.includeScript( script );
	}

	public ReportDocumentAdapter getReportDocumentAdapter( )
	{
		return this.reportDocAdapter;
	}

	public Map getTransientDocMap( )
	{
		return transientDocMap;
	}

	public void resetTransientDocMap( )
	{
		transientDocMap = new HashMap( );
	}

	public void setTransientDocMap( Map docMap )
	{
		transientDocMap = docMap;
	}

	public Map getTransientDoc( long id )
	{
		if ( transientDocMap.containsKey( id ) )
		{
			return (Map) transientDocMap.get( id );
		}

		return null;
	}

	/**
	 * 
	 * @param id
	 * @param docMap
	 */
	public void setTransientDoc( long id, Map docMap )
	{
		// A null docMap removes the entry for that id instead of storing null.
		if ( transientDocMap.containsKey( id ) )
			transientDocMap.remove( id );

		if ( docMap != null )
			transientDocMap.put( id, docMap );
	}

	public String getTransientDoc( )
	{
		return this.transientDoc;
	}

	public void setTransientDoc( String fileName )
	{
		this.transientDoc = fileName;
	}

	public String getConnectionHandle( )
	{
		return this.connectionHandle;
	}

	public void setConnectionHandle( String connectionHandle )
	{
		this.connectionHandle = connectionHandle;
	}

	public Map<Long, Long> getIdMappings( )
	{
		return idMappings;
	}

	/**
	 * add or replace an id mapping
	 * 
	 * @param newId
	 * @param realId
	 */
	public void addIdMapping( Long newId, Long realId )
	{
		// HashMap.put already replaces an existing key, so the earlier remove leaves the result
		// unchanged.
		if ( idMappings.containsKey( newId ) )
		{
			// update
			idMappings.remove( newId );
		}
		idMappings.put( newId, realId );
	}

	public void resetIdMappings( )
	{
		this.idMappings = new HashMap<Long, Long>( );
	}

	public String getCacheId( )
	{
		return cacheId;
	}

	/**
	 * set map that binding id and reladed binding action list
	 * 
	 * @param bindingActionMapList
	 */
	public void setTemplateBindingActionMapList( HashMap<String , HashMap<String , ActionHandle>> bindingActionMapList )
	{
		this.bindingActionHandleMapList = bindingActionMapList;
	}

	/**
	 * get template binding action handle map list
	 * 
	 * @return HashMap
	 */
	public HashMap<String , HashMap<String , ActionHandle>> getTemplateBindingActionMapList( )
	{
		return this.bindingActionHandleMapList;
	}



}
