package com.obvivio.common.util;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.schemas.Value;
import com.ibm.icu.text.SimpleDateFormat;

import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.model.api.metadata.ValidationValueException;
import org.eclipse.birt.report.model.api.util.ParameterValidationUtil;

/**
 * This class validates a value, internal or displayed, directly or indirectly 
 * as specified by the data type and locale. 
 */
public class ValueValidator {

    public static final char VALUE_LIST_SEPARATOR_CHAR = '|';
    /**
     * The char form is a bare comma; the String form below includes the following space.
     */
    public static final char VALUE_LIST_SEPARATOR_BIRT_CHAR = ',';     // BIRT uses ', '
    public static final String VALUE_LIST_SEPARATOR = "|";
    public static final String VALUE_LIST_SEPARATOR_BIRT = ", ";     // BIRT uses ', ' 
    public static final String DOUBLE_QUOTE = "\"";
    public static final String LITERAL_QUOTE = "\"";
    /**
     * This is a regex replacement string: it yields backslash-quote in the output.
     */
    public static final String ESCAPED_QUOTE = "\\\\\"";

    public static final String BIRT_DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"; 
    public static final String BIRT_DEFAULT_DATE_FORMAT = "yyyy-MM-dd"; 
    public static final String BIRT_DEFAULT_TIME_FORMAT = "HH:mm:ss"; 
    
	/**
	 * This suffix may trail a quoted string literal on VARCHAR values; getLiteralFromBirtValue
	 * strips it.
	 */
	static final String STRING_LITERAL_SUFFIX = ".toLowerCase()";
	
	
	/**
	 * Returns null rather than throwing when validation fails, so callers can try looser attempts
	 * in turn.
	 */
	protected static Object __getValueObject( String szDataType, String szDisplayValue, String szPattern, Locale theLocale) throws CommonExecutionException  {
		Object internalValue = null;
		try {
			if (null == theLocale) {
				internalValue = ParameterValidationUtil.validate(szDataType, szPattern, szDisplayValue);
			} else {
				internalValue = ParameterValidationUtil.validate(szDataType, szPattern, szDisplayValue, theLocale);
			}
		} catch (ValidationValueException vve) {
			/*
			 * ParameterValidationUtil throws an exception if validation
			 * fails.  We catch that here and return null, and let the
			 * caller decide whether an exception should be thrown.
			 */
		}

		return internalValue;
	}

	/**
	 * Returns the values from the BIRT SQL normalised representation of the display value for a data type.
	 * BIRT SQL normalised representation is typically the display value converted to a true SQL literal 
	 * as this is how BIRT interprets display value
	 */
	public static String displayValue2Literal(String szDisplayValue, int sqlType, Locale theLocale) throws CommonExecutionException {
		String literalValue = szDisplayValue;
		// Null and empty input are returned unchanged.
		if (szDisplayValue != null && szDisplayValue.length() > 0) {
			switch(sqlType) {
				case Types.DECIMAL: {
					// Parses with the locale, then re-renders with no locale and no grouping, so
					// "1.234,5" in German becomes "1234.5".
					Object valueObject = getValueObject(szDisplayValue, "decimal", null, theLocale);
					literalValue = getDisplayValue( valueObject, "decimal", "Unformatted", null);
					break;
				}

				case Types.INTEGER: {
					Object valueObject = getValueObject(szDisplayValue, "integer", null, theLocale);
					literalValue = getDisplayValue( valueObject, "integer", "Unformatted", null);
					break;
				}

				case Types.FLOAT: {
					Object valueObject = getValueObject(szDisplayValue, "float", null, theLocale);
					literalValue = getDisplayValue( valueObject, "float", "Unformatted", null);
					break;
				}

				case Types.DATE: {
					Object valueObject = getValueObject(szDisplayValue, "date", getDateFormat(theLocale), theLocale);
					literalValue = getDisplayValue( valueObject, "date", BIRT_DEFAULT_DATE_FORMAT, null);
					break;
				}

				case Types.TIME: {
					Object valueObject = getValueObject(szDisplayValue, "time", getTimeFormat(theLocale), theLocale);
					literalValue = getDisplayValue( valueObject, "time", BIRT_DEFAULT_TIME_FORMAT, null);
					break;
				}

				case Types.TIMESTAMP: {
					// Timestamps are parsed with the locale's short date and medium time pattern,
					// which is also what literal2DisplayValue uses to format them; a value that is
					// only a short date is parsed with the locale's short date pattern.
					String pattern = getDateFormat(theLocale);
					ParsePosition datePosition = new ParsePosition(0);
					new SimpleDateFormat(pattern, theLocale).parse(szDisplayValue.trim(), datePosition);
					if (datePosition.getIndex() < szDisplayValue.trim().length())
						pattern = getDateTimeFormat(theLocale);
					Object valueObject = getValueObject(szDisplayValue, "dateTime", pattern, theLocale);
					literalValue = getDisplayValue( valueObject, "dateTime", BIRT_DEFAULT_DATETIME_FORMAT, null);
					break;
				}

				case Types.OTHER: {
					// Types.OTHER values are wrapped in double quotes unless already quoted. A
					// single-character value of '"' counts as already quoted.
					if (szDisplayValue.charAt(0) == '"'   &&   szDisplayValue.charAt(szDisplayValue.length() - 1) == '"') {
						// The string literal is quoted already
						literalValue = szDisplayValue;
					} else {
						literalValue = LITERAL_QUOTE + szDisplayValue + LITERAL_QUOTE;
					}
					break;
				}
												
				default : {
					literalValue = szDisplayValue;
					break;
				}
			}
		}
		
		return literalValue;
	}
	
