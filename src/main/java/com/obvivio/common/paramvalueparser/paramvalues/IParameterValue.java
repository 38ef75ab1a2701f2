package com.obvivio.common.paramvalueparser.paramvalues;

/**
 * A parameter value as the parameter value parser reads it from its text
 * form.
 */
public interface IParameterValue
{
	/**
	 * @return the value as a Java object: String, Boolean, Integer, Double,
	 *         BigDecimal, java.util.Date (date-time), java.sql.Date or
	 *         java.sql.Time; for a list of values (QBE) an Object[] of these
	 */
	public Object getValueAsObject( );
}
