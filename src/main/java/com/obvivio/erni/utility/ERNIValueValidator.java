/*
 * Converts parameter values between typed Java objects and three text forms: locale-dependent
 * display text, canonical literals written with the ISO 8601 patterns, and quoted expression
 * literals for BIRT. Text becomes an object in one of two ways. The locale-aware chain runs
 * getValueObject into __getValueObject and tries ParserManager, then the BIRT ISO patterns, then
 * fixed date patterns. getValueObjFromLiteral relies on ParameterValidationUtil alone.
 * getDisplayValue and getLiteralFromValueObj turn objects back into text, with java.sql.Types
 * codes first mapped to type names through DataTypeMappingUtil. Values of the any type get their
 * real type by trying date-time, date, time and numeric readings in a fixed order, and the only
 * shared state is a set of per-locale pattern caches.
 */
package com.obvivio.erni.utility;

import com.obvivio.common.paramvalueparser.paramvalues.IParameterValue;
import com.obvivio.common.paramvalueparser.paramvalues.LSLNConversionUtil;
import com.obvivio.common.paramvalueparser.parsers.ParserManager;
import com.obvivio.common.paramvalueparser.parsers.TokenMgrError;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Value;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.format.DateFormatter;
import org.eclipse.birt.report.engine.api.ReportParameterConverter;
import org.eclipse.birt.report.model.api.metadata.ValidationValueException;
import org.eclipse.birt.report.model.api.util.ParameterValidationUtil;

/**
 * All members are static, so the class is used without instances; the only mutable state is the
 * four per-locale caches further down, each filled on the first request for a locale.
 */
public class ERNIValueValidator {
    
    /**
     * Receives INFO records when getValueObjFromLiteral cannot convert a literal; the exception is
     * logged and the caller gets null instead.
     */
    private static Logger logger = Logger.getLogger(ERNIValueValidator.class.getName());
    
    /**
     * separator used to join the multiple values into a list.
     */
    public static final char Value_List_Seperator_ERNI_Char = '|';
    /**
     * The BIRT separator pairs with the ERNI one; extractTokens takes one of these chars, and the
     * String forms below hold the same separators as text, the BIRT one with a space after the
     * comma.
     */
    public static final char Value_List_Seperator_Birt_Char = ',';
    public static final String Value_List_Seperator_ERNI = "|";
    public static final String Value_List_Seperator_Birt = ", ";
    
    /**
     * DOUBLE_QUOTE and LITERAL_QUOTE both hold a single double quote character; quoteString and
     * getBirtLiteral wrap values in LITERAL_QUOTE.
     */
    public static final String DOUBLE_QUOTE = "\"";
    public static final String LITERAL_QUOTE = "\"";
    /**
     * These three are regular expression text for unescape rather than plain strings:
     * ESCAPED_BACKSLASH matches two backslashes and LITERAL_BACKSLASH, as a replacement, yields
     * one; ESCAPED_QUOTE matches a backslash followed by a quote and is replaced by a bare quote.
     */
    public static final String LITERAL_BACKSLASH = "\\\\";
    public static final String ESCAPED_QUOTE = "\\\\\"";
    public static final String ESCAPED_BACKSLASH = "\\\\\\\\";
    
    /**
     * The default patterns put a 'T' between date and time and carry no milliseconds;
     * getValueObjFromLiteral tries them only after the ISO 8601 set below fails.
     */
    public static final String BIRT_DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String BIRT_DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String BIRT_DEFAULT_TIME_FORMAT = "HH:mm:ss";
    
    /**
     * The ISO 8601 set separates date and time with a space and keeps milliseconds; canonical
     * literals from getLiteralFromValueObj and the date and time output of getDisplayValue use
     * these patterns.
     */
    public static final String BIRT_ISO8601_DATETIME_FORMAT = "yyyy-MM-dd' 'HH:mm:ss.SSS";
    public static final String BIRT_ISO8601_DATE_FORMAT = "yyyy-MM-dd";
    public static final String BIRT_ISO8601_TIME_FORMAT = "HH:mm:ss.SSS";

    /**
     * getLiteralFromBirtValue strips these markers from VARCHAR expressions: a trailing
     * ".toLowerCase()" call, or a leading "LOWER(" wrapper matched without regard to case.
     */
    static final String String_Literal_Suffix = ".toLowerCase()";
    static final String String_Literal_BRE_Prefix = "LOWER(";

    public static String escape(String str)
    {
        // Backslashes are doubled first so that the backslashes added for CR, LF, tab and quote
        // are not doubled again; for example a"b becomes a\"b and a\b becomes a\\b.
        return str.replace ( "\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t").replace("\"", "\\\"");
    }
    
    public static String unescape(String str)
    {
        // Only the backslash and quote escapes made by escape are reversed; \r, \n and \t
        // sequences stay as two characters. Example: a\"b becomes a"b.
        return str.replaceAll(ESCAPED_BACKSLASH, LITERAL_BACKSLASH).replaceAll(ESCAPED_QUOTE, LITERAL_QUOTE);
    }
    
    public static String quoteString(String str)
    {
        // Example: abc becomes "abc", and text holding a newline becomes a quoted string with \n
        // inside.
        return LITERAL_QUOTE + escape(str) + LITERAL_QUOTE;
    }
    
    /**
     * Date, time, timestamp and VARCHAR values are quoted and escaped for use in a BIRT
     * expression, while every other type code, listed or not, is returned untouched;
     * getLiteralFromBirtValue undoes this.
     */
    public static String getBirtLiteral(String literal, int fieldDataType, boolean useLowerCaseForString)
    {
        String birtLiteral = literal;
        
        switch (fieldDataType)
        {
            case Types.DECIMAL:
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                birtLiteral = LITERAL_QUOTE + escape(literal) + LITERAL_QUOTE;
                break;
            case Types.INTEGER:
            	break;
            case Types.DOUBLE:
            	break;
            case Types.BOOLEAN:
                break;
            case Types.VARCHAR:
                birtLiteral = LITERAL_QUOTE + escape(literal) + LITERAL_QUOTE;
                // When useLowerCaseForString is false the quoted string is wrapped, so abc becomes
                // LOWER("abc"); when it is true the result stays "abc".
                if (!useLowerCaseForString)
                	birtLiteral = "LOWER(" + birtLiteral + ")";
                break;
            default:
                break;
        }
        
        return birtLiteral;
    }
    
