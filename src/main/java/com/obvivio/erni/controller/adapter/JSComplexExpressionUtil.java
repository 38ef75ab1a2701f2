package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Convert a JavaScript expression for complex version of FilterConditions to
 * conditionLines.
 * 
 * @see FilterConditionLine
 */

public class JSComplexExpressionUtil {

	/** Bindings set in report design. */
	private Map bindings = null;

	/** Locale. */
	private Locale locale = null;

	/** BIRT filter expression. */
	static final String BIRT_EXPR_START = "( ";

	/** BIRT filter expression. */
	static final String BIRT_EXPR_END = " )";

	/** Admitted complex function for conditions. */
	static final int Comp_Func_NONE = 0;

	/** Admitted complex function for conditions. */
	static final int Comp_Func_ANYOF = 1;

	/**
	 * Convert a JS filter condition statement to corresponding conditionLine
	 * objects.
	 */
	public static FilterConditionLine[] filterCondition2ConditionLine(
			Map bindings, String jsExpression) throws ExecutionException {
		// Unlike breakJSExpressionIntoLine, which returns null, a blank expression is an error
		// here.
		if (jsExpression == null || jsExpression.trim().length() == 0)
			throw new ExecutionException("Null filter condition encountered.",
					(Throwable) null);

		// Construct and invoke.
		JSComplexExpressionUtil util = new JSComplexExpressionUtil(bindings);
		return util.breakJSExpressionIntoLine(jsExpression);
	}

	/* Restrict access explicitly. */
	protected JSComplexExpressionUtil(Map bindings) {
		this.bindings = bindings;
		// The locale is read once at construction and used for every condition line this instance
		// builds.
		this.locale = ERNISessionInfo.getLocale();
	}

	/**
	 * Break a JS condition statement into condition lines.
	 * 
	 * @param jsComplexExpression
	 *            conditions in JavaScript.
	 * @return an array of FilterConditionLine instances.
	 * @throws ExecutionException
	 */
	private FilterConditionLine[] breakJSExpressionIntoLine(
			String jsComplexExpression) throws ExecutionException {
		if (jsComplexExpression == null || jsComplexExpression.length() == 0)
			return null;

		// Filter-out the Logic operators and convert to a line.
		ArrayList filters = new ArrayList();
		String[] conditions = extractClauses(jsComplexExpression.trim());
		for (int i = 0; i < conditions.length; i++) {
			filters.add(expr2CondLine(conditions[i]));
		}

		// Done.
		return (FilterConditionLine[]) filters
				.toArray(new FilterConditionLine[filters.size()]);
	}

	/**
	 * Convert a JS expression to a corresponding filterCondition-line. This
	 * method is core.
	 */
	private FilterConditionLine expr2CondLine(String jsExpression)
			throws ExecutionException {
		FilterConditionLine condLine = new FilterConditionLine();

		// Detect omitted Logic operator.
		String jsExpr = jsExpression.trim();
		// Every clause after the first starts with the "&&" or "||" that separated it, because
		// extractClauses cuts just before the operator.
		if (jsExpr.startsWith("&&")) {
			condLine.setLogicOp("and");
			jsExpr = jsExpr.substring(2).trim();
		} else if (jsExpr.startsWith("||")) {
			condLine.setLogicOp("or");
			jsExpr = jsExpr.substring(2).trim();
		}

		// Detect brackets.
		jsExpr = matchBracket(jsExpr, condLine);

		// Detect NOT Operator.
		if (jsExpr.startsWith("!( ")
				&& jsExpr.endsWith(BIRT_EXPR_END)) {
			condLine.setHasNot(true);
			// Keeps "( ...", dropping the "!" and the last ")"; the leading "(" is still there and
			// is stripped by removePairingBracket.
			jsExpr = jsExpr.substring(2, jsExpr.length() - 1).trim();
		} else
			condLine.setHasNot(false);

		// Create filter...
		condLine.setCondition(bindings, removePairingBracket(jsExpr), locale);
		return condLine;
	}

