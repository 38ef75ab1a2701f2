/*
 * Translates between type vocabularies: integer parameter type codes, parameter type names, column
 * type names, java.sql.Types codes and the SOAP DataType enum. Each method is a single lookup with
 * a fallback, so unknown input becomes "any", Types.OTHER or DataType.String. Column names use
 * "date-time" and are matched ignoring case. Parameter names use "dateTime" and must match
 * exactly.
 */
package com.obvivio.erni.utility;

import com.obvivio.schemas.DataType;

import java.sql.Types;

public class DataTypeMappingUtil 
{		
	/**
	 * Codes 1 to 8 follow the same numbering as CommonUtil.getDisplayDataType, with code 2 named
	 * "float". Code 0 and any unlisted code give "any".
	 */
	public static String parTypeCode2ParDataType( int parTypeCode )
	{
		String parDataType = "any";
		switch ( parTypeCode )
		{
			case 6:
				parDataType = "integer";
				break;				
			case 1:				
				parDataType = "string";
				break;
			case 7:
				parDataType = "date";
				break;				
			case 8:
				parDataType = "time";
				break;
				
			case 2:				
				parDataType = "float";
				break;
			
			case 3:				
				parDataType = "decimal";
				break;
			
			case 4:				
				parDataType = "dateTime";
				break;
			
			case 5:				
				parDataType = "boolean";
				break;
				
			default:				
				parDataType = "any";				
				break;
		}
		return parDataType;
	}
	
	/**
	 * Matches ignoring case, so "INTEGER" gives Types.INTEGER. Null or unknown names give
	 * Types.OTHER, which sqlTypeCode2ColDataType maps back to "any".
	 */
	public static int colDataType2SQLTypeCode ( String colDataType )
	{
		int sqlTypeCode = Types.OTHER;
		if ( "decimal".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.DECIMAL;
		}
		else if ( "integer".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.INTEGER;
		}
		else if ( "float".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.FLOAT;
		}		
		else if ( "date-time".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.TIMESTAMP;
		}
		else if ( "date".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.DATE;
		}
		else if ( "time".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.TIME;
		}
		else if ( "boolean".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.BOOLEAN;
		}
		else if ( "string".equalsIgnoreCase( colDataType ) )
		{
			sqlTypeCode = Types.VARCHAR;
		}
		return sqlTypeCode;
	}
	
	/**
	 * Inverse of colDataType2SQLTypeCode for the eight listed codes. Any other code, Types.DOUBLE
	 * included, gives "any".
	 */
	public static String sqlTypeCode2ColDataType( int sqlTypeCode )
	{
		String typeName = "any";
		switch( sqlTypeCode )
		{					
			case Types.DECIMAL:
				typeName = "decimal";
				break;
			case Types.INTEGER:
				typeName = "integer";
				break;
			case Types.FLOAT:
				typeName = "float";
				break;				
			case Types.TIMESTAMP:
				typeName = "date-time";
				break;				
			case Types.DATE:
				typeName = "date";
				break;
			case Types.TIME:
				typeName = "time";
				break;
			case Types.BOOLEAN:
				typeName = "boolean";
				break;
			case Types.VARCHAR:				
				typeName = "string";
				break;
			default:	
				typeName = "any";
				break;
		}
		return typeName;
	}
	
	/**
	 * Matches exactly, with case counting. "dateTime" maps to TIMESTAMP, while the column spelling
	 * "date-time" falls through to Types.OTHER.
	 */
	public static int parDataType2SQLTypeCode ( String parDataType )
	{
		int sqlTypeCode = Types.OTHER;
		if ( "decimal".equals( parDataType ) )
		{
			sqlTypeCode = Types.DECIMAL;
		}
		else if ( "integer".equals( parDataType ) )
		{
			sqlTypeCode = Types.INTEGER;
		}
		else if ( "float".equals( parDataType ) )
		{
			sqlTypeCode = Types.FLOAT;
		}		
		else if ( "dateTime".equals( parDataType ) )
		{
			sqlTypeCode = Types.TIMESTAMP;
		}
		else if ( "date".equals( parDataType ) )
		{
			sqlTypeCode = Types.DATE;
		}
		else if ( "time".equals( parDataType ) )
		{
			sqlTypeCode = Types.TIME;
		}
		else if ( "boolean".equals( parDataType ) )
		{
			sqlTypeCode = Types.BOOLEAN;
		}
		else if ( "string".equals( parDataType ) )
		{
			sqlTypeCode = Types.VARCHAR;
		}
		return sqlTypeCode;
	}
	
	/**
	 * Inverse of parDataType2SQLTypeCode. Unlisted codes give "any", so a parameter name survives
	 * a round trip only if it is one of the eight listed.
	 */
	public static String sqlTypeCode2ParDataType( int sqlCode )
	{
		String parDataType = "any";
		switch( sqlCode )
		{					
			case Types.DECIMAL:
				parDataType = "decimal";
				break;
			case Types.INTEGER:
				parDataType = "integer";
				break;
			case Types.FLOAT:
				parDataType = "float";
				break;				
			case Types.TIMESTAMP:
				parDataType = "dateTime";
				break;				
			case Types.DATE:
				parDataType = "date";
				break;
			case Types.TIME:
				parDataType = "time";
				break;
			case Types.BOOLEAN:
				parDataType = "boolean";
				break;
			case Types.VARCHAR:				
				parDataType = "string";
				break;
			default:	
				parDataType = "any";
				break;
		}
		return parDataType;
	}
	
	/**
	 * Several SQL codes collapse onto one SOAP type: DECIMAL, FLOAT and DOUBLE all become Double.
	 * TIMESTAMP becomes Date, DATE becomes DateOnly, and anything unlisted is sent as String.
	 */
	public static DataType sqlTypeCode2SoapDataType( int sqlCode )
	{
		DataType soapDataType = DataType.String;
		switch( sqlCode )
		{					
			case Types.DECIMAL:
				soapDataType = DataType.Double;
				break;
			case Types.INTEGER:
				soapDataType = DataType.Integer;
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				soapDataType = DataType.Double;
				break;				
			case Types.TIMESTAMP:
				soapDataType = DataType.Date;
				break;				
			case Types.DATE:
				soapDataType = DataType.DateOnly;
				break;
			case Types.TIME:
				soapDataType = DataType.Time;
				break;
			case Types.BOOLEAN:
				soapDataType = DataType.Boolean;
				break;
			case Types.VARCHAR:				
				soapDataType = DataType.String;
				break;
			default:	
				soapDataType = DataType.String;
				break;
		}
		return soapDataType;
	}
}
