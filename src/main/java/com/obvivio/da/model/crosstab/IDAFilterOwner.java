package com.obvivio.da.model.crosstab;

/**
 * Crosstab item that carries filters, stored under the property name that getFilterPropName
 * returns.
 */
public interface IDAFilterOwner extends IDACrosstabItem
{
	/**
	 * @return the Filter property name
	 */
	String getFilterPropName();
}
