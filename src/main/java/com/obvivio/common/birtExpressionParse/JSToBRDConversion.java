/*
 * Converts a JavaScript expression into BRD expression syntax. convert first rewrites null-guarded
 * Math.abs calls and checks the text with RhinoJSParse. It then gets a tab-separated postfix form
 * from InfixToPostfix and folds it left to right on the operands stack: each operand is pushed
 * after processJSOperand, and each function or operator pops what it needs and pushes its BRD
 * text. Arguments that are themselves expressions are converted by nested instances. In most cases
 * an unmappable token makes convert return the expression wrapped in a Javascript{ } block
 * instead.
 */
package com.obvivio.common.birtExpressionParse;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

class JSToBRDConversion {
	String expression = null;
	String postfix = null;
	Stack operators = new Stack();
	String id = null;
	Vector expression_parts = new Vector();
	/**
	 * Filled by formJSOperatorPrecedenceTable inside convert and handed to getPostfix.
	 */
	Hashtable operPrec = new Hashtable();
	/**
	 * Holds partial BRD results during the postfix fold; unary special cases and binary operators
	 * pop from it.
	 */
	Stack operands = new Stack();
	/**
	 * Set by mapFindAndSearch when it trimmed a third argument at its last '-'. The next '+' then
	 * pops both operands, keeps only the left one (the find or search call) and clears the flag.
	 */
	boolean indexOfOrSearchFound = false;
	Locale locale = null;
	JSToBRDConversion(String str, Locale locale)
	{
		this.expression = str;
		this.locale = locale;
	}
	private JSToBRDConversion(String str)
	{
		this.expression = str;
	}
	/**
	 * Returns the last result built, which after a full fold is the whole converted expression.
	 * Because operands is a field that is never cleared, each instance is meant for one call.
	 */
	public String convert() throws BirtExpressionParseException
	{
		// Runs before parsing so the null guard never reaches the validity check or the postfix
		// step.
		restoreExprForFunctionsToKeepNulls();
		RhinoJSParse jsf = new RhinoJSParse(this.expression);
		formJSOperatorPrecedenceTable();
		// A non-empty message from the validity check aborts, and that message becomes the
		// exception text.
		String valid = jsf.JSValidity();
		if(!valid.equals(""))
		{
			throw new BirtExpressionParseException(valid);
		}
		String temp = "";
		InfixToPostfix itp = new InfixToPostfix(expression, locale);
		expression_parts = itp.getExpressionVectorForJS();
		postfix = itp.getPostfix(operPrec);
		JSBrdMapping jsrm = null;
		String result = "";
		if(postfix != null)
		{
			// A lone "-" is kept out of the operand branch so that it reaches the operator
			// mapping.
			String[] expr_parts = postfix.split("\t");
			for(int i = 0; i < expr_parts.length; i++)
			{
				if (itp.isOperand(expr_parts[i]) && !expr_parts[i].equals("-"))
				{
					jsrm = new JSBrdMapping(expr_parts[i], locale);
					// An operand holding both '?' and ':' is taken as a ternary and becomes
					// if(...).
					if(expr_parts[i].indexOf('?') > -1 &&
							expr_parts[i].indexOf(':') > -1)
					{
						result = mapToIfBlock(expr_parts[i],
    							jsrm);
					}
						else
						    result = jsrm.processJSOperand(expr_parts[i]);
					operands.push(result);
				}
				else if(itp.isFunction(expr_parts[i]))
				{
					// method found
					Hashtable method_parts = getMethodParts(expr_parts[i]);
					// method_parts has one entry: the method name as key and its argument Vector
					// as value.
					jsrm = new JSBrdMapping(method_parts.keys().nextElement().toString(), locale);
					Hashtable mappedEntity = jsrm.getBrdEntity();
					if(mappedEntity.size() > 0)
					{
						// A function mapping gives NAME(a, b): each argument is converted by a
						// nested instance when it is a non-operand expression, or passed through
						// processJSOperand otherwise. A failed nested conversion of the first
						// argument propagates as an exception, while one of a later argument
						// returns the Javascript fallback.
						if(mappedEntity.containsValue("function"))
						{
							String temp1 = (String)mappedEntity.keys().nextElement() + "(";
							Vector params = (Vector)method_parts.elements().nextElement();
							if(!itp.isOperand(params.get(0).toString())&&
								itp.isExpression(params.get(0).toString()))
							{
								JSToBRDConversion jstbc_local = new JSToBRDConversion(params.get(0).toString(), locale);
									params.set(0, jstbc_local.convert());
									temp = temp1 + params.get(0).toString();
							}
							else
							{	
									temp = temp1 + jsrm.processJSOperand(params.get(0).toString());
							}
							for(int k = 1; k < params.size(); k++)
							{
								if(!itp.isOperand(params.get(k).toString()) &&
												itp.isExpression(params.get(k).toString()))
								{
									JSToBRDConversion jstbc_local = new JSToBRDConversion(params.get(k).toString(), locale);
									try {
										params.set(k, jstbc_local.convert());
									} catch (BirtExpressionParseException e) {
										return tagAsJavascript(expression);
									}
									if(!temp.equalsIgnoreCase((String)mappedEntity.keys().nextElement() + "("))
										temp += ", " + params.get(k).toString();
									else
										temp += params.get(k).toString();
								}
								else
								{
									if(!temp.equalsIgnoreCase("(" + (String)mappedEntity.keys().nextElement() + "("))
										temp += ", " + jsrm.processJSOperand(params.get(k).toString());
									else
										temp += jsrm.processJSOperand(params.get(k).toString());
								}	
							}
							temp += ")";
							result = temp;
							operands.push(result);
							// Clears the argument Vector inside method_parts once it has been
							// joined.
							params.clear();
						}
						else if(mappedEntity.containsValue("operator"))
						{
							// A function mapped to a BRD operator joins its arguments with that
							// operator inside parentheses: arguments a, b and c with operator OP
							// give (a OP b OP c).
							String openBracket = "(";
							Vector params = (Vector)method_parts.elements().nextElement();
							if(!itp.isOperand(params.get(0).toString())&&
								itp.isExpression(params.get(0).toString()))
							{
								JSToBRDConversion jstbc_local = new JSToBRDConversion(params.get(0).toString(), locale);
									params.set(0, jstbc_local.convert());
									temp = openBracket + params.get(0).toString();
							}
							else
							{	
									temp = openBracket + jsrm.processJSOperand(params.get(0).toString());
							}
							for(int k = 1; k < params.size(); k++)
							{
								if(!itp.isOperand(params.get(k).toString()) &&
												itp.isExpression(params.get(k).toString()))
								{
									JSToBRDConversion jstbc_local = new JSToBRDConversion(params.get(k).toString(), locale);
									
										params.set(k, jstbc_local.convert());
										if(!temp.equalsIgnoreCase("(" + (String)mappedEntity.keys().nextElement() + "("))
											temp += " " + mappedEntity.keys().nextElement().toString() +
												" " + params.get(k).toString();
										else
											temp += params.get(k).toString();
								}
								else
								{
									temp += " " + mappedEntity.keys().nextElement().toString() +
											" " + jsrm.processJSOperand(params.get(k).toString());
								}	
							}
							temp += ")";
							result = temp;
							operands.push(result);
							params.clear();
						}
						else if(mappedEntity.containsValue("aggregate"))
						{
							// this is aggregate
							result = handleAggregates(expr_parts[i],
									jsrm, method_parts, mappedEntity);
							// An empty result means no null argument was found, so the expression
							// stays Javascript.
							if(result.equals(""))
							{
								return tagAsJavascript(expression);
							}
							operands.push(result);
						}
						else if(mappedEntity.containsValue("aggregatefilter"))
						{
							// this is aggregate with filter
							result = handleAggregateWithFilter(expr_parts[i],
									jsrm, method_parts, mappedEntity);
							if(result.equals(""))
							{
								return tagAsJavascript(expression);
							}
							operands.push(result);
						}
					}
					else
					{
						// Without a mapping, only BirtStr.indexOf and BirtStr.search produce text;
						// every other function gives "" and the fallback.
						result  = handleSpecialCases(expr_parts[i], "function", jsrm);
						if(result.equals(""))
							return tagAsJavascript(expression);
						operands.push(result);
					}
					
				}
				else if(itp.isMathOperator(expr_parts[i]) || itp.isComparisonOperator(expr_parts[i])
						|| itp.isStringOperator(expr_parts[i]))
				{
					jsrm = new JSBrdMapping(expr_parts[i], locale);
					Hashtable mappedOperator = jsrm.getBrdEntity();
					// Completes the find/search trim: the right operand is dropped and the left
					// one is pushed back.
					if (expr_parts[i].equals("+") && indexOfOrSearchFound)
					{
						String operand1 = operands.pop().toString();
						String operand2 = operands.pop().toString();
						indexOfOrSearchFound = false;
						result = operand2;
						operands.push(result);
					}
					else if(mappedOperator.size() > 0)
					{
						String operand2 = operands.pop().toString(); // popping right operand
						String operand1 = operands.pop().toString(); // popping left operand
						// A binary operator mapped to a BRD function becomes NAME(left, right);
						// any other mapped operator stays infix, so a and b with '+' give (a + b).
						if(mappedOperator.containsValue("function"))
						{
							result = (String)mappedOperator.keys().nextElement() + "(" + operand1 +
									", " + operand2 + ")";
							operands.push(result);
						}
						else
						{
							result = "(" + operand1 + " " + (String)mappedOperator.keys().nextElement() +
									" " + operand2 + ")";
							operands.push(result);
						}
					}
					else
					{
						// Covers '!' and '%', which take only the top operand.
						result  = handleSpecialCases(expr_parts[i], "operator", jsrm);
						if(result.equals(""))
							return tagAsJavascript(expression);
						operands.push(result);
					}
				}
				else if(expr_parts[i].indexOf('?') > -1 &&
						expr_parts[i].indexOf(':') > -1 &&
						itp.isExpression(expr_parts[i]))
				{
					jsrm = new JSBrdMapping(expr_parts[i], locale);
					result = mapToIfBlock(expr_parts[i],
							jsrm);
					operands.push(result);
				}
				else
				{
					// A token that is neither operand, function, operator nor ternary makes the
					// whole expression fall back to Javascript.
					return tagAsJavascript(expression);
				}
			}
		}
		return result;
	}
	
