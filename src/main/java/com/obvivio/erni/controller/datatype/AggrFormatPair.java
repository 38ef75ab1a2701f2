package com.obvivio.erni.controller.datatype;

/**
 * Pairs an aggregation with the format to apply to its result. Both parts may be null.
 */
public class AggrFormatPair{
    /**
     * the aggregation definition
     */
	AggregationDefinition aggr = null;

	/**
	 * the format rule on the aggregation
	 */
	ColumnFormat format = null;

	/**
	 * Constructor
	 */
	public AggrFormatPair(AggregationDefinition aggr, ColumnFormat format) {
		this.aggr = aggr;
		this.format = format;
	}

	/**
	 * Gets the format settings
	 *
	 * @return the format settings
	 */
	public ColumnFormat getFormat() {
		return format;
	}

	/**
	 * Gets the aggregation definition
	 *
	 * @return the aggregation definition
	 */
	public AggregationDefinition getAggr() {
		return aggr;
	}
}
