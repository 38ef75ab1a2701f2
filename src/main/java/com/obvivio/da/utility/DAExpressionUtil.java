package com.obvivio.da.utility;

import com.obvivio.birt.script.bre.api.BreScriptUtil;
import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.impl.BirtExpressionParser;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.impl.DAColumnBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.core.data.DataType;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IColumnBinding;
import org.eclipse.birt.core.data.IDimLevel;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;

public class DAExpressionUtil
{
	private static List aggrFuncList = new ArrayList();
	static
	{
		aggrFuncList.add( "FIRST" ); //$NON-NLS-1$
		aggrFuncList.add( "LAST" ); //$NON-NLS-1$
		aggrFuncList.add( "COUNT" ); //$NON-NLS-1$
		aggrFuncList.add( "MAX" ); //$NON-NLS-1$
		aggrFuncList.add( "MIN" ); //$NON-NLS-1$
		aggrFuncList.add( "COUNTDISTINCT" ); //$NON-NLS-1$
		aggrFuncList.add( "SUM" ); //$NON-NLS-1$
		aggrFuncList.add( "AVE" ); //$NON-NLS-1$
		aggrFuncList.add( "MEDIAN" ); //$NON-NLS-1$
		aggrFuncList.add( "STDDEV" ); //$NON-NLS-1$
		aggrFuncList.add( "VARIANCE" ); //$NON-NLS-1$
		aggrFuncList.add( "MODE" ); //$NON-NLS-1$
		aggrFuncList.add( "WEIGHTEDAVE" ); //$NON-NLS-1$
		aggrFuncList.add( "QUARTILE" ); //$NON-NLS-1$
	}
	/**
	 * One parser instance is shared by every static method here.
	 */
	private static final BirtExpressionParser BRE_PARSER = (BirtExpressionParser) BirtExpressionParserFactory.getFactoryInstance( )
			.getParserInstance( null );

	final static String Value_ColumnBinding_Prefix = "["; //$NON-NLS-1$
	final static int Value_ColumnBinding_Prefix_Length = Value_ColumnBinding_Prefix.length( );
	final static String Value_ColumnBinding_Suffix = "]"; //$NON-NLS-1$
	final static String DataSetRow_Prefix = DAExpressionUtil.Value_ColumnBinding_Prefix
			+ "DATASET" + DAExpressionUtil.Value_ColumnBinding_Suffix + "." + DAExpressionUtil.Value_ColumnBinding_Prefix; //$NON-NLS-1$ //$NON-NLS-2$
	final static int DataSetRow_Prefix_Length = DataSetRow_Prefix.length( );
	final static String DataSetRow_Suffix = DAExpressionUtil.Value_ColumnBinding_Suffix;
	final static String Measure_Prefix = DAExpressionUtil.Value_ColumnBinding_Prefix
			+ "MEASURE" + DAExpressionUtil.Value_ColumnBinding_Suffix + "." + DAExpressionUtil.Value_ColumnBinding_Prefix; //$NON-NLS-1$ //$NON-NLS-2$
	final static String Measure_Suffix = DAExpressionUtil.Value_ColumnBinding_Suffix;
	final static int Measure_Prefix_Length = Measure_Prefix.length( );
	final static String Value_Parameter_Prefix = "[?"; //$NON-NLS-1$
	final static String Value_Parameter_Suffix = "]"; //$NON-NLS-1$
	final static String Value_Parameter_ValueSuffix = ".value"; //$NON-NLS-1$

	//BRE expression id
	public static final String BRE_Type = "bre"; //$NON-NLS-1$

	/**
	 * Gets the JS expression.
	 * 
	 * @param expressionHandle
	 * @param bindingType: used for checking
	 * 
	 */
	public static String getJsExpression( ExpressionHandle expressionHandle,
			IBirtExpressionParser.BindingType bindingType )
			throws DAExecutionException
	{
		if ( expressionHandle == null )
		{
			return null;
		}
		Expression expression = (Expression) expressionHandle.getValue( );
		return getJsExpression( expression, bindingType );
	}
	