	/**
	 * Example: for "a == null ? null : Math.abs(a) + 1", the argument "a" is found by counting
	 * parentheses after "Math.abs(". Because the text before the guard ends with "a", the "a ==
	 * null ? null : " prefix is cut, leaving "Math.abs(a) + 1".
	 */
	private void restoreExprForFunctionsToKeepNulls()
	{
		// Only for Math.abs: each "x == null ? null : Math.abs(x)", alone or inside a larger
		// expression, becomes "Math.abs(x)".
		if (this.expression.indexOf("Math.abs") != -1)
		{
			// check for "expr == null ? null : Math.abs(expr)"
			String chkStr = " == null ? null : ";
			String absStr = chkStr + "Math.abs(";
	    	int idx = this.expression.indexOf(absStr);
	    	while (idx != -1)
	    	{
	    		int end = idx + absStr.length();
	    		int depth = 1;
	    		// Depth returns to 0 at the matching ')', and end then points just past it.
	    		// Unbalanced text leaves depth above 0 and arg null, so that occurrence is left as
	    		// it is.
	    		for (; depth > 0 && end < this.expression.length(); end++)
	    			depth += this.expression.charAt(end) == '(' ? 1 : this.expression.charAt(end) == ')' ? -1 : 0;
	    		String arg = depth == 0 ? this.expression.substring(idx + absStr.length(), end - 1) : null;
	    		// The guard counts only when the text just before " == null" is exactly the abs
	    		// argument.
	    		boolean guarded = arg != null && this.expression.substring(0, idx).endsWith(arg);
	    		if (guarded)
	    			this.expression = this.expression.substring(0, idx - arg.length())
	    					+ this.expression.substring(idx + chkStr.length());
	    		// After a change, the search starts over, as an outer guard may now match.
	    		idx = this.expression.indexOf(absStr, guarded ? 0 : idx + 1);
	    	}
	    }
	}
	
