/*
 * Builds a BIRT format value (date-time, number or string) for a table column, either from a raw
 * column type name plus pattern text or from the ERNI Format schema object. All work happens in
 * the two constructors: each picks one branch, records its name in formatType and leaves the
 * FormatValue for callers to read through the two getters. Number formats are assembled by
 * per-category pattern builders, fed with decimal places, symbol, symbol position, rounding mode,
 * negative style and separator flag read from the schema. When the schema category is Unformatted,
 * no FormatValue is created and getFormatValue returns null.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.controller.dataconversion.util.FormatCurrencyNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatDateTimePattern;
import com.obvivio.common.controller.dataconversion.util.FormatFixedNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatNumberPattern;
import com.obvivio.common.controller.dataconversion.util.FormatPercentNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatScientificNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatStringPattern;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.LocaleInfo;
import com.obvivio.schemas.NumberCategoryChoice;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

public class ColumnFormat
{

    /**
     * Set only by the date-time and string branches of the schema constructor; the number branch
     * declares locals with the same names, so for number formats category, pattern and locale keep
     * their null values.
     */
    String category = null;
    String pattern = null;
    ULocale locale = null;
    /**
     * Used when the schema gives no decimal places, so a Currency format without that element gets
     * 2 decimals.
     */
    private int decPlaces = 2; //default to 2 decimals
    private boolean useSep = false; //default for separator for number: no
    /**
     * Only a value equal to NEGATIVE_NUMBER_FORMAT_BRACKET changes the output; null or any other
     * value gives a pattern without brackets.
     */
    private String negativeNumberFormat = null; //default to hyphen for negative number
    private String symbol = null;
    private String symPos = null;
    private String roundingMode = null;
    /**
     * One of "dateTimeFormat", "numberFormat" or "stringFormat" once a branch matches; stays null
     * when nothing matches.
     */
    private String formatType = null;
    /**
     * Null when the column type is unknown or the schema category is Unformatted; callers of
     * getFormatValue must handle that.
     */
    private FormatValue formatValue = null;

    /**
     * Matches columnType ignoring case, so "Date" and "DATE" both select the date-time branch; a
     * null columnType throws NullPointerException on the first comparison. Any type other than
     * date-time, date, decimal, float, integer or string sets nothing.
     */
    public ColumnFormat( String columnType, String formatString )
    {
        if ( columnType.equalsIgnoreCase( "date-time" )
                || columnType.equalsIgnoreCase( "date" ) )
        {
            formatType = "dateTimeFormat";
            formatValue = new DateTimeFormatValue( );
            // The category starts as Custom and becomes Unformatted only when the pattern is null
            // or empty, so this constructor always yields a FormatValue for a known type, unlike
            // the schema constructor.
            formatValue.setCategory( "Custom" );
            if ( formatString != null && formatString.length( ) > 0 )
                formatValue.setPattern( formatString );
            else
                formatValue.setCategory( "Unformatted" );
        }
        else if ( columnType.equalsIgnoreCase( "decimal" )
                || columnType.equalsIgnoreCase( "float" )
                || columnType.equalsIgnoreCase( "integer" ) )
        {
            // Decimal, float and integer columns share one number format, and the pattern text is
            // passed through without checking.
            formatType = "numberFormat";
            formatValue = new NumberFormatValue( );
            formatValue.setCategory( "Custom" );
            if ( formatString != null && formatString.length( ) > 0 )
                formatValue.setPattern( formatString );
            else
                formatValue.setCategory( "Unformatted" );
        }
        else if ( columnType.equalsIgnoreCase( "string" ) )
        {
            formatType = "stringFormat";
            formatValue = new StringFormatValue( );
            formatValue.setCategory( "Custom" );
            if ( formatString != null && formatString.length( ) > 0 )
                formatValue.setPattern( formatString );
            else
                formatValue.setCategory( "Unformatted" );
        }
    }

    /**
     * Checks the date-time, string and number parts of the schema in that order and converts only
     * the first non-null one; a Format with none of them leaves formatType and formatValue null.
     * Only choice index 0 of each part is read.
     */
    public ColumnFormat( Format format )
    {
        formatValue = null;
        if ( format.getDateTimeFormat( ) != null )
        {
            formatType = "dateTimeFormat";
            CategoryChoice categoryChoice = format.getDateTimeFormat( )
                    .getCategoryChoice( 0 );
            LocaleInfo locInfo = categoryChoice.getLocaleInfo( );

            category = categoryChoice.getCategory( );
            pattern = categoryChoice.getPattern( );

            // The locale is built from the schema's language and country; a missing LocaleInfo
            // leaves it null, and that null is stored on the format value.
            locale = locInfo == null
                    ? null
                    : ULocale.forLocale( new Locale( locInfo.getLanguage( ),
                            locInfo.getCountry( ) ) );

            //When category is not "Unformatted", formatValue should be set
            //Otherwise, leave as null
            if ( !category.equals( "Unformatted" ) )
            {
                formatValue = new DateTimeFormatValue( );
                formatValue.setCategory( category );
                formatValue.setLocale( locale );

                // A Custom category with a null pattern falls to the else branch and gets whatever
                // FormatDateTimePattern returns for the name "Custom".
                if ( category.equals( "Custom" )
                        && pattern != null )
                {

                    // An empty custom pattern is stored as null rather than as an empty string;
                    // the string branch below has no such step and stores "" as given.
                    if ( pattern.equals( "" ) )
                    {
                        formatValue.setPattern( null );
                    }
                    else
                    {
                        formatValue.setPattern( pattern );
                    }
                }
                else
                {
                    // Named categories take their pattern from the category lookup, so any pattern
                    // text in the schema is ignored for them.
                    formatValue.setPattern( FormatDateTimePattern.getPatternForCategory( category ) );
                }

            }

        }
        else if ( format.getStringFormat( ) != null )
        {
            formatType = "stringFormat";
            category = format.getStringFormat( )
                    .getCategoryChoice( 0 )
                    .getCategory( );
            pattern = format.getStringFormat( )
                    .getCategoryChoice( 0 )
                    .getPattern( );
            LocaleInfo locInfo = format.getStringFormat( )
                    .getCategoryChoice( 0 )
                    .getLocaleInfo( );
            locale = locInfo == null
                    ? null
                    : ULocale.forLocale( new Locale( locInfo.getLanguage( ),
                            locInfo.getCountry( ) ) );

            //When category is not "Unformatted", formatValue should be set
            //Otherwise, leave as null
            if ( !category.equals( "Unformatted" ) )
            {

                formatValue = new StringFormatValue( );
                formatValue.setCategory( category );
                formatValue.setLocale( locale );

                //if custom should be format based on user defined pattern.
                if ( category.equals( "Custom" )
                        && pattern != null )
                {
                    formatValue.setPattern( pattern );
                }
                else
                {
                    // Non-custom categories, and Custom without a pattern, take their pattern from
                    // the FormatStringPattern category lookup.
                    formatValue.setPattern( FormatStringPattern.getPatternForCategory( category ) );
                }
            }
        }
        else if ( format.getNumberFormat( ) != null )
        {
            formatType = "numberFormat";
            NumberCategoryChoice numbCategoryChoice = format.getNumberFormat( )
                    .getNumberCategoryChoice( 0 );
            String pattern;
            // These locals hide the fields of the same names; only formatValue receives this
            // category and locale.
            String category = numbCategoryChoice.getCategoryChoice( ).getCategory( );
            pattern = numbCategoryChoice.getCategoryChoice( ).getPattern( );
            LocaleInfo locInfo = numbCategoryChoice.getCategoryChoice( )
                    .getLocaleInfo( );
            ULocale locale = locInfo == null
                    ? null
                    : ULocale.forLocale( new Locale( locInfo.getLanguage( ),
                            locInfo.getCountry( ) ) );
            if ( category.equals( "Unformatted" ) )
            {

                // Unlike the other two branches, this returns before creating the
                // NumberFormatValue, so an Unformatted number leaves formatValue null and the
                // numeric fields at their defaults.
                return; //now there is no properties for unformatted
            }
            else
            {
                formatValue = new NumberFormatValue( );
                if ( numbCategoryChoice.getDecimalPlaces( ) != null )
                {
                    // Only the first listed value is parsed; a non-numeric value throws
                    // NumberFormatException out of the constructor. For "3" the builders below
                    // receive 3 decimals.
                    decPlaces = Integer.parseInt( numbCategoryChoice.getDecimalPlaces( )
                            .getValue( 0 ) );
                }
                // Symbol, rounding mode, symbol position and negative style are all read before
                // the category is known, but each category applies only those its builder is
                // given.
                if ( numbCategoryChoice.getSymbol( ) != null )
                {
                    symbol = new String( numbCategoryChoice.getSymbol( )
                            .getValue( 0 ) );
                }
                if ( numbCategoryChoice.getRoundingMode( ) != null )
                {
                    roundingMode = new String( numbCategoryChoice.getRoundingMode( ) );
                }
                if ( numbCategoryChoice.getSymbolPosition( ) != null )
                {
                    symPos = new String( numbCategoryChoice.getSymbolPosition( )
                            .getValue( 0 ) );
                }
                if ( numbCategoryChoice.getNegativeNumberFormat( ) != null )
                {
                    negativeNumberFormat = new String( numbCategoryChoice.getNegativeNumberFormat( )
                            .getValue( 0 ) );
                }
                // A missing separator flag means no grouping separator.
                if ( numbCategoryChoice.getUseSeparator( ) == null )
                {
                    useSep = false;
                }
                else
                {
                    useSep = (numbCategoryChoice.getUseSeparator( ))
                            .booleanValue( );
                }
                formatValue.setCategory( category );
                formatValue.setLocale( locale );
                // Currency is the only category that uses the symbol and rounding mode.
                if ( category.equals( "Currency" ) )
                {
                    FormatCurrencyNumPattern currencyPattern = new FormatCurrencyNumPattern( "Currency" );
                    currencyPattern.setDecPlaces( decPlaces );
                    if ( symbol != null )
                    {
                        currencyPattern.setSymbol( symbol );
                    }
                    if ( roundingMode != null )
                    {
                        currencyPattern.setRoundingMode( roundingMode );
                    }
                    if ( symPos != null )
                    {
                        // Schema values are lowercase "before"/"after" while the builder receives
                        // capitalised "Before"/"After"; any other value leaves the builder's
                        // symbol position untouched.
                        if ( symPos.equals( SYMBOL_POSITION_BEFORE ) )
                        {
                            currencyPattern.setSymPos( "Before" );
                        }
                        else if ( symPos.equals( SYMBOL_POSITION_AFTER ) )
                        {
                            currencyPattern.setSymPos( "After" );
                        }
                    }
                    // Example: "bracket" turns brackets on; "hyphen", null or any other value
                    // takes the else branch.
                    if ( ( negativeNumberFormat != null )
                            && negativeNumberFormat.equals( NEGATIVE_NUMBER_FORMAT_BRACKET ) )
                    {
                        currencyPattern.setUseBracket( true );
                    }
                    else
                    {
                        currencyPattern.setUseBracket( false );
                    }
                    currencyPattern.setUseSep( useSep );
                    formatValue.setPattern( currencyPattern.getPattern( ) );
                }
                else if ( category.equals( "Fixed" ) )
                {
                    // Fixed ignores symbol, symbol position and rounding mode; with decimal places
                    // "3", bracket negatives and separator true, the builder receives 3, true and
                    // true.
                    FormatFixedNumPattern fixedPattern = new FormatFixedNumPattern( "Fixed" );
                    fixedPattern.setDecPlaces( decPlaces );
                    if ( ( negativeNumberFormat != null )
                            && negativeNumberFormat.equals( NEGATIVE_NUMBER_FORMAT_BRACKET ) )
                    {
                        fixedPattern.setUseBracket( true );
                    }
                    else
                    {
                        fixedPattern.setUseBracket( false );
                    }
                    fixedPattern.setUseSep( useSep );
                    formatValue.setPattern( fixedPattern.getPattern( ) );
                }
                else if ( category.equals( "Percent" ) )
                {
                    // Percent uses the symbol position but not the symbol or rounding mode.
                    FormatPercentNumPattern percentPattern = new FormatPercentNumPattern( "Percent" );
                    percentPattern.setDecPlaces( decPlaces );
                    if ( symPos != null )
                    {
                        if ( symPos.equals( SYMBOL_POSITION_BEFORE ) )
                        {
                            percentPattern.setSymPos( "Before" );
                        }
                        else if ( symPos.equals( SYMBOL_POSITION_AFTER ) )
                        {
                            percentPattern.setSymPos( "After" );
                        }
                    }
                    if ( ( negativeNumberFormat != null )
                            && negativeNumberFormat.equals( NEGATIVE_NUMBER_FORMAT_BRACKET ) )
                    {
                        percentPattern.setUseBracket( true );
                    }
                    else
                    {
                        percentPattern.setUseBracket( false );
                    }
                    percentPattern.setUseSep( useSep );
                    formatValue.setPattern( percentPattern.getPattern( ) );
                }
                else if ( category.equals( "Scientific" ) )
                {
                    // Scientific takes only the decimal places; the separator and negative style
                    // read above are not applied.
                    FormatScientificNumPattern scientificPattern = new FormatScientificNumPattern( "Scientific" );
                    scientificPattern.setDecPlaces( decPlaces );
                    formatValue.setPattern( scientificPattern.getPattern( ) );
                }
                else if ( category.equals( "Custom" )
                        && pattern != null )
                {
                    // A custom pattern is kept verbatim; the decimal places and other settings
                    // read above do not alter it.
                    formatValue.setPattern( pattern );
                }
                else
                {
                    // Reached for any other category name and for Custom without a pattern; the
                    // default builder gets none of the settings read above.
                    FormatNumberPattern numberPattern = new FormatNumberPattern( );
                    formatValue.setPattern( numberPattern.getPattern( ) );
                }

            }

        }

    }

    /**
     * Returns the branch name chosen by the constructor, or null when no branch matched.
     */
    public String getFormatType( )
    {
        return formatType;
    }

    public FormatValue getFormatValue( )
    {
        return formatValue;
    }

    /**
     * Compared with the raw schema symbol-position values using equals, so case matters.
     */
    public static final String SYMBOL_POSITION_BEFORE = "before";
    public static final String SYMBOL_POSITION_AFTER = "after";
    /**
     * Never compared in this class; a hyphen value is handled the same as a missing one.
     */
    public static final String NEGATIVE_NUMBER_FORMAT_HYPHEN = "hyphen";
    public static final String NEGATIVE_NUMBER_FORMAT_BRACKET = "bracket";

};
