/*
 * Validates an expression written in a bracketed-column expression syntax in three stages and
 * reports the result as a ValidatedExpression whose message is "valid" or a localized error text
 * from CommonResources. isValid first checks parenthesis balance on the whole string through
 * InfixToPostfix. It then tokenizes into expression_parts and checks each part, rewriting valid
 * column names and functions in place with their escaped forms. Only after that does it build the
 * postfix form with the operPrec table and replay it on a stack to count operands per operator.
 * Each stage runs only if the one before it returned "valid".
 */
package com.obvivio.common.birtExpressionParse;

import com.obvivio.common.resource.CommonResources;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

/**
 * This class checks for balanced braces and then checks if the expression is valid with respect to operands and operator.
 */

class ValidateBRDExpression {
	String expression;
	Stack operators = new Stack();
	String postfix;
	Vector expression_parts = new Vector();
	/**
	 * Maps each accepted operator string to its precedence as a numeric string; the constructors
	 * fill this same instance through formBrdOperatorPrecedenceTable.
	 */
	Hashtable operPrec = new Hashtable();
	InfixToPostfix inPost;
	Locale locale;

	/**
	 * Leaves expression null; only the tokenizer helper and the precedence table are prepared.
	 */
	ValidateBRDExpression(Locale locale) {
		this.locale = locale;
		inPost = new InfixToPostfix(this.locale);
		// formBrdOperatorPrecedenceTable writes into the operPrec field itself and returns it, so
		// this assignment keeps the same table.
		operPrec = formBrdOperatorPrecedenceTable();
	}

	ValidateBRDExpression(String expression, Locale locale) {
		this.expression = expression;
		this.locale = locale;
		inPost = new InfixToPostfix(expression, locale);
		operPrec = formBrdOperatorPrecedenceTable();
	}

