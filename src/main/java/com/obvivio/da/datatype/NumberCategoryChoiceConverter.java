/*
 * Converts between BIRT number format values and the schema `NumberCategoryChoice`, which splits a
 * number pattern into separate settings. `from` parses a BIRT pattern string into decimal places,
 * separator use, a symbol and its position, a rounding part and a negative-number style. `to`
 * reverses this, rebuilding a pattern for the category through the `Format*NumPattern` builders.
 * The negative style is stored as a localized label read from `MISC_BUNDLE`, so `to` recognises
 * the bracket style by looking up that same label again.
 */
package com.obvivio.da.datatype;

import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.controller.dataconversion.util.FormatCurrencyNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatFixedNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatNumberPattern;
import com.obvivio.common.controller.dataconversion.util.FormatPercentNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatScientificNumPattern;
import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.Vector;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;

public class NumberCategoryChoiceConverter
{

	/**
	 * Stored in the symbol-position vector by `from` and compared in `to`. They are separate from
	 * the capitalised "Before"/"After" values passed to the pattern builders.
	 */
	public static final String SYMBOL_POSITION_BEFORE = "before";
	public static final String SYMBOL_POSITION_AFTER = "after";
	/**
	 * Internal marker that `to` uses once the stored localized bracket label has been recognised.
	 */
	public static final String NEGATIVE_NUMBER_FORMAT_BRACKET = "bracket";

	/**
	 * Returns null when there is no value or no category. A value with a null pattern keeps only
	 * the category choice, with no decimal, separator or symbol settings.
	 */
	public static NumberCategoryChoice from( FormatValue formatValue )
	{
		if ( formatValue == null || formatValue.getCategory( ) == null )
		{
			return null;
		}
		NumberCategoryChoice numberCategoryChoice = new NumberCategoryChoice( );
		numberCategoryChoice.setCategoryChoice( CategoryChoiceConverter.from( formatValue ) );
		String formatPattern = formatValue.getPattern( );
		if ( formatPattern != null )
		{
			formatPattern = formatPattern.trim( );

			// Bare category keywords used as a pattern are first replaced by a concrete pattern so
			// that the parsing below has digits to measure.
			if("Fixed".equalsIgnoreCase(formatPattern)){
				formatPattern = "###0.00";
			}
			if ("Scientific".equalsIgnoreCase( formatPattern)) {
				formatPattern = "0.00E00";
			}
			if ("Percent".equalsIgnoreCase( formatPattern)) {
				formatPattern = "###0.00%";
			}
			if ("Currency".equalsIgnoreCase( formatPattern)) {
				formatPattern = "#,##0.00";
			}

			String category = formatValue.getCategory( );
			// Only Currency and Percent patterns carry a symbol and a braced rounding part. These
			// categories are compared case-sensitively, unlike the keyword checks above.
			if ( "Currency".equals( category ) || "Percent".equals( category ) )
			{
				// pattern holds the format pattern with any braced part removed, and patternD
				// holds the removed part; e.g. "###0.00{x}" gives "###0.00" and "{x}".
				String pattern = formatPattern.replaceAll( "\\{.*}", "" );
				String patternD = formatPattern.replace( pattern, "" );
				if ( patternD != null && patternD.length( ) > 0 )
				{
					numberCategoryChoice.setRoundingMode( patternD );
				}
				formatPattern = pattern;
				// Quote characters are stripped only when a ".'" sequence occurs after the first
				// character of the pattern.
				if ( formatPattern.indexOf( ".'" ) > 0 )
				{
					formatPattern = formatPattern.replaceAll( "'", "" );
				}
				
				// The symbol is what is left after removing the first run of number-pattern
				// characters. For example, "#,##0.00 EUR" leaves "EUR", which is recorded as an
				// "after" symbol, and the pattern then becomes "#,##0.00 ".
				String symbol = formatPattern.replaceFirst( "[\\d+-,#\\.]+",
						"" ).trim( );
				if ( symbol != null && symbol.length( ) > 0 )
				{
					String symbolDot =  symbol + ".";
					// When the symbol sits next to a dot at either end of the pattern, the dot is
					// kept as part of the symbol. Otherwise anything from the first ";" on is cut
					// off, so that a negative subpattern does not leak into the symbol.
					if ( formatPattern.startsWith( symbolDot ) || formatPattern.endsWith( symbolDot )  )
					{
						symbol = symbolDot;
					}else{						
						if(symbol.indexOf( ";" )>0){
							symbol= symbol.substring( 0, symbol.indexOf( ";" ));
						}
					}	
					
					numberCategoryChoice.setSymbol( new Vector( new String[]{
						symbol
					} ));

					numberCategoryChoice.setSymbolPosition( new Vector( new String[]{
							( formatPattern.startsWith( symbol ) )
									? SYMBOL_POSITION_BEFORE
									: SYMBOL_POSITION_AFTER
					} ));
					formatPattern = formatPattern.replaceAll( symbol, "" );
				}

			}
			// Decimal places are counted from the last dot either to the "E" or to the last "0".
			// For "###0.00": dot at 4, last "0" at 6, so 2. For "0.00E00": dot at 1, "E" at 4, so
			// 4 - 1 - 1 = 2. With no dot the count is 0.
			int decPlaces = 0;
			if ( formatPattern.indexOf( "." ) != -1 )
			{
				int dotPos = formatPattern.lastIndexOf( "." );
				int ePos = formatPattern.lastIndexOf( "E" );
				decPlaces = ePos > dotPos
						? ePos - dotPos - 1
						: formatPattern.lastIndexOf( "0" ) - dotPos;
			}
			numberCategoryChoice.setDecimalPlaces( new Vector( new String[]{
				decPlaces + ""
			} ));
			numberCategoryChoice.setUseSeparator( formatPattern.indexOf( "," ) != -1 );
			// A pattern holding both "(" and ")" is read as bracketed negatives. The stored value
			// is the localized label, not the constant above.
			if ( formatPattern.indexOf( "(" ) != -1 && formatPattern.indexOf( ")" ) != -1 )
			{
				numberCategoryChoice.setNegativeNumberFormat( new Vector( new String[]{
					CommonResources.getString( MISC_BUNDLE,
							"numberFormatDialog.bracket" )
				} ));
			}
			else
			{
				numberCategoryChoice.setNegativeNumberFormat( new Vector( new String[]{
					CommonResources.getString( MISC_BUNDLE,
							"numberFormatDialog.hyphen" )
				} ));
			}
		}
		return numberCategoryChoice;
	}

