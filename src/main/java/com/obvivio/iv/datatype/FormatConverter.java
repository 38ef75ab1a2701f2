/*
 * Converts column format descriptions between a schema-level Format object (or its JSON form) and
 * BIRT design structures. The from methods take a data-type string plus a BIRT FormatValue or
 * property handle. They pick which format slot of a new Format to fill by that type and delegate
 * the choice-list conversion to the CategoryChoiceList and NumberCategoryChoiceList converters.
 * The to methods go the other way, building a DateTimeFormatValue, StringFormatValue or
 * NumberFormatValue, or, for boolean formats, map rules keyed on a test expression. The remaining
 * helpers map a data type to a binding type string or to a format slot name, and every method is
 * static with no shared state.
 */
package com.obvivio.iv.datatype;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ResultSetDataType;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

public class FormatConverter
{

	/**
	 * Builds a Format from a BIRT format value. The literal is compared first, so a null dataType
	 * matches no branch and yields a Format with only the name set. An unrecognised type such as
	 * "blob" likewise leaves every format slot and the data type unset. Date, time and date-time
	 * share the date-time slot and differ only in the recorded data type, and decimal, float and
	 * integer share the number slot.
	 */
	public static Format from( String name, String dataType, FormatValue formatValue )
	{
		Format format = new Format( );

		if ( "boolean".equalsIgnoreCase( dataType ) )
		{
			format.setBooleanFormat( CategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.Boolean );
		}
		else if ( "date-time".equalsIgnoreCase( dataType ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.Datetime );
		}
		else if ( "date".equalsIgnoreCase( dataType ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.Date );
		}
		else if ( "time".equalsIgnoreCase( dataType ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.Time );
		}
		else if ( "decimal".equalsIgnoreCase( dataType ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.Decimal );
		}
		else if ( "float".equalsIgnoreCase( dataType ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.Float );
		}
		else if ( "integer".equalsIgnoreCase( dataType ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.Integer );
		}
		else if ( "string".equalsIgnoreCase( dataType ) )
		{
			format.setStringFormat( CategoryChoiceListConverter.from( formatValue ) );
			format.setResultSetDataType( ResultSetDataType.String );
		}

		// The name is set after the branches so every returned Format carries it, whatever the
		// type.
		format.setResultSetName( name );

		return format;
	}