	/**
	 * This method validates the BRD expression; the validity message is "valid" if it is valid, an error message otherwise.
	 *
	 */
	public ValidatedExpression isValid() {
		ValidatedExpression validExp = new ValidatedExpression();
		String errorRegion = "";
		validExp.setEnglishLocaleExpression(expression);
		// Bracket balance is checked on the whole expression first; any message other than "valid"
		// skips the parts and postfix stages.
		String bracketCheckMsg = inPost.isValidBrackets(expression, '(', ')');

		if (bracketCheckMsg.equals("valid")) {
			expression_parts = inPost.getExpressionVector();
			ValidatedExpression partsCheck = this.isValidExpressionParts();
	
			if (partsCheck.getValidityMessage().equals("valid")) {
				postfix = inPost.getPostfix(operPrec);
				// This prefix (localized region label, the full expression, a newline, a localized
				// error label) is added only to postfix-stage failures; parts-stage failures are
				// returned without it.
				errorRegion = CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ErrorRegion") + " " + expression + "\n" + CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ErrorMessage") + " ";
	
	        	ValidatedExpression postfixCheck = isValidatePostfix();
	
				if (postfixCheck.getValidityMessage().equalsIgnoreCase("valid")) {
					validExp.setValidityMessage(postfixCheck.getValidityMessage());
				} else {
					validExp.setValidityMessage(errorRegion + postfixCheck.getValidityMessage());
					validExp.setInvalidRegion(postfixCheck.getInvalidRegion());
				}
			} else {
				validExp.setValidityMessage(partsCheck.getValidityMessage());
				validExp.setInvalidRegion(partsCheck.getInvalidRegion());
			}

		} else {
			// Tries to narrow the bracket error to a single part; an empty result means no part
			// could be blamed, so the whole expression and bracketCheckMsg are reported instead.
			String out = getInvalidBracketRegion();

			if (out.equals("")) {
				out = CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ErrorRegion") + " " + expression + "\n" +
				CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ErrorMessage") + " " + bracketCheckMsg;
				validExp.setValidityMessage(out);
			} else {
				validExp.setValidityMessage(out);
			}
		}
		return validExp;
	}

	/**
	 * This method extracts the expression parts from BRD expression which has unbalanced braces.
	 *
	 * @return the expression part contains unbalanced braces.
	 */
	public String getInvalidBracketRegion() {
		// Re-tokenizes and returns the first part that holds both '(' and ')' yet fails the
		// balance check; a part with only one kind of parenthesis is never examined here.
		expression_parts = inPost.getExpressionVector();

		for(int i = 0; i < expression_parts.size(); i++) {
			if((expression_parts.get(i).toString().indexOf('(') > -1)&&(expression_parts.get(i).toString().indexOf(')') > -1)) {
				String partsCheckMsg = inPost.isValidBrackets(expression_parts.get(i).toString(), '(', ')');
				if (!partsCheckMsg.equals("valid")) {
					return CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ErrorMessage") + expression_parts.get(i).toString() + " : " + partsCheckMsg;
				}
			}
		}

		return "";
	}


	/**
	 * This method checks whether an expression is valid or not after bracket checking.
	 *
	 * @return - validity message "valid" if valid, an error message if invalid.
	 */
	private ValidatedExpression isValidatePostfix() {
		// Replays the postfix tokens on a stack of names: operands and functions are pushed, and
		// each operator pops its operands and pushes a placeholder result.
		ValidatedExpression validExp = new ValidatedExpression();
		Stack workStack = new Stack();
		// Numbers the placeholders X1, X2, ... in the order operators are applied.
		int counter = 1;

		// Postfix tokens are tab-separated, as produced by InfixToPostfix.getPostfix.
		String[] tempExpression = postfix.split("\t");

		for (int i = 0; i < tempExpression.length; i++) {
			if (inPost.isMathOperator(tempExpression[i]) || inPost.isComparisonOperator(tempExpression[i]) || inPost.isStringOperator(tempExpression[i])) { 

				if (!(tempExpression[i].equals("%") || tempExpression[i].equals("!"))) { // % or ! can be unary
					// A binary operator needs two entries, and when exactly two remain the bottom
					// one must not be the string "null". For example, with "null", a, b on the
					// stack, "+" pops a and b, pushes X1 and leaves two entries.
					if((workStack.size() < 2) || (workStack.size() == 2 && workStack.elementAt(0).equals("null"))) {
						validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.InvalidNumberOfOperands"));
						return validExp;
					} else {
						workStack.pop();
						workStack.pop();
						workStack.push("X" + counter);
						counter++;
					}
				}
				else {
					if(workStack.size() < 1) {
						validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.InvalidNumberOfOperands"));
						return validExp;
					} else {
						workStack.pop();
						workStack.push("X" + counter);
						counter++;
					}
				}

			} else if (inPost.isOperand(tempExpression[i]) || inPost.isFunction(tempExpression[i])){
				// Whitespace-only and parenthesis tokens are not pushed, so they never count as
				// operands.
				if(!tempExpression[i].matches("[\\s]+") && !tempExpression[i].equals("(") && !tempExpression[i].equals(")")) {
					workStack.push(tempExpression[i]);
				}
			} 
		}

		// A well-formed expression leaves exactly two entries; any other count is reported as an
		// invalid operation.
		if (workStack.size() == 2) {
			validExp.setValidityMessage("valid");
		} else {
			validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.InvalidOperation"));
		}

		return validExp;
	}

	/**
	 * This method is used to check if each part of the expression is valid (operands and operator).
	 *
	 * @return - validity message "valid" if everything is valid, an error message otherwise.
	 */
	private ValidatedExpression isValidExpressionParts() {
		ValidatedExpression validExp = new ValidatedExpression();
		// Tracks the position of the current part so escaped forms can be written back into
		// expression_parts at the same index.
		int index = -1;

		Enumeration ep = expression_parts.elements();

		while(ep.hasMoreElements()) {
			Object parts = ep.nextElement();
			String part = parts.toString();
			String msg = part + " : ";
			index++;

			// "and", "or" and "-" are never treated as operands
			if ((inPost.isOperand(inPost.removeEscapedCharacters(part)) || inPost.isBooleanOrNumeric(part))
					&& !part.equalsIgnoreCase("and") && !part.equalsIgnoreCase("or") && !part.equals("-")) {
				 ValidatedExpression tempValidExp = isValidOperand(part);

				if (!tempValidExp.getValidityMessage().equals("valid")) {
					msg = msg + tempValidExp.getValidityMessage();
					validExp.setValidityMessage(msg);
					return validExp;
				} else {
					// A valid operand is replaced by its bracket-escaped form; set keeps the
					// vector size, so the enumeration continues over the remaining parts.
					part = escapeSquareBrackets(part);
					expression_parts.set(index, part);
				}
			} else if (inPost.isMathOperator(part) || inPost.isComparisonOperator(part) || inPost.isStringOperator(part)) {
				// Operators that inPost recognizes but that are not keys of operPrec are rejected;
				// the lookup is case-sensitive, so only the spellings stored in
				// formBrdOperatorPrecedenceTable pass.
				if (!operPrec.containsKey(part) && !part.equals("")) {
					msg = msg + CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.InvalidOperator");
					validExp.setValidityMessage(msg);
					validExp.setInvalidRegion(part);
					return validExp;
				}
			} else if (inPost.isFunction(part)) {
				// Function calls are validated by ValidateBRDMethod and, when valid, replaced by
				// its escaped method string.
				ValidateBRDMethod vbrd = new ValidateBRDMethod(part, locale);
				String out = vbrd.isValidMethod();

				if (!out.equals("valid")) {
					msg = out;
					validExp.setValidityMessage(msg);
					validExp.setInvalidRegion(part);
					return validExp;
				} else {
					String escapedMethodString = vbrd.getEscapedMethodString();
					expression_parts.set(index, escapedMethodString);
				}

			} else { // e.g. bad symbols
				// Parts matching no category are checked for an unmatched quote at either end
				// before being reported as invalid characters.
				if (part.charAt(0) == '\"' && part.charAt(part.length() - 1) != '\"') {
					msg = msg + CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.MissingClosingQuotes");
					validExp.setValidityMessage(msg);
					validExp.setInvalidRegion(part);
					return validExp;
				} else if (part.charAt(0) != '\"' && part.charAt(part.length() - 1) == '\"') {
					msg = msg + CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.MissingOpeningQuotes");
					validExp.setValidityMessage(msg);
					validExp.setInvalidRegion(part);
					return validExp;
				} else if (!part.equals("(") && !part.equals(")") && !part.trim().equals("") && !part.equals("\n") && 
						   !inPost.isExpression(part)) {
					msg = msg + CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.InvalidCharacter") + "\"" + part + "\"" + 
						  CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.InString");
					validExp.setValidityMessage(msg);
					validExp.setInvalidRegion(part);
					return validExp;
				}
		    }
		} 

		validExp.setValidityMessage("valid");
		return validExp;
	}

	/**
	 * This method determines if an operand is valid or not.
	 *
	 * @param operand - given operand
	 * @return - validity message "valid" if operand is valid, an error message otherwise.
	 */
	public ValidatedExpression isValidOperand(String operand) {
		// The operand is trimmed first, so a blank operand falls through and is reported as
		// "valid".
		ValidatedExpression validExp = new ValidatedExpression();
		operand = operand.trim();

		if (!operand.equals("")) {
			// Literal values are accepted as they are, except that a constant string containing a
			// newline is rejected.
			if (inPost.isBooleanOrNumeric(operand) || inPost.isConstantString(operand) || 
				inPost.isExponent(operand) || operand.equalsIgnoreCase("true") || operand.equalsIgnoreCase("false")) {
				if (!inPost.isConstantString(operand))
					validExp.setValidityMessage("valid");
				else if (operand.indexOf('\n') > -1) {
					validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.NoNewLine"));
					validExp.setInvalidRegion(operand);
				} else {
					validExp.setValidityMessage("valid");
				}
				return validExp;
			} else { // column Name
				// Anything that is not a literal is treated as a column name and checked in order:
				// quote pairing, square-bracket balance, leading character, then name syntax and
				// escaping.
				String brdBracketMsg = inPost.isValidSquareBrackets(operand);

				if ((operand.charAt(0) != '\"') && (operand.charAt(operand.length() - 1) == '\"')) {
					validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.MissingStarting") + " \".");
					validExp.setInvalidRegion(operand);
					return validExp;
				} else if ((operand.charAt(0) == '\"') && (operand.charAt(operand.length() - 1) != '\"')) {
					validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.MissingEnding") + " \".");
					validExp.setInvalidRegion(operand);
					return validExp;
				} else if(!brdBracketMsg.equalsIgnoreCase("valid")) {
					validExp.setValidityMessage(brdBracketMsg);
					return validExp;
				} else if(operand.matches("^[\\[]+[?]?[0-9_]+[\\p{L}a-z_\\[\\p{L}A-Z.\\-:\"'0-9]*[\\]]+")) {
					validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ColumnNameCannotBeginWith"));
					validExp.setInvalidRegion(operand);
					return validExp;
				}

				// Name syntax is checked with escape sequences removed, while the escaping itself
				// is checked on the raw operand below.
				boolean validColumnName = inPost.isColumnName(inPost.removeEscapedCharacters(operand));
	
				if (!validColumnName) {
					validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.InvalidColumnName"));
					validExp.setInvalidRegion(operand);
					return validExp;
				}
	
				validColumnName = inPost.isEscapedBRDColumnName(operand);
	
				if (!validColumnName) {
					validExp.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.UnescapedColumnName"));
					validExp.setInvalidRegion(operand);
					return validExp;
				}
			}
		}

		validExp.setValidityMessage("valid");
		return validExp;
	}

	public String escapeSquareBrackets(String s) {
    	// Only bracketed operands that are not constant strings are rewritten; anything else is
    	// returned unchanged.
    	if(s.startsWith("[") && s.endsWith("]") && !inPost.isConstantString(s)) {
	   		String s1="";
	   		// Existing escapes are undone first and quotes then doubled, so escaping an already
	   		// escaped name gives the same result.
	   		s1 = s.substring(0,s.length()).replaceAll("\\'\\[\\'", "\\[");
	   		s1 = s1.substring(0,s1.length()).replaceAll("\\'\\]\\'", "\\]");
	   		s1 = s1.substring(0,s1.length()).replaceAll("\\'\\'", "\\'");
	   		s1 = s1.substring(0,s1.length()).replaceAll("\\'", "\\'\\'");
	   		// Inner brackets are quoted with the outer pair removed and then restored. For
	   		// example, "[x[1]]" becomes "[x'['1']']", and feeding that back in yields "[x'['1']']"
	   		// again.
	   		s1 = s1.substring(1,s1.length()-1).replaceAll("\\[", "\\'[\\'");
	   		s1 = s1.substring(0,s1.length()).replaceAll("\\]", "\\']\\'");
	   		s1="["+s1+"]";
	   		return s1;
		}
    	return s;
    }


	/**
	 * This method returns Postfix expression from infix string.
	 *
	 * @return - postfix expression
	 */
	public String getPostFix() {
		// Computes the postfix form only once; after isValid has run, the postfix it built is
		// returned as is.
		if (postfix == null) {
			// The returned vector is not kept; only the tokenizing call is made on inPost before
			// the postfix is built.
			inPost.getExpressionVector();
			postfix = inPost.getPostfix(operPrec);

		}
		return postfix;
	}

	/**
	 * This method stores the operator precedence for each operator.
	 *
	 * @return - Hashtable containing operators and their precedences.
	 */
	public Hashtable formBrdOperatorPrecedenceTable() {
		// Precedence values are stored as strings and compared by InfixToPostfix.getPostfix; the
		// levels used are 4 for "&", 2 for multiplicative and unary operators, 1 for additive, 0
		// for comparisons and -1 for the logical words.
		operPrec.put("*", "2");
		operPrec.put("/", "2");
		operPrec.put("%", "2");
		operPrec.put("!", "2");
		operPrec.put("^", "2");
		operPrec.put("-", "1");
		operPrec.put("+", "1");

		operPrec.put("&", "4");

		// The logical operators are stored in both lower and upper case because the key lookup in
		// isValidExpressionParts is case-sensitive; a mixed-case spelling such as "And" is not
		// found.
		operPrec.put("and", "-1");
		operPrec.put("or", "-1");
		operPrec.put("AND", "-1");
		operPrec.put("OR", "-1");

		operPrec.put("<", "0");
		operPrec.put("<=", "0");
		operPrec.put(">", "0");
		operPrec.put(">=", "0");
		operPrec.put("=", "0");
		operPrec.put("<>", "0");

		return operPrec;
	}
}
