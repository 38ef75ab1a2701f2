package com.obvivio.common.birtExpressionParse;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

/**
 * This class converts a BRD postfix expression to a JavaScript
 * expression by using an operand stack.
 * 
 **/
class BrdToJSConversion{
	String postfix;
	//This is operands stack
	Stack operands = new Stack();
	Locale locale;
	static final String NULLKEEPINGOPERATOR=" == null ? null : ";

	/**
	 * 
	 * @param postfix: String expression
	 * @param rptLocale: locale
	 */
	BrdToJSConversion(String postfix, Locale rptLocale)
				{
		this.postfix = postfix;
		this.locale = rptLocale;
	}
	
	/**
	 * Converts the tab separated postfix expression to JavaScript.
	 */
	public String convert(){
		if(postfix == null)
			return "";
		InfixToPostfix objInfix = new InfixToPostfix(locale);
		// Tokens are tab separated, so an operand or argument list may itself hold spaces and
		// commas.
		String[] pfx = postfix.split("\t");
		String strExp="";
		for (int i = 0; i < pfx.length; i++) {
			if(pfx[i] != null){
				// The words and, or and the minus sign can look like plain operands, so they are
				// excluded here and fall through to the operator branches.
				if(objInfix.isOperand(pfx[i]) && !pfx[i].equalsIgnoreCase("and") && !pfx[i].equalsIgnoreCase("or") && !pfx[i].equals("-")) {
					// Only the last pushed or built string survives in strExp, so the method
					// returns the final expression and not the stack top as such.
					strExp = new BrdJSMapping(pfx[i],locale).processBRDOperand(pfx[i]);
					operands.push(strExp);
				} else if(objInfix.isBooleanOrNumeric(pfx[i]) ){
					strExp = new BrdJSMapping(pfx[i],locale).processBRDOperand(pfx[i]);
					operands.push(strExp);
				} else if (objInfix.isFunction(pfx[i])){
					Hashtable ht = getMethodParts(pfx[i]);
					BrdJSMapping objJSMap = new BrdJSMapping(ht.keys().nextElement().toString(),locale);
					Hashtable js = objJSMap.getJSEntity();
					// An empty mapping means the BRD name has no direct JavaScript equivalent and
					// is handled as a special case below.
					if(js.size() > 0){
						if(js.containsValue("function")){
							String s = js.keys().nextElement()+"(";
							Vector vec = (Vector)ht.elements().nextElement();
							if(vec.size()>0){
								String firstParam = objJSMap.processBRDOperand(vec.get(0).toString());
								s = s +firstParam;
								// For Math.abs the call is guarded so a null first argument yields
								// null, e.g. "(x == null ? null : Math.abs(x))".
								if(functionToKeepNull(js.keys().nextElement().toString()))
									s=firstParam+NULLKEEPINGOPERATOR+s;
								for(int j=1;j<vec.size();j++){
									// This test compares the whole string with the bare call
									// prefix, so it only holds while no argument has been appended
									// yet.
									if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")) ////if first param of s is not empty
										s=s+", "+objJSMap.processBRDOperand(vec.get(j).toString());
									else	//first param in s is empty, do not append a comma
										s=s+objJSMap.processBRDOperand(vec.get(j).toString());
								}
							}
							strExp = s+")";
							if(vec.size()>0 && functionToKeepNull(js.keys().nextElement().toString()))
								strExp = "("+strExp+")";
							operands.push(strExp);	
							// The argument vector is cleared after use, so later readers of the
							// same table see no arguments.
							vec.clear();
						}
						else if(js.containsValue("operator")){
							String s ="(";
							Vector vec = (Vector)ht.elements().nextElement();
							// An operator mapping joins all arguments with the mapped operator,
							// e.g. three arguments a, b, c become "(a op b op c)".
							s = s+objJSMap.processBRDOperand(vec.get(0).toString());
							for(int j=1;j<vec.size();j++){
								s = s+" "+js.keys().nextElement().toString()+" "+objJSMap.processBRDOperand(vec.get(j).toString());
							}
							strExp = s+")";
							operands.push(strExp);	
							vec.clear();
						}
						else if(js.containsValue("aggregate")){ //For aggregates
							strExp = handleAggregates(pfx[i], objJSMap , ht, js);
							operands.push(strExp);
						}else if(js.containsValue("aggregatefilter")){ //For aggregates with filters
							strExp = handleAggregateWithFilter(pfx[i], objJSMap , ht, js);
							operands.push(strExp);
						}
					}
					else { //Special cases like IF, NOT, isnull, notnull etc.
						strExp = handleSpecialCases(pfx[i],"function",objJSMap);
						if(!strExp.equals(""))
							operands.push(strExp);
					}
				} else if(objInfix.isMathOperator(pfx[i]) || objInfix.isComparisonOperator(pfx[i]) || objInfix.isStringOperator(pfx[i])) {
					BrdJSMapping objJSMap = new BrdJSMapping(pfx[i],locale);
					Hashtable js = objJSMap.getJSEntity();
					if(js.size() > 0){
						if(js.containsValue("function")){
							// The top of the stack is the right operand, so s1 is popped first and
							// written second.
							String s1 = operands.pop().toString();
							String s2 = operands.pop().toString();
							strExp = "(" + js.keys().nextElement()+"("+s2+", "+s1+"))";
							operands.push(strExp);
						}else {
							String s1 = operands.pop().toString();
							String s2 = operands.pop().toString();
							strExp = "(" + s2+ " "+js.keys().nextElement()+" "+s1 + ")";
							operands.push(strExp);
						}
					}
					else { //Special cases like %
						// Special operator cases pop their own operand; an empty result pushes
						// nothing.
						strExp = handleSpecialCases(pfx[i],"operator",objJSMap);
						if(!strExp.equals(""))
							operands.push(strExp);
					}
				}
			}
		}
		return strExp ;
	}
	//Functions whose result is kept null when the first argument is null
	private boolean functionToKeepNull(String jsFunction){
		if(jsFunction.equals("Math.abs"))
			return true;
		return false;
	}
	
