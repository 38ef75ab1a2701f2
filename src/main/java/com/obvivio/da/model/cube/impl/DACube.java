/*
 * Adapts a BIRT report-design cube handle into this model's cube, whether it is tabular, backed by
 * a data mart, or a linked data model. The constructor runs preHandle, which caches either a
 * tabular cube handle or a linked-data-model handle. Level and measure listing reads only the
 * cached tabular handle and filters by a visible-column set that is loaded from the data mart on
 * first use. getCubeInfo combines these into a schema Cube: dimension and measure groups for
 * tabular-backed cubes, or JSON metadata for linked data models. Lookups for dimensions, levels,
 * measures and drill paths go through the same cached handles.
 */
package com.obvivio.da.model.cube.impl;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.TimeDimensionHandle;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDALinkedDataModel;
import com.obvivio.da.model.data.IDALinkedDataModelDrillPath;
import com.obvivio.da.model.data.impl.DADataMart;
import com.obvivio.da.model.data.impl.DALinkedDataModel;
import com.obvivio.da.model.impl.DAElement;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.Dimension;
import com.obvivio.schemas.DimensionList;
import com.obvivio.schemas.Level;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelAttributeList;
import com.obvivio.schemas.LevelList;
import com.obvivio.schemas.Measure;
import com.obvivio.schemas.MeasureGroup;
import com.obvivio.schemas.MeasureGroupList;
import com.obvivio.schemas.MeasureList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureGroupHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.olap.TabularCubeHandle;
import org.eclipse.birt.report.model.api.olap.TabularDimensionHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public final class DACube extends DAElement implements IDACube
{
	private CubeHandle cubeHandle;
	/**
	 * Null means no filtering; otherwise levels match as "dimension.level" and measures match by
	 * plain name.
	 */
	private Set<String> visibleColumns;
	/**
	 * Separates "not yet loaded" from "loaded as null", so a cube without a data mart does not
	 * query again on every call.
	 */
	private boolean visibleColumnsLoaded = false;
	/**
	 * Set only by preHandle; getLevelHandles and getMeasureHandles return empty lists while this
	 * is null.
	 */
	private TabularCubeHandle tabularCubeHandle = null;
	/**
	 * Set only by preHandle for linked-data-model cubes; getCubeInfo, getDataMart, getDataObject
	 * and getDataSource check it after checking the cube handle's own type.
	 */
	private LinkedDataModelHandle linkedDataModelHandle = null;
	
	public DACube( ReportDesignHandle reportHandle, CubeHandle cubeHandle )
	{
		super( reportHandle );
		this.cubeHandle = cubeHandle;
		
		preHandle(cubeHandle);
	}

	@Override
	public void updateTabularCubeHandle()
	{
		preHandle(this.cubeHandle);
	}

	/**
	 * Recurses through data-mart cubes into their data object instance until it reaches a tabular
	 * cube, whose handle is cached. Other handle types leave both cached fields unchanged.
	 */
	private void preHandle(CubeHandle cubeHandle)
	{
		if (cubeHandle instanceof TabularCubeHandle) {
			tabularCubeHandle = (TabularCubeHandle) cubeHandle;
		} else if (cubeHandle instanceof DataMartCubeHandle) {
			preHandle(((DataMartCubeHandle)cubeHandle).getDataObjectInstance());
		} else if (cubeHandle instanceof LinkedDataModelCubeHandle) {
			linkedDataModelHandle = ((LinkedDataModelCubeHandle)cubeHandle).getLinkedDataModel();
		}
	}
	
	/**
	 * Marks the columns as loaded, so getVisibleColumns never queries the data mart for this
	 * instance; passing null here turns filtering off.
	 */
	public DACube( ReportDesignHandle reportHandle, CubeHandle cubeHandle, Set<String> visibleColumns )
	{
		this( reportHandle, cubeHandle );
		this.visibleColumns = visibleColumns;
		this.visibleColumnsLoaded = true;
	}

	@Override
	public void addDimension(Dimension dimension) throws DAExecutionException {
	}
	
	public String getName( )
	{
		return cubeHandle.getName( );
	}
	
	public CubeHandle getCubeHandle( )
	{
		return cubeHandle;
	}
	
	/**
	 * Sets the data source part by handle type. Then a linked data model gets only JSON metadata,
	 * while any other cube gets dimension and measure lists, plus JSON only when a data mart URL
	 * was found.
	 */
	public Cube getCubeInfo( ) throws DAExecutionException
	{
		Cube cube = new Cube( );
		cube.setId( cubeHandle.getID( ) );
		cube.setName( cubeHandle.getName( ) );
		
		// Stays null for tabular cubes and for linked models not backed by a data mart, so no
		// "dataMartUrl" key is written for them.
		String dataMartURL = null;
		if ( cubeHandle instanceof TabularCubeHandle )
		{
			DataSetHandle dataSet = ((TabularCubeHandle)cubeHandle).getDataSet( );
			if ( dataSet != null )
				cube.setDataSetName( dataSet.getName( ) );
		}
		else if ( cubeHandle instanceof DataMartCubeHandle )
		{
			DataSource dataSource = new DataSource( );
			dataSource.setType( "datamart" );
			DataMartDataSourceHandle dmDataSource = (DataMartDataSourceHandle)((DataMartCubeHandle)cubeHandle).getDataSource( );
			if ( dmDataSource != null )
			{
				dataSource.setName( dmDataSource.getName( ) );
				DataMartHandle dataMart = dmDataSource.getDataMart( );
				if ( dataMart != null )
					dataSource.setDataMartName( dataMart.getName( ) );
				dataMartURL = dmDataSource.getDataMartURL( );
			}
			cube.setDataSource( dataSource );
		}
		else if( linkedDataModelHandle != null )
		{
			if( linkedDataModelHandle instanceof DataMartLinkedDataModelHandle )
			{
				// A data-mart linked model reports the linked model's ID in place of the cube
				// handle's ID set above.
				cube.setId( linkedDataModelHandle.getID( ) );
				DataSource dataSource = new DataSource( );
				dataSource.setType( "datamart" );
				DataMartDataSourceHandle dmDataSource = (DataMartDataSourceHandle)((DataMartLinkedDataModelHandle)linkedDataModelHandle).getDataSource( );
				if ( dmDataSource != null )
				{
					dataSource.setName( dmDataSource.getName( ) );
					DataMartHandle dataMart = dmDataSource.getDataMart( );
					if ( dataMart != null )
						dataSource.setDataMartName( dataMart.getName( ) );
					dataMartURL = dmDataSource.getDataMartURL( );
				}
				cube.setDataSource( dataSource );
			}
		}
		
		// Tested apart from the type branches above, so any linked data model takes this path even
		// when it is not backed by a data mart.
		if( linkedDataModelHandle != null )
		{
			JSONObject obj = new JSONObject( );
			// getVisibleColumns may hit the data mart on first call and can throw
			// DAExecutionException out of getCubeInfo.
			obj.put( "linkedDataModel", new DALinkedDataModel( designHandle, linkedDataModelHandle, getVisibleColumns( ) ).getBasicMetadata( ) );
			if ( dataMartURL != null )
				obj.put( "dataMartUrl", dataMartURL );
			cube.setMetadata( obj.toString( ) );
		}
		else
		{		
			// For a data-mart cube this works through the tabular instance unwrapped by preHandle.
			// A null list, meaning no visible levels, leaves dimensions unset on the Cube.
			DimensionList dimensionList = buildDimensionList( getLevelHandles( ) );
			if ( dimensionList != null )
				cube.setDimensions( dimensionList );
			
			MeasureGroupList measureGroupList = buildMeasureGroupList( getMeasureHandles( ) );
			if ( measureGroupList != null )
				cube.setMeasureGroups( measureGroupList );
			
			if ( dataMartURL != null )
			{
				JSONObject obj = new JSONObject( );
				obj.put( "dataMartUrl", dataMartURL );
				cube.setMetadata( obj.toString( ) );
			}
		}
		
		return cube;
	}
	
	/**
	 * Builds a new data mart wrapper on each call; returns null for tabular cubes and for linked
	 * models that are not data-mart linked models.
	 */
	public IDADataMart getDataMart( )
	{
		if ( cubeHandle instanceof DataMartCubeHandle )
		{
			DataSourceHandle dataSource = ((DataMartCubeHandle)cubeHandle).getDataSource( );
			return new DADataMart( designHandle, (DataMartDataSourceHandle)dataSource );
		}
		else if( linkedDataModelHandle != null )
		{
			if( linkedDataModelHandle instanceof DataMartLinkedDataModelHandle )
			{
				DataMartDataSourceHandle dataSource = (DataMartDataSourceHandle)((DataMartLinkedDataModelHandle)linkedDataModelHandle).getDataSource( );
				return new DADataMart( designHandle, dataSource );	
			}
		}
		
		return null;
	}
	
	public String getDataObject( )
	{
		if ( cubeHandle instanceof DataMartCubeHandle )
		{
			return ((DataMartCubeHandle)cubeHandle).getDataObject( );
		}
		else if( linkedDataModelHandle != null )
		{
			if( linkedDataModelHandle instanceof DataMartLinkedDataModelHandle )
			{
				return ((DataMartLinkedDataModelHandle)linkedDataModelHandle).getDataObject( );
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the data set name for tabular cubes but the data source name for data-mart cubes and
	 * data-mart linked models.
	 */
	public String getDataSource( )
	{
		if ( cubeHandle instanceof TabularCubeHandle )
		{
			DataSetHandle dataSet = ((TabularCubeHandle)cubeHandle).getDataSet( );
			return dataSet != null ? dataSet.getName( ) : null;
		}
		else if ( cubeHandle instanceof DataMartCubeHandle )
		{
			return ((DataMartCubeHandle)cubeHandle).getDataSourceName( );
		}
		else if( linkedDataModelHandle != null )
		{
			if( linkedDataModelHandle instanceof DataMartLinkedDataModelHandle )
			{
				return ((DataMartLinkedDataModelHandle)linkedDataModelHandle).getDataSourceName( );
			}
		}
		
		return null;
	}
	
	/**
	 * Groups consecutive levels into dimensions by comparing each level's dimension name with the
	 * previous one, so it relies on getLevelHandles listing levels dimension by dimension.
	 * Example: Time.Year, Time.Month, Geo.City gives Time{Year, Month} and Geo{City}. Returns null
	 * for an empty list.
	 */
	private DimensionList buildDimensionList( List<LevelHandle> levels )
	{
		List<Dimension> dimensions = null;
		
		Dimension lastDimension = null;
		List<Level> currentLevels = null;
		for ( LevelHandle levelHandle : levels )
		{
			// Goes up two containers, from level to hierarchy to dimension.
			DimensionHandle dimensionHandle = (DimensionHandle)levelHandle.getContainer( ).getContainer( );
			String dimensionName = dimensionHandle.getName( );
			if ( lastDimension == null || !lastDimension.getName( ).equals( dimensionName ) )
			{
				// Closes the previous dimension's level list before starting a new one; the final
				// dimension is closed after the loop.
				if ( lastDimension != null )
				{
					lastDimension.setLevels( new LevelList( currentLevels.toArray( new Level[currentLevels.size( )] ) ) );
				}
				
				lastDimension = new Dimension( );
				lastDimension.setName( dimensionName );
				lastDimension.setDisplayName( dimensionName );
				lastDimension.setIsTimeType( dimensionHandle.isTimeType( ) );
				if ( dimensionHandle instanceof TabularDimensionHandle )
				{
					DimensionHandle sharedDimensionHandle = ((TabularDimensionHandle)dimensionHandle).getSharedDimension( );
					if ( sharedDimensionHandle != null )
					{
						lastDimension.setShared( true );
						// A dimension that uses a shared time dimension is marked as time type
						// even when its own flag is false.
						if ( sharedDimensionHandle instanceof TimeDimensionHandle )
							lastDimension.setIsTimeType( true );
					}
				}
				
				if ( dimensions == null )
					dimensions = new ArrayList<Dimension>( );
				dimensions.add( lastDimension );
				
				currentLevels = new ArrayList<Level>( );
			}
			
			String levelName = levelHandle.getName( );
			Level level = new Level( );
			level.setName( levelName );
			level.setFullName( levelHandle.getFullName( ) );
			String levelDisplayName = levelHandle.getDisplayName( );
			// The level name stands in when no display name is set.
			if ( levelDisplayName == null )
				levelDisplayName = levelName;
			level.setDisplayName( levelDisplayName );
			level.setDataType( levelHandle.getDataType( ) );
			level.setColumnName( levelHandle.getStringProperty( "columnName" ) );
			level.setDateTimeLevelType( levelHandle.getDateTimeLevelType( ) );
			
			List<LevelAttribute> attributeList = null;
			Iterator<?> iterator = levelHandle.attributesIterator( );
			while( iterator.hasNext( ) )
			{
				LevelAttributeHandle attributeHandle = (LevelAttributeHandle)iterator.next( );
				String attributeName = attributeHandle.getName( );
				LevelAttribute attribute = new LevelAttribute( attributeName, attributeHandle.getDataType( ), null );
				
				if ( attributeList == null )
					attributeList = new ArrayList<LevelAttribute>( );
				attributeList.add( attribute );
			}

			// Attributes stay unset, not an empty list, when the level has none.
			if ( attributeList != null )
				level.setAttributes( new LevelAttributeList( attributeList.toArray( new LevelAttribute[attributeList.size( )] ) ) );
			
			// DACrosstabUtil decides this from the level handle.
			level.setHasDisplayColumn( DACrosstabUtil.hasDisplayColumn( levelHandle ) );
			
			currentLevels.add( level );
		}
		if ( lastDimension != null )
			lastDimension.setLevels( new LevelList( currentLevels.toArray( new Level[currentLevels.size( )] ) ) );
		
		if ( dimensions != null )
			return new DimensionList( dimensions.toArray( new Dimension[dimensions.size( )] ) );
		
		return null;
	}
	
	/**
	 * Loads lazily. Only data-mart cubes and data-mart linked models have a source to ask; for any
	 * other cube the field keeps its current value, usually null, and the loaded flag still stops
	 * later attempts.
	 */
	private Set<String> getVisibleColumns( ) throws DAExecutionException
	{
		if ( !this.visibleColumnsLoaded )
		{
			DataMartDataSourceHandle dataSource = null;
			String dataObject = null;
			if ( this.cubeHandle instanceof DataMartCubeHandle )
			{
				DataMartCubeHandle dmCubeHandle = (DataMartCubeHandle)this.cubeHandle;
				dataSource = (DataMartDataSourceHandle)dmCubeHandle.getDataSource( );
				dataObject = dmCubeHandle.getDataObject( );
			}
			else if( linkedDataModelHandle != null )
			{
				if( linkedDataModelHandle instanceof DataMartLinkedDataModelHandle )
				{
					dataSource = (DataMartDataSourceHandle)((DataMartLinkedDataModelHandle)linkedDataModelHandle).getDataSource( );
					dataObject = ((DataMartLinkedDataModelHandle)linkedDataModelHandle).getDataObject( );
				}
			}
			
			if ( dataSource != null ) {
				this.visibleColumns = new DADataMart( designHandle, dataSource ).getVisibleColumns( dataObject );
			}
			this.visibleColumnsLoaded = true;
		}
		
		return this.visibleColumns;
	}

	/**
	 * Uses the same grouping as buildDimensionList, but by measure-group name, with the display
	 * name equal to the group name. Each measure is converted through DAMeasure. Returns null when
	 * no measures are given.
	 */
	private MeasureGroupList buildMeasureGroupList( List<MeasureHandle> measures ) throws DAExecutionException
	{
		List<MeasureGroup> measureGroups = null;
		
		MeasureGroup lastMeasureGroup = null;
		List<Measure> measureList = null;
		
		for ( MeasureHandle measureHandle : measures )
		{
			MeasureGroupHandle measureGroupHandle = (MeasureGroupHandle)measureHandle.getContainer( );
			String measureGroupName = measureGroupHandle.getName( );
			if ( lastMeasureGroup == null || !lastMeasureGroup.getName( ).equals( measureGroupName ) )
			{
				if ( lastMeasureGroup != null )
				{
					lastMeasureGroup.setMeasures( new MeasureList( measureList.toArray( new Measure[measureList.size( )] ) ) );
				}
				
				lastMeasureGroup = new MeasureGroup( );
				lastMeasureGroup.setName( measureGroupName );
				lastMeasureGroup.setDisplayName( measureGroupHandle.getName( ) );
				
				if ( measureGroups == null )
					measureGroups = new ArrayList<MeasureGroup>( );
				measureGroups.add( lastMeasureGroup );
				
				measureList = new ArrayList<Measure>( );
			}

			DAMeasure measure = new DAMeasure( designHandle, measureHandle );
			measureList.add( measure.getMeasure( ) );
		}
		
		MeasureGroupList measureGroupList = null;
		// Both lists are non-null only once a measure has been seen. Here the last group's
		// measures are attached before the array is built.
		if ( measureList != null && measureGroups != null ) {
			lastMeasureGroup.setMeasures( new MeasureList( measureList.toArray( new Measure[measureList.size( )] ) ) );
			measureGroupList = new MeasureGroupList( measureGroups.toArray( new MeasureGroup[measureGroups.size( )] ) );
		}

		return measureGroupList;
	}
	
	@Override
	public DimensionHandle findDimension(String dimensionName)
	{
		if ( dimensionName == null )
			return null;

		return cubeHandle.getDimension( dimensionName );
	}
	
	/**
	 * CubeUtil splits the full name into dimension and level parts, which are passed to the
	 * two-argument lookup.
	 */
	@Override
	public LevelHandle findLevel( String levelFullName )
	{
		String[] tokens = CubeUtil.splitLevelName( levelFullName );
		return findLevel( tokens[0], tokens[1] );
	}
	
	/**
	 * Searches the default hierarchy of the named dimension. For a linked-data-model cube whose
	 * time dimension lacks the level, it retries through the linked cube's getDimension with the
	 * flag false. Null names give null.
	 */
	@Override
	public LevelHandle findLevel(String dimensionName, String levelName)
	{
		if ( dimensionName == null || levelName == null )
			return null;
		
		DimensionHandle dimension = cubeHandle.getDimension( dimensionName );
		LevelHandle level = null;
		if ( dimension != null )
		{
			HierarchyHandle hierarchy = dimension.getDefaultHierarchy( );
			
			if ( hierarchy != null )
			{
				level = hierarchy.getLevel( levelName );
			}
		}
		
		if ( level == null && cubeHandle instanceof LinkedDataModelCubeHandle && dimension != null && dimension.isTimeType() )
		{
			DimensionHandle daTimeDimension = ((LinkedDataModelCubeHandle)cubeHandle).getDimension(dimensionName, false);
			if ( daTimeDimension != null )
			{
				HierarchyHandle hierarchy = daTimeDimension.getDefaultHierarchy( );
				
				if ( hierarchy != null )
				{
					level = hierarchy.getLevel( levelName );
				}				
			}
		}
		
		return level;
	}
	
	/**
	 * Returns every level of the default hierarchy without visible-column filtering; an unknown
	 * dimension gives an empty list.
	 */
	public List<LevelHandle> getLevels( String dimensionName ) 
	{
		List<LevelHandle> levelList = new ArrayList<LevelHandle>( );
		
		DimensionHandle dimension = cubeHandle.getDimension( dimensionName );
		if ( dimension != null )
		{
			HierarchyHandle hierarchy = dimension.getDefaultHierarchy( );
			int levelCount = hierarchy.getLevelCount( );
			if ( levelCount > 0 ) 
			{
				for ( int i = 0; i < levelCount; i++ ) 
				{
					levelList.add( hierarchy.getLevel(i) );
				}
			}
		}
		
		return levelList;
	}
	
	/**
	 * Same as the one-argument form, but includingHidden is passed to the cube handle's dimension
	 * lookup.
	 */
	public List<LevelHandle> getLevels( String dimensionName, boolean includingHidden)
	{
		List<LevelHandle> levelList = new ArrayList<LevelHandle>( );
		
		DimensionHandle dimension = cubeHandle.getDimension( dimensionName, includingHidden );
		if ( dimension != null )
		{
			HierarchyHandle hierarchy = dimension.getDefaultHierarchy( );
			int levelCount = hierarchy.getLevelCount( );
			if ( levelCount > 0 ) 
			{
				for ( int i = 0; i < levelCount; i++ ) 
				{
					levelList.add( hierarchy.getLevel(i) );
				}
			}
		}
		
		return levelList;
	}
	
	/**
	 * Walks each dimension's default hierarchy in order, which gives buildDimensionList its
	 * grouping. A level is kept when no filter is loaded or when the set holds "dimension.level".
	 * Example: dimension Region with level Country needs "Region.Country".
	 */
	@Override
	public List<LevelHandle> getLevelHandles( ) throws DAExecutionException
	{
		List<LevelHandle> levels = new ArrayList<LevelHandle>( );		
		
		// Only tabular-backed cubes have dimensions here; linked-data-model cubes return the empty
		// list at once.
		List<DimensionHandle> dimensions = this.tabularCubeHandle != null ? this.tabularCubeHandle.getListProperty( CubeHandle.DIMENSIONS_PROP ) : null;
		if( dimensions == null ) return levels;
		
		Set<String> visibleColumns = getVisibleColumns( );
		for ( DimensionHandle dimension : dimensions )
		{
			if ( dimension != null )
			{
				String dimensionName = dimension.getName( );
				HierarchyHandle hierarchy = dimension.getDefaultHierarchy( );
				int levelCount = hierarchy.getLevelCount( );
				if ( levelCount > 0 ) 
				{
					for ( int i = 0; i < levelCount; i++ ) 
					{
						LevelHandle level = hierarchy.getLevel( i );
						String levelName = level.getName( );
						 
						if ( visibleColumns == null || visibleColumns.contains( dimensionName + "." + levelName ) ) 
						{
							levels.add( level );
						}
					}
				}
			}
		}
		
		return levels;
	}
	
	/**
	 * Reads directly from the wrapped cube handle, unlike getLevelHandles, and applies no
	 * visible-column filter.
	 */
	public List<DimensionHandle> getDimensionHandles()
	{
		return this.cubeHandle != null ? this.cubeHandle.getContents( CubeHandle.DIMENSIONS_PROP ) : Collections.emptyList( );
	}
	
	@Override
	public MeasureHandle findMeasure(String measureName)
	{
		if ( measureName == null )
			return null;

		return cubeHandle.getMeasure( measureName );
	}
	
	/**
	 * Collects measures from each measure group in order. A measure is kept when no filter is
	 * loaded or when the set holds its plain name, with no group prefix.
	 */
	@Override
	public List<MeasureHandle> getMeasureHandles( ) throws DAExecutionException
	{
		List<MeasureHandle> measures = new ArrayList<MeasureHandle>( );
		
		List<MeasureGroupHandle> measureGroups = this.tabularCubeHandle != null ? this.tabularCubeHandle.getListProperty( CubeHandle.MEASURE_GROUPS_PROP ) : null;
		if( measureGroups == null ) return measures;
		
		Set<String> visibleColumns = getVisibleColumns( );
		for( MeasureGroupHandle measureGroup : measureGroups )
		{
			if ( measureGroup != null )
			{
				List<?> measureList = measureGroup.getListProperty( MeasureGroupHandle.MEASURES_PROP );
				if ( measureList != null )
				{
					for ( Object object : measureList )
					{
						MeasureHandle measure = (MeasureHandle)object;
						if ( visibleColumns == null || visibleColumns.contains( measure.getName( ) ) )
						{
							measures.add( measure );
						}
					}
				}
			}
		}
		
		return measures;
	}
	
	/**
	 * Checks the wrapped handle's type, not the cached linked-model field.
	 */
	@Override
	public boolean isLinkedDataModel( )
	{
		return this.cubeHandle != null && this.cubeHandle instanceof LinkedDataModelCubeHandle;
	}
	
	@Override
	public IDALinkedDataModel getLinkedDataModel( ) throws DAExecutionException
	{
		// Builds a new wrapper on each call, sharing the cached visible-column set.
		return linkedDataModelHandle == null ? null : new DALinkedDataModel( designHandle, this.linkedDataModelHandle, getVisibleColumns( ) );
	}

	/**
	 * Finds the first drill path of the linked model that contains columnName and returns the
	 * columns after it, in path order. Example: a path of Country, State, City with "State" gives
	 * [City]. It returns an empty list for a null name, a cube that is not a linked model, or a
	 * column found in no path.
	 */
	@Override
	public List<String> getDrillDownPath( String columnName ) throws DAExecutionException
	{
		List<String> pathColumns = new ArrayList<String>( );
		if( columnName != null )
		{
			IDALinkedDataModel linkedDataModel = getLinkedDataModel( );
			if( linkedDataModel != null )
			{
				List<IDALinkedDataModelDrillPath> drillPaths = linkedDataModel.getDrillPaths( );
				for( IDALinkedDataModelDrillPath drillPath : drillPaths )
				{
					boolean need = false;
					Iterator<String> iter = drillPath.getPath( ).iterator( );
					while( iter.hasNext( ) )
					{
						String fxExpression = iter.next( );
						String pathColumn = null;
						// ExpressionUtil pulls the column name out of a row expression. An
						// expression that fails to parse yields null and is skipped, and the walk
						// continues.
						try
						{
							pathColumn = ExpressionUtil.getColumnName( fxExpression );
						}
						catch ( BirtException e )
						{
						}
						// Checked before the match test below, so the matching column itself is
						// never added, only the ones after it.
						if( need && pathColumn != null )
							pathColumns.add( pathColumn );
						
						if( columnName.equals( pathColumn ) )
							need = true;
					}
					// Stops at the first path that contained the column; later paths are ignored
					// even if they also contain it.
					if( need )
						break;
				}
			}
		}
		return pathColumns;
	}
}
