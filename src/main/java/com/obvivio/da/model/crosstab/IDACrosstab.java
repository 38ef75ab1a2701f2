/*
 * Contract for a crosstab wrapper that is both a crosstab item and a filter owner. It covers the
 * cube and BIRT handle behind the crosstab, schema descriptions of it, and edits to measures,
 * dimensions, levels, totals, page breaks and empty-cell text. It also covers cube data extraction
 * under filters and sorters and switching between grid and chart views. Failures surface as
 * DAExecutionException, and the two computed-measure methods ending in N also declare
 * BirtExpressionParseException.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAFilter;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.impl.DALevelView;
import com.obvivio.da.model.crosstab.impl.DAMeasureView;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.BoundDataColumnList;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.MeasureGroup;
import com.obvivio.schemas.MeasureView;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;

/**
 * Extends both IDACrosstabItem and IDAFilterOwner, so an implementation must satisfy both
 * contracts.
 */
public interface IDACrosstab extends IDACrosstabItem, IDAFilterOwner
{

    public IDACube getCube( ) throws DAExecutionException;

    public CrosstabReportItemHandle getCrosstabHandle( );

    /**
     * withData is the only input and is a plain flag; the result is the schema Crosstab object.
     */
    public Crosstab getCrosstabInfo( boolean withData )
            throws DAExecutionException;

    public void setCellsWidth( ) throws DAExecutionException;

    public void clearCellsWidth( ) throws DAExecutionException;

    public String getMeasureDirection( );

    public String getEmptyCellValue( );

    /**
     * changedDataItems is a caller-supplied List<IDADataItem>, passed together with the new value
     * and the updateBRDs flag.
     */
    public void setEmptyCellValue( String value,
            List<IDADataItem> changedDataItems, boolean updateBRDs )
            throws DAExecutionException;

    /**
     * Getter and setter form a pair keyed by an int axis type, with the level given by name.
     */
    public String getMirrorStartingLevel( int axisType )
            throws DAExecutionException;

    public void setMirrorStartingLevel( int axisType, String levelName )
            throws DAExecutionException;

    public int getMeasureCount( );

    public int getDimensionCount( );

    /**
     * Returns the BIRT DimensionViewHandle directly, with no DA wrapper and no checked exception.
     */
    public DimensionViewHandle getDimensionViewHandle( String dimensionName );

    /**
     * Takes no argument, while setMeasureDirection takes the direction as a String, the type
     * getMeasureDirection returns.
     */
    public void switchMeasureDirection( ) throws DAExecutionException;

    public void setMeasureDirection( String direction )
            throws DAExecutionException;

    /**
     * This index overload declares no checked exception, unlike getMeasureView(String).
     */
    public IDAMeasureView getMeasureView( int index );

    public void pivot( ) throws DAExecutionException;

    /**
     * Returns the BIRT handle of the added dimension view; withAssociated is a caller-chosen flag.
     */
    public DimensionViewHandle addDimension( DimensionView dimensionView,
            boolean withAssociated ) throws DAExecutionException;

    /**
     * The dimension is picked either by axis type and index or, in the next overload, by name;
     * both take a list of schema LevelView objects.
     */
    public void deleteDimension( int axisType, int dimIndex,
            List<LevelView> levelViews ) throws DAExecutionException;

    public void deleteDimension( final String name,
            List<LevelView> levelViews ) throws DAExecutionException;

    /**
     * excludedDims is a raw List, so this signature fixes no element type; removeExcludedMeasures
     * has the same shape.
     */
    public void removeExcludedDimensions( final List excludedDims )
            throws DAExecutionException;

    public void drillN( CrosstabDriller drills ) throws DAExecutionException;

    /**
     * The setter addresses a view by name and takes an array, while getCrosstabViewMemberValues
     * addresses it by int index and returns a list.
     */
    public void setCrosstabViewMemberValues( String viewName,
            CrosstabMemberValue[] values, boolean forDrill )
            throws DAExecutionException;

    public BRDExpression validateBRD( MeasureView measureView,
            boolean useEmptyText ) throws DAExecutionException;