	/**
	 * Gets the JS expression.
	 * 
	 * @param expression
	 * @param bindingType: used for checking
	 * 
	 */
	public static String getJsExpression( Expression expression,
			IBirtExpressionParser.BindingType bindingType )
			throws DAExecutionException
	{
		if ( expression == null )
		{
			return null;
		}

		String exprTxt = expression.getStringExpression( );
		if ( exprTxt != null && BRE_Type.equals( expression.getType( ) ) )
		{
			try
			{
				// A data set row reference always forces TABLE binding, whatever binding type the
				// caller passed.
				if(exprTxt.contains( "[DATASET].[")){
					bindingType = IBirtExpressionParser.BindingType.TABLE;
				}
				
				// Only BRE text is converted. Any other expression type is returned as it stands.
				exprTxt = BRE_PARSER.convertBrdToJS( exprTxt, bindingType );
			}
			catch ( BirtExpressionParseException e )
			{
				// Parse failures surface as DAExecutionException, not as an unconverted string.
				throw new DAExecutionException( e );
			}
		}
		return exprTxt;
	}

	/**
	 * Gets the column binding names in the expression.
	 * 
	 * @param expressionHandle
	 * @return
	 * @throws DAExecutionException
	 */
	public static Set<String> getColumnBindingNames(
			ExpressionHandle expressionHandle ) throws DAExecutionException
	{
		return getColumnBindingNames( (Expression) expressionHandle.getValue( ) );
	}

	/**
	 * Gets the column binding names in the expression.
	 * 
	 * @param expression
	 * @return
	 * @throws DAExecutionException
	 */
	public static Set<String> getColumnBindingNames( Expression expression )
			throws DAExecutionException
	{
		Set<String> colBindingNames = new HashSet<String>( );
		if ( expression != null )
		{
			String type = expression.getType( );
			// Constant expressions reference no bindings, so the result stays empty. A null
			// expression also gives an empty set.
			if ( !"constant".equals( type ) )
			{
				String exprTxt = expression.getStringExpression( );
				if ( BRE_Type.equals( type ) )
				{
				 
						try
						{
							// The binding type follows the same rule as getJsExpression: TABLE
							// when the text holds "[DATASET].[", CUBE otherwise.
							colBindingNames.addAll( Arrays.asList( BreScriptUtil.extractBindingNames(
									exprTxt,exprTxt != null && exprTxt.contains( "[DATASET].[")?IBirtExpressionParser.BindingType.TABLE:IBirtExpressionParser.BindingType.CUBE  ) ) );
						}
						catch ( BirtException e )
						{
							throw new DAExecutionException( e );
						}
				}
				else
				{
					List<IColumnBinding> columnBindingList;
					try
					{
						// Non-BRE expressions are read as JavaScript "data" references, and the
						// result-set column name of each one is collected.
						columnBindingList = ExpressionUtil.extractColumnExpressions( expression.getStringExpression( ),
								"data" );
					}
					catch ( BirtException e )
					{
						throw new DAExecutionException( e );
					}
					for ( IColumnBinding cb : columnBindingList )
					{
						colBindingNames.add( cb.getResultSetColumnName( ) );
					}
				}
			}
		}
		return colBindingNames;
	}

	/**
	 * An Expression is delimited with [ and ], it could be ambiguous when
	 * exists string with [ and ].
	 * 
	 * this method extracts the delimited string of column binding name using
	 * the regular expression.
	 * 
	 * @param expression
	 * @return
	 */
	public static Set<String> getColumnBindingNames( String expression )
			throws DAExecutionException
	{
		Set<String> colBindingNames = new HashSet<String>( );

		if ( expression != null )
		{
			// This captures the text between "[" and "]", with optional surrounding quotes. The
			// class excludes quote, "|", "^" and "]". For example, data["x"] and [x] both yield x.
			String pattern = "\\[\"?([^\"|^\\]]+)\"?\\]";
			Matcher matcher = Pattern.compile( pattern, Pattern.CASE_INSENSITIVE ).matcher( expression );
			while ( matcher.find( ) )
			{
				String colBindingName = matcher.group( 1 );
				colBindingNames.add( colBindingName );
			}
		}

		return colBindingNames;
	}