	/**
	 * Uses the same mapping as the FormatValue overload, but dataType is dereferenced directly, so
	 * it must not be null. Only the boolean branch hands the handle itself to the converter. Every
	 * other branch unwraps the handle's value, which must be a FormatValue or the cast throws, and
	 * passes null when the handle is null.
	 */
	public static Format from( String name, String dataType,
			PropertyHandle propertyHandle )
	{
		Format format = new Format( );

		if ( dataType.equalsIgnoreCase( "boolean" ) )
		{
			format.setBooleanFormat( CategoryChoiceListConverter.from( propertyHandle ) );
			format.setResultSetDataType( ResultSetDataType.Boolean );
		}
		else if ( dataType.equalsIgnoreCase( "date-time" ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( propertyHandle != null
					? (FormatValue) propertyHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Datetime );
		}
		else if ( dataType.equalsIgnoreCase( "date" ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( propertyHandle != null
					? (FormatValue) propertyHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Date );
		}
		else if ( dataType.equalsIgnoreCase( "time" ) )
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( propertyHandle != null
					? (FormatValue) propertyHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Time );
		}
		else if ( dataType.equalsIgnoreCase( "decimal" ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( propertyHandle != null
					? (FormatValue) propertyHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Decimal );
		}
		else if ( dataType.equalsIgnoreCase( "float" ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( propertyHandle != null
					? (FormatValue) propertyHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Float );
		}
		else if ( dataType.equalsIgnoreCase( "integer" ) )
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( propertyHandle != null
					? (FormatValue) propertyHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.Integer );
		}
		else if ( dataType.equalsIgnoreCase( "string" ) )
		{
			format.setStringFormat( CategoryChoiceListConverter.from( propertyHandle != null
					? (FormatValue) propertyHandle.getValue( )
					: null ) );
			format.setResultSetDataType( ResultSetDataType.String );
		}
		format.setResultSetName( name );
		return format;
	}

	/**
	 * Equivalent to to(format, true), so a date-time Format with no format slots falls back to the
	 * default pattern.
	 */
	public static FormatValue to( Format format )
	{
		return to( format, true );
	}

	public static FormatValue to( JSONObject fmt )
	{
		return to( fmt, true );
	}

	/**
	 * Checks slots in a fixed order: date-time, then string, then number, then the default-pattern
	 * case, and only the first non-null slot is used. Boolean formats are not handled here and
	 * give null; the MapRule overload covers them.
	 */
	public static FormatValue to( Format format, boolean bDefaultPattern )
	{
		if ( format != null )
		{
			if ( format.getDateTimeFormat( ) != null )
			{
				DateTimeFormatValue dtFormat = new DateTimeFormatValue( );
				CategoryChoiceListConverter.to( format.getDateTimeFormat( ),
						dtFormat );
				return dtFormat;
			}
			else if ( format.getStringFormat( ) != null )
			{
				StringFormatValue strFormat = new StringFormatValue( );
				CategoryChoiceListConverter.to( format.getStringFormat( ),
						strFormat );
				return strFormat;
			}
			else if ( format.getNumberFormat( ) != null )
			{
				NumberFormatValue numFormat = new NumberFormatValue( );
				// Only the first number category choice is converted; any further choices in the
				// list are ignored.
				NumberCategoryChoiceConverter.to( format.getNumberFormat( )
						.getNumberCategoryChoice( 0 ), numFormat );
				String strCategory = numFormat.getCategory( );
				// A null or empty category means the choice produced nothing usable. Because the
				// branches are chained with else, the method then returns null rather than trying
				// the default pattern.
				if ( strCategory != null && strCategory.length( ) > 0 )
					return numFormat;
			}
			else if ( bDefaultPattern
					&& format.getResultSetDataType( ) != null
					&& "dateTime".equalsIgnoreCase( format.getResultSetDataType( )
							.getValue( ) ) )
			{
				DateTimeFormatValue formatValue = new DateTimeFormatValue( );
				// Gives the caller a default pattern when one was requested and no explicit format
				// exists.
				formatValue.setPattern( "a" );
				return formatValue;
			}
		}

		return null;
	}

	/**
	 * Mirrors the Format overload for JSON, testing the keys "DateTimeFormat", "StringFormat" and
	 * "NumberFormat" in that same order. Only the first key present is used.
	 */
	public static FormatValue to( JSONObject fmt, boolean bDefaultPattern )
	{
		if ( fmt != null )
		{
			if ( fmt.containsKey( "DateTimeFormat" ) )
			{
				DateTimeFormatValue dtFormat = new DateTimeFormatValue( );
				CategoryChoiceListConverter.to( fmt.getJSONObject( "DateTimeFormat" ),
						dtFormat );
				return dtFormat;
			}
			else if ( fmt.containsKey( "StringFormat" ) )
			{
				StringFormatValue strFormat = new StringFormatValue( );
				CategoryChoiceListConverter.to( fmt.getJSONObject( "StringFormat" ),
						strFormat );
				return strFormat;
			}
			else if ( fmt.containsKey( "NumberFormat" ) )
			{
				NumberFormatValue numFormat = new NumberFormatValue( );
				JSONObject numberFormat = fmt.getJSONObject( "NumberFormat" );
				// A NumberFormat object without a numberCategoryChoice key gives null, as does one
				// whose converted category is empty.
				if ( numberFormat.containsKey( "numberCategoryChoice" ) )
				{
					JSONObject category = numberFormat.getJSONObject( "numberCategoryChoice" );
					NumberCategoryChoiceConverter.to( category, numFormat );
					String strCategory = numFormat.getCategory( );
					if ( strCategory != null && strCategory.length( ) > 0 )
						return numFormat;
				}
			}
			else if ( bDefaultPattern && fmt.containsKey( "resultSetDataType" ) )
			{
				String dataType = fmt.getString( "resultSetDataType" );
				if ( "dateTime".equalsIgnoreCase( dataType ) )
				{
					DateTimeFormatValue formatValue = new DateTimeFormatValue( );
					formatValue.setPattern( "a" );
					return formatValue;
				}

			}
		}

		return null;
	}

	/**
	 * Turns a boolean Format into display map rules for the given test expression. The format and
	 * its boolean choice list must be non-null, and each inspected choice must have a non-null
	 * category. Only the first two choices are read, and if both name the same category, the
	 * second one's pattern wins.
	 */
	static public MapRule[] to( Format format, String sTestExp )
	{
		String strTrue = null, strFalse = null;

		CategoryChoiceList fmtList = format.getBooleanFormat( );
		if ( fmtList.getCategoryChoice( ).length > 0 )
		{
			CategoryChoice item = fmtList.getCategoryChoice( )[0];
			if ( item.getCategory( ).equalsIgnoreCase( "true" ) )
			{
				strTrue = item.getPattern( );
			}
			else if ( item.getCategory( ).equalsIgnoreCase( "false" ) )
			{
				strFalse = item.getPattern( );
			}
			if ( fmtList.getCategoryChoice( ).length > 1 )
			{
				item = fmtList.getCategoryChoice( )[1];
				if ( item.getCategory( ).equalsIgnoreCase( "true" ) )
				{
					strTrue = item.getPattern( );
				}
				else if ( item.getCategory( ).equalsIgnoreCase( "false" ) )
				{
					strFalse = item.getPattern( );
				}
			}
		}

		// Rules are always emitted true first, then false, regardless of choice order. For
		// example, choices [false:"No", true:"Yes"] give rule 1 with value "true" and display
		// "Yes", then rule 2 with value "false" and display "No". A list with only a true choice
		// gives one rule, and an empty list gives an empty array.
		List<MapRule> rules = new ArrayList( );
		if ( strTrue != null )
		{
			MapRule r = StructureFactory.createMapRule( );
			r.setOperator( DesignChoiceConstants.MAP_OPERATOR_EQ );
			r.setTestExpression( sTestExp );
			r.setValue1( "true" );
			r.setDisplay( strTrue );
			rules.add( r );
		}

		if ( strFalse != null )
		{
			MapRule r = StructureFactory.createMapRule( );
			r.setOperator( DesignChoiceConstants.MAP_OPERATOR_EQ );
			r.setTestExpression( sTestExp );
			r.setValue1( "false" );
			r.setDisplay( strFalse );
			rules.add( r );
		}

		return rules.toArray( new MapRule[0] );
	}

	/**
	 * Returns the inverse of the data-type strings accepted by from. A Boolean type, a null format
	 * or a null data type yields null, since no branch matches.
	 */
	public static String toBindingType( Format format )
	{
		if ( format != null )
		{
			ResultSetDataType dataType = format.getResultSetDataType( );
			if ( ResultSetDataType.String.equals( dataType ) )
			{
				return "string";
			}
			else if ( ResultSetDataType.Datetime.equals( dataType ) )
			{
				return "date-time";
			}
			else if ( ResultSetDataType.Date.equals( dataType ))
			{
				return "date";
			}
			else if ( ResultSetDataType.Time.equals( dataType ))
			{
				return "time";
			}
			else if ( ResultSetDataType.Decimal.equals( dataType ))
			{
				return "decimal";
			}
			else if ( ResultSetDataType.Float.equals( dataType ) )
			{
				return "float";
			}
			else if ( ResultSetDataType.Integer.equals( dataType ) )
			{
				return "integer";
			}
		}

		return null;
	}

	/**
	 * Names the Format slot that holds formats for this data type; Boolean and unset types give
	 * null.
	 */
	public static String toFormatType( Format format )
	{
		if ( format != null )
		{
			ResultSetDataType dataType = format.getResultSetDataType( );
			if ( ResultSetDataType.String.equals( dataType ) )
			{
				return "stringFormat";
			}
			else if ( ResultSetDataType.Datetime.equals( dataType )
					|| ResultSetDataType.Date.equals( dataType )
					|| ResultSetDataType.Time.equals( dataType ) )
			{
				return "dateTimeFormat";
			}
			else if ( ResultSetDataType.Decimal.equals( dataType )
					|| ResultSetDataType.Float.equals( dataType )
					|| ResultSetDataType.Integer.equals( dataType ) )
			{
				return "numberFormat";
			}
		}
		return null;
	}

	/**
	 * Compares against the enum values ignoring case, so the JSON may store the type in any case.
	 * Without a resultSetDataType key the result is null.
	 */
	public static String toFormatType( JSONObject fmt )
	{
		if ( fmt != null && fmt.containsKey( "resultSetDataType" ) )
		{
			String dataType = fmt.getString( "resultSetDataType" );
			if ( ResultSetDataType.String.getValue( )
					.equalsIgnoreCase( dataType ) )
			{
				return "stringFormat";
			}
			else if ( ResultSetDataType.Datetime.getValue( )
					.equalsIgnoreCase( dataType )
					|| ResultSetDataType.Date.getValue( )
							.equalsIgnoreCase( dataType )
					|| ResultSetDataType.Time.getValue( )
							.equalsIgnoreCase( dataType ) )
			{
				return "dateTimeFormat";
			}
			else if ( ResultSetDataType.Decimal.getValue( )
					.equalsIgnoreCase( dataType )
					|| ResultSetDataType.Float.getValue( )
							.equalsIgnoreCase( dataType )
					|| ResultSetDataType.Integer.getValue( )
							.equalsIgnoreCase( dataType ) )
			{
				return "numberFormat";
			}
		}
		return null;
	}

	/**
	 * Accepts the same type strings as from. The literal-first comparisons make a null argument
	 * return null, and "boolean" also returns null.
	 */
	public static String toFormatType( String dataType )
	{
		if ( "string".equalsIgnoreCase( dataType ) )
		{
			return "stringFormat";
		}
		else if ( "date-time".equalsIgnoreCase( dataType )
				|| "date".equalsIgnoreCase( dataType )	|| "time".equalsIgnoreCase( dataType ) )
		{
			return "dateTimeFormat";
		}
		else if ( "decimal".equalsIgnoreCase( dataType )
				|| "float".equalsIgnoreCase( dataType )
				|| "integer".equalsIgnoreCase( dataType ) )
		{
			return "numberFormat";
		}
		return null;
	}
}