    /**
     * The Types code is turned into a parameter type name through DataTypeMappingUtil, and the
     * locale-aware parse chain below does the work.
     */
    public static Object getValueObject(String value, int fieldDataType, String valueDefinition, Locale locale)
    throws ExecutionException
    {
        return getValueObject(value, DataTypeMappingUtil.sqlTypeCode2ParDataType(fieldDataType), locale);
    }
    
    /**
     * Hands the type name and locale straight to the three-argument parse chain.
     */
    public static Object getValueObject(String value, String fieldDataType, String format, Locale locale)
    throws ExecutionException
    {
        return getValueObject(value, fieldDataType, locale);
    }
    
    /**
     * Parses user-entered text with looser and looser rules. When nothing yields a value it throws
     * ExecutionException rather than returning null. Null comes back only for null input or a
     * blank literal of a non-string type.
     */
    private static Object getValueObject(String literal, String fieldDataType, Locale locale)
            throws ExecutionException
    {
        if (literal == null)
        {
            return null;
        }
        
        // For type any the text itself is the value, with no parsing at all.
        if ("any".equals(fieldDataType))
        {
            return literal;
        }
        
        // Whitespace-only input counts as no value for every type except string, which passes
        // through __getValueObject unchanged.
        if ((literal.trim().length() == 0) && (!"string".equals(fieldDataType)))
        {
            return null;
        }
        
        Object valueObject = null;
        
        // The first attempt uses the caller's locale; __getValueObject reports failure as null
        // rather than throwing, which lets the fallbacks below run.
        valueObject = __getValueObject(fieldDataType, literal, locale);
        
        // A dateTime field also accepts text that the date rules can read, by retrying the same
        // text as a date.
        if ((valueObject == null) && ("dateTime".equals(fieldDataType)))
        {
            valueObject = __getValueObject("date", literal, locale);
        }
        
        if ((valueObject == null) &&
            (("dateTime".equals(fieldDataType)) ||
             ("date".equals(fieldDataType)) || 
             ("time".equals(fieldDataType)))) 
        {
            // For date kinds still unparsed, a fixed pattern is picked. Text of three
            // slash-separated digit groups, whitespace, then three colon-separated groups, with
            // optional trailing whitespace, is read as MM/dd/yyyy HH:mm:ss. Anything else gets the
            // pattern "a".
            String pattern;
            if (literal.matches(("\\d+/\\d+/\\d+\\s+\\d+:\\d+:\\d+\\s*")))
            {
                pattern = "MM/dd/yyyy HH:mm:ss";
            }
            else
            {
                pattern = "a";
            }
            DateFormatter dateFormatter = new DateFormatter(pattern, ULocale.forLocale(locale));
            Date date = null;
            // A ParseException only leaves date null, so the next fallback still runs.
            try
            {
                date = dateFormatter.parse(literal);
            }
            catch (ParseException e)
            {
            }
            if (date != null)
            {
                valueObject = date;
            }
        }
        
        // The last attempt repeats the typed parse with a null locale, which __getValueObject
        // turns into the LocaleManager default locale.
        if (valueObject == null)
        {
            valueObject = __getValueObject(fieldDataType, literal, null);
        }
        
        if (valueObject == null)
        {
            // Failure is reported with this message key, with the literal and the type name as
            // arguments.
            throw new ExecutionException(
                    "ERNIValueValidator.Error.InvalidValue", 
                    new Object[] { literal, fieldDataType }, null);
        }
        
        return valueObject;
    }
    
    /**
     * Get value object of string literal string
     * Note: The StringLiteral of datetime value may contain millisecond
     * 
     * @param literal StringLiteral or display value of any type
     * @param fieldDataType data type of java.sql.Types
     * @throws ExecutionException
     */
    public static Object getValueObjFromLiteral(String literal, int fieldDataType)
    throws ExecutionException
    {
        // The Types code is mapped to a type name through DataTypeMappingUtil before the literal
        // rules apply.
        return getValueObjFromLiteral(literal, DataTypeMappingUtil.sqlTypeCode2ParDataType(fieldDataType));
    }
    
    /**
     * Get value object of string literal string
     * Note: The StringLiteral of datetime value may contain millisecond
     * 
     * @param literal StringLiteral or display value of any type
     * @param fieldDataType parameter data type name
     * @throws ExecutionException
     */
    public static Object getValueObjFromLiteral(String literal, String fieldDataType)
    throws ExecutionException
    {
        // For string, checked without case, the input itself comes back, so "" stays "" and null
        // stays null; any other type gives null.
        if ((literal == null) || (literal.length() == 0))
        {
            if (("string".equalsIgnoreCase(fieldDataType)))
            {
                return literal;
            }
            else
            {
                return null;
            }
        }
        
        // The ISO 8601 patterns with milliseconds are tried before the default 'T' patterns. For
        // type names other than date and time, numeric ones included, the helper uses the ISO
        // date-time pattern, so a literal in that form comes back as a Date.
        try
        {
            //Try to convert Literal String
            Date dateWithMills = getDTMillisecondsObjectFromLiteral(literal, fieldDataType);
            if (dateWithMills != null)
            {
                return dateWithMills;
            }
            
            // Type names are compared here without case, unlike in getValueObject and
            // __getValueObject.
            if ("dateTime".equalsIgnoreCase(fieldDataType))
            {
                return ParameterValidationUtil.validate("dateTime", ERNIValueValidator.BIRT_DEFAULT_DATETIME_FORMAT, literal);
            }
            else if ("date".equalsIgnoreCase(fieldDataType))
            {
                return ParameterValidationUtil.validate("date", ERNIValueValidator.BIRT_DEFAULT_DATE_FORMAT, literal);
            }
            else if ("time".equalsIgnoreCase(fieldDataType))
            {
                return ParameterValidationUtil.validate("time", ERNIValueValidator.BIRT_DEFAULT_TIME_FORMAT, literal);
            }
            else
            {
                // Non-date types are validated with the pattern from getUnformattedPattern, which
                // is "Unformatted" for every type name.
                return ParameterValidationUtil.validate(fieldDataType, getUnformattedPattern(fieldDataType), literal);
            }
        }
        catch (ValidationValueException e)
        {
            // A literal that fails validation is logged and reported as null;
            // literal2DisplayValueForAnyType reads null as "not this type".
            logger.log(Level.INFO, "Failed to get value object from the literal.", e);
            return null;
        }
    }
    
