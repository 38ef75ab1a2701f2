package com.obvivio.da.model.crosstab;

/**
 * Crosstab item that lies on a row or column axis, as reported by getAxisType().
 */
public interface IDACrosstabView extends IDACrosstabItem
{
	/**
	 * @return a const int ROW_AXIS_TYPE or COLUMN_AXIS_TYPE, measure axis is neither.
	 */
	int getAxisType();
}
