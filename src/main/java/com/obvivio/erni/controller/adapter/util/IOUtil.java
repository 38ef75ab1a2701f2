package com.obvivio.erni.controller.adapter.util;

import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;

import java.sql.Types;

/**
 * Names and types of information objects (IO) as the optimized IO data set uses them.
 * <p>
 * A column or parameter of an IO gets a normalized name made of the corrected IO id, a dot and the
 * corrected column name, for example IO1.CUSTOMER or IO1."Order Date". The corrected IO id is a
 * plain identifier (IdentifierUtil.removeInvalidChars), so the first dot outside double quotes
 * separates the two parts. The query selects each column as the delimited form of its normalized
 * name, so the data set's result column carries the normalized name itself.
 * <p>
 * The IO file declares data types by their SQL names (VARCHAR, INTEGER, DECIMAL, DOUBLE,
 * TIMESTAMP, DATE, TIME, BOOLEAN, ...) and display controls by the report server's control names
 * (ControlList, ControlListAllowNew, ControlRadioButton, ControlCheckBox; anything else is a
 * text box).
 */
public class IOUtil
{

	private static final char SEPARATOR = '.';

	// ---------------------------------------------------------------- names

	/**
	 * @return ioId + "." + columnName, for example IO1.CUSTOMER
	 */
	public static String generateNormalizedIOColumnName( String ioId, String columnName )
	{
		return ioId + SEPARATOR + columnName;
	}

	/**
	 * @return true when the name has a non-empty IO id, a dot outside quotes and a non-empty
	 *         column part
	 */
	public static boolean isValidNormalizedIOColumnName( String name )
	{
		int pos = separatorIndex( name );
		return pos > 0 && pos < name.length( ) - 1;
	}

	/**
	 * @return the IO id part of a normalized name, or null when the name is not normalized
	 */
	public static String getIOIDFromNormalizedIOColumnName( String name )
	{
		int pos = separatorIndex( name );
		if ( pos <= 0 )
		{
			return null;
		}
		return name.substring( 0, pos );
	}

	/**
	 * @return the column part of a normalized name, still in its corrected (possibly quoted)
	 *         form; a name that is not normalized comes back unchanged
	 */
	public static String getColumnNameFromNormalizedIOColumnName( String name )
	{
		int pos = separatorIndex( name );
		if ( pos <= 0 )
		{
			return name;
		}
		return name.substring( pos + 1 );
	}

	/**
	 * Data set parameters of an IO are named like its columns.
	 */
	public static String getIOIDFromNormalizedIOParamName( String name )
	{
		return getIOIDFromNormalizedIOColumnName( name );
	}

	public static String getParamNameFromNormalizedIOParamName( String name )
	{
		return getColumnNameFromNormalizedIOColumnName( name );
	}

	/**
	 * @return the alias under which the query selects the column: the delimited form of its
	 *         normalized name
	 */
	public static String getIOUniqueAliasFromNormalizedIOColumnName( String name )
	{
		return IdentifierUtil.getNormalizedIdentifier( name );
	}

