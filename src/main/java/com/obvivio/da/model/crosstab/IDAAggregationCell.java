/*
 * Contract for an aggregation cell, extending IDACrosstabCell. It adds the level view and level
 * name for an axis type, a measure detail flag, and sorters for a row and column member pair. It
 * also returns the cell's column binding.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabSorter;

import java.util.List;

public interface IDAAggregationCell extends IDACrosstabCell
{
    public IDALevelView getLevelView( int axisType );

    public boolean isMeasureDetailCell( );
    
	public List<CrosstabSorter> getSorterList( CrosstabMemberValue row,
			CrosstabMemberValue column ) throws DAExecutionException;
	
	public String getLevelName( int axisType );
	/**
     * Returns the column binding of this aggregation cell.
     * @return the column binding
     */
	public DAColumnBinding getColumnBinding() throws DAExecutionException;
}