	/**
	 * Wraps the given text on its own line between "Javascript{" and "}"; convert passes the whole
	 * expression, not a partial result.
	 */
	private String tagAsJavascript(String expr)
	{
		return "Javascript{\n" + expr + "\n" + "}";
	}
	/**
	 * Splits a call "name(args)" into a one-entry table from the name to a Vector of argument
	 * strings. It assumes the call ends with ')' at its last character. The text is split at every
	 * comma, and pieces are rejoined while the bracket check fails or a double quote is open. So
	 * for f(g(a, b), "x,y") the pieces g(a and b) join, as do "x and y", giving the arguments g(a,
	 * b) and "x,y".
	 */
	private Hashtable getMethodParts(String method)
	{
		method.replaceAll(",", "\\(");
		method.replaceAll("\\)", "\\(");
		InfixToPostfix itp = new InfixToPostfix(locale);
		String methodName = method.substring(0, method.indexOf('('));
		String method_without_name_bracket = method.substring(method.indexOf('(') + 1,
				method.length() - 1);
		String[] methodParts = method_without_name_bracket.split(",");
		Vector vBody_without_quotes = new Vector();
		String parts = "";
		String temp = "";
		int exceeded_by = 0;
		int count = 0;
		boolean quote_found = false;
		for(int i = 0; i < methodParts.length; i++)
		{
			if(!quote_found)
			{
				// A piece of spaces followed by a quote is trimmed so that it starts with the
				// quote, letting the quote tests below see it.
				String q[] = methodParts[i].split("[ ]+\"");
				if(q.length > 0 && q[0].equals("") || q.length == 0)
					// cases when param is   "    'abcd'"   - quote matching
					methodParts[i] = methodParts[i].trim(); // clearing out preceding and following whitespaces
			}
			boolean combine;
			String validityCheck = itp.isValidBrackets((temp == "") ? methodParts[i] : temp, '(', ')');
			if(!validityCheck.equalsIgnoreCase("valid"))
			{
				temp += (temp == "") ? methodParts[i] : "," + methodParts[i];
				if((validityCheck = itp.isValidBrackets((temp == "") ? methodParts[i] : temp, '(', ')')).equalsIgnoreCase("valid"))
				{
					quote_found = false;
					combine = true;
					count++;
				}
				else
				{
					quote_found = true;
					combine = false;
					count++;
				}
			}
			else if(methodParts[i].startsWith("\"") && !methodParts[i].endsWith("\""))
			{
				temp = methodParts[i];
				combine = false;
				quote_found = true;
				count = 1;
			}
			else if(methodParts[i].endsWith("\"") && !methodParts[i].startsWith("\""))
			{
				if(temp.equals(""))
					temp = methodParts[i];
				else
					temp += "," + methodParts[i];
				combine = true;
				quote_found = false;
				count++;
			}
			else if (methodParts[i].equals("\""))
			{
				if((i > 0 && methodParts[i-1].equals("\"")) || (quote_found))
				{
					if(temp.equals(""))
						temp = methodParts[i];
					else
						temp += "," + methodParts[i];
					combine = true;
					quote_found = false;
					count++;
				}
				else
				{
					temp = methodParts[i];
					combine = false;
					quote_found = true;
					count = 1;
				}
			}
			else
			{
				// inside an open quote or bracket: collect the part
				if(quote_found)
				{
					count++;
					temp += "," + methodParts[i];
				}
				combine = false;
			}
			// combining here
			if(combine)
			{
				// Clears the last count slots and stores the joined text in the current one; at i
				// = 1 with count 2, slot 0 becomes null and slot 1 holds both pieces.
				for(int k = i; k > (i - count); k--)
					methodParts[k] = null;
				methodParts[i] = temp;
			}
			
		}
		// Second pass: skips cleared slots, escapes square brackets in values that are not
		// expressions, and keeps joining entries until parentheses balance before adding them as
		// one argument.
		for(int i = 0; i < methodParts.length; i++)
		{
			if(methodParts[i] != null)
			{
				ValidateBRDExpression vbe = new ValidateBRDExpression(locale);
				String expr = "";
				if(!itp.isExpression(methodParts[i]))
					methodParts[i] = vbe.escapeSquareBrackets(methodParts[i]);
				if(!parts.equals(""))
					parts += "," + methodParts[i];
				else
					parts = methodParts[i];
				if(itp.isValidBrackets(parts, '(', ')').equals("valid"))
				{
					vBody_without_quotes.add(parts);
					parts = "";
				}
			}
		}
		Hashtable method_parts = new Hashtable();
		method_parts.put(methodName, vBody_without_quotes);
		return method_parts;
	}
	
