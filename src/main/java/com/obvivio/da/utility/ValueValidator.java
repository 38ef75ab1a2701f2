package com.obvivio.da.utility;

import com.obvivio.common.util.DataTypeMappingUtil;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.Value;
import com.ibm.icu.util.ULocale;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.core.data.DateFormatISO8601;
import org.eclipse.birt.core.format.NumberFormatter;
import org.eclipse.birt.report.engine.api.ReportParameterConverter;
import org.eclipse.birt.report.model.api.metadata.ValidationValueException;
import org.eclipse.birt.report.model.api.util.ParameterValidationUtil;

public class ValueValidator {

	public static final String BIRT_DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	public static final String BIRT_DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String BIRT_DEFAULT_TIME_FORMAT = "HH:mm:ss.SSS";
	public static final String DOUBLE_QUOTE = "\""; //$NON-NLS-1$
	public static final String ESCAPED_QUOTE = "\\\\\""; //$NON-NLS-1$
	public static final String LITERAL_QUOTE = "\""; //$NON-NLS-1$
	static final String STRING_LITERAL_SUFFIX = ".toLowerCase()";
	public static final String VALUE_LIST_SEPARATOR = "|";
	public static final String VALUE_LIST_SEPARATOR_BIRT = ", ";
	public static final char VALUE_LIST_SEPARATOR_BIRT_CHAR = ',';
	public static final char VALUE_LIST_SEPARATOR_CHAR = '|';
	
    /**
     * Returns an object converted from the input string and data type,
     * or {@code null} when the input is not valid.
     * 
     * @param dataType  		input data type
     * @param input  			input String
     * @param format  			input date/time/datetime pattern
     * @param serverLocale  	server locale
     * @return  				Object of the converted value
     */
    protected static Object __getValueObject ( String dataType, String input, String format, Locale serverLocale ) {
		
        Object valueObject = null;
		
    	try {
			if ( serverLocale == null ) {
				valueObject = ParameterValidationUtil.validate( dataType, format, input );
			}
			else {
	        	valueObject = ParameterValidationUtil.validate( dataType, format, input, serverLocale );
			}
    	}
    	catch ( ValidationValueException e ) {
	        // do nothing
    	}
    	
        return valueObject;    
    }
    
