/*
 * Turns a report-filter schema object into a BIRT FilterCondition, rewriting its operands so the
 * report engine can evaluate them. toFilterCondition is the public entry point. It drops filters
 * that lack a required first operand, then builds either a BirtComp.anyOf expression, with its
 * values joined by getDefaultLocaleValues, or a plain operator condition with re-escaped quoted
 * operands. For string columns it lower-cases both sides. Numeric and date operands written in the
 * caller's locale are then rewritten into English number form or fixed date patterns, using the
 * small helpers that classify types and operators.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.Filter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.ReportParameterConverter;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class FilterConverter
{
	/**
	 * Helper method handling locale conversion of date values. Locale changes
	 * are meaningful if the value is a date, time, or datetime.
	 * 
	 * @param dataType
	 *            Data Type, one of "date-time", "date" or "time"
	 * @param filterValue
	 *            filter value to convert.
	 * @param locale
	 *            Locale instance
	 * @return
	 *         <li> filterValue if filterValue is null or empty
	 *         <li> date-time value, converted from the locale used to read the report to default locale.
	 *         <li> filterValue without quotes if it cannot be converted
	 */
	private static String getDefaultLocaleDateTime( String dataType,
			String filterValue, Locale locale )
	{
		// Null and empty values are returned as given, before the type is looked at.
		if ( filterValue == null || filterValue.equals( "" )  )
			return filterValue;
		
		// declare format to convert filter value to default locale
		SimpleDateFormat formatter = null;
		ReportParameterConverter converter = null;
		int internalType = -1;
		Object defaultValue = null; 

		// Each branch pairs a fixed English output pattern with a converter that reads the given
		// locale; a type outside these three leaves both null.
		if ( dataType.equalsIgnoreCase( "date-time" ) )
		{
			formatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH );			
			converter = new ReportParameterConverter( "i", locale );
			internalType = 4; // date-time
		}
		else if ( dataType.equalsIgnoreCase( "date" ) )
		{
			formatter = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH );			
			converter = new ReportParameterConverter( null, locale );
			internalType = 7; // date
		}
		else if ( dataType.equalsIgnoreCase( "time" ) )
		{
			formatter = new SimpleDateFormat( "HH:mm:ss", Locale.ENGLISH );			
			converter = new ReportParameterConverter( null, locale );
			internalType = 8; // time
		}		

		// convert date using default locale
		String defaultDateString = filterValue.replaceAll( "\"", "" );
		// Quotes have already been removed, so the fallback result is the unquoted input; any
		// parse or format exception, including one raised because the converter is null, is
		// swallowed and that fallback is returned.
		try
		{
			// The parsed value is cast to Date, then printed with the locale-independent pattern
			// chosen above, so the output no longer depends on the reader's locale.
			defaultValue = converter.parse( defaultDateString, internalType );
			defaultDateString = formatter.format( (Date) defaultValue );
		}
		catch ( Exception pe )
		{
		}

		return defaultDateString;
	}

	/**
	 * Converts the filter's values to the report's default locale, depending
	 * on the data type.
	 * 
	 * @param filterValues
	 *            values to change
	 * @param dataType
	 *            birt data type.
	 * @param locale
	 *            locale the values are written in.
	 * @return the converted values, or filterValues if nothing was converted.
	 */
	private static String getDefaultLocaleValues( String filterValues,
			String dataType, Locale locale )
	{
	
		// The client formatter reads the value and the English formatter writes it; allowing 20
		// fraction digits keeps decimals from being cut when they are printed again.
		NumberFormat nf_default_locale = NumberFormat.getInstance( Locale.ENGLISH ); // default
																			// locale
		NumberFormat nf_client_locale  = NumberFormat.getInstance( locale ); // client
																		// locale

		// the precision is set as 20
		nf_default_locale.setMaximumFractionDigits( 20 );
		nf_client_locale.setMaximumFractionDigits( 20 );

		// Each kept item is appended with a leading separator, so a non-empty result starts with
		// ", "; toFilterCondition relies on this when it writes expr + value inside the anyOf
		// call.
		String defaultValue = "";

		// Splitting on comma-space-quote separates quoted items and consumes the separator's
		// quote: the text "1", "2" yields the pieces "1" and 2".
		String[] values = filterValues.split( ", \"");

		for ( int i = 0; i < values.length; i++ )
		{
			// Datetime has attention to change, not number
			if ( isDateTimeType( dataType ) )
			{
				// Date items are unquoted, converted, re-quoted and appended; an item that comes
				// back empty is dropped.
				String filterValue = values[i].replaceAll( "\"", "" );
				filterValue = getDefaultLocaleDateTime( dataType, filterValue, locale );
				if(!filterValue.equals( "" ))
				{
					defaultValue = defaultValue + ", \"" + filterValue  + "\"";
				}
				continue;
			}
			// for number
			else if ( dataType.equalsIgnoreCase( "decimal" )
					|| dataType.equalsIgnoreCase( "float" )
					|| dataType.equalsIgnoreCase( "integer" ) )
			{
				// Numbers are parsed in the client locale and printed in English with grouping
				// commas removed: in a German locale 1.234,5 parses to 1234.5, prints as 1,234.5
				// and ends as 1234.5. An item that fails to parse is skipped without error.
				String value = values[i].replaceAll( "\"", "" );
				try
				{
					value = nf_default_locale.format( nf_client_locale.parse( value ) );
					value = value.replaceAll( ",", "" );
					defaultValue = defaultValue + ", " +value;
				}
				catch( Exception e ) 
				{ }
				continue;
			}
			// for boolean all null
			else if ( dataType.equalsIgnoreCase( "boolean" ) )
			{
				// Boolean items are not kept: the result is reset on every item, so it ends empty
				// and the original string is returned below.
				defaultValue = "";
				continue;
			}
			// for string, ignore null and substitution
			else
			{
				String value = values[i];
				if(!value.equalsIgnoreCase( "" ))
				{
					// A piece ending in a quote is rebuilt: doubled quotes collapse, the trailing
					// quote is dropped, escaped quotes are unescaped and then every quote is
					// escaped, and the text is wrapped in fresh quotes, so 2" becomes "2".
					if ( value.endsWith(  "\"" ))
					{
						value = value.replaceAll( "\"\"", "\"" );
						value = value.substring( 0, value.length()-1 ).replaceAll( "\\\\\"", "\"" ).replaceAll( "\"", "\\\\\"");
						value = "\"" + value + "\"";
					}
					
					defaultValue = defaultValue + ", " + value;
				}
				else
				{
					continue;
				}
			}
		}
		
		// When nothing was appended because every item was empty, unparseable or boolean, the
		// input string is returned unchanged rather than an empty list.
		if ( defaultValue.equals( "" ) )
			defaultValue = filterValues;
		
		return defaultValue;
	}

	private static boolean isDateTimeType( String type )
	{
		if ( type.equalsIgnoreCase( "date-time" )
				|| type.equalsIgnoreCase( "date" )
				|| type.equalsIgnoreCase( "time" ) )
			return true;
		return false;
	}

	/**
	 * True for numeric column types and also for the top/bottom operators, whose operand is a
	 * count or percentage whatever the column type.
	 */
	private static boolean isDecimalType( String type , String op )
	{
		if ( type.equalsIgnoreCase( "decimal" )
				|| type.equalsIgnoreCase( "float" )
				|| type.equalsIgnoreCase( "integer" )
				|| op.equalsIgnoreCase( "bottom-n" )
				|| op.equalsIgnoreCase( "top-n" )
				|| op.equalsIgnoreCase( "bottom-percent" )
				|| op.equalsIgnoreCase( "top-percent" ) )
			return true;
		return false;
	}
	
	/**
	 * Chooses integer formatting: always for top-n and bottom-n counts, and for integer columns
	 * unless the operator is a percentage one.
	 */
	private static boolean isIntegerType( String type, String op )
	{
		if ( op.equalsIgnoreCase( "bottom-n" ) || op.equalsIgnoreCase( "top-n" )|| (type.equalsIgnoreCase( "integer" )&& !op.equalsIgnoreCase( "bottom-percent" ) && !op.equalsIgnoreCase( "top-percent" ) ) )
			return true;
		return false;
	}

	/**
	 * Returns null when any operator other than the null and true/false tests has no usable first
	 * operand. The array returned by getOperand is written to in place while operands are blanked,
	 * re-escaped and suffixed.
	 */
	public static FilterCondition toFilterCondition(Filter filter,
			String expr, String type, Locale locale)
	{

		FilterCondition cond = StructureFactory.createFilterCond();
		String[] operand = filter.getExpression().getClause().getOperand();

		// Empty or doubled-quote operands become null, so the checks and re-escaping below skip
		// them; this happens only when at least two operands exist.
		if ( operand != null && operand.length > 1 )
		{
			if ( operand[0].equals( "\"\"" ) || operand[0].equals("") )
				operand[0] = null;
			if ( operand[1].equals( "\"\"" ) || operand[1].equals("") )
				operand[1] = null;
		}
 
		String filterOp = filter.getExpression().getClause().getFilterOp();

		// The null and true/false tests take no operand; every other operator needs a non-empty
		// first one.
		if (!filterOp.equalsIgnoreCase( "is-null" )
				&& !filterOp.equalsIgnoreCase( "is-not-null" )
				&& !filterOp.equalsIgnoreCase( "is-true")
				&& !filterOp.equalsIgnoreCase( "is-false"))

		{
			if (operand == null || operand.length == 0)
			{
				return null;
			}
			else if ( operand[0] == null || operand[0].equalsIgnoreCase( "\"\"" ) || operand[0].equalsIgnoreCase("") )
			{
				return null;
			}
		}
		
		// BirtComp.anyOf();
		if ( filter.getExpression().getClause().getFilterOp().equalsIgnoreCase(
				"BirtComp.anyOf" ) )
		{
			
			// Concatenate the literal values with comma
			String value = getDefaultLocaleValues( operand[0], type, locale );

			// For a decimal column in an English locale, with expr row["c"] and operand "1", "2",
			// this builds BirtComp.anyOf(row["c"], 1, 2); the condition then just tests that call
			// against true.
			String bcExpr = filter.getExpression().getClause().getFilterOp()
					+ "(" + expr + value + ")" ;
			cond.setOperator( "eq" );
			cond.setValue1( "true" );
			cond.setValue2( "" );
			cond.setExpr( bcExpr );
		}
		else
		{
			String operand0 = operand == null || operand.length == 0 ? null : operand[0];
			// Quoted operands are re-escaped for the expression, e.g. "say ""hi""" becomes "say
			// \"hi\"".
			if ( operand0 != null && operand0.startsWith("\"") && operand0.endsWith( "\"" ) )
			{
				operand0 = operand0.replaceAll( "\"\"", "\"" );
				operand0 = operand0.substring(1, operand0.length()-1).replaceAll( "\\\\\"", "\"" ).replaceAll( "\"", "\\\\\"");
				operand[0] = "\"" + operand0 + "\"";
			}
			String operand1 = operand == null || operand.length <= 1 ? null : operand[1];
			if ( operand1 != null && operand1.startsWith("\"") && operand1.endsWith( "\"" ) )
			{
				operand1 = operand1.replaceAll( "\"\"", "\"" );
				operand1 = operand1.substring(1, operand1.length()-1).replaceAll( "\\\\\"", "\"" ).replaceAll( "\"", "\\\\\"");
				operand[1] = "\"" + operand1 + "\"";
			}
			
			cond.setExpr( expr );
			cond.setOperator( filter.getExpression().getClause().getFilterOp() );
			cond.setValue1( operand == null || operand.length == 0?null:operand[0] );
			cond.setValue2( operand == null || operand.length <= 1?null:operand[1] );

			// String filters compare in lower case: each operand gains .toLowerCase(), and the
			// expression becomes a null guard such as row["c"]==
			// null?row["c"]:row["c"].toLowerCase(), so toLowerCase is never called on a null
			// value.
			if(type.equals("string")) {
				if ( operand != null && operand.length > 0 ) {
					if (operand[0] != null) operand[0] = operand[0] + ".toLowerCase()";
					if (operand.length > 1 && operand[1] != null) operand[1] = operand[1] + ".toLowerCase()";
				}
				
				// The values are set again because the suffix was added after the first
				// assignment.
				cond.setValue1( operand == null || operand.length == 0?null:operand[0] );
				cond.setValue2( operand == null || operand.length <= 1?null:operand[1] );
				cond.setExpr( cond.getExpr() + "== null?" + cond.getExpr() + ":" + cond.getExpr() + ".toLowerCase()" );
			}
		}
		
		// Numeric and date values are rewritten from the client locale into English or
		// fixed-pattern form.
		if (!cond.getOperator().equalsIgnoreCase( "BirtComp.anyOf" )){
			NumberFormat nf_default_locale = NumberFormat.getInstance( Locale.ENGLISH ); // default
			// locale
			NumberFormat nf_client_locale  = NumberFormat.getInstance( locale ); // client
			// locale
			
			if (isIntegerType(type, filterOp)){
				// Integer instances parse only the integer part, so in a German locale 7,9 is read
				// as 7.
				nf_default_locale = NumberFormat.getIntegerInstance( Locale.ENGLISH );
				nf_client_locale  = NumberFormat.getIntegerInstance( locale );
			}

			// the precision is set as 20		
			nf_default_locale.setMaximumFractionDigits( 20 );
			nf_client_locale.setMaximumFractionDigits( 20 );	
			
			String value = "";
			// filter value should convert to original locale;
			if ( cond.getValue1() != null && !cond.getValue1().equalsIgnoreCase( "" ) && !cond.getValue1().equalsIgnoreCase( "\"\"" ))			
			{
				value = cond.getValue1();
				if ( isDecimalType( type, filterOp ) )
				{
					value = value.replaceAll( "\"", "" );
					try
					{
						// This is the same conversion as in getDefaultLocaleValues; the finally
						// stores the value even when parsing fails, leaving it unquoted but
						// otherwise as entered.
						value = nf_default_locale.format( nf_client_locale.parse( value ) );
						value = value.replaceAll( ",", "" );
					}
					catch( Exception e ) 
					{ }
					finally
					{
						cond.setValue1( value );
					}
				}
				else if ( isDateTimeType( type ) )
				{
					// Date operands are converted and always re-wrapped in quotes, even when
					// conversion fell back to the raw text.
					value = getDefaultLocaleDateTime( type, cond.getValue1(), locale );
					cond.setValue1( "\"" + value + "\"" );
				}
			}
			
			// filter value should convert to original locale;
			if ( cond.getValue2() != null && !cond.getValue2().equalsIgnoreCase( "" ) && !cond.getValue2().equalsIgnoreCase( "\"\"" ))			
			{
				// The second operand goes through the same steps as the first.
				value = cond.getValue2();
				if ( isDecimalType( type, filterOp ) )
				{
					value = value.replaceAll( "\"", "" );
					try
					{
						value = nf_default_locale.format( nf_client_locale.parse( value ) );
						value = value.replaceAll( ",", "" );
					}
					catch( Exception e ) 
					{ }
					finally
					{
						cond.setValue2( value );
					}
				}
				else if ( isDateTimeType( type ) )
				{
					value = getDefaultLocaleDateTime( type, cond.getValue2(), locale );
					cond.setValue2( "\"" + value + "\"" );
				}
			}
		}
		return cond;
	}
}
