/*
 * Describes one crosstab measure: its format and font, its aggregation cells, and its header as
 * both a cell and a string.
 */
package com.obvivio.iv.model.crosstab;

import com.obvivio.iv.model.IIVElement;

import java.util.List;

import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;

public interface IIVMeasure extends IIVElement, IIVCrosstabElement {

	List<IIVCrosstabAggregationCell> getAggregationCells();
	
	/**
	 * Get the header cell of the measure
	 */
	IIVCrosstabCell getHeaderCell();
	
	String getHeader();
	
	/**
	 * Exposes the underlying BIRT measure view handle.
	 */
	MeasureViewHandle getMeasureViewHandle();
}
