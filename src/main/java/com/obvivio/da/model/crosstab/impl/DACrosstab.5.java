package com.obvivio.da.model.crosstab.impl;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.IDAMeasureView;
import com.obvivio.da.model.crosstab.helper.DADrillHelper;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.resource.DAMessages;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabUtil;
import org.eclipse.birt.report.model.api.MemberValueHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public final class DACrosstab extends DACrosstabItem implements IDACrosstab,
		IDAConstants {

	@Deprecated
	private CrosstabReportItemHandle crosstabHandle = null;

	@Override
	public void removeExcludedMeasures( List excludedMeasures,
			boolean excludeHidden ) throws DAExecutionException
	{
		if ( excludedMeasures == null )
		{
			return;
		}

		// Measures whose names are in excludedMeasures are kept and every other measure is
		// deleted, so the list acts as the set to retain. A null list leaves all measures
		// untouched.
		for ( String measureName : DACrosstabUtil.getAllMeasureNames( crosstabHandle,
				excludeHidden ) )
		{
			if ( !excludedMeasures.contains( measureName ) )
			{
				deleteMeasure( measureName );
			}
		}
	}

	@Override
	public void hideMeasureHeader( boolean isHidden ) throws DAExecutionException
	{
		try
		{
			Map levelHeaderMap = null;
			boolean needRestoreLevelHeader = false;

			if ( !isHidden )
			{
				boolean hasLevelHeader = DACrosstabUtil.hasLevelHeader( crosstabHandle,
						0 );
				int[] columnRowCount = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstabHandle );
				// When the measure header is being shown and the header has exactly one row
				// holding a level header, the level header on axis 1 is shown again after the
				// change, since toggling the measure header reshapes that row.
				if ( columnRowCount[0] == 1
						&& hasLevelHeader )
				{
					needRestoreLevelHeader = true;
				}

				// Without a level header, cells are captured from axis 1 only; otherwise all level
				// header cells are captured below.
				if ( !hasLevelHeader )
				{
					levelHeaderMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle,
							1,
							true );
				}
			}

			if ( levelHeaderMap == null )
			{
				levelHeaderMap = DACrosstabUtil.getLevelHeaderCells( crosstabHandle,
						true );
			}

			// Level header cells are captured before this call and resynchronised after it,
			// because hiding or showing the measure header rebuilds the header area.
			crosstabHandle.setHideMeasureHeader( isHidden );

			DACrosstabUtil.synchronizeLevelHeader( crosstabHandle, levelHeaderMap );

			if ( needRestoreLevelHeader )
			{
				try
				{
					DACrosstabUtil.showLevelHeader( crosstabHandle,
							1 );
				}
				catch ( SemanticException e )
				{
					throw new DAExecutionException( e );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public void hideLevelHeader( boolean isHidden, int axisType ) throws DAExecutionException
	{
		try
		{
			if ( isHidden )
			{
				DACrosstabUtil.hideLevelHeader( getReportItem( ), axisType );
			}
			else
			{
				DACrosstabUtil.showLevelHeader( getReportItem( ), axisType );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public DAMeasureView getRequiredMeasureView( String strMeasureName )
			throws DAExecutionException
	{
		MeasureViewHandle handle = crosstabHandle.getMeasure( strMeasureName );
		if ( handle == null )
		{
			throw new DAExecutionException(
					38,
					new Object[]{
						strMeasureName
					} );
		}

		return new DAMeasureView( designHandle, handle );
	}

	@Override
	public DAMeasureView getMeasureView( String strMeasureName )
	{
		if ( strMeasureName == null )
		{
			return null;
		}

		MeasureViewHandle handle = crosstabHandle.getMeasure( strMeasureName );
		if ( handle == null )
		{
			// For linked data models a computed measure can be found by the name of the measure it
			// refers to when no measure view has that name directly.
			if ( isLinkedDataModel( ))
			{
				for ( DAMeasureView measureView : getMeasureViews( ))
				{
					if ( measureView.isComputedMeasure( ) )
					{
						String refName = measureView.getRefMeasureName( );
						if ( strMeasureName.equals( refName ))
						{
							return measureView;
						}
					}
				}
			}
			return null;
		}
		return new DAMeasureView( designHandle, handle );
	}
	
	@Override
	public IDAMeasureView getLinkedDataModelMeasureView( String refName, String aggregateFunctionName)
		throws DAExecutionException
	{
		for ( DAMeasureView measureView : getMeasureViews( ))
		{
			if ( measureView.isLinkedDataModelMeasureView( ))
			{
				String mName = measureView.getRefMeasureName( );
				String mAggrName = measureView.getAggregateFunction( );
				
				// The measure name must match exactly while the aggregate function name is
				// compared ignoring case; views missing either value never match.
				if ( mName != null && mAggrName != null
						&& mName.equals( refName ) 
						&& mAggrName.equalsIgnoreCase( aggregateFunctionName ) )
				{
					return measureView;
				}
			}
		}
		return null;
	}

	@Override
	public DALevelView getRequiredLevelView( String strFullLevelName )
			throws DAExecutionException
	{
		DALevelView levelView = getLevelView( strFullLevelName );
		if ( levelView == null )
		{
			throw new DAExecutionException(
					36,
					new Object[]{
						strFullLevelName
					} );
		}
		return levelView;
	}

	@Override
	public DALevelView getLevelView( String strFullLevelName )
			throws DAExecutionException
	{
		// The full level name is split into dimension name and level name; a null name throws
		// error 35 from splitLevelName.
		String[] aryName = splitLevelName( strFullLevelName );
		DADimensionView dimView = getDimensionView( aryName[0] );
		if ( dimView == null )
		{
			return null;
		}
		return dimView.getLevelView( aryName[1] );
	}

	@Override
	public DALevelView getLevelView( int axisType, int axisIndex )
			throws DAExecutionException
	{
		return new DALevelView( designHandle, getLevelViewHandle( axisType,
				axisIndex ) );
	}
	
	@Override
	public List<DALevelView> getLevelViews( int axisType )
	{
		List<DALevelView> result = new ArrayList<DALevelView>( );
		for ( LevelViewHandle handle : getLevelViewHandles( axisType ) )
		{
			result.add( new DALevelView( designHandle, handle ) );
		}
		return result;
	}

	private List<LevelViewHandle> getLevelViewHandles( int axisType )
	{
		List<LevelViewHandle> result = new ArrayList<LevelViewHandle>( );
		int dimCount = crosstabHandle.getDimensionCount( axisType );
		for ( int nIndex = 0; nIndex < dimCount; nIndex++ )
		{
			DimensionViewHandle dimHandle = crosstabHandle.getDimension( axisType,
					nIndex );
			int levelCount = dimHandle.getLevelCount( );
			for ( int j = 0; j < levelCount; j++ )
			{
				result.add( dimHandle.getLevel( j ) );
			}
		}
		return result;
	}
	
	@Override
	public List<DALevelView> getLevelViews( String dimName )
	{
		List<DALevelView> result = new ArrayList<DALevelView>( );
		for ( LevelViewHandle handle : getLevelViewHandles( dimName ) )
		{
			result.add( new DALevelView( designHandle, handle ) );
		}
		return result;
	}

	private List<LevelViewHandle> getLevelViewHandles( String dimName )
	{
		List<LevelViewHandle> result = new ArrayList<LevelViewHandle>( );
		// getDimension may return null for an unknown name, and this method does not guard against
		// it, unlike getLevelNames.
		DimensionViewHandle dimHandle = crosstabHandle.getDimension( dimName );
		int levelCount = dimHandle.getLevelCount( );
		for ( int i = 0; i < levelCount; i++ )
		{
			result.add( dimHandle.getLevel( i ) );
		}
		return result;
	}
	
	@Override
	public List<String> getLevelNames( String dimName )
	{
		List<String> result = new ArrayList<String>( );
		DimensionViewHandle dimHandle = crosstabHandle.getDimension( dimName );
		if ( dimHandle == null )
			return result;
		int levelCount = dimHandle.getLevelCount( );
		for ( int i = 0; i < levelCount; i++ )
		{
			LevelViewHandle handle = dimHandle.getLevel( i );
			String levelName = DAExpressionUtil.getLevelName( handle.getCubeLevelName( ) );
			// Levels whose cube level name yields no level name are skipped, so the result can be
			// shorter than the level count.
			if ( levelName != null )
			{
				result.add( levelName );
			}
		}
		return result;
	}

	private DADimensionView getRequiredDimensionViewByFullLevelName(
			String levelName ) throws DAExecutionException
	{
		if ( levelName == null )
		{
			throw new DAExecutionException(
					35,
					null );
		}
		String[] aryName = splitLevelName( levelName );
		return getRequiredDimensionView( aryName[0] );
	}

	private String[] splitLevelName( String levelName ) throws DAExecutionException
	{
		if ( levelName == null )
		{
			throw new DAExecutionException( 35,
					null );
		}
		return CubeUtil.splitLevelName( levelName );
	}

	private int getAxisType( int axisType )
	{
		// Only 1 is treated as axis 1; any other value, including negatives, maps to 0.
		return axisType == 1 ? 1 : 0;
	}

	@Override
	public void showDetail( String levelName ) throws DAExecutionException
	{
		DADimensionView dimeView = getRequiredDimensionViewByFullLevelName( levelName );
		getRequiredLevelView( levelName );

		List<LevelView> detailLevelViews = new ArrayList<LevelView>( );
		boolean detail = false;
		HierarchyHandle hierarchy = dimeView.getCubeDimension( )
				.getDefaultHierarchy( );
		// Levels are walked in hierarchy order; every level after the named one is collected, so
		// showing detail adds all deeper levels, not just the next one.
		for ( int index = 0, count = hierarchy.getLevelCount( ); index < count; index++ )
		{
			LevelHandle levelHandle = hierarchy.getLevel( index );
			if ( detail )
			{
				LevelView levelView = new LevelView( );
				levelView.setLevelName( levelHandle.getName( ) );
				detailLevelViews.add( levelView );
			}

			// The flag is set after the check above, so the named level itself is not added.
			if ( levelHandle.getFullName( ).equals( levelName ) )
			{
				detail = true;
			}
		}

		if ( !detailLevelViews.isEmpty( ) )
		{
			DimensionView dimeViewSchema = dimeView.getView( );
			LevelViewList levelViewList = new LevelViewList( );
			levelViewList.setLevelView( detailLevelViews.toArray( new LevelView[detailLevelViews.size( )] ) );
			dimeViewSchema.setLevels( levelViewList );
			addDimension( dimeViewSchema, false );
			
			// clear drillers
			CrosstabViewHandle handle = getCrosstabView( dimeViewSchema.getDimension() );
			DADrillHelper.clearDrillers( handle, dimeViewSchema.getDimension() );
		}

	}

	@Override
	public void hideDetail( String levelName ) throws DAExecutionException
	{
		DADimensionView dimeView = getRequiredDimensionViewByFullLevelName( levelName );
		getRequiredLevelView( levelName );

		List<LevelView> detailLevelViews = new ArrayList<LevelView>( );
		boolean detail = false;
		// Unlike showDetail this walks the levels currently shown in the view, and only levels
		// after the named one are removed; the named level stays.
		for ( int index = 0, count = dimeView.getLevelCount( ); index < count; index++ )
		{
			DALevelView levelView = dimeView.getLevelView( index );
			if ( detail )
			{
				detailLevelViews.add( levelView.getView( ) );
			}
			else if ( levelView.getFullLevelName( ).equals( levelName ) )
			{
				detail = true;
			}
		}

		if ( !detailLevelViews.isEmpty( ) )
		{
			deleteDimension( dimeView.getReportItem( ).getCubeDimensionName( ),
					detailLevelViews );
		}
	}

	@Override
	public boolean reorderDimension( int fromAxis, int fromIndex, int toAxis,
			int toIndex ) throws DAExecutionException
	{
		boolean isOk = false;
		
		CrosstabViewHandle crosstabView = getRequiredCrosstabView( getAxisType( fromAxis ) );
		DimensionViewHandle dimHandle = crosstabView.getDimension( fromIndex );
		if ( dimHandle == null )
		{
			throw new DAExecutionException(
					58,
					new Object[]{
						fromIndex
					} );
		}
		try
		{
			String dimName = dimHandle.getCubeDimensionName( );
			// A negative toAxis means "stay on the same axis", so only the index changes.
			if ( toAxis < 0 )
			{
				toAxis = fromAxis;
			}
			// A negative toIndex, or a target equal to the current position, is a no-op and the
			// method returns false without touching the model.
			if ( toIndex >= 0 && !( toAxis == fromAxis && toIndex == fromIndex ))
			{
				// cache old binding for 'old' measure names
				Map<String, String> oldBindingMap = getOldMeasureBindingMap( );
				Map<Integer, List[]> cachedFunctions = cacheGrandTotalOnDetail( );
			
				Map levelHeaderCells = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
			
				
				crosstabHandle.pivotDimension( fromAxis,
						fromIndex,
						toAxis,
						toIndex );
				// Moving across axes leaves drillers and member filters on the source view; linked
				// data models re-verify members on both views, others move the drillers to the
				// target axis.
				if ( toAxis != fromAxis )
				{
					if ( isLinkedDataModel( ) )
					{
						verifyMembers( getCrosstabView( 0 ) );
						verifyMembers( getCrosstabView( 1 ) );
					}
					else
					{
						reorderDimensionDrill( crosstabView, dimName, toAxis );
					}
				}
				else
				{
					verifyMembers( crosstabView );
				}
				
				synchronizeLevelChanges( oldBindingMap,
						fromAxis,
						cachedFunctions );
	
				DACrosstabUtil.synchronizeLevelHeader( crosstabHandle,
						levelHeaderCells );
				
				isOk = true;
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		return isOk;
	}

	@Override
	public boolean reorderDimension( String dimName, int toAxis, int toIndex )
			throws DAExecutionException
	{
		boolean isOk = false;
		DimensionViewHandle dimHandle = crosstabHandle.getDimension( dimName );
		if ( dimHandle == null )
		{
			throw new DAExecutionException(
					32,
					new Object[]{
						dimName
					} );
		}
		try
		{
			int fromIndex = dimHandle.getIndex( );
			int fromAxis = dimHandle.getAxisType( );
			// A negative toAxis keeps the dimension on its current axis.
			if ( toAxis < 0 )
			{
				toAxis = fromAxis;
			}
			CrosstabViewHandle crosstabView = getRequiredCrosstabView( getAxisType( fromAxis ) );
			// Same no-op rule as the index-based overload: negative toIndex or an unchanged
			// position returns false.
			if ( toIndex >= 0 && !( toAxis == fromAxis && toIndex == fromIndex ) )
			{
				// cache old binding for 'old' measure names
				Map<String, String> oldBindingMap = getOldMeasureBindingMap( );
				Map<Integer, List[]> cachedFunctions = cacheGrandTotalOnDetail( );
				Map levelHeaderCells = DACrosstabUtil.getLevelHeaderCells( crosstabHandle, true );
				
				crosstabHandle.pivotDimension( dimName,
						toAxis,
						toIndex );
				
				if ( toAxis != fromAxis )
				{
					if ( isLinkedDataModel( ) )
					{
						verifyMembers( getCrosstabView( 0 ) );
						verifyMembers( getCrosstabView( 1 ) );
					}
					else
					{
						reorderDimensionDrill( crosstabView, dimName, toAxis );
					}
				}
				else
				{				
					verifyMembers( crosstabView );	
				}	
				
				synchronizeLevelChanges( oldBindingMap,
						fromAxis,
						cachedFunctions );
				
				DACrosstabUtil.synchronizeLevelHeader( crosstabHandle,
						levelHeaderCells );
				isOk = true;
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		return isOk;
	}

	/*
	 * Process drillers and member filters for pivot
	 */
	@SuppressWarnings ( "unchecked")
	private void reorderDimensionDrill( CrosstabViewHandle crosstabView,
			String dimName, int toAxis ) throws DAExecutionException
	{
		List<MemberValueHandle> drillers = DADrillHelper.getDrillerAndMemberFilterHandles( crosstabView, dimName );

		if ( drillers != null && drillers.size( ) > 0 )
		{
			CrosstabViewHandle toCrosstabView = getOrAddCrosstabView( toAxis );
			MemberValueHandle mvHandle;
			for ( MemberValueHandle source : drillers )
			{
				// Each driller is copied into the module before the source is dropped, so the
				// member exists on the target view before it disappears from the source; a failure
				// on addMember leaves the source in place.
				mvHandle = (MemberValueHandle) source.copy( ).getHandle( designHandle.getModule( ) );

				try
				{
					toCrosstabView.addMember( mvHandle );
					source.drop( );
				}
				catch ( SemanticException e )
				{
					throw new DAExecutionException( e );
				}

			}
		}
	}
	
	@Override
	public void reorderMeasure( int fromIndex, int toIndex ) throws DAExecutionException
	{
		// A negative target or an unchanged index is silently ignored before the source index is
		// validated.
		if ( toIndex < 0 || fromIndex == toIndex )
		{
			return;
		}
		if ( crosstabHandle.getMeasure( fromIndex ) == null )
		{
			throw new DAExecutionException(
					51,
					new Object[]{
						fromIndex
					} );
		}
		try
		{
			crosstabHandle.getModelHandle( )
					.getPropertyHandle( "measures" )
					.moveItem( fromIndex, toIndex );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public void reorderMeasure( String measureName, int toIndex )
			throws DAExecutionException
	{
		if ( toIndex < 0 )
		{
			return;
		}
		MeasureViewHandle measureHandle = crosstabHandle.getMeasure( measureName );
		if ( measureHandle == null )
		{
			throw new DAExecutionException(
					38,
					new Object[]{
						measureName
					} );
		}
		int fromIndex = measureHandle.getIndex( );
		if ( fromIndex == toIndex )
		{
			return;
		}
		try
		{
			crosstabHandle.getModelHandle( )
					.getPropertyHandle( "measures" )
					.moveItem( fromIndex, toIndex );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	@Override
	public DALevelView getInnerMostLevelView( int axisType )
	{
		LevelViewHandle levelHandle = CrosstabModelUtil.getInnerMostLevel( crosstabHandle,
				axisType );

		if ( levelHandle != null )
		{
			return new DALevelView( designHandle, levelHandle );
		}

		return null;
	}

	@Override
	public String getInnerMostLevelName( int axisType )
	{
		LevelViewHandle levelHandle = CrosstabModelUtil.getInnerMostLevel( crosstabHandle,
				axisType );

		if ( levelHandle != null )
		{
			return levelHandle.getCubeLevelName( );
		}

		return null;
	}

	@Override
	public void addGrandTotal( int axisType, List<Integer> measureIndexs,
			List<String> functionNames ) throws DAExecutionException
	{
		addGrandTotal( axisType, measureIndexs, functionNames, null );
	}

	/*
	 * add grand total functions with data binding function option
	 */
	@Override
	public void addGrandTotal( int axisType, List<Integer> measureIndexs,
			List<String> functionNames, List<Boolean> isDataBindingFunctions )
			throws DAExecutionException
	{
		List<MeasureViewHandle> measures = getMeasureViewHandleList( measureIndexs );
		
		List<MeasureViewHandle> measuresWithoutAgg = new ArrayList<MeasureViewHandle>( );
		for ( MeasureViewHandle handle : measures )
		{
			if ( !CrosstabModelUtil.isAggregationOn( handle, null, axisType ) )
			{
				measuresWithoutAgg.add( handle );
			}
		}
		
		try
		{
			CrosstabCellHandle cell = getReportItem( ).addGrandTotal( axisType,
					measures,
					functionNames );
			
			if ( isDataBindingFunctions != null )
			{
				// The measure list is rebuilt here rather than reusing measures, after
				// addGrandTotal has created the grand total cells.
				updateGrandTotalBindingExpr( axisType, 
					getMeasureViewHandleList( measureIndexs ),
					isDataBindingFunctions );
			}

			if ( cell != null )
			{
				// add label
				new DACrosstabCell( designHandle, cell ).addNewLabel( DAMessages.getString( "messages.defaultGrandTotalLabel",
						DAThreadLocal.getContext( ).getLocale( ) ) );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		// Update PlotChat binding expression for aggregate function
		updatePlotChatAggregateFunction( null, axisType, measures, functionNames );
		
		
		// Each measure is styled from its neighbour among the measures not yet processed, then
		// removed, so a processed measure is never used as the style source for a later one.
		List<MeasureViewHandle> lefts = new ArrayList<MeasureViewHandle>( measuresWithoutAgg );
		
		for ( MeasureViewHandle rawMeasure : measuresWithoutAgg )
		{
			DAMeasureView rawMeasureView = new DAMeasureView( designHandle,
					rawMeasure );
			DAMeasureView left = rawMeasureView.getAdjacentMeasureView( lefts );
			
			applyStyle( rawMeasureView.getAggregationCells( axisType, null ),
					left );
			
			lefts.remove( rawMeasure );
		}
		
		String grandTotalDisplayOption = getGrandTotalsDisplayOption( );
		
		if ( grandTotalDisplayOption != null )
		{
			String newDisplayOption = null;
			
			// Only "before" or "after" (any case) are applied as the grand total location; any
			// other stored option leaves the location unchanged.
			if ( grandTotalDisplayOption.equalsIgnoreCase( "before" ) )
			{
				newDisplayOption = "before";
			}
			else if ( grandTotalDisplayOption.equalsIgnoreCase( "after" ) )
			{
				newDisplayOption = "after";
			}
			
			if ( newDisplayOption != null )
			{
				CrosstabViewHandle crosstabView = getCrosstabView( axisType );
				
				if ( crosstabView != null )
				{
					try
					{
						crosstabView.setGrandTotalLocation( newDisplayOption );
					}
					catch ( SemanticException e )
					{		
						throw new DAExecutionException( e );
					}
				}
			}		
		}
	}
	
	@SuppressWarnings("unchecked")
	private void updateGrandTotalBindingExpr( Map<Integer, List[]> cachedFunctions ) throws DAExecutionException
	{
		// each cached entry holds the measure handles and the data binding flags
		List[] columnFunctions = cachedFunctions.get( 1 );
		
		if ( columnFunctions != null )
		{
			updateGrandTotalBindingExpr( 1,
					columnFunctions[0],
					columnFunctions[1] );
		}
		
		List[] rowFunctions = cachedFunctions.get( 0 );
		
		if ( rowFunctions != null )
		{
			updateGrandTotalBindingExpr( 0,
					rowFunctions[0],
					rowFunctions[1] );
		}
	}
	
	private void updateGrandTotalBindingExpr( int axisType, List<MeasureViewHandle> measureHandles, List<Boolean> isDataBindingFunctions ) throws DAExecutionException
	{
		if ( measureHandles == null || isDataBindingFunctions == null )
		{
			return;
		}
		
		// Flags are matched to measures by position, so lists of different lengths are ignored
		// rather than partially applied.
		if ( measureHandles.size( ) != isDataBindingFunctions.size( ) )
		{
			return;
		}

		int index = 0;

		for ( MeasureViewHandle measureHandle : measureHandles )
		{
			DAAggregationCell cell = getGrandTotalCell( axisType, measureHandle );

			if ( cell != null )
			{
				DAColumnBinding columnBinding = cell.getColumnBinding( );

				updateTotalBindingExpr( columnBinding, isDataBindingFunctions.get( index ) );

				DAAggregationCell cornerCell = getCornerGrandTotalCell( measureHandle );

				// On the column axis the corner grand total cell uses the caller's flag for this
				// measure.
				if ( 1 == axisType )
				{
					if ( cornerCell != null )
					{
						updateTotalBindingExpr( cornerCell.getColumnBinding( ),
								isDataBindingFunctions.get( index ) );
					}
				}
				else
				{
					DAAggregationCell oppositeAxisCell = getGrandTotalCell( CrosstabModelUtil.getOppositeAxisType( axisType ),
							measureHandle );

					if ( oppositeAxisCell != null )
					{
						DAColumnBinding oppositeAxisColumnBinding = oppositeAxisCell.getColumnBinding( );

						if ( oppositeAxisColumnBinding != null )
						{
							boolean isJSMeasureExpr = DAExpressionUtil.isJSMeasureExpr( oppositeAxisColumnBinding, isLinkedDataModel( ) );

							// On the row axis the corner cell takes its flag from whether the
							// opposite (column) grand total binding is a JS measure expression,
							// not from the caller's flag; cornerCell is not null-checked here,
							// unlike the column branch.
							updateTotalBindingExpr( cornerCell.getColumnBinding( ), isJSMeasureExpr );
						}
					}
				}
			}

			index++;
		}
	}

}
