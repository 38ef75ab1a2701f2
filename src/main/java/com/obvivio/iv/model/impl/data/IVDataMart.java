/*
 * Wraps a data mart for the IV model, reached either through a design-side data source handle,
 * which supplies the mart handle, or through the mart handle alone. Most getters prefer the data
 * source handle and fall back to the mart handle, while exists() looks only at the mart handle.
 * Cube and data set listings put wrappers for linked data models first, skipping any that fail to
 * build, then the mart's own elements. Parameter bindings live on the data source as javascript
 * expressions: the setters quote and escape values, and getParameterBindingValues strips the
 * quotes, maps a bare null back to null and unescapes.
 */
package com.obvivio.iv.model.impl.data;

import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.metadata.impl.IVDataMartMetadata;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.iv.utility.ValueValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionListHandle;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ParamBinding;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVDataMart extends IVElement implements IIVDataMart
{	
	/**
	 * Delimits string literals in binding expressions; setParameterBindingExpression wraps escaped
	 * values in it and getParameterBindingValues strips it off again.
	 */
	private static final String DOUBLE_QUOTE = "\"";
	    
	/**
	 * Mart being wrapped; exists() and the list getters depend on this handle alone, so a null
	 * here makes them return empty results.
	 */
	DataMartHandle dataMartHandle;
	
	/**
	 * Design-side data source referencing the mart; when it is null the mart counts as external,
	 * and binding, version and access-type writes return without doing anything.
	 */
	DataMartDataSourceHandle dataSourceHandle;

	/**
	 * Leaves both handles and the design handle null, so exists() is false and every list getter
	 * returns an empty list unless the package-visible fields are assigned afterwards.
	 */
	protected IVDataMart( ) {
		super( null );
	}

	/**
	 * The mart handle is taken from the data source, so dataSourceHandle must be non-null here; if
	 * getDataMart returns null, exists() reports false.
	 */
	public IVDataMart( ReportDesignHandle designHandle,
			DataMartDataSourceHandle dataSourceHandle )
	{
		super(designHandle);
		
		this.dataSourceHandle = dataSourceHandle;
		this.dataMartHandle = dataSourceHandle.getDataMart( );
	}
	
	public String getElementTypeString()
	{
		return "DATAMART";
	}

	@SuppressWarnings("rawtypes")
	public Iterator clientsIterator()
	{
		return dataMartHandle.clientsIterator( );
	}

	/**
	 * Drops every client of the data source before the data source itself; the first
	 * SemanticException ends the loop and is rethrown wrapped, leaving later clients and the
	 * source in place.
	 */
	public void drop() throws IVExecutionException
	{
		if ( dataSourceHandle == null )
		{
			return;
		}
		
		try
		{
			for ( Iterator i = dataSourceHandle.allClientsIterator( ); i.hasNext( ); )
			{
				DesignElementHandle dataSetHandle = (DesignElementHandle) i.next( );
				dataSetHandle.drop( );
			}
			
			dataSourceHandle.drop( );
		}
		catch ( SemanticException se )
		{
			throw new IVExecutionException( se );
		}
	}

	/**
	 * With a data source on this side only the data source handles are compared, otherwise the
	 * mart handles; if both of this side's handles are null, or obj is not an IVDataMart, the
	 * answer is false.
	 */
	public boolean equals( Object obj )
	{
		if ( obj instanceof IVDataMart )
		{
			IVDataMart cmd = (IVDataMart) obj;
			
			if ( this.dataSourceHandle != null )
			{
				return this.dataSourceHandle.equals( cmd.dataSourceHandle );
			}
			else if ( this.dataMartHandle != null )
			{
				return this.dataMartHandle.equals( cmd.dataMartHandle );
			}
		}
		
		return false;
	}

	public boolean exists()
	{
		return this.dataMartHandle != null;
	}

	/**
	 * With a data source its own access type wins; otherwise a mart file named "sales.DataDesign"
	 * lowercases to end in ".datadesign" and yields "transient", while any other name or no handle
	 * at all yields "latest".
	 */
	public String getAccessType()
	{
		if ( dataSourceHandle != null )
		{
			return dataSourceHandle.getAccessType( );
		}
		else if ( dataMartHandle != null ) 
		{
			String fileName = dataMartHandle.getFileName( );
			
			if ( fileName != null && fileName.toLowerCase( ).endsWith( ".datadesign" ) )
			{
				return "transient";
			}
		}
		
		return "latest";
	}

	/**
	 * Linked-model cubes come first, in list order, followed by the mart's own cubes; a linked
	 * model whose cube handle throws SemanticException is left out silently. The result is
	 * read-only and rebuilt on every call.
	 */
	public List<IIVCube> getAllCubes()
	{
		if ( !this.exists( ) )
		{
			return Collections.emptyList( );
		}
		
		List<IIVCube> cubes = new ArrayList<IIVCube>( );
		PropertyHandle linkedHandle = dataMartHandle.getLinkedDataModels( );
		if( linkedHandle != null )
		{
			List<?> linkedList = linkedHandle.getListValue( );
			if( linkedList != null )
			{
				for( Iterator<?> iter = linkedList.iterator( ); iter.hasNext( ); )
				{
					LinkedDataModelHandle linkedDataModel = (LinkedDataModelHandle) iter.next( );
					
					try
					{
						final LinkedDataModelCubeHandle linkedCube = ElementFactoryEx
							.newLinkedDataModelCubeHandle( dataMartHandle.getElementFactory( ), linkedDataModel );
						
						cubes.add( new IVLinkedCube( designHandle, linkedCube, this ) );
					}
					catch ( SemanticException e )
					{
						// ignore
					}
				}
			}
		}
		
		// The raw list from the mart is cast through List<?> so each entry can be treated as a
		// CubeHandle.
		for ( CubeHandle cubeHandle : (List<CubeHandle>) (List<?>) dataMartHandle.getAllCubes( ) )
		{
			cubes.add( new IVCube( designHandle, cubeHandle ) );
		}
		return Collections.unmodifiableList( cubes );
	}

	/**
	 * Built like getAllCubes, but a linked data set is kept only when its column iterator yields a
	 * non-null first entry, and linked wrappers here carry a back-reference to this mart.
	 */
	public List<IIVDataSet> getAllDataSet()
	{
		if ( !this.exists( ) )
		{
			return Collections.emptyList( );
		}

		List<IIVDataSet> datasets = new ArrayList<IIVDataSet>( );
		
		PropertyHandle linkedHandle = dataMartHandle.getLinkedDataModels( );
		if( linkedHandle != null )
		{
			List<?> linkedList = linkedHandle.getListValue( );
			if( linkedList != null )
			{
				getDataSourceName( );
				
				for( Iterator<?> iter = linkedList.iterator( ); iter.hasNext( ); )
				{
					LinkedDataModelHandle linkedDataModel = (LinkedDataModelHandle) iter.next( );
					
					try
					{
						final LinkedDataModelDataSetHandle linkedDataSet = ElementFactoryEx
							.newLinkedDataModelDataSetHandle( dataMartHandle.getElementFactory( ), linkedDataModel );
						
						IIVDataSet dataSet = new IVLinkedDataSet( designHandle, linkedDataSet, this );
						// Only the first column is tested. A non-null first entry is enough to
						// keep the data set, and a data set with no columns is skipped.
						Iterator<?> columns = dataSet.columnIterator( );
						
						if ( columns != null && columns.hasNext( ) && columns.next( ) != null )
						{
							// If all columns are hidden, the model data set is not used.
							datasets.add( dataSet );
						}
					}
					catch ( SemanticException e )
					{
						// ignore
					}
				}
			}
		}
		
		// The mart's own data sets are added without the column check used for linked ones.
		for ( DataSetHandle dataSetHandle : (List<DataSetHandle>) (List<?>) dataMartHandle.getAllDataSets( ) )
		{
			datasets.add( new IVDataSet( designHandle, dataSetHandle ) );
		}
		
		return Collections.unmodifiableList( datasets );
	}
	
	/**
	 * Entries that are not ParameterHandle are skipped; unlike the other list getters the returned
	 * list is mutable, and new wrappers are made on each call.
	 */
	public List<IIVDataMartParameter> getAllParameters( )
	{
		if ( !this.exists( ) )
		{
			return Collections.emptyList( );
		}
		
		List<?> parameters = dataMartHandle.getAllParameters( );
		ArrayList<IIVDataMartParameter> dataMartParameters = new ArrayList<IIVDataMartParameter>( parameters.size( ) );
		
		for ( Object parameter : parameters )
		{
			if ( parameter instanceof ParameterHandle )
			{
				dataMartParameters.add( new IVDataMartParameter( this, (ParameterHandle) parameter ) );
			}
		}
		return dataMartParameters;
	}
	
	/**
	 * Case-sensitive linear search over a freshly built list of all cubes, so each lookup rebuilds
	 * every cube wrapper; null when nothing matches.
	 */
	public IIVCube getCube( String cubeName )
	{
		for ( IIVCube cube : getAllCubes( ) )
		{
			if ( cubeName.equals( cube.getName() ) )
			{
				return cube;
			}
		}
		
		return null;
	}

	public DataMartHandle getDataMartHandle()
	{
		return this.dataMartHandle;
	}
	
	/**
	 * Same search as getCube over getAllDataSet, so linked data sets whose first column check
	 * failed can never be found by name.
	 */
	public IIVDataSet getDataSet( String dataSetName )
	{
		for ( IIVDataSet dataSet : getAllDataSet( ) )
		{
			if ( dataSetName.equals( dataSet.getName( ) ) )
			{
				return dataSet;
			}
		}
		
		return null;
	}


	public DataMartDataSourceHandle getDataSourceHandle()
	{
		return this.dataSourceHandle;
	}

	/**
	 * Data source name when one is present, otherwise the mart's own name.
	 */
	public String getDataSourceName()
	{
		if ( this.dataSourceHandle != null )
		{
			return this.dataSourceHandle.getName( );
		}
		return this.dataMartHandle.getName( );
	}

	public String getDescription()
	{
		if ( exists( ) )
		{
			return this.dataMartHandle.getDescription( );
		}
		return null;
	}

	public IIVElementMetadata getElementMetadata( IIVContext context )
	{
		return new IVDataMartMetadata( this, context );
	}

	/**
	 * With a data source the file comes from its stored data mart URL, not from the mart handle's
	 * file name.
	 */
	public String getFileName()
	{
		if ( dataSourceHandle != null )
		{
			return this.dataSourceHandle.getDataMartURL( );
		}
		return dataMartHandle.getFileName( );
	}

	/**
	 * ID of the data source when present, else of the mart; getVersionSelectors matches selectors
	 * on this value.
	 */
	public long getId()
	{
		if ( dataSourceHandle != null )
		{
			return dataSourceHandle.getID( );
		}
		return dataMartHandle.getID( );
	}
	
	/**
	 * The level is looked up in the module that owns the mart, not in designHandle, and is null
	 * when there is no mart or no level of that name.
	 */
	public LevelHandle getLevelHandle( String levelName )
	{
		LevelHandle levelHandle = null;

		if ( dataMartHandle != null )
		{
			ModuleHandle moduleHandle = dataMartHandle.getModuleHandle( );
			levelHandle = moduleHandle.findLevel( levelName );
		}
		
		return levelHandle;
	}

	public IIVDataMartParameter getParameter( String name )
	{
		ParameterHandle parameterHandle = this.dataMartHandle.findParameter( name );
		if ( parameterHandle != null )
		{
			return new IVDataMartParameter( this, parameterHandle );
		}
		return null;
	}

	/**
	 * Builds one entry per binding on the data source, keyed by parameter name; a later binding
	 * with the same name overwrites an earlier entry. Without a data source the result is null
	 * rather than an empty map.
	 */
	public Map<String, String[]> getParameterBindingValues(Locale locale)
	{
		if ( this.dataSourceHandle == null )
		{
			return null;
		}

		Map<String, String[]> parameterBindings = new HashMap<String, String[]>( );
		Iterator<?> iterator = this.dataSourceHandle.paramBindingsIterator( );

		while ( iterator.hasNext( ) )
		{
			ParamBindingHandle parameterBinding = (ParamBindingHandle) iterator.next( );
			List<String> values = new ArrayList<String>( );
			ExpressionListHandle expressionList = parameterBinding.getExpressionListHandle( );
			
			// The mart's parameter supplies the data type used to decide on date localization; it
			// stays null when the mart declares no parameter of that name.
			IIVDataMartParameter parameterObj = this.getParameter( parameterBinding.getParamName( ) );
			String dataType = (parameterObj != null) ? parameterObj.getDataType( ) : null;

			if ( expressionList != null )
			{
				List<?> tempList = expressionList.getListValue( );

				if ( tempList != null )
				{
					for ( Iterator<?> tempIter = tempList.iterator( ); tempIter.hasNext( ); )
					{
						Expression expression = (Expression) tempIter.next( );
						if ( expression != null )
						{
							String expressionString = expression.getStringExpression( );
							if( expressionString != null )
							{
								expressionString = expressionString.trim( );

								// Example: the expression "abc" (quotes included) becomes abc, the
								// bare word null becomes a null value, and an unquoted expression
								// is passed on unchanged after trimming.
								if( expressionString.startsWith( DOUBLE_QUOTE )
										&& expressionString.endsWith( DOUBLE_QUOTE ) )
								{
									expressionString = expressionString.substring( 1,
											expressionString.length( ) - 1 );
								}
								else if( "null".equals( expressionString ) )
								{
									expressionString = null;
								}
							}
							
							String value = ValueValidator.unescape( expressionString );
							
							// Date-typed parameters are localized after the unescape. The
							// result is then stored as is.
							if ( IVDataTypeUtil.isDateType( dataType ) )
							{
								value = IVDataTypeUtil.getLocalizedDate( value, locale, dataType );
							}
							
							// A null expression entry adds nothing, while a null or "null" string
							// still adds a value, so the array length can differ from the
							// expression count.
							values.add( value );
						}
					}
				}
			}

			// A binding with no expression list still gets an entry, holding an empty array.
			parameterBindings.put( parameterBinding.getParamName( ), values.toArray( new String[0] ) );

		}

		return parameterBindings;
	}

	public String getTitle()
	{
		if ( dataMartHandle != null )
		{
			return this.dataMartHandle.getTitle( );
		}
		return null;
	}

	public int getVersion()
	{
		if ( dataSourceHandle != null )
		{
			return dataSourceHandle.getDataMartVersion( );
		}
		
		return 0;
	}

	/**
	 * Walks every gadget of the design's dashboard and keeps data selectors that are
	 * data-mart-version based and refer to a mart with the same ID as this one. Without a design
	 * or dashboard the read-only result is empty.
	 */
	public Collection<IIVSelector> getVersionSelectors() {
		List<IIVSelector> selectors = new ArrayList<IIVSelector>( );
		IDashboardHandle dashboard = (designHandle == null) ? null : ReportDesignHandleEx.getDashboard(designHandle);
		Collection<?> gadgets = (dashboard == null) ? null : dashboard.getAllGadgets();
		
		if (gadgets != null) {
			for (Object gadget : gadgets) {
				IGadgetItemHandle gadgetItem = (IGadgetItemHandle)gadget;
				IGadgetContentHandle content = (gadgetItem == null) ? null : gadgetItem.getContent();
				
				if (content instanceof IDataSelectorHandle) {
					IIVSelector selector = IVSelector.getInstance(designHandle, (IDataSelectorHandle) content);
					
					if (selector != null && selector.isDataMartVersionBased()) {
						IIVDataMart dm = selector.getDataMart();
						
						if (dm != null && dm.getId() == getId()) {
							selectors.add(selector);
						}
					}
				}
			}
		}
		
		return Collections.unmodifiableList(selectors);
	}

	/**
	 * Asks the report service for result-set metadata of this mart by file name, version and
	 * access type. The connection handle option is cleared first, and in application mode the
	 * resource folder is passed as the app path. A ReportServiceException leaves the result null.
	 */
	public Collection<Object> getVisibleDataObjects(IIVContext context) throws IVExecutionException {
		Collection<Object> visibleDataObjects = null;

		try {
			InputOptions theInputOption = context.getReportServiceInputOptions( );
			theInputOption.setOption( "connectionHandle", null );
			
			if ( context.isApplicationMode( ) )
			{
				theInputOption.setOption( "infoapp.apppath", context.getResourceFolder( ) );
			}
			
			visibleDataObjects = context.getReportService( )
					.getDatamartResultSetMetaData( getFileName( ),
							getVersion( ),
							getAccessType( ),
							theInputOption );
		}
		catch (ReportServiceException e) {
			// ignore
		}

		return visibleDataObjects;
	}

	public boolean isEnableACL()
	{
		if ( exists( ) )
		{
			return this.dataMartHandle.isEnableACL( );
		}
		return false;
	}

	/**
	 * External means no design-side data source, whether or not a mart handle is present.
	 */
	public boolean isExternal()
	{
		return dataSourceHandle == null;
	}

	/**
	 * True when at least one client references the data source; always false without one.
	 */
	public boolean isReferenced()
	{
		if ( dataSourceHandle != null )
		{
			Iterator<?> iter = dataSourceHandle.clientsIterator( );
			return iter.hasNext( );
		}
		return false;
	}

	@Override
	public IViewerReportDesignHandle openExternalDatamart(IIVContext context) throws IVExecutionException {
		return null;
	}

	public void setAccessType(String accessType) throws IVExecutionException
	{
		try
		{
			if ( dataSourceHandle != null )
			{
				dataSourceHandle.setAccessType( accessType );
			}
		}
		catch (SemanticException se)
		{
			throw new IVExecutionException( se );
		}
	}	
	
	/**
	 * Only the first binding with the given name is examined; its expression is set to null but
	 * the binding stays, and the result is true only if an expression was there to clear.
	 */
	public boolean clearParameterBindingExpression( String parameterName )
	{
		if ( dataSourceHandle != null )
		{
			Iterator<?> iter = dataSourceHandle.paramBindingsIterator();

			while ( iter.hasNext( ) )
			{
				ParamBindingHandle binding = (ParamBindingHandle) iter.next( );

				if ( binding.getParamName( ).equals( parameterName ) )
				{
					if ( binding.getExpression( ) != null )
					{
						binding.setExpression( null );
						return true;
					}

					break;
				}
			}
		}

		return false;
	}

	/**
	 * Single-value form; wraps the value in a one-element array with the flag defaulting to true.
	 */
	public void setParameterBindingExpression( String parameterName,
			String expression ) throws IVExecutionException
	{
		setParameterBindingExpression( parameterName,
				new String[]{
					expression
				} );
	}

	
	/**
	 * Defaults the flag to true, so each value is stored as an escaped, quoted string literal.
	 */
	public void setParameterBindingExpression( String parameterName,
			String[] expressions ) throws IVExecutionException
	{
		setParameterBindingExpression( parameterName,
				expressions,
				true );
	}

	
	/**
	 * Single-value form that passes the caller's flag through.
	 */
	public void setParameterBindingExpression( String parameterName,
			String expression, boolean unescape ) throws IVExecutionException
	{
		setParameterBindingExpression( parameterName,
				new String[]{
					expression
				}, unescape );
	}

	/**
	 * Replaces all bindings for the parameter with one new binding. Example: expressions {"a",
	 * null} with the flag true store "a" escaped inside double quotes plus the bare literal null;
	 * with the flag false the strings are stored verbatim as javascript.
	 */
	public void setParameterBindingExpression( String parameterName,
			String[] expressions, boolean unescape ) throws IVExecutionException
	{
		if ( dataSourceHandle == null )
		{
			return;
		}

		// Every existing binding with this name is dropped first so that only the new binding
		// remains afterwards.
		for ( Iterator<?> iterator = dataSourceHandle.paramBindingsIterator( ); iterator.hasNext( ); )
		{
			ParamBindingHandle paramBinding = (ParamBindingHandle) iterator.next( );
			if ( paramBinding != null && parameterName.equals( paramBinding.getParamName( ) ) )
			{
				try
				{
					paramBinding.drop( );
				}
				catch ( PropertyValueException e )
				{
					throw new IVExecutionException( e );
				}
			}
		}
		
		List<Expression> expressionList = new ArrayList<Expression>( );

		ParamBinding paramBinding = StructureFactory.createParamBinding( );
		paramBinding.setParamName( parameterName );
		
		// A null array still adds a binding, but with an empty expression list.
		if ( expressions != null )
		{
			for ( String str : expressions )
			{
				if ( unescape )
				{
					expressionList.add( new Expression( (str==null) ? "null" : "\"" + ValueValidator.escape( str ) + "\"" , "javascript" ) );
				}
				else
				{
					expressionList.add( new Expression( (str==null) ? "null" : str , "javascript" ) );
				}
			}
		}
		
		paramBinding.setExpression( expressionList );

		// The new binding is appended to the data source's paramBindings list property; a
		// SemanticException there is rethrown wrapped.
		PropertyHandle propertyHandle = dataSourceHandle.getPropertyHandle( "paramBindings" );
		try
		{
			propertyHandle.addItem( paramBinding );
		}
		catch ( SemanticException se )
		{
			throw new IVExecutionException( se );
		}
	}

	
	/**
	 * Writes the mart version on the data source; getVersion reports 0 when there is no data
	 * source.
	 */
	public void setVersion(int version) throws IVExecutionException
	{
		try
		{
			if (dataSourceHandle != null)
			{
				dataSourceHandle.setDataMartVersion( version );
			}
		}
		catch (SemanticException se)
		{
			throw new IVExecutionException( se );
		}
	}

	/**
	 * Unlike getAllDataSet, only linked data models are returned, with no column check and without
	 * the back-reference to this mart; failures to build a handle are skipped.
	 */
	public List<IVLinkedDataSet> getAllLinkedDataModels( )
	{
		if ( !this.exists( ) )
		{
			return Collections.emptyList( );
		}

		List<IVLinkedDataSet> dataSets = new ArrayList<IVLinkedDataSet>( );
		
		final PropertyHandle linkedHandle = dataMartHandle.getLinkedDataModels( );
		
		if (linkedHandle != null)
		{
			final List<?> linkedList = linkedHandle.getListValue( );
			if (linkedList != null)
			{
				for ( Object obj : linkedList )
				{
					final LinkedDataModelHandle linkedDataModel = (LinkedDataModelHandle) obj;
					
					try
					{
						final LinkedDataModelDataSetHandle dataSet = ElementFactoryEx
								.newLinkedDataModelDataSetHandle( dataMartHandle.getElementFactory( ), linkedDataModel );
						
						dataSets.add( new IVLinkedDataSet( designHandle, dataSet ) );
					}
					catch ( SemanticException e )
					{
						//ignore
					}
				}
			}
		}

		return Collections.unmodifiableList( dataSets );
	}
}
