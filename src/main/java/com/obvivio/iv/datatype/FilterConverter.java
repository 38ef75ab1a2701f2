/*
 * Builds a BIRT FilterCondition from a Filter schema object, the expression to filter on, a data
 * type name and a locale. toFilterCondition reads the first operand string as a JSON array and
 * XML-decodes its first two entries. It then takes one of two paths. For "in"/"not-in", each value
 * is normalised for numbers and date-times and stored as a list of constant expressions in value1.
 * For other operators, value1 and value2 are set, then numbers are re-expressed in the default
 * locale and date-times are turned into literals. It returns null when an operator that needs
 * values has none.
 */
package com.obvivio.iv.datatype;

import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.Filter;
import com.ibm.icu.util.ULocale;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.birt.core.format.NumberFormatter;
import org.eclipse.birt.report.engine.api.ReportParameterConverter;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class FilterConverter
{
	/**
	 * Decodes only the first two entries, in place; further entries stay as given and a null array
	 * is returned unchanged.
	 */
	private static String[] operandDecode( String[] oprands )
	{
		if ( oprands != null )
		{
			if ( oprands.length - 1 >= 0 )
				oprands[0] = IVStreamPaser.xmlDecode( oprands[0] );
			if ( oprands.length - 2 >= 0 )
				oprands[1] = IVStreamPaser.xmlDecode( oprands[1] );
		}
		return oprands;
	}

	/**
	 * Turns a locale display date/time into its literal form through ValueValidator; null, empty
	 * or unconvertible input comes back unchanged.
	 */
	private static String getDefaultLocaleDateTime( String dataType,
			String dateTimeValue, Locale locale )
	{
		if ( dateTimeValue != null && dateTimeValue.length( ) > 0 )
		{
			try
			{
				dateTimeValue = ValueValidator.displayValue2Literal( dateTimeValue,
						dataType,
						locale );
			}
			catch ( IVExecutionException e )
			{
				// do nothing, keep dateTimeValue
			}
		}
		return dateTimeValue;
	}

	/**
	 * Parses each numeric value with the given locale and formats it with the JVM default locale,
	 * so a German-locale "1.234,5" is read as 1234.5 before reformatting. A null array yields a
	 * one-element array holding null; non-numeric types and unparseable values are left as given.
	 */
	private static String [] getDefaultLocaleValues( String [] values,
			String dataType, Locale locale )
	{
		if ( values == null )
			return new String [] { null };

		NumberFormatter numberFormate1 = new NumberFormatter(
				ULocale.getDefault( ) );
		numberFormate1.setParseBigDecimal( true );

		NumberFormatter numberFormate2 = new NumberFormatter(
				ULocale.forLocale( locale ) );
		numberFormate2.setParseBigDecimal( true );

		for ( int i = 0; i < values.length; i++ )
		{
			if ( ( "decimal".equalsIgnoreCase( dataType ) || "float".equalsIgnoreCase( dataType ) || "integer".equalsIgnoreCase( dataType ) )
					&& values[i] != null )
			{
				// Quotes are stripped and "E+" becomes "E", so "1.5E+3" is parsed as "1.5E3".
				String valuesTemp = values[i].replaceAll( "\"", "" );
				valuesTemp = valuesTemp.replaceAll( "E\\+", "E" );
				try
				{
					values[i] = numberFormate1.format( numberFormate2.parse( valuesTemp ) );
				}
				catch ( ParseException e )
				{
					// do nothing
				}
			}
		}

		return values;
	}

	private static boolean isDateTimeType( String dataType )
	{

		if ( "date-time".equalsIgnoreCase( dataType )
				|| "date".equalsIgnoreCase( dataType )
				|| "time".equalsIgnoreCase( dataType ) )
			return true;
		return false;
	}

	/**
	 * Also true for the top/bottom N and percent operators whatever the data type, since their
	 * operand is a count or percentage.
	 */
	private static boolean isDecimalType( String dataType, String operator )
	{

		if ( "decimal".equalsIgnoreCase( dataType )
				|| "float".equalsIgnoreCase( dataType )
				|| "integer".equalsIgnoreCase( dataType )
				|| "bottom-n".equalsIgnoreCase( operator )
				|| "top-n".equalsIgnoreCase( operator )
				|| "bottom-percent".equalsIgnoreCase( operator )
				|| "top-percent".equalsIgnoreCase( operator ) )
			return true;
		return false;
	}

	/**
	 * Operators that take no operand; filterOp must be non-null.
	 */
	public static boolean isNoValueRequiredType( String filterOp )
	{
		if ( ( filterOp.equalsIgnoreCase( "is-null" ) )
				|| ( filterOp.equalsIgnoreCase( "is-not-null" ) )
				|| ( filterOp.equalsIgnoreCase( "is-true" ) ) || ( filterOp.equalsIgnoreCase( "is-false" ) ) )
		{
			return true;
		}
		return false;
	}

	public static FilterCondition toFilterCondition( Filter filter,
			String filterOn, String dataType, Locale locale )
	{
		return toFilterCondition( filter, filterOn, dataType, locale, false );
	}

	/**
	 * When needWash is set, null values are replaced by empty strings instead of being passed on.
	 */
	public static FilterCondition toFilterCondition( Filter filter,
			String filterOn, String dataType, Locale locale, boolean needWash )
	{
		FilterCondition filterCond = StructureFactory.createFilterCond( );

		// get value
		String[] values = ( filter.getExpression( ).getClause( ).getOperand( ) == null )
				? null
				: JsonUtil.stringToArray( filter.getExpression( )
						.getClause( )
						.getOperand( )[0] );

		// XML decode for single or double quote
		values = operandDecode( values );

		String operator = filter.getExpression( )
				.getClause( )
				.getFilterOp( );
		// An operator that needs a value but has no operands makes the whole conversion return
		// null.
		if ( !FilterConverter.isNoValueRequiredType( operator ) )
		{

			if ( values == null || values.length == 0 )
			{
				return null;
			}
			else if ( needWash )
			{
				for ( int i = 0; i < values.length; i++ )
				{
					values[i] = ( values[i] == null ) ? "" : values[i];
				}
			}
		}
		if ( "in".equalsIgnoreCase( operator )
				|| "not-in".equalsIgnoreCase( operator ) )
		{
			String[] defaultValues = getDefaultLocaleValues( values == null
					? null : values, dataType, locale );
			filterCond.setOperator( operator );
			List<Expression> valueList = new ArrayList<Expression>( );
			for ( String value : defaultValues )
			{
				// Each value is first tried as a locale date-time; on success it is rewritten in
				// the fixed "yyyy-MM-dd'T'HH:mm:ss.SSS" English pattern, otherwise it is kept.
				SimpleDateFormat internalForMat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS",
						Locale.ENGLISH );

				ReportParameterConverter converter = new ReportParameterConverter( "yyyy-MM-dd HH:mm:ss.SSS",
						locale );
				// parameter type code for date-time
				int type = 4;
				try
				{
					// A null value makes replaceAll throw; the catch below lets it pass through
					// unchanged.
					Date date = (Date) converter.parse( value.replaceAll( "\"", ""),
							type );
					if( date!=null)
						value = internalForMat.format(date );
				}
				catch ( Exception e )
				{
					// do nothing
					// in the case value can not parse by the locale format,
					// but parse by other format, and has been set into filterCondtion,
					// we should keep it not change
				}
				// A quoted empty string becomes an empty value.
				if ( value != null && value.equals( "\"\"" ) )
					value = "";
				if ( needWash )
					value = ( value == null ) ? "" : value;
				// The "-- No Value --" marker or the text "null" becomes a null constant.
				if ( "-- No Value --".equalsIgnoreCase( value )
						|| "null".equalsIgnoreCase( value ) )
					value = null;
				valueList.add( new Expression( value, "constant" ) );
			}
			// On this path the whole list goes into value1 and value2 is never set.
			filterCond.setValue1( valueList );
			filterCond.setExpressionProperty( "expr",
					new Expression( filterOn, "javascript" ) );
		}
		else
		{
			// set operator
			filterCond.setOperator( operator );

			if ( values != null )
			{
				// No-value operators have their first two entries cleared so leftover operands
				// never reach the condition.
				if ( isNoValueRequiredType( operator ) && values.length > 0 )
				{
					values[0] = null;
					if ( values.length > 1 )
					{
						values[1] = null;
					}
				}

				String v1 = ( values.length > 0 ) ? values[0] : null;
				String v2 = ( values.length > 1 ) ? values[1] : null;
				// The localised null-value text from the Control resource bundle stands for a null
				// operand.
				String nullValue = IVResources.getString( "com.obvivio.iv.resource.Control",
						"data.nullValue" );
				if ( nullValue.equalsIgnoreCase( v1 ) )
				{
					v1 = null;
				}
				if ( nullValue.equalsIgnoreCase( v2 ) )
				{
					v2 = null;
				}

				filterCond.setValue1( ( values.length == 0 ) ? null : v1 );
				filterCond.setValue2( ( values.length <= 1 ) ? null : v2 );
			}
			filterCond.setExpressionProperty( "expr",
					new Expression( filterOn, "javascript" ) );
		}

		// Filter on data
		if ( !"in".equalsIgnoreCase( operator )
				&& !"not-in".equalsIgnoreCase( operator ) )
		{
			// Second pass for non-list operators: the value1/value2 strings set above are
			// normalised and then wrapped as constant expressions.
			NumberFormatter numberFormate1 = new NumberFormatter(
					ULocale.getDefault( ) );
			numberFormate1.setParseBigDecimal( true );

			NumberFormatter numberFormate2 = new NumberFormatter(
					ULocale.forLocale( locale ) );
			numberFormate2.setParseBigDecimal( true );

			String [] v = new String [] { filterCond.getValue1( ),
					filterCond.getValue2( ) };
			for ( int i = 0; i < v.length; i++ )
			{
				String oldValue = v[i];
				// Null and empty operands are skipped and stay as they are.
				if ( oldValue == null
						|| oldValue.equalsIgnoreCase( "" ) )
				{
					continue;
				}
				String newValue = oldValue;
				// Numeric path also applies to top/bottom operators; a value that fails locale
				// parsing keeps its quote-stripped form.
				if ( isDecimalType( dataType, operator ) )
				{
					newValue = newValue.replaceAll( "\"", "" );

					try
					{
						newValue = numberFormate1.format( numberFormate2.parse( newValue ) );
					}
					catch ( Exception e )
					{

					}
				}
				else if ( isDateTimeType( dataType ) )
				{
					newValue = getDefaultLocaleDateTime( dataType,
							oldValue,
							locale );
				}

				v[i] = newValue;
			}

			filterCond.setValue1( v[0] );
			filterCond.setValue2( v[1] );
			List<Expression> valueList = new ArrayList<Expression>( );
			valueList.add( new Expression( filterCond.getValue1( ),
					"constant" ) );
			// Must follow the getValue1 read above, because it replaces the string value with a
			// one-element list.
			filterCond.setValue1( valueList );
			filterCond.setValue2( new Expression( filterCond.getValue2( ),
					"constant" ) );
		}

		return filterCond;
	}

}
