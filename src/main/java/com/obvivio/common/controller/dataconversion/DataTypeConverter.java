/*
 * Maps an integer type code from 0 to 9 to a DataType value. For example, 4 gives Double and 5
 * gives Integer. Any code outside that range falls back to String, the same result as code 0.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.DataType;

public class DataTypeConverter {
	
	/**
	 * Gets an Actuate DataType from a type code.
	 * 
	 */
	public static DataType from( int typeCode ) {

		switch ( typeCode ) {
		
			case 4:
				return DataType.Double;
				
			case 0:
				return DataType.String;
				
			case 3:
				return DataType.Date;
				
			case 8:
				return DataType.DateOnly;
				
			case 1:
				return DataType.Boolean;
				
			case 5:
				return DataType.Integer;
				
			case 2:
				return DataType.Currency;
				
			case 9:
				return DataType.Time;
				
			case 7:
				return DataType.Table;
				
			case 6:
				return DataType.Structure;
		}
		
		return DataType.String;
	}

}
