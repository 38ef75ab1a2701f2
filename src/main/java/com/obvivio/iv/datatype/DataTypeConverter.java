/*
 * Maps an integer type code to the schema DataType enum through a fixed switch, returning String
 * for 0 and for any code not listed.
 */
package com.obvivio.iv.datatype;

import com.obvivio.schemas.DataType;

public class DataTypeConverter
{
    public static DataType from(
            int dataType )
    {
        switch ( dataType )
        {
            case 3 :
                return DataType.Date;
            case 9 :
                return DataType.Time;
            case 8 :
                return DataType.DateOnly;
            case 4 :
                return DataType.Double;
            case 2 :
                return DataType.Currency;
            case 1 :
                return DataType.Boolean;
            case 0 :
                return DataType.String;
            case 5 :
                return DataType.Integer;
            case 6 :
                return DataType.Structure;
            case 7 :
                return DataType.Table;
            // Negative or unknown codes fall back to String instead of failing.
            default :
                return DataType.String;
        }
    }

}