    public void addMeasureGroup( int index, MeasureGroup measureGroup )
            throws DAExecutionException;

    public List<DAMemberValue> getCrosstabViewMemberValues( int viewIndex )
            throws DAExecutionException;

    /**
     * One overload builds from a cube MeasureHandle with axis and display name, the other from a
     * schema MeasureView; both return the new MeasureViewHandle.
     */
    public MeasureViewHandle addMeasure( MeasureHandle measureHandle, int axis,
            String displayName ) throws DAExecutionException;

    public MeasureViewHandle addMeasure( MeasureView measureView )
            throws DAExecutionException;

    public boolean isCubeMeasure( String name ) throws DAExecutionException;

    public MeasureHandle getMeasureHandle( String name )
            throws DAExecutionException;

    /**
     * The two N variants declare BirtExpressionParseException as well as DAExecutionException;
     * editComputedMeasure declares only the latter.
     */
    public MeasureViewHandle addComputedMeasureN( MeasureView measureView,
            boolean avoidDuplicatedColumnBinding ) throws DAExecutionException,
            BirtExpressionParseException;

    public MeasureViewHandle editComputedMeasureN( MeasureView measureView )
            throws DAExecutionException, BirtExpressionParseException;

    public MeasureViewHandle editComputedMeasure( MeasureView measureView )
            throws DAExecutionException;

    /**
     * Declared without public, but interface methods are public anyway; it returns the concrete
     * DAMeasureView rather than an interface type.
     */
    DAMeasureView getComputedMeasure( MeasureView measureView )
            throws DAExecutionException;

    /**
     * Measures can be deleted by index or by name.
     */
    public void deleteMeasure( int index ) throws DAExecutionException;

    public void deleteMeasure( String name ) throws DAExecutionException;

    public void removeExcludedMeasures( final List excludedMeasures,
            boolean includingRefExprs ) throws DAExecutionException;

    /**
     * hideMeasureHeader takes no axis, while hideLevelHeader takes one.
     */
    public void hideMeasureHeader( boolean hide ) throws DAExecutionException;

    public void hideLevelHeader( boolean hide, int axis )
            throws DAExecutionException;

    public void showDetail( String levelName ) throws DAExecutionException;

    public void hideDetail( String levelName ) throws DAExecutionException;

    /**
     * Both addGrandTotal overloads take level indexes and function names; this longer form adds a
     * list of Boolean ascending flags.
     */
    public void addGrandTotal( int axisType, List<Integer> levelIndixes,
            List<String> functions, List<Boolean> ascendings )
            throws DAExecutionException;

    public void addGrandTotal( int axisType, List<Integer> levelIndixes,
            List<String> functions ) throws DAExecutionException;

    /**
     * removeAll is a flag on the targeted form; removeAllGrandTotals removes by axis type alone.
     */
    public void removeGrandTotal( int axisType, List<Integer> levelIndixes,
            boolean removeAll ) throws DAExecutionException;

    public void removeAllGrandTotals( int axisType )
            throws DAExecutionException;

    /**
     * Subtotals are added and removed per IDALevelView; removal takes only function indexes.
     */
    public void addSubTotal( IDALevelView levelView, List<Integer> aggrs,
            List<String> functions, List<Boolean> ascendings )
            throws DAExecutionException;

    public void removeSubTotal( IDALevelView levelView,
            List<Integer> functionIndixes ) throws DAExecutionException;

    /**
     * Returns a boolean; one overload uses source and target indexes with level indexes, the other
     * a dimension name with old and new positions.
     */
    public boolean reorderDimension( int srcIndex, int srcLevelIndex,
            int targetIndex, int targetLevelIndex ) throws DAExecutionException;

    public boolean reorderDimension( final String dimesion, int oldPosition,
            int newPositon ) throws DAExecutionException;

    /**
     * Measures are reordered by source index or by name, each with a target index.
     */
    public void reorderMeasure( int srcIndex, int targetIndex )
            throws DAExecutionException;

