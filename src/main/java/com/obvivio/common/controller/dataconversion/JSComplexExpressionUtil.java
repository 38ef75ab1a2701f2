package com.obvivio.common.controller.dataconversion;

import com.obvivio.common.exception.CommonExecutionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.FilterConditionHandle;

/**
 * Utility class to convert between a JavaScript filter condition expression
 * and a class list containing the individual filter condition components.
 *
 */
public class JSComplexExpressionUtil {
	static final String BIRT_EXPR_START = "( ";
	static final String BIRT_EXPR_END = " )";
	static final int Comp_Func_NONE = 0;
		
	static final int Comp_Func_ANYOF = 1;
	private Map bindings;
	private Locale locale;

	/**
	 * This is used to break the js filter condition expression into filter condition lines.
	 */
	public static FilterConditionLine[] filterCondition2ConditionLine( Map bindings, FilterConditionHandle handle, Locale locale ) throws CommonExecutionException {
		// An empty or whitespace-only expression is rejected, so breakJSExpressionIntoLine never
		// returns null from here.
		if (handle==null || handle.getExpr() == null || handle.getExpr( ).trim( ).length( ) == 0)
			throw new CommonExecutionException("Null filter condition encountered.", null);
		
		JSComplexExpressionUtil util = new JSComplexExpressionUtil(bindings, locale);
		return util.breakJSExpressionIntoLine(handle.getExpr());
	}
	
	
	/**
	 * This is used to combine the js filter condition lines into a single js expression.
	 * This function can be invoked in a batch for the same Map binding.
	 */
	public static String condLines2Expr( Map bindings, List lines, Locale locale ) throws CommonExecutionException {
		String filterExpr = "";

		// One instance is shared across all lines, and each line's text is appended directly to
		// the previous one with no separator.
		JSComplexExpressionUtil util = new JSComplexExpressionUtil(bindings, locale);
		for (Iterator iter = lines.iterator( ); iter.hasNext( ); ) {
			FilterConditionLine line = (FilterConditionLine) iter.next( );
			filterExpr = filterExpr.concat(util.filterLineToJS(line));
		}
		return filterExpr;
	}
	
	protected JSComplexExpressionUtil(Map bindings, Locale locale) {
		this.bindings = bindings;
		this.locale = locale;
	}
	
	private String filterLineToJS(FilterConditionLine line) throws CommonExecutionException {
		String expr = "";
		
		// The logic operator comes first, so a bracket or negation that follows is joined by it,
		// e.g. "&&( !( cond )".
		if ("and".equalsIgnoreCase(line.getLogicOp()))
			expr = expr.concat("&&");
		else if ("or".equalsIgnoreCase(line.getLogicOp()))
			expr = expr.concat("||");

		if (line.hasLeftBracket())
			expr = expr.concat(BIRT_EXPR_START);

		// The negation wraps the condition in its own pair of brackets, which expr2CondLine
		// detects by the "!( " prefix and " )" suffix.
		if (line.hasNot())
			expr = expr.concat("!" + BIRT_EXPR_START);	// JavaScript N-O-T operator
				
		String condition = line.getCondition().toJSExpression();
		if (condition == null)
			throw new CommonExecutionException("Invalid condition line.", null);
		
		expr = expr.concat(" " + condition);
		
		if (line.hasNot())
			expr = expr.concat(BIRT_EXPR_END);
							
		if (line.hasRightBracket())
			expr = expr.concat(BIRT_EXPR_END);

		return expr;
	}
	

	/**
	 * This converts a complex filter expression into multiple filter condition lines.
	 * A filter condition expression looks like
	 *  ( [Customer Name] = 14 AND [Customer Name] = 4 ) OR  [Customer Name] = 2
	 * Here the whole expression is wrapped between '(' and ')'
	 * and the logic operator like AND / OR may join two expressions.
	 */
	private FilterConditionLine[] breakJSExpressionIntoLine(String expr) throws CommonExecutionException {
		if (expr == null || expr.length( ) == 0) 
			return null;
		
		ArrayList condLines = new ArrayList( );
		String[] terms = extractClauses(expr.trim( ));
		for (int i = 0; i < terms.length; i++) {
			FilterConditionLine condLine = expr2CondLine(terms[i]);
			condLines.add(condLine);
		}
		return (FilterConditionLine[]) condLines.toArray(new FilterConditionLine[condLines.size()]);
	}

	
	private FilterConditionLine expr2CondLine(String expr) throws CommonExecutionException {
		FilterConditionLine line = new FilterConditionLine();
		
    	// A leading && or || is stripped and recorded before the brackets are matched, so the
    	// bracket count sees only the clause itself.
    	String expr1 = expr.trim();
		if (expr1.startsWith("&&")) {
			line.setLogicOp("and");
			expr1 = expr1.substring(2).trim();
		} else if (expr1.startsWith("||")) {
			line.setLogicOp("or");
			expr1 = expr1.substring(2).trim();
		}

		String expr2 = matchBracket(expr1, line);
				
		// Both flags are set only when count is 0 and the clause is enclosed in brackets, so the
		// outer pair is removed here.
		if (line.hasLeftBracket() && line.hasRightBracket())
			expr2 = expr2.substring(1, expr2.length() - 1).trim();
		
		if (expr2.startsWith("!" + BIRT_EXPR_START) && expr2.endsWith(BIRT_EXPR_END)) {
			line.setHasNot(true);
			// Drops "!(" and the last ")"; trim removes the spaces that BIRT_EXPR_START and
			// BIRT_EXPR_END added.
			expr2 = expr2.substring(2, expr2.length() - 1).trim();
		} else
			line.setHasNot(false);
		
		line.setCondition(bindings, expr2, locale);
		return line;
	}

