/*
 * Converts between BIRT number format values and the schema's NumberCategoryChoice. from scans a
 * pattern string for characters to recover the symbol, its position, the decimal places, separator
 * use and the negative-number style. to goes the other way: it copies the category first, then
 * builds a pattern with the Format*NumPattern helper for that category. Both sides use the
 * lowercase "before"/"after" positions and the localized bracket text from the Misc bundle, so
 * what from writes, to can read.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.controller.dataconversion.util.FormatCurrencyNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatFixedNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatNumberPattern;
import com.obvivio.common.controller.dataconversion.util.FormatPercentNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatScientificNumPattern;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.Vector;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;

public class NumberCategoryChoiceConverter {

	/**
	 * Message bundle
	 */
	private static final String MISC_BUNDLE = "com.obvivio.common.resource.Misc"; //$NON-NLS-1$

    /**
     * Returns null when there is no category; with a category but no pattern, only the category
     * choice is filled in.
     */
    public static NumberCategoryChoice from (FormatValue fmtValue){

    	if (fmtValue == null || fmtValue.getCategory() == null)
    		return null;

        NumberCategoryChoice result = new NumberCategoryChoice();
        result.setCategoryChoice(CategoryChoiceConverter.from (fmtValue));

        String rawFormatValueString = fmtValue.getPattern ();
        if( rawFormatValueString != null ) {
            String category = fmtValue.getCategory();
            char[] symbolSet = null;
            // Only Currency and Percent patterns are scanned; the first symbol in set order that
            // appears wins, and it is "before" only at index 0, so "$#,##0.00" gives before while
            // "#,##0.00 %" gives after.
            if( "Currency".equals( category )) {
                symbolSet =
                    new char[] { '$', '\uFFE5', '\u20A4', '\u20AC', '\u00A5', '\u0E3F', '\u20A9', '\u20AA' };
            } else if( "Percent".equals(category)) {
                symbolSet = new char[] { '%'};
            }

            if( symbolSet != null ) {
                for( int i = 0;i < symbolSet.length; i++ ) {
                    String symbol = new String(new char[]{symbolSet[i]});
                    int position = rawFormatValueString.indexOf(symbol);
                    if( position != -1 ) {
                        result.setSymbol (new Vector (new String[]
                            { symbol }) );
                        result.setSymbolPosition (new Vector (new String[]
                        {position == 0 ? "before":"after"} ));
                        break;
                    }
                }
            }

            int decimals = 0;

            // Decimals count from the last "." to a following "E", otherwise to the last "0":
            // "#,##0.00" gives 7 - 5 = 2, "0.000E00" gives 5 - 1 - 1 = 3, and a pattern without
            // "." gives 0.
            if( rawFormatValueString.indexOf(".") != -1) {
                int fractionIdx = rawFormatValueString.lastIndexOf(".");
                int exponantIdx = rawFormatValueString.lastIndexOf("E");

                if( exponantIdx > fractionIdx ) {
                    decimals = exponantIdx - fractionIdx - 1;
                } else {
                    decimals = rawFormatValueString.lastIndexOf("0") - fractionIdx;
                }
            }

            result.setDecimalPlaces( new Vector (new String []{decimals+""}) );

            // Any comma anywhere in the pattern counts as grouping.
            result.setUseSeparator( new Boolean (rawFormatValueString.indexOf(",") !=
                                                 -1) );

            // Brackets are recognised only when both "(" and ")" appear; the stored value is the
            // localized dialog text, not a keyword.
            if( rawFormatValueString.indexOf( "(" ) != -1 &&
                rawFormatValueString.indexOf( ")" ) != -1 )
                {result.setNegativeNumberFormat (new Vector (new String [] { 					  CommonResources.getString(MISC_BUNDLE, 
					  "numberFormatDialog.bracket") }));}
            else
                {result.setNegativeNumberFormat (new Vector (new String [] { 					  CommonResources.getString(MISC_BUNDLE, 
					  "numberFormatDialog.hyphen") }));}
        }

        return result;
    }

    /**
     * A null source leaves the target untouched.
     */
    public static void to (NumberCategoryChoice from, NumberFormatValue to) {

		if (from == null) return;

		String pattern = null;
		// Defaults when the source leaves a field null: two decimals, no separator, no symbol, no
		// brackets.
		int decimals = 2;
		
		boolean useSep=false;
		String negNum = null;
		String symbol = null;
		String symPos = null;
		
		// The category is read back from the target after this copy, so the branches below follow
		// what CategoryChoiceConverter wrote.
		CategoryChoiceConverter.to(from.getCategoryChoice (), to);
		
		String category = to.getCategory();
		String customPattern = from.getCategoryChoice().getPattern();
		
		// unformatted category does not require any more conversion.
		if ("Unformatted".equals(category)) {
			return;
		}

		// Only the first element of each vector is read; a non-numeric decimal count makes
		// parseInt throw NumberFormatException.
		if (from.getDecimalPlaces() != null) 
			decimals =  Integer.parseInt (from.getDecimalPlaces ().getValue (0));
		if (from.getSymbol() != null) 
			symbol =  new String (from.getSymbol ().getValue (0));
		if (from.getSymbolPosition () != null) 
			symPos =  new String (from.getSymbolPosition ().getValue (0));
		if (from.getNegativeNumberFormat () != null) 
			negNum =  new String (from.getNegativeNumberFormat ().getValue (0));
		// from() writes the localized bracket text, which stands for "bracket" here.
		if (CommonResources.getString(MISC_BUNDLE, "numberFormatDialog.bracket").equals(negNum))
			negNum = "bracket";
		if (from.getUseSeparator() != null ) 
			useSep =  from.getUseSeparator ().booleanValue ();
		
		if("Currency".equals(category)){

			FormatCurrencyNumPattern formatPattern = new FormatCurrencyNumPattern("Currency");
			formatPattern.setDecPlaces(decimals);
			
			if(symbol!=null) {
				formatPattern.setSymbol(symbol);
			}
			
			// Maps the lowercase positions written by from to the capitalised names the helper
			// takes; any other value leaves the helper's own default.
			if("before".equals(symPos)) {
				formatPattern.setSymPos("Before");
			} else if ("after".equals(symPos)) {
				formatPattern.setSymPos("After");
			}
			
			// Anything other than the bracket text, including null or the hyphen text, turns
			// brackets off.
			if("bracket".equals(negNum)) {
				formatPattern.setUseBracket(true);
			} else {
				formatPattern.setUseBracket(false);
			}
			
			formatPattern.setUseSep(useSep);
			pattern = formatPattern.getPattern();
			to.setPattern (pattern);
		
		} else if("Fixed".equals (category )) {
			
			
		
			// Fixed uses decimals, brackets and the separator, but no symbol or position.
			FormatFixedNumPattern formatPattern = new FormatFixedNumPattern("Fixed");
			formatPattern.setDecPlaces(decimals);
			
			if("bracket".equals(negNum)) {
				formatPattern.setUseBracket(true);
			} else {
				formatPattern.setUseBracket(false);
			}
			formatPattern.setUseSep(useSep);
			pattern = formatPattern.getPattern();
			to.setPattern (pattern);
		
		} else if ("Percent".equals (category)) {
			
			
			// Percent takes a position but not the symbol read above.
			FormatPercentNumPattern formatPattern = new FormatPercentNumPattern("Percent");
			formatPattern.setDecPlaces(decimals);
			
			if("before".equals(symPos)) {
				formatPattern.setSymPos("Before");
			} else if ("after".equals(symPos)) {
				formatPattern.setSymPos("After");
			}
			
			if("bracket".equals(negNum)) {
				formatPattern.setUseBracket(true);
			} else {
				formatPattern.setUseBracket(false);
			}
			formatPattern.setUseSep(useSep);
			pattern = formatPattern.getPattern();
			to.setPattern (pattern);
		
		} else if ("Scientific".equals (category)) {
		    
		    // Only the decimal count reaches a scientific pattern; separator, bracket and symbol
		    // settings are ignored.
		    FormatScientificNumPattern formatPattern = new FormatScientificNumPattern("Scientific");
			formatPattern.setDecPlaces(decimals);
			pattern = formatPattern.getPattern();
			to.setPattern (pattern);
		
	    } else if ("Custom".equals(category) 
				&& customPattern != null) {
			// A custom pattern is copied unchanged.
			pattern = customPattern;
			to.setPattern(pattern);
			
		} else {
			// Every other category, and Custom without a pattern, gets the helper's default number
			// pattern.
			FormatNumberPattern formatPattern = new FormatNumberPattern();
			pattern = formatPattern.getPattern();
			to.setPattern (pattern);
		}

    }  
}