	//Get function name and method arguments from function
	private Hashtable getMethodParts(String strFunction) {
		
		// String is immutable and the results are discarded, so these two calls leave strFunction
		// unchanged.
		strFunction.replaceAll(",", "\\(");
		strFunction.replaceAll("\\)", "\\(");
		
		String strArr[] = {};
		boolean bQouteBlock = false;
		InfixToPostfix objInfix = new InfixToPostfix(locale);
		// The name is everything before the first '(' and the argument text is everything between
		// it and the last character, assumed to be ')'.
		String mName = strFunction.substring(0,strFunction.indexOf('('));
		
		String subString = strFunction.substring(strFunction.indexOf('(')+1, strFunction.length()-1);
		// Splitting on every comma breaks up quoted strings and nested calls, so the loop below
		// glues the pieces back together.
		strArr = subString.split(","); 
		Vector vec = new Vector();
		String valid = "";
		String strConcat="";
		int len = 0;
		int iCtr = 0;
		/*Adding quotes - Start*/
		for(int i=0; i < strArr.length; i++){
			boolean flag;
			
			if(bQouteBlock == false){ //Do not trim white space between Quotes string in parameter list
				//Trim leading and trailing whitespaces in parameter list
				String strNew [] = strArr[i].split("[\\s]+\"") ;
				if((strNew.length > 0 && strNew[0].equals(""))  || strNew.length == 0)
					strArr[i] = strArr[i].trim();
			}
			// Comparing with == checks identity with the "" literal, not content; it holds while
			// strConcat still refers to its initial value.
			if(!objInfix.isValidBrackets((strConcat == "")? strArr[i]: strConcat, '(', ')').equalsIgnoreCase("valid")) {
				strConcat = (strConcat == "")? strArr[i]:strConcat + "," + strArr[i];
				// Once the joined pieces have balanced brackets, the group is complete and
				// replaces its pieces.
				if( objInfix.isValidBrackets((strConcat == "")? strArr[i]: strConcat, '(', ')').equalsIgnoreCase("valid")){
					bQouteBlock = false;
					flag = true;
					len++;
				}else{
					bQouteBlock = true;
					flag = false;
					len++;
				}
			} else if(strArr[i].startsWith("\"") && !strArr[i].endsWith("\"") && objInfix.isOperand(strArr[i])){
				//Just to check whether quotation text starts with and end with falls in between same position or not
				strConcat = strArr[i];
				bQouteBlock = true;
				flag = false;
				// A quoted string that opens without closing starts a new group of one piece.
				len = 1;
			} else if(strArr[i].endsWith("\"") && !strArr[i].startsWith("\"") && objInfix.isOperand(strArr[i])){
				strConcat = (strConcat.equals(""))? strArr[i]:strConcat+","+strArr[i];
				bQouteBlock = false;
				flag = true;
				len++;
			}else if(strArr[i].equals("\"")){
				// A lone quote closes a group when a quote came just before it or a group is open;
				// otherwise it opens one.
				if( (i > 0 && strArr[i-1].equals("\"")) || bQouteBlock){
					strConcat = (strConcat.equals(""))? strArr[i]:strConcat+","+strArr[i];
					flag = true;
					bQouteBlock = false;
					len++;
				}else{
					strConcat = strArr[i];
					flag = false;
					bQouteBlock = true;
					len = 1;
				}
			}else{
				if(bQouteBlock){
					len++;
					strConcat =strConcat + "," + strArr[i];
				}
				flag = false;
			}
			
			if(flag){
				iCtr = i;
				// The len pieces that form the group are cleared and the joined text is stored in
				// the last slot, e.g. pieces "a, b" at 1 and 2 leave null and "\"a, b\"".
				for(int j=i; j > i-len; j--)
					strArr[j] = null;
				strArr[i] = strConcat;
			}
		}
		/*Adding quotes - End*/

		for(int i=0; i<strArr.length; i++){
			if(strArr[i]!=null){
				//Escape square brackets in each parameter
				String strParaSeperateByComma = new ValidateBRDExpression(locale).escapeSquareBrackets(strArr[i]);
				if(!valid.equals(""))
					valid = valid+","+strParaSeperateByComma;
				else
					valid = strParaSeperateByComma;
				
				// Pieces are joined again until their brackets balance, so a nested call with
				// commas stays one argument.
				if (objInfix.isValidBrackets(valid,'(',')').equals("valid") ){
					vec.add(valid);
					valid="";
				}
			}
				
		}
		Hashtable data = new Hashtable();
		data.put(mName,vec);
		return data;
	}
	//Handles BRD functions and operators without a direct JavaScript mapping:
	//not, if, find, search, isnull, notnull and the % operator.
	private String handleSpecialCases(String function , String type ,BrdJSMapping objJSMap){
		String s = "";
		if(type.equalsIgnoreCase("function")){
			Hashtable ht = getMethodParts(function);
			if(ht.keys().nextElement().toString().equalsIgnoreCase("not")){
				Vector vec = (Vector)ht.elements().nextElement();
				// Only the first argument of not, isnull and notnull is used; if requires exactly
				// three.
				s = "(!"+objJSMap.processBRDOperand(vec.get(0).toString())+")";
			}
			else if(ht.keys().nextElement().toString().equalsIgnoreCase("if")){
				Vector vec = (Vector)ht.elements().nextElement();
				s = "("+objJSMap.processBRDOperand(vec.get(0).toString())+"?"+objJSMap.processBRDOperand(vec.get(1).toString())+":"+objJSMap.processBRDOperand(vec.get(2).toString())+")";
			}
			else if(ht.keys().nextElement().toString().equalsIgnoreCase("find")||ht.keys().nextElement().toString().equalsIgnoreCase("search")){
				s = mapFindAndSearch(objJSMap, ht);
			}
			else if(ht.keys().nextElement().toString().equalsIgnoreCase("isnull")){
				Vector vec = (Vector)ht.elements().nextElement();
				s = "("+objJSMap.processBRDOperand(vec.get(0).toString())+" == null)";
			}else if(ht.keys().nextElement().toString().equalsIgnoreCase("notnull")){
				Vector vec = (Vector)ht.elements().nextElement();
				s = "("+objJSMap.processBRDOperand(vec.get(0).toString())+" != null)";
			}
		}
		else if(type.equalsIgnoreCase("operator") && function.equalsIgnoreCase("%")){
			String op1 = operands.pop().toString();
			// The % operator divides its single operand by 100, e.g. 5% becomes (5/100).
			s = "("+op1+"/100)";
		}
		return s;
	}
	
