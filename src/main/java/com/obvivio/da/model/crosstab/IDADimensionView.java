/*
 * Declares the operations on one dimension in a crosstab. It covers reading its schema
 * DimensionView, inserting BIRT cube levels, removing or hiding levels, and looking up level views
 * by name or index. Through IDACrosstabItem, each dimension view is also bound to a DACrosstab and
 * can be verified. Of the two lookups, getLevelView and getRequiredLevelView, only the latter
 * declares DAExecutionException.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.impl.DALevelView;
import com.obvivio.schemas.DimensionView;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

public interface IDADimensionView extends IDACrosstabItem
{
	public abstract DimensionView getView( ) throws DAExecutionException;
	public void insertLevel( LevelHandle level ) throws DAExecutionException;
	
	public void insertLevel( LevelHandle level, Map<String, DesignElementHandle> DEHMap )
			throws DAExecutionException;

	public void removeLevels( List levelNames ) throws DAExecutionException;
	public void removeExcludedLevels( List allLevelNames,  List<String> levelsToKeep ) throws DAExecutionException;
	public void hideDetail( String levelName ) throws DAExecutionException;
	public int getLevelCount( );
	/**
	 * Returns a Set, so a binding shared by several of the given level names appears only once.
	 */
	public Set<String> getLevelBindings( List levelNames ) throws DAExecutionException;
	public List<String> getLevelNames( );
	public boolean isTimeType( );
	public IDALevelView getLevelView( String levelName );
	public IDALevelView getLevelView( int levelIdx );
	public List<DALevelView> getLevelViews( );
	public DimensionHandle getCubeDimension( );
	public IDALevelView getRequiredLevelView(String levelName) throws DAExecutionException;
	public boolean applyDefaultSort() throws DAExecutionException;
}
