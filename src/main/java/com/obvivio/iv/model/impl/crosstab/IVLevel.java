/*
 * Wraps one level view of a crosstab dimension, using the level's own cell as the shared cell
 * handle and adding access to its aggregation header and aggregation measures. The child list puts
 * the aggregation header, when there is one, before the level cell, so callers walking children
 * see the header first.
 */
package com.obvivio.iv.model.impl.crosstab;

import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.crosstab.IIVCrosstabCell;
import com.obvivio.iv.model.crosstab.IIVLevel;
import com.obvivio.iv.model.crosstab.IIVMeasure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVLevel extends IVCrosstabElement implements IIVLevel {
	private final LevelViewHandle level;

	public IVLevel( ReportDesignHandle designHandle,
			DimensionViewHandle dimensionViewHandle, int levelIndex ) {
		// Looks up the level by index in the dimension view and hands it to the other constructor;
		// the dimension view is dereferenced, so it must be non-null.
		this( designHandle, dimensionViewHandle.getLevel( levelIndex ) );
	}

	public IVLevel( ReportDesignHandle designHandle, 
			LevelViewHandle levelViewHandle ) {
		// The level view's cell goes to the base class, so the inherited styling and sizing
		// methods act on the level's cell.
		super( designHandle, levelViewHandle.getCell( ) );
		this.level = levelViewHandle;
	}
	
	@Override
	public IIVCrosstabCell getAggregationHeaderCell( ) {
		CrosstabCellHandle cellHandle = this.level.getAggregationHeader( ) ; 
		return ( cellHandle != null ) ? new IVCrosstabCell(designHandle, cellHandle)  : null;
	}

	@Override
	public List<IIVMeasure> getAggregationMeasures( ) {
		List<?> measures = this.level.getAggregationMeasures( );
		List<IIVMeasure> result = new ArrayList<IIVMeasure>();
		// Each measure handle gets a new IVMeasure; this list can be changed by the caller, unlike
		// the one from getChildren.
		for(MeasureViewHandle m : (List<MeasureViewHandle>)measures){
			result.add(new IVMeasure(this.getDesignHandle(), m));
		}
		return result;
	}

	@Override
	public String getElementTypeString( ) {
		return "LEVEL";
	}

	@Override
	public long getId( ) {
		// The id comes from the level view's model handle, not from its cell as in IVCrosstabCell.
		return level.getModelHandle( ).getID( );
	}

	@Override
	public List<IIVElement> getChildren( ) {
		final List<IIVElement> children = new ArrayList<IIVElement>( );
		
		final CrosstabCellHandle aggregationHeader = this.level.getAggregationHeader( );
		if( aggregationHeader != null ) {
			children.add(new IVCrosstabCell(designHandle, aggregationHeader));
		}
		
		children.add( new IVCrosstabCell( designHandle, this.cellHandle ) );
		
		return Collections.unmodifiableList( children );
	}

}
