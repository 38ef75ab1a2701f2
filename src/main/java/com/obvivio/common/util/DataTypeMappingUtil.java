package com.obvivio.common.util;

/**
 * Maps between data type strings (column definition and parameter data types)
 * and the SQL type codes defined in java.sql.Types.
 */
public class DataTypeMappingUtil
{
	/**
	 * Maps from the BIRT internal parameter data type code to a parameter data type string.
	 * Codes that are not mapped are returned as "any".
	 * 
	 * @param parDataTypeCode
	 * @return
	 */	
	public static String parTypeCode2ParDataType(int parDataTypeCode) {
		// Unmapped codes, including 0 and negatives, fall through to this default rather than
		// raising an error.
		String parDataType = "any";
		
		// Code 2 maps to "float" while this class's other methods spell the date-time type
		// "date-time"; code 4 here gives "dateTime", which is the spelling ValueValidator expects.
		switch(parDataTypeCode) {
			case 1: parDataType = "string"; break;
			case 2: parDataType = "float"; break;  
			case 3: parDataType = "decimal"; break;
			case 4: parDataType = "dateTime"; break;
			case 5: parDataType = "boolean"; break;
			case 6: parDataType = "integer"; break;
		
		}
		return parDataType;
	}
	
	
	/**
	 * Maps from Column definition data type string from the  
	 * com.obvivio.cdd.schemas.supported.types.xsd xml schema to the java.sql.Types type code.
	 * 
	 * @param colDataType
	 * @return
	 */		
	public static int colDataType2SQLTypeCode(String colDataType) {

		// Null or unrecognised strings, including "any", give OTHER; the comparisons are
		// case-sensitive, so "Integer" also gives OTHER.
		int colTypeDefn = java.sql.Types.OTHER;
		
		if("decimal".equals(colDataType)) {
			colTypeDefn = java.sql.Types.DECIMAL;
		} else if("integer".equals(colDataType)) {
			colTypeDefn = java.sql.Types.INTEGER;
		} else if("float".equals(colDataType)) {
			colTypeDefn = java.sql.Types.FLOAT;
		} else if("date-time".equals(colDataType)) {
			colTypeDefn = java.sql.Types.TIMESTAMP;
		} else if("date".equals(colDataType)) {
			colTypeDefn = java.sql.Types.DATE;
		} else if("time".equals(colDataType)) {
			colTypeDefn = java.sql.Types.TIME;
		} else if("boolean".equals(colDataType)) {
			colTypeDefn = java.sql.Types.BOOLEAN;
		} else if("string".equals(colDataType)) {
			colTypeDefn = java.sql.Types.VARCHAR;
		}
		

		return colTypeDefn;
	}
	
	
	/**
	 * Maps from the java.sql.Types type code to a Column definition data type string from the  
	 * com.obvivio.cdd.schemas.supported.types.xsd xml schema.
	 * 
	 * @param sqlTypeCode
	 * @return
	 */	
	public static String sqlTypeCode2ColDataType(int sqlTypeCode) {
		String colDataType = "any";
		
		// This is the inverse of colDataType2SQLTypeCode for its eight types; any other code, such
		// as CHAR, NUMERIC, DOUBLE or BIGINT, gives "any" and does not round-trip.
		switch(sqlTypeCode) {
			case java.sql.Types.BOOLEAN : colDataType = "boolean"; break;
			
			case java.sql.Types.VARCHAR : colDataType = "string"; break;
			case java.sql.Types.DECIMAL : colDataType = "decimal"; break;
			case java.sql.Types.INTEGER : colDataType = "integer"; break; 
			case java.sql.Types.FLOAT : colDataType = "float"; break;
			
			// map java.sql.Types dates, times and timestamps to the columnDefn type
			case java.sql.Types.DATE : colDataType = "date"; break;
			case java.sql.Types.TIME : colDataType = "time"; break;
			case java.sql.Types.TIMESTAMP : colDataType = "date-time"; break;
		}
		return colDataType;
		
	}

	/**
	 * Converts to String representation value to the SQL type code defined in the java.sql.Types class
	 * @param parDataType - A String data type from the  com.obvivio.cdd.schemas.common.xsd xml schema
	 * @return int - SQL type referenced as a value in the java.sql.Types class
	 */
	public static int parDataType2SQLTypeCode(String parDataType) {

		// Same table as colDataType2SQLTypeCode, except that "dateTime" without the hyphen is also
		// accepted and gives TIMESTAMP.
		int colTypeDefn = java.sql.Types.OTHER;
		
		if("decimal".equals(parDataType)) {
			colTypeDefn = java.sql.Types.DECIMAL;
		} else if("integer".equals(parDataType)) {
			colTypeDefn = java.sql.Types.INTEGER;
		} else if("float".equals(parDataType)) {
			colTypeDefn = java.sql.Types.FLOAT;
		} else if("date-time".equals(parDataType) || "dateTime".equals(parDataType)) {
			colTypeDefn = java.sql.Types.TIMESTAMP;
		} else if("date".equals(parDataType)) {
			colTypeDefn = java.sql.Types.DATE;
		} else if("time".equals(parDataType)) {
			colTypeDefn = java.sql.Types.TIME;
		} else if("boolean".equals(parDataType)) {
			colTypeDefn = java.sql.Types.BOOLEAN;
		} else if("string".equals(parDataType)) {
			colTypeDefn = java.sql.Types.VARCHAR;
		}


		return colTypeDefn;
	}
	
	/**
	 * Converts from the SQL type code defined in the java.sql.Types class to a String representation 
	 * @param sqlTypeCode
	 * @return
	 */
	public static String sqlTypeCode2ParDataType(int sqlTypeCode) {
		String parDataType = "any";
		
		
		// TIMESTAMP gives "date-time", yet ValueValidator tests for "dateTime", so a TIMESTAMP
		// passed through this method is not treated as a date-time there.
		switch(sqlTypeCode) {
			case java.sql.Types.BOOLEAN : parDataType = "boolean"; break;
			
			case java.sql.Types.VARCHAR : parDataType = "string"; break;
			case java.sql.Types.DECIMAL : parDataType = "decimal"; break;
			case java.sql.Types.INTEGER : parDataType = "integer"; break; 
			case java.sql.Types.FLOAT : parDataType = "float"; break;
			
			// map java.sql.Types dates, times and timestamps to the columnDefn type
			case java.sql.Types.DATE : parDataType = "date"; break;
			case java.sql.Types.TIME : parDataType = "time"; break;
			case java.sql.Types.TIMESTAMP : parDataType = "date-time"; break;
		}
		return parDataType;
		
	}

}
