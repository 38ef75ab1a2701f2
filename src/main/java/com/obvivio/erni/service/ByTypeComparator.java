/*
 * Orders two values by the SQL type code fixed at construction. Numeric types compare as parsed
 * doubles, date and time types as dates in MM/dd/yyyy form, and any other type by string order of
 * toString.
 */
package com.obvivio.erni.service;

import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class ByTypeComparator implements Comparator<Object>
{
	private int typeCode = Types.VARCHAR;
	
	public ByTypeComparator(int typeCode) 
	{
		this.typeCode = typeCode;
	}
	
	public int compare(Object obj1, Object obj2) 
	{
		// A null first argument is tested first and always sorts lowest.
		if ( obj1 == null )
		{
			return -1;
		}
		
		if ( obj2 == null )
		{
			return 1;
		}
		
		String s1 = obj1.toString();
		String s2 = obj2.toString();
		double value1 = 0;
		double value2 = 0;
		Double d1 = null;
		Double d2 = null;
		
		switch(typeCode)
		{
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.FLOAT:
			{
				// "10" and "9" compare as 10 > 9 here, though "10" sorts first as a string. A
				// non-numeric string throws NumberFormatException.
				value1 = Double.parseDouble(s1);		
				value2 = Double.parseDouble(s2);

				d1 = new Double(value1);
				d2 = new Double(value2);
				return d1.compareTo(d2);
			}
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			{
				
				DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
				try 
				{
						Date dt1 = format.parse(s1);
						Date dt2 = format.parse(s2);
						return dt1.compareTo(dt2);
				} 
				catch (ParseException e) 
				{
					// If either text does not parse as MM/dd/yyyy, plain string order decides.
					return s1.compareTo(s2);
				}
			}
		}
		
		return s1.compareTo(s2);
	}
}
