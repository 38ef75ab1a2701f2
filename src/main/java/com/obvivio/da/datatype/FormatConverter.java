/*
 * Converts column format settings between the schema `Format` object and BIRT design-model format
 * structures, in both directions. `from` reads a BIRT property handle and builds a `Format` for a
 * named column, picking the boolean, date-time, number or string slot by a data-type string. `to`
 * and `toByDataType` go back to a single BIRT `FormatValue`, and the two-argument `to` turns a
 * boolean format into BIRT map rules. The `toFormatType` and `toBindingType` helpers map data
 * types onto format-property names and back onto the data-type strings that `from` accepts. The
 * sub-format work is delegated to the category-choice converters.
 */
package com.obvivio.da.datatype;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ResultSetDataType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

public class FormatConverter
{
	/**
	 * Builds a `Format` whose filled slot and `ResultSetDataType` follow `dataType`, matched
	 * case-insensitively. For example, "Decimal" fills the number slot and sets `Decimal`. The
	 * boolean branch hands the handle itself to `CategoryChoiceListConverter.from`. Every other
	 * branch passes the handle's `FormatValue`, or null when the handle is null.
	 */
	public static Format from( String fileldName, String dataType, PropertyHandle formatHandle )
	{
		Format format = new Format( );
		if ( dataType.equalsIgnoreCase( "boolean" ) )
		{
			format.setBooleanFormat( CategoryChoiceListConverter.from( formatHandle ) );
			format.setResultSetDataType( ResultSetDataType.Boolean );
		}
		else if ( dataType.equalsIgnoreCase( "date-time" ) )
		{
			// The date-time, date and time branches all fill the same date-time slot and differ
			// only in the result-set data type they record.
			format.setDateTimeFormat( CategoryChoiceListConverter.from( formatHandle != null
					? (FormatValue) formatHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Datetime );
		}
		else if ( dataType.equalsIgnoreCase( "date" ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( formatHandle != null
					? (FormatValue) formatHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Date );
		}
		else if ( dataType.equalsIgnoreCase( "time" ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( formatHandle != null
					? (FormatValue) formatHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Time );
		}
		else if ( dataType.equalsIgnoreCase( "decimal" ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( formatHandle != null
					? (FormatValue) formatHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Decimal );
		}
		else if ( dataType.equalsIgnoreCase( "float" ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( formatHandle != null
					? (FormatValue) formatHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Float );
		}
		else if ( dataType.equalsIgnoreCase( "integer" ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( formatHandle != null
					? (FormatValue) formatHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Integer );
		}
		else if ( dataType.equalsIgnoreCase( "string" ) )
		{
			format.setStringFormat( CategoryChoiceListConverter.from( formatHandle != null
					? (FormatValue) formatHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.String );
		}
		// The name is set in every case. An unrecognised `dataType` therefore yields a `Format`
		// that carries only this name, with no sub-format and no data type.
		format.setResultSetName( fileldName );
		return format;
	}

	/**
	 * Returns the first sub-format found, checked in the order date-time, number, string. Because
	 * the branches are chained, a non-null number format whose category comes out empty gives null
	 * without the string format ever being tried. A null `format` also returns null.
	 */
	public static FormatValue to( Format format )
	{
		if ( format != null )
		{
			if ( format.getDateTimeFormat( ) != null )
			{
				DateTimeFormatValue dateTimeFormatValue = new DateTimeFormatValue( );
				CategoryChoiceListConverter.to( format.getDateTimeFormat( ),
						dateTimeFormatValue );
				return dateTimeFormatValue;
			}
			else if ( format.getNumberFormat( ) != null )
			{
				NumberFormatValue numberFormatValue = new NumberFormatValue( );
				// Only the first number category choice is converted; any further choices in the
				// list are ignored.
				NumberCategoryChoiceConverter.to( format.getNumberFormat( )
						.getNumberCategoryChoice( 0 ), numberFormatValue );
				String category = numberFormatValue.getCategory( );
				// An empty category means no usable number format was produced, so the method
				// falls through to return null.
				if ( category != null && category.length( ) > 0 )
				{
					return numberFormatValue;
				}
			}
			else if ( format.getStringFormat( ) != null )
			{
				StringFormatValue stringFormatValue = new StringFormatValue( );
				CategoryChoiceListConverter.to( format.getStringFormat( ),
						stringFormatValue );
				return stringFormatValue;
			}
		}
		return null;
	}

	/**
	 * Like `to(Format)`, but the slot is chosen by the data type rather than by whichever slot
	 * happens to be filled. For example, "integer" maps to "numberFormat", so only the number slot
	 * is read even when a date-time slot is also set. Returns null for boolean or unknown types,
	 * or when the chosen slot is empty.
	 */
	public static FormatValue toByDataType( Format format, String dataType )
	{
		String type = FormatConverter.toFormatType( dataType );
		if ( type != null && format != null )
		{
			if ( "dateTimeFormat".equalsIgnoreCase( type )
					&& format.getDateTimeFormat( ) != null )
			{
				DateTimeFormatValue dateTimeFormatValue = new DateTimeFormatValue( );
				CategoryChoiceListConverter.to( format.getDateTimeFormat( ),
						dateTimeFormatValue );
				return dateTimeFormatValue;
			}
			else if ( "numberFormat".equalsIgnoreCase( type )
					&& format.getNumberFormat( ) != null )
			{
				NumberFormatValue numberFormatValue = new NumberFormatValue( );
				NumberCategoryChoiceConverter.to( format.getNumberFormat( )
						.getNumberCategoryChoice( 0 ), numberFormatValue );
				String category = numberFormatValue.getCategory( );
				if ( category != null && category.length( ) > 0 )
				{
					return numberFormatValue;
				}
			}
			else if ( "stringFormat".equalsIgnoreCase( type )
					&& format.getStringFormat( ) != null )
			{
				StringFormatValue stringFormatValue = new StringFormatValue( );
				CategoryChoiceListConverter.to( format.getStringFormat( ),
						stringFormatValue );
				return stringFormatValue;
			}
		}
		return null;
	}

	/**
	 * Turns the boolean format into BIRT map rules that display the "true" and "false" patterns as
	 * labels. Each rule tests `expression` with "eq" against the literal "true" or "false".
	 */
	public static MapRule[] to( Format format, String expression )
	{
		String trueName = null;
		String falseName = null;
		CategoryChoiceList choiceList = format.getBooleanFormat( );
		// Only the first two choices are read. Their categories are matched case-insensitively,
		// and a second choice with the same category overrides the first one.
		if ( choiceList.getCategoryChoice( ).length > 0 )
		{
			CategoryChoice choice = choiceList.getCategoryChoice( )[0];
			if ( choice.getCategory( ).equalsIgnoreCase( "true" ) )
			{
				trueName = choice.getPattern( );
			}
			else if ( choice.getCategory( ).equalsIgnoreCase( "false" ) )
			{
				falseName = choice.getPattern( );
			}
			if ( choiceList.getCategoryChoice( ).length > 1 )
			{
				choice = choiceList.getCategoryChoice( )[1];
				if ( choice.getCategory( ).equalsIgnoreCase( "true" ) )
				{
					trueName = choice.getPattern( );
				}
				else if ( choice.getCategory( ).equalsIgnoreCase( "false" ) )
				{
					falseName = choice.getPattern( );
				}
			}
		}
		// A rule is emitted only for each label that was found. With choices [false→"No"] alone,
		// the result is one rule, false→"No". With no matching choices, the result is an empty
		// array.
		List rules = new ArrayList( );
		if ( trueName != null )
		{
			MapRule mapRule = StructureFactory.createMapRule( );
			mapRule.setOperator( "eq" );
			mapRule.setTestExpression( expression );
			mapRule.setValue1( "true" );
			mapRule.setDisplay( trueName );
			rules.add( mapRule );
		}
		if ( falseName != null )
		{
			MapRule mapRule = StructureFactory.createMapRule( );
			mapRule.setOperator( "eq" );
			mapRule.setTestExpression( expression );
			mapRule.setValue1( "false" );
			mapRule.setDisplay( falseName );
			rules.add( mapRule );
		}
		return (MapRule[]) rules.toArray( new MapRule[0] );
	}

	/**
	 * Maps the stored result-set type to the BIRT format-property name. Date, time and datetime
	 * share "dateTimeFormat", and the three numeric types share "numberFormat". Boolean, an unset
	 * type and a null `format` all give null.
	 */
	public static String toFormatType( Format format )
	{
		if ( format != null )
		{
			ResultSetDataType resultSetDataType = format.getResultSetDataType( );
			if ( ResultSetDataType.String.equals( resultSetDataType ) )
			{
				return "stringFormat";
			}
			if ( ResultSetDataType.Datetime.equals( resultSetDataType ) )
			{
				return "dateTimeFormat";
			}
			if ( ResultSetDataType.Date.equals( resultSetDataType ) )
			{
				return "dateTimeFormat";
			}
			if ( ResultSetDataType.Time.equals( resultSetDataType ) )
			{
				return "dateTimeFormat";
			}
			if ( ResultSetDataType.Decimal.equals( resultSetDataType )
					|| ResultSetDataType.Float.equals( resultSetDataType )
					|| ResultSetDataType.Integer.equals( resultSetDataType ) )
			{
				return "numberFormat";
			}
		}
		return null;
	}

	/**
	 * String counterpart of the method above, taking the same data-type strings that `from`
	 * switches on. Matching is case-insensitive, and null or unknown input gives null.
	 */
	public static String toFormatType( String dataType )
	{
		if ( "string".equalsIgnoreCase( dataType ) )
		{
			return "stringFormat";
		}
		if ( "date-time".equalsIgnoreCase( dataType ) )
		{
			return "dateTimeFormat";
		}
		if ( "date".equalsIgnoreCase( dataType ) )
		{
			return "dateTimeFormat";
		}
		if ( "time".equalsIgnoreCase( dataType ) )
		{
			return "dateTimeFormat";
		}
		if ( "decimal".equalsIgnoreCase( dataType )
				|| "float".equalsIgnoreCase( dataType )
				|| "integer".equalsIgnoreCase( dataType ) )
		{
			return "numberFormat";
		}
		return null;
	}

	/**
	 * Inverse of the type choice made in `from`. It returns the lowercase data-type string for
	 * each `ResultSetDataType`, so `from(name, toBindingType(f), h)` selects the same slot that
	 * `f` uses. Null input or an unset type gives null.
	 */
	public static String toBindingType( Format format )
	{
		if ( format != null )
		{
			ResultSetDataType resultSetDataType = format.getResultSetDataType( );
			if ( ResultSetDataType.String.equals( resultSetDataType ) )
			{
				return "string";
			}
			if ( ResultSetDataType.Datetime.equals( resultSetDataType ) )
			{
				return "date-time";
			}
			if ( ResultSetDataType.Date.equals( resultSetDataType ) )
			{
				return "date";
			}
			if ( ResultSetDataType.Time.equals( resultSetDataType ) )
			{
				return "time";
			}
			if ( ResultSetDataType.Decimal.equals( resultSetDataType ) )
			{
				return "decimal";
			}
			if ( ResultSetDataType.Float.equals( resultSetDataType ) )
			{
				return "float";
			}
			if ( ResultSetDataType.Integer.equals( resultSetDataType ) )
			{
				return "integer";
			}
			if ( ResultSetDataType.Boolean.equals( resultSetDataType ) )
			{
				return "boolean";
			}
		}
		return null;
	}
}
