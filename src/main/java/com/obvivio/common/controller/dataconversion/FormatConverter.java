/*
 * Converts between a report-design format value and the schema Format object, and maps data type
 * names to format-type names. from reads the format through a PropertyHandle, picks which format
 * list to fill from the case-insensitive data type string, and tags the result with its result set
 * type and binding name. The first to goes the other way and builds a BIRT date-time, string or
 * number format value. The second to turns a boolean format into equality map rules, because
 * booleans get display rules rather than a format value. All members are static and keep no state.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.ResultSetDataType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.DateTimeFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.eclipse.birt.report.model.api.elements.structures.StringFormatValue;

/**
 * Data conversion class between format values in the model and Format obj in com.obvivio.schemas package
 */
public class FormatConverter 
{
	/**
	 * Only the eight listed type names fill a format list. Any other name leaves every list and
	 * the result set type unset, though the binding name is still stored. A null dataType throws
	 * NullPointerException at the first equalsIgnoreCase call.
	 */
	public static Format from( String bindingName, String dataType, PropertyHandle propHandle) 
	{
		Format format = new Format();
		if (dataType.equalsIgnoreCase("boolean")) 
		{
			// Only the boolean branch hands over the handle itself; every other branch hands over
			// the handle's value.
			format.setBooleanFormat( CategoryChoiceListConverter.from(propHandle));	
			format.setResultSetDataType(ResultSetDataType.Boolean);
		} 
		else if (dataType.equalsIgnoreCase("date-time")) 
		{
			// The value must be a FormatValue or the cast throws ClassCastException. A null handle
			// passes null to the list converter.
			format.setDateTimeFormat( CategoryChoiceListConverter.from( (FormatValue)(propHandle==null? null:propHandle.getValue()) ) );
			format.setResultSetDataType(ResultSetDataType.Datetime);
		} 
		else if (dataType.equalsIgnoreCase("date")) 
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( (FormatValue)(propHandle==null? null:propHandle.getValue()) ) );
			format.setResultSetDataType(ResultSetDataType.Date);
		} 
		else if (dataType.equalsIgnoreCase("time")) 
		{
			format.setDateTimeFormat( CategoryChoiceListConverter.from( (FormatValue)(propHandle==null? null:propHandle.getValue()) ) );
			format.setResultSetDataType(ResultSetDataType.Time);
		} 
		else if (dataType.equalsIgnoreCase("decimal")) 
		{
			// decimal, float and integer share one number-format path and differ only in the
			// result set type.
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( (FormatValue)(propHandle==null? null:propHandle.getValue()) ) );
			format.setResultSetDataType(ResultSetDataType.Decimal);
		}  
		else if (dataType.equalsIgnoreCase("float")) 
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( (FormatValue)(propHandle==null? null:propHandle.getValue()) ) );
			format.setResultSetDataType(ResultSetDataType.Float);
		}  	
		else if (dataType.equalsIgnoreCase("integer")) 
		{
			format.setNumberFormat( NumberCategoryChoiceListConverter.from( (FormatValue)(propHandle==null? null:propHandle.getValue()) ) );
			format.setResultSetDataType(ResultSetDataType.Integer);
		} 
		else if (dataType.equalsIgnoreCase("string")) 
		{
			format.setStringFormat(CategoryChoiceListConverter.from( (FormatValue)(propHandle==null? null:propHandle.getValue()) ) );
			format.setResultSetDataType(ResultSetDataType.String);
		}
		
		format.setResultSetName(bindingName);
		return format;
	}

	/**
	 * The checks run in a fixed order: date-time first, then string, then number. If more than one
	 * list is set, the first match wins. A Format with only a boolean format, or none at all,
	 * yields null.
	 */
	public static FormatValue to(Format format) 
	{
		if (format.getDateTimeFormat() != null) 
		{
			DateTimeFormatValue datetimeformatVal = new DateTimeFormatValue();
			CategoryChoiceListConverter.to(format.getDateTimeFormat(), datetimeformatVal);
			return datetimeformatVal;
		} 
		else if (format.getStringFormat() != null) 
		{
			StringFormatValue stringformatVal = new StringFormatValue();
			CategoryChoiceListConverter.to(format.getStringFormat(), stringformatVal);
			return stringformatVal;
		} 
		else if (format.getNumberFormat() != null) 
		{
			NumberFormatValue numberformatVal = new NumberFormatValue();
			// Only the choice at index 0 is converted; any further number choices are ignored.
			NumberCategoryChoiceConverter.to(format.getNumberFormat().getNumberCategoryChoice(0), numberformatVal);
			return numberformatVal;
		}
		return null;
	}
	
	/**
	 * Converts the boolean format into map rules that display the
	 * "true" and "false" patterns for the given test expression.
	 */
	public static MapRule[] to( Format format, String testExpr ) {
		String displayTrueValue = null, displayFalseValue = null;
		
		// The boolean format must be non-null, or the length check throws NullPointerException.
		CategoryChoiceList choiceList = format.getBooleanFormat();
		// At most the first two choices are examined, and categories match case-insensitively. A
		// later choice with the same category overwrites the earlier pattern, and any category
		// other than true or false is skipped.
		if( choiceList.getCategoryChoice().length > 0 ) {
			CategoryChoice choice = choiceList.getCategoryChoice()[0];
			if( choice.getCategory().equalsIgnoreCase( "true" ) ) {
				displayTrueValue = choice.getPattern();
			} else if( choice.getCategory().equalsIgnoreCase( "false" ) ) {
				displayFalseValue = choice.getPattern();
			}
			if( choiceList.getCategoryChoice().length > 1 ) {
				choice = choiceList.getCategoryChoice()[1];
				if( choice.getCategory().equalsIgnoreCase( "true" ) ) {
					displayTrueValue = choice.getPattern();
				} else if( choice.getCategory().equalsIgnoreCase( "false" ) ) {
					displayFalseValue = choice.getPattern();
				}
			}
		}
		
		// The true rule is always added before the false rule, whatever the choice order. For
		// example, choices [("false","No"), ("TRUE","Yes")] give two rules: value1 "true" shows
		// "Yes", then value1 "false" shows "No". An empty choice list gives an empty array.
		List list = new ArrayList();
		if( displayTrueValue != null ) {
			MapRule mapRule = StructureFactory.createMapRule( );
			mapRule.setOperator( DesignChoiceConstants.MAP_OPERATOR_EQ );
			mapRule.setTestExpression( testExpr );
			// The test expression is compared with the literal string "true" using the EQ map
			// operator.
			mapRule.setValue1( "true" );
			mapRule.setDisplay( displayTrueValue );
			list.add( mapRule );
		}
		if( displayFalseValue != null ) {
			MapRule mapRule = StructureFactory.createMapRule( );
			mapRule.setOperator( DesignChoiceConstants.MAP_OPERATOR_EQ );
			mapRule.setTestExpression( testExpr );
			mapRule.setValue1( "false" );
			mapRule.setDisplay( displayFalseValue );
			list.add( mapRule );
		}
		
		return (MapRule[])list.toArray(new MapRule[0]);
	}
	
	/**
	 * Returns the format-type name for the Format's result set type. Boolean, an unset type or a
	 * null format all give null.
	 */
	public static String toFormatType( Format format ) {
		if( format != null ) {
			ResultSetDataType dataType = format.getResultSetDataType();
            if( ResultSetDataType.String.equals( dataType ) ) {
                return "stringFormat";
            } else if( ResultSetDataType.Datetime.equals( dataType ) ) {
                return "dateTimeFormat";
            } else if( ResultSetDataType.Date.equals( dataType ) ) {
                return "dateTimeFormat";
            } else if( ResultSetDataType.Time.equals( dataType ) ) {
                return "dateTimeFormat";
            } else if( ResultSetDataType.Decimal.equals( dataType ) ) {
                return "numberFormat";
            } else if( ResultSetDataType.Float.equals( dataType ) ) {
                return "numberFormat";
            } else if( ResultSetDataType.Integer.equals( dataType ) ) {
                return "numberFormat";
            }
		}
		return null;
	}
	
	/**
	 * Gives the same mapping as the Format overload, keyed by the type name string. The literal is
	 * on the left, so a null dataType returns null.
	 */
	public static String toFormatType( String dataType ) {
		if( "string".equalsIgnoreCase( dataType ) ) {
			return "stringFormat";
		} else if( "date-time".equalsIgnoreCase( dataType ) ) {
			return "dateTimeFormat";
		} else if( "date".equalsIgnoreCase( dataType ) ) {
			return "dateTimeFormat";
		} else if( "time".equalsIgnoreCase( dataType ) ) {
			return "dateTimeFormat";
		} else if( "decimal".equalsIgnoreCase( dataType ) ) {
			return "numberFormat";
		} else if( "float".equalsIgnoreCase( dataType ) ) {
			return "numberFormat";
		} else if( "integer".equalsIgnoreCase( dataType ) ) {
			return "numberFormat";
		}
		return null;
	}

}