    /**
     * display value to internal value
     * 
     * @param value         display value
     * @param dataTypeCode  SQL type code
     * @param format        input pattern
     * @param locale        locale
     * @throws DAExecutionException
     */
    public static String displayValue2Literal ( String value, int dataTypeCode, String format, Locale locale )
            throws DAExecutionException {
    	
        String _value = value;
        if ( _value != null && _value.length() > 0) {
        	switch ( dataTypeCode ) {
			case 91:
			case 93:
					// Both converters are run on the same input. The choice below depends on how
					// each one formats the result, not on which one parsed it.
					String valueWOQuotesI = getUTCDateTime( _value, "i", format, locale );
					String valueWOQuotesAH = getUTCDateTime( _value, "a", format, locale );
					
					// For example, if "a" gives "2004-01-01T00:00:00.000" and "i" gives
					// "2004-01-01T10:15:00", the result is "2004-01-01T10:15:00.000". If both fall
					// on midnight, the "a" result is kept.
					if ( valueWOQuotesI != null && valueWOQuotesAH != null) {
						// Prefer the "i" result with ".000" appended when only the "a" result falls on midnight.
						if (valueWOQuotesAH.endsWith("00:00:00.000")
								&& !valueWOQuotesI.endsWith("00:00:00"))
							_value = valueWOQuotesI + ".000";
						else
							_value = valueWOQuotesAH;
					}
					break;
	
				case 92:
					String valueWOQuotesI2 = getUTCTime( _value, "i", format, locale );
					String valueWOQuotesAH2 = getUTCTime( _value, "a", format, locale );
					
					if ( valueWOQuotesI2 != null && valueWOQuotesAH2 != null)
					{
						// Prefer the "i" result with ".000" appended when only the "a" result falls on midnight.
						if (valueWOQuotesAH2.endsWith("00:00:00.000")
								&& !valueWOQuotesI2.endsWith("00:00:00")
								&& !valueWOQuotesI2.equals(_value.replaceAll("\"", "")))
							_value = valueWOQuotesI2 + ".000";
						else
							_value = valueWOQuotesAH2;
					}
					break;
	
				case 1111:
					// String literal in 'var = "HELLO"' format (input value format) has quotes.
					// So, if it does not have quotes, add it.
		            if ( !(_value.charAt(0) == '\"' && _value.charAt(_value.length() - 1) == '\"')) {
		                _value = '\"' + _value + '\"';
		            }
	                break;
	    
	            case 3:
	            	// The original value is parsed here, which is the same string as _value at
	            	// this point. An unparseable number throws DAExecutionException instead of
	            	// passing through.
	            	_value = getDisplayValue( getValueObject( value, "decimal", format, locale ),
	            				              "decimal", 
	            				              "Unformatted", 
	            				              null );
	                break;
	    
	            case 4:
	            	_value = getDisplayValue( getValueObject( value, "integer", format, locale ),
	            				              "integer", 
	            				              "Unformatted", 
	            				              null );
	                break;
	
				case 6:
					_value = getDisplayValue( getValueObject( value, "float", format, locale ),
							                  "float", 
							                  "Unformatted", 
							                  null );
					break;
	                                            
	            // Types with no case here, including string (12) and boolean (16), are returned
	            // unchanged.
	            default:
                    break;
        	} // switch ( dataTypeCode )
        }

        return _value;
    }

    /**
     * display value to internal value
     * 
     * @param value         display value
     * @param dataType      data type name
     * @param format        input pattern
     * @param locale        locale
     * @throws DAExecutionException
     */
    public static String displayValue2Literal ( String value, String dataType, String format, Locale locale )
            throws DAExecutionException {

    	int dataTypeCode = getDataTypeCode( dataType );
    	return ValueValidator.displayValue2Literal( value, dataTypeCode, format, locale );
    }
    
    /**
     * Escapes the input value.
     * 
     * @param value  Value String
     * @return       escaped String
     */
    public static String escape( String value ) {
    	// DOUBLE_QUOTE is used as a regex and ESCAPED_QUOTE as a replacement, in which `\\`
    	// produces one backslash. So a"b becomes a\"b.
    	return value.replaceAll(DOUBLE_QUOTE, ESCAPED_QUOTE);
    }

    /**
     * Extracts a list of tokens separated with the specified separator.
     * This method is very similar to {@code String#split(String)}, but
     * separators inside double-quoted literals are ignored, and a character
     * preceded by a backslash is skipped.
     * 
     * @param value         Value String
     * @param separator     Value separator
     * @param isTrimToken   {@code true} when a token should be trimmed, {@code false} otherwise
     * @return              the extracted tokens
     */
    public static String[] extractTokens( String value, char separator, boolean isTrimToken ) {
    	
		List<String> tokenList = new ArrayList<String>();
		
		int tokenStartIndex = 0;
		int length = value.length();
		// This is true while the scan is inside a double-quoted literal, so separators found there
		// do not split the value.
		boolean duplicateQuoteFlg = false;
		
		for ( int index = 0; index < length; index++ ) {
			char ch = value.charAt( index );
			if ( ch == separator && duplicateQuoteFlg == false ) {
				String token = value.substring( tokenStartIndex, index );
				if ( isTrimToken ) {
					token = token.trim();
				}
				tokenList.add( token );
				tokenStartIndex = index + 1;
				continue;
			}
			if ( ch == '\\' ) {
				// This skips the character after a backslash, so an escaped quote or separator
				// neither toggles the quote state nor splits. The backslash itself stays in the
				// token.
				index++;
			} else if ( ch == '"' ) {
				duplicateQuoteFlg = !duplicateQuoteFlg;
			} 
		}
		
		// This is always true, so the text after the last separator is always added. For example,
		// "a|" gives ["a", ""] and "" gives [""].
		if ( tokenStartIndex <= length ) {
			String token = value.substring( tokenStartIndex, length );
			if ( isTrimToken ) {
				token = token.trim();
			}
			tokenList.add( token );
		}

		return tokenList.toArray( new String[tokenList.size()] );
	}
	
