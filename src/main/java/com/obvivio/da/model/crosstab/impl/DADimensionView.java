/*
 * Wraps a crosstab dimension view handle so callers can read and edit one dimension on a crosstab
 * axis. getView builds a plain DimensionView with one LevelView per level, in handle order.
 * insertLevel places a cube level by hierarchy order, gives it a member data item, copies styles
 * from a neighbouring level, applies the level format and adds level headers when needed. Removal
 * methods resolve every target level to its full name before deleting any level. isTimeType and
 * applyDefaultSort decide whether a time dimension gets an ascending date sort. Each method reads
 * the handle again through getReportItem, and level wrappers are created fresh on every call.
 */
package com.obvivio.da.model.crosstab.impl;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.datatype.FormatConverter;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADataItem;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;
import com.obvivio.schemas.SortingDirection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabUtil;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public final class DADimensionView extends DACrosstabItem
		implements
			IDADimensionView,
			IDAConstants
{

	public DADimensionView( ReportDesignHandle designHandle,
			DimensionViewHandle itemHandle )
	{
		super( designHandle, itemHandle );
	}

	/**
	 * The display name is the cube dimension name itself, and the level array is sized to the
	 * current level count so that position i holds the view of level i.
	 */
	public DimensionView getView( ) throws DAExecutionException
	{
		DimensionViewHandle dvh = getReportItem( );
		String name = dvh.getCubeDimensionName( );
		int size = dvh.getLevelCount( );
		DimensionView dv = new DimensionView( );
		dv.setIndex( dvh.getIndex( ) );
		dv.setAxisType( getAxisType( ) );
		dv.setDimension( name );
		dv.setDisplayName( name );
		dv.setIsTimeType( isTimeType( ) );

		LevelViewList levels = new LevelViewList( new LevelView[size] );
		for ( int i = 0; i < size; i++ )
		{
			LevelViewHandle handle = dvh.getLevel( i );
			levels.setLevelView( i, new DALevelView( designHandle, handle ).getView( ) );
		}
		dv.setLevels( levels );
		return dv;
	}

	public int getAxisType( )
	{
		return getReportItem( ).getAxisType( );
	}

	public void insertLevel( LevelHandle level ) throws DAExecutionException
	{
		insertLevel( level, null );
	}

	/**
	 * The new level is placed before the first existing level whose cube level index is larger,
	 * which keeps the hierarchy order. For example, with existing cube indexes 0 and 2, inserting
	 * index 1 stops the loop at i = 1, so the level goes at position 1. When no larger index
	 * exists, the level is appended at count. If the same cube level handle is already present,
	 * the method returns without changing anything. Level views without a cube level are skipped
	 * during the scan.
	 */
	public void insertLevel( LevelHandle level, Map<String, DesignElementHandle> levelNameAndExpressionHandle )
			throws DAExecutionException
	{
		DimensionViewHandle dimViewHandle = getReportItem( );
		int count = dimViewHandle.getLevelCount( );
		int index = -1;
		int levelIndex = level.getIndex( );
		for ( int i = 0; i < count; i++ )
		{
			LevelViewHandle levelView = dimViewHandle.getLevel( i );
			LevelHandle cubeLevel = levelView.getCubeLevel( );
			if ( cubeLevel == null )
			{
				continue;
			}
			if ( cubeLevel == level )
			{
				return;
			}
			int currentIndex = cubeLevel.getIndex( );
			if ( levelIndex < currentIndex )
			{
				index = i;
				break;
			}
		}
		if ( index == -1 )
		{
			index = count;
		}

		// Origin crosstab header rowSpan and colSpan
		int[] span = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( this.itemHandle.getCrosstab( ) );
		LevelViewHandle levelViewHandle = null;
		try
		{
			levelViewHandle = dimViewHandle.insertLevel( level, index );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		DALevelView newView = new DALevelView( designHandle, levelViewHandle );
		newView.setCrosstab( getCrosstab( ) );
		// The data item added here is the one that later receives the level's format.
		DADataItem newMember = newView.addMember( );

		// count is still the level count from before the insert. A level with no neighbour, or a
		// neighbour without a cell, keeps its default styles.
		DALevelView adjView = getAdjacentLevelView( index, count );
		if ( adjView != null )
		{
			DACrosstabCell cell = adjView.getCell( );
			if ( cell != null )
			{
				newView.getCell( ).copyStylesFrom( cell );
			}
		}

		// The level's format property is applied to the new member, with the format type derived
		// from the level data type. When the level has no format, the member keeps its default.
		FormatValue fv = (FormatValue) level.getPropertyHandle( "format" )
				.getValue( );
		if ( fv != null )
		{
			newMember.setFormat( FormatConverter.toFormatType( level.getDataType( ) ),
					fv );
		}

		try
		{
			CrosstabReportItemHandle crosstab = dimViewHandle.getCrosstab( );
			int axisType = levelViewHandle.getAxisType( );
			// dimensionCount is counted on the axis of the new level, not on the axis of this
			// dimension.
			int dimensionCount = crosstab.getDimensionCount( axisType );
			// Add a level header for the first level on the axis
			// or when the axis already shows level headers
			if ( ( dimensionCount == 1 && count <= 0 )
					|| DACrosstabUtil.hasLevelHeader( crosstab, axisType ) )
				DACrosstabUtil.addLabelToHeader( levelViewHandle );
			// Add level cell if the first value is added as column layout.
			if ( 1 == axisType && dimensionCount == 1 && count == 1
					&& span[0] == 1 )
			{
				// This case runs only for axis type 1, when this axis has one dimension, the
				// dimension had one level before the insert and the original header had one row.
				// In that case the first level of dimension 0 on axis 0 is looked up, and a label
				// and a cloned header cell are added only if the caller's map already holds that
				// level's name.
				DimensionViewHandle dvh = crosstab.getDimension( 0, 0 );
				if ( dvh != null )
				{
					LevelViewHandle lvh = dvh.getLevel( 0 );
					if ( lvh != null
							&& levelNameAndExpressionHandle != null
							&& levelNameAndExpressionHandle.containsKey( lvh.getCubeLevelName( ) ) )
					{
						LevelViewHandle realRowLevelHandle = this.getReportItem( )
								.getLevel( 0 );
						// The clone is stored in the caller's map under the cube level name of
						// this dimension's first level, so the map is both read and written here.
						CrosstabCellHandle crossLevelCell = DACrosstabUtil.addLabelToHeader( realRowLevelHandle );
						if ( levelNameAndExpressionHandle != null )
						{
							DesignElementHandle cloned = DACrosstabUtil.cloneLevelHeaderCell( crossLevelCell,
									true );
							if ( cloned != null )
								levelNameAndExpressionHandle.put( realRowLevelHandle.getCubeLevelName( ),
										cloned );
						}
					}
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/*
	 * <p> Finds an adjacent level model. A level at one bound of the
	 * dimension looks at the next or previous level on the axis; the only
	 * level of a dimension looks towards the previous dimension, or the next
	 * one for the first dimension.
	 * <p>
	 * 
	 * @param levelIndex : the index of new inserted level at current dimension
	 * 
	 * @param size : the count of levels at current dimension except new
	 * inserted
	 */
	public DALevelView getAdjacentLevelView( int levelIndex, int size )
			throws DAExecutionException
	{
		// isFirst is true only for index 0, and isLast is true when index + 1 reaches size. For
		// example, index 0 with size 2 looks right to position 1, and index 2 with size 2 looks
		// left to position 1. Index 1 with size 3 is neither first nor last, so the method returns
		// null. Index 0 with size 0 or 1 is both, so the search moves into a neighbouring
		// dimension.
		boolean isFirst = true, isLast = true;// marker current inserted level
												// is in dimension bound
		if ( levelIndex - 1 >= 0 )
		{
			isFirst = false;
		}
		if ( levelIndex + 1 < size )
		{
			isLast = false;
		}

		if ( isFirst != isLast )
		{
			// search adjacent inside a dimension
			int adjIndex;
			if ( isFirst )
			{ // move to right
				adjIndex = levelIndex + 1;
				// The neighbour is fetched through the crosstab by axis type and index, not from
				// this dimension's own level list.
				return getCrosstab( ).getLevelView( getAxisType( ),
						adjIndex );
			}
			else
			{
				adjIndex = levelIndex - 1;
				return getCrosstab( ).getLevelView( getAxisType( ),
						adjIndex );
			}
		}
		else if ( isFirst && isLast )
		{
			// search adjacent outside a dimension
			DADimensionView adjDim;
			int axisType = getAxisType( );
			// The dimension's position on its axis is taken from the built view, which also builds
			// every level view.
			int dimIndex = getView( ).getIndex( );
			if ( dimIndex != 0 )// search towards previous dimension
			{
				adjDim = getCrosstab( ).getDimensionView( axisType,
						dimIndex - 1 );
				if ( adjDim != null )
				{
					// levelIndex is reused to hold the neighbour's level count. The previous
					// dimension supplies its last level and the next dimension supplies its first
					// level. An empty neighbour or a missing one gives null.
					levelIndex = adjDim.getLevelCount( );
					if ( levelIndex > 0 )
					{
						return adjDim.getLevelView( levelIndex - 1 );
					}
				}
			}
			else
			// search towards next dimension
			{
				adjDim = getCrosstab( ).getDimensionView( axisType,
						dimIndex + 1 );
				if ( adjDim != null )
				{
					levelIndex = adjDim.getLevelCount( );
					if ( levelIndex > 0 )
					{
						return adjDim.getLevelView( 0 );
					}
				}
			}
		}
		return null;
	}

	/**
	 * The name is tried as given first, then as a full name built with this dimension's cube name.
	 * Null means neither form matched.
	 */
	private LevelViewHandle findLevelViewHandle( String levelNameOrFullName )
	{
		DimensionViewHandle dimViewHandle = getReportItem( );
		LevelViewHandle handle = dimViewHandle.getLevel( levelNameOrFullName );
		if ( handle == null )
		{
			handle = dimViewHandle.getLevel( CubeUtil.getFullLevelName( dimViewHandle.getCubeDimensionName( ),
					levelNameOrFullName ) );
		}
		return handle;
	}

	/**
	 * Collects the full names of the given levels first, then removes them by
	 * name.
	 */
	public void removeLevels( List levels ) throws DAExecutionException
	{
		// A non-negative index takes priority over the name. An invalid index or name throws
		// before anything is removed. Deleting by full name after collecting all names also keeps
		// earlier removals from shifting the indexes of later entries.
		DimensionViewHandle dimViewHandle = getReportItem( );
		List fullNames = new ArrayList( );

		for ( Iterator it = levels.iterator( ); it.hasNext( ); )
		{
			LevelView lv = (LevelView) it.next( );
			int levelIndex = lv.getIndex( );
			if ( levelIndex >= 0 )
			{
				LevelViewHandle levelViewHandle = dimViewHandle.getLevel( levelIndex );
				if ( levelViewHandle == null )
				{
					throw new DAExecutionException( IDAConstants.EXCEPTION_LEVEL_INDEX_INVALID,
							new Object[]{
								Integer.valueOf( levelIndex )
							} );
				}
				fullNames.add( levelViewHandle.getCubeLevelName( ) );
			}
			else
			{
				LevelViewHandle levelViewHandle = findLevelViewHandle( lv.getLevelName( ) );
				if ( levelViewHandle == null )
				{
					throw new DAExecutionException( IDAConstants.EXCEPTION_LEVEL_NAME_INVALID,
							new Object[]{
								lv.getLevelName( )
							} );
				}
				fullNames.add( levelViewHandle.getCubeLevelName( ) );
			}
		}
		Iterator it;
		for ( it = fullNames.iterator( ); it.hasNext( ); )
		{
			try
			{
				dimViewHandle.removeLevel( (String) it.next( ) );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}

	/**
	 * levels is compared against full level names, and every level not listed is removed. For each
	 * removed level, the part after the dimension in its split name is appended to removedLevels,
	 * which must therefore be non-null whenever a level is removed. A null list removes nothing.
	 */
	public void removeExcludedLevels( List levels, List<String> removedLevels )
			throws DAExecutionException
	{
		if ( levels == null )
		{
			return;
		}

		DimensionViewHandle dimViewHandle = getReportItem( );
		// Iteration runs over a separate set of names, so removing levels from the handle does not
		// disturb the loop.
		Set<String> names = getFullLevelNames( );
		for ( Iterator<String> it = names.iterator( ); it.hasNext( ); )
		{
			String fullLevelName = it.next( );
			if ( levels.contains( fullLevelName ) )
			{
				continue;
			}
			String[] levelInfo = CubeUtil.splitLevelName( fullLevelName );
			if ( levelInfo.length > 1 )
			{
				removedLevels.add( levelInfo[1] );
			}
			try
			{
				dimViewHandle.removeLevel( fullLevelName );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}

	/**
	 * Duplicate full names collapse into one entry.
	 */
	private Set<String> getFullLevelNames( )
	{
		DimensionViewHandle dimViewHandle = getReportItem( );
		Set<String> names = new HashSet<String>( );
		for ( int i = 0, count = dimViewHandle.getLevelCount( ); i < count; i++ )
		{
			names.add( dimViewHandle.getLevel( i ).getCubeLevelName( ) );
		}
		return names;
	}

	/**
	 * Every level after the named one is removed, and the named level itself stays. If no level
	 * matches, nothing is removed. Names are collected first so that removal does not shift the
	 * loop's indexes. levelName must be non-null whenever the dimension has levels.
	 */
	public void hideDetail( String levelName ) throws DAExecutionException
	{
		DimensionViewHandle dim = getReportItem( );
		try
		{
			int count = dim.getLevelCount( );
			boolean found = false;
			List levelToRemove = new ArrayList( );
			for ( int i = 0; i < count; i++ )
			{
				LevelViewHandle level = dim.getLevel( i );
				String currentLevelName = level.getCubeLevelName( );
				if ( found )
				{
					levelToRemove.add( currentLevelName );
				}
				else if ( levelName.equals( currentLevelName ) )
				{
					found = true;
				}
			}
			for ( Iterator iterator = levelToRemove.iterator( ); iterator.hasNext( ); )
			{
				String level = (String) iterator.next( );
				dim.removeLevel( level );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Names that resolve to null are skipped, so the list can be shorter than the level count.
	 */
	public List<String> getLevelNames( )
	{
		List<String> levelNames = new ArrayList<String>( );
		DimensionViewHandle dimViewHandle = getReportItem( );
		for ( int i = 0, size = dimViewHandle.getLevelCount( ); i < size; i++ )
		{
			LevelViewHandle lvh = dimViewHandle.getLevel( i );
			String name = DAExpressionUtil.getLevelName( lvh.getCubeLevelName( ) );
			if ( name != null )
			{
				levelNames.add( name );
			}
		}
		return levelNames;
	}

	public int getLevelCount( )
	{
		return getReportItem( ).getLevelCount( );
	}

	/**
	 * Starts from the cube dimension's time flag, which is false when there is no cube dimension.
	 * In a linked data model with a single level named like the dimension, the flag is replaced by
	 * whether the bound column's data type is integer. A failure while reading that type leaves
	 * the flag false.
	 */
	public boolean isTimeType( )
	{
		DimensionViewHandle dimViewHandle = getReportItem( );
		DimensionHandle dimHandle = dimViewHandle.getCubeDimension( );
		boolean isTimeType = dimHandle != null ? dimHandle.isTimeType( ) : false;

		// Check if it is a Time type field coming from datetime
		// dimension field in flat datasources
		boolean isLinkedDataModel = getCrosstab( ).isLinkedDataModel( );
		if ( isTimeType && isLinkedDataModel )
		{
			if ( dimViewHandle.getLevelCount( ) == 1 )
			{
				String dimensionName = dimViewHandle.getCubeDimensionName( );
				LevelViewHandle lvh = dimViewHandle.getLevel( 0 );
				LevelHandle levelHandle = lvh.getCubeLevel( );
				String levelName = levelHandle != null ? levelHandle.getName( )
						: null;

				if ( dimensionName != null && dimensionName.equals( levelName ) )
				{
					// now check if data type is integer
					isTimeType = false;
					DALevelView lv = getLevelView( 0 );
					DADataItem dataItem = lv.getCell( ).getDataItem( );
					if ( dataItem != null )
					{
						DAColumnBinding columnBinding = dataItem.getColumnBinding( );
						if ( columnBinding != null )
						{
							String dataType = null;
							try
							{
								dataType = columnBinding.getDataType( getCrosstab( ).getCube( ) );
							}
							catch ( DAExecutionException e )
							{
							}
							if ( DesignChoiceConstants.COLUMN_DATA_TYPE_INTEGER.equalsIgnoreCase( dataType ) )
							{
								isTimeType = true;
							}
						}
					}
				}
			}
		}

		return isTimeType;
	}

	public List<DALevelView> getLevelViews( )
	{
		DimensionViewHandle dimViewHandle = getReportItem( );
		List<DALevelView> levelViews = new ArrayList<DALevelView>( );
		for ( int i = 0, size = dimViewHandle.getLevelCount( ); i < size; i++ )
		{
			levelViews.add( new DALevelView( designHandle,
					dimViewHandle.getLevel( i ) ) );
		}
		return levelViews;
	}

	/**
	 * Each call returns a new wrapper around the handle at that index.
	 */
	public DALevelView getLevelView( int index )
	{
		return new DALevelView( designHandle, getReportItem( ).getLevel( index ) );
	}

	/**
	 * Returns null when findLevel finds nothing. getRequiredLevelView throws in that case instead.
	 */
	public DALevelView getLevelView( String levelName )
	{
		LevelViewHandle levelViewHandle = ( (DimensionViewHandle) itemHandle ).findLevel( levelName );
		if ( levelViewHandle != null )
		{
			return new DALevelView( designHandle, levelViewHandle );
		}
		return null;
	}

	public void loadNonRequiredColumnBindingNames(
			Set<String> requiredCachedNames ) throws DAExecutionException
	{
		super.loadNonRequiredColumnBindingNames( requiredCachedNames );
		// The dimension's own bindings are loaded first, and each level then adds its bindings
		// into the same set.
		for ( int i = 0, size = getReportItem( ).getLevelCount( ); i < size; i++ )
		{
			getLevelView( i ).loadNonRequiredColumnBindingNames( requiredCachedNames );
		}
	}

	public void loadColumnBindingNames( Set<String> requiredCachedNames )
			throws DAExecutionException
	{
		super.loadColumnBindingNames( requiredCachedNames );
		for ( int i = 0, size = getReportItem( ).getLevelCount( ); i < size; i++ )
		{
			getLevelView( i ).loadColumnBindingNames( requiredCachedNames );
		}
	}

	/**
	 * Returns the required levels usage.
	 * 
	 * @param levelViews
	 *            a list of levels. Returns all the used levels if the list is
	 *            null or empty.
	 * @return the binding names used by the levels
	 * @throws DAExecutionException
	 */
	public Set<String> getLevelBindings( List levelViews )
			throws DAExecutionException
	{
		HashSet<String>  bindings = new HashSet<String>( );
		if ( levelViews != null && levelViews.size( ) > 0 )
		{
			LevelViewHandle lvh = null;
			DimensionViewHandle dvh = getReportItem( );

			// A non-negative index is preferred over the name. Entries that resolve to no level
			// are skipped silently, unlike in removeLevels.
			for ( Iterator iterator = levelViews.iterator( ); iterator.hasNext( ); )
			{
				LevelView lv = (LevelView) iterator.next( );
				int index = lv.getIndex( );
				if ( index >= 0 )
				{
					lvh = dvh.getLevel( index );
				}
				else
				{
					lvh = this.findLevelViewHandle( lv.getLevelName( ) );
				}
				if ( lvh != null )
				{
					DALevelView dalv = new DALevelView( this.designHandle, lvh );
					dalv.loadColumnBindingNames( bindings );
				}
			}
		}
		else
		{
			// With no list, the dimension-level bindings are included as well as every level's
			// bindings.
			this.loadColumnBindingNames( bindings );
		}
		return bindings;
	}

	public DimensionHandle getCubeDimension( )
	{
		return getReportItem( ).getCubeDimension( );
	}

	public boolean equals( Object obj )
	{
		return super.equals( obj );
	}

	public int hashCode( )
	{
		return super.hashCode( );
	}

	public DALevelView getRequiredLevelView( String levelName )
			throws DAExecutionException
	{
		DALevelView lv = getLevelView( levelName );
		if ( lv == null )
		{
			throw new DAExecutionException( IDAConstants.EXCEPTION_LEVEL_NAME_INVALID,
					new Object[]{
						levelName
					} );
		}
		return lv;
	}


	protected DimensionViewHandle getReportItem( )
	{
		return (DimensionViewHandle) super.getReportItem( );
	}

	/**
	 * Acts only on time dimensions whose crosstab shows a different number of levels than the
	 * default hierarchy. For example, a hierarchy of 3 levels shown with 2 continues, while 3
	 * shown with 3 returns false. Any existing sorter on a date or time attribute leaves sorting
	 * unchanged. Otherwise, a first level with no sorts gets an ascending sorter on its first date
	 * or time attribute. The method returns true only when that sorter is applied.
	 */
	@Override
	public boolean applyDefaultSort() throws DAExecutionException
	{
		if ( isTimeType( ) )
		{
			DimensionHandle dimHandle = getReportItem( ).getCubeDimension( );
			// The total is 0 when there is no cube dimension or no default hierarchy.
			int totalLevelCount = ( dimHandle != null && dimHandle.getDefaultHierarchy( ) != null ) ? dimHandle.getDefaultHierarchy( )
					.getLevelCount( )
					: 0;
			int crosstabLevelCount = getLevelCount( );
			if ( totalLevelCount != crosstabLevelCount )
			{
				boolean hasDateSort = false;
				for ( int i = 0; i < crosstabLevelCount; i++ )
				{
					DALevelView lView = getLevelView( i );
					CrosstabSorter s = lView.getSorter( );
					if ( s != null )
					{
						LevelAttributeHandle a = lView.getLevelAttributeHandle( s.getLevelAttributeName( ));
						if ( a!= null && isDateTimeDataType( a.getDataType( ) ) )
						{
							hasDateSort = true;
						}
					}
				}
				if ( hasDateSort )
				{
					return false;
				}
				DALevelView levelView = getLevelView( 0 );
				LevelHandle cubeLevel = levelView.getCubeLevel();
				boolean hasSorter = levelView.sortsIterator( ).hasNext( );
				if ( !hasSorter && cubeLevel != null )
				{
					//sort ascending on the first date/time level attribute
					Iterator<LevelAttributeHandle> li = cubeLevel.attributesIterator( );
					CrosstabSorter sorter = null;
					while ( li.hasNext( ) )
					{
						LevelAttributeHandle la = li.next( );
						if ( la != null )
						{
							String dataType = la.getDataType( );
							if ( isDateTimeDataType( dataType ) )
							{
								sorter = new CrosstabSorter( );
								sorter.setLevelAttributeName( la.getName( ) );
								sorter.setSortDir( SortingDirection.asc );
								break;
							}
						}
					}
					if( sorter != null )
					{
						levelView.applySorter( sorter );	
						return true;
					}
					return false;
				}

			}
		}

		return false;
	}

	/**
	 * Matches the three type names without regard to case. A null type gives false.
	 */
	private boolean isDateTimeDataType(String dataType)
	{
		if("date".equalsIgnoreCase( dataType )
				|| "date-time".equalsIgnoreCase( dataType )
				|| "time".equalsIgnoreCase( dataType ))
		{
			return true;
		}
		return false;
	}
}
