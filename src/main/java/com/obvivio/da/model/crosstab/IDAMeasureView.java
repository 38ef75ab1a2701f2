/*
 * Declares the operations on a measure in a crosstab: its names, aggregate function, BIRT
 * MeasureViewHandle, aggregation cells and validation. Through IDACrosstabItem and IDAFilterOwner,
 * it also carries a DACrosstab and a filter property name.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.impl.DAAggregationCell;

import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;

public interface IDAMeasureView extends IDACrosstabItem,IDAFilterOwner
{
	String getMeasureName();
	
	/**
	 * @return  the reference measure name
 	 */
	String getRefMeasureName();
	
	/**
	 * @return the aggregation function of the measure
	 */
	String getAggregateFunction();
	
	void validateMeasureView() throws DAExecutionException;
	
	void validateLinkedDataModelMeasureView() throws DAExecutionException;

	boolean isLinkedDataModelMeasureView();
	
	public MeasureViewHandle getMeasureViewHandle( );

	public DAAggregationCell getAggregationCell( String viewColumnName, String rowKey );
	
	IDAAggregationCell getCell();
	
	public boolean isComputedMeasure(); 
}