	/**
	 * Position of the first dot outside double quotes, or -1.
	 */
	private static int separatorIndex( String name )
	{
		if ( name == null )
		{
			return -1;
		}
		boolean inQuotes = false;
		for ( int i = 0; i < name.length( ); i++ )
		{
			char c = name.charAt( i );
			if ( c == '"' )
			{
				inQuotes = !inQuotes;
			}
			else if ( c == SEPARATOR && !inQuotes )
			{
				return i;
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------- data types

	/**
	 * @return the java.sql.Types code of an IO data type name; Types.VARCHAR for an unknown or
	 *         missing name
	 */
	public static int convertAISDataType2TypeCode( String aisDataType )
	{
		String type = baseTypeName( aisDataType );
		if ( type.equals( "INTEGER" ) || type.equals( "INT" ) || type.equals( "SMALLINT" ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| type.equals( "TINYINT" ) || type.equals( "BIGINT" ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return Types.INTEGER;
		}
		if ( type.equals( "DECIMAL" ) || type.equals( "NUMERIC" ) || type.equals( "CURRENCY" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			return Types.DECIMAL;
		}
		if ( type.equals( "FLOAT" ) ) //$NON-NLS-1$
		{
			return Types.FLOAT;
		}
		if ( type.equals( "DOUBLE" ) || type.equals( "REAL" ) || type.equals( "DOUBLE PRECISION" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			return Types.DOUBLE;
		}
		if ( type.equals( "TIMESTAMP" ) || type.equals( "DATETIME" ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return Types.TIMESTAMP;
		}
		if ( type.equals( "DATE" ) ) //$NON-NLS-1$
		{
			return Types.DATE;
		}
		if ( type.equals( "TIME" ) ) //$NON-NLS-1$
		{
			return Types.TIME;
		}
		if ( type.equals( "BOOLEAN" ) || type.equals( "BIT" ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return Types.BOOLEAN;
		}
		return Types.VARCHAR;
	}

	/**
	 * @return the report design's column data type: string, integer, decimal, float, date-time,
	 *         date, time or boolean
	 */
	public static String convertAISDataType2BirtColumnDataType( String aisDataType )
	{
		switch ( convertAISDataType2TypeCode( aisDataType ) )
		{
			case Types.INTEGER :
				return "integer"; //$NON-NLS-1$
			case Types.DECIMAL :
				return "decimal"; //$NON-NLS-1$
			case Types.FLOAT :
			case Types.DOUBLE :
				return "float"; //$NON-NLS-1$
			case Types.TIMESTAMP :
				return "date-time"; //$NON-NLS-1$
			case Types.DATE :
				return "date"; //$NON-NLS-1$
			case Types.TIME :
				return "time"; //$NON-NLS-1$
			case Types.BOOLEAN :
				return "boolean"; //$NON-NLS-1$
			default :
				return "string"; //$NON-NLS-1$
		}
	}

	/**
	 * @return the report design's parameter data type: as the column type, but "dateTime" for a
	 *         time stamp
	 */
	public static String convertAISDataType2BirtParameterDataType( String aisDataType )
	{
		String type = convertAISDataType2BirtColumnDataType( aisDataType );
		return "date-time".equals( type ) ? "dateTime" : type; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param parameterDataType a report parameter data type (string, integer, decimal, float,
	 *            dateTime, date, time, boolean)
	 * @return the IO data type name that declares such a value in the query
	 */
	public static String convertBirtParameterDataTypeToAISDataType( String parameterDataType )
	{
		return convertBirtParameterTypeCodeToAISDataType( parameterTypeCode( parameterDataType ) );
	}

	/**
	 * @param typeCode a java.sql.Types code
	 * @return the IO data type name of that type; VARCHAR for any other code
	 */
	public static String convertBirtParameterTypeCodeToAISDataType( int typeCode )
	{
		switch ( convertBirtParameterTypeCodeToODANativeTypeCodeForParameter( typeCode ) )
		{
			case Types.INTEGER :
				return "INTEGER"; //$NON-NLS-1$
			case Types.DECIMAL :
				return "DECIMAL"; //$NON-NLS-1$
			case Types.DOUBLE :
				return "DOUBLE"; //$NON-NLS-1$
			case Types.TIMESTAMP :
				return "TIMESTAMP"; //$NON-NLS-1$
			case Types.DATE :
				return "DATE"; //$NON-NLS-1$
			case Types.TIME :
				return "TIME"; //$NON-NLS-1$
			case Types.BOOLEAN :
				return "BOOLEAN"; //$NON-NLS-1$
			default :
				return "VARCHAR"; //$NON-NLS-1$
		}
	}

	public static int convertBirtParameterDataTypeToODANativeTypeCodeForParameter( String parameterDataType )
	{
		return convertBirtParameterTypeCodeToODANativeTypeCodeForParameter( parameterTypeCode( parameterDataType ) );
	}

	/**
	 * Maps a java.sql.Types code onto the native type codes that an IO parameter can take: every
	 * floating point type becomes DOUBLE, every character or unknown type VARCHAR.
	 */
	public static int convertBirtParameterTypeCodeToODANativeTypeCodeForParameter( int typeCode )
	{
		switch ( typeCode )
		{
			case Types.INTEGER :
			case Types.SMALLINT :
			case Types.TINYINT :
			case Types.BIGINT :
				return Types.INTEGER;
			case Types.DECIMAL :
			case Types.NUMERIC :
				return Types.DECIMAL;
			case Types.FLOAT :
			case Types.DOUBLE :
			case Types.REAL :
				return Types.DOUBLE;
			case Types.TIMESTAMP :
				return Types.TIMESTAMP;
			case Types.DATE :
				return Types.DATE;
			case Types.TIME :
				return Types.TIME;
			case Types.BOOLEAN :
			case Types.BIT :
				return Types.BOOLEAN;
			default :
				return Types.VARCHAR;
		}
	}

	private static int parameterTypeCode( String parameterDataType )
	{
		if ( "date-time".equalsIgnoreCase( parameterDataType ) ) //$NON-NLS-1$
		{
			return Types.TIMESTAMP;
		}
		if ( parameterDataType != null )
		{
			String[] names = {
					"string", "integer", "decimal", "float", "dateTime", "date", "time", "boolean" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			};
			int[] codes = {
					Types.VARCHAR, Types.INTEGER, Types.DECIMAL, Types.FLOAT, Types.TIMESTAMP,
					Types.DATE, Types.TIME, Types.BOOLEAN
			};
			for ( int i = 0; i < names.length; i++ )
			{
				if ( names[i].equalsIgnoreCase( parameterDataType ) )
				{
					return codes[i];
				}
			}
		}
		return Types.VARCHAR;
	}

	/**
	 * Upper case name without a length or precision, e.g. "varchar(20)" gives VARCHAR.
	 */
	private static String baseTypeName( String aisDataType )
	{
		if ( aisDataType == null )
		{
			return ""; //$NON-NLS-1$
		}
		String type = aisDataType.trim( ).toUpperCase( );
		int paren = type.indexOf( '(' );
		if ( paren >= 0 )
		{
			type = type.substring( 0, paren ).trim( );
		}
		return type;
	}

	// ---------------------------------------------------------------- display controls

	/**
	 * @return the report parameter's control type: list-box for the list controls, radio-button,
	 *         check-box, otherwise text-box
	 */
	public static String convertAISControlType2BirtControlType( String aisControlType )
	{
		if ( "ControlList".equalsIgnoreCase( aisControlType ) //$NON-NLS-1$
				|| "ControlListAllowNew".equalsIgnoreCase( aisControlType ) ) //$NON-NLS-1$
		{
			return "list-box"; //$NON-NLS-1$
		}
		if ( "ControlRadioButton".equalsIgnoreCase( aisControlType ) ) //$NON-NLS-1$
		{
			return "radio-button"; //$NON-NLS-1$
		}
		if ( "ControlCheckBox".equalsIgnoreCase( aisControlType ) ) //$NON-NLS-1$
		{
			return "check-box"; //$NON-NLS-1$
		}
		return "text-box"; //$NON-NLS-1$
	}

	/**
	 * @return true when the control lets the user pick listed values only: a plain list or radio
	 *         buttons; a list that allows new values does not
	 */
	public static boolean isMustMatch( String aisControlType )
	{
		return "ControlList".equalsIgnoreCase( aisControlType ) //$NON-NLS-1$
				|| "ControlRadioButton".equalsIgnoreCase( aisControlType ); //$NON-NLS-1$
	}
}