	/**
	 *  From a single source string this creates the array of string literals that represent that  
	 * 	source string for performing query operations.  
	 */
	public static String[] displayValue2Literal(String displayValue, int sqlType, Locale theLocale, boolean multiValue) throws CommonExecutionException {
		String[] literalValueArray;

		if (multiValue == false) {
			String literalValue = displayValue2Literal(displayValue, sqlType, theLocale);
			literalValueArray = new String[] { literalValue };
		} else {
			// Tokens are split on '|' outside double quotes, and are not trimmed.
			literalValueArray = extractTokens(displayValue, VALUE_LIST_SEPARATOR_CHAR, false);
			for (int i = 0; i < literalValueArray.length; i++) {
				literalValueArray[i] = displayValue2Literal(literalValueArray[i], sqlType, theLocale);
			}
		}
		
		return literalValueArray;
	}

	/**
	* This method adds the necessary escaping for quotes within a string
	*/
	public static String escape(String s) {
		// The first argument is a regex; a plain double quote has no special meaning in it.
		return s.replaceAll(DOUBLE_QUOTE, ESCAPED_QUOTE);
	}
	/**
	* This method removes the escaping for quotes within a string
	*/
	public static String unescape(String s) {
		return s.replaceAll(ESCAPED_QUOTE, DOUBLE_QUOTE);
	}
	
	/**
	 * A backslash skips the next character, so an escaped separator or quote does not split or
	 * toggle quoting. Example: a|"b|c"|d gives [a, "b|c", d]. Empty input gives one empty token,
	 * and a trailing separator adds an empty token.
	 */
	public static String[] extractTokens(String arrayString, char cJoinStringSep, boolean bTrim) {
		List listStrings = new ArrayList();
		int iTokenStart = 0;
		int iStrLen = arrayString.length();
		boolean bSearchingForClosingStringQuote = false;
		
		for (int i = 0; i < iStrLen; i++) {
			char c = arrayString.charAt(i);
			
			if (c == cJoinStringSep   &&   bSearchingForClosingStringQuote == false) {
				String token = arrayString.substring(iTokenStart, i);
				if (bTrim) {
					token = token.trim();
				}
				listStrings.add(token);
				iTokenStart = i + 1;
			} else if (c == '\\') {
				i++;
			} else if (c == '"') {
				bSearchingForClosingStringQuote = (bSearchingForClosingStringQuote == false   ?   true   :   false);
			}
		}
		
		// This is always true, so a final token is always added.
		if (iTokenStart <= iStrLen) {
			String token = arrayString.substring(iTokenStart, iStrLen);
			if (bTrim) {
				token = token.trim();
			}
			listStrings.add(token);
		}
		
		return (String[])listStrings.toArray(new String[listStrings.size()]);
	}	
	
