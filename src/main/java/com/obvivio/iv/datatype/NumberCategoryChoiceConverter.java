/*
 * Converts number formats between BIRT FormatValue/NumberFormatValue objects and
 * NumberCategoryChoice settings: category, decimal places, symbol, symbol position, rounding mode,
 * separator and negative-number style. from reads a BIRT pattern string back into those settings,
 * inferring a Percent or Currency category when none is set and writing it into the FormatValue.
 * The two to methods go the other way, one from a NumberCategoryChoice and one from its JSON form.
 * Both let CategoryChoiceConverter set the category first and then rebuild the pattern with the
 * Format*NumPattern builders. The negative style travels as localized text from the Misc bundle
 * out of from, and the object-based to maps that text back.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.controller.dataconversion.util.FormatCurrencyNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatFixedNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatNumberPattern;
import com.obvivio.common.controller.dataconversion.util.FormatPercentNumPattern;
import com.obvivio.common.controller.dataconversion.util.FormatScientificNumPattern;
import com.obvivio.iv.utility.LocaleUtil;
import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.Vector;

import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;

// iNumberCategoryChoice <-> BIRT NumberFormatValue

public class NumberCategoryChoiceConverter 
{
    /**
     * Resource bundle holding the localized labels for the bracket and hyphen negative-number
     * styles.
     */
    private static final String MISC_BUNDLE  = "com.obvivio.common.resource.Misc";
    // BIRT FormatValue -> iNumberCategoryChoice
    public static NumberCategoryChoice from( FormatValue fmtVal )
    {
        // Returns null for a null value, and also when no category is set or inferred; a null
        // pattern yields an empty choice with no category at all.
        if( fmtVal == null )
        {
            return null;
        }
        else
        {
            NumberCategoryChoice numberCategoryChoice = new NumberCategoryChoice();
            String pattern = fmtVal.getPattern();
            if ( pattern != null ){
                String category = fmtVal.getCategory();
                // Percent is inferred from a leading "%" only when no category is set, but a
                // trailing "%" overrides any category, so Fixed with ###0.00% becomes Percent; the
                // inferred category is written into fmtVal, which changes the caller's object.
                if ((category == null && pattern.trim().startsWith("%"))||pattern.trim().endsWith("%")){
                    category = "Percent";
                    fmtVal.setCategory(category);
                }else if ( category == null && isCurrencyPattern(pattern) ){
                    category = "Currency";
                    fmtVal.setCategory(category);
                }
                
                if(category == null) return null;
                
                // The category choice is built from fmtVal after any inferred category has been
                // written into it.
                numberCategoryChoice.setCategoryChoice( CategoryChoiceConverter.from( fmtVal ) );

                    pattern = pattern.trim();
                    
                    // A pattern that is just a category name (case ignored) is replaced by that
                    // category's default pattern before parsing, e.g. Percent becomes ###0.00%.
                    if("Fixed".equalsIgnoreCase(pattern)){
                       pattern = "###0.00";
                    }
                    
                    if("Scientific".equalsIgnoreCase(pattern))
                      pattern = "0.00E00";
                        
                    if("Percent".equalsIgnoreCase(pattern))
                        pattern = "###0.00%";
                     
                    if("Currency".equalsIgnoreCase(pattern))
                        pattern= "#,##0.00";

                    
                    // Only Currency and Percent, matched with exact case, go through symbol and
                    // rounding extraction.
                    if( "Currency".equals( category ) || 
                            "Percent".equals( category )){
                        // A {...} rounding suffix is split off: for $#,##0.00{x} the pattern
                        // becomes $#,##0.00 and {x} is kept as the rounding mode.
                        String pat = pattern.replaceAll("\\{.*}", "");
                        String rounding = pattern.replace(pat, "");
                        if (rounding != null && rounding.length()>0){
                            numberCategoryChoice.setRoundingMode(rounding);
                        }
                        
                        pattern =pat;
                        // Single quotes are stripped from the whole pattern only when a ".'" pair
                        // appears after its first character.
                        if(pattern.indexOf(".'")>0)
                            pattern = pattern.replaceAll("'", "");
                        // Only the positive sub-pattern before any ";" is searched for the symbol.
                        String[] p = pattern.split(";");
                        String symbol = "";
                        if (p != null && p.length>0){
                            // replaceFirst removes only the first run of digit and punctuation
                            // characters, so $#,##0.00 leaves $ and ###0.00% leaves %.
                            String pos = p[0];
                            // replace digit, number and separator with ""
                            symbol = pos.replaceFirst("[\\d+-,#;()\\.]+", "");
                        }
                        
                        if (symbol != null && symbol.length()>0){
                            // A dot right after the symbol at either end of the pattern joins the
                            // symbol: kr.#,##0 first leaves kr, and since the pattern starts with
                            // kr. the symbol becomes kr.
                            String s = symbol+".";  
                            if (pattern.startsWith(s) || pattern.endsWith(s)){
                                symbol = s;
                            }
                            
                            numberCategoryChoice.setSymbol( new Vector( new String[] {
                                symbol } ));
                            // The position is before only when the pattern starts with the symbol;
                            // a symbol found anywhere else counts as after.
                            String pos = (pattern.startsWith(symbol ))?"before":"after";
                            numberCategoryChoice.setSymbolPosition( new Vector(  new String[] {
                                    pos } ));
                            
                            // The symbol is applied here as a regular expression; what remains of
                            // the pattern feeds the decimal and separator checks below.
                            pattern = pattern.replaceAll(symbol, "");
                            
                        }
                    }
                    
                    // Decimals count the digits after the last dot. If an E follows the dot, they
                    // run up to it, as in 0.00E00 (E at 4, dot at 1, giving 2). Otherwise they run
                    // up to the last 0, as in ###0.00 (0 at 6, dot at 4, giving 2). A pattern with
                    // no dot gives 0.
                    int decimals = 0;
                    if(pattern.indexOf(".")!=-1){
                        int idot=pattern.lastIndexOf(".");
                        int ie = pattern.lastIndexOf("E");
                        if (ie>idot){
                            decimals = ie - idot -1;
                        }else{
                            int iz = pattern.lastIndexOf("0");
                            decimals = iz - idot;
                        }
                    }
                    
                    numberCategoryChoice.setDecimalPlaces( new Vector( 
                            new String[] { decimals + "" } ) );
                    // Any comma left in the pattern turns the thousands separator on.
                    numberCategoryChoice.setUseSeparator( pattern.indexOf(",") != -1 );  
                    // Brackets are chosen only when both "(" and ")" remain; the stored value is
                    // the localized label, not a key.
                    if( pattern.indexOf("(") != -1 && pattern.indexOf(")") != -1 ){
                        numberCategoryChoice.setNegativeNumberFormat( new Vector( 
                            new String[] { CommonResources.getString( MISC_BUNDLE, 
                                        "numberFormatDialog.bracket" ) } ) );
                    }else{
                        numberCategoryChoice.setNegativeNumberFormat( new Vector( 
                                new String[] { CommonResources.getString( MISC_BUNDLE, 
                                            "numberFormatDialog.hyphen" ) } ) );    
                    }  
            }
            return numberCategoryChoice;
        }
    }
        
    /**
     * Compares the untrimmed pattern's start and end with each non-empty symbol LocaleUtil lists
     * for English and stops at the first hit; a symbol in the middle of the pattern does not
     * count.
     */
    public static boolean isCurrencyPattern( String pattern ){
        // match the pattern against known currency symbols
        boolean isCurrency = false;
        
        JSONArray symbols = LocaleUtil.getAvailableCurrencySymbols( Locale.ENGLISH );
        for( int i =0 ; i<symbols.size() ; i++){
            //skip empty symbols
            if( symbols.getString(i) != null && !symbols.getString(i).equals("") &&
                    ( pattern.startsWith( symbols.getString(i)) || pattern.endsWith(symbols.getString(i)) ) ){
                isCurrency = true;
                break;
            }
        }
        
        return isCurrency;
    }
    
    // iNumberCategoryChoice -> BIRT NumberFormatValue
    public static void to( NumberCategoryChoice numberCategoryChoice, NumberFormatValue fmtVal ){
        // Nothing is written unless a category choice exists; CategoryChoiceConverter.to runs
        // first and the category is then read back from fmtVal, so the branches below follow
        // whatever it set.
        if( numberCategoryChoice == null || numberCategoryChoice.getCategoryChoice() == null )
            return;
        CategoryChoiceConverter.to( numberCategoryChoice.getCategoryChoice(), fmtVal );
        String category = fmtVal.getCategory();
        // The choice's own pattern is used only by the Custom branch; Unformatted returns right
        // after this, keeping whatever pattern CategoryChoiceConverter.to left.
        String pattern = numberCategoryChoice.getCategoryChoice().getPattern();
        // For "Unformatted".
        if( "Unformatted".equals( category ) )
            return;
        // Decimals default to 2 and otherwise come from the first decimal-place entry, which must
        // parse as an integer or a NumberFormatException escapes.
        int decimals = 2;
        if( numberCategoryChoice.getDecimalPlaces() != null )
            decimals = Integer.parseInt( numberCategoryChoice.getDecimalPlaces().getValue(0) );
        String currencySymbol = null;
        String roundingMode = null;
        String separatorSpot = null;
        String negFormat = null;

        if( numberCategoryChoice.getSymbol() != null )
            currencySymbol = new String( numberCategoryChoice.getSymbol().getValue(0) );
        if( numberCategoryChoice.getRoundingMode() != null){
            roundingMode = new String(numberCategoryChoice.getRoundingMode());
        }
        if( numberCategoryChoice.getSymbolPosition() != null ){
            // "before", "after"
            separatorSpot = new String( numberCategoryChoice.getSymbolPosition().getValue(0) );
        }
        
        if( numberCategoryChoice.getNegativeNumberFormat() != null ){
            // "hyphen", "bracket"; from() writes the localized text instead
            negFormat = numberCategoryChoice.getNegativeNumberFormat().getValue(0);
            // Only the localized bracket label is mapped to bracket; the hyphen label and any
            // other text leave brackets off in the branches below.
            if( CommonResources.getString( MISC_BUNDLE, "numberFormatDialog.bracket" ).equals( negFormat ) )
                negFormat = "bracket";
       }
        boolean useSeparator = true;  
        // A missing flag means no separator; a present Boolean is unboxed as is.
        if(numberCategoryChoice.getUseSeparator() == null){
            useSeparator = false;
        }else{
            useSeparator = numberCategoryChoice.getUseSeparator();
        }
        
        // Each numeric category feeds its own builder. Currency takes symbol, rounding, position,
        // brackets and separator; Fixed takes brackets and separator; Percent takes position,
        // brackets and separator; Scientific takes decimals only.
        if( "Currency".equals( category ) ){
            FormatCurrencyNumPattern fmt = new FormatCurrencyNumPattern( "Currency" );
            fmt.setDecPlaces( decimals );
            if( currencySymbol != null ){
                fmt.setSymbol( currencySymbol );
            }
            if( roundingMode != null )
                fmt.setRoundingMode( roundingMode );
            // A position other than before or after leaves the builder's own default.
            if( "before".equals( separatorSpot ) ){
                fmt.setSymPos( "Before" );
            }else if( "after".equals( separatorSpot ) ){
                fmt.setSymPos( "After" );
            }
            if( "bracket".equals( negFormat ) ) {
                fmt.setUseBracket( true );
            }else{
                fmt.setUseBracket( false );
            }
            fmt.setUseSep( useSeparator );
            fmtVal.setPattern( fmt.getPattern() );
        }else if( "Fixed".equals( category ) ){
            FormatFixedNumPattern fmt = new FormatFixedNumPattern( "Fixed" );
            fmt.setDecPlaces( decimals );
            if( "bracket".equals( negFormat ) ) {
                fmt.setUseBracket( true );
            }else{
                fmt.setUseBracket( false );
            }
            fmt.setUseSep( useSeparator );
            fmtVal.setPattern( fmt.getPattern() );
        }else if( "Percent".equals( category ) ){
            FormatPercentNumPattern fmt = new FormatPercentNumPattern( "Percent" );
            fmt.setDecPlaces( decimals );
            if( "before".equals( separatorSpot ) ){
                fmt.setSymPos( "Before" );
            }else if( "after".equals( separatorSpot ) ){
                fmt.setSymPos( "After" );
            }
            if( "bracket".equals( negFormat ) ) {
                fmt.setUseBracket( true );
            }else{
                fmt.setUseBracket( false );
            }
            fmt.setUseSep( useSeparator );
            fmtVal.setPattern( fmt.getPattern() );

        }else if( "Scientific".equals( category ) ){
            FormatScientificNumPattern fmt = new FormatScientificNumPattern( "Scientific" );;
            fmt.setDecPlaces( decimals );
            fmtVal.setPattern( fmt.getPattern() );
        }else if( "Custom".equals( category ) && pattern != null ){
            // The stored pattern is copied verbatim; Custom without a pattern, and any
            // unrecognized category, fall through to the general number pattern.
            fmtVal.setPattern(pattern);
        }else{
            // otherwise fall back to the general number pattern
            FormatNumberPattern fmt = new FormatNumberPattern();
            fmtVal.setPattern( fmt.getPattern() );
        } 
    }
    
    /**
     * Mirrors the object-based to for a JSON choice, with three differences: negativeNumberFormat
     * is used verbatim, so only the literal bracket selects brackets; the separator flag comes
     * from the key useSepartor; and Percent also accepts 0 and 1 as positions.
     */
    public static void to( JSONObject numberCategoryChoice, NumberFormatValue fmtVal ){
        if( numberCategoryChoice == null || !numberCategoryChoice.containsKey("categoryChoice") )
            return;
        CategoryChoiceConverter.to( numberCategoryChoice.getJSONObject("categoryChoice"), fmtVal );
        String category = fmtVal.getCategory();
        // optString with a null default leaves pattern null when the key is absent, which sends
        // Custom to the general pattern.
        String pattern = numberCategoryChoice.getJSONObject("categoryChoice").optString("pattern", null);
        // For "Unformatted".
        if( "Unformatted".equals( category ) )
            return;
        int decimals = 2;
        // decimalPlaces is read as a string and parsed, so a non-numeric value throws a
        // NumberFormatException.
        if( numberCategoryChoice.containsKey("decimalPlaces")  )
            decimals = Integer.parseInt( numberCategoryChoice.getString("decimalPlaces") );
        String currencySymbol = null;
        String roundingMode = null;
        String separatorSpot = null;
        String negFormat = null;

        if( numberCategoryChoice.containsKey("symbol") )
            currencySymbol = new String( numberCategoryChoice.getString("symbol") );
        if( numberCategoryChoice.containsKey("roundingMode") ){
            roundingMode = new String(numberCategoryChoice.getString("roundingMode"));
        }
        if( numberCategoryChoice.containsKey("symbolPosition") ){
            // "before", "after"
            separatorSpot = new String( numberCategoryChoice.getString("symbolPosition") );
        }
        
        if( numberCategoryChoice.containsKey("negativeNumberFormat") ){
            // "hyphen", "bracket";
            negFormat = numberCategoryChoice.getString("negativeNumberFormat");
       }
        boolean useSeparator = true;  
        // A missing useSepartor key turns the separator off; a present one turns it on only when
        // its string equals true, ignoring case.
        if(!numberCategoryChoice.containsKey("useSepartor")){
            useSeparator = false;
        }else{
            useSeparator = "true".equalsIgnoreCase( numberCategoryChoice.getString("useSepartor") );
        }
        
        if( "Currency".equals( category ) ){
            FormatCurrencyNumPattern fmt = new FormatCurrencyNumPattern( "Currency" );
            fmt.setDecPlaces( decimals );
            if( currencySymbol != null ){
                fmt.setSymbol( currencySymbol );
            }
            if( roundingMode != null )
                fmt.setRoundingMode( roundingMode );
            if( "before".equals( separatorSpot ) ){
                fmt.setSymPos( "Before" );
            }else if( "after".equals( separatorSpot ) ){
                fmt.setSymPos( "After" );
            }
            if( "bracket".equals( negFormat ) ) {
                fmt.setUseBracket( true );
            }else{
                fmt.setUseBracket( false );
            }
            fmt.setUseSep( useSeparator );
            fmtVal.setPattern( fmt.getPattern() );
        }else if( "Fixed".equals( category ) ){
            FormatFixedNumPattern fmt = new FormatFixedNumPattern( "Fixed" );
            fmt.setDecPlaces( decimals );
            if( "bracket".equals( negFormat ) ) {
                fmt.setUseBracket( true );
            }else{
                fmt.setUseBracket( false );
            }
            fmt.setUseSep( useSeparator );
            fmtVal.setPattern( fmt.getPattern() );
        }else if( "Percent".equals( category ) ){
            FormatPercentNumPattern fmt = new FormatPercentNumPattern( "Percent" );
            fmt.setDecPlaces( decimals );
            if( "before".equals( separatorSpot ) ){
                fmt.setSymPos( "Before" );
            }else if( "after".equals( separatorSpot ) ){
                fmt.setSymPos( "After" );
            }else if( "0".equals( separatorSpot ) ){
                fmt.setSymPos( "Before" );
            }else if( "1".equals( separatorSpot ) ){
                fmt.setSymPos( "After" );
            }
            if( "bracket".equals( negFormat ) ) {
                fmt.setUseBracket( true );
            }else{
                fmt.setUseBracket( false );
            }
            fmt.setUseSep( useSeparator );
            fmtVal.setPattern( fmt.getPattern() );
        }else if( "Scientific".equals( category ) ){
            // Scientific uses only the decimal count; symbol, separator and bracket settings have
            // no effect on it.
            FormatScientificNumPattern fmt = new FormatScientificNumPattern( "Scientific" );;
            fmt.setDecPlaces( decimals );
            fmtVal.setPattern( fmt.getPattern() );
        }else if( "Custom".equals( category ) && pattern != null  ){
            fmtVal.setPattern(pattern);
        }else{
            // otherwise fall back to the general number pattern
            FormatNumberPattern fmt = new FormatNumberPattern();
            fmtVal.setPattern( fmt.getPattern() );
        } 
    }
    
}
