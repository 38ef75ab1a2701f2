/*
 * Wraps one parsed parameter value, which getValueAsObject returns unchanged.
 */
package com.obvivio.common.paramvalueparser.paramvalues;

/**
 * One parsed parameter value.
 */
public class SingleParameterValue implements IParameterValue
{
	private final Object value;

	public SingleParameterValue( Object value )
	{
		this.value = value;
	}

	public Object getValueAsObject( )
	{
		return value;
	}

	public String toString( )
	{
		// String.valueOf gives "null" for a null value instead of throwing.
		return String.valueOf( value );
	}
}