    public void reorderMeasure( final String measureName, int targetIndex )
            throws DAExecutionException;

    /**
     * The getRequired lookups and the plain getMeasureView and getLevelView lookups share
     * name-based signatures; the method name alone separates them.
     */
    public IDAMeasureView getRequiredMeasureView( String name )
            throws DAExecutionException;

    public IDAMeasureView getMeasureView( String name )
            throws DAExecutionException;

    /**
     * Takes a data model name as well as the measure name; isLinkedDataModel is the related flag.
     */
    public IDAMeasureView getLinkedDataModelMeasureView( String measureName,
            String dataModelName ) throws DAExecutionException;

    public IDALevelView getRequiredLevelView( String levelName )
            throws DAExecutionException;

    public IDADimensionView getRequiredDimensionView( String dimensionName )
            throws DAExecutionException;

    public IDALevelView getLevelView( String levelName )
            throws DAExecutionException;

    public IDALevelView getLevelView( int axis, int levelIndex )
            throws DAExecutionException;

    /**
     * Both getLevelViews overloads return a wildcard list, so callers can read elements but cannot
     * add non-null ones.
     */
    public List<? extends IDALevelView> getLevelViews( int axis );

    public List<? extends IDALevelView> getLevelViews( String dimension );

    public List<IDADimensionView> getDimensionViews( int axis );

    public IDACrosstabCell getGrandTotalHeaderCell( int axisType );

    public List<? extends IDAAggregationCell> getGrandTotalCells( int axisType )
            throws DAExecutionException;

    public BoundDataColumnList getBoundDataColumns( )
            throws DAExecutionException;

    public void verifyColumnBindings( ) throws DAExecutionException;

    public void verifySorts( ) throws DAExecutionException;

    /**
     * The no-argument form has no withTotal flag; the overload below adds it.
     */
    public void updateAllAggregationCells( ) throws DAExecutionException;

    public void updateAllAggregationCells( boolean withTotal )
            throws DAExecutionException;

    /**
     * Addresses the crosstab view by int index and returns the BIRT CrosstabViewHandle.
     */
    public CrosstabViewHandle getOrAddCrosstabView( int viewIndex )
            throws DAExecutionException;

    public List<DAFilter> getCrosstabFilterList( ) throws DAExecutionException;

    public void modifyFiltersTarget( String dimensionName, boolean remove )
            throws DAExecutionException;

    public void setCube( CubeHandle cube ) throws DAExecutionException;

    public boolean isUseDefaultHyperlink( );

    public void setUseDefaultHyperlink( boolean useDefault );

    /**
     * Filter values are nested lists; the longer extractCubeData adds sorters, a row count, a
     * formatter map and a final grand total flag.
     */
    public List<String[]> extractCubeDataWithFilters( IDAContext context,
            List<List<?>> values ) throws DAExecutionException;

    public List<String[]> extractCubeData( IDAContext context,
            List<List<?>> filterValues, Set<SortCriteria> sorters, int rowCount,
            Map<Object, String> formatterMap, boolean withFinalGrandTotal )
            throws DAExecutionException;

    /**
     * Returns a Map<Object, String>, the type extractCubeData takes as formatterMap.
     */
    public Map<Object, String> prepareFormatter( List<String> qualifiedNames,
            List<List<String>> qualifiedKeys ) throws DAExecutionException;

    /**
     * This overload takes the extraction as a single query string instead of filter values and
     * sorters.
     */
    public List<String[]> extractCubeData( IDAContext context, String extractQuery ) throws DAExecutionException;
    
    /**
     * Levels are given as a wildcard list of level views, with filters and sorters as sets.
     */
    public List<String[]> extractCrosstabLevelsData( IDAContext context,
            List<? extends IDALevelView> levels, Set<FilterCondition> filters,
            Set<SortCriteria> sorters ) throws DAExecutionException;
    
    /**
     * Full level names can come from dimension structures, from one axis type, or from the whole
     * crosstab.
     */
    public List<String> getAllFullLevelNames( List<List<?>> structures )
            throws DAExecutionException;

