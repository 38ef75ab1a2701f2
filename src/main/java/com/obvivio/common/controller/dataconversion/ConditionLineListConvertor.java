/*
 * Converts a whole BIRT filter expression to a ConditionLineList and back. Parsing splits the
 * expression before each && or || that is outside quotes, then converts each piece with
 * ConditionLineConverter. Rendering joins each line's rendered text into one expression and wraps
 * it in a new FilterCondition that applies is-true to the ResultSet. A second from builds the list
 * from FilterConditionLine objects, without any parsing.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.ConditionLineList;
import com.obvivio.schemas.FilterOperand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.FilterConditionHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class ConditionLineListConvertor {
	
	/**
	 * Adds the trimmed part of the expression between begin and end to the
	 * clause list, if that part is valid and not empty.
	 * 
	 */
	private static void extractClause(List clauses, String expr, int begin, int end) {
		
		// Out-of-range or reversed bounds are ignored, and pieces that are empty after trimming
		// are dropped.
		if ( begin >= 0 && end <= expr.length() && begin < end ) {
			
			String clState = expr.substring(begin, end).trim();
			
			if ( clState.length() > 0 )
				clauses.add(clState);
		}
	}
	
	/**
	 * Splits the whole condition expression into condition line strings at
	 * each '&&' or '||' outside of quotes.
	 * 
	 */
	private static String[] extractClauses(String expr) {
		
		// The split point becomes the start of the next piece, so each operator stays at the front
		// of the clause it joins. For example, row["a"] == 1 && row["b"] == 2 gives two pieces,
		// the second being "&& row["b"] == 2". A single & or | does not split.
		List clauses = new ArrayList();
		
		boolean inQuote = false;
		int begin = 0;
		int length = expr.length();
		
		for( int i=0; i<length; i++ ) {
			
			char ch = expr.charAt(i);
			switch ( ch ) {
			
				case '"':
					inQuote = !inQuote;
					break;
					
				case '&':
				case '|':
					if( !inQuote ) {
						
						if( i + 1 < length ) {
							
							if ( expr.charAt(i+1) == ch ) {
								
								extractClause(clauses, expr, begin, i);
								begin = i;
								// Skips the second character of the pair.
								i++;
							}
						}
					}
					break;
					
				case '\\':
					// Skip the escaped character
					i++;
					break;
			}
		}
		
		// Adds the text after the last operator.
		extractClause(clauses, expr, begin, length);
		
		return (String[])clauses.toArray(new String[clauses.size()]);
	}

	/**
	 * Converts a whole condition expression to Actuate
	 * schema object.
	 * 
	 */
	public static ConditionLineList from(FilterConditionHandle fch, Map availableColumns, Locale rptDocLocale) throws CommonExecutionException {
		
		ConditionLineList clList = new ConditionLineList();
		
		String expr = fch.getExpr();
		// A null or empty expression gives null rather than an empty list. A whitespace-only
		// expression gives a list with no lines.
		if( expr == null || expr.length() == 0 )
			return null;
		
		String [] condLineStr = extractClauses(expr.trim());
		ConditionLine [] clArray = new ConditionLine[condLineStr.length];
		for ( int i=0; i<condLineStr.length; i++ ) {
			
			clArray[i] = ConditionLineConverter.from(condLineStr[i], availableColumns, rptDocLocale);
		}
		
		clList.setConditionLine(clArray);
		
		return clList;
	}
	
	/**
	 * Builds a ConditionLine for each filter line, then adds the literal text of each value (null
	 * when absent) and, when there are operands, converted operands in an array sized by the
	 * operand count.
	 */
	public static ConditionLineList from(FilterConditionLine[] conditionLine) {
		
		ConditionLineList origin = new ConditionLineList();
		ConditionLine[] clArray = new ConditionLine[conditionLine.length];
		origin.setConditionLine(clArray);
		for ( int i = 0; i< conditionLine.length; i++ )
		{
			clArray[i] = conditionLine[i].toConditionLine();
			clArray[i].setValue1(conditionLine[i].getValue1() == null ? null : conditionLine[i].getValue1().getLiteral());
			clArray[i].setValue2(conditionLine[i].getValue2() == null ? null : conditionLine[i].getValue2().getLiteral());
			
			int operandCount = conditionLine[i].getOperandCount();
			if(operandCount > 0 )
			{
				FilterOperand[] fos = new FilterOperand[operandCount];
				if (conditionLine[i].getValue1() != null)
					fos[0] = conditionLine[i].getValue1().from();
				if (conditionLine[i].getValue2() != null)
					fos[1] = conditionLine[i].getValue2().from();
				clArray[i].setFilterOperand(fos);
			}
			
			// Stores the filled line at its index in the list.
			origin.setConditionLine(i, clArray[i]);
		}
		
		return origin;
	}
	
	/**
	 * Converts Actuate condition lines to BIRT condition.
	 * 
	 */
	public static FilterCondition to ( ConditionLine[] clArray, Map availableColumns, Locale rptDocLocale ) throws CommonExecutionException  {
		
		String expr = "";
		FilterCondition fc = StructureFactory.createFilterCond();
		
		for ( int i=0; i<clArray.length; i++ ) {
			
			expr = expr.concat( ConditionLineConverter.to(clArray[i], availableColumns, rptDocLocale) );
		}
		
		fc.setExpr(expr);
	
		// The joined expression is applied as a boolean test.
		fc.setOperator( "is-true" );
		fc.setFilterTarget( "ResultSet" );
		
		return fc;
	}
}