	/**
	 * Fills `formatValue` in place from the choice. The category choice is copied first, and the
	 * category read back from `formatValue` selects the pattern builder. Nothing is written when
	 * the choice or its category choice is null.
	 */
	public static void to( NumberCategoryChoice numberCategoryChoice,
			NumberFormatValue formatValue )
	{
		if ( numberCategoryChoice == null
				|| numberCategoryChoice.getCategoryChoice( ) == null )
		{
			return;
		}
		// Two decimal places are used when the choice carries no decimal-places value.
		int decPlaces = 2;
		String negativeFormat = null;
		CategoryChoiceConverter.to( numberCategoryChoice.getCategoryChoice( ),
				formatValue );
		String category = formatValue.getCategory( );
		String customPattern = numberCategoryChoice.getCategoryChoice( )
				.getPattern( );
		// For "Unformatted" the category choice has already been copied and no pattern is built.
		if ( "Unformatted".equals( category ) )
		{
			return;
		}

		String symbol = null;
		String roundingMode = null;
		String symbolPosition = null;
		if ( numberCategoryChoice.getDecimalPlaces( ) != null )
		{
			String decPlacesStr = numberCategoryChoice.getDecimalPlaces( )
					.getValue( 0 );
			decPlaces = Integer.parseInt( decPlacesStr );

		}
		if ( numberCategoryChoice.getSymbol( ) != null )
		{
			symbol = String.valueOf( numberCategoryChoice.getSymbol( )
					.getValue( 0 ) );
		}
		if ( numberCategoryChoice.getRoundingMode( ) != null )
		{
			roundingMode = String.valueOf( numberCategoryChoice.getRoundingMode( ) );
		}
		if ( numberCategoryChoice.getSymbolPosition( ) != null )
		{
			symbolPosition = String.valueOf( numberCategoryChoice.getSymbolPosition( )
					.getValue( 0 ));
		}

		if ( numberCategoryChoice.getNegativeNumberFormat( ) != null )
		{
			negativeFormat = String.valueOf( numberCategoryChoice.getNegativeNumberFormat( )
					.getValue( 0 ) );
			// The localized bracket label written by `from` is mapped back to the internal marker.
			// Any other label leaves bracket use off.
			if ( negativeFormat.equals( CommonResources.getString( MISC_BUNDLE,
					"numberFormatDialog.bracket" ) ) )
			{
				negativeFormat = NEGATIVE_NUMBER_FORMAT_BRACKET;
			}
		}

		// This flag is filled from the separator setting and is passed to each builder's
		// `setUseSep`. A null setting counts as false.
		boolean useBracket;
		if ( numberCategoryChoice.getUseSeparator( ) == null )
		{
			useBracket = false;
		}
		else
		{
			useBracket = numberCategoryChoice.getUseSeparator( ).booleanValue( );
		}
		if ( "Currency".equals( category ) )
		{
			// Currency is the only builder that receives the symbol and the rounding mode
			// directly. Its symbol position is set only for the two known position values.
			FormatCurrencyNumPattern cPattern = new FormatCurrencyNumPattern( "Currency" );
			cPattern.setDecPlaces( decPlaces );
			if ( symbol != null )
			{
				cPattern.setSymbol( symbol );
			}
			if ( roundingMode != null )
			{
				cPattern.setRoundingMode( roundingMode );
			}
			if ( SYMBOL_POSITION_BEFORE.equals( symbolPosition ) )
			{
				cPattern.setSymPos( "Before" );
			}
			else if ( SYMBOL_POSITION_AFTER.equals( symbolPosition ) )
			{
				cPattern.setSymPos( "After" );
			}
			if ( NEGATIVE_NUMBER_FORMAT_BRACKET.equals(negativeFormat) )
			{
				cPattern.setUseBracket( true );
			}
			else
			{
				cPattern.setUseBracket( false );
			}
			cPattern.setUseSep( useBracket );
			formatValue.setPattern( cPattern.getPattern( ) );
		}
		else if ( "Fixed".equals( category ) )
		{
			// Fixed ignores the symbol, its position and the rounding mode.
			FormatFixedNumPattern fttp = new FormatFixedNumPattern( "Fixed" );
			fttp.setDecPlaces( decPlaces );
			
			if ( NEGATIVE_NUMBER_FORMAT_BRACKET.equals(negativeFormat) )
			{
				fttp.setUseBracket( true );
			}
			else
			{
				fttp.setUseBracket( false );
			}
			fttp.setUseSep( useBracket );
			formatValue.setPattern( fttp.getPattern( ) );
		}
		else if ( "Percent".equals( category ) )
		{
			FormatPercentNumPattern fttp = new FormatPercentNumPattern( "Percent" );
			fttp.setDecPlaces( decPlaces );
			if ( SYMBOL_POSITION_BEFORE.equals( symbolPosition ) )
			{
				fttp.setSymPos( "Before" );
			}
			else if ( SYMBOL_POSITION_AFTER.equals( symbolPosition ) )
			{
				fttp.setSymPos( "After" );
			}
			if ( NEGATIVE_NUMBER_FORMAT_BRACKET.equals(negativeFormat) )
			{
				fttp.setUseBracket( true );
			}
			else
			{
				fttp.setUseBracket( false );
			}
			fttp.setUseSep( useBracket );
			// the rounding part goes after the pattern as it does for Currency, e.g. "###0.00%{RoundingMode=HALF_UP}"
			formatValue.setPattern( fttp.getPattern( ) + ( roundingMode == null ? ""
					: roundingMode.startsWith( "{" ) ? roundingMode : "{RoundingMode=" + roundingMode + "}" ) );
		}
		else if ( "Scientific".equals( category ) )
		{
			// Scientific uses only the decimal places.
			FormatScientificNumPattern fttp = new FormatScientificNumPattern( "Scientific" );
			fttp.setDecPlaces( decPlaces );
			formatValue.setPattern( fttp.getPattern( ) );
		}
		else if ( "Custom".equals( category ) && customPattern != null )
		{
			formatValue.setPattern( customPattern );
		}
		else
		{
			formatValue.setPattern( new FormatNumberPattern( ).getPattern( ) );
		}
	}

	/**
	 * Name of the resource bundle holding the localized negative-number labels. `from` writes
	 * these labels and `to` compares against them.
	 */
	private static final String MISC_BUNDLE = "com.obvivio.common.resource.Misc";
}