    /**
     * Builds the canonical literal: date, time and dateTime values use the ISO 8601 patterns, and
     * everything else uses toString(). Null in gives null out, and type names are matched with
     * case.
     */
    public static String getLiteralFromValueObj(Object valueObject, String fieldDataType) 
    {
        if (valueObject == null)
        {
            return null;
        }
        
        if ("dateTime".equals(fieldDataType))
        {
            // A dateTime value must be a Date, or this cast throws ClassCastException.
            Date date = (Date)valueObject;
            return ParameterValidationUtil.getDisplayValue(fieldDataType, BIRT_ISO8601_DATETIME_FORMAT, valueObject);
        }
        else if ("date".equals(fieldDataType))
        {
            //No Milliseconds, can directly get Literal from birt parameter engine
            return ParameterValidationUtil.getDisplayValue(fieldDataType, BIRT_ISO8601_DATE_FORMAT, valueObject);
        }
        else if ("time".equals(fieldDataType))
        {
            return ParameterValidationUtil.getDisplayValue(fieldDataType, BIRT_ISO8601_TIME_FORMAT, valueObject);
        }
        
        return valueObject.toString();
    }
    
    private static boolean hasMilliseconds(Date date)
    {
        // A nonzero remainder modulo 1000 means a fraction of a second: 1500 gives 500 and true,
        // while 2000 gives 0 and false.
        return date.getTime() % 1000 != 0;
    }
    

    // Fills in the locale pattern for date/time types when no format is given.
    public static String getFormatPatternForDatatype(String fieldDataType, String format, Locale locale)
    {
        
        // For type any, and for any non-null format, the format comes back unchanged; a null
        // format for a type outside the three date kinds stays null.
        if ("any".equals(fieldDataType))
        {
            return format;
        }
        
        if(format == null && "dateTime".equals(fieldDataType))
        {
            format = getDateTimeFormat(locale);           
        }
        else if(format == null && "date".equals(fieldDataType))
        {            
            format = getDateOnlyFormat(locale);           
        }
        else if(format == null && "time".equals(fieldDataType))
        {            
            format = getTimeOnlyFormat(locale);           
        }
        
        return format;
    }
    
    /**
     * The Types code is mapped to a type name, and the private overload does the formatting.
     */
    public static String getDisplayValue(Object valueObj, int fieldDataType, String format, Locale locale)
    {
        return getDisplayValue(valueObj, DataTypeMappingUtil.sqlTypeCode2ParDataType(fieldDataType), locale);
    }
    
    public static String getDisplayValue(Object valueObj, String fieldDataType, String format, Locale locale)
    {
        return getDisplayValue(valueObj, fieldDataType, locale);
    }
    
    /**
     * Formats a typed value for a user in the given locale; with a null locale the same code gives
     * the locale-independent internal text that validate stores. Type any is first resolved from
     * the object's runtime class.
     */
    private static String getDisplayValue(Object valueObj, String fieldDataType, Locale locale)
    {
        if (valueObj == null)
        {
            return null;
        }
        
        if ("any".equals(fieldDataType))
        {
            if (valueObj instanceof String)
            {
                // An any-typed string is shown quoted and escaped, so a"b appears as "a\"b";
                // displayValue2LiteralForAnyType returns such quoted text as it is.
                return quoteString((String)valueObj);
            }
            else if (valueObj instanceof Boolean)
            {
                fieldDataType = "boolean";
            }
            else if (valueObj instanceof BigDecimal)
            {
                fieldDataType = "decimal";
            }
            else if (valueObj instanceof Float)
            {
                fieldDataType = "float";
            }
            else if (valueObj instanceof Double)
            {
                // Double maps to float just like Float, so both reach the float formatting below.
                fieldDataType = "float";
            }
            else if (valueObj instanceof Integer)
            {
                fieldDataType = "integer";
            }
            else if (valueObj instanceof Date)
            {
                fieldDataType = "dateTime";
            }
            else if (valueObj instanceof java.sql.Date)
            {
                fieldDataType = "date";
            }
            else if (valueObj instanceof Time)
            {
                fieldDataType = "time";
            }
            else
            {
                // An object of any other class is shown with toString() and skips all typed
                // formatting.
                return valueObj.toString();
            }
        }
        
        if ("float".equalsIgnoreCase(fieldDataType) || "decimal".equalsIgnoreCase(fieldDataType))
        {
            // Only a Double with a non-null locale is localized, through LSLNConversionUtil and
            // the LocaleManager locale matching locale.toString(). Every other number, and every
            // value with a null locale, uses toString().
            if (locale != null)
            {
                if (valueObj instanceof Double)
                {
                	return LSLNConversionUtil.convertDoubleToLSString((Double)valueObj,
                		LocaleManager.instance().getLocale(locale.toString()));
                }
                else if (valueObj instanceof BigDecimal)
                {
                }
            }
            
            return valueObj.toString();
        }
        
        // These types need no locale work; toString() gives text such as 42 or true directly.
        if (("string".equalsIgnoreCase(fieldDataType)) ||
            ("integer".equalsIgnoreCase(fieldDataType)) ||
            ("boolean".equalsIgnoreCase(fieldDataType)))
        {
            return valueObj.toString();
        }
        
        // Dates carrying milliseconds are always shown with the ISO 8601 date-time pattern.
        if (valueObj instanceof Date)
        {
            Date date = (Date)valueObj;
            if (hasMilliseconds(date))
            {
                return ParameterValidationUtil.getDisplayValue("dateTime", ERNIValueValidator.BIRT_ISO8601_DATETIME_FORMAT, valueObj);
            }
        }
        if ("dateTime".equalsIgnoreCase(fieldDataType))
        {
            // A dateTime field holding something other than a Date is shown as null.
            if (valueObj instanceof Date) {
                return new ReportParameterConverter(
                        ERNIValueValidator.BIRT_ISO8601_DATETIME_FORMAT, 
                        locale).format(valueObj);
            }
            
            return null;
        }
        else if ("date".equalsIgnoreCase(fieldDataType))
        {
            // Date and time fields are formatted with the ISO patterns and the caller's locale
            // through BIRT's ReportParameterConverter.
            return new ReportParameterConverter(
                    ERNIValueValidator.BIRT_ISO8601_DATE_FORMAT, 
                    locale).format(valueObj);
        }
        else if ("time".equalsIgnoreCase(fieldDataType))
        {
            return new ReportParameterConverter(
                    ERNIValueValidator.BIRT_ISO8601_TIME_FORMAT, 
                    locale).format(valueObj);
        }
        
        return valueObj.toString();
    }
    
