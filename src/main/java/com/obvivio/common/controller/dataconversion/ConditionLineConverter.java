/*
 * Converts between one filter condition line written as a JavaScript-style expression and the
 * ConditionLine schema object. Parsing strips a leading && or ||, then records and removes
 * brackets and a leading negation. It passes the remaining clause to JSSimpleExpressionUtil and
 * copies the operator, binding name and up to two operands into the ConditionLine. Rendering
 * reverses this: it places logic-operator, bracket and negation text around the clause text that
 * ConditionClause produces. The row["...] prefix separates a column reference from a grouping
 * bracket.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterOperand;

import java.util.Locale;
import java.util.Map;

public class ConditionLineConverter {
	
	/**
	 * Lets "(row[\"" and "!(row[\"" be recognised as the start of a clause rather than a group or
	 * a negation.
	 */
	static final String Value_ColumnBinding_Prefix = "row[\"";
	static final String Value_ColumnBinding_Suffix = "\"]";
	static final String String_ColumnBinding_Suffix = Value_ColumnBinding_Suffix + ".toLowerCase()";
	static final String DataSetRow_Prefix = "dataSetRow[\"";
	static final String DataSetRow_Suffix = Value_ColumnBinding_Suffix;

	/**
	 * Converts a condition expression line to Actuate schema object. 
	 * 
	 */
	private static ConditionLine expr2CondLine( String condLine, Map availableColumns, Locale rptDocLocale ) throws CommonExecutionException {
		
		ConditionLine cond = new ConditionLine();
		
		String expr = condLine.trim();
		
		// For "&& (row["a"] == 1", this records "and" and leaves "(row["a"] == 1" for bracket
		// matching.
		if ( expr.startsWith("&&") ) {
			
			cond.setLogicOp( "and" );
			expr = expr.substring(2).trim();
		}
		else if ( expr.startsWith("||") ) {
			
			cond.setLogicOp( "or" );
			expr = expr.substring(2).trim();
		}
		
		// matchBracket strips a lone unmatched bracket itself, but when the line is wrapped in a
		// balanced pair it only sets both flags. Those outer parentheses are removed here instead.
		expr = matchBracket(expr, cond);
		if ( cond.isHasLeftBracket() && cond.isHasRightBracket() ) {
			// (expr)
			expr = expr.substring(1, expr.length()-1).trim();
		}
		
		// For "!( row["a"] == 1 )", the code sets hasNot, drops the "!", and then drops the
		// wrapping parentheses. A line starting "!(row[\"" is passed on unchanged to the clause
		// parser.
		if ( expr.startsWith("!") && !expr.startsWith("!(" + ConditionLineConverter.Value_ColumnBinding_Prefix) ) {
			
			cond.setHasNot( true );
			// !(expr)
			expr = expr.substring(1, expr.length()).trim();
			
			if (expr.startsWith("(") && expr.endsWith(")") )
			{
				expr = expr.substring(1, expr.length()-1).trim();
			}
		} else
			cond.setHasNot( false );
		
		ConditionClause cc = JSSimpleExpressionUtil.expr2ConditionClause(availableColumns, expr, rptDocLocale );


		cond.setOperator(cc.getOperator());
		cond.setRow(cc.getBindingName());
		
		// The array is sized by the clause's operand count, but only slots 0 and 1 are filled.
		// This relies on the count being at least as high as the number of values present.
		FilterOperand [] fos = new FilterOperand[cc.getOperandCount()];
		String value = null;
		if ( cc.getValue( 0 ) != null ) {
			fos[0] = new FilterOperand();
			if( cc.getValue( 0 ).getLiteral() != null )
			{
				value = cc.getValue( 0 ).getLiteral();
				fos[0].setLiteral(value);
			}
				
			else if ( cc.getValue( 0 ).getDataField() != null )
			{
				value = cc.getValue( 0 ).getDataField();
				// The data-field name must be a key of availableColumns for the column details to
				// be copied.
				fos[0].setDataField(getBoundDataColumn(value, availableColumns));
			}
			else if ( cc.getValue( 0 ).getMultipleLiterals() != null )
			{
				// value1 joins multiple literals with "|", so {"a","b","c"} gives "a|b|c". The
				// operand keeps the array itself.
				String[] multipleLiterals =  cc.getValue( 0 ).getMultipleLiterals();
				value = multipleLiterals[0];
				for(int i=1; i< multipleLiterals.length; i++)
					value += "|" + multipleLiterals[i];
				fos[0].setAnyOfLiteral(multipleLiterals);
			}
		}
		// Each value is set even when null, so a line with no operands gets null values.
		cond.setValue1(value);
		
		value = null;
		// The second value accepts a literal or a data field only.
		if ( cc.getValue( 1 ) != null ) {
			
			fos[1] = new FilterOperand();
			if( cc.getValue( 1 ).getLiteral() != null )
			{
				value = cc.getValue( 1 ).getLiteral();
				fos[1].setLiteral(value);
			}
				
			else if ( cc.getValue( 1 ).getDataField() != null )
			{
				value = cc.getValue( 1 ).getDataField();
				fos[1].setDataField(getBoundDataColumn(value, availableColumns));
			}
		}
		cond.setFilterOperand(fos);
		cond.setValue2(value);
		
		return cond;
	}
	
	public static ConditionLine from( String condLine, Map availableColumns, Locale rptDocLocale ) throws CommonExecutionException {
		return expr2CondLine(condLine, availableColumns, rptDocLocale);
	}
	
	/**
	 * Copies the type code (boxed as Integer), display name, expression, name, type and pattern of
	 * the named table column into a new schema column.
	 */
	private static BoundDataColumn getBoundDataColumn(String value, Map availableColumns)
	{
		BoundDataColumn boundDataColumn = new BoundDataColumn();
		TableBoundDataColumn tableBoundDataColumn = ((TableBoundDataColumn)availableColumns.get(value));
		boundDataColumn.setDataType(new Integer(tableBoundDataColumn.getTypeCode()));
		boundDataColumn.setDisplayName(tableBoundDataColumn.getDisplayName());
		boundDataColumn.setExpression(tableBoundDataColumn.getExpression());
		boundDataColumn.setName(tableBoundDataColumn.getName());
		boundDataColumn.setType(tableBoundDataColumn.getType());
		boundDataColumn.setPattern(tableBoundDataColumn.getPattern());
		
	
		return boundDataColumn;
	}
	
	/**
	 * Counts parentheses outside double quotes and skips the character after each backslash. The
	 * count may go negative only at the last character; a closing bracket that goes negative
	 * earlier throws. A final count of 1 with a leading '(' strips that bracket and sets the left
	 * flag. A count of -1 can only come from a final ')', so dropping the last character strips it
	 * and sets the right flag. A count of 0 sets both flags, without removing anything, only when
	 * the text is wrapped in parentheses. Any other count throws.
	 */
	private static String matchBracket(String expr, ConditionLine cl) throws CommonExecutionException  {
		
		expr = expr.trim();
		boolean inQuote = false;
		int brackets = 0;		
		int length = expr.length();

		for( int i=0; i<length; i++ ) {
			
			char ch = expr.charAt(i);
			switch ( ch ) {
			
				case '"':
					inQuote = !inQuote;
					break;
				case '(':
					if( !inQuote )
						brackets++;
					break;
				case ')':
					if( !inQuote ) {
						brackets--;
						
						if ( brackets < 0 && i < length -1 ) {
							
							// (expr1) ... (expr2) ...
							
							throw new CommonExecutionException( "Invalid filter condition line: " + expr, null );
						}
					}
					break;
					
				case '\\':
					// Skip the escaped character
					i++;
					break;
			}
		}
		
		// Both flags are reset first, so a ConditionLine that is reused does not keep stale
		// values.
		cl.setHasLeftBracket( false );
		cl.setHasRightBracket( false );
		
		if( brackets == 1 ) {
			
			// Has left bracket
			if( expr.charAt(0) == '(' ) {

				cl.setHasLeftBracket( true );
				expr = expr.substring(1).trim();
			}
			else
				throw new CommonExecutionException( "Invalid filter condition line: " + expr, null );
		}
		else if ( brackets == -1 ) {
			
			// Has right bracket
			cl.setHasRightBracket( true );
			expr = expr.substring(0, length-1);
		}
		else if ( brackets == 0 ) {
			
			// A line starting with "(row[\"" is not treated as a wrapped group even when it ends
			// with ')'.
			if( expr.startsWith("(") && expr.endsWith(")") && !expr.startsWith("(" + ConditionLineConverter.Value_ColumnBinding_Prefix) )
			{
				cl.setHasLeftBracket( true );
				cl.setHasRightBracket( true );
			}
		}
		else if ( brackets > 1 )
			throw new CommonExecutionException( "Invalid filter condition line: " + expr, null );
		else
			throw new CommonExecutionException( "Invalid filter condition line: " + expr, null );
		
		return expr.trim();
	}
	
	/**
	 * Converts a condition line to JS expression. 
	 * 
	 */
	public static String to(ConditionLine cl, Map availableColumns, Locale rptDocLocale) throws CommonExecutionException {
		
		String expr = "";
		
		if ( "and".equalsIgnoreCase( cl.getLogicOp()) )
			expr = expr.concat( "&&" );
		else if ( "or".equalsIgnoreCase( cl.getLogicOp() ) ) {		
			
			expr = expr.concat( "||" );
		}
		
		if ( cl.isHasLeftBracket() )
			expr = expr.concat( "( " );
		
		if ( cl.isHasNot() )
			expr = expr.concat( "!( " );
		
		String clExpr = toJSExpression(cl, availableColumns, rptDocLocale);
		if ( clExpr == null )
			throw new CommonExecutionException( "Invalid condition line.", null );
		
		expr = expr.concat(" " + clExpr );
		
		if ( cl.isHasNot() )
			expr = expr.concat( " )" );
		
		if ( cl.isHasRightBracket() )
			expr = expr.concat( " )" );
		
		return expr;
	}
	
	/**
	 * Rebuilds a ConditionClause from the line's row, operator and filter operands, then renders
	 * it as JavaScript.
	 */
	private static String toJSExpression( ConditionLine cl, Map availableColumns, Locale rptDocLocale ) throws CommonExecutionException {
		
		String op = cl.getOperator();		

		ConditionClause cc = ConditionClause.getConditionClause(availableColumns, 
													cl.getRow(),
													op, 
													cl.getFilterOperand(),
													rptDocLocale);
		return cc.toJSExpression();
	}
}
