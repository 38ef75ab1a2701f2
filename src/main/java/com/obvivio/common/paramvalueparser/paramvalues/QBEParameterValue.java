package com.obvivio.common.paramvalueparser.paramvalues;

import java.util.ArrayList;
import java.util.List;

/**
 * A query-by-example parameter value: a list of values, written as the values
 * separated by "|" (see ParameterUtil.escapeQBECharacters).
 */
public class QBEParameterValue implements IParameterValue
{
	private final List<IParameterValue> values;

	public QBEParameterValue( List<IParameterValue> values )
	{
		this.values = values != null ? new ArrayList<IParameterValue>( values )
				: new ArrayList<IParameterValue>( );
	}

	/**
	 * @return an Object[] with the Java object of each value
	 */
	public Object getValueAsObject( )
	{
		Object[] result = new Object[values.size( )];
		for ( int i = 0; i < result.length; i++ )
		{
			result[i] = values.get( i ).getValueAsObject( );
		}
		return result;
	}
}