    /**
     * Each branch, and the initial value, yields "Unformatted", so the result is that string for
     * any type name, null included.
     */
    private static String getUnformattedPattern(String fieldDataType)
    {
        String pattern = "Unformatted";
        if ("boolean".equalsIgnoreCase(fieldDataType)) {
            pattern = "Unformatted";
        } else if ("integer".equalsIgnoreCase(fieldDataType))
        {
            pattern = "Unformatted";
        }
        else if (("float".equalsIgnoreCase(fieldDataType)) ||
                ("decimal".equalsIgnoreCase(fieldDataType)))
        {
            pattern = "Unformatted";
        }
        else if (("dateTime".equalsIgnoreCase(fieldDataType)) ||
                ("date".equalsIgnoreCase(fieldDataType)) ||
                ("time".equalsIgnoreCase(fieldDataType)))
        {
            pattern = "Unformatted";
        }
        else if ("string".equalsIgnoreCase(fieldDataType))
        {
            pattern = "Unformatted";
        }
        return pattern;
    }
    
    /**
     * Fills in a Value record. The input is parsed with the locale-aware rules. On success the
     * display value is formatted with the locale and the internal value with a null locale. A
     * failed parse does not come back through isValid: getValueObject throws ExecutionException,
     * which reaches the caller.
     */
    public static Value validate(Value value, Locale locale)
    throws ExecutionException
    {
        String dataType = 
            DataTypeMappingUtil.sqlTypeCode2ParDataType(value.getDataType());
        
        Object valueObject = 
            ERNIValueValidator.getValueObject(value.getInput(), dataType, locale);
        
        // Null here only means null input or blank non-string input; such a record is marked
        // invalid and its display and internal values are left as they were.
        if (valueObject == null)
        {
            value.setIsValid(Boolean.FALSE);
            return value;
        }
        
        value.setIsValid(Boolean.TRUE);
        String displayValue = ERNIValueValidator.getDisplayValue(valueObject, dataType, locale);
        // For a Double the display value comes from LSLNConversionUtil, while this internal form
        // is plain toString(), such as 1.5.
        String stringRepresentation = ERNIValueValidator.getDisplayValue(valueObject, dataType, null);
        
        value.setDisplayValue(displayValue);
        value.setInternalValue(stringRepresentation);
        
        return value;
    }
    
    /**
     * Turns a canonical literal into display text: it parses with the locale-free literal rules
     * and formats with the locale. Null or empty input is returned as it is. Type codes not
     * listed, such as VARCHAR or BOOLEAN, pass through unchanged.
     */
    public static String literal2DisplayValue(String literal, int fieldDataType, Locale locale)
    throws ExecutionException
    {
        String displayValue = literal;
        
        if (literal == null || literal.length() <= 0)
        {
            return displayValue;
        }
        
        switch (fieldDataType)
        {
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.INTEGER:
                // Numeric literals are trimmed and upper-cased before parsing; a failed parse
                // yields null, and so a null display value.
                Object object = getValueObjFromLiteral(literal.trim().toUpperCase(), fieldDataType);
                displayValue = getDisplayValue(object, fieldDataType, "Unformatted", locale);
                break;
            case Types.DATE:
                displayValue = getDisplayValue(getValueObjFromLiteral(literal, "date"), "date", locale);
                break;
            case Types.TIME:
                displayValue = getDisplayValue(getValueObjFromLiteral(literal, "time"), "time", locale);
                break;
            case Types.TIMESTAMP:
                displayValue = getDisplayValue(getValueObjFromLiteral(literal, "dateTime"), "dateTime", locale);
                break;
            // Types.OTHER is handled as the any type, whose real type is inferred from the text.
            case Types.OTHER:
                displayValue = literal2DisplayValueForAnyType(literal, locale);
                break;
            default:
                displayValue = literal;
                break;
        }
        
        return displayValue;
    }
    
