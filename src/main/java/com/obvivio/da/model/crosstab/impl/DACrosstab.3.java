package com.obvivio.da.model.crosstab.impl;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.datatype.DACachedMeasureData;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDAColumnBinding;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.chart.impl.util.DAChartUtil;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.crosstab.IDAMeasureView;
import com.obvivio.da.model.crosstab.helper.DACalculationHelper;
import com.obvivio.da.model.crosstab.helper.DADrillHelper;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.MeasureGroup;
import com.obvivio.schemas.MeasureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureGroupHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public final class DACrosstab extends DACrosstabItem implements IDACrosstab,
		IDAConstants {

	@Deprecated
	private CrosstabReportItemHandle crosstabHandle = null;
	private DACube cube = null;

	/**
	 * Insert level to the given dimension view
	 * @param DimensionView
	 * @param Level
	 * @throws DAExecutionException
	 */
	private void insertLevel(DADimensionView DimensionView, LevelHandle Level,List<DAMeasureView> measureViews) throws DAExecutionException{
		
		int axisType = DimensionView.getAxisType( );
		
		//1. prepare cached data for level header cells
		Map levelHTotalInfoMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
		//2. insert level in level view
		DimensionView.insertLevel( Level, levelHTotalInfoMap );
		//3. synchronize level header cells because of inserting level 
		DACrosstabUtil.synchronizeLevelHeader( crosstabHandle, levelHTotalInfoMap );
		//4. update aggregation cells
		for ( DAMeasureView measureView : measureViews )
		{
			List<DAAggregationCell> aggregationCells = measureView.getAggregationCells( axisType, Level.getFullName( ));
			applyStyle( aggregationCells,	null);
		}
	}

	public void deleteDimension( int axisType, int dimensionIndex, List<LevelView> selectedLevels )
			throws DAExecutionException {
		
		CrosstabViewHandle crosstabViewH = getRequiredCrosstabView(getAxisType(axisType));

		try {
			DimensionViewHandle dimensionViewH = crosstabViewH.getDimension( dimensionIndex );
			if ( dimensionViewH == null )
			{
				throw new DAExecutionException( 58, new Object[] {
						Integer.valueOf( dimensionIndex )
				} );
			}
			
			//1. prepare cached data for level header cells
			Map levelHTotalInfoMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
			DADimensionView DimensionView = new DADimensionView(designHandle,dimensionViewH);

			List lvList = selectedLevels;
			// A null or empty selection means the whole dimension: every level of the view is used
			// for the dependency checks and the synchronization below, while step 4 removes the
			// dimension itself.
			if ( selectedLevels == null || selectedLevels.size( ) <= 0 )
			{

				List<LevelView> allLevels = Arrays.asList( DimensionView.getView( )
						.getLevels( )
						.getLevelView( ) );
				lvList = allLevels;
			}
			
			// Cache grand total bindings for updateGrandTotalBindingExpr().
			Map oldTotalBindingExpr = cacheGrandTotalOnDetail( );
			//2. synchronize levels' change before deleting levels
			synchronizeLevelChangesForDeleteDimension( DimensionView, lvList );
			
			//3. Check level used or not
			if ( checkLevelUsed( DimensionView, lvList ) )
			{
				throw new DAExecutionException( 71, null );
			}
			
			boolean isJSBased = isLinkedDataModel( );
			// Members of a non-linked model are verified before removal, using the first level of
			// the list; a linked data model is verified after removal against the levels that
			// remain.
			if ( !isJSBased )
			{
				verifyMembersForDelete( crosstabViewH, dimensionViewH.getCubeDimensionName( ), lvList );
			}
			
			// The measure bindings are taken before the change and kept in the thread's cached
			// measure data, so updateComputedMeasureBinding can pair old names with new ones.
			Map columnBindingMap  = getOldMeasureBindingMap( );
			
			//4.delete levels or dimensions
			if ( selectedLevels != null && selectedLevels.size( ) > 0 )
			{
				// Only an explicit non-empty selection removes single levels; when the last level
				// goes, the whole dimension view goes with it, so later code never sees an empty
				// dimension.
				DimensionView.removeLevels( selectedLevels );
				if ( dimensionViewH.getLevelCount( ) <= 0 )
				{
					crosstabViewH.removeDimension( dimensionIndex );
				}
				else
				{
					if ( !isLinkedDataModel( ) )
					{
						DimensionView.applyDefaultSort( );
					}
				}

			}
			else
			{
				crosstabViewH.removeDimension( dimensionIndex );
			}
			
			if ( isJSBased )
			{
				verifyMembers( crosstabViewH );
			}
			
			// This must run after removal, because the new binding map is read from the changed
			// crosstab.
			updateComputedMeasureBinding( columnBindingMap );
			
			//5. Synchronize binding expressions for subtotal, grand total cells
			synchronizeTotalBindings( );

			//6. Synchronize binding expressions for grand total cells
			updateGrandTotalBindingExpr( oldTotalBindingExpr );

			// Synchronize level header cells
			DACrosstabUtil.synchronizeLevelHeader( crosstabHandle, levelHTotalInfoMap );
		}
		catch ( SemanticException e ) {
			throw new DAExecutionException( e );
		}
	}
	
	private void synchronizeLevelChangesForDeleteDimension( DADimensionView DimensionView, List<LevelView> lvList )
			throws DAExecutionException, SemanticException {
		
		int axisType = DimensionView.getAxisType();
		// Level names are read before deletion; the last level that survives the delete becomes
		// the new innermost level for percent-of-row or percent-of-column functions. For example,
		// with levels A, B, C and B, C selected, the survivor is A.
		List<String> levelFullNamesBeforeDelete = getAllFullLevelNames( axisType );
		
		List<String> usedLevelNames = new ArrayList<String>( );
		List<String> unUsedLevelNames = new ArrayList<String>( );
		
		for( LevelView levelView : lvList )
		{
			String levelFullName = CubeUtil.getFullLevelName( DimensionView.getReportItem( ).getCubeDimensionName( ),
					levelView.getLevelName( ) );
			usedLevelNames.add( levelFullName );
		}
		
		for( String levelFullName : levelFullNamesBeforeDelete )
		{
			if ( !usedLevelNames.contains( levelFullName ) )
				unUsedLevelNames.add(  levelFullName );
		}
		
		String unUsedLastLevelName = null;
		if ( !unUsedLevelNames.isEmpty( ) )
		{
			unUsedLastLevelName = unUsedLevelNames.get( unUsedLevelNames.size( ) - 1 );
		}
		List<String> eliminateNolevelMeasure = new ArrayList<String>();
		if ( unUsedLastLevelName != null )
		{
			// Measures are kept at the new innermost level of this axis and at the innermost level
			// of the opposite axis, so internal and computed measure bindings point only to levels
			// that still exist.
			eliminateNolevelMeasure.add( unUsedLastLevelName );
		}
		
		int oppAxisType = CrosstabModelUtil
				.getOppositeAxisType( axisType );
		LevelViewHandle innerMostLevelViewOfOppAxis = CrosstabModelUtil.getInnerMostLevel( this.getReportItem( ), oppAxisType );
		if ( innerMostLevelViewOfOppAxis != null )
		{
			String levelName = innerMostLevelViewOfOppAxis.getCubeLevelName( );
			if ( levelName != null )
			{
				eliminateNolevelMeasure.add( levelName );
			}
		}
		List<DAColumnBinding> bindings = getAvailableBindings( );
		
		//Update for percenting row/column
		if ( !unUsedLevelNames.isEmpty( ) )
		{
			DACalculationHelper.updatePctRowAndPctColumnFunction( bindings,
					axisType,
					unUsedLastLevelName );
		}
		DACalculationHelper.updateCubeMeasureInternalBindings( bindings, eliminateNolevelMeasure );
		DACalculationHelper.updateRTPComputedMeasureBindings( bindings, eliminateNolevelMeasure );
	}
	
	/**
	 * Returns the measure binding map taken before the change, caching it on
	 * first use.
	 * 
	 * @return
	 * @throws DAExecutionException
	 */
    private Map<String, String> getOldMeasureBindingMap( ) throws DAExecutionException
	{
    	DACachedMeasureData cachedMeasureData = DAThreadLocal.getContext( ).getCachedMeasureData( );
    	// The first call in a thread caches the map and later calls return that same map, so the
    	// "old" map stays the state before the first change even across several operations.
    	if ( cachedMeasureData.getOldMeasureBindingMap( ) != null )
			return cachedMeasureData.getOldMeasureBindingMap( );
    	
    	Map<String, String> columnBindingMap = getMeasureBindingMap( );
    	
    	cachedMeasureData.setOldMeasureBindingMap(columnBindingMap);
		
		return columnBindingMap;
	}
    
    private Map<String, String> getNewMeasureBindingMap( ) throws DAExecutionException
	{
    	DACachedMeasureData cachedMeasureData = DAThreadLocal.getContext( ).getCachedMeasureData( );
    	// Like the old map, this is cached on first use; any later change in the same thread does
    	// not refresh it.
    	if ( cachedMeasureData.getNewMeasureBindingMap( ) != null )
			return cachedMeasureData.getNewMeasureBindingMap( );
    	
    	Map<String, String> columnBindingMap = getMeasureBindingMap( );
    	cachedMeasureData.setNewMeasureBindingMap(columnBindingMap);
		
		return columnBindingMap;
	}

    private Map<String, String> getMeasureBindingMap( ) throws DAExecutionException
    {
    	Map<String, String> columnBindingMap = new HashMap<String, String>( );
    	
    	for( int i = 0; i < getMeasureCount( ); i++ )
    	{
    		DAMeasureView measureView = getMeasureView( i );
    		// Computed measures are left out unless they come from a linked data model, because
    		// they have no cube column binding of their own to follow.
    		if( !measureView.isComputedMeasure( ) ||  measureView.isLinkedDataModelMeasureView( ))
    		{
    			columnBindingMap.put( measureView.getMeasureName( ), measureView.getCell( ).getColumnBinding( ).getName( ) );
    		}
    	}
    	
    	return columnBindingMap;
	}
    
	
	private void synchronizeLevelChanges( Map<String, String> oldBindings, int axisType, Map<Integer, List[]> oldTotalBindingExpr )
			throws DAExecutionException,SemanticException {
		updateComputedMeasureBinding( oldBindings );

		//Update the percenting function for percenting column/row
		DACalculationHelper.updatePctRowAndPctColumnFunction( getAvailableBindings( ),
				axisType,
				getInnerMostLevelName( axisType ) );

		DACalculationHelper.updateCubeMeasureInternalBindings( getAvailableBindings( ), getReportItem( ) );
		DACalculationHelper.updateRTPComputedMeasureBindings( getAvailableBindings( ), getReportItem( ) );

		//5. Synchronize binding expressions for subtotal, grand total cells
		synchronizeTotalBindings( );

		//6. Synchronize binding expressions for grand total cells
		updateGrandTotalBindingExpr( oldTotalBindingExpr );
	}
	
	private void updateComputedMeasureBinding( Map<String, String> oldBindings ) throws DAExecutionException{
		// A null map means there is nothing to compare, so computed measures are left unchanged.
		if ( oldBindings == null  )
		{
			return;
		}
		List computedMeasures = crosstabHandle.getComputedMeasures( );
		Map<String, String> newBindings = getNewMeasureBindingMap( );
		DACube cube = getCube( );
		for( Map.Entry<String, String> entry : oldBindings.entrySet( ) )
		{
			String measureName = entry.getKey( );
			String oldCubeColumnBinding = oldBindings.get( measureName );
			String newCubeColumnBinding = newBindings.get( measureName );
			// Only measures whose binding name actually changed are rewritten; a measure missing
			// from either map is skipped.
			if( oldCubeColumnBinding != null && newCubeColumnBinding != null && !oldCubeColumnBinding.equals( newCubeColumnBinding ) )
			{	
				DACalculationHelper.updateUserProps( computedMeasures,
						oldCubeColumnBinding,
						newCubeColumnBinding );
				
				DACalculationHelper.updateComputedMeasureBinding( getComputedMeasureBindings( getAvailableBindings( ) ),oldCubeColumnBinding,newCubeColumnBinding,cube );
				DAMeasureView measureView = getMeasureView( measureName );
				if ( measureView != null )
				{
					DAAggregationCell cell = measureView.getCell( );
					// Format rules keyed to the old binding name no longer match and are dropped.
					if ( cell != null )
						cell.removeFormatRules( oldCubeColumnBinding );
				}
				
			}
		}
	}
	
    private void verifyMembersForAdd( CrosstabViewHandle crosstabViewH, DimensionViewHandle dimensionViewH, List<LevelView> lvList )
			throws DAExecutionException
	{
		if ( lvList == null || lvList.size() <= 0 )
		{
			return;
		}

		// The last selected level decides the position; only the first dimension level deeper than
		// it in the hierarchy has its members checked.
		LevelView levelView = lvList.get( lvList.size() - 1 );
		LevelHandle designLevelView = dimensionViewH.getCubeDimension( )
				.getDefaultHierarchy( )
				.getLevel( levelView.getLevelName( ) );
		if ( designLevelView == null )
		{
			return;
		}

		int index = designLevelView.getIndex( );

		int count = dimensionViewH.getLevelCount( );
		for ( int i = 0; i < count; i++ )
		{
			LevelHandle cubeLevelH = dimensionViewH.getLevel( i ).getCubeLevel( );
			if ( cubeLevelH != null && cubeLevelH.getIndex( ) > index )
			{
				String levelName = cubeLevelH.getName( );
				DADrillHelper.verifyMembers( crosstabViewH,
						dimensionViewH.getCubeDimensionName( ),
						levelName );
				break;
			}

		}

	}

	private void verifyMembersForDelete( CrosstabViewHandle crosstabViewH, String dimensionName, List lvList )
			throws DAExecutionException
	{
		String levelName = null;
		if ( lvList != null && lvList.size( ) > 0 )
		{
			// The list can hold either LevelView objects or plain level name strings, and only the
			// first entry is used. An empty or null list passes a null level name.
			Object level = lvList.get( 0 );
			if ( level instanceof LevelView )
			{
				levelName = ( (LevelView) level ).getLevelName( );
			}
			else
			{
				levelName = (String) level;
			}

		}

		DADrillHelper.verifyMembers( crosstabViewH, dimensionName, levelName );

	}

	
	private void verifyMembers( CrosstabViewHandle crosstabViewH ) throws DAExecutionException
	{
		if ( crosstabViewH == null )
			return;
		List<String> levelNames = getAllFullLevelNames( crosstabViewH.getAxisType( ) );
		
		DADrillHelper.verifyMembers( crosstabViewH, levelNames );
	}
	
	public void updateAllAggregationCells() throws DAExecutionException {
		updateAllAggregationCells(true);
	}

	public void updateAllAggregationCells(boolean isRefresh) throws DAExecutionException {
		// Update the aggregation cells of all measure views
		int cnt = crosstabHandle.getMeasureCount();
		for (int i = 0; i < cnt; i++) {
			DAMeasureView measureView = getMeasureView(i);

			if (measureView == null) {
				continue;
			}
			MeasureViewHandle measureViewHandle = measureView
					.getMeasureViewHandle();
			// Skip computed measures that are not from a linked data model
			if (measureViewHandle instanceof ComputedMeasureViewHandle
					&& !measureView.isLinkedDataModelMeasureView( )) {
				continue;
			}

			AggregationCellHandle cell = measureViewHandle.getCell();
			updateAggregationCell(cell,isRefresh);
			for (int j = 0; j < measureViewHandle.getAggregationCount(); j++) {
				cell = measureViewHandle.getAggregationCell(j);
				updateAggregationCell(cell,isRefresh);
			}
			
			try {
				DACrosstabUtil.removeEmptyGrandTotalCell( crosstabHandle, measureViewHandle );
			}
			catch ( SemanticException e ) {
				throw new DAExecutionException( e );
			}
		}
		
		// With no measures left, the grand totals on both axes are removed, since they would be
		// empty.
		if( cnt <= 0 )
		{
			//If measure view is empty, remove all grand total
			removeAllGrandTotals( 0 );
			removeAllGrandTotals( 1 );
		}
	}
	
	public void updateAggregationCell( AggregationCellHandle cell, boolean needRefreshChart  ) throws DAExecutionException
	{
		//Cell can be null after deleting all dimension.
		if( cell == null )
		{
			return;
		}
		List contents;
		contents = cell.getContents( );
		// A cell without contents has no chart or gadget to update.
		if ( contents == null || contents.size( ) < 1 )
			return;
		for(Iterator<Object> itr = contents.iterator( ) ; itr.hasNext( ) ;)
		{
			Object obj = itr.next( );
			if( obj != null && obj instanceof ExtendedItemHandle )
			{
				ExtendedItemHandle eih = (ExtendedItemHandle) obj;
				if ( ChartCubeUtil.isChartHandle( obj ) )
				{					
					if(ChartCubeUtil.isPlotChart( eih ))
						DAChartUtil.updateNormalChart( cell, eih, needRefreshChart, isLinkedDataModel( ) );												
				}else if(DAChartUtil.isFlashGadget( eih ))
				{
					DAChartUtil.updateFlashGadget( (ReportItemHandle) designElementHandle, eih, needRefreshChart );
				}
			}
		}
	}
	
	private boolean checkLevelUsed( IDADimensionView DimensionView, List<LevelView> selectedLevels ) throws DAExecutionException{
		
		if ( DimensionView == null || selectedLevels == null )
			return false;
		//Get all levels within current crosstab
		List levelViews = getLevelViews( 0 );
		levelViews.addAll( getLevelViews( 1 ) );
		
		//Get all DataItems within current crosstab and cube
		List<DAColumnBinding> availableBindings = getAvailableBindings( );		
		
		//Get specified level bindings
		List<String> levelLinkName = new ArrayList<String>();
		String dimName = ((DADimensionView) DimensionView).getReportItem( ).getCubeDimensionName( );
		for( LevelView level : selectedLevels )
		{
			levelLinkName.add(  CubeUtil.getFullLevelName( dimName,
					level.getLevelName( ) ) );
		}

		//Check chart's binding
		if ( DAChartUtil.checkLevelUsed( getReportItem( ),
				availableBindings,
				levelLinkName ) )
		{
			return true;
		}

		//Check filters
		if ( DAFilterHelper.checkLevelUsed( levelLinkName, levelViews, availableBindings ))
			return true;

		//Check computed measure
		if ( DACalculationHelper.checkLevelUsed( levelLinkName,
				getComputedMeasureBindings( availableBindings ),
				getCube( ),
				DimensionView ) )
		{
			return true;
		}
		
		// check user specified bindings
		Set<String> bindingNames = DimensionView.getLevelBindings( selectedLevels );

		List<String> refBindingNames = new ArrayList<String>( );
		refBindingNames.addAll( bindingNames );

		// This throws instead of returning true, so a user binding that another computed measure
		// depends on is reported under its own error, 44, naming the binding.
		String rResult = checkBindingsRefByOtherMeasureBindings( refBindingNames );
		if ( rResult != null )
		{
			throw new DAExecutionException( 44,
					new String[]{

					rResult
					} );
		}
		return false;
	}
		
	private List<DAColumnBinding> getComputedMeasureBindings( List<DAColumnBinding> availableBindings ) throws DAExecutionException
	{
		List<DAColumnBinding> bindings = new ArrayList<DAColumnBinding>();

		for( int i = 0 ; i < getMeasureCount( ); i++ )
		{	
			DAMeasureView measureView = getMeasureView( i );
			// Only computed measures that are not from a linked data model
			if ( measureView.isComputedMeasure( )
					&& !measureView.isLinkedDataModelMeasureView( ) )
			{
				bindings.add( measureView.getCell( ).getColumnBinding( ) );
			}
		}

		for ( DAColumnBinding binding : availableBindings )
		{
			if ( DACalculationHelper.isComputedMeasureParamBinding( binding.getName( ) ) )
				bindings.add( binding );

		}

		return bindings;
	}
    
    private String checkBindingsRefByOtherMeasureBindings( List<String> refBindingNames )	throws DAExecutionException
	{
	    List<IDAColumnBinding> measureDIIs = new ArrayList<IDAColumnBinding>( );
	    for( int i = 0 ; i < crosstabHandle.getMeasureCount( ) ; i++ )
	    {
	    	IDAMeasureView measureView = getMeasureView( i );
	    	if ( measureView.isComputedMeasure( )
					&& !measureView.isLinkedDataModelMeasureView( )
					&& measureView.getCell( ) != null )
			{
				IDADataItem dataItem = measureView.getCell( ).getDataItem( );
				if ( dataItem != null )
				{
					IDAColumnBinding binding = dataItem.getColumnBinding( );
					if ( binding != null )
						measureDIIs.add( binding );
				}
			}
	    }
		for( IDAColumnBinding diii : measureDIIs)
		{
		    // A computed measure that is itself one of the bindings being removed is not treated
		    // as a dependent.
		    if( refBindingNames.contains( diii.getName( ) ) )
		    	continue;
		    	
		    Set<String> refs = diii.getRefDataBindingNames( this, true );
		    for( String n : refBindingNames )
		    {
		    	if( refs.contains( n ) )
		    	{
		    		return n;
		    	}
		    }
		}
		
		return null;
	}
    
    private String checkBindingRefByOtherBindings( List<DAColumnBinding> availableBindings, String name ) throws DAExecutionException
	{	
		if ( availableBindings == null )
			availableBindings = getAvailableBindings( );

		
		for( DAColumnBinding binding : availableBindings )
		{
		    // A binding that refers only to itself is not counted as a reference.
		    if( binding.getName( ).equals( name ) )
		    	continue;
		    Set<String> refs = binding.getRefDataBindingNames( this, false );
			    if( refs.contains( name ) )
			    {
			    	return binding.getName( );
			    }		    
		}
		return null;
	}
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.da.model.crosstab.IDACrosstab#deleteDimension(java.lang.String
	 * , java.util.List)
	 */
	public void deleteDimension(String dimName, List<LevelView> levels)
			throws DAExecutionException {

		if (dimName == null) {
			throw new DAExecutionException(
					31, null);
		}

		DimensionViewHandle dimensionH = crosstabHandle.getDimension(dimName);
		if (dimensionH == null) {
			throw new DAExecutionException(
					32,
					new Object[] { dimName });
		}

		deleteDimension(dimensionH.getAxisType(), dimensionH.getIndex(), levels);
	}

	public void removeExcludedDimensions( List dimNames )
			throws DAExecutionException
	{
		if ( dimNames == null )
		{
			return;
		}

		List<String> allDimNames = DACrosstabUtil.getAllDimensionNames( crosstabHandle );

		for ( String aDimName : allDimNames )
		{
			if ( !dimNames.contains( aDimName ) )
			{
				// Each deletion passes null levels, so each excluded dimension is removed whole.
				deleteDimension( aDimName, null );
			}
		}

	}

	public int getDimensionCount()
	{
		return crosstabHandle.getDimensionCount(0)
				+ crosstabHandle.getDimensionCount(1);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.da.model.crosstab.IDACrosstab#addMeasure(com.obvivio.schemas
	 * .MeasureView)
	 */
	public MeasureViewHandle addMeasure(MeasureView measure)
			throws DAExecutionException {

		int insertPosition = measure.getIndex( );
		
		// A negative index is clamped to 0, which inserts at the front.
		if ( insertPosition < 0)
			insertPosition = 0;
	
		String measureName = measure.getMeasureName( );
		if (measureName == null) {
			throw new DAExecutionException(
					37, null);
		}

		MeasureViewHandle measureViewH = null;

		MeasureHandle measureH = crosstabHandle.getCube().getMeasure(
				measureName);

		if (measureH != null) {
			measureViewH = crosstabHandle.getMeasure(measureName);
			if (measureViewH == null) {
				String aggName = null;
				if ( measure.getAggregation( ) != null )
				{
					aggName = measure.getAggregation( ).getFunction( );
				}
				// A measure that is already in the crosstab is returned as it is, without being
				// added again; a name that is not in the cube returns null.
				measureViewH = addMeasure(measureH, insertPosition, aggName );
			}

		}
		return measureViewH;
	}

	public void addMeasureGroup(int aggregationType, MeasureGroup mgView)
			throws DAExecutionException {

		if (aggregationType < 0)
			aggregationType = 0;

		String groupName = mgView.getName();
		if (groupName == null) {
			throw new DAExecutionException(
					60,
					null);
		}

		List<MeasureGroupHandle> groups = crosstabHandle.getCube().getListProperty("measureGroups");
		if (groups == null) {
			return;
		}
		boolean blnValidGroup = false;
		for (Iterator<MeasureGroupHandle> itr = groups.iterator(); itr.hasNext();) {
			MeasureGroupHandle mg = itr.next();
			if (mg.getName().equals(groupName)) {
				blnValidGroup = true;
				List<MeasureHandle> measures = mg.getListProperty("measures");
				if (measures != null) {
					for (Iterator<MeasureHandle> itr2 = measures.iterator(); itr2
							.hasNext();) {

						MeasureHandle measure = itr2.next();
						// skip hidden measure
						if (!measure.isVisible())
							continue;

						if (crosstabHandle.getMeasure(measure.getName()) == null) {
							addMeasure(
									measure, aggregationType,
									null);
							// Each added measure takes the next position, so the group's visible
							// measures keep their order; measures already present do not use up a
							// position.
							aggregationType++;
						}
					}
				}
				break;
			}
		}
		if (!blnValidGroup) {
			// A group name that is not in the cube throws error 61, but a cube with no measure
			// group list returns earlier without any error.
			throw new DAExecutionException(
					61, null);
		}
	
	}

	public boolean isCubeMeasure(String measureName)
			throws DAExecutionException {
		if (measureName == null) {
			throw new DAExecutionException(
					37, null);
		}
		MeasureHandle measureH = crosstabHandle.getCube().getMeasure(
				measureName);
		if (measureH != null) {
			return true;
		}
		return false;
	}

	public MeasureHandle getMeasureHandle(String measureName)
			throws DAExecutionException {
		if (measureName == null) {
			throw new DAExecutionException(
					37, null);
		}
		return crosstabHandle.getCube().getMeasure(measureName);
	}
}
