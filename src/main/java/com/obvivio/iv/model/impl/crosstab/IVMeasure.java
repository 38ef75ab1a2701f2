/*
 * Wraps one measure view: the inherited cell handle is the measure's own cell, while the header
 * and aggregation cells are reached through the measure view. Aggregation cells are returned with
 * their column and row levels resolved, and the child list holds every non-null aggregation cell
 * followed by the measure cell. The header text is the display text of the first label in the
 * header cell.
 */
package com.obvivio.iv.model.impl.crosstab;

import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.crosstab.IIVCrosstabAggregationCell;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.crosstab.IIVMeasure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVMeasure extends IVCrosstabElement implements IIVMeasure {

	MeasureViewHandle measureViewHandle = null;

	public IVMeasure( ReportDesignHandle designHandle,
			MeasureViewHandle measureViewHandle ) {
		super( designHandle, measureViewHandle.getCell( ) );
		this.measureViewHandle = measureViewHandle;
	}

	@Override
	public List<IIVCrosstabAggregationCell> getAggregationCells( ) {
		List<IIVCrosstabAggregationCell> aggregatons = new ArrayList<IIVCrosstabAggregationCell>( );
		// The aggregation count is read on each pass; for a measure with 3 aggregations this
		// yields 3 cells in index order.
		for( int i = 0; i < measureViewHandle.getAggregationCount( ); i++ ) {
			AggregationCellHandle aggregationCellHandle = measureViewHandle.getAggregationCell( i );
			// axis type 1 is the column axis, 0 the row axis
			LevelViewHandle levelViewHandle1 = aggregationCellHandle.getLevelView( 1 );
			LevelViewHandle levelViewHandle2 = aggregationCellHandle.getLevelView( 0 );
			
			// Arguments follow the constructor's order: column level from axis 1, then row level
			// from axis 0, then this measure.
			IVCrosstabAggregationCell agregationCell = new IVCrosstabAggregationCell( designHandle, aggregationCellHandle, levelViewHandle1, levelViewHandle2, measureViewHandle );
			
			aggregatons.add( agregationCell  );
		}
		return aggregatons;
	}

	@Override
	public String getElementTypeString( ) {
		return "MEASURE";
	}

	@Override
	public long getId( ) {
		return measureViewHandle.getModelHandle( ).getID( );
	}

	@Override
	public String getHeader( ) {
		// Null contents and non-labels are skipped; null is returned when the header holds no
		// label.
		Collection<?> collection = measureViewHandle.getHeader( ).getContents( );
		for ( Object obj: collection ) {
			if ( obj == null ) {
				continue;
			}
			if ( obj instanceof LabelHandle ) {
				LabelHandle label = (LabelHandle)obj;
				return label.getDisplayText( );
			}
			
		}
		return null;
	}

	@Override
	public MeasureViewHandle getMeasureViewHandle( ) {
		return measureViewHandle;
	}

	@Override
	public IIVCrosstabCell getHeaderCell( ) {
		// A new plain cell wrapper over the header cell is built on each call.
		return new IVCrosstabCell( designHandle, this.measureViewHandle.getHeader( ) );
	}

	@Override
	public List<IIVElement> getChildren( ) {
		final List<IIVElement> children = new ArrayList<IIVElement>( );
		
		final int aggregationCellsCount = this.measureViewHandle.getAggregationCount( );
		
		AggregationCellHandle aggregationCellChild;
		
		for( int i = 0; i < aggregationCellsCount; i++ ) {
			aggregationCellChild = this.measureViewHandle.getAggregationCell( i );
			// Null aggregation cells are skipped, so the child count can be less than the
			// aggregation count plus one.
			if( aggregationCellChild != null ) {
				children.add( new IVCrosstabCell( designHandle, aggregationCellChild ) );
			}
		}
		
		children.add( new IVCrosstabCell( designHandle, this.cellHandle ) );
		
		return Collections.unmodifiableList( children );
	}

}
