package com.obvivio.da.model.crosstab.impl;

import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAFilter;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.da.model.crosstab.IDALevelView;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public final class DACrosstab extends DACrosstabItem implements IDACrosstab,
		IDAConstants {

	@Deprecated
	private CrosstabReportItemHandle	crosstabHandle	= null;
	private DACube						cube			= null;
	private BirtExpressionParserFactory	birtExpressionParserFactory = null;
	private List<ExtendedItemHandle>	charts			= null;

	/**
	 * check the reference relationship with certain column binding.
	 * 
	 * @param colBindingName
	 *            column binding name
	 * @param levelFullNames
	 *            level full names
	 * @param processedlist
	 *            processed list
	 * @return true if referenced relationship correct
	 */
	private boolean verifyRefColumnBinding( String colBindingName,
			List<String> levelFullNames, Set<String> processedlist )
			throws DAExecutionException
	{
		// Called for its side effect, ahead of the column binding lookup below; the returned list
		// is not used here.
		getAvailableBindings( );
		// check dimension level refered by this binding
		DAColumnBinding binding = getColumnBinding( colBindingName );
		if ( binding != null )
		{

			Set<String> axisLevels = binding.getRefLevelViewNames( isLinkedDataModel( ) );

			if ( axisLevels.size( ) > 0 )
			{
				// Reassigning the parameter caches the level names for the recursive calls made
				// below, but the caller's own variable stays null, so each top-level call looks
				// them up again.
				if ( levelFullNames == null )
				{
					// cache all level names.
					levelFullNames = DACrosstabUtil.getAllLevelNames( crosstabHandle );
				}

				boolean findLevelName = false;

				// A binding passes if every level it refers to is in the crosstab; the per-name
				// loop runs only when containsAll fails, to name the first missing level in the
				// error.
				if ( ! levelFullNames.containsAll( axisLevels ) )
				{
					for ( String ref : axisLevels )
					{
						for ( String levelViewFullName : levelFullNames )
						{

							// A null reference counts as found, so only non-null names that match
							// no crosstab level raise error 101.
							if ( ref != null && !ref.equals( levelViewFullName ) )
							{
								findLevelName = false;
							}
							else
							{
								findLevelName = true;
								break;
							}
						}

						if ( !findLevelName )
						{
							throw new DAExecutionException( 101,
									new Object[] {
											ref, colBindingName
									} );
						}
					}
				}
			}

			// check other column binding referred by this binding
			Set<String> axisBindings = binding.getRefDataBindingNames( this,
					false );

			for ( String ref : axisBindings )
			{
				// The processed set stops repeated work on shared bindings; a binding is added
				// only after its references pass, so a cycle of references is not cut off by this
				// check.
				if ( !processedlist.contains( ref ) )
				{
					if ( !verifyRefColumnBinding( ref,
							levelFullNames,
							processedlist ) )
					{
						throw new DAExecutionException( 73,
								new Object[] {
										ref, colBindingName
								} );
					}
				}
			}

			// Only bindings that resolved and passed every check reach the processed set, which
			// later decides which column bindings are kept without further inspection.
			processedlist.add( colBindingName );
			return true;
		}

		// An unknown binding name returns false; for a referenced binding the caller turns this
		// into error 73, but at the top level it is ignored.
		return false;
	}

	private IBirtExpressionParser getBirtExpressionParser(
			List<DAColumnBinding> list ) throws DAExecutionException
	{
		if ( birtExpressionParserFactory == null )
		{
			birtExpressionParserFactory = BirtExpressionParserFactory.getFactoryInstance( DAThreadLocal.getContext( )
					.getLocale( ) );
		}

		Map<String, String> bindings = new HashMap<String, String>( );
		for ( DAColumnBinding binding : list )
		{
			bindings.put( binding.getName( ),
					binding.getDataType( getCube( ) ) );
		}

		IBirtExpressionParser parser = birtExpressionParserFactory.getParserInstance( bindings );

		return parser;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.da.model.crosstab.IDACrosstab#verifyColumnBindings()
	 */
	public void verifyColumnBindings( ) throws DAExecutionException
	{
		Set<String> allBindings = new HashSet<String>( );
		loadColumnBindingNames( allBindings );
		Set<String> processedlist = new HashSet<String>( );

		if ( !allBindings.isEmpty( ) )
		{
			List<String> levelFullNames = null;

			Iterator<String> iter = allBindings.iterator( );

			while ( iter.hasNext( ) )
			{
				String ref = iter.next( );
				verifyRefColumnBinding( ref, levelFullNames, processedlist );
			}
		}

		// Runs even when no bindings were collected, so with an empty processed set every element
		// binding becomes a removal candidate.
		removeUnusedColumnBindings( processedlist );

		// should refresh the cached map
		DAThreadLocal.getContext( ).resetCachedMap( );

	}

	public void verifySorts( ) throws DAExecutionException
	{
		List<DALevelView> levelViews;
		levelViews = getLevelViews( 0 );
		levelViews.addAll( getLevelViews( 1 ) );
		Set<String> levelFullNames = new HashSet<String>( );
		for ( DALevelView levelView : levelViews )
		{
			levelFullNames.add( levelView.getFullLevelName( ) );
		}
		for ( DALevelView levelView : levelViews )
		{
			levelView.setCrosstab( this );
			levelView.verifySorts( levelFullNames );
		}
	}

	private void checkCharts( )
	{
		if ( charts == null )
		{
			charts = DACrosstabUtil.findCharts( crosstabHandle );
		}
	}

	private Set<String> getHiddenTextUsedColumnBindings( )
	{
		Set<String> columnBindings = new HashSet<String>( );
		List<DALevelView> levelViews;
		levelViews = getLevelViews( 0 );
		levelViews.addAll( getLevelViews( 1 ) );
		for ( DALevelView levelView : levelViews )
		{
			IDACrosstabCell cell = levelView.getCell( );
			if ( cell != null )
			{
				String hiddenTextColumnBinding = cell.getHiddenTextColumnBinding( );
				if ( hiddenTextColumnBinding != null )
				{
					columnBindings.add( hiddenTextColumnBinding );
				}
			}
		}
		return columnBindings;
	}

	/**
	 * Removes columns from elements.
	 * 
	 * @param processedlist
	 *            An instance of Set
	 * @throws DAExecutionException
	 *             DAExecutionException
	 */
	@SuppressWarnings( "unchecked" )
	private void removeUnusedColumnBindings( Set<String> processedlist )
			throws DAExecutionException
	{
		// Resetting forces a fresh chart search, so bindings used by charts added since the last
		// lookup are still treated as in use.
		charts = null;
		checkCharts( );

		Set<String> nonRequiredBindings = new HashSet<String>( );
		loadNonRequiredColumnBindingNames( nonRequiredBindings );
		// don't remove the hiddent text used column bindings
		Set<String> hiddenTextBindings = getHiddenTextUsedColumnBindings( );

		// Handles are collected first and dropped in a second pass, so the element's binding list
		// is not changed while the iterator walks it.
		List<ComputedColumnHandle> removeCols = new ArrayList<ComputedColumnHandle>( );

		Iterator<ComputedColumnHandle> iter = getElementHandle( ).columnBindingsIterator( );

		now: while ( iter.hasNext( ) )
		{
			ComputedColumnHandle computedColumnHandle = iter.next( );

			// Bindings that passed verification are always kept; the rest are kept only if the
			// crosstab, a chart or a hidden text cell still uses them.
			if ( !processedlist.contains( computedColumnHandle.getName( ) ) )
			{
				String name = computedColumnHandle.getName( );
				List<String> checkBindings = new ArrayList<String>( );
				checkBindings.add( name );
				// keep column bindings still used in the crosstab or its charts
				if ( DACrosstabUtil.checkBindingsUsed( crosstabHandle,
						charts,
						checkBindings ) || hiddenTextBindings.contains( name ) )
				{
					continue now;
				}

				removeCols.add( computedColumnHandle );
				continue now;
			}
		}

		// remove unused column binding from crosstab
		boolean isLinkedDataModel = isLinkedDataModel( );
		for ( ComputedColumnHandle removeCol : removeCols )
		{
			// A non-required binding survives unless its expression is a dimension expression,
			// which is dropped even when it is non-required.
			if ( nonRequiredBindings.contains( removeCol.getName( ) )
					&& !DAExpressionUtil.isDimensionExpr( removeCol,
							isLinkedDataModel ) )
			{
				continue;
			}

			try
			{
				removeCol.drop( );
			}
			catch ( PropertyValueException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}

	public void loadNonRequiredColumnBindingNames( Set<String> bindingNames )
			throws DAExecutionException
	{
		super.loadNonRequiredColumnBindingNames( bindingNames );
		loadHeaderColumnBindingNames( bindingNames, true );
		// Axis 0 and axis 1 are both loaded here and below, with the header and both grand totals,
		// so no crosstab area is missed.
		loadDimensionViewColumnBindingNames( 0, bindingNames, true );
		loadDimensionViewColumnBindingNames( 1, bindingNames, true );
		loadGrandTotalColumnBindingNames( 0, bindingNames, true );
		loadGrandTotalColumnBindingNames( 1, bindingNames, true );
		// get measure
		int measureCount = crosstabHandle.getMeasureCount( );
		for ( int index = 0; index < measureCount; index++ )
		{
			getMeasureView( index ).loadNonRequiredColumnBindingNames( bindingNames );
		}
	}

	public void loadColumnBindingNames( Set<String> bindingNames )
			throws DAExecutionException
	{
		super.loadColumnBindingNames( bindingNames );
		// get header
		loadHeaderColumnBindingNames( bindingNames, false );
		loadDimensionViewColumnBindingNames( 0, bindingNames, false );
		loadDimensionViewColumnBindingNames( 1,
				bindingNames,
				false );
		// get grand Total
		loadGrandTotalColumnBindingNames( 0, bindingNames, false );
		loadGrandTotalColumnBindingNames( 1, bindingNames, false );
		// get measure and chart
		int measureCount = crosstabHandle.getMeasureCount( );
		for ( int index = 0; index < measureCount; index++ )
		{
			getMeasureView( index ).loadColumnBindingNames( bindingNames );
		}
		// Passing false to getChartView, which may return null; the null case is handled below.
		DACrosstabChartView chartView = getChartView( false );
		if ( chartView != null )
		{
			chartView.loadColumnBindingNames( bindingNames );
		}
	}

	private void loadGrandTotalColumnBindingNames(final int axisType,
			Set<String> bindingNames, boolean nonReuqired )
			throws DAExecutionException
	{
		DACrosstabCell cell = getGrandTotalHeaderCell( axisType );
		if ( cell != null )
		{
			if ( nonReuqired )
			{
				cell.loadNonRequiredColumnBindingNames( bindingNames );
			}
			else
			{
				cell.loadColumnBindingNames( bindingNames );
			}

		}
	}

	private void loadHeaderColumnBindingNames( Set<String> bindingNames,
			boolean nonReuqired ) throws DAExecutionException
	{
		CrosstabCellHandle header = crosstabHandle.getHeader( );
		DACrosstabCell cell = (DACrosstabCell) DACrosstabItem.createItem( designHandle,
				header );
		if ( nonReuqired )
		{
			cell.loadNonRequiredColumnBindingNames( bindingNames );
		}
		else
		{
			cell.loadColumnBindingNames( bindingNames );
		}

	}

	private void loadDimensionViewColumnBindingNames( int axisType,
			Set<String> bindingNames, boolean nonRequired )
			throws DAExecutionException
	{
		int dimensionCount = crosstabHandle.getDimensionCount( axisType );
		for ( int index = 0; index < dimensionCount; index++ )
		{
			if ( nonRequired )
			{
				getDimensionView( axisType, index ).loadNonRequiredColumnBindingNames( bindingNames );
			}
			else
			{
				getDimensionView( axisType, index ).loadColumnBindingNames( bindingNames );
			}

		}
	}

	public List<DAFilter> getCrosstabFilterList( ) throws DAExecutionException
	{
		List<DAFilter> filterList = new ArrayList<DAFilter>( );
		// with measure target
		int measureCount = crosstabHandle.getMeasureCount( );

		for ( int i = 0; i < measureCount; i++ )
		{
			filterList.addAll( DAFilterHelper.getFilters( getMeasureView( i ) ) );
		}

		// with crosstab target
		filterList.addAll( DAFilterHelper.getFilters( this ) );

		List<DAColumnBinding> availableBindings = getAvailableBindings( );

		// with dimension view target
		List<DALevelView> levels = getLevelViews( 0 );
		Iterator<DALevelView> iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = (DALevelView) iterator.next( );
			filterList.addAll( DAFilterHelper.getFilters( levelView,
					availableBindings ) );
		}
		levels = getLevelViews( 1 );
		iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = (DALevelView) iterator.next( );
			filterList.addAll( DAFilterHelper.getFilters( levelView,
					availableBindings ) );
		}

		// Filters from measures, the crosstab and both axes are merged and then ordered by id, so
		// the original gathering order is not kept.
		Collections.sort( filterList, new Comparator<Object>( ) {

			public int compare( Object o1, Object o2 )
			{
				DAFilter f1 = (DAFilter) o1;
				DAFilter f2 = (DAFilter) o2;
				return f1.getId( ).compareTo( f2.getId( ) );
			}
		} );

		return filterList;
	}

	public List<DAFilter> getCrosstabFiltersForCubeExtract( int axis )
			throws DAExecutionException
	{
		List<DAFilter> filterList = new ArrayList<DAFilter>( );
		List<DALevelView> levels;

		// get the ref DCB for the crosstab filters condiction usage
		List<DAColumnBinding> availableBindings = getAvailableBindings( );

		// with measure target
		int measureCount = crosstabHandle.getMeasureCount( );

		for ( int i = 0; i < measureCount; i++ )
		{
			filterList.addAll( DAFilterHelper.getFilters( getMeasureView( i ),
					null,
					false ) );
		}

		// Measure filters are always included; level filters come only from the requested axis,
		// and any axis other than 0 or 1 gives measure filters alone.
		if ( 0 == axis )
		{
			levels = getLevelViews( 0 );
			for ( DALevelView level : levels )
			{
				filterList.addAll( DAFilterHelper.getFilters( level,
						availableBindings,
						false ) );
			}
		}
		else if ( 1 == axis )
		{
			levels = getLevelViews( 1 );
			for ( DALevelView level : levels )
			{
				filterList.addAll( DAFilterHelper.getFilters( level,
						availableBindings,
						false ) );
			}
		}

		return filterList;
	}

	public void modifyFiltersTarget( String levelName, boolean resetFiltes )
			throws DAExecutionException
	{
		// with crosstab target
		DAFilterHelper.modifyFiltersTarget( this, levelName, resetFiltes );

		// with measure target
		int measureCount = crosstabHandle.getMeasureCount( );

		for ( int i = 0; i < measureCount; i++ )
		{
			DAFilterHelper.modifyFiltersTarget( getMeasureView( i ),
					levelName,
					resetFiltes );
		}
		// with dimension view target
		List<DALevelView> levels = getLevelViews( 0 );
		Iterator<DALevelView> iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = iterator.next( );
			DAFilterHelper.modifyFiltersTarget( levelView,
					levelName,
					resetFiltes );
		}
		levels = getLevelViews( 1 );
		iterator = levels.iterator( );
		while ( iterator.hasNext( ) )
		{
			DALevelView levelView = iterator.next( );
			DAFilterHelper.modifyFiltersTarget( levelView,
					levelName,
					resetFiltes );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @com.obvivio.da.model.crosstab.IDACrosstab#setCube(org.eclipse.birt.
	 * report.model.api.olap.CubeHandle)
	 */
	public void setCube( CubeHandle csHandle ) throws DAExecutionException
	{
		try
		{
			// Linked Data Model in Crosstab and DataItem Chart.
			if ( csHandle instanceof LinkedDataModelCubeHandle )
			{
				// the reference value of LinkedDataModelCubeHandle must
				// propertyHandle
				((ReportItemHandle) this.crosstabHandle.getCrosstabHandle( ))
						.setLinkedDataModel( ((LinkedDataModelCubeHandle) csHandle).getLinkedDataModel( ) );
				return;
			}
			this.crosstabHandle.setCube( csHandle );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Whether the aggregation function is a count function.
	 */
	private boolean isCountFunction( String aggrFunction )
	{
		return aggrFunction != null
				&& ( aggrFunction.equals( "count" ) || aggrFunction.equals( "count-distinct" ) );
	}

	public List<String[]> extractCubeData( IDAContext context,
			List<List<?>> fullAxisLevelNames, Set<SortCriteria> sorts,
			int maxRows, Map<Object, String> formatterList,
			boolean sortOnCategoryAxis )
			throws DAExecutionException
	{
		List<String> measureNames = (List<String>) fullAxisLevelNames.get( 0 );
		List<List<String>> dimensionLevelNames = (List<List<String>>) fullAxisLevelNames.get( 1 );

		return DADataExtractionHelper.extractCubeData( context,
				getCube( ).getCubeHandle( ),
				measureNames,
				dimensionLevelNames,
				sorts,
				maxRows,
				formatterList,
				sortOnCategoryAxis );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.da.model.crosstab.IDACrosstab#prepareFormatter(java.util.
	 * List, java.util.List)
	 */
	public Map<Object, String> prepareFormatter( List<String> measureNames,
			List<List<String>> dimensionLevelNames )
			throws DAExecutionException
	{
		if ( measureNames == null || dimensionLevelNames == null )
			return null;

		Map<Object, String> result = new HashMap<Object, String>( );

		Iterator<String> i = measureNames.iterator( );
		int index = 0;
		int j = 0;
		DACube cube = getCube( );
		// The position j counts levels across all measures, starting at 1. With two measures
		// having levels [a, b] and [c], the keys are 1, 2 and 3; a key is skipped when no pattern
		// exists, but the count still moves on.
		while ( i.hasNext( ) )
		{
			String measureName = (String) i.next( );

			// Measures with no matching level list add nothing and do not move j forward.
			if ( dimensionLevelNames.size( ) > index )
			{
				List<String> levelNames = dimensionLevelNames.get( index );
				for ( String levelName : levelNames )
				{
					j++;
					LevelHandle levelHandle = cube.findLevel( measureName,
							levelName );
					String pattern = DADataExtractionHelper.getDataExtractionPattern( null == levelHandle ? null
							: levelHandle.getDataType( ) );
					if ( pattern != null )
					{
						result.put( new Integer( j ), pattern );
					}
				}

			}

			index++;
		}
		return result;
	}

	public List<String[]> extractCubeDataWithFilters( IDAContext context,
			List<List<?>> fullAxisLevelNames ) throws DAExecutionException
	{
		List<String> measureNames = (List<String>) fullAxisLevelNames.get( 0 );
		List<List<String>> dimensionLevelNames = (List<List<String>>) fullAxisLevelNames.get( 1 );

		return DADataExtractionHelper.extractCubeData( context,
				this.crosstabHandle,
				measureNames,
				dimensionLevelNames,
				-1 );
	}

	public List<String[]> extractCubeData( IDAContext context, String stateInfo )
			throws DAExecutionException
	{
		return DADataExtractionHelper.extractCubeData( context,
				getCube( ).getCubeHandle( ),
				getDimensionViewHandleList( stateInfo ),
				-1 );
	}

	public List<String[]> extractCrosstabLevelsData( IDAContext context,
			List<? extends IDALevelView> levelViews,
			Set<FilterCondition> filters, Set<SortCriteria> sorts )
			throws DAExecutionException
	{
		if ( levelViews != null && levelViews.size( ) > 0 )
		{
			// now only support all levels belong to same axis, so we just get
			// from the first level.
			List<String> resultSetColumns = new ArrayList<String>( );
			for ( IDALevelView view : levelViews )
			{
				IDACrosstabCell cell = view.getCell( );
				// Any level without a cell, or without a level data item column or hidden text
				// binding, makes the whole extraction return null.
				if ( cell == null )
				{
					return null;
				}

				IDADataItem dataItem = cell.getDataItem( );

				if ( cell.getKeyItemType( ) == DACrosstabUtil.DATAITM_TYPE_LEVEL
						&& dataItem != null
						&& dataItem.getResultSetColumn( ) != null )
				{
					resultSetColumns.add( dataItem.getResultSetColumn( ) );
					continue;
				}
				String hiddenTextColumnBinding = cell.getHiddenTextColumnBinding( );
				if ( hiddenTextColumnBinding != null )
				{
					resultSetColumns.add( hiddenTextColumnBinding );
					continue;
				}
				return null;
			}

			Map<Object, String> formatterList = prepareFormatter( resultSetColumns );
			// Only the first view's axis is used, so all views are expected to lie on the same
			// axis.
			String mirrorStartingLevelFullName = getMirrorStartingLevel( levelViews.get( 0 )
					.getAxisType( ) );

			return DADataExtractionHelper.extractResultSet( context,
					getIid( ),
					resultSetColumns,
					filters,
					sorts,
					mirrorStartingLevelFullName,
					formatterList );
		}
		else
		{
			return null;
		}
	}

	private Map<Object, String> prepareFormatter( List<String> measureNames )
			throws DAExecutionException
	{
		if ( measureNames == null )
			return null;

		Map<Object, String> result = new HashMap<Object, String>( );

		Iterator<String> i = measureNames.iterator( );
		int j = 0;
		DACube cube = getCube( );
		while ( i.hasNext( ) )
		{
			String measureName = (String) i.next( );
			// The key is the 1-based column position and is counted even for names with no
			// binding; for the columns [x, y], y gets key 2 whether or not x has a pattern.
			j++;

			// Do not convert non data types
			DAColumnBinding binding = getColumnBinding( measureName );
			if ( binding != null )
			{

				String pattern = DADataExtractionHelper.getDataExtractionPattern( binding.getDataType( cube ) );
				if ( pattern != null )
				{
					result.put( new Integer( j ), pattern );
				}
			}
		}
		return result;
	}

	public List<String> getAllFullLevelNames( List<List<?>> fullAxisLevelNames )
			throws DAExecutionException
	{
		List<String> measureNames = (List<String>) fullAxisLevelNames.get( 0 );
		List<List<String>> dimensionLevelNames = (List<List<String>>) fullAxisLevelNames.get( 1 );

		List<String> fullLayerLevelNames = new ArrayList<String>( );
		for ( String measureName : measureNames )
		{
			// indexOf returns the first match, so a measure name that appears twice reuses the
			// level list of its first position.
			List<String> levelNames = dimensionLevelNames.get( measureNames.indexOf( measureName ) );
			for ( String levelName : levelNames )
			{
				fullLayerLevelNames.add( CubeUtil.getFullLevelName( measureName,
						levelName ) );
			}
		}
		return fullLayerLevelNames;

	}

	public List<String> getAllFullLevelNames( ) throws DAExecutionException
	{
		return DACrosstabUtil.getAllLevelNames( crosstabHandle );
	}

	public List<String> getAllFullLevelNames( int axisType )
			throws DAExecutionException
	{

		return DACrosstabUtil.getLevelNames( this.crosstabHandle, axisType );
	}

	private List<String> prepareLevelNames( DimensionView dimensionView )
			throws DAExecutionException
	{
		String dimensionName = dimensionView.getDimension( );
		DimensionHandle dimHandle = this.crosstabHandle
				.getCube( )
				.getDimension( dimensionName );

		// A null result from here or from a missing default hierarchy makes
		// getAddingDimensionStructures return null as well.
		if ( dimHandle == null )
		{
			return null;
		}

		HierarchyHandle hierHandle = dimHandle.getDefaultHierarchy( );

		if ( hierHandle != null )
		{
			List<String> toiLevelNames = new ArrayList<String>( );
			int levelCount = hierHandle.getLevelCount( );
			LevelViewList levelViewHandleList = dimensionView.getLevels( );
			// An empty or missing level list means every level of the default hierarchy, in
			// hierarchy order.
			if ( levelViewHandleList == null
					|| levelViewHandleList.getLevelView( ) == null
					|| levelViewHandleList.getLevelView( ).length <= 0 )
			{
				// in fact when levels has not been set, we should "all" levels
				// as the default
				for ( int i = 0; i < levelCount; i++ )
				{
					toiLevelNames.add( hierHandle.getLevel( i ).getName( ) );
				}
			}
			else
			{
				// toi+aoi levels will have impact, only " toi" by default.
				List<String> aoiLevels = this.getLevelNames( dimensionName );
				List<String> toiLevels = new ArrayList<String>( );

				LevelView[] levelViews = levelViewHandleList.getLevelView( );

				for ( int i = 0; i < levelViews.length; i++ )
				{
					String levelName = levelViews[i].getLevelName( );
					// Named levels must be non-null (error 33) and exist in the default hierarchy
					// (error 34).
					if ( levelName == null )
					{
						throw new DAExecutionException( 33,
								null );
					}
					else
					{
						if ( hierHandle.getLevel( levelName ) == null )
						{
							throw new DAExecutionException( 34,
									new Object[] {
										levelName
									} );
						}
					}
					toiLevels.add( levelName );
				}

				// The result follows hierarchy order, not request order, and includes levels
				// already on the crosstab for this dimension as well as the requested ones.
				for ( int i = 0; i < levelCount; i++ )
				{
					String levelName = hierHandle.getLevel( i ).getName( );
					if ( aoiLevels.contains( levelName )
							|| toiLevels.contains( levelName ) )
					{
						toiLevelNames.add( levelName );
					}
				}
			}

			return toiLevelNames;
		}
		else
		{
			return null;
		}
	}

	public List<List<?>> getAddingDimensionStructures( DimensionView dimensionView )
			throws DAExecutionException
	{
		String dimensionName = dimensionView.getDimension( );
		int index = dimensionView.getIndex( );
		int axisType = dimensionView.getAxisType( );

		List<String> levelNames = prepareLevelNames( dimensionView );
		if ( levelNames != null )
		{
			List<String> dimensionStructureArchitecture = new ArrayList<String>( );
			List<List<String>> dimensionStructureContent = new ArrayList<List<String>>( );
			buildDimensionStructure( dimensionName,
					levelNames,
					index,
					getDimensionViewHandleList( axisType ),
					dimensionStructureArchitecture,
					dimensionStructureContent );

			// The first list holds the architecture and the second the content, in the order
			// buildDimensionStructure fills them.
			List<List<?>> structures = new ArrayList<List<?>>( );
			structures.add( dimensionStructureArchitecture );
			structures.add( dimensionStructureContent );
			return structures;

		}
		else
		{
			return null;
		}
	}
}
