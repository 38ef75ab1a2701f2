// Stand-in for the report engine's record: one row of a table parameter value, as name and value pairs.
package com.obvivio.reportapi.engine;

import java.util.ArrayList;
import java.util.List;

public class Record
{
	private List fieldValue;

	public Record( )
	{
		this( new ArrayList( ) );
	}

	public Record( List fieldValue )
	{
		this.fieldValue = fieldValue;
	}

	/** Field values of the row, each a NameValuePair (or null for a missing field). */
	public List getFieldValue( )
	{
		return fieldValue;
	}

	public void setFieldValue( List fieldValue )
	{
		this.fieldValue = fieldValue;
	}
}