	private static String getDateFormat(Locale theLocale) {
		// The cast assumes the ICU factory returns a SimpleDateFormat for the locale.
		SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, theLocale);
		return sdf.toPattern();		
	}
	
	private static String getDateTimeFormat(Locale theLocale) {
		SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM, theLocale);
		return sdf.toPattern();		
	}
	
	//-------------------------------------------------------------------
	/**
	 * @param value
	 * @param sqlDataType
	 * @param format
	 * @param locale
	 * @return  The formatted display value of the value with
	 * specified SQL data type and format in the format
	 * specified by the given locale.
	 * @see getDisplayValue( Object , String , String , Locale)
	 */
	public static String getDisplayValue(
		Object value,
		int sqlDataType,
		String format,
		Locale locale) {
	
		String szParDataType = DataTypeMappingUtil.sqlTypeCode2ParDataType(sqlDataType);
		return getDisplayValue(value, szParDataType, format,  locale);

	}
	
	//-------------------------------------------------------------------
	/**
	 * @param value
	 * @param dataType
	 * @param format
	 * @param locale
	 * @return  The formatted display value of the value with
	 * specified data type and format in the format
	 * specified by the given locale.
	 */
	public static String getDisplayValue(
		Object value,
		String dataType,
		String format,
		Locale locale) {
	
		if (null == value) {
			return null;
		}
	
		// Infers the type from the value's class; unknown classes such as Double or Long fall back
		// to toString.
		if ("any".equals(dataType))
		{
			if (value instanceof java.lang.String)      {
				dataType = "string";
			} else if (value instanceof java.lang.Boolean)      {
				dataType = "boolean";
			} else if (value instanceof java.math.BigDecimal)      {
				dataType = "decimal";
			} else if (value instanceof java.lang.Float)      {
				dataType = "float";
			} else if (value instanceof java.lang.Integer)      {
				dataType = "integer";
			} else if (value instanceof java.util.Date)      {
				dataType = "dateTime";
			} else       {
				return value.toString();
			}      
		}
 
	
		if ( null == format  ||  format.trim().length() == 0 ) {
			format = getUnformattedPattern(dataType);
		}
	
		// getUnformattedPattern always returns "Unformatted", so a null format takes this path for
		// every type except dateTime.
		if ( "Unformatted".equalsIgnoreCase(format)   &&   !("dateTime".equalsIgnoreCase(dataType)) ) {
			/*
			 * Unformatted values are returned as-is (without trimming); with a
			 * locale, floats and decimals are formatted by the locale's number
			 * format without grouping. Date time values are always formatted by BIRT.
			 */
if (locale != null && ("float".equalsIgnoreCase(dataType)   ||  "decimal".equalsIgnoreCase(dataType))) {
NumberFormat nf = java.text.NumberFormat.getInstance(locale);
// Allows up to 128 fraction digits, so values are not rounded to the default three.
nf.setMaximumFractionDigits(128);
nf.setGroupingUsed(false);
return nf.format(value);
}
			
			return value.toString();
		}
	
		if ( null == locale ) {
			return ParameterValidationUtil.getDisplayValue(dataType, format, value);
			
		} else {
			return ParameterValidationUtil.getDisplayValue(dataType, format, value, locale);
		}
	}


	/**
	 * Returns the values from the BIRT SQL normalised representation of the BIRT value for a data type.
	 * BIRT SQL normalised representation is typically the display value converted to a true SQL literal 
	 * as this is how BIRT interprets display value
	 */
	public static String getLiteralFromBirtValue(boolean shouldBeUnquoted, int sqlType, String val) {

		String literalValue = val;
		/* 
		 * If shouldBeUnquoted is true by removing the double quotes
		 * surrounding strings, and remove the '.toLowerCase()' suffix if appropriate.
		 * If the value does not start and end with double quotes,
		 * the entire value is returned.
		 */
		if (sqlType != Types.VARCHAR   &&   sqlType != Types.DATE   &&   sqlType != Types.TIME   &&   sqlType != Types.TIMESTAMP) {
			literalValue = val.trim();
		} else if (shouldBeUnquoted   &&   val.trim().startsWith(DOUBLE_QUOTE)   &&   val.trim().endsWith(DOUBLE_QUOTE)) {
			literalValue = unescape(val.trim().substring(1, val.trim().length() - 1));
		} else if (sqlType == Types.VARCHAR   &&   val.trim().endsWith(STRING_LITERAL_SUFFIX)) {
			String strippedVal = val.trim().substring(0, val.trim().length() - STRING_LITERAL_SUFFIX.length());
			if (shouldBeUnquoted   &&   strippedVal.trim().startsWith(DOUBLE_QUOTE)   &&   strippedVal.trim().endsWith(DOUBLE_QUOTE)) {
				literalValue = unescape(strippedVal.trim().substring(1, strippedVal.trim().length() - 1));
			}
		}
		
		return literalValue;
	}
	
	
	private static String getTimeFormat(Locale theLocale) {
		SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM, theLocale);
		return sdf.toPattern();		
	}
	
	/**
	 * Every branch returns the same value.
	 */
	private static String getUnformattedPattern(String dataType) {
		if ("boolean".equalsIgnoreCase(dataType)   ||   "integer".equalsIgnoreCase(dataType)
				||   "float".equalsIgnoreCase(dataType)   ||   "decimal".equalsIgnoreCase(dataType)) {
			return "Unformatted";
		} else if ("dateTime".equalsIgnoreCase(dataType)) {
			return "Unformatted";
		} else if ("string".equalsIgnoreCase(dataType)) {
			return "Unformatted";
		} else {
			return "Unformatted";
		}
	}
	
	//-------------------------------------------------------------------
	/**
	 * @param szDisplayValue
	 * @param sqlDataType
	 * @param szPattern
	 * @return The internal value representation of the specified
	 * display value with the specified SQL data type and format
	 * @throws CommonExecutionException when the value is not valid
	 * @see getValueObject( String , String , String , Locale locale)
	 */    
	public static Object getValueObject(String szDisplayValue, int sqlDataType, String szPattern, Locale theLocale) throws CommonExecutionException {
		String szDataType = DataTypeMappingUtil.sqlTypeCode2ParDataType(sqlDataType);
		return getValueObject(szDisplayValue, szDataType, szPattern, theLocale);

	}
	
	//-------------------------------------------------------------------
	/**
	 * @param szDisplayValue
	 * @param szDataType
	 * @param szPattern
	 * @return The internal value representation of the specified
	 * display value with the specified data type and format
	 * @throws CommonExecutionException when the value is not valid
	 */
	public static Object getValueObject(String szDisplayValue, String szDataType, String szPattern, Locale theLocale) throws CommonExecutionException {
		
		//Value does not need to be validated for the "any" data type
		if ("any".equals(szDataType)) {
			return szDisplayValue;
		}

		// dateTime defaults to the locale's short date pattern; the second and third attempts
		// below drop it.
		if (null == szPattern  &&  "dateTime".equals(szDataType)) {
			szPattern = getDateFormat(theLocale);
		}
	
		/*
		 * Validate with the pattern and locale first, then with the locale
		 * only, and finally with neither pattern nor locale.
		 */
		Object valueObject = __getValueObject(szDataType, szDisplayValue, szPattern, theLocale );
		if (valueObject == null) {
			valueObject = __getValueObject(szDataType, szDisplayValue, null, theLocale );
		}
		if (valueObject == null) {
			valueObject = __getValueObject(szDataType, szDisplayValue, null, null );
		}
		
		if(valueObject == null) {
			throw new  CommonExecutionException(
					"ValueValidator.Error.InvalidValue",
					new Object[] { szDisplayValue, szDataType },
					null
				);
		}
		
		return valueObject;
	}
	
	/**
	 * Returns the display value for the BIRT SQL normalised string value of the given BIRT parameter for a given data type.
	 * BIRT SQL normalised representation is typically the display value converted to a true SQL literal 
	 * as this is how BIRT interprets display value

	 */
	public static String literal2DisplayValue(String literalValue, int birtDataType, Locale theLocale) throws CommonExecutionException {
		String displayValue = literalValue;
		if (literalValue != null && literalValue.length() > 0) {
			switch(birtDataType) {
				case Types.DECIMAL: {
					// Literals are parsed without a locale, then formatted for theLocale.
					Object valueObject = getValueObject(literalValue, "decimal", null, null);
					displayValue = getDisplayValue( valueObject, "decimal", null, theLocale);
					break;
				}

				case Types.INTEGER: {
					// Integers are only trimmed, with no locale formatting.
					displayValue = literalValue.trim();
					break;
				}

				case Types.FLOAT: {
					Object valueObject = getValueObject(literalValue, "float", null, null);
					displayValue = getDisplayValue( valueObject, "float", null, theLocale);
					break;
				}

				case Types.DATE: {
					Object valueObject = getValueObject(literalValue, "date", BIRT_DEFAULT_DATE_FORMAT, null);
					displayValue = getDisplayValue( valueObject, "date", getDateFormat(theLocale), theLocale);
					break;
				}

				case Types.TIME: {
					Object valueObject = getValueObject(literalValue, "time", BIRT_DEFAULT_TIME_FORMAT, null);
					displayValue = getDisplayValue( valueObject, "time", getTimeFormat(theLocale), theLocale);
					break;
				}

				case Types.TIMESTAMP: {
					Object valueObject = getValueObject(literalValue, "dateTime", BIRT_DEFAULT_DATETIME_FORMAT, null);
					displayValue = getDisplayValue( valueObject, "dateTime", getDateTimeFormat(theLocale), theLocale);
					break;
				}
												
				case Types.OTHER: {
					displayValue = literalValue;
					break;
				}
				
				default : 
				{
					displayValue = literalValue;
					break;
				}
			}
		}
		
		return displayValue;
	}


	/**
	 * Returns the display value for the BIRT SQL normalised string value of the given BIRT parameter for a given data type.
	 * BIRT SQL normalised representation is typically the display value converted to a true SQL literal 
	 * as this is how BIRT interprets display value
	 
	 */
	public static String literal2DisplayValue(String literalValue, String birtDataType, Locale theLocale) throws CommonExecutionException {
		if(literalValue == null || literalValue.length() == 0) 
		{
			return literalValue;
		}
		
		String valueObject  = literalValue;
 
		if("dateTime".equalsIgnoreCase(birtDataType)  )
		{
			valueObject = getDisplayValue( getValueObject(literalValue, "dateTime", BIRT_DEFAULT_DATETIME_FORMAT, null), "dateTime", getDateFormat(theLocale), theLocale);
		}
 
		// This is else-chained with the checks around it, so only types other than dateTime,
		// time and date enter the final else branch and are reparsed with their own type.
		else if("time".equalsIgnoreCase(birtDataType)  )
		{
			valueObject = getDisplayValue( getValueObject(literalValue, "time", BIRT_DEFAULT_TIME_FORMAT, null), "time", getTimeFormat(theLocale), theLocale);
		}
		
		else if( "date".equalsIgnoreCase(birtDataType) )
		{
			valueObject = getDisplayValue( getValueObject(literalValue, "date", BIRT_DEFAULT_DATE_FORMAT, null), "date", getDateFormat(theLocale), theLocale);
		}
		else
		{
		   String pattern =  getUnformattedPattern( birtDataType );	
		   valueObject = getDisplayValue( getValueObject(literalValue, birtDataType, pattern, null), birtDataType, null, theLocale);
		}

		return valueObject;
	}

	/**
	 *  From an array of birt working values this creates a single display string representation 
	 */
	public static String literal2DisplayValue(String[] literalValue, int birtDataType, Locale theLocale) throws CommonExecutionException {
		// Empty elements add nothing, and then no separator is added for the next element either,
		// so empty elements disappear from the joined string.
		String displayValue = "";
		for ( int i=0; i< literalValue.length; i++) {
			if (!displayValue.equalsIgnoreCase("")) { displayValue += VALUE_LIST_SEPARATOR;} 
			displayValue += literal2DisplayValue( literalValue[i], birtDataType, theLocale);
		}
		
		return displayValue;
	}
	
	
	public static Value validate(Value cValueObj, Locale theLocale) throws CommonExecutionException {
		// A TIMESTAMP code maps to "date-time", which is not "dateTime", so it is handled as a
		// plain typed value.
		String dataType = DataTypeMappingUtil.sqlTypeCode2ParDataType(cValueObj.getDataType() );
		Object internalValue = getValueObject(cValueObj.getInput(), dataType, null, theLocale);

		/* 
		 * If the data is valid, determine the display & internal values, 
		 * if not then return it with the is Valid flag set to false...
		 */ 
		if (internalValue == null) {
			cValueObj.setIsValid(Boolean.FALSE);
			return cValueObj;
		} else {
			cValueObj.setIsValid(Boolean.TRUE);
		}
		
		String szDisplayValueStr = getDisplayValue(internalValue, dataType, null, theLocale);		
		// A null locale gives the locale-neutral internal form.
		String szInternalValueStr = getDisplayValue(internalValue, dataType, null, null);
				
		cValueObj.setDisplayValue(szDisplayValueStr);     // set the locale-aware string 
		cValueObj.setInternalValue(szInternalValueStr);     // set the internal string value 

		return cValueObj;		
	}

}
