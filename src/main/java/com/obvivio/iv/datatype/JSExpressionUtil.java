/*
 * Builds and parses the script expressions that reference data: row["x"], data["x"],
 * dataSetRow["x"], dimension[...] and measure["x"]. The name-to-expression builders trim the name,
 * escape backslashes and/or double quotes, and wrap it in one of the prefix/suffix pairs below.
 * The reverse methods strip the same pairs and undo the quote escapes. Several builders add a
 * null-guarded function call through getExprWithFunction, and complexExpr2BindingName recognises
 * that guarded shape and recovers the inner reference. The only shared state is static constants
 * and one compiled separator pattern, so every method is stateless.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.exception.IVExecutionException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSExpressionUtil {

	/**
	 * Paired with DataSetRow_Suffix to build data set column references; also checked by
	 * startsWith to detect expressions that are already built.
	 */
	private static final String DataSetRow_Prefix = "dataSetRow" + "[\"";

	private static final String DataSetRow_Suffix = "\"]";
	
	//aggregation row record
	private static final String Value_ColumnBinding_Prefix = "row" + "[\"";
	
	private static final String Value_ColumnBinding_Suffix = "\"]";

	private static final String Value_CubeBinding_Prefix = "data" + "[\"";

	private static final String Value_CubeBinding_Suffix = "\"]";
	

	/**
	 * A bare [name] wrapper, accepted by expression2BindingName as a third binding form after
	 * row[...] and data[...].
	 */
	private static final String BRE_CubeBinding_Prefix = "[";

	private static final String BRE_CubeBinding_Suffix = "]";

	private static final String Dimension_Prefix = "dimension" + "[\"";

	private static final String Dimension_Middle = "[\"";

	private static final String Dimension_Suffix = "\"]";

	private static final String Measure_Prefix = "measure" + "[\"";

	private static final String Measure_Suffix = "\"]";

	/**
	 * Each simple regex captures the whole reference as group 1; [\w\W]* is greedy and matches any
	 * character, including quotes and line breaks.
	 */
	private static final String MEASURE_SIMPLE_EXPR_REGEX = "(measure\\[\"[\\w\\W]*\"\\])";

	private static final String DIMENSION_SIMPLE_EXPR_REGEX = "(dimension\\[\"[\\w\\W]*\"\\])";

	private static final String DATASET_SIMPLE_EXPR_REGEX = "(dataSetRow\\[\"[\\w\\W]*\"\\])";

	/**
	 * Each complex regex matches the "X == null ? X : X.fn()" shape that getExprWithFunction
	 * produces and captures the first X. When joined as "simple|complex", the simple capture
	 * becomes group 1 and the complex capture becomes group 2.
	 */
	private static final String MEASURE_COMPLEX_EXPR_REGEX = "(measure\\[\"[\\w\\W]*\"\\])\\s*==\\s*null\\s*\\?\\s*measure\\[\"[\\w\\W]*\"\\]\\s*:\\s*measure\\[\"[\\w\\W]*\"\\]\\.\\w+\\(\\)";

	private static final String DIMENSION_COMPLEX_EXPR_REGEX = "(dimension\\[\"[\\w\\W]*\"\\])\\s*==\\s*null\\s*\\?\\s*dimension\\[\"[\\w\\W]*\"\\]\\s*:\\s*dimension\\[\"[\\w\\W]*\"\\]\\.\\w+\\(\\)";

	private static final String DATASET_COMPLEX_EXPR_REGEX = "(dataSetRow\\[\"[\\w\\W]*\"\\])\\s*==\\s*null\\s*\\?\\s*dataSetRow\\[\"[\\w\\W]*\"\\]\\s*:\\s*dataSetRow\\[\"[\\w\\W]*\"\\]\\.\\w+\\(\\)";

	private static final String SIMPLE_EXPR_REGEX = "(row\\[\"[\\w\\W]*\"\\])";
	
	private static final String SIMPLE_EXPR_REGEX_DATA = "(data\\[\"[\\w\\W]*\"\\])";

	private static final String COMPLEX_EXPR_REGEX = "";
	
	private static final String COMPLEX_EXPR_REGEX_DATA = "";
	
	private static final String Value_Dimension_REGEX = "";
	
	private static final String Value_Attributes_REGEX = "";
	
	/**
	 * Matches "Summary Field/Name" where Name is word characters only; group 1 is the measure
	 * name.
	 */
	private static final String Value_Measure_REGEX = "Summary Field/(\\w*)";
	
	/**
	 * Splits level paths such as "Customer/State" into segments for getLevelExpression and the
	 * column expression builders.
	 */
	public static final Pattern PATTERN_LEVEL_SEPARATOR = Pattern.compile( "/" ); //$NON-NLS-1$
	
	
	/**
	 * Always produces the row form and gives the same result as bindingName2Expression(dataField,
	 * false). Example: a"b becomes row["a\"b"]. Null input returns null.
	 */
	public static String bindingName2AggrExpression(String dataField){
		String value;
		if ( dataField == null )
			value = null;
		else
		{
			value = dataField.trim( );

			// Backslashes are doubled before quotes are escaped. In the reverse order the
			// backslash added in front of each quote would be doubled too.
			value = value.replaceAll("\\\\", "\\\\\\\\");
			value = value.replaceAll("\"", "\\\\\"");
			
			value = Value_ColumnBinding_Prefix
					+ value + Value_ColumnBinding_Suffix;

		}

		return value;

	}

	/**
	 * Converts a binding name to a row binding expression.
	 * @param dataField
	 * @return
	 */
	public static String bindingName2Expression( String dataField )
	{
		// Passes isCube = false, so the result uses the row[...] wrapper.
		return bindingName2Expression(dataField, false );
	}

	/**
	 * Converts a binding name to a row or cube binding expression.
	 * @param dataField
	 * @param isCube
	 * @return
	 */
	public static String bindingName2Expression( String dataField, boolean isCube )
	{
		String value;
		if ( dataField == null )
			value = null;
		else
		{
			value = dataField.trim( );
			String prefix = Value_ColumnBinding_Prefix;
			String suffix = Value_ColumnBinding_Suffix;
			// isCube selects the data[...] wrapper in place of row[...].
			if(isCube)
			{
				prefix = Value_CubeBinding_Prefix;
				suffix = Value_CubeBinding_Suffix;
			}

			value = value.replaceAll("\\\\", "\\\\\\\\");
			value = value.replaceAll("\"", "\\\\\"");

			value = prefix
					+ value + suffix;

		}

		return value;
	}
	
	/**
	 * Convert binding name to javascript expression
	 * @param dataField
	 * @param dataType
	 * @param aggregateFlag
	 * @param isCube
	 * @return
	 */
	public static String bindingName2Expression( String dataField, int dataType, int aggregateFlag, boolean isCube )
	{
		return bindingName2Expression( dataField, dataType, aggregateFlag,isCube, false );
	}

	/**
	 * Convert binding name to javascript expression
	 * @param dataField
	 * @param dataType
	 * @param aggregateFlag
	 * @param isCube
	 * @param isAggregate
	 * @return
	 */

	public static String bindingName2Expression( String dataField, int dataType, int aggregateFlag, boolean isCube, boolean isAggregate )
	{
		// Lower-casing is added only for VARCHAR on a non-cube, non-aggregate binding whose
		// operator is not a null test. Example: City becomes row["City"] == null ? row["City"] :
		// row["City"].toLowerCase(). Null tests keep the raw reference.
		String value = bindingName2Expression( dataField, isCube );
		if ( dataType == Types.VARCHAR
				&& (aggregateFlag != ConditionFunction.OP_TYPE_NULL && aggregateFlag != ConditionFunction.OP_TYPE_NOTNULL)
				&& !isCube && !isAggregate )
		{
			value = getExprWithFunction( value, "toLowerCase()" );
		}
		return value;
	}

	/**
	 * 
	 * @param value
	 * @param isDataSet
	 * @return
	 */
	public static String complexExpr2BindingName( String value, boolean isDataSet )
			throws IVExecutionException
	{
		// For data sets the patterns are tried in order: dataSetRow, then dimension, then measure.
		// The first match hands its captured reference to expression2DataField. Without isDataSet,
		// the COMPLEX_EXPR_REGEX patterns are used and expression2BindingName does the extraction.
		Matcher matcher = null;

		if ( isDataSet )
			matcher = Pattern.compile( DATASET_SIMPLE_EXPR_REGEX
					+ "|" + DATASET_COMPLEX_EXPR_REGEX )
					.matcher( value );
		else
			matcher = Pattern.compile( COMPLEX_EXPR_REGEX )
					.matcher( value );

		// matches() must cover the whole value, so a reference embedded in a larger expression
		// does not match here.
		if ( matcher.matches( ) )
		{
			
			// Whichever group is non-null shows which alternative matched. Example:
			// dataSetRow["A"] == null ? dataSetRow["A"] : dataSetRow["A"].toLowerCase() fails the
			// simple alternative, which must end in "]. It matches the complex one, so g2 is
			// dataSetRow["A"] and the result is A.
			String g1 = matcher.group( 1 );
			String g2 = matcher.group( 2 );

			if ( g1 != null )
			{
				if ( isDataSet )
					return expression2DataField( g1 );
				return expression2BindingName( g1 );
			}
			else if ( g2 != null )
			{					
				if ( isDataSet )
					return expression2DataField( g2 );
				return expression2BindingName( g2 );
			}
			else
				throw new IVExecutionException(new CommonExecutionException( "unrecognizable.expression", null ));
		}

		// The second pass runs the dimension pattern first and falls back to the measure pattern
		// only when dimension does not match.
		if ( isDataSet )
		{
			matcher = Pattern.compile( DIMENSION_SIMPLE_EXPR_REGEX
					+ "|" + DIMENSION_COMPLEX_EXPR_REGEX )
					.matcher( value );
			if ( !matcher.matches( ) )
				matcher = Pattern
						.compile( MEASURE_SIMPLE_EXPR_REGEX
								+ "|" + MEASURE_COMPLEX_EXPR_REGEX )
						.matcher( value );
		}
		else
			matcher = Pattern.compile( COMPLEX_EXPR_REGEX_DATA )
					.matcher( value );

		if ( matcher.matches( ) )
		{
			String g1 = matcher.group( 1 );
			String g2 = matcher.group( 2 );

			if ( g1 != null )
			{
				if ( isDataSet )
					return expression2DataField( g1 );
				return expression2BindingName( g1 );
			}
			else if ( g2 != null )
			{
				if ( isDataSet )
					return expression2DataField( g2 );
				return expression2BindingName( g2 );
			}
		}
		
		// When nothing matched, the whole value goes to expression2BindingName. That method strips
		// a row, data or bracket wrapper or surrounding quotes, and otherwise returns the text
		// trimmed.
		return expression2BindingName( value );
	}

	public static String dataField2Expression(String dataField)
	{
		return dataField2Expression( dataField, false );
	}

	
	/**
	 * Only the last "/" is replaced, and only when it is neither the first nor the last character.
	 * Example: a/b/c becomes a/b.c, while /x and x/ are returned unchanged.
	 */
	public static String repaceLastSeparator (String origin)
	{
		String source = origin;
		int index = source.lastIndexOf( "/" );

		if(index >0 && index < source.length()-1)
			source = source.substring( 0,index ) + "." + source.substring( index+1 );
		
		return source;
	}
	/**
	 * Convert a Data Set column element to javascript expression.
	 * For cubes the element is converted to a cube filter expression.
	 * 
	 * Ex: Customer/State ==> dataSetRow["Customer"]["State"]
	 * 
	 * @param dataField
	 *            a Data Set column element. Ex: Customer/State
	 * @param isCube
	 * @return a javascript expression. Ex: dataSetRow["Customer"]["State"]
	 */

	public static String dataField2Expression( String dataField, boolean isCube )
	{
		if ( dataField == null )
			return null;

		dataField = dataField.trim( );

		// Values that already start with a dataSetRow or data prefix are returned as they are, so
		// calling this twice does not wrap twice.
		if ( dataField.startsWith( DataSetRow_Prefix )
				|| dataField.startsWith(Value_CubeBinding_Prefix))
			return dataField;
		
		if(!isCube)
		{
			// Only double quotes are escaped here; backslashes are left as they are, unlike in
			// bindingName2Expression.
			dataField = dataField.replaceAll( "\"", "\\\\\"" );

			String temp = "";
			temp = DataSetRow_Prefix + dataField + DataSetRow_Suffix;

			// Revisit: '/' is also can be part of the field name
			int lastIdx = dataField.lastIndexOf( "/" );
			// With no separator, or a separator only at the start or end, a single bracket is
			// used. Example: /x becomes dataSetRow["/x"].
			if ( lastIdx <= 0 || lastIdx >= dataField.length( ) - 1 )
				return temp; // Customer

			// Customer/State ==>
			// dataSetRow["Customer"]["State"]
			String piece1 = DataSetRow_Prefix
					+ dataField.substring( 0, lastIdx ) + DataSetRow_Suffix;
			// Only the last "/" splits the name. Example: A/B/C becomes dataSetRow["A/B"]["C"].
			String piece2 = "[\"" + dataField.substring( lastIdx + 1 ) + "\"]";
			temp = piece1 + piece2;
			return temp;
		}
		else
		{
			// The cube form comes from getCubeFilterExpression and is null when the name fits none
			// of its patterns.
			return getCubeFilterExpression( dataField );
		}
	}

	/**
	 * Note: dataField could be either a Data Set column or ColumnBinding name
	 * @param dataField
	 * @param dataType
	 * @param aggregateFlag
	 * @param isCube
	 * @return
	 */
	public static String dataField2Expression( String dataField, int dataType, int aggregateFlag, boolean isCube )
	{
		// Same lower-casing rule as the binding variant, without the aggregate check. The input
		// may already be a built dataSetRow or data expression.
		String value = dataField2Expression( dataField,isCube );
		if ( dataType == Types.VARCHAR
				&& (aggregateFlag != ConditionFunction.OP_TYPE_NULL && aggregateFlag != ConditionFunction.OP_TYPE_NOTNULL)
				&& !isCube )
		{
			value = getExprWithFunction( value, "toLowerCase()" );
		}
		return value;
	}
	
	/**
	 * 
	 * @param expression
	 * @return
	 */
	public static String expression2BindingName( String expression )
	{
		// The wrappers are tried in order: row, data, then bare brackets. The expression must be
		// non-null and non-empty after trimming, because trim and charAt(0) are called on it.
		String key = null;

		expression = expression.trim( );
		
		if ( expression.startsWith( Value_ColumnBinding_Prefix )
				&& expression.endsWith( Value_ColumnBinding_Suffix ) )
			key = expression.substring( Value_ColumnBinding_Prefix.length( ),
					expression.length( ) - (Value_ColumnBinding_Suffix.length( )) );
		else if ( expression.startsWith( Value_CubeBinding_Prefix )
				&& expression.endsWith( Value_CubeBinding_Suffix ) )
			key = expression.substring( Value_CubeBinding_Prefix.length( ),
					expression.length( ) - (Value_CubeBinding_Suffix.length( )) );
		else if ( expression.startsWith( BRE_CubeBinding_Prefix )
				&& expression.endsWith( BRE_CubeBinding_Suffix ) )
			key = expression.substring( BRE_CubeBinding_Prefix.length( ),
					expression.length( ) - BRE_CubeBinding_Suffix.length( ) );

		if ( key != null)
		{
			// Undoes \" and \' escapes. Doubled backslashes from the builders are left doubled.
			key = key.replaceAll( "\\\\\"", "\"" );
			key = key.replaceAll( "\\\\\\'", "'" );
		}
		else
		{
			if(expression!=null)
			{
				// An unwrapped but double-quoted value loses its quotes: "Sales" becomes Sales.
				// Any other text is returned trimmed.
				if(expression.charAt( 0 )=='"' && expression.charAt( expression.length( )-1 )=='"')
					key = expression.substring( 1,expression.length( )-1 );
				else
					key = expression;
			}
		}
		return key;
	}

	/**
	 * Convert a dataSetRow, dimension or measure javascript expression to a
	 * Data Set column element.
	 * 
	 * @param expression
	 *            a javascript expression.
	 * @return a Data Set column element, or null if the expression is not recognized.
	 */

	public static String expression2DataField( String expression )
	{
		// Returns null for unrecognised text, which isDataSetRowField relies on. In the dataSetRow
		// branch the length check demands content between the prefix and suffix. Example:
		// dataSetRow["Customer"] gives Customer.
		expression = expression.trim( );

		String key = null;
		if ( expression.startsWith( DataSetRow_Prefix )
				&& expression.length( ) > DataSetRow_Prefix.length( )
						+ DataSetRow_Suffix.length( )
				&& expression.endsWith( DataSetRow_Suffix ) )
		{
			String content = expression.substring( DataSetRow_Prefix.length( ),
					expression.length( ) - DataSetRow_Suffix.length( ) );
			key = content.replaceAll( "\\\\\"", "\"" );
		}
		else if ( expression.startsWith( Dimension_Prefix )
				&& expression.length( ) > DataSetRow_Prefix.length( )
						+ DataSetRow_Suffix.length( )
				&& expression.endsWith( Dimension_Suffix ) )
		{
			String content = expression.substring( DataSetRow_Prefix.length( ) - 1,
					expression.length( ) - Dimension_Suffix.length( ) );
			String pattern = "";
			
			key = content.replaceAll( pattern, "/" ).replaceAll( "\\\\\"", "\"" );		
	
		}
		else if ( expression.startsWith( Measure_Prefix )
				&& expression.endsWith( Measure_Suffix ))
		{
			// The measure branch also undoes \' escapes, matching expression2MeasureName.
			String content = expression.substring( Measure_Prefix.length( ),
					expression.length( ) - Measure_Suffix.length( ) );
			key = content.replaceAll( "\\\\\"", "\"" );
			key = key.replaceAll( "\\\\'", "'" );
		}

		return key;
	}
	
	/**
	 * Accepts only the measure form. Example: measure["Qty"] gives Qty; anything else gives null.
	 */
	public static String expression2MeasureName( String expression )
	{
		expression = expression.trim( );

		String key = null;
		if ( expression.startsWith( Measure_Prefix )
				&& expression.endsWith( Measure_Suffix ))
		{
			String content = expression.substring( Measure_Prefix.length( ),
					expression.length( ) - Measure_Suffix.length( ) );
			key = content.replaceAll( "\\\\\"", "\"" );
			key = key.replaceAll( "\\\\'", "'" );
		}

		return key;
	}

	
	/**
	 * Escapes only double quotes. Example: Qty becomes measure["Qty"]; null returns null.
	 */
	public static String measure2Expression(String name)
	{
		String value;
		if ( name == null )
			value = null;
		else
		{
			value = name.trim( );

			value = value.replaceAll("\"", "\\\\\"");
		
			value = Measure_Prefix
					+ value + Measure_Suffix;
		}

		return value;
		
	}
	
	/**
	 * Get all the dataSetRow[...] and row[...] binding references that are
	 * used in an expression.
	 * 
	 * @param expression
	 *            the expression.
	 * @return a List containing all binding references.
	 */

	public static List<String> getAllBindingNameinExpression(
			String expression )
	{
		// Scans character by character and skips each backslash together with the next character,
		// so escaped quotes are not mistaken for a suffix. At each dataSetRow or row prefix it
		// scans forward to the next "\"]" and records the full reference, wrapper included.
		// Example: row["a"] + dataSetRow["b"] yields row["a"] and dataSetRow["b"].
		List<String> bindingNameList = new ArrayList<String>( );
		for ( int i = 0; i < expression.length( ); i++ )
		{
			char c = expression.charAt( i );
			if ( c == '\\' )
			{
				i++;
				i++;
			}

			if ( expression.substring( i )
					.startsWith( DataSetRow_Prefix ) ||
				expression.substring( i )
					.startsWith( Value_ColumnBinding_Prefix ))
			{
				int startIdx = i;
				int endIdx = 0;
				for ( ; i < expression.length( ); i++ )
				{
					c = expression.charAt( i );
					if ( c == '\\' )
					{
						i++;
						i++;
					}

					// Both suffix constants hold the same text, so this first check is the one
					// that ends the inner scan.
					if ( expression.substring( i )
							.startsWith( DataSetRow_Suffix ) )
					{
						i = i + DataSetRow_Suffix.length( );
						endIdx = i;
						break;
					}
					if ( expression.substring( i )
							.startsWith( Value_ColumnBinding_Suffix ) )
					{
						i = i + Value_ColumnBinding_Suffix.length( );
						endIdx = i;
						break;
					}
				}
				String binding = expression.substring( startIdx, endIdx );
				bindingNameList.add( binding );
			}
		}

		return bindingNameList;
	}

	/**
	 * A data set column becomes a dimension path with its last segment appended once more:
	 * Customer/State becomes dimension["Customer"]["State"]["State"]. A binding becomes
	 * row["name"] without escaping. The result is then wrapped in a lower-casing call. When a data
	 * type is given the value is first formatted with that type; otherwise it is concatenated onto
	 * an empty string.
	 */
	public static String getColumnExpression( String columnName,
			boolean isDataSetColumn, String columnDataType )
	{
		String columnExpression = null;
		if ( isDataSetColumn )
		{
			columnExpression = JSExpressionUtil.getLevelExpression(columnName);
			String[] attributesInfo = JSExpressionUtil.PATTERN_LEVEL_SEPARATOR
				.split( columnName );

			// A name without "/" splits into one segment, so no extra bracket is added.
			if(attributesInfo!=null && attributesInfo.length>1)
			{
				columnExpression += "[\""+attributesInfo[attributesInfo.length-1]+"\"]";
			}
		}
		else
		{
			StringBuffer expr = new StringBuffer( );
			expr.append( JSExpressionUtil.Value_ColumnBinding_Prefix ).append( columnName )
					.append( JSExpressionUtil.Value_ColumnBinding_Suffix );
			columnExpression = expr.toString( );
		}
					
		
		if ( columnExpression != null && columnExpression.length( ) > 0 )
		{
			if ( columnDataType != null && columnDataType.length( ) > 0 )
			{
				columnExpression = "BirtStr.toLower(Formatter.format("
						+ columnExpression + ",\"" + columnDataType
						+ "\"))";
			}
			else
				columnExpression = "BirtStr.toLower(\"\"+" + columnExpression
						+ ")";
		}
		return columnExpression;
	}
	
	/**
	 * Builds the same references as getColumnExpression but without lower-casing. A binding name
	 * with a "/" after its first character is instead routed through dataField2Expression.
	 * Example: A/B becomes dataSetRow["A"]["B"].
	 */
	public static String getCaseSensitiveColumnExpression( String columnName,
			boolean isDataSetColumn, String columnDataType )
	{
		String columnExpression = null;
		if ( isDataSetColumn )
		{		
			columnExpression = JSExpressionUtil.getLevelExpression(columnName);
			String[] attributesInfo = JSExpressionUtil.PATTERN_LEVEL_SEPARATOR
				.split( columnName );

			if(attributesInfo!=null && attributesInfo.length>1)
			{
				columnExpression += "[\""+attributesInfo[attributesInfo.length-1]+"\"]";
			}
		}
		else
		{
			StringBuffer expr = new StringBuffer( );
			expr.append( JSExpressionUtil.Value_ColumnBinding_Prefix ).append( columnName )
					.append( JSExpressionUtil.Value_ColumnBinding_Suffix );
			columnExpression = expr.toString( );
			int index = columnName.lastIndexOf( "/" );
			if(index >0)
			{
				columnExpression = dataField2Expression( columnName );
			}
		}
		return columnExpression;
	}
	
	/**
	 * Three patterns are tried in order: a three-group dimension form, a two-group dimension form,
	 * then the measure form. The first match builds dimension[...] or measure[...]. Example:
	 * Summary Field/Qty becomes measure["Qty"]. Null is returned when none match.
	 */
	private static String getCubeFilterExpression(String bindingName)
	{
		String name = bindingName.trim( );
		Matcher matcher = null;
		matcher = Pattern.compile( Value_Dimension_REGEX )
				.matcher( name );
		if( matcher.matches( ) )
		{			
			StringBuffer dimensionName = new StringBuffer();
			dimensionName.append( Dimension_Prefix ).append(	matcher.group( 1 ) ).append( Dimension_Suffix )
					.append( "[\"" ).append( matcher.group( 2 ) ).append( "\"]" )
					.append( "[\"" ).append( matcher.group( 3 ) ).append( "\"]" )
					.toString();
			return dimensionName.toString();
		}
		
		matcher = Pattern.compile( Value_Attributes_REGEX )
				.matcher( name );
		
		if ( matcher.matches( ) )
		{			
			StringBuffer attributesName = new StringBuffer();
			attributesName.append( Dimension_Prefix ).append(	matcher.group( 1 ) ).append( Dimension_Suffix )
					.append( "[\"" ).append( matcher.group( 2 ) ).append( "\"]" )
					.toString();
			return attributesName.toString();
		}

		matcher = Pattern.compile( Value_Measure_REGEX )
				.matcher( name );
		if ( matcher.matches( ) )
		{
			String measureName = matcher.group( 1 );
			
			StringBuffer expr = new StringBuffer( );
			expr.append( Measure_Prefix ).append( measureName )
					.append( Measure_Suffix );
			return expr.toString( );
		}
		return null;
	}

	/**
	 * The expression appears three times, giving the shape the complex regexes parse. Example:
	 * row["a"] with toLowerCase() gives row["a"] == null ? row["a"] : row["a"].toLowerCase().
	 * Those regexes only recognise a function passed as a word followed by "()".
	 */
	public static String getExprWithFunction( String expr, String function )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( expr );
		sb.append( " == null ? " );
		sb.append( expr );
		sb.append( " : " );
		sb.append( expr );
		sb.append( "." ).append( function );

		return sb.toString( );
	}
	
	/**
	 * Each "/" segment becomes its own bracket without escaping. Example: A/B becomes
	 * dimension["A"]["B"].
	 */
	public static String getLevelExpression(String columnValue)
	{
		String[] str = JSExpressionUtil.PATTERN_LEVEL_SEPARATOR
				.split( columnValue );
		StringBuffer strAll = new StringBuffer( "dimension" );
		for ( String string : str )
		{
			strAll.append( "[\"" + string + "\"]" );
		}
		return strAll.toString( );
	}
	
	/**
	 * Is exp a data set row field.
	 * 
	 * @param exp
	 * @return true if it is, otherwise false.
	 */
	public static boolean isDataSetRowField( String exp )
	{
		// True for any form expression2DataField recognises, so dimension and measure expressions
		// also count, not only dataSetRow.
		if ( exp == null )
			return false;
		else
		{
			return expression2DataField( exp ) != null ? true : false;
		}
	}
}
