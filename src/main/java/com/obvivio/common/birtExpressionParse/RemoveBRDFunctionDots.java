package com.obvivio.common.birtExpressionParse;

import java.util.Locale;
import java.util.Vector;

/**
 * This class takes expression containing BRD functions (with dots) and converts it to Java Script expression by removing the dots before the methods.
 */

class RemoveBRDFunctionDots {
	/**
	 * The expression passed to removeDots is stored here, and each call overwrites it.
	 */
	String expression;
	String method;
	String methodName;
	String escapedMethodString;
	Vector arguments=new Vector();
	Vector expression_parts=new Vector();
	/**
	 * This accumulates across calls and is never reset, so a second call on the same instance
	 * appends to the first result. Use a new instance for each expression.
	 */
	String updatedExpression = "";
	Locale locale;

	public RemoveBRDFunctionDots(Locale locale) {
		this.locale = locale;
	}

	/**
	 * This method removes the dots before methods in BRD expression, and returns the Java Script expression.
	 *
	 * @param expression - expression containing BRD methods/functions.
	 * @return - Java script expression
	 * @throws BirtExpressionParseException
	 */
	public String removeDots(String expression) throws BirtExpressionParseException {
		try {
			this.expression = expression;
			String[] parts = expression.split("\\.");

			// If there is no dot, split returns the whole input as its only element, so the
			// expression comes back unchanged.
			if(parts.length == 1 && parts[0].equals(expression)) {
				return expression;
			}

			for (int i=0;i<parts.length;i++) {
				// The first piece and any piece starting with true/false are appended with no dot.
				// For example, "x.true" becomes "xtrue".
				if (i == 0 || parts[i].toLowerCase().startsWith("false") || parts[i].toLowerCase().startsWith("true")) {
					updatedExpression = updatedExpression + parts[i];
				} else {
					if (parts[i].indexOf('(') > 0) {
						// The text before the dot is split on quotes. If its last unquoted token
						// looks like an identifier or ends with ')', the dot is a real member
						// access and is kept.
						String[] tempParts = parts[i - 1].split("\"");

						if (tempParts.length > 0 && tempParts[tempParts.length - 1].matches("[a-zA-Z0-9]+[_)a-zA-Z0-9]*")) {
							updatedExpression = updatedExpression + "." + parts[i];
						} else {
							if (parts[i].matches("[a-zA-Z]+[a-zA-Z_0-9]*[\\(]+")) {
								updatedExpression = updatedExpression + parts[i];
							} else {
								// A limit of 2 splits only at the first name followed by '('. An
								// empty prefix means the piece starts with a function call, so the
								// dot before it is dropped.
								String[] tempParts1 = parts[i].split("[a-zA-Z]+[a-zA-Z_0-9]*[\\(]+", 2);
								if (tempParts1.length == 2) {
									if (tempParts1[0].equals("")) {
										updatedExpression = updatedExpression + parts[i];
									} else {
										updatedExpression = updatedExpression + "." + parts[i];
									}
								} else {
									updatedExpression = updatedExpression + "." + parts[i];
								}
							}
						}
					} else {
						// Empty pieces are skipped, which removes doubled dots. For example,
						// "a..b" becomes "a.b".
						if (!parts[i].equals("")) {
							if (i == 0) {
								updatedExpression = updatedExpression + parts[i];
							} else {
								if (parts[i].toLowerCase().startsWith("true") || parts[i].toLowerCase().startsWith("false")) {
									updatedExpression = updatedExpression + parts[i];
								} else {
									updatedExpression = updatedExpression + "." + parts[i];
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			// Any runtime failure, such as a null expression, is rethrown with only its message
			// kept.
			throw new BirtExpressionParseException(e.getMessage());
		}
		return updatedExpression;
	}
}