    /**
     * Returns data type code.
     * 
     * @param dataType
     * @return int
     */
    public static int getDataTypeCode ( String dataType ) {
    	// Any unrecognized or null name maps to 1111, which displayValue2Literal treats as a
    	// string literal to be quoted.
    	int dataTypeCode = 1111;
    	if ( "decimal".equalsIgnoreCase(dataType) ) {
    		dataTypeCode = 3;
    	} else if ( "integer".equalsIgnoreCase(dataType) ) {
    		dataTypeCode = 4;
    	} else if ( "float".equalsIgnoreCase(dataType) ) {
    		dataTypeCode = 6;
    	} else if ( "date-time".equalsIgnoreCase(dataType)
    			    || "dateTime".equalsIgnoreCase( dataType ) ) {
    		dataTypeCode = 93;
    	} else if ( "date".equalsIgnoreCase(dataType) ) {
    		dataTypeCode = 91;
    	} else if ( "time".equalsIgnoreCase(dataType) ) {
    		dataTypeCode = 92;
    	} else if ( "boolean".equalsIgnoreCase(dataType) ) {
    		dataTypeCode = 16;
    	} else if ( "string".equalsIgnoreCase(dataType) ) {
    		dataTypeCode = 12;
    	}
    	return dataTypeCode;
    }
    
    /**
     * This method returns the short date pattern of the given locale.
     *
     */
	private static String getDateFormat(Locale locale ) {
		// The cast relies on the short date instance being a SimpleDateFormat so that its pattern
		// can be read.
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat
		.getDateInstance(DateFormat.SHORT, locale);

		return dateFormat.toPattern();
	}

    /**
     * Returns a string of the display value formated from the object, data type, format, and locale. 
     * 
     * @param obj       value object
     * @param dataType  data type
     * @param format    value format
     * @param locale    locale
     * @return          string of the display value
     */
    public static String getDisplayValue ( Object obj, int dataType, String format, Locale locale ) {
    	return getDisplayValue( obj, DataTypeMappingUtil.sqlTypeCode2ParDataType( dataType ), format, locale );
    }

