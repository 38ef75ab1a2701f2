/*
 * Declares the operations on one level of a crosstab dimension. It gives access to the level's
 * BIRT LevelViewHandle, cube level, parent IDADimensionView and binding cell, and lets callers
 * edit members, sorting, subtotals, aggregation headers and level attributes. It extends both
 * IDACrosstabItem and IDAFilterOwner, so a level view also carries its DACrosstab, a verify step
 * and a filter property name. Sorting moves through the schema CrosstabSorter type: getSorter
 * reads one out, and applySorter writes one back. clearSorts and sortsIterator work on BIRT
 * SortElementHandle entries. Subtotal methods take BIRT MeasureViewHandle values to choose the
 * measures involved.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDADataItem;
import com.obvivio.da.model.crosstab.impl.DAAggregationCell;
import com.obvivio.da.model.crosstab.impl.DACrosstabCell;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelView;

import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.SortElementHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

public interface IDALevelView extends IDACrosstabItem,IDAFilterOwner
{
	public abstract LevelView getView( ) throws DAExecutionException ;
	public LevelViewHandle getLevelViewHandle( );
	public IDADimensionView getDADimensionView( );
	public String getFullLevelName( );
	public String getColumnName( );
	/**
	 * To add a Text Item, the text name is levelColumName_increasedSequenceNumber, ex. Quarter_1
	 */
	public IDADataItem addMember( ) throws DAExecutionException;
	/**
	 * This overload narrows the sorter to a sort key expression and a member value; the
	 * no-argument overload below takes neither.
	 */
	public CrosstabSorter getSorter( Expression sortKey, CrosstabMemberValue member ) throws DAExecutionException;
	public CrosstabSorter getSorter( ) throws DAExecutionException;
	public void applySorter( CrosstabSorter sorter ) throws DAExecutionException;
	public void clearSorts( ) throws DAExecutionException;
	public LevelHandle getCubeLevel( );
	public int getAxisType();
	/**
	 * @return the DACrosstabCell which the LevelViews binding to
	 * normally, it should be the one not a data cell
	 */
	public IDACrosstabCell getCell();
	/**
	 * The Integer list form chooses which subtotals to remove; the overload below takes no list.
	 */
	public void removeSubTotal( List<Integer> indexList ) throws DAExecutionException;
	public void removeSubTotal( ) throws DAExecutionException;
	public void addSubTotal( List<MeasureViewHandle> measures, List<String> rollups ) throws DAExecutionException;
	/**
	 * @param aggregationHeaderLocation, "Top" or "Bottom"
	 */
	public void setAggregationHeaderLocation( String aggregationHeaderLocation ) throws DAExecutionException;
	/**
	 * @return the Aggregation Header cell
	 */
	public DACrosstabCell getAggregationHeaderCell();
	public void clearAggregationHeader();
	public List<? extends IDAAggregationCell> getSubTotalAggreagtionCells( ) throws DAExecutionException;
	public DAAggregationCell getSubTotalAggreagtionCell(MeasureViewHandle measure) throws DAExecutionException;
	/**
	 * Unlike the nearby subtotal accessors, this one declares no checked exception and returns a
	 * list for a single measure.
	 */
	public List<DAAggregationCell> getCornerSubTotalAggregationCells( MeasureViewHandle measure );
	public void syncCornerSubTotalAggrCellBindingExpr( MeasureViewHandle measure ) throws DAExecutionException;

	public boolean isInnerMost();
	
	public boolean setLevelAttributes( LevelAttribute[] la ) throws DAExecutionException; 

	public boolean isBadLevelView( );

	public int addHiddenTextItem() throws DAExecutionException;
	
	public Object[] isCurrentLevelExpression(String expression) throws DAExecutionException;
	
	public Iterator<SortElementHandle> sortsIterator();

	public LevelAttributeHandle getLevelAttributeHandle( String attrName );
}