	/**
	 * Detect brackets and set them to parenthesis of a filter condition line.
	 * The brackets surrounding the JS expression in the condition line is
	 * removed after this method. The method guarantees that if there are
	 * brackets, they must not be paired.
	 * 
	 * @param jsExpression
	 * @param condLine
	 *            whose hasLeftBracket, hasRightBracket properties will be set
	 *            immediately.
	 * @return JS expression without parentheses.
	 */
	private String matchBracket(String jsExpression,
			FilterConditionLine condLine) throws ExecutionException {
		String expr = jsExpression.trim();
		// Brackets inside double-quoted strings are not counted, and a backslash skips the next
		// character.
		int nAccu = 0; // Accumulates left minus right brackets.
		boolean bInString = false;
		int nLen = expr.length();

		for (int i = 0; i < nLen; i++) {
			char c = expr.charAt(i);
			switch (c) {
			case '\\':
				i++; // Escape.
				break;

			case '"':
				bInString = !bInString;
				break;

			case '(':
				if (!bInString)
					nAccu++;
				break;

			case ')':
				if (!bInString) {
					nAccu--;
					// A negative count is tolerated only at the last character, where it is one
					// closing bracket left over from an earlier clause.
					if (nAccu < 0) {
						// In theory this impossible to happen.
						if (i < nLen - 1)
							throw new ExecutionException(
									"Invalid filter condition line: " + expr,
									(Throwable) null);
					}
				}
				break;
			}
		}

		condLine.setHasLeftBracket(false);
		condLine.setHasRightBracket(false);
		// One unmatched "(" must be the first character and marks the start of a bracketed group
		// of lines.
		if (nAccu == 1) {
			if (expr.charAt(0) == '(') {
				condLine.setHasLeftBracket(true);
				expr = expr.substring(1).trim();
			} else
				throw new ExecutionException("Invalid filter condition line: "
						+ expr, (Throwable) null);
		} else if (nAccu == -1) {
			// One unmatched ")" is taken to be the last character; the scan throws for any earlier
			// negative count.
			condLine.setHasRightBracket(true);
			expr = expr.substring(0, nLen - 1);
		} else if (nAccu == 0)
			; // do nothing
		else {
			// Groups nested more than one level deep cannot be shown as flags on a single line.
			if (nAccu > 1)
				throw new ExecutionException("Invalid filter condition line: "
						+ expr, (Throwable) null);
			else
				// impossible
				throw new ExecutionException("Invalid filter condition line: "
						+ expr, (Throwable) null);
		}

		return removePairingBracket(expr).trim();
	}

	/**
	 * Use recursion to remove pairing brackets in condition expression.
	 * 
	 * @param jsExpr
	 *            the expression to be removed any pairing brackets.
	 * @return expression string after removing pairing brackets.
	 */
	private String removePairingBracket(String jsExpr) {
		jsExpr = jsExpr.trim();
		int len = jsExpr.length();
		// Outer brackets are stripped whenever the first and last characters are brackets, even
		// when they do not pair, as in "(a) && (b)"; an empty string throws
		// StringIndexOutOfBoundsException here.
		if (jsExpr.charAt(0) == '(' && jsExpr.charAt(len - 1) == ')') {
			return removePairingBracket(jsExpr.substring(1, len - 1));
		} else
			return jsExpr;
	}

	/**
	 * Extract clauses from a given JavaScript expression of complex version of
	 * filters.
	 * 
	 * @param jsExpr
	 * @return
	 */
	private String[] extractClauses(String jsExpr) {
		List exprs = new ArrayList();
		int nLen = jsExpr.length();
		int nPosSavePoint = 0;
		boolean bInString = false;

		for (int i = 0; i < nLen; i++) {
			char c = jsExpr.charAt(i);
			switch (c) {
			case '&':
				if (!bInString && i + 1 < nLen && jsExpr.charAt(i + 1) == c) {
					// Save previous clause.
					extractClause(exprs, jsExpr, nPosSavePoint, i);

					// The save point starts at the operator, so the next clause carries its "&&"
					// or "||" for expr2CondLine.
					nPosSavePoint = i;
					i++;
				}
				break;
			case '|':
				if (!bInString && i + 1 < nLen && jsExpr.charAt(i + 1) == c) {
					// Guard against PendingOptionalFilter case: an "||" after a
					// null or empty test of a parameter does not separate
					// clauses.
					String leftPart = jsExpr.substring(0, i + 2);
					// An "||" right after a null or empty-string test on params["..."] belongs to
					// that optional-parameter test and does not split clauses.
					if ((!leftPart.endsWith("\"].value==null||")
							&& !leftPart.endsWith("\"].value==\"\"||"))
							|| leftPart.indexOf("params[\"") == -1) {
						// Save previous clause.
						extractClause(exprs, jsExpr, nPosSavePoint, i);

						nPosSavePoint = i;
						i++;
					}
				}
				break;
			case '"':
				bInString = !bInString;
				break;
			case '\\':
				// A backslash skips the next character, so an escaped quote does not end a string.
				i++;
				break;
			}
		}

		// Save the last clause.
		extractClause(exprs, jsExpr, nPosSavePoint, nLen);

		return (String[]) exprs.toArray(new String[exprs.size()]);
	}

	/**
	 * Save the trimmed clause between start and end to its container, if it is
	 * not empty.
	 */
	private void extractClause(List saver, String expression, int start, int end) {
		// Out-of-range or empty ranges are ignored, so a leading operator with nothing before it
		// adds no clause.
		if (start < 0 || end > expression.length() || start >= end)
			return;

		String substring = expression.substring(start, end).trim();
		if (substring.length() > 0)
			saver.add(substring);
	}
}