    /**
     * Both structure methods return List<List<?>>, the type getAllFullLevelNames(List<List<?>>)
     * takes.
     */
    public List<List<?>> getAddingDimensionStructures(
            DimensionView dimensionView ) throws DAExecutionException;

    public List<List<?>> getDimensionStructure( DimensionView dimensionView )
            throws DAExecutionException;

    public List<String> getAllFullLevelNames( int axisType )
            throws DAExecutionException;

    public List<String> getAllFullLevelNames( )
            throws DAExecutionException;

    /**
     * Subtotals can be removed or added for every level of one axis type at once.
     */
    public void removeAllSubTotals( int axisType ) throws DAExecutionException;

    public void addAllSubTotals( int axisType ) throws DAExecutionException;

    /**
     * The filter member value is looked up by level name or by axis.
     */
    public DAMemberValue getFilterMemberValue( String levelName )
            throws DAExecutionException;

    public DAMemberValue getFilterMemberValue( int axis )
            throws DAExecutionException;

    public List<DAMemberValue> getDrillMemberValues( String levelName )
            throws DAExecutionException;

    /**
     * maxRows is the only input for the filters used by cube extraction.
     */
    public List<DAFilter> getCrosstabFiltersForCubeExtract( int maxRows )
            throws DAExecutionException;

    /**
     * Returns an int, the same type that the axis parameters elsewhere in this interface take.
     */
    public int getAxisType( String dimensionName );

    /**
     * Returns the concrete DALevelView for an axis type, while getInnerMostLevelName takes an int
     * named i.
     */
    public DALevelView getInnerMostLevelView( int axisType );

    public String getInnerMostLevelName( int i );

    /**
     * Row and column intervals are set together and read back separately; clearPageBreakOptions
     * takes no arguments.
     */
    public void setPageBreakOptions( int rowInterval, int columnInterval )
            throws DAExecutionException;

    public void clearPageBreakOptions( ) throws DAExecutionException;

    public int getPageBreakRowInterval( );

    public int getPageBreakColumnInterval( );

    /**
     * Both totals options are set as strings in one call and read back separately; the grand
     * totals location is read per axis type.
     */
    public void setTotalsDisplayOptions( String grandTotalsOption, String subtotalsOption ) throws DAExecutionException;

    public String getGrandTotalsDisplayOption( );

    public String getGrandTotalsLocation( int axisType );

    public String getSubtotalsDisplayOption( );
    
    /**
     * switchToChartView takes two BIRT DimensionValue sizes, and getChartView's update flag is
     * caller-chosen; canSwitchToChartView and isChartView are the related checks.
     */
    public void switchToGridView( ) throws DAExecutionException;
    
    public void switchToChartView( DimensionValue xValue, DimensionValue yValue ) throws DAExecutionException;
    
    public IDACrosstabChartView getChartView( boolean update ) throws DAExecutionException;
    
    /**
     * Returns concrete DALevelView objects rather than the interface type.
     */
    public List<DALevelView> getBadLevelViewList( );
    
    public void addHiddenTextItems( ) throws DAExecutionException;
    
    /**
     * Hidden text items are returned as a map from String keys to BIRT TextItemHandle.
     */
    public Map<String, TextItemHandle> getHiddenTextItems( );
    
    /**
     * Setter and getter form a pair around a single flag and declare no checked exception.
     */
    public void setNeedCheckLevelView( boolean needCheck );
    
    public boolean isNeedCheckLevelView( );

    public List<IDADataItem> getAllMeasureDataItems( );

    public boolean canSwitchToChartView();
	
	public boolean isChartView( );
	
	public List<String> getLevelNames( final String dimension );

	/**
	 * Sets a boolean user property by name and may fail with DAExecutionException.
	 */
	public void setBooleanUserProperty( String propertyName, boolean value ) throws DAExecutionException;
	
	public int getMaxDrillSize();

    /**
     * Returns the BIRT handle directly by measure name, with no checked exception.
     */
    public MeasureViewHandle getMeasureViewHandle( String measureName );
    
    public boolean isLinkedDataModel( );
}