	/**
	 * Returns "" when no case applies, which convert turns into the Javascript fallback; the '!'
	 * and '%' cases consume the top of the operands stack.
	 */
	private String handleSpecialCases(String type, String type_of_expr,
			JSBrdMapping jsrm)
	{
		String result = "";
		if(type_of_expr.equalsIgnoreCase("function"))
		{
			Hashtable method_parts = getMethodParts(type);
			if(method_parts.keys().nextElement().toString().equals("BirtStr.indexOf") ||
					method_parts.keys().nextElement().toString().equals("BirtStr.search"))
			{
				// find/search here
				result = mapFindAndSearch(jsrm, method_parts);
			}
		}
		else if(type_of_expr.equalsIgnoreCase("operator"))
		{
			if(type.equalsIgnoreCase("!"))
			{
				String temp = operands.pop().toString();
				result = "NOT(" + temp + ")";
			}
			else if(type.equalsIgnoreCase("%"))
			{
				String temp = operands.pop().toString();
				// "x%" maps to "(x/100)".
				result = "(" + temp + "/100)";
			}
		}
		return result;
	}
	
	/**
	 * Maps BirtStr.indexOf to find and BirtStr.search to search, using the first two converted
	 * arguments, so at least two are required. A non-empty third argument is appended. If that
	 * argument holds a '-', only the text before the last '-' is kept, a leading '(' is dropped
	 * when no ')' remains, and indexOfOrSearchFound is set. For example, (c - 1) leaves "c ".
	 */
	private String mapFindAndSearch(JSBrdMapping jsrm, Hashtable method_parts)
	{
		String brdString_temp = "";
		Vector params = (Vector)method_parts.elements().nextElement();
		params = modifyArguVector(params, jsrm);
		if(method_parts.keys().nextElement().toString().equals("BirtStr.indexOf"))
		{
				brdString_temp = "find(" + 
				params.get(0).toString() + ", " +
				params.get(1).toString();
			
		}
		else if(method_parts.keys().nextElement().toString().equals("BirtStr.search"))
		{
				brdString_temp = "search(" +
				params.get(0).toString() + ", " +
				params.get(1).toString();
		}
		if(params.size() == 3)
		{
				if(!params.get(2).equals(""))
				{
					// third parameter holds a '-': keep only the part before the last '-'
					if (params.get(2).toString().indexOf('-') > -1)
					{
						int lastHyphenLoc = 
							params.get(2).toString().lastIndexOf('-');
						String temp_param = 
							params.get(2).toString().substring(0,
								lastHyphenLoc);
						if (temp_param.indexOf('(') > -1 &&
								temp_param.indexOf(')') == -1)
							temp_param = temp_param.substring(1);
						brdString_temp += ", " + temp_param + ")";
						indexOfOrSearchFound = true;
					}
					else
						brdString_temp += ", " +
						                     params.get(2).toString() + ")";
				}
				else
				{
					brdString_temp += ")";
				}
		}
		else
		{
			brdString_temp += ")";
		}
		return brdString_temp;
	}
	
