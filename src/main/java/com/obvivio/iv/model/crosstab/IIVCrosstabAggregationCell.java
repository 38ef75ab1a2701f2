/*
 * Declares a crosstab cell that also exposes its row level, column level and measure.
 */
package com.obvivio.iv.model.crosstab;

public interface IIVCrosstabAggregationCell extends IIVCrosstabCell{

	IIVLevel getRowLevel();
	
	IIVLevel getColumnLevel();
	
	IIVMeasure getMeasure();
}