    /**
     * Returns a string of the display value formated from the object, data type, format, and locale. 
     * 
     * @param obj       value object
     * @param dataType  data type
     * @param format    value format
     * @param locale    locale
     * @return          string of the display value
     */
    public static String getDisplayValue ( Object obj, String dataType, String format, Locale locale ) {
		
        String valueStr = null;

		if ( obj == null )
		{
			return null;
		}

        // This resolves "any" from the runtime class. Any Date subclass is formatted as dateTime,
        // and any other class falls back to toString().
        if ( "any".equalsIgnoreCase(dataType) ) {
        	    if ( obj instanceof String ) {
                dataType = "string";
        	    }
        	    else if ( obj instanceof Boolean ) {
                dataType = "boolean";
        	    }
        	    else if ( obj instanceof BigDecimal ) {
        		dataType = "decimal";
        	    }
        	    else if ( obj instanceof java.lang.Float ) {
                dataType = "float";
        	    }
        	    else if ( obj instanceof java.lang.Integer ) {
                dataType = "integer";
        	    }
        	    else if ( obj instanceof Date ) {
                dataType = "dateTime";
        	    }
        	    else {
                return obj.toString();
        	    }
        }
		    
		String _format = format;
        if ( _format == null || _format.trim().length() == 0 ) {
            // getUnformattedPattern returns "Unformatted" for every type, so a null or blank
            // format always takes the unformatted path below.
            _format = getUnformattedPattern( dataType );
        }

        if( _format.equalsIgnoreCase( "Unformatted" ) &&
            !"date-time".equalsIgnoreCase(dataType) &&
            !"dateTime".equalsIgnoreCase(dataType) &&
            !"date".equalsIgnoreCase(dataType) &&
            !"time".equalsIgnoreCase(dataType) ) {

        	// Only float and decimal get locale-aware formatting here. This branch requires obj to
        	// be a Number.
        	if ( locale != null && ( "float".equalsIgnoreCase(dataType) ||
        			"decimal".equalsIgnoreCase(dataType) ) ) {
        	
				NumberFormatter formatter = new NumberFormatter(ULocale.forLocale(locale));
				formatter.setParseBigDecimal(true);
				return formatter.format((Number) obj);
        	}
        	// Integer, boolean and string values are shown as their toString() result when
        	// unformatted.
        	return obj.toString();
        }

	    // Date, time and dateTime types always reach here, even with the "Unformatted" pattern.
	    if ( locale == null ) {
           valueStr = ParameterValidationUtil.getDisplayValue( dataType, _format, obj );
        } else {
           valueStr = ParameterValidationUtil.getDisplayValue( dataType, _format, obj, locale );
        }
        
        return valueStr;
    }

    /**
	 * @param stripQuotes  {@code true} to strip enclosing double quotes
	 * @param dataType     SQL type code
	 * @param literal      literal value
	 * @return             the literal without quotes or suffix where applicable
	 */
	public static String getLiteralFromBirtValue( boolean stripQuotes, int dataType, String literal ) {
		String safeLiteral = literal;
		switch (dataType)
		{
			case 12:
			case 91:
			case 92:
			case 93:
				// For example, with stripQuotes set, "abc" with its quotes becomes abc.
				if (stripQuotes && safeLiteral.trim().startsWith(LITERAL_QUOTE) && 
						safeLiteral.trim().endsWith(LITERAL_QUOTE)
						)
					safeLiteral = safeLiteral.trim().substring(1,
							safeLiteral.trim().length() - 1);
				else if (dataType == 12 &&
						safeLiteral.trim().endsWith(STRING_LITERAL_SUFFIX))
				{
					String tempLiteral = safeLiteral.trim().substring(0, safeLiteral.trim().length() - STRING_LITERAL_SUFFIX .length());
					if (stripQuotes && tempLiteral.trim().startsWith(LITERAL_QUOTE) && 
							tempLiteral.trim().endsWith(LITERAL_QUOTE)
							)
					{
						safeLiteral = tempLiteral.trim().substring(1,
								tempLiteral.trim().length() - 1);
					}
				}
				break;
			default:
				// Other types are only trimmed, and their quotes are kept.
				safeLiteral = literal.trim();
				break;
		}
		return safeLiteral;
	}
	
	/**
	 * Returns Unformatted String pattern depending on the input Data type.
	 * 
	 * @param dataType
	 * @return the unformatted pattern
	 */	
	private static String getUnformattedPattern( String dataType ) {
		if ( "boolean".equalsIgnoreCase(dataType) ) {
			return "Unformatted";
		} else if ( "integer".equalsIgnoreCase(dataType) ) {
			return "Unformatted";
		} else if ( "float".equalsIgnoreCase(dataType) ) {
			return "Unformatted";
		} else if ( "decimal".equalsIgnoreCase(dataType) ) {
			return "Unformatted";
		} else if ( "dateTime".equalsIgnoreCase(dataType) ) {
			return "Unformatted";
		} else if ( "date-time".equalsIgnoreCase(dataType) ) {
			return "Unformatted";
		} else if ( "string".equalsIgnoreCase(dataType) ) {
			return "Unformatted";
		}
		return "Unformatted";
	}