	/**
	 * Surrounds quotes to the string.
	 * 
	 * @param str
	 * @return
	 */
	public static String quoteString( String str )
	{
		if ( str == null )
		{
			return str;
		}

		// Text that already starts and ends with a quote is returned unchanged. Otherwise inner
		// quotes are escaped: a"b becomes "a\"b".
		if ( str.startsWith( "\"" ) && str.endsWith( "\"" ) )
		{
			return str;
		}
		return "\"" + str.replace( "\"", "\\\"" ) + "\"";
	}

	/**
	 * Returns if the expression is a constant value, which means it isn't with
	 * column binding string.
	 * 
	 * @param expressionStr
	 * @return
	 */
	public static boolean isConstantValue( String expressionStr )
	{
		// This is false only when the text contains a quoted bracket reference such as ["col"]. A
		// null string counts as constant.
		if ( expressionStr != null
				&& expressionStr.matches( ".*\\[\"[^\"]+\"\\].*" ) )
		{
			return false;
		}
		return true;
	}

	/**
	 * The expression may be the name of build-in aggregate function, return it
	 * in upper case.
	 */
	public static String getBuildInAggregateFunction( String functionName )
	{
		if ( functionName == null )
		{
			return null;
		}
		// The lookup ignores case, and the name is always returned in upper case. For example,
		// "sum" becomes "SUM", and names not in the list give null.
		if ( aggrFuncList.contains( functionName.toUpperCase( ) ) )
		{
			return functionName.toUpperCase( );
		}
		return null;
	}

	/**
	 * Remove blank characters from the expression.
	 */
	public static String cleanBlank( String str )
	{
		if ( str == null )
		{
			return null;
		}
		// Tabs and line breaks are removed everywhere. Spaces are removed only at the ends.
		str = str.replaceAll( "\\t|\r|\n", "" );
		str = str.trim( );
		return str;
	}

	/**
	 * Gets the column data type of the BRE expression.
	 * 
	 * @param expParser
	 * @param exprTxt
	 * @return the data type name
	 */
	public static String getDataTypeFromBRE( IBirtExpressionParser expParser,
			String exprTxt )
			throws BirtExpressionParseException
	{
		String dataType = expParser.getDataType( exprTxt );
		// Parser type names are mapped to column type names: "number" or "decimal" becomes
		// "float", and the date type becomes "date-time". Other names pass through.
		if ( "number".equals( dataType )
				|| "decimal".equalsIgnoreCase( dataType ) )
		{
			dataType = "float";
		}
		else if ( DataType.DATE_TYPE_NAME.equals( dataType ) )
		{
			dataType = "date-time";
		}
		return dataType;
	}

