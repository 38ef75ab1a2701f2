/*
 * Converts between JavaScript filter expression text and the plain names inside it: column
 * bindings written as row["x"] or data["x"], data set fields as dataSetRow["x"], and parameters as
 * params["x"] or params["x"].value. The *2Expression methods wrap a name in a prefix and suffix,
 * escaping each double quote with a backslash. The expression2* methods strip the same prefix and
 * suffix, unescape, and return null when the text does not match. The scanners walk an expression
 * character by character, skipping the character after each backslash, to collect every referenced
 * name. The typed bindingName2Expression starts from a row expression and uses getExprWithFunction
 * to wrap it in null guards with lowercasing or numeric rounding.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JSExpressionUtil
{
	static final String Value_ColumnBinding_Prefix = "row[\"";
	static final String Value_ColumnBinding_Prefix_DATA = "data[\"";
	/**
	 * Lets getBindingNamesInExpression jump from the start of row[" to its opening quote.
	 */
	static final int Value_ColumnBinding_Prefix_Length = Value_ColumnBinding_Prefix.length( );
	static final String Value_ColumnBinding_Suffix = "\"]";
	static final String String_ColumnBinding_Suffix = "\"].toLowerCase()";
	
	static final String DataSetRow_Prefix = "dataSetRow[\"";
	static final int DataSetRow_Prefix_Length = DataSetRow_Prefix.length( );
	static final String DataSetRow_Suffix = "\"]";

	static final String Value_Parameter_Prefix = "params[\"";
	static final String Value_Parameter_Suffix = "\"]";
	static final String Value_Parameter_ValueSuffix = ".value";
	
	/**
	 * get all binding names in script expression, which will be used in data filter.
	 * @param strExpression
	 * @return unique binding name list
	 */
	public static List getAllBindingNameinExpression( String strExpression )
	{
		// Holds whole reference texts such as row["a"], prefix and suffix included, in first-seen
		// order.
		List listBindingNames = new ArrayList( );
		int i = 0;
		while ( i < strExpression.length( ) )
		{
			char ch = strExpression.charAt( i );
			// After skipping the escaped character the prefix test still runs at the new position
			// in this same pass, so an escaped quote is never read as the start of a reference.
			if( ch == '\\' )
				i = i + 2;// \" skip it
			// Example: for row["a"] > 1 && dataSetRow["b"] < 2 the result is [row["a"],
			// dataSetRow["b"]].
			if( strExpression.substring( i ).startsWith( DataSetRow_Prefix ) || strExpression.substring( i ).startsWith( Value_ColumnBinding_Prefix ) || strExpression.substring( i ).startsWith( Value_ColumnBinding_Prefix_DATA  ) )
			{
				// find the binding names
				int iStartIndex = i;// start from row/dataSetRow/data
				// Each reference must be closed by "]. Otherwise this stays 0 and nothing is
				// added.
				int iEndIndex = 0;// end at ]

				// Starts at the reference's own first character and stops at the first "] that
				// follows, which is the closing text for all three prefixes.
				while ( i < strExpression.length( ) )
				{
					char chSub = strExpression.charAt( i );
					if( chSub == '\\' )
						i = i + 2;// \" skip it
					if( strExpression.substring( i ).startsWith( DataSetRow_Suffix ) || strExpression.substring( i ).startsWith( Value_ColumnBinding_Suffix )  )
					{
						// Leaves i just past the suffix, so iEndIndex is the exclusive end of the
						// reference text.
						i = i + DataSetRow_Suffix.length( );
						iEndIndex = i;
						break;
					}
					if( strExpression.substring( i ).startsWith( Value_ColumnBinding_Suffix ) )
					{
						i = i + Value_ColumnBinding_Suffix.length( );
						iEndIndex = i;
						break;
					}
					i++;
				}
				String strBinding = iEndIndex > iStartIndex ? strExpression.substring( iStartIndex, iEndIndex ) : null;
				// make sure each binding name only add once
				if( strBinding != null && !listBindingNames.contains( strBinding ) )
					listBindingNames.add( strBinding );
			}
			i++;
		}
		return listBindingNames;
	}
	
	/**
	 * Trims, then requires a row[" or data[" prefix and a "] suffix. Example: row["a\"b"] gives
	 * a"b. A comparison such as row["a"] == 1 does not end with "] and gives null.
	 */
	public static String expression2BindingName( String expression )
	{
		expression = expression.trim( );
		if ( expression.startsWith( Value_ColumnBinding_Prefix )
				&& expression.endsWith( Value_ColumnBinding_Suffix ) )
		{
			expression = expression.substring( Value_ColumnBinding_Prefix.length( ),
					expression.length( ) - Value_ColumnBinding_Suffix.length( ) );
			// The regex matches a backslash followed by a quote and keeps only the quote, undoing
			// the escaping done by the *2Expression methods.
			expression = expression.replaceAll( "\\\\\"", "\"" );
			return expression;
		
		}else if ( expression.startsWith( Value_ColumnBinding_Prefix_DATA )
				&& expression.endsWith( Value_ColumnBinding_Suffix ) )
		{
			expression = expression.substring( Value_ColumnBinding_Prefix_DATA.length( ),
					expression.length( ) - Value_ColumnBinding_Suffix.length( ) );
			expression = expression.replaceAll( "\\\\\"", "\"" );
			return expression;
		}
		else
		{ // null operator and data binding expression
			return null;
		}
	}
	
	/**
	 * Delegates to BIRT's ExpressionUtil to build the row expression for a binding name.
	 */
	public static String bindingName2Expression( String bindingName )
	{
		return org.eclipse.birt.core.data.ExpressionUtil.createRowExpression( bindingName );
	}

	public static String expression2Parameter( String expression )
	{
		// Only the text before the first == is examined, so params["p"].value == 3 still yields p;
		// params["p"] without .value yields null.
		expression = expression.split( "==" )[0].trim( );
		if ( expression.startsWith( Value_Parameter_Prefix )
				&& expression.endsWith( Value_Parameter_Suffix
						+ Value_Parameter_ValueSuffix ) )
		{
			expression = expression.substring( Value_Parameter_Prefix.length( ),
					expression.length( )
							- ( Value_Parameter_Suffix + Value_Parameter_ValueSuffix ).length( ) );
			expression = expression.replaceAll( "\\\\\"", "\"" );
			return expression;
		}
		else
		{
			return null;
		}
	}

	public static String parameter2Expression( String param )
	{
		// The replacement string produces a backslash before each quote. Example: a"b becomes
		// params["a\"b"].
		param = param.replaceAll( "\"", "\\\\\"" );
		return Value_Parameter_Prefix + param + Value_Parameter_Suffix;
	}
	
	public static String parameterValue2Expression( String param )
	{
		param = param.replaceAll( "\"", "\\\\\"" );
		// Produces exactly the form expression2Parameter accepts, so the two are inverses.
		return Value_Parameter_Prefix + param + Value_Parameter_Suffix + Value_Parameter_ValueSuffix;
	}

	public static boolean isParameterValueExpr( String expr )
	{
		if ( expr == null )
			return false;
		return expression2Parameter( expr ) != null;
	}

	public static String nParameter2Expression( String param )
	{
		param = param.replaceAll( "\"", "\\\\\"" );
		String expr = Value_Parameter_Prefix + param + Value_Parameter_Suffix;
		// Example: p gives params["p"].value == null ? 0 : params["p"].
		return expr + Value_Parameter_ValueSuffix + " == null ? 0 : " + expr;
	}

	public static String dataField2Expression( String field )
	{
		// Example: f gives dataSetRow["f"].
		field = field.replaceAll( "\"", "\\\\\"" );
		return DataSetRow_Prefix + field + DataSetRow_Suffix;
	}
	
	public static String expression2DataField( String expression )
	{
		expression = expression.split( "==" )[0].trim( );
		// The length test rejects dataSetRow[""], whose 14 characters equal prefix plus suffix, so
		// an empty field name yields null.
		if ( expression.startsWith( DataSetRow_Prefix )
				&& expression.length( ) > DataSetRow_Prefix.length( )
						+ DataSetRow_Suffix.length( )
				&& expression.endsWith( DataSetRow_Suffix ) )
		{
			expression = expression.substring( DataSetRow_Prefix.length( ),
					expression.length( )
							- DataSetRow_Suffix.length( ) );
			expression = expression.replaceAll( "\\\\\"", "\"" );
			return expression;
		}
		else
		{
			return null;
		}
	}
	
	public static boolean isDataSetRowField( String expr )
	{
		if ( expr == null )
			return false;
		return expression2DataField( expr ) != null;
	}
	
	/**
	 * True only for a bare row or data reference after trimming; a comparison such as row["a"] > 1
	 * gives false.
	 */
	public static boolean isColumnBindingField( String expr )
	{
		if ( expr == null )
			return false;
		return expression2BindingName( expr ) != null;
	}

	public static String getExprWithFunction( String expr, String func )
	{
		return getExprWithFunction( expr, func, null );
	}
	
	/**
	 * Builds a JavaScript conditional that leaves a null value as it is. With expression E and
	 * function f: a cast c gives E == null ? E : c( E.f ), no cast gives E == null ? E : E.f.
	 */
	private static String getExprWithFunction( String expr, String func, String castFunc )
	{
		String rsExpr = null;
		if( castFunc != null && castFunc.length() > 0 )
		{
			rsExpr = expr
					+ " == null ? " + expr
					+ " : " + castFunc
					+ "( " + expr
					+ "." + func
					+ " )";
		}
		else if( func != null && func.length() > 0 )
		{
			rsExpr = expr
					+ " == null ? " + expr
					+ " : " + expr
					+ "." + func;
		}
		else
		{
			rsExpr = expr
					+ " == null ? " + expr
					+ " : ";
		}
		return rsExpr;
	}

	/**
	 * The dataType and operator codes select the wrapping. Strings get a blank test for operators
	 * 20 and 21, otherwise lowercasing when the session's case-sensitive string filter is off and
	 * the operator is neither 15 nor 16. Types 6, 3 and 4 are rounded from the number pattern
	 * under the same operator exclusion. Other types return the plain row expression.
	 */
	public static String bindingName2Expression( String bindingName, String numberPattern, int dataType, int operator ) throws ExecutionException
	{
		// format binding name to expression
		String value = bindingName2Expression( bindingName );
	
		// string column
		if( dataType == 12 )
		{
			// blank check
			if ( operator == 20 )
			{
				// The regex / /g removes only space characters, so a value made only of spaces
				// counts as blank, while null gives false rather than true.
				value = value
						+ " == null ? false "
						+ ": " + value
						+ ".replace( / /g, '' ).length == 0 ";
			}
			// not-blank check
			else if ( operator == 21 )
			{
				value = value
						+ " == null ? false "
						+ ": " + value
						+ ".replace( / /g, '' ).length != 0 ";
			}
			else if ( !ERNISessionInfo.getContext().isEnableCaseSensitiveStringFilter() 
					&& operator != 15 && operator != 16 ) 
			{
				// Example: expression E becomes E == null ? E : E.toLowerCase().
				value = getExprWithFunction( value,
						"toLowerCase()" );
			}
		}
		// numeric columns
		else if ( dataType == 6 || dataType == 3 || dataType == 4 )
		{
			if ( operator != 15 && operator != 16 )
			{
				NumberPatternUtil formater = new NumberPatternUtil( numberPattern );
				// Precision wins over fixed digits. Example: precision 3 gives E == null ? E :
				// parseFloat( E.toPrecision(3) ), and with precision 0 and fixed digit 2
				// toFixed(2) is used instead; with neither, E is unchanged.
				if ( formater.getPrecision( ) > 0 )
					value = getExprWithFunction( value,
							"toPrecision(" + Integer.valueOf( formater.getPrecision( ) ).toString( ) + ")",
									"parseFloat" );
				else if ( formater.getFixedDigit( ) >= 0 )
					value = getExprWithFunction( value,
							"toFixed(" + Integer.valueOf( formater.getFixedDigit( ) ).toString( ) + ")",
									"parseFloat" );
			}
		}
		return value;
	}
	
	/**
	 * The prefix test is on the untrimmed text. Everything from the first == on is dropped:
	 * row["a"] == 5 gives a. row["a"] > 5 has no == and does not end with "], so it returns null
	 * rather than throwing.
	 */
	public static String complexExpr2BindingName( String strComplexExpr ) throws ExecutionException
	{
		if ( strComplexExpr.startsWith( Value_ColumnBinding_Prefix )
				|| strComplexExpr.startsWith( Value_ColumnBinding_Prefix_DATA ) )
		{
			return expression2BindingName( strComplexExpr.split( "==" )[0] );

		}
		else
		{
			throw new ExecutionException( "Invalid binding expression: "
					+ strComplexExpr,null );
		}
	}
	
	/**
	 * Same as the four-argument form without collecting expression parts.
	 */
	public static void getBindingNamesInExpression( String strValue,
			Set<String> bindings, Set<String> dataSetRowFields )
	{
		getBindingNamesInExpression(strValue, bindings, dataSetRowFields, null);
	}
	
	/**
	 * Adds unescaped names to the two sets, skipping references inside double-quoted literals. A
	 * null set is replaced by a local one, so those names do not reach the caller. When expParts
	 * is given it receives the expression split into literal text and names in order. Example: 1 +
	 * row["a"] gives ["1 + ", "a"].
	 */
	public static void getBindingNamesInExpression( String strValue,
			Set<String> bindings, Set<String> dataSetRowFields, List<String> expParts )
	{
		if ( bindings == null )
		{
			bindings = new HashSet<>( );
		}

		if ( dataSetRowFields == null )
		{
			dataSetRowFields = new HashSet<>( );
		}
		int index = 0;
		int exprStart = 0;
		// Tracks whether the scanner is inside a double-quoted JavaScript literal outside any
		// reference.
		boolean isString = false;
		while ( index < strValue.length( ) )
		{
			int segStart = index;
			char ch = strValue.charAt( index );
			// Skipping the escaped character keeps an escaped quote from toggling isString.
			if ( ch == '\\' )
			{
				index = index + 2;// \" skip it
				continue;
			}
			if ( ch == '\"' )
			{
				isString = !isString;
				index++;
				continue;
			}
			if ( isString )
			{
				index++;
				continue;
			}
			String brName = null;
			boolean isDataSetRow = false;
			if ( strValue.substring( index ).startsWith( DataSetRow_Prefix ) )
			{
				isDataSetRow = true;
				// Places index on the opening quote, which extratQuotedString requires as its
				// first character.
				index = index + DataSetRow_Prefix_Length - 1;
				brName = extratQuotedString( strValue.substring( index ) );
			}
			else if ( strValue.substring( index )
					.startsWith( Value_ColumnBinding_Prefix ) )
			{
				index = index + Value_ColumnBinding_Prefix_Length - 1;
				brName = extratQuotedString( strValue.substring( index ) );
			}
			else if ( strValue.substring( index )
					.startsWith( Value_ColumnBinding_Prefix_DATA ) )
			{
				index = index + Value_ColumnBinding_Prefix_DATA.length( ) - 1;
				brName = extratQuotedString( strValue.substring( index ) );
			}

			if ( brName != null )
			{
				// Moves past the opening quote, the still-escaped name, the closing quote and the
				// ]. Example: in row["ab"] index goes from 4 to 4 + 2 + 3 = 9, the end. The length
				// is taken before unescaping, which is why the replace comes after.
				index += brName.length( ) + 3;
				brName = brName.replaceAll("\\\\\"", "\"");
				
				if ( isDataSetRow )
				{
					dataSetRowFields.add( brName );
				}
				else
				{
					bindings.add( brName );

				}
				if ( expParts != null )
				{
					// Text between the previous reference and this one is kept only when
					// non-empty, so two adjacent references add no empty part.
					if ( segStart > exprStart )
					{
						expParts.add( strValue.substring( exprStart, segStart ) );
					}
					expParts.add( brName );
					exprStart = index;
				}
			}
			else
			{
				index++;
			}
		}
		if ( expParts != null )
		{
			// Adds any literal text after the last reference, such as " + 1" in row["a"] + 1.
			if ( strValue.length( ) > exprStart )
			{
				expParts.add( strValue.substring( exprStart,
						strValue.length( ) ) );
			}
		}
	}
	
	/**
	 * Returns the text between the leading quote and the next unescaped quote, still escaped.
	 * Example: "a\"b"] gives a\"b. It returns null when the text does not begin with a quote or no
	 * closing quote is found.
	 */
	private static String extratQuotedString( String str )
	{
		if ( str.charAt( 0 ) != '\"' )
		{
			return null;
		}
		int index = 1;
		while ( index < str.length( ) )
		{
			char chr = str.charAt( index );
			if ( chr == '\\' )
			{
				index += 2;
				continue;
			}
			if ( chr == '\"' )
			{
				return str.substring( 1, index );
			}
			index++;
		}
		return null;
	}
}