    /**
     * Returns date/time string from the Date object in the format
     * 'yyyy-MM-dd'T'HH:mm:ss.SSS'. (For example, 2004-01-01T23:01:15.000)
     * 
     * @param date    Date object
     * @param locale  locale, {@code Locale.ENGLISH} when null
     * @return        string of date and time
     */
	public static String getUTCDateTime( Date date, Locale locale ) {
		if ( date == null ) {
			return null;
		}
		if ( locale == null ) {
			locale = Locale.ENGLISH;
		}
		// For example, this gives "2004-01-01T23:01:15.000". The output does not depend on the
		// locale for these numeric fields.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( BIRT_DEFAULT_DATETIME_FORMAT, locale );
		return simpleDateFormat.format( date );
	}

    /**
     * Returns time string from the Date object in the format 'HH:mm:ss.SSS'. (For example, 23:01:15.000)
     * 
     * @param date    Date object
     * @param locale  locale, {@code Locale.ENGLISH} when null
     * @return        string of time
     */
	public static String getUTCTime( Date date, Locale locale ) {
		if ( date == null ) {
			return null;
		}
		if ( locale == null ) {
			locale = Locale.ENGLISH;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( BIRT_DEFAULT_TIME_FORMAT, locale );
		return simpleDateFormat.format( date );
	}
	
	/**
	 * Returns date/time string from input string. The result is in the format
	 * 'yyyy-MM-dd'T'HH:mm:ss.SSS' when dt is "a", otherwise 'yyyy-MM-dd'T'HH:mm:ss'.
	 * 
	 * @param inValue       input value
	 * @param dt            "a" or "i" converter pattern
	 * @param inputPattern  input pattern
	 * @param local         locale
	 * @return              formatted date/time string
	 * @throws DAExecutionException
	 */
	private static String getUTCDateTime( String inValue, String dt,
			String inputPattern, Locale local ) throws DAExecutionException 
	{
		// Quotes are removed before parsing, so a quoted literal such as "2004-01-01" is parsed
		// the same as the bare text.
		String value = inValue.replaceAll( "\"", "" );
		SimpleDateFormat sdcGMT = null;
		ReportParameterConverter converter = null;

		int matchStyle = 4;

		if( dt.equalsIgnoreCase( "a" ) ) {
			sdcGMT = new SimpleDateFormat(BIRT_DEFAULT_DATETIME_FORMAT, Locale.ENGLISH );
			converter = new ReportParameterConverter( "a", local );
		} else {
			sdcGMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH );
			converter = new ReportParameterConverter( "i", local );
		}

		// The converter is tried first. Only when it yields null is getValueObject used, and that
		// call throws DAExecutionException instead of returning null when nothing matches.
		java.util.Date dateTry = (java.util.Date)converter.parse( value, matchStyle );
		if( dateTry == null )
		{
			// try with Actuate standard format
			dateTry = (java.util.Date) getValueObject( value, 93, inputPattern, local );
		}
		
		// When no date is parsed, the unquoted input is returned as it is, so this method returns
		// null only through an exception.
		if( dateTry != null )
		{
			value = sdcGMT.format( dateTry );
		}

		return value;
	}

    /**
     * Parses a date/time from the input string, trying ISO 8601 first and then
     * the "a" and "i" converters.
     * 
     * @param value   		input value string
     * @param locale  		Locale
     * @return the parsed date, or {@code null}
     */
    private static Date getUTCDateTime ( String value, Locale locale)
    {
    	value = value.replaceAll("\"", "");
    	int matchStyle = 4;
		ReportParameterConverter converter = new ReportParameterConverter( "a", locale );
		Date dateTry = null;
		
		try {
			// ISO 8601 is tried first. Any failure there falls through to the "a" converter and
			// then the "i" converter.
			dateTry = DateFormatISO8601.parse(value, null);
		} catch (Exception e) {
			dateTry = null;
		}
		
		if( dateTry == null )
			dateTry = (Date)converter.parse(value, matchStyle);
		
		if( dateTry == null )
		{
			converter = new ReportParameterConverter( "i", locale );
			dateTry = (Date)converter.parse(value, matchStyle);
		}
		
		if ( dateTry != null )
		{
			return dateTry;
		}
		
		return null;
    }

