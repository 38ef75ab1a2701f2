/*
 * Pairs a condition clause with a font effect for conditional column highlighting and converts it
 * between the ERNI FormatRule schema and a BIRT HighlightRule. Instances come only from the two
 * static factories, one per source format, and toBirt and toERNI write the same two parts back
 * out.
 */
package com.obvivio.iv.datatype;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.FormatRule;

import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.FontHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;

public class ColumnFormatRule
{

	private final ConditionClause condition;
	private final Font effect;

	/**
	 * Errors from converting the condition reach the caller, unlike in fromBirt; the schema's
	 * effect Font is taken as given.
	 */
	public static ColumnFormatRule getColumnFormatRule( Map<String, TableBoundDataColumn> bindingNameMap,
			FormatRule sourceFormatRule, Locale locale ) throws IVExecutionException
	{
		ConditionClause conditionClause = ConditionClause.getConditionClause( bindingNameMap,
				sourceFormatRule.getCondition( ), locale );
		Font effect = sourceFormatRule.getEffect( );
		return new ColumnFormatRule( conditionClause, effect );
	}
	/**
	 * Returns null instead of throwing when the highlight condition cannot be converted, so
	 * callers must skip null results.
	 */
	public static ColumnFormatRule fromBirt( Map<String, TableBoundDataColumn> bindingNameMap,
			HighlightRuleHandle ruleHandle, Locale locale ) throws IVExecutionException
	{
		ColumnFormatRule columnFormatRule = null;
		try
		{
			ConditionClause conditionClause = JSSimpleExpressionUtil.highlightRule2Conditionlause( bindingNameMap,
					ruleHandle,
					locale );

			Font effect = getERNIFont( ruleHandle );

			columnFormatRule = new ColumnFormatRule( conditionClause, effect );
		}
		catch ( IVExecutionException e )
		{
			// rules that cannot be converted are skipped (null is returned)
		}

		return columnFormatRule;
	}

	/**
	 * Only the first font family is kept, and size and colours are copied only when set and
	 * non-empty. Italic, bold and underline always get an explicit TRUE or FALSE, so a rule with
	 * no font style reads back as not italic.
	 */
	private static Font getERNIFont(HighlightRuleHandle ruleHandle)
	{
		Font effect = new Font( );

		if ( ruleHandle.getFontFamilyHandle( ) != null)
		{
			FontHandle birtFontHandle = ruleHandle.getFontFamilyHandle( );
			String[] family = birtFontHandle.getFontFamilies( );
			if ( family != null && family.length > 0 )
				effect.setFamily( family[0] );
		}

		if ( ruleHandle.getFontSize( ) != null && ruleHandle.getFontSize( ).isSet( ) )
		{
			effect.setSize( ruleHandle.getFontSize( ).getStringValue( ) );
		}

		if ( ruleHandle.getColor( ) != null)
		{
			String strColor = ruleHandle.getColor( ).getCssValue( );
			if ( strColor != null && strColor.length( ) > 0 )
				effect.setColor( strColor );
		}

		if ( ruleHandle.getBackgroundColor( ) != null )
		{
			String strColor = ruleHandle.getBackgroundColor( ).getCssValue( );
			if ( strColor != null && strColor.length( ) > 0 )
				effect.setBackgroundColor( strColor );
		}

		// The comparison ignores case, so "ITALIC" also counts; any other style such as "oblique"
		// gives FALSE.
		if ( ruleHandle.getFontStyle( ) != null && ruleHandle.getFontStyle( ).equalsIgnoreCase( "italic" ) )
			effect.setItalic( Boolean.TRUE );
		else
			effect.setItalic( Boolean.FALSE );

		if ( ruleHandle.getFontWeight( ) != null && ruleHandle.getFontWeight( ).equalsIgnoreCase( "bold" ) )
			effect.setBold( Boolean.TRUE );
		else
			effect.setBold( Boolean.FALSE );

		if ( ruleHandle.getTextUnderline( ) != null && ruleHandle.getTextUnderline( ).equalsIgnoreCase( "underline" ) )
			effect.setUnderline( Boolean.TRUE );
		else
			effect.setUnderline( Boolean.FALSE );

		return effect;
	}

	private ColumnFormatRule( ConditionClause condition, Font effect )
	{
		this.condition = condition;
		this.effect = effect;
	}

	public HighlightRule toBirt() throws IVExecutionException
	{
	    final HighlightRule highlightRule = new HighlightRule( );

		// The condition fills its part of the rule before the style properties are added.
		condition.updateHightlightRule( highlightRule );

		//only set the font properties that are present
		if ( this.effect.getFamily( ) != null )
			highlightRule.setProperty( "fontFamily", effect.getFamily( ) );

		// Size, colour and background are written only when present, and stay unset on the BIRT
		// rule otherwise.
		if ( this.effect.getSize( ) != null )
			highlightRule.setProperty( "fontSize", effect.getSize( ).toString( ) );

		if ( this.effect.getColor( ) != null )
			highlightRule.setProperty( "color", effect.getColor( ) );

		if ( this.effect.getBackgroundColor( ) != null )
			highlightRule.setProperty( "backgroundColor", effect.getBackgroundColor( ) );

		// Weight, style and underline are always written; a null or FALSE flag becomes "normal" or
		// "none".
		if ( this.effect.getBold( ) != null && this.effect.getBold( ).equals( Boolean.TRUE ) )
			highlightRule.setProperty( "fontWeight", "bold" );
		else
			highlightRule.setProperty( "fontWeight", "normal" );

		if ( this.effect.getItalic( ) != null && this.effect.getItalic( ).equals( Boolean.TRUE ) )
			highlightRule.setProperty( "fontStyle", "italic" );
		else
			highlightRule.setProperty( "fontStyle", "normal" );

		if ( this.effect.getUnderline( ) != null && this.effect.getUnderline( ).equals( Boolean.TRUE ) )
			highlightRule.setProperty( "textUnderline", "underline" );
		else
			highlightRule.setProperty( "textUnderline", "none" );

		return highlightRule;
	}

	public FormatRule toERNI() throws IVExecutionException
	{
		FormatRule result = new FormatRule( );

		// The condition is turned back into a filter clause, and the effect is passed on as this
		// rule holds it.
		result.setCondition( condition.toFilterClause( ) );
		result.setEffect( effect );

		return result;
	}

}
