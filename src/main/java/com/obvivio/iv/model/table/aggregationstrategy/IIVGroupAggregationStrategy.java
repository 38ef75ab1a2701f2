/*
 * Declares an IVModelPolicy for group aggregations. setAggregation and insertAggregation each take
 * an IIVAggregation and the target IIVColumn, and both can fail with IVExecutionException.
 */
package com.obvivio.iv.model.table.aggregationstrategy;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.policies.IVModelPolicy;
import com.obvivio.iv.model.table.IIVAggregation;
import com.obvivio.iv.model.table.IIVColumn;

public abstract interface IIVGroupAggregationStrategy extends IVModelPolicy
{
  public abstract void setAggregation(IIVAggregation aggregation, IIVColumn column)
    throws IVExecutionException;

  public abstract void insertAggregation(IIVAggregation aggregation, IIVColumn column)
    throws IVExecutionException;
}