    private static Date getUTCTime ( String value, Locale locale)
    {
    	value = value.replaceAll("\"", "");
    	int matchStyle = 8;
		ReportParameterConverter converter = new ReportParameterConverter( "a", locale );
		Date dateTry = null;
		
		try {
			dateTry = DateFormatISO8601.parse(value, null);
		} catch (Exception e) {
			dateTry = null;
		}
		
		if( dateTry == null )
			dateTry = (Date)converter.parse(value, matchStyle);
		
		if( dateTry == null )
		{
			converter = new ReportParameterConverter( "i", locale );
			dateTry = (Date)converter.parse(value, matchStyle);
		}
		
		if ( dateTry != null )
		{
			return dateTry;
		}
		
		return null;
    }

	/**
	 * Returns time string from input string. The result is in the format
	 * 'HH:mm:ss.SSS' when dt is "a", otherwise 'HH:mm:ss'.
	 * 
	 * @param inValue       input value
	 * @param dt            "a" or "i" converter pattern
	 * @param inputPattern  input pattern
	 * @param local         locale
	 * @return              formatted time string, or {@code null} on failure
	 */
    private static String getUTCTime(String inValue, String dt, String inputPattern, Locale local)
    {
        // Strip the double quotes from the input value.
        String value = inValue.replaceAll("\"", "");   
        SimpleDateFormat sdcGMT = null;
        ReportParameterConverter converter = null;

        int matchStyle = 8;
        
        if( dt.equalsIgnoreCase("a") )
        {
            sdcGMT = new SimpleDateFormat( BIRT_DEFAULT_TIME_FORMAT, Locale.ENGLISH );
            converter = new ReportParameterConverter( "a", local );
        }
        else
        {
            sdcGMT = new SimpleDateFormat( "HH:mm:ss", Locale.ENGLISH );
            converter = new ReportParameterConverter( "i", local );
        }

        // Unlike the date-time variant, any failure here, including a throw from getValueObject,
        // yields null.
        try
        {
    		java.util.Date dateTry = (java.util.Date)converter.parse(value, matchStyle);
    		if( dateTry == null )
    		{
    			// try with Actuate standard format
    			dateTry = (java.util.Date) getValueObject( value, 92, inputPattern, local );
    		}
    		
    		if( dateTry != null )
    		{
                value = sdcGMT.format( dateTry );
            }
        }
        catch ( Exception e )
        {
            value = null;
        }
		
		return value;
    }    
    
    /**
     * Returns a value object converted from the input value, data type, and locale. 
     * 
     * @param value     input value
     * @param dataType  data type
     * @param format  	date/time/datetime pattern
     * @param locale    locale
     * @return          value object
     * @throws DAExecutionException
     */
    public static Object getValueObject ( String value, int dataType, String format, Locale locale )
            throws DAExecutionException {

    	return getValueObject( value, DataTypeMappingUtil.sqlTypeCode2ParDataType( dataType ), format, locale );
    }

