package com.obvivio.iv.model.crosstab;

import com.obvivio.iv.model.IIVElement;

import java.util.List;

/**
 * A level on a crosstab axis; the level methods of the crosstab find it by axis type and index.
 */
public interface IIVLevel extends IIVElement, IIVCrosstabElement {

     /**
      * Measures aggregated at this level, for example in its sub totals.
      */
     List<IIVMeasure> getAggregationMeasures();
     
     /**
 	 * The Aggregation header  of the crosstab level
 	 */
 	IIVCrosstabCell getAggregationHeaderCell();
}