	//Builds the JavaScript call for an aggregate function that takes a filter
	private String handleAggregateWithFilter(String function ,BrdJSMapping objJSMap, Hashtable ht, Hashtable js){
		String s = "";
		s = js.keys().nextElement()+"(";
		Vector vec = ((Vector)ht.elements().nextElement());
		
		// A single argument is treated as an aggregate with no filter; the call is padded with
		// null and 0.
		if(vec.size() ==1){ // Aggregate without filter
			if(ht.keys().nextElement().toString().equalsIgnoreCase("count") || ht.keys().nextElement().toString().equalsIgnoreCase("countdistinct")){
				
				// For count and countdistinct the single argument is written unconverted after the
				// null filter slot, and a blank one becomes 0.
				if(!vec.get(0).toString().trim().equalsIgnoreCase("")){
					
					if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")) ////if first param of s is not empty
						s+=", null, "+vec.get(0).toString().trim()+")";
					else // s is empty, do not append a comma
						s +="null, "+vec.get(0).toString().trim()+")";
				}else{
					s +="null, 0)";
				}
				
			}else{
				s+=objJSMap.processBRDOperand(vec.get(0).toString());
				
				if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")) ////if first param of s is not empty
					s+=", null, 0)";
				else // s is empty, do not append a comma
					s +="null, 0)";
			}
			
		}else if(vec.size() > 0){
			// All but the last argument are converted; the last one decides the trailing null
			// filter and group slots.
			int len = vec.size()-1;
			for(int i=0;i<len;i++){
				if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")) ////if first param of s is not empty
					s=s+", "+objJSMap.processBRDOperand(vec.get(i).toString());
				else // s is empty, do not append a comma
					s = s+objJSMap.processBRDOperand(vec.get(i).toString());
			}
			
			// With a last argument of null, this appends "null, 0)" and the following branches
			// are skipped.
			if(vec.get(vec.size()-1).toString().trim().equalsIgnoreCase("null")){
				
				if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")) ////if first param of s is not empty
					s+=", null, 0)";
				else // s is empty, do not append a comma
					s +="null, 0)";
				
			}
				
			else if(!vec.get(vec.size()-1).toString().trim().equalsIgnoreCase("")){
				
				if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")) { ////if first param of s is not empty
					
					if(vec.get(len-1).toString().trim().equalsIgnoreCase("null")) // second last parameter is null
						s = s+", 0)";
					else
						s+=", null, "+vec.get(len).toString().trim()+")";
					
				}else { // s is empty, do not append a comma
					
					if(vec.get(len-1).toString().trim().equalsIgnoreCase("null")) // second last parameter is null
						s = s+"0)";
					else
						s +="null, "+vec.get(len).toString().trim().toString()+")";
					
				}
			}else {
				
				if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")) ////if first param of s is not empty
					s+=", "+objJSMap.processBRDOperand(vec.get(vec.size()-1).toString())+", null, 0)";
				else // s is empty, do not append a comma
					s = s+objJSMap.processBRDOperand(vec.get(vec.size()-1).toString())+", null, 0)";
				
			} 
		}
		return s;
	}
	
	//Builds the JavaScript call for an aggregate function
	private String handleAggregates(String function ,BrdJSMapping objJSMap, Hashtable ht, Hashtable js){
		String s = "";
		s = js.keys().nextElement()+"(";
		Vector vec = ((Vector)ht.elements().nextElement());
		
		
		boolean appendNull = false;
		if(vec.size() > 0){
			// If BRD takes more arguments than given, the call is padded with ", null, 0";
			// otherwise a null filter slot is inserted before the last argument.
			if(objJSMap.getArgumentCount(ht.keys().nextElement().toString()) > vec.size())
				appendNull = true;
			for(int i=0;i<vec.size();i++){
				if(!s.equalsIgnoreCase(js.keys().nextElement()+"(")){////if first param of s is not empty
					
					if(!appendNull && i==vec.size()-1){
						s=s+", null, "+objJSMap.processBRDOperand(vec.get(i).toString());
					}else{
						s=s+", "+objJSMap.processBRDOperand(vec.get(i).toString());
					}
					
				}else{ // s is empty, do not append a comma
					
					if(!appendNull && i==vec.size()-1){
						s=s+"null, "+objJSMap.processBRDOperand(vec.get(i).toString());
					}else{
						s = s+objJSMap.processBRDOperand(vec.get(i).toString());
					}
				}
			}
			
			if(objJSMap.getArgumentCount(ht.keys().nextElement().toString()) > vec.size())
				s+=", null, 0";
			s+=")";
			
		}
			
		
		return s;
	}
	
	private Vector modifyArguVector(Vector vec, BrdJSMapping objJSMap){
		
		InfixToPostfix objInfix = new InfixToPostfix(locale);
		for(int i=0; i<vec.size(); i++){
			if(!objInfix.isOperand(vec.get(i).toString()) && (objInfix.isExpression(vec.get(i).toString()))){
				String strVec = vec.get(i).toString();
				BrdToJSConversion brdInfix2Postfix = new BrdToJSConversion(strVec,locale);
				strVec = brdInfix2Postfix.convert();
				vec.set(i, strVec); 
			}else{
				String strOperand = vec.get(i).toString();
				strOperand = objJSMap.processBRDOperand(strOperand);
				vec.set(i, strOperand);
			}
		}
		return vec;
	}
	
	private String mapFindAndSearch(BrdJSMapping objJSMap,Hashtable ht){
		String s="";
		Vector vec = (Vector)ht.elements().nextElement();
		if(ht.keys().nextElement().toString().equalsIgnoreCase("find")){
			// BRD positions are 1-based and JavaScript ones 0-based, so the start is reduced by 1
			// and the result raised by 1; with no start, 1 is used.
			s = "BirtStr.indexOf("+objJSMap.processBRDOperand(vec.get(0).toString())+", "+objJSMap.processBRDOperand(vec.get(1).toString());
		}
		else if(ht.keys().nextElement().toString().equalsIgnoreCase("search")){
			s = "BirtStr.search("+objJSMap.processBRDOperand(vec.get(0).toString())+", "+objJSMap.processBRDOperand(vec.get(1).toString());
		}
		
		if(vec.size() == 3){
			// The argument holds strings, so this compares the raw third argument with the empty
			// string before conversion.
			if(!vec.get(2).equals(""))
				s+=", "+objJSMap.processBRDOperand(vec.get(2).toString())+"-1) + 1";
			else
				s+=", 1-1) + 1";
		}
		else
			s+= ", 1-1) + 1";
		s = "("+s+")";
		
		return s;
	}
}