    /**
     * Returns a value object converted from the input value, data type, and locale. 
     * 
     * @param value     	input value
     * @param dataType  	data type
     * @param pattern  		date/time/datetime pattern
     * @param locale    	locale
     * @return          value object
     * @throws DAExecutionException  when the value cannot be converted
     */
    public static Object getValueObject ( String value, String dataType, String pattern, Locale locale )
            throws DAExecutionException {
    	
        Object valueObject = null;

    	// "any" returns the input untouched, including null, so it is never checked.
    	if ( "any".equalsIgnoreCase(dataType) ) {
    		return value;
    	}
    	
    	if ( "date-time".equalsIgnoreCase(dataType)) {
    		dataType = "dateTime";
    	}
    	
		// Default to the locale's short date pattern for date-time values.
		if ( ( pattern == null ) && 
				( "dateTime".equalsIgnoreCase(dataType) ) && 
				( locale != null ) )
		{
			pattern = getDateFormat(locale);
		}
        
    	if ("date".equalsIgnoreCase(dataType)
				|| "dateTime".equalsIgnoreCase(dataType)) {
			// Date and time types are parsed with the converters before ParameterValidationUtil,
			// which is tried only when those fail.
			valueObject = getUTCDateTime(value, locale);
		} else if ("time".equalsIgnoreCase(dataType)) {
			valueObject = getUTCTime(value, locale);
		}

		// Each retry drops more context: first the pattern, then the locale too. The first
		// non-null result wins.
		if ( valueObject == null ) {
			valueObject = __getValueObject( dataType, value, pattern, locale );
		}
		// Retry without the pattern.
		if ( valueObject == null ) {
			valueObject = __getValueObject( dataType, value, null, locale );
		}
		// Retry without the pattern and the locale.
		if ( valueObject == null ) {
			valueObject = __getValueObject( dataType, value, null, null );
		}

		if ( valueObject == null ) {
			// Callers can rely on a non-null return for every type except "any".
			throw new DAExecutionException (IDAConstants.EXCEPTION_DATATYPE_INVALID, new Object[] { value } );
		}
		
		return valueObject;
    }

    /**
     * internal value to display value
     * 
     * @param value         internal value
     * @param dataTypeCode  SQL type code
     * @param locale        locale
     * @throws DAExecutionException
     */
	public static String literal2DisplayValue(String value, int dataTypeCode,
			Locale locale) throws DAExecutionException {

		String _value = value;
		
        if ( value != null && value.length() > 0) {
			switch ( dataTypeCode )
			{
				case 91:
					// value could be dateTime type or date type.
					try
					{
						ReportParameterConverter converter = new ReportParameterConverter( "i", locale );

						java.util.Date date = null;
						// A literal ending at midnight becomes a java.sql.Date. For example,
						// "2004-01-01T00:00:00.000" is shown as the date only.
						if( value.endsWith("00:00:00.000\"") || value.endsWith("00:00:00.000") )
						{
							SimpleDateFormat formatter = new SimpleDateFormat( BIRT_DEFAULT_DATETIME_FORMAT, Locale.ENGLISH );
							java.util.Date date2 = formatter.parse(value.replaceAll("\"", ""));
							date = new java.sql.Date( date2.getTime());
						}
						else if( value.indexOf(":") == -1 )
						{
							SimpleDateFormat formatter = new SimpleDateFormat( BIRT_DEFAULT_DATE_FORMAT, Locale.ENGLISH );
							java.util.Date date2 = formatter.parse(value.replaceAll("\"", ""));
							date = new java.sql.Date( date2.getTime());
						}
						else
						{
							// Any other time of day is parsed without milliseconds into a
							// Timestamp, so the date-time is kept.
							SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH );
							java.util.Date date2 = formatter.parse(value.replaceAll("\"", ""));
							date = new java.sql.Timestamp( date2.getTime());
						}		
						
						_value = converter.format( date );
					}
					catch ( Exception e )
					{
						// do nothing
					}

					break;

				case 92:
					try
					{
						ReportParameterConverter converter = new ReportParameterConverter( "a", locale );

						SimpleDateFormat formatter = new SimpleDateFormat( BIRT_DEFAULT_TIME_FORMAT, Locale.ENGLISH );
						java.util.Date date2 = formatter.parse(_value.replaceAll("\"", ""));
						Time date = new Time( date2.getTime());
						
						_value = converter.format( date );
					}
					catch ( ParseException e )
					{
						// do nothing
					}
					break;

	            case 3:
	            	// This parses without locale or pattern, then formats with the locale, so
	            	// decimal literals always use the unformatted notation.
	            	_value = getDisplayValue( getValueObject(_value, "decimal", null, null), 
	                                          "decimal", 
	                                          null, 
	                                          locale);
	                break;

	            case 4:
	            	_value = _value.trim();
	                break;

				case 6:
					_value = getDisplayValue( getValueObject(_value, "float", null, null), 
			                                  "float", 
			                                  null, 
			                                  locale);
					break;
	                
                case 93:
                	// Arguments for UTC conversion,
                	String format="a";
                	// The millisecond pattern is tried first, and the converter format follows
                	// whichever pattern matched. For example, "2004-01-01T10:15:00" uses "i".
                	Date dateTry = parseDate( value, BIRT_DEFAULT_DATETIME_FORMAT );
                	if( dateTry == null )
                	{
                		dateTry = parseDate( value, BIRT_DEFAULT_DATETIME_FORMAT.replace(".SSS", "") );
                		format = "i";
                	}

					// If neither pattern parses, the value is returned unchanged.
					if( dateTry != null )
					{
						Timestamp ts = new Timestamp( dateTry.getTime() );
						
						// Convert to server locale
						ReportParameterConverter converter = new ReportParameterConverter( format, locale );
						_value = converter.format( ts );
					}
                    break;

	            default:
	                _value = value;
	                break;
			}
        }

