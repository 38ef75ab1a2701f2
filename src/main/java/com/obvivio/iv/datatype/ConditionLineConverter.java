/*
 * Converts one filter condition line between its script-expression text and a ConditionLine model
 * object. Parsing first strips a leading && or || into the logic operator. It then uses
 * matchBracket to record and strip an unmatched or wrapping bracket and peels off a negation. The
 * remaining comparison goes to JSSimpleExpressionUtil, and its operator, binding name and operand
 * values are copied into the line. The reverse path, to, rebuilds text in the same order: logic
 * operator, left bracket, negation, the clause rendered by ConditionClause, then the closers.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterOperand;

import java.util.Locale;
import java.util.Map;

/**
 * internal use only
 * model-specific; handles an individual condition line with or without logicOp.
 * 
 */
public class ConditionLineConverter
{
	/**
	 * 
	 * @param jsExpression
	 *            in the form of &&(row1 = 2)
	 * @param dataFields
	 *            bound data columns keyed by name
	 * @param contextLocale
	 * @param isAnchorColumn
	 * @return the parsed condition line
	 * @throws IVExecutionException
	 */
	private static ConditionLine expr2CondLine( String jsExpression, Map dataFields,
			Locale contextLocale, boolean isAnchorColumn )
			throws IVExecutionException
	{
		ConditionLine cl = new ConditionLine( );
		String tmpExpr = jsExpression.trim( );

		// Only a leading && or || sets the logic operator; a line with neither leaves it unset,
		// and to() then emits no operator prefix for it.
		if ( tmpExpr.startsWith( "&&" ) ) //$NON-NLS-1$
		{
			cl.setLogicOp( "and" ); //$NON-NLS-1$
			tmpExpr = tmpExpr.substring( 2 ).trim( );
		}
		else if ( tmpExpr.startsWith( "||" ) ) //$NON-NLS-1$
		{
			cl.setLogicOp( "or" ); //$NON-NLS-1$
			tmpExpr = tmpExpr.substring( 2 ).trim( );
		}

		// This must run after the operator is removed, because matchBracket rejects a single extra
		// opening bracket unless it is the first character; it sets both bracket flags and strips
		// a lone unmatched bracket itself.
		tmpExpr = matchBracket( tmpExpr, cl );

		// Both flags are set only when the counts balance and the whole text is wrapped, in which
		// case matchBracket left the pair in place; e.g. (a == 1) becomes a == 1 here.
		if ( cl.isHasLeftBracket( ) && cl.isHasRightBracket( ) )
		{
			tmpExpr = tmpExpr.substring( 1, tmpExpr.length( ) - 1 ).trim( );
		}

		// a "!(" that directly wraps a row reference is part of the
		// expression, not a negation of the whole line
		if ( tmpExpr.startsWith( "!(" ) && !tmpExpr.startsWith( "!(row[\"" ) &&  !tmpExpr.startsWith( "!(dataSetRow[\"" ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			cl.setHasNot( true );
			// Only the exclamation mark is dropped so the text still starts with its bracket,
			// which the check below then removes with its partner.
			tmpExpr = tmpExpr.substring( 1, tmpExpr.length( ) ).trim( );
			if ( tmpExpr.startsWith( "(" ) && tmpExpr.endsWith( ")" ) ) //$NON-NLS-1$ //$NON-NLS-2$
			{
				tmpExpr = tmpExpr.substring( 1, tmpExpr.length( ) - 1 ).trim( );
			}
		}
		else
		{
			cl.setHasNot( false );
		}

		// What remains is a bare comparison, from which the parser yields the operator, the
		// binding name and the operand values.
		ConditionClause condClause = JSSimpleExpressionUtil.expr2ConditionClause( dataFields,
				tmpExpr,
				contextLocale,
				isAnchorColumn );
		cl.setOperator( condClause.getOperator( ) );
		cl.setRow( condClause.getBindingName( ) );

		// The array is sized by the clause's operand count, and a slot is filled only when the
		// clause reports a value at that index, so slots can stay null.
		FilterOperand[] operands = new FilterOperand[condClause.getOperandCount( )];

		String value1 = null;
		if ( condClause.getValue( 0 ) != null )
		{
			operands[0] = new FilterOperand( );
			
			// The first operand is read as a literal, a data-field reference or a list of
			// literals, checked in that order, with the first non-null one used.
			if ( condClause.getValue( 0 ).getLiteral( ) != null )
			{
				value1 = condClause.getValue( 0 ).getLiteral( );
				operands[0].setLiteral( value1 );
			}
			else if (condClause.getValue( 0 ).getDataField( ) != null )
			{
				value1 = condClause.getValue( 0 ).getDataField( );
				operands[0].setDataField( getBoundDataColumn( value1, dataFields ) );
			}
			else if (condClause.getValue( 0 ).getMultipleLiterals( ) != null )
			{
				String[] values = condClause.getValue( 0 ).getMultipleLiterals( );
				
				// value1 holds the list joined by a vertical bar while the operand keeps the
				// array; e.g. values a, b, c give a|b|c.
				value1 = values[0];
			    for	( int i = 1; i < values.length; i++)
				{
					value1 += "|" + values[i];
				}
				operands[0].setAnyOfLiteral( values );
			}
		}
			
		cl.setValue1( value1 );
		
		String value2 = null;
		// The second operand is read only as a literal or a data-field reference.
		if ( condClause.getValue( 1 ) != null )
		{
			operands[1] = new FilterOperand( );

			if (condClause.getValue( 1 ).getLiteral( ) != null )
			{
				value2 = condClause.getValue( 1 ).getLiteral( );
				operands[1].setLiteral( value2 );
			}
			else if (condClause.getValue( 1 ).getDataField( ) != null )
			{
				value2 = condClause.getValue( 1 ).getDataField( );
				operands[1].setDataField( getBoundDataColumn( value2, dataFields ) );
			}
		}
		
		cl.setFilterOperand( operands );
		cl.setValue2( value2 );
		
		return cl;
	}

	/**
	 * Parses the filter's stored expression as one line; the expression is trimmed at once, so it
	 * must not be null.
	 */
	public static ConditionLine from( IIVFilter filter, Map dataFields,
			Locale contextLocale, boolean isAnchorColumn )
			throws IVExecutionException
	{
		return expr2CondLine( filter.getExpression( ),
				dataFields,
				contextLocale,
				isAnchorColumn );
	}

	/**
	 * Same parse for raw text; ConditionLineListConvertor calls this for each clause split out of
	 * a compound expression.
	 */
	public static ConditionLine from( String expr, Map dataFields,
			Locale contextLocale, boolean isAnchorColumn )
			throws IVExecutionException
	{
		return expr2CondLine( expr,
				dataFields,
				contextLocale,
				isAnchorColumn );
	}

	/**
	 * utility method to convert the DataColumns to BoundDataColumns
	 * 
	 * @param dataField
	 * @param dataFields
	 * @return the bound data column
	 */
	private static BoundDataColumn getBoundDataColumn( String dataField,
			Map dataFields )
	{
		BoundDataColumn colType = new BoundDataColumn( );
		// The map must hold a TableBoundDataColumn under this name; its fields are copied into a
		// new schema BoundDataColumn, with the type code boxed as the data type.
		TableBoundDataColumn boundCol = (TableBoundDataColumn) dataFields.get( dataField );

		colType.setDataType( new Integer( boundCol.getTypeCode( ) ) );
		colType.setDisplayName( boundCol.getDisplayName( ) );
		colType.setExpression( boundCol.getExpression( ) );
		colType.setName( boundCol.getName( ) );
		colType.setType( boundCol.getType( ) );
		colType.setPattern( boundCol.getPattern( ) );
		return colType;
	}

	/**
	 * Internal use only verify the bracket and strip the prefix and suffix
	 * brackets.
	 * 
	 * "(" = 1, "((" = 2, ")" = -1, "))" = -2; brackets inside quotes are
	 * ignored.
	 * 
	 * @param expr
	 * @param clause
	 * @return the expression without the unmatched bracket
	 * @throws IVExecutionException
	 */
	private static String matchBracket( String expr, ConditionLine clause )
			throws IVExecutionException
	{
		String jsExpr = expr.trim( );

		boolean inQuote = false;
		int bracketMatch = 0;
		int len = jsExpr.length( );

		// step 1. count brackets outside quotes
		for ( int i = 0; i < len; i++ )
		{
			char ch = jsExpr.charAt( i );

			// A double quote toggles the quote state and a backslash skips the next character, so
			// brackets inside string literals and escaped quotes do not change the count.
			switch ( ch )
			{
				case '\"' :
					inQuote = !inQuote;
					break;
				case '(' :
					if ( !inQuote )
					{
						bracketMatch++;
					}
					break;
				case ')' :
					if ( !inQuote )
					{
						bracketMatch--;
						// A closing bracket that drives the count below zero is accepted only as
						// the last character; e.g. a == 1) passes, but a) == 1 is rejected at
						// once.
						if ( bracketMatch < 0 && i < len - 1 )
						{
							try
							{
								// The common exception is thrown and caught only to wrap it in
								// IVExecutionException, the one checked type this method declares.
								throw new CommonExecutionException( "Invalid filter condition line: " + jsExpr , null ); //$NON-NLS-1$ 
							}
							catch ( CommonExecutionException e )
							{
								throw new IVExecutionException(e);
							}
						}

					}
					break;
				case '\\' :
					// skip next char
					i++;
					break;
			}
		}

		// Both flags start false so that only the branch chosen below decides them.
		clause.setHasLeftBracket( false );
		clause.setHasRightBracket( false );

		// A count of 1 means one extra opening bracket, which must be the first character; it is
		// recorded and stripped, e.g. ( a == 1 becomes a == 1.
		if ( bracketMatch == 1 )
		{
			if ( jsExpr.charAt( 0 ) == '(' )
			{
				clause.setHasLeftBracket( true );
				jsExpr = jsExpr.substring( 1 ).trim( );
			}
			else
			{
				try
				{
					throw new CommonExecutionException( "Invalid filter condition line: " + jsExpr , null ); //$NON-NLS-1$
				}
				catch ( CommonExecutionException e )
				{
					throw new IVExecutionException(e);
				}

			}
		}
		else if ( bracketMatch == -1 )
		{
			// A count of -1 can only end here if the first dip below zero came at the final
			// character, so that character is the extra closing bracket and is cut off.
			clause.setHasRightBracket( true );
			jsExpr = jsExpr.substring( 0, len - 1 );

		}
		else if ( bracketMatch == 0 )
		{
			// Balanced text is flagged as wrapped only when it starts and ends with brackets and
			// the opening one does not begin a row or dataSetRow reference; the brackets stay for
			// expr2CondLine to strip.
			if ( jsExpr.startsWith( "(" ) && jsExpr.endsWith( ")" ) && !jsExpr.startsWith( "(row[\"" ) &&  !jsExpr.startsWith( "(dataSetRow[\"" ) ) //$NON-NLS-1$ //$NON-NLS-2$
			{
				clause.setHasLeftBracket( true );
				clause.setHasRightBracket( true );
			}
		}
		else if ( bracketMatch > 1 )
		{
			// More than one unmatched opening bracket, e.g. (( a == 1, cannot belong to a single
			// line and is rejected.
			try
			{
				throw new CommonExecutionException( "Invalid filter condition line: " + jsExpr , null ); //$NON-NLS-1$
			}
			catch ( CommonExecutionException e )
			{
				throw new IVExecutionException(e);				
			}
		}
		else
		{
			try
			{
				throw new CommonExecutionException( "Invalid filter condition line: " + jsExpr , null ); //$NON-NLS-1$
			}
			catch ( CommonExecutionException e )
			{
				throw new IVExecutionException(e);
			}
		}
		return jsExpr.trim( );
	}

	/**
	 * Builds the text in the order logic operator, opening bracket, negation, clause, then closers
	 * in reverse; e.g. an and line with a left bracket and negation gives &&( !(  clause ).
	 */
	public static String to( ConditionLine conditionLine, Map dataFields,
			Locale contextLocale, boolean isAnchorColumn, boolean was62 ) throws IVExecutionException
	{
		String jsExpression = ""; //$NON-NLS-1$

		if ( "and".equalsIgnoreCase( conditionLine.getLogicOp( ) ) ) //$NON-NLS-1$
		{
			jsExpression = jsExpression.concat( "&&" ); //$NON-NLS-1$
		}
		else if ( "or".equalsIgnoreCase( conditionLine.getLogicOp( ) ) ) //$NON-NLS-1$
		{
			jsExpression = jsExpression.concat( "||" ); //$NON-NLS-1$
		}

		if ( conditionLine.isHasLeftBracket( ) )
		{
			jsExpression = jsExpression.concat( "( " ); //$NON-NLS-1$
		}

		if ( conditionLine.isHasNot( ) )
		{
			jsExpression = jsExpression.concat( "!( " ); //$NON-NLS-1$
		}

		String colJSExpr = toJSExpression( conditionLine,
				dataFields,
				contextLocale,
				isAnchorColumn, was62 );

		// A null clause text from ConditionClause is reported as an invalid condition line instead
		// of being concatenated.
		if ( colJSExpr == null )
		{
			try
			{
				throw new CommonExecutionException( "Invalid condition line." , null ); //$NON-NLS-1$
			}
			catch ( CommonExecutionException e )
			{
				throw new IVExecutionException(e);
			}
			
		}

		jsExpression = jsExpression.concat( " " + colJSExpr ); //$NON-NLS-1$

		// The negation closes before the line's own bracket, mirroring the opening order so the
		// negation nests inside it.
		if ( conditionLine.isHasNot( ) )
		{
			jsExpression = jsExpression.concat( " )" ); //$NON-NLS-1$
		}

		if ( conditionLine.isHasRightBracket( ) )
		{
			jsExpression = jsExpression.concat( " )" ); //$NON-NLS-1$
		}

		return jsExpression;
	}

	/**
	 * Rebuilds a ConditionClause from the line's binding name, operator and operands against the
	 * bound columns, and lets it render the script text.
	 */
	private static String toJSExpression( ConditionLine conditionLine,
			Map dataFields, Locale contextLocale, boolean isAnchorColumn, boolean was62 )
			throws IVExecutionException
	{
		String operator = conditionLine.getOperator( );
		ConditionClause condCls = ConditionClause.getConditionClause( dataFields,
				conditionLine.getRow( ),
				operator,
				conditionLine.getFilterOperand( ),
				contextLocale );

		return condCls.toJSExpression( isAnchorColumn, was62 );
	}
}