	/**
	 * Builds NAME(args) from the mapped aggregate name and the converted arguments, so a call with
	 * arguments x and null gives NAME(x).
	 */
	private String handleAggregates(String expr, JSBrdMapping jsrm,
			Hashtable method_parts, Hashtable mappedEntity)
	{
		String localString = (String)mappedEntity.keys().nextElement() +
	"(";
		Vector params = (Vector)method_parts.elements().nextElement();
		boolean nullFound = false;
		// Only the last "null" argument is removed; without one the result is "", which the caller
		// turns into a Javascript fallback.
		for(int i = params.size() - 1; i >= 0; i--)
		{
			if(params.get(i).toString().trim().equalsIgnoreCase("null")) //remove nulls
			{
				nullFound = true;
				params.remove(i); 
				break;
			}
		}
		Vector params_local = modifyArguVector(params, jsrm);
		if(!nullFound)
		{
			return "";
		}
		else if(params_local.size() == 1)
		{
			/* NULL was found and only one argument is left,
			 * so format as SUM(?) or COUNT(?) 
				 */
			localString += params_local.get(0).toString() + ")";
		}
		else if (params_local.size() > 0)
		{
			for(int i = 0; i < params_local.size(); i++)
			{
				// The comma is skipped only while nothing follows the opening '(' yet.
				if(!localString.equalsIgnoreCase((String)mappedEntity.keys().nextElement() +
						"("))
				localString += ", " + params_local.get(i).toString();
				else
					localString += params_local.get(i).toString();
			}
			localString += ")";
		}
		return localString;
	}
	