		return _value;
	}

    /**
     * internal value to display value
     * 
     * @param value     internal value
     * @param dataType  data type name
     * @param locale    locale
     * @throws DAExecutionException
     */
	public static String literal2DisplayValue(String value, String dataType,
			Locale locale) throws DAExecutionException {

		int dataTypeCode = getDataTypeCode(dataType);
		return literal2DisplayValue(value, dataTypeCode, locale);

	}

    /**
     * Unescapes the input value.
     * 
     * @param value  Value String
     * @return       unescaped String
     */
    public static String unescape( String value ) {
    	// This is the reverse of escape. Here ESCAPED_QUOTE is the regex matching a backslash
    	// followed by a quote, so a\"b becomes a"b.
    	return value.replaceAll(ESCAPED_QUOTE, DOUBLE_QUOTE);
    }
    
    /**
     * Validates the input Value object and returns the validated value.
     * The validated value is value object of DA Schema.
     * 
     * @param value         value object of DA Schema
     * @param serverLocale  serverLocale
     * @return              validated value object of DA Schema
     * @throws DAExecutionException
     */
    public static Value validate ( Value value, Locale serverLocale )
            throws DAExecutionException {

    	String dataType = DataTypeMappingUtil.sqlTypeCode2ParDataType( value.getDataType() );
		// getValueObject throws when nothing parses, so the invalid branch below is reached only
		// when it returns null, as with "any" and a null input.
		Object valueObj = getValueObject( value.getInput(), dataType, null, serverLocale );

        if ( valueObj == null ) {
        	value.setIsValid( Boolean.FALSE );
        }
        else {
        	value.setIsValid( Boolean.TRUE );
        	// The display value is formatted for the server locale, while the internal value is
        	// formatted without a locale.
        	String inputFormatted = getDisplayValue( valueObj, dataType, null, serverLocale );
        	String inputUnformatted = getDisplayValue( valueObj, dataType, null, null );
        	value.setDisplayValue( inputFormatted );
        	value.setInternalValue( inputUnformatted );
        }

        return value;
    }

    private static Date parseDate( String dateStr, String pattern ) {
    	if( dateStr == null || pattern == null )
    		return null;

        // SimpleDateFormat.parse may stop before the end of the string, so trailing text after a
        // matching prefix is ignored. Quotes and surrounding spaces are removed first.
        SimpleDateFormat formatter = new SimpleDateFormat( pattern, Locale.ENGLISH );
        try {
			return formatter.parse(dateStr.replaceAll("\"", "").trim());
		} catch (ParseException e) {
			return null;
		}
    }    
}