    /**
     * Infers the type of an any-typed literal from its shape. true and false stay as they are,
     * quoted text is tried as dateTime, date and time, and unquoted text is tried as a number.
     * When no reading fits, the literal comes back unchanged.
     */
    private static String literal2DisplayValueForAnyType(String literal, Locale locale)
    {
        String displayValue = literal;

        if ("true".equals(literal))
        {
            displayValue = "true";
        }
        else if ("false".equals(literal))
        {
            displayValue = "false";
        }
        else if (literal.charAt(0) == '"' && literal.charAt(literal.length()-1) == '"')
        {
            literal = ERNIValueValidator.unescape(literal.substring(1, literal.length() - 1));
            Object datetimeObj;
            try
            {
                datetimeObj = getValueObjFromLiteral(literal, "dateTime");
            }
            catch (ExecutionException e)
            {
                datetimeObj = null;
            }
            if (datetimeObj != null)
            {
                // A date reading is used only when formatting it back gives exactly the unquoted
                // text, so only literals already in canonical ISO form are converted, and any
                // other text keeps its quoted original.
                if (!literal.equals(getLiteralFromValueObj(datetimeObj, "dateTime")))
                {
                    displayValue = displayValue;
                }
                else
                {
                    displayValue = getDisplayValue(datetimeObj, "dateTime", locale);
                }
            }
            else
            {
                Object dateObj;
                try
                {
                    dateObj = getValueObjFromLiteral(literal, "date");
                }
                catch (ExecutionException e)
                {
                    dateObj = null;
                }
                if (dateObj != null)
                {
                    if (!literal.equals(getLiteralFromValueObj(dateObj, "date")))
                    {
                        displayValue = displayValue;
                    }
                    else
                    {
                        displayValue = getDisplayValue(dateObj, "date", locale);
                    }
                }
                else
                {
                    Object timeObj;
                    try
                    {
                        timeObj = getValueObjFromLiteral(literal, "time");
                    }
                    catch (ExecutionException e)
                    {
                        timeObj = null;
                    }
                    if (timeObj != null)
                    {
                        if (!literal.equals(getLiteralFromValueObj(timeObj, "time")))
                        {
                            displayValue = displayValue;
                        }
                        else
                        {
                            displayValue = getDisplayValue(timeObj, "time", locale);
                        }
                    }
                }
            }
        }
        else
        {
            // Unquoted text is parsed three ways before one is chosen, and each failure becomes
            // null.
            Object integerObj;
            try
            {
                integerObj = getValueObjFromLiteral(literal, "integer");
            }
            catch (ExecutionException e)
            {
                integerObj = null;
            }

            Object doubleObj;
            try
            {
                doubleObj = getValueObjFromLiteral(literal, "float");
            }
            catch (ExecutionException e)
            {
                doubleObj = null;
            }

            Object decimalObj;
            try
            {
                decimalObj = getValueObjFromLiteral(literal, "decimal");
            }
            catch (ExecutionException e)
            {
                decimalObj = null;
            }

            // A finite float equal to the parsed integer is shown as the integer, so 42 stays 42
            // rather than 42.0, and a finite float otherwise wins. Without one, an integer is
            // shown unless decimal also parsed, in which case decimal wins. A lone decimal comes
            // last.
            if (doubleObj != null && (!((Double) doubleObj).isInfinite()) && (!((Double) doubleObj).isNaN()))
            {
                // The integer result must be an Integer here, since it is cast for the comparison.
                if ((integerObj != null) && ((Integer) integerObj).longValue() == ((Double) doubleObj).doubleValue())
                {
                    displayValue = getDisplayValue(integerObj, "integer", locale);
                }
                else
                {
                    displayValue = getDisplayValue(doubleObj, "float", locale);
                }
            }
            else if (integerObj != null)
            {
                if (decimalObj == null)
                {
                    displayValue = getDisplayValue(integerObj, "integer", locale);
                }
                else
                {
                    displayValue = getDisplayValue(decimalObj, "decimal", locale);
                }
            }
            else if (decimalObj != null)
            {
                displayValue = getDisplayValue(decimalObj, "decimal", locale);
            }
        }
        return displayValue;
    }
    
    /**
     * Reverses literal2DisplayValue: display text is parsed with the locale-aware chain and
     * written back as a canonical literal. Non-blank text that cannot be parsed throws
     * ExecutionException from getValueObject instead of producing null.
     */
    public static String displayValue2Literal(String displayValue, int fieldDataType, Locale locale)
    throws ExecutionException
    {
        String literal = displayValue;
        
        if (displayValue == null || displayValue.length() <= 0)
        {
            return literal;
        }
        
        switch (fieldDataType)
        {
            case Types.DECIMAL:
                literal = getLiteralFromValueObj(getValueObject(displayValue, "decimal", locale), "decimal");
                break;
            case Types.FLOAT:
                literal = getLiteralFromValueObj(getValueObject(displayValue, "float", locale), "float");
                break;
            case Types.INTEGER:
                literal = getLiteralFromValueObj(getValueObject(displayValue, "integer", locale), "integer");
                break;
            case Types.DATE:
                literal = getLiteralFromValueObj(getValueObject(displayValue, "date", locale), "date");
                break;
            case Types.TIME:
                literal = getLiteralFromValueObj(getValueObject(displayValue, "time", locale), "time");
                break;
            case Types.TIMESTAMP:
                literal = getLiteralFromValueObj(getValueObject(displayValue, "dateTime", locale), "dateTime");
                break;
            case Types.OTHER:
                literal = displayValue2LiteralForAnyType(displayValue, locale);
                break;
            // Type codes not listed, VARCHAR and BOOLEAN included, keep the display text as the
            // literal.
            default:
                literal = displayValue;
                break;
        }
        return literal;
    }
    