	/**
	 * Counts unquoted brackets: a surplus of one '(' opens a group, a surplus of one ')' closes
	 * it, and any other imbalance is an error.
	 */
	private String matchBracket(String expr, FilterConditionLine line) throws CommonExecutionException {
		String subExpr = expr.trim();
		int count = 0;
		int len = subExpr.length();
		boolean isInString = false;
		for (int index = 0; index < len; ++index) {
			switch (subExpr.charAt(index)) {
			case '"':	// user may enter string like "sales (all)"
				isInString = !isInString;	break;
			case '(':
				if (!isInString) count++; break;
			case ')':
				// An unmatched ')' is allowed only as the last character, where it closes a group
				// opened by an earlier line.
				if (!isInString && --count < 0 && index < len - 1) 
					throw new CommonExecutionException("Invalid filter condition line: " + subExpr, null);
				break;
			// A backslash skips the next character, so an escaped quote does not toggle the string
			// state.
			case '\\':
				index++; break;
			}
		}
		
		line.setHasLeftBracket(false);
		line.setHasRightBracket(false);
		if (count == 1) {
			if (subExpr.charAt(0) != '(') 
				throw new CommonExecutionException("Invalid filter condition line: " + subExpr, null);
			line.setHasLeftBracket(true);
			subExpr = subExpr.substring(1).trim();
		} else if (count == -1) {
			line.setHasRightBracket(true);
			subExpr = subExpr.substring(0, len-1);
		} else if (count == 0) {
			if (subExpr.startsWith("(") && subExpr.endsWith(")")) {
				line.setHasLeftBracket(true);
				line.setHasRightBracket(true);
			}
		} else if (count > 1) 
			throw new CommonExecutionException("Invalid filter condition line: " + subExpr, null);
		else
			throw new CommonExecutionException("Invalid filter condition line: " + subExpr, null);
		
		return subExpr.trim();
	}

    /**
     * Extract clauses in the given expression using a syntax-based analysis.
     * ( [Customer.Name] = 14 AND [Customer.Name] = 4 ) OR  [Customer.Name] = 2
     * ["abc&&def"] = 14 && ["xyz&&"] = 0
     * 
     */
	private String[] extractClauses(String expr) {
		int prev = 0;
    	List clauses = new ArrayList();
    	int len = expr.length();
    	boolean isInString = false;
    	
    	// Splits on unquoted && and ||; each operator stays at the start of the clause that
    	// follows it, e.g. "a && b" gives "a" and "&& b".
    	for (int i=0; i<len; i++) {
			char ch = expr.charAt(i);
    		switch(ch) {
    		case '"':
    			isInString = !isInString;
    			break;
    		case '&':
    		case '|':
    			if (!isInString && i + 1 < len && expr.charAt(i+1) == ch) {
    				extractClause(clauses, expr, prev, i); // extract a clause using an AND or OR operator just found
    				prev = i;   // the starting position for the next clause to extract, ie. the current position in this case
    				i += 1;	// consume the second character in the '&&' / '||' operator and get to the next position
    			}
    			break;
    		case '\\':	// skip the escaped character
    			i += 1;
    			break;
    		}
    	}
    	
    	// Adds the final clause; clauses that are empty or only whitespace are dropped.
    	extractClause(clauses, expr, prev, len);
    	return (String[]) clauses.toArray(new String[clauses.size()]);
    }

	
    private void extractClause(List clauses, String expr, int start, int end) {
    	if (start < 0 || end > expr.length() || start >= end) {    	
    		// Ignore invalid string positions.
    		// This also handles the case where start == end where the corresponding substring is empty 
    		return;
    	}
    	String subExpr = expr.substring(start, end).trim();
    	if (subExpr.length() > 0) clauses.add(subExpr);
    }
		
}
