/*
 * Turns either a data type name and a pattern, or a schema Format, into a BIRT FormatValue and a
 * matching format type text ("dateTimeFormat", "numberFormat" or "stringFormat"). The first
 * constructor picks the FormatValue subclass from the data type and marks it Custom with the
 * pattern, or Unformatted when the pattern is empty. The second reads the first category choice of
 * whichever of date-time, string or number settings is present. For numbers it builds the pattern
 * from decimal places, symbol, symbol position, bracket and separator settings through pattern
 * helper classes. Callers read the result through the two getters.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.common.controller.dataconversion.util.FormatCurrencyNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatDateTimePattern;
import com.obvivio.common.controller.dataconversion.util.FormatFixedNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatNumberPattern;
import com.obvivio.common.controller.dataconversion.util.FormatPercentNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatScientificNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatStringPattern;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.NumberCategoryChoice;

import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

/** Class used for setting/getting data format data. */
public class DataFormat
{
	/**
	 * These hold the same lower-case text that the number branch matches literally; it maps
	 * "before" and "after" to "Before" and "After" for the pattern helpers.
	 */
	public static final String SYMBOL_POSITION_BEFORE  = "before"; //$NON-NLS-1$
	public static final String SYMBOL_POSITION_AFTER   = "after"; //$NON-NLS-1$
	
	/**
	 * A negativeNumberFormat of "bracket" turns on bracketed negatives; any other value, including
	 * "hyphen" or null, leaves them off.
	 */
	public static final String NEGATIVE_NUMBER_FORMAT_HYPHEN  = "hyphen"; //$NON-NLS-1$
	public static final String NEGATIVE_NUMBER_FORMAT_BRACKET = "bracket"; //$NON-NLS-1$
	
	///////////////////////////////////////////////////////////////////////////
	// Members
	
	String           category           = null;
	String           pattern            = null;

	/**
	 * Kept at two when the number settings give no decimal places, or when the category is
	 * Unformatted.
	 */
	private int      decPlaces            = 2;
	private boolean  useSep               = false;
	private String   negativeNumberFormat = null;
	private String   symbol               = null;
	private String   symPos               = null;
	private String   formatType           = null;
	private FormatValue formatValue       = null;

	///////////////////////////////////////////////////////////////////////////
	// Constructor
	
	/** Constructor */
	public DataFormat(String dataType, String pattern)
	{
		// dataType must not be null, since equalsIgnoreCase is called on it; a type outside the
		// listed ones leaves formatType and formatValue null.
		if ( dataType.equalsIgnoreCase("date-time") )
		{   
			formatType = "dateTimeFormat";
			formatValue = new DateTimeFormatValue();
			formatValue.setCategory("Custom");
			if ( pattern != null && pattern.length() > 0 )
				formatValue.setPattern( pattern );
			else
				formatValue.setCategory("Unformatted");
		}
		else if ( dataType.equalsIgnoreCase("decimal") || 
				  dataType.equalsIgnoreCase("float") ||
				  dataType.equalsIgnoreCase("integer") )
		{
			formatType = "numberFormat";
			formatValue = new NumberFormatValue();
			// Custom is set first and is replaced by Unformatted only when there is no pattern;
			// for example "decimal" with "#,##0.00" gives a Custom NumberFormatValue carrying that
			// pattern.
			formatValue.setCategory("Custom");
			if ( pattern != null && pattern.length() > 0 )
				formatValue.setPattern( pattern );
			else
				formatValue.setCategory("Unformatted");
		}
		else if ( dataType.equalsIgnoreCase("string") )
		{
			formatType = "stringFormat";
			formatValue = new StringFormatValue();
			formatValue.setCategory("Custom");
			if ( pattern != null && pattern.length() > 0 )
				formatValue.setPattern( pattern );
			else
				formatValue.setCategory("Unformatted");
		}			
	}
	