    /**
     * Mirrors literal2DisplayValueForAnyType in the other direction. Quoted text counts as a
     * string literal and is returned as it is, and true and false pass through. Other text is
     * tried with the locale as dateTime, date and time, and the first match comes back as a quoted
     * ISO literal. Otherwise integer, float and decimal are tried, and text nothing can parse is
     * returned unchanged.
     */
    private static String displayValue2LiteralForAnyType(String displayValue, Locale locale)
    {
        if (displayValue == null || displayValue.length() == 0)
        {
            return displayValue;
        }
        if (displayValue.charAt(0) == '"' && displayValue.charAt(displayValue.length()-1) == '"')
        {
            return displayValue;
        }
        else if ("true".equals(displayValue))
        {
            return "true";
        }
        else if ("false".equals(displayValue))
        {
            return "false";
        }
        else
        {
            Object datetimeObj;
            try
            {
                // getValueObject throws when parsing fails, so each attempt catches
                // ExecutionException and carries on with null.
                datetimeObj = getValueObject(displayValue, "dateTime", locale);
            }
            catch (ExecutionException e)
            {
                datetimeObj = null;
            }
            if (datetimeObj != null)
            {
                // Date results are quoted, so literal2DisplayValueForAnyType later takes them
                // through its quoted branch.
                return quoteString(getLiteralFromValueObj(datetimeObj, "dateTime"));
            }
            else
            {
                Object dateObj;
                try
                {
                    dateObj = getValueObject(displayValue, "date", locale);
                }
                catch (ExecutionException e)
                {
                    dateObj = null;
                }
                if (dateObj != null)
                {
                    return quoteString(getLiteralFromValueObj(dateObj, "date"));
                }
                else
                {
                    Object timeObj;
                    try
                    {
                        timeObj = getValueObject(displayValue, "time", locale);
                    }
                    catch (ExecutionException e)
                    {
                        timeObj = null;
                    }
                    if (timeObj != null)
                    {
                        return quoteString(getLiteralFromValueObj(timeObj, "time"));
                    }
                    else
                    {
                        Object integerObj;
                        try
                        {
                            integerObj = getValueObject(displayValue, "integer", locale);
                        }
                        catch (ExecutionException e)
                        {
                            integerObj = null;
                        }

                        Object doubleObj;
                        try
                        {
                            doubleObj = getValueObject(displayValue, "float", locale);
                        }
                        catch (ExecutionException e)
                        {
                            doubleObj = null;
                        }

                        Object decimalObj;
                        try
                        {
                            decimalObj = getValueObject(displayValue, "decimal", locale);
                        }
                        catch (ExecutionException e)
                        {
                            decimalObj = null;
                        }

                        // Same precedence as on the literal side: a matching integer beats float,
                        // float beats integer and decimal, and decimal beats a lone integer.
                        if (doubleObj != null && (!((Double) doubleObj).isInfinite()) && (!((Double) doubleObj).isNaN()))
                        {
                            if ((integerObj != null) && ((Integer) integerObj).longValue() == ((Double) doubleObj).doubleValue())
                            {
                                return getLiteralFromValueObj(integerObj, "integer");
                            }
                            else
                            {
                                return getLiteralFromValueObj(doubleObj, "float");
                            }
                        }
                        else if (integerObj != null)
                        {
                            if (decimalObj == null)
                            {
                                return getLiteralFromValueObj(integerObj, "integer");
                            }
                            else
                            {
                                return getLiteralFromValueObj(decimalObj, "decimal");
                            }
                        }
                        else if (decimalObj != null)
                        {
                            return getLiteralFromValueObj(decimalObj, "decimal");
                        }
                    }
                }
            }
        }
        return displayValue;
    }
    
    /**
     * Per-locale cache of date-time patterns; Hashtable locks each call, and the block below makes
     * the check and the put one step so the first pattern stored for a locale is kept.
     */
    private static Hashtable dtFormatTable = new Hashtable();
    
    /**
     * Returns the locale's short date / medium time pattern with a four digit year,
     * or the ISO 8601 date-time pattern when no locale is given.
     */
    public static String getDateTimeFormat(Locale locale) {
        String dtFormat;
        
        if ( locale == null )
        {
            return BIRT_ISO8601_DATETIME_FORMAT;
        }

        String ret = (String)dtFormatTable.get( locale);
        if( ret != null ) return ret;
        // Starts from the locale's SHORT date and MEDIUM time pattern, then widens the year: yyyy
        // is kept, and otherwise yyy or the first yy becomes yyyy, so a pattern such as M/d/yy
        // h:mm:ss a becomes M/d/yyyy h:mm:ss a.
        dtFormat = ((SimpleDateFormat)SimpleDateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM, locale)).toPattern();
        // Check the pattern for a 4 digit year.
        String newDtFormat;
        int indexyyyy = dtFormat.indexOf("yyyy");
        if (indexyyyy >= 0) {
            newDtFormat = dtFormat;
        } else {
            int indexyyy = dtFormat.indexOf("yyy");
            int indexyy = dtFormat.indexOf("yy");
            // yyy is tested before yy because yy also matches inside yyy, and swapping two of its
            // three letters would give yyyyy.
            if (indexyyy >= 0) {
                // Substitute in yyyy for yyy
                newDtFormat = dtFormat.substring(0, indexyyy) + "yyyy"
                              + dtFormat.substring(indexyyy + 3);
            } else if ( indexyy >= 0 ) {
                // Substitute in yyyy for yy
                newDtFormat = dtFormat.substring(0, indexyy) + "yyyy"
                              + dtFormat.substring(indexyy + 2);
            } else {
                // We couldn't find yyyy, yyy or yy to substitute, just take the
                // locale format.
                newDtFormat = dtFormat;
            }
        }
        dtFormat = newDtFormat;

