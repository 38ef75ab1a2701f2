/*
 * Declares an IVModelPolicy that applies an IIVAggregation through one setAggregation call, which
 * can fail with IVExecutionException.
 */
package com.obvivio.iv.model.table.aggregationstrategy;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.policies.IVModelPolicy;
import com.obvivio.iv.model.table.IIVAggregation;

public abstract interface IIVColumnAggregationStrategy extends IVModelPolicy
{
  public abstract void setAggregation(IIVAggregation aggregation)
    throws IVExecutionException;
}