	public DataFormat(Format format)
	{
		// The checks run date-time, then string, then number, so a Format carrying both date-time
		// and number settings is treated as date-time.
		formatValue = null;

		// Check for date-time format
		if ( format.getDateTimeFormat() != null )
		{
			formatType = "dateTimeFormat";
			// Only the choice at index 0 is read, and the category must be non-null because equals
			// is called on it next.
			this.category = format.getDateTimeFormat().getCategoryChoice(0).getCategory();
			this.pattern  = format.getDateTimeFormat().getCategoryChoice(0).getPattern();
			
			// no format value for unformatted data
			if ( this.category.equals("Unformatted") )
				return;

			formatValue = new DateTimeFormatValue();
			formatValue.setCategory( this.category );
			// An empty custom pattern is stored as a null pattern; a non-Custom category, or
			// Custom with a null pattern, takes the predefined pattern for that category.
			if ( this.category.equals("Custom") && this.pattern != null )
			{
				if ( this.pattern.equals("") )
					formatValue.setPattern( null );
				else
				   formatValue.setPattern( this.pattern );
			}
			else
				formatValue.setPattern( FormatDateTimePattern.getPatternForCategory( this.category ) );

		}
		
		else if ( format.getStringFormat() != null )
		{
			formatType = "stringFormat";
			this.category = format.getStringFormat().getCategoryChoice(0).getCategory();
			this.pattern  = format.getStringFormat().getCategoryChoice(0).getPattern();
			
			if ( this.category.equals("Unformatted") )
				return;

			formatValue = new StringFormatValue();
			formatValue.setCategory( category );
			// Custom with a null pattern falls through to the category lookup, as in the date-time
			// branch.
			if ( category.equals("Custom") && this.pattern != null )
			     formatValue.setPattern( this.pattern );
			else
			    formatValue.setPattern( FormatStringPattern.getPatternForCategory( category ) );
		}
		else if ( format.getNumberFormat() != null )
		{
			formatType = "numberFormat";
			NumberCategoryChoice numberCategoryChoice = format.getNumberFormat().getNumberCategoryChoice(0);
			// These locals shadow the fields, so for number formats this.category and this.pattern
			// stay null.
			String category = numberCategoryChoice.getCategoryChoice().getCategory();
			String pattern  = numberCategoryChoice.getCategoryChoice().getPattern();;
			
			// Returning here happens before any number settings are read, leaving formatValue
			// null.
			if ( category.equals("Unformatted") )
				return;

            formatValue = new NumberFormatValue();
			  
			// Get the decimal places
			if ( numberCategoryChoice.getDecimalPlaces() != null )
			{
			    // Only the first decimal places value is parsed; a non-numeric value throws
			    // NumberFormatException out of the constructor.
			    decPlaces = Integer.parseInt( numberCategoryChoice.getDecimalPlaces().getValue(0) );
			}
			
			// Get the symbol.
			if ( numberCategoryChoice.getSymbol() != null )
				symbol = numberCategoryChoice.getSymbol().getValue(0);
			
			// Get the symbol position.
			if ( numberCategoryChoice.getSymbolPosition() != null )
				symPos = numberCategoryChoice.getSymbolPosition().getValue(0);
			
			// Get the negative number format.
			if ( numberCategoryChoice.getNegativeNumberFormat() != null )
			{
				negativeNumberFormat = numberCategoryChoice.getNegativeNumberFormat().getValue(0);
			}
			
			// Get use separator flag.
			if ( numberCategoryChoice.getUseSeparator() == null ) 
				useSep = false;
			else
				// Get useSep flag.
				useSep = numberCategoryChoice.getUseSeparator().booleanValue();
	
			// Currency, Fixed, Percent and Scientific each build their pattern from the settings;
			// Custom with a pattern uses it as given; anything else, including Custom without a
			// pattern, gets the default FormatNumberPattern.
			formatValue.setCategory( category );
			if ( category.equals( "Currency" ) )
			{
				FormatCurrencyNumPattern currency = new FormatCurrencyNumPattern( "Currency" );
				currency.setDecPlaces( decPlaces );
				if ( symbol != null )
					currency.setSymbol( symbol );
				if ( symPos != null)
				{
					// A position other than "before" or "after" is not passed on, so the helper
					// keeps its own default.
					if ( symPos.equals( "before" ) )
						currency.setSymPos( "Before" );
					else
						if ( symPos.equals( "after" ) )
							currency.setSymPos( "After" );
				}
				if ( negativeNumberFormat != null && negativeNumberFormat.equals("bracket") )
					currency.setUseBracket( true );
				else
					currency.setUseBracket( false );

				currency.setUseSep( useSep );
				formatValue.setPattern( currency.getPattern() );
			}
			else
			if ( category.equals( "Fixed" ) )
			{
				FormatFixedNumPattern fixed = new FormatFixedNumPattern( "Fixed" );
				fixed.setDecPlaces( decPlaces );
				if ( negativeNumberFormat != null && negativeNumberFormat.equals("bracket") )
					fixed.setUseBracket( true );
				else
					fixed.setUseBracket( false );

				fixed.setUseSep( useSep );
				formatValue.setPattern( fixed.getPattern() );
			}
			else
			if ( category.equals( "Percent" ) )
			{
				// Percent applies the symbol position but not the symbol.
				FormatPercentNumPattern percent = new FormatPercentNumPattern( "Percent" );
				percent.setDecPlaces( decPlaces );
				if ( symPos != null )
				{
					if ( symPos.equals( "before" ) )
						percent.setSymPos( "Before" );
					else
						if ( symPos.equals( "after" ) )
							percent.setSymPos( "After" );
				}
				if ( negativeNumberFormat != null && negativeNumberFormat.equals("bracket") )
					percent.setUseBracket( true );
				else
					percent.setUseBracket( false );
				percent.setUseSep( useSep );
				formatValue.setPattern( percent.getPattern() );
			}
			else
			if ( category.equals( "Scientific" ) )
			{
				// Only decimal places affect the scientific pattern; separator, bracket and symbol
				// settings are not used.
				FormatScientificNumPattern scientific = new FormatScientificNumPattern( "Scientific" );
				scientific.setDecPlaces( decPlaces );
				formatValue.setPattern( scientific.getPattern() );
			}
			else
			if ( category.equals( "Custom" ) && pattern != null )
				formatValue.setPattern( pattern );
			else
			{
				FormatNumberPattern number = new FormatNumberPattern();
				formatValue.setPattern( number.getPattern() );
			}
		}
	}
	
	
	/** Returns the format type. */
	public String getFormatType()
	{
		// Null when the data type or Format had no recognized kind; it is still set for
		// Unformatted number, string and date-time formats.
		return formatType;
	}

	/** Returns the format value. */
	public FormatValue getFormatValue()
	{
		// Null for Unformatted in the Format constructor and for unrecognized data types; the data
		// type constructor keeps a value with the Unformatted category instead.
		return formatValue;
	}
}