        // The lookup above is not locked, so two threads may build a pattern for the same locale;
        // this block stores only the first, and both threads return the same text.
        synchronized( dtFormatTable) {
            if( !dtFormatTable.containsKey( locale))
                dtFormatTable.put( locale, dtFormat);
        }
        return dtFormat;
    }

    /**
     * Date-only patterns per locale, filled the same way as dtFormatTable.
     */
    private static Hashtable dateFormatTable = new Hashtable();
    
    /**
     * Applies the same year widening as getDateTimeFormat to the locale's SHORT date pattern; a
     * null locale gets the default yyyy-MM-dd pattern and never touches the cache.
     */
    public static String getDateOnlyFormat(Locale locale) {
        String dateFormat;
        
        if ( locale == null )
        {
            return ERNIValueValidator.BIRT_DEFAULT_DATE_FORMAT;
        }

        String ret = (String)dateFormatTable.get( locale);
        if (ret != null) return ret;
        
        dateFormat = ((SimpleDateFormat)SimpleDateFormat.getDateInstance( DateFormat.SHORT, locale)).toPattern();

        // Check the pattern for a 4 digit year.
        String newDateFormat;
        int indexyyyy = dateFormat.indexOf("yyyy");
        if (indexyyyy >= 0)
        {
            newDateFormat = dateFormat;
        } else 
        {
            int indexyyy = dateFormat.indexOf("yyy");
            int indexyy = dateFormat.indexOf("yy");
            
            if (indexyyy >= 0)
            {
                // Substitute in yyyy for yyy
                newDateFormat = dateFormat.substring(0, indexyyy) + "yyyy"
                              + dateFormat.substring(indexyyy + 3);
            } else if ( indexyy >= 0 ) 
            {
                // Substitute in yyyy for yy
                newDateFormat = dateFormat.substring(0, indexyy) + "yyyy"
                              + dateFormat.substring(indexyy + 2);
            } else 
            {
                // We couldn't find yyyy, yyy or yy to substitute, just take the
                // locale format.
                newDateFormat = dateFormat;
            }
        }
        dateFormat = newDateFormat;
        synchronized( dateFormatTable) 
        {
            if( !dateFormatTable.containsKey( locale))
                dateFormatTable.put( locale, dateFormat);
        }
        return dateFormat;
    }

    /**
     * Time patterns per locale, filled on first request.
     */
    private static Hashtable timeFormatTable = new Hashtable();
    
    /**
     * The locale's MEDIUM time pattern is cached as it is, with no year adjustment; a null locale
     * gets the ISO time pattern with milliseconds.
     */
    public static String getTimeOnlyFormat(Locale locale) {
        String timeFormat;
        
        if ( locale == null)
        {
            return ERNIValueValidator.BIRT_ISO8601_TIME_FORMAT;
        }

        String ret = (String)timeFormatTable.get( locale);
        if( ret != null) return ret;
        
        timeFormat = ((SimpleDateFormat)SimpleDateFormat.getTimeInstance( DateFormat.MEDIUM, locale)).toPattern();
        synchronized( timeFormatTable) {
            if( !timeFormatTable.containsKey( locale))
                timeFormatTable.put( locale, timeFormat);
        }
        return timeFormat;
    }

    /**
     * NumberFormat instances per locale, with a null locale mapped to Locale.US before the lookup.
     */
    private static Hashtable doubleFormatTable = new Hashtable();
    
    private static NumberFormat getDoubleFormat(Locale locale) {
        if ( locale == null)
        {
            locale = Locale.US;
        }
        
        NumberFormat format = (NumberFormat)doubleFormatTable.get( locale);
        if (format != null) return format;
        
        format = NumberFormat.getInstance( locale);
        // Group separators would make an invalid literal, so they are disabled.
        // set max fraction to a very big number to prevent rounding to int
        format.setMaximumFractionDigits(128);
        format.setGroupingUsed(false);
        
        synchronized(doubleFormatTable) {
            if( !doubleFormatTable.containsKey( locale)) {
                doubleFormatTable.put( locale, format);
            }
        }
        return format;
    }
    
    /**
     * Reverses getBirtLiteral. Numeric, boolean and unlisted types are only trimmed. Date-kind and
     * VARCHAR expressions lose their quotes and escapes only when removeQuote is true and the
     * trimmed text starts and ends with a quote; otherwise they come back untouched, untrimmed
     * included.
     */
    public static String getLiteralFromBirtValue(boolean removeQuote, int fieldDataType, String birtLiteral)
    {
        String literal = birtLiteral;
                
        switch (fieldDataType)
        {
            case Types.DECIMAL:
                literal = birtLiteral.trim();
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                if (removeQuote && birtLiteral.trim().startsWith("\"") && birtLiteral.trim().endsWith("\""))
                {
                    literal = unescape(birtLiteral.trim().substring(1, birtLiteral.trim().length()-1));
                }
                break;
            case Types.INTEGER:
                literal = birtLiteral.trim();
                break;
            case Types.FLOAT:
                literal = birtLiteral.trim();
                break;
            case Types.BOOLEAN:
                literal = birtLiteral.trim();
                break;
            case Types.VARCHAR:
                if (removeQuote && birtLiteral.trim().startsWith("\"") && birtLiteral.trim().endsWith("\""))
                {
                    literal = unescape(birtLiteral.trim().substring(1, birtLiteral.trim().length()-1));
                }
                else if (fieldDataType ==Types.VARCHAR && birtLiteral.trim().endsWith(".toLowerCase()"))
                {
                    birtLiteral = birtLiteral.trim();
                    birtLiteral = birtLiteral.substring(0, birtLiteral.length() - ERNIValueValidator.String_Literal_Suffix.length());
                    if (removeQuote && birtLiteral.trim().startsWith("\"") && birtLiteral.trim().endsWith("\""))
                    {
                        literal = unescape(birtLiteral.trim().substring(1, birtLiteral.trim().length()-1));
                    }
                }
                else if (fieldDataType ==Types.VARCHAR && birtLiteral.trim().toUpperCase().startsWith(ERNIValueValidator.String_Literal_BRE_Prefix))
                {
                    birtLiteral = birtLiteral.trim();
                    birtLiteral = birtLiteral.substring(ERNIValueValidator.String_Literal_BRE_Prefix.length(), birtLiteral.length() - 1);
                    if (removeQuote && birtLiteral.trim().startsWith("\"") && birtLiteral.trim().endsWith("\""))
                    {
                        literal = unescape(birtLiteral.trim().substring(1, birtLiteral.trim().length()-1));
                    }
                }
                break;
            default:
                literal = birtLiteral.trim();
                break;
        }
        
        return literal;
    }
    
    /**
     * Maps a type name to a parser code and parses through ParserManager, using the LocaleManager
     * locale for the given locale or the default locale when it is null. Strings and unknown type
     * names come back as the literal itself. Parse failures end in null rather than an exception,
     * which the callers' fallback chains depend on.
     */
    protected static Object __getValueObject(String fieldDataType, String literal, Locale locale)
    {
        // Parser type codes: 0 string, 1 dateTime, 2 float, 3 decimal, 4 integer, 6 boolean, 7 date, 8 time
        int type = 0;
        if ("string".equals(fieldDataType))
        {
            type = 0;
        }
        else if ("dateTime".equals(fieldDataType))
        {
            type = 1;
        }
        else if ("float".equals(fieldDataType))
        {
            type = 2;
        }
        else if ("decimal".equals(fieldDataType))
        {
            type = 3;
        }
        else if ("integer".equals(fieldDataType))
        {
            type = 4;
        }
        else if ("boolean".equals(fieldDataType))
        {
            type = 6;
        }
        else if ("date".equals(fieldDataType))
        {
            type = 7;
        }
        else if ("time".equals(fieldDataType))
        {
            type = 8;
        } 
        else 
        {
            // if we haven't matched the datatype exactly then simply return 
            //   the string presentaion of the value.
            type = 0;
        }
        
        // Type names are matched with case, so names such as "DateTime" or "STRING" count as
        // unknown and return the literal unparsed.
        if(type == 0)
        {
            return literal;
        }
        
        try
        {
            Object valueObj = null;
            IParameterValue parameterValue;
            if(locale == null)
            {
                parameterValue = ParserManager.instance().getValue(literal, type, false, LocaleManager.instance().getDefaultLocale());
            }
            else
            {
                parameterValue = ParserManager.instance().getValue(literal, type, false, LocaleManager.instance().getLocale(locale.toString()));
            }
            // A null from getValueAsObject is returned as it is, and callers treat it like a
            // failed parse.
            valueObj = parameterValue.getValueAsObject();

            return valueObj;
        }
        catch (TokenMgrError e)
        {
            // A TokenMgrError for a non-date type means failure; the date kinds get one more try
            // with the ISO patterns.
            if(!(type == 7 || type == 1 || type == 8))
            {
                return null;
            }
            
            try
            {
                
                // Finally, try to parse the string with the
                // BIRT ISO 8601 patterns instead of the locale rules.
                if ( type == 1)
                {
                    return ParameterValidationUtil.validate(
                            "dateTime", BIRT_ISO8601_DATETIME_FORMAT, literal);
                }
                else if ( type == 7 )
                {
                    return ParameterValidationUtil.validate(
                            "date", BIRT_ISO8601_DATE_FORMAT, literal);
                }
                else
                {
                    return ParameterValidationUtil.validate(
                            "time", BIRT_ISO8601_TIME_FORMAT, literal);
                }
                
            } catch (ValidationValueException ex)
            {
                //No value object returned that means format failed.
                return null;
            }
        }
        catch (Exception e)
        {
        	//Throw exception means format failed.
            return null;
        }
    }
    
    /**
     * The result comes from the ISO 8601 pattern for the type; any failure gives null.
     */
    private static Date getDTMillisecondsObjectFromLiteral(String literal, String fieldDataType)
    {
        //Verify if this string literal contains milliseconds
        Date birtGeneratedDateTime = null;
        // Type names are matched without case, and anything but date or time, dateTime and numeric
        // names alike, uses the ISO date-time pattern. Any exception, including a
        // ClassCastException from a non-Date result, is swallowed into null.
        try {
            if ("date".equalsIgnoreCase(fieldDataType)) {
                birtGeneratedDateTime = (Date) ParameterValidationUtil.validate("date", BIRT_ISO8601_DATE_FORMAT, literal);
            } else if ("time".equalsIgnoreCase(fieldDataType)) {
                birtGeneratedDateTime = (Date) ParameterValidationUtil.validate("time", BIRT_ISO8601_TIME_FORMAT, literal);
            } else {
                birtGeneratedDateTime = (Date) ParameterValidationUtil.validate("dateTime", BIRT_ISO8601_DATETIME_FORMAT, literal);
            }
            if (birtGeneratedDateTime == null) return null;
            return birtGeneratedDateTime;
        }
        catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Extract value tokens from the separated values string.
     * Separators inside double quotes or parentheses do not split.
     * 
     * @param separatedValues string with separated values; null gives an empty array
     * @param separator value separator
     * @param trimTokens flag indicating to trim each token
     * @return array of String value tokens; never null
     */
    public static String[] extractTokens(String separatedValues, char separator, boolean trimTokens) {
        if ( separatedValues == null )
        {
            return new String[0];
        }

        List tokens = new ArrayList();

        int start = 0;

        int length = separatedValues.length();
        // escaped flips on each double quote, so it is true while inside quotes, and inside counts
        // open parentheses; a separator splits only when both are clear. A backslash skips the
        // next character wherever it appears, so an escaped separator, quote or parenthesis never
        // counts.
        boolean escaped = false;
        int inside = 0;
        for ( int i = 0; i < length; i++ ) {
            char p = separatedValues.charAt( i );
            
            // With '|' as separator, a|"b|c"|(d|e) yields a, "b|c" and (d|e); quotes, parentheses
            // and backslashes stay in the tokens.
            if(p == separator && !escaped && inside == 0)
            {
                String m = separatedValues.substring( start, i );
                if(trimTokens)
                {
                    m = m.trim();
                }
                tokens.add( m );
                start = i + 1;
            }
            else
            if (p == '(' && !escaped)
            {
                // Parentheses inside quotes do not change the depth, because both tests require
                // escaped to be false.
                inside ++;
            }
            else
            if(p== ')' && !escaped)
            {
                // A stray ')' leaves the depth at zero rather than letting it go negative.
                if (inside > 0)
                {
                    inside --;
                }
                else
                {
                    //Not well-formed... continue anyway.
                    inside = 0;
                }
            }
            else
            if (p== '\\')
            {
                //An escape sequence has been entered, throw out the next character.
                i++;
            }
            else
            if (p == '"')
            {
                //escaped is a flip flop
                escaped = !escaped;
            }
        }

        // start never exceeds length, so a final token is always added: a| gives a and an empty
        // token, and an empty input gives one empty token.
        if(start <= length)
        {
            String m = separatedValues.substring( start, length );
            if(trimTokens)
            {
                m=m.trim();
            }
            tokens.add(m);
        }
            
        return (String[]) tokens.toArray( new String[tokens.size()] );

    }
    
    /**
     * True only when every character is a double quote, as in " or """. A null gives false and an
     * empty string gives true. A quoted word such as "a" gives false.
     */
    public static boolean isQuoteString(String str)
    {
        if (str != null)
        {
            for (int i = 0; i < str.length(); i++)
            {
                if (str.charAt(i) != '"'){
                    return false;
                }
            }
        }
        else
        {
            return false;
        }
        return true;
    }
}