	/**
	 * Changes the given Vector in place and returns it. Non-operand expressions go through a
	 * nested conversion and stay unchanged if it throws; everything else goes through
	 * processJSOperand.
	 */
	private Vector modifyArguVector(Vector params, JSBrdMapping jsrm)
	{
		InfixToPostfix ipf = new InfixToPostfix(locale);
		for(int i = 0; i < params.size(); i++)
		{
			if(!ipf.isOperand(params.get(i).toString()) &&
					ipf.isExpression(params.get(i).toString()))
			{
				JSToBRDConversion jstbc_local = new JSToBRDConversion(params.get(i).toString(), locale);
				try {
					params.set(i, jstbc_local.convert());
				} catch (BirtExpressionParseException e) {
					// keep the parameter unchanged
				}
			}
			else
			{
				params.set(i, jsrm.processJSOperand(params.get(i).toString()));
			}	
		}
		return params;
	}
	
	/**
	 * Removes the last null argument as handleAggregates does, then joins every remaining argument
	 * with commas, so arguments x, cond and null give NAME(x, cond); with no null it returns "".
	 */
	private String handleAggregateWithFilter(String expr, JSBrdMapping jsrm,
			Hashtable method_parts, Hashtable mappedEntity)
	{
		InfixToPostfix ipf = new InfixToPostfix(locale);
		String localString = (String)mappedEntity.keys().nextElement() +
	"(";
		Vector params = (Vector)method_parts.elements().nextElement();
		boolean nullFound = false;
		for(int i = params.size() - 1; i >= 0; i--)
		{
			if(params.get(i).toString().trim().equalsIgnoreCase("null")) // remove nulls
			{
				nullFound = true;
				params.remove(i); 
				break;
			}
		}
		Vector params_local = modifyArguVector(params, jsrm);
		if(!nullFound)
		{
			return "";
		}	
		for (int i = 0; i < params_local.size(); i++)
		{
			if(!localString.equalsIgnoreCase((String)mappedEntity.keys().nextElement() +
					"("))
			localString += ", " + params_local.get(i).toString();
			else
				localString += params_local.get(i).toString();
		}
		localString += ")";
		return localString;
	}
	
	/**
	 * Accepts exactly one '?' followed by exactly one ':' and emits if(cond,then,else) with each
	 * part converted. Anything else, such as a nested ternary or a '?' or ':' inside a string, is
	 * handled as a plain operand.
	 */
	private String mapToIfBlock(String expr, JSBrdMapping jsrm)
	{
		String brdExpression = "";
		String[] ifParts = expr.split("\\?");
		if (ifParts.length != 2)
			return jsrm.processJSOperand(expr);
		if (ifParts[1].indexOf(':') > -1)
		{
			String[] ifSubParts = ifParts[1].split(":");
			if (ifSubParts.length != 2)
				return jsrm.processJSOperand(expr);
			else
			{
				Vector params = new Vector();
				params.add(ifParts[0]);
				params.add(ifSubParts[0]);
				params.add(ifSubParts[1]);
				Vector formattedParts = modifyArguVector(params, jsrm);
				brdExpression = "if(" + formattedParts.get(0).toString() + 
				"," + formattedParts.get(1).toString() + "," + 
				formattedParts.get(2).toString() + ")";
				return brdExpression;
			}
		}
		else
			return jsrm.processJSOperand(expr);
	}
	
	/**
	 * Ranks read by getPostfix: * / ! ? are 2, + and - are 1, comparisons are 0, and && and || are
	 * -1. Every key with a leading '(' is 3, above all plain operators.
	 */
	private void formJSOperatorPrecedenceTable()
	{
		operPrec.put("*", "2");
		operPrec.put("/", "2");
		operPrec.put("!", "2");
		operPrec.put("?", "2");
		operPrec.put("-", "1");
		operPrec.put("+", "1");
		operPrec.put("(*", "3");
		operPrec.put("(/", "3");
		operPrec.put("(?", "3");
		operPrec.put("(!", "3");
		operPrec.put("(-", "3");
		operPrec.put("(+", "3");
		operPrec.put("(<", "3");
		operPrec.put("(&&", "3");
		operPrec.put("(||", "3");
		operPrec.put("(<=", "3");
		operPrec.put("(!=", "3");
		operPrec.put("(>", "3");
		operPrec.put("(=", "3");
		operPrec.put("(>=", "3");
		operPrec.put("(==", "3");
		operPrec.put("<", "0");
		operPrec.put("<=","0");
		operPrec.put(">","0");
		operPrec.put("&&", "-1");
		operPrec.put("||", "-1");
		operPrec.put(">=", "0");
		operPrec.put("=","0");
		operPrec.put("==","0");
		operPrec.put("!=","0");
	}
	
}