	/**
	 * Generates the BRE expression for data set row reference.
	 * 
	 * @param bindingName
	 * @return
	 */
	public static String createBREDataSetRowExpr( String bindingName )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( '[' );
		sb.append( "DATASET" ); //$NON-NLS-1$
		sb.append( ']' );
		sb.append( '.' );
		sb.append( '[' );
		sb.append( escape( bindingName ) );
		sb.append( ']' );
		return sb.toString( );
	}

	/**
	 * Generates the BRE expression for measure reference.
	 * 
	 * @param bindingName
	 * @return
	 */
	public static String createBREMeasureExpr( String bindingName )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( '[' );
		sb.append( "MEASURE" ); //$NON-NLS-1$
		sb.append( ']' );
		sb.append( '.' );
		sb.append( '[' );
		sb.append( escape( bindingName ) );
		sb.append( ']' );
		return sb.toString( );
	}

	/**
	 * Get the measure name from the BRE expression for measure reference.
	 * 
	 * @param expression
	 * @param isFromDataSet
	 *            whether the measure from the linked dataset
	 * @return the measure name if it is the BRE format, otherwise returns null
	 */
	public static String getBREMeasureName( String expression,
			boolean isFromDataSet )
	{
		if ( expression != null )
		{
			if ( isFromDataSet )
			{
				if ( expression.startsWith( DAExpressionUtil.DataSetRow_Prefix )
						&& expression.endsWith( DAExpressionUtil.DataSetRow_Suffix ) )
				{
					// Both prefixes are 11 characters long. For example, "[MEASURE].[Sales]"
					// yields "Sales". Text that lacks the prefix or suffix gives null.
					return expression.substring( DAExpressionUtil.DataSetRow_Prefix_Length,
							expression.length( )
									- DataSetRow_Suffix.length( ) );
				}
			}
			else
			{
				if ( expression.startsWith( DAExpressionUtil.Measure_Prefix )
						&& expression.endsWith( DAExpressionUtil.Measure_Suffix ) )
				{
					return expression.substring( DAExpressionUtil.Measure_Prefix_Length,
							expression.length( )
									- Measure_Suffix.length( ) );
				}
			}
		}
		return null;
	}

	/**
	 * Returns if the specified expression is an BRE expression for measure
	 * reference.
	 * 
	 * @param expression
	 * @param isFromDataSet
	 *            whether the measure from the linked dataset
	 * @return
	 */
	public static boolean isBREMeasureExpr( String expression,
			boolean isFromDataSet )
	{
		String measureName = getBREMeasureName( expression, isFromDataSet );
		// This rejects compound expressions. "[MEASURE].[a]+[MEASURE].[b]" passes the prefix and
		// suffix test, but its extracted name "a]+[MEASURE].[b" holds brackets.
		if ( measureName != null
				&& measureName.indexOf( Value_ColumnBinding_Prefix ) == -1
				&& measureName.indexOf( Value_ColumnBinding_Suffix ) == -1 )
		{
			return true;
		}
		return false;

	}

	/**
	 * Escape the special characters in BRE.
	 * 
	 * @param originStr
	 * @return
	 */
	private static String escape( String originStr )
	{
		// Quotes are doubled first so that the quotes added around "[", "]" and "?" are not
		// doubled again. For example, "a[b" becomes "a'['b" and "it's" becomes "it''s".
		return originStr.replaceAll( "\\'", "''" )
				.replaceAll( "\\[", "'['" )
				.replaceAll( "\\]", "']'" )
				.replaceAll( "\\?", "'?'" );
	}

	/**
	 * Unescape the special characters in BRE.
	 * 
	 * @param originStr
	 * @return
	 */
	private static String unescape( String originStr )
	{
		// This reverses escape. The bracket and "?" forms are undone before "''" is turned back
		// into "'", so a quoted bracket is not broken apart.
		return originStr
				.replaceAll( "\\'\\[\'", ( "[" ) )
				.replaceAll( "\\']'", ( "]" ) )
				.replaceAll( "\\'\\?\\'", ( "?" ) )
				.replaceAll( "\\'\\'", ( "'" ) );
	}

	/**
	 * Get all binding name which in style [binding name] in express.
	 * 
	 * @param express
	 * @return
	 */
	public static List getAllBindingNameinExpression( String express )
	{
		List bindingInfo = new ArrayList( );
		// Walks the text once and collects each distinct reference in first-seen order, with its
		// brackets kept. A backslash skips itself and the next character, so an escaped bracket
		// never opens or closes a reference.
		for ( int i = 0; i < express.length( ); i++ )
		{
			if ( express.charAt( i ) == '\\' )
			{
				i += 2;
			}
			// The longer data set prefix must be tested before the plain "[" so that
			// "[DATASET].[x]" is taken as one reference and not cut at the first "]".
			if ( express.substring( i ).startsWith( DataSetRow_Prefix )
					|| express.substring( i )
							.startsWith( Value_ColumnBinding_Prefix ) )
			{
				int start = i, end = 0, rightCounter = 0;
				boolean isBrePlusdatasetRow = false;

				if ( express.substring( i )
						.startsWith( DAExpressionUtil.DataSetRow_Prefix ) )
				{
					isBrePlusdatasetRow = true;
				}

				// Scans to the closing bracket. A plain reference ends at the first "]", so
				// "[a]+[b]" gives "[a]" and "[b]".
				while ( i < express.length( ) )
				{
					if ( express.charAt( i ) == '\\' )
					{
						i += 2;
					}
					// A data set reference has two "]" characters. For "[DATASET].[x]" the first
					// closes "[DATASET]" and the second ends the reference, so the whole string is
					// kept.
					if ( isBrePlusdatasetRow
							&& express.substring( i )
									.startsWith( DataSetRow_Suffix ) )
					{
						i += DataSetRow_Suffix.length( );
						// the first suffix closes "[DATASET]", the second one the binding name
						if ( rightCounter > 0 )
						{
							end = i;
							break;
						}
						rightCounter++;
					}
					else if ( express.substring( i )
							.startsWith( Value_ColumnBinding_Suffix ) )
					{
						i += Value_ColumnBinding_Suffix.length( );
						end = i;
						break;
					}

					i++;
				}

				// With no closing bracket, end stays 0 and the partial text is dropped.
				if ( start < end )
				{
					String tmpBindingName = express.substring( start, end );

					if( !bindingInfo.contains( tmpBindingName ) )
					{
						bindingInfo.add( tmpBindingName );
					}
					
				}
			}
		}
		return bindingInfo;
	}

	/**
	 * Extract binding name from expression string.
	 * 
	 * @param colExpression
	 *            column expression.
	 * @return binding name.
	 */
	public static String expression2BindingName( String colExpression )
	{
		colExpression = colExpression.trim( );
		int start = 0;
		if ( !colExpression.startsWith( Value_ColumnBinding_Prefix ) )
		{
			start = colExpression.indexOf( Value_ColumnBinding_Prefix );
		}

		// The outer brackets are stripped and the escapes are undone, so "[a'['b]" yields "a[b".
		// The last character is always treated as the suffix.
		return unescape( colExpression.substring( start
				+ DAExpressionUtil.Value_ColumnBinding_Prefix_Length,
				colExpression.length( )
						- DAExpressionUtil.Value_ColumnBinding_Suffix.length( ) ) );
	}

	/**
	 * Only the keyword ignores case. Names inside the brackets match exactly, and the third
	 * bracket, the attribute, is optional.
	 */
	private static final Pattern DIMENSION_EXPRESSION_PATTERN = Pattern.compile( "(?i)dimension(?-i)\\[\"([^\"]+)\"]\\[\"([^\"]+)\"](\\[\"([^\"]+)\"])?" );
	private static final Pattern LINKED_DATASET_DIMENSION_EXPRESSION_PATTERN = Pattern.compile( "(?i)dataSetRow(?-i)\\[\"([^\"]+)\"](\\[\"([^\"]+)\"])?" );

	/**
	 * Resolves the dimension expression.
	 * 
	 * @param jsExpr
	 *            the js dimension expression
	 * @return Array of string (["dimension_name", "level_name",
	 *         "attribute_name"])
	 */
	public static String[] resolveDimensionExpression( String jsExpr )
	{
		// dimension["D"]["L"]["A"] gives {D, L, A}. dataSetRow["c"] gives {c, c, null}, with the
		// level defaulting to the column. Text matching neither form gives null.
		String[] resolved = null;
		//Matches DIMENSION JS expression
		Matcher matcher = DAExpressionUtil.DIMENSION_EXPRESSION_PATTERN.matcher( jsExpr );

		if ( matcher.matches( ) )
		{
			resolved = new String[3];
			resolved[0] = matcher.group( 1 );
			resolved[1] = matcher.group( 2 );
			if ( matcher.group( 3 ) != null )
			{
				resolved[2] = matcher.group( 4 );
			}
		}
		else
		{
			//Matches linked dataset JS expression
			Matcher linkedDSMatcher = DAExpressionUtil.LINKED_DATASET_DIMENSION_EXPRESSION_PATTERN.matcher( jsExpr );

			if ( linkedDSMatcher.matches( ) )
			{
				resolved = new String[3];
				resolved[0] = linkedDSMatcher.group( 1 );
				if ( linkedDSMatcher.group( 2 ) != null )
				{
					resolved[1] = linkedDSMatcher.group( 3 );
				}
				else
				{
					resolved[1] = resolved[0];
				}
				resolved[2] = null;
			}
		}
		return resolved;
	}

	/**
	 * Resolves the measure expression and return the measure name.
	 * 
	 * @param measureExpr
	 *            measure expression to resolve
	 * @return measure name
	 */
	public static String resolveMeasureExpression( String measureExpr )
	{
		// Parse errors are swallowed, so an unresolvable expression yields null.
		String measureName = null;
		try
		{
			//for linked data set
			if ( DAExpressionUtil.isJSDataSetRowExpr( measureExpr ) )
			{
				measureName = ExpressionUtil.getColumnName( measureExpr );
			}
			else
			{
				//for cube
				measureName = ExpressionUtil.getReferencedMeasure( measureExpr );
			}
		}
		catch ( BirtException e )
		{
		}
		return measureName;
	}

	/**
	 * Returns if the specified binding is measure.
	 * 
	 * @param bindingObj
	 *            the binding to check
	 * @param isFromDataSet
	 *            whether the measure from linked dataset
	 * @return
	 */
	public static boolean isJSMeasureExpr( DAColumnBinding bindingObj,
			boolean isFromDataSet )
	{
		if ( bindingObj != null && bindingObj.getExpression( ) != null )
		{
			String jsExpr = bindingObj.getExpression( )
					.getStringExpression( );
			if ( isFromDataSet )
			{
				//if both are null, it means it's not an aggregate
				if ( bindingObj.getAggregateFunction( ) == null
						&& bindingObj.getCalculationType( ) == null )
				{
					return false;
				}
				return DAExpressionUtil.isJSDataSetRowExpr( jsExpr );
			}
			else
			{
				//for cube
				return DAExpressionUtil.isJSMeasureExpr( jsExpr );
			}
		}
		return false;
	}

	/**
	 * Returns if the specified expression is a js expression for data set row reference.
	 * 
	 * @param jsExpr
	 *            expression
	 * @return
	 */
	public static boolean isJSDataSetRowExpr( String jsExpr )
	{
		if ( jsExpr == null )
		{
			return false;
		}
		// The whole expression must be one case-insensitive dataSetRow["..."] reference. Anything
		// more, such as arithmetic, fails the match.
		return Pattern.compile( "dataSetRow\\[\".+\\\"]", Pattern.CASE_INSENSITIVE )
				.matcher( jsExpr )
				.matches( );
	}

	/**
	 * Returns if the specified expression is a js expression for measure
	 * reference.
	 * 
	 * @param jsExpr
	 *            expression
	 * @return
	 */
	private static boolean isJSMeasureExpr( String jsExpr )
	{
		if ( jsExpr == null )
		{
			return false;
		}

		return Pattern.compile( "measure\\[\".+\\\"]", Pattern.CASE_INSENSITIVE )
				.matcher( jsExpr )
				.matches( );
	}

	/**
	 * Returns if the specified expression is a js expression for data reference.
	 * 
	 * @param jsExpr
	 *            expression
	 * @return
	 */
	public static boolean isDataExpr( String jsExpr )
	{
		if ( jsExpr == null )
		{
			return false;
		}
		return Pattern.compile( "data\\[\".+\\\"]", Pattern.CASE_INSENSITIVE )
				.matcher( jsExpr )
				.matches( );
	}

	/**
	 * Returns if the specified binding is dimension.
	 * 
	 * @param computedColumn
	 *            the binding to check
	 * @param isFromDataSet
	 *            whether the dimension from linked dataset
	 * @return
	 */
	public static boolean isDimensionExpr( ComputedColumnHandle computedColumn,
			boolean isFromDataSet )
	{
		if ( computedColumn == null )
		{
			return false;
		}

		ExpressionHandle expression = null;
		expression = DAColumnBinding.getExpression( computedColumn );
		if ( expression == null || expression.getStringExpression( ) == null )
		{
			return false;
		}

		String type = expression.getType( );
		String jsExpr = expression.getStringExpression( );
		if ( isFromDataSet )
		{
			//it is not dimension if it is an aggregate
			if ( computedColumn.getAggregateFunction( ) != null
					|| computedColumn.getCalculationType( ) != null
					|| computedColumn.argumentsIterator( ).hasNext( ) )
			{
				return false;
			}
			if ( BRE_Type.equals( type ) )
			{
				try
				{
					// If conversion fails, the BRE text is kept and resolving it usually yields
					// null, so the result is false.
					jsExpr = BRE_PARSER.convertBrdToJS( jsExpr,
							IBirtExpressionParser.BindingType.TABLE );
				}
				catch ( BirtExpressionParseException pe )
				{
					//Do nothing
				}
			} 
			String[] exprs = DAExpressionUtil.resolveDimensionExpression( jsExpr );
			return ( exprs != null ) && ( exprs.length > 0 )
					&& ( exprs[0] != null );
		}
		else
		{
			return DAExpressionUtil.isDimensionExpr( type, jsExpr );
		}
	}

	/**
	 * Returns if the specified expression is dimension js expression.
	 * 
	 * @param type
	 *            the type of the expression
	 * @param jsExpr
	 *            the js expression
	 * @return
	 */
	private static boolean isDimensionExpr( String type, String jsExpr )
	{
		if ( jsExpr == null )
		{
			return false;
		}

		String convertedExpr = jsExpr;
		if ( BRE_Type.equals( type ) )
		{
			try
			{
				convertedExpr = BRE_PARSER.convertBrdToJS( jsExpr,
						IBirtExpressionParser.BindingType.CUBE );
			}
			catch ( BirtExpressionParseException e )
			{
				//Do nothing
			}
		}

		if ( convertedExpr != null )
		{
			Set<IDimLevel> list = null;
			try
			{
				// Failures while looking up dimension levels count as "no dimension" rather than
				// propagating.
				list = ExpressionUtil.getReferencedDimLevel( convertedExpr ); 
			}
			catch ( Exception e )
			{
				//ignore,can't get referenced dimension
			}
			if ( list != null && list.size( ) > 0 )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Converts the BRE expression to js expression.
	 * 
	 * @param exprTxt BRE expression
	 * @param isFromDataSet true: linked dataset; false: cube
	 * @return js expression
	 */
	public static String convertBrdToJS( String exprTxt, boolean isFromDataSet)
	{
		if ( exprTxt == null )
		{
			return exprTxt;
		}

		try
		{
			// On a parse failure the original BRE text is returned unchanged.
			return BRE_PARSER.convertBrdToJS( exprTxt, isFromDataSet?IBirtExpressionParser.BindingType.TABLE:IBirtExpressionParser.BindingType.CUBE );
		}
		catch ( BirtExpressionParseException e )
		{
			//Do nothing
		}
		return exprTxt;
	}

	/**
	 * Gets the dimension levelNames referenced by the expression.
	 * 
	 * @param type
	 *            the type of the expression
	 * @param jsExpr
	 *            expression to resolve
	 * @param isFromDataSet whether the dimension from linked dataset or not.
	 * @return the referenced levels(["full_level_name","attribute_name"])
	 */
	public static List<String[]> expression2LevelNames( String type,
			String jsExpr, boolean isFromDataSet )
	{
		List<String[]> referencedDimLevels = new ArrayList<String[]>( );
		if ( jsExpr == null )
		{
			return referencedDimLevels;
		}
		String convertedExpr = jsExpr;
		if ( BRE_Type.equals( type ) )
		{
			try
			{
				convertedExpr = BRE_PARSER.convertBrdToJS( jsExpr,
						isFromDataSet?IBirtExpressionParser.BindingType.TABLE:IBirtExpressionParser.BindingType.CUBE );
			}
			catch ( BirtExpressionParseException e )
			{
				//Do nothing
			}
		}
		if ( convertedExpr != null )
		{
			if ( isFromDataSet )
			{
				// for linked dataset
				
				Matcher matcher = Pattern.compile( "dataSetRow\\[\"([^\"]+)\"\\](\\[\"([^\"]+)\"\\])?" )
						.matcher( convertedExpr );

				while ( matcher.find( ) )
				{
					String dimName = matcher.group( 1 );
					String levelName = dimName;
					if ( matcher.group( 2 ) != null )
					{
						levelName = matcher.group( 3 );
					}
					String[] refDimLevel = new String[2]; 
					// This yields a full level name built from the column and level. The attribute
					// is always null for a linked data set.
					refDimLevel[0] = CubeUtil.getFullLevelName( //level name defaults to the column name
							dimName,
							levelName );
					refDimLevel[1] = null;
					referencedDimLevels.add( refDimLevel );
				}
			}
			else
			{
				// for cube
				Set<IDimLevel> list = null;
				try
				{
					list = ExpressionUtil.getReferencedDimLevel( convertedExpr );
				}
				catch ( Exception e )
				{
					//ignore,can't get referenced dimension
				}
				if ( list != null && list.size( ) > 0 )
				{
					for ( IDimLevel ref : list )
					{
						String dimName = ref.getDimensionName( );
						String levelName = ref.getLevelName( );
						String attrName = ref.getAttrName( );

						// Levels missing a dimension or level name are skipped.
						if ( dimName != null && levelName != null )
						{
							String[] refDimLevel = new String[2];
							refDimLevel[0] = CubeUtil.getFullLevelName( //Fully qualified LevelName (DIM_NAME/LEVEL_NAME)
									dimName,
									levelName );
							refDimLevel[1] = attrName;
							referencedDimLevels.add( refDimLevel );
						}
					}
				}
			}
		}
		return referencedDimLevels;
	}

	public static String getLevelName( String usedLevel )
	{
		if ( usedLevel == null )
		{
			return null;
		}
		// The level part is returned only when the full name splits into exactly two parts.
		// Otherwise the result is null.
		String[] splitNames = CubeUtil.splitLevelName( usedLevel );
		if ( splitNames == null || splitNames.length != 2 )
		{
			return null;
		}
		return splitNames[1];
	}

	public static String convert2Regex( String bindingName )
	{
		if ( bindingName == null )
			return null;

		// Each regex metacharacter is prefixed with a backslash so the name matches literally. For
		// example, "a.b" becomes "a\.b".
		char[] regexs = new char[]{
				'(', '[', '{', '^', '|', '$', '}', ']', ')', '?', '*',
				'+', '.', '\\'
		};
		StringBuffer result = new StringBuffer( );
		char[] charArrays = bindingName.toCharArray( );
		for ( char c : charArrays )
		{
			boolean isRegex = false;
			for ( char regex : regexs )
			{
				if ( c == regex )
					isRegex = true;
			}
			if ( isRegex )
			{
				result = result.append( "\\" + c );
			}
			else
			{
				result = result.append( c );
			}
		}
		return result.toString( );
	}
}
