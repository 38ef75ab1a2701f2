/*
 * Builds an ExpressionTreeNode tree from an infix BRD expression. The constructor loads the
 * operator precedence table, and getBrdTree uses it to turn the expression into tab-separated
 * postfix through InfixToPostfix. getBrdTree then folds the postfix tokens on a node stack.
 * Function tokens are split by getMethodParts into a name and an argument list, and getBrdTree
 * calls itself on each argument that is an expression or a function. The nodeIndex field is shared
 * by every node built through one instance, including the recursive calls.
 */
package com.obvivio.common.birtExpressionParse;

import com.obvivio.common.breparser.impl.ExpressionTreeNode;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

class GenerateTree {	
	String expression; //InfixExpression
	/**
	 * Filled once in the constructor and passed to getPostfix on every call, including the
	 * recursive ones.
	 */
	Hashtable operPrec = new Hashtable(); //Precedence table	
	/**
	 * Replaced at the start of each getBrdTree call, so after a recursive call returns, this field
	 * holds the instance built for the inner argument.
	 */
	InfixToPostfix inPost; //InfixToPostfix object to access isMathOperator, isLogicalOperator etc methods.
	/**
	 * Never reset, so numbering keeps rising across calls and recursion. Each node, and each
	 * function argument, advances it by one.
	 */
	int nodeIndex;
	Locale locale;
		
	public GenerateTree(Locale rptloc)
	{
		this.locale = rptloc;
		ValidateBRDExpression obj = new ValidateBRDExpression(locale);
		operPrec = obj.formBrdOperatorPrecedenceTable();
	}
	
	/**
	 * Returns tree.
	 * 
	 * @param expression infix BRD expression
	 * @return ExpressionTreeNode root node of the tree
	 */
	public ExpressionTreeNode getBrdTree(String expression)
	{
			
		ExpressionTreeNode newNode = null;
		ExpressionTreeNode PopedNodeFromStack1 = null;
		ExpressionTreeNode PopedNodeFromStack2 = null;
		String nodeValue;
		String nodeType="";
		Vector argVector = new Vector();
		this.expression = expression;
		
		inPost = new InfixToPostfix(expression,locale);
		Vector arg = inPost.getExpressionVector();
		String postfix = inPost.getPostfix(operPrec);
		Stack symb = new Stack();
		String [] postfixStringArray = postfix.split("\t");
		
		// Postfix walk: operands and functions push a node, and binary operators pop two nodes and
		// push the combined one. For "a + b" the tokens a, b, + give the nodes a(1), b(2), then
		// +(3) with children a and b.
		for (int i=0; i < postfixStringArray.length; i++)
		{
			// Closing parentheses that are left in the postfix output are ignored rather than
			// becoming leaves.
			if(postfixStringArray[i] == null || postfixStringArray[i].equals(")"))	
				continue;
			if(inPost.isMathOperator(postfixStringArray[i]) || inPost.isComparisonOperator(postfixStringArray[i]) || inPost.isStringOperator(postfixStringArray[i]))
			{
				if(inPost.isMathOperator(postfixStringArray[i]))
					nodeType = "MathOperator";
				else if(inPost.isLogicalOperator(postfixStringArray[i]))
					nodeType = "LogicalOperator";
				else if(inPost.isStringOperator(postfixStringArray[i]))
					nodeType = "StringOperator";
				else if(inPost.isComparisonOperator(postfixStringArray[i]))
					nodeType = "ComparisonOperator";
					

				nodeIndex++;
				// The unary operators % and ! take only one operand. They fold it into a single
				// leaf whose text is the operand plus the symbol, so they gain no children.
				if(postfixStringArray[i].equals("%")){
					nodeValue = ((ExpressionTreeNode)symb.pop()).getNodeValue();
					newNode = new ExpressionTreeNode();
					newNode.setNode(nodeValue+"%",nodeIndex,"Leaf");
					symb.push(newNode);
					
				}else if(postfixStringArray[i].equals("!")) {
					nodeValue = ((ExpressionTreeNode)symb.pop()).getNodeValue();
					newNode = new ExpressionTreeNode();
					newNode.setNode("!"+nodeValue,nodeIndex,"Leaf");
					symb.push(newNode);
				}else {
					PopedNodeFromStack1 = (ExpressionTreeNode)symb.pop();
					PopedNodeFromStack2 = (ExpressionTreeNode)symb.pop();
					newNode = new ExpressionTreeNode();
					newNode.setNode(postfixStringArray[i],nodeIndex,nodeType);
					// The node popped second was pushed first, so adding it first keeps the
					// operands in their left-to-right order.
					newNode.setChild(PopedNodeFromStack2);
					newNode.setChild(PopedNodeFromStack1);
					symb.push(newNode);
				}	
				
			}//end for mathOperator,logical Operator,comparison Operator etc
			else if(inPost.isOperand(postfixStringArray[i]))
			{
				// Tokens made only of whitespace create no node, so they don't disturb the stack
				// pairing.
				if(!postfixStringArray[i].matches("[\\s]+"))
				{
					nodeIndex++;
					newNode = new ExpressionTreeNode();
					newNode.setNode(postfixStringArray[i],nodeIndex,"Leaf");
					symb.push(newNode);
				}
			}//end for operand
			else if(inPost.isFunction(postfixStringArray[i]))
			{
				
				Hashtable ht = getMethodParts(postfixStringArray[i]);
				String strFunction = ht.keys().nextElement().toString();

				argVector = (Vector)ht.get(strFunction);
				nodeIndex++;
				newNode = new ExpressionTreeNode();
				newNode.setNode(strFunction, nodeIndex, "Function");
				
				for(int j=0;j<argVector.size();j++)
				{
					// The argument is checked with escapes removed. An argument that is neither a
					// plain operand nor a function becomes a subtree built by recursion; anything
					// else is kept as raw text in a leaf.
					if((!inPost.isOperand(inPost.removeEscapedCharacters(argVector.get(j).toString()))) && inPost.isExpression(argVector.get(j).toString()) ){ //the operand is expression
						ExpressionTreeNode node = getBrdTree(argVector.get(j).toString());
						nodeIndex++;
						newNode.setChild(node);
					}else if(inPost.isFunction(argVector.get(j).toString())){
						ExpressionTreeNode node = getBrdTree(argVector.get(j).toString());
						nodeIndex++;
						newNode.setChild(node);
					}else{ //the operand is integer, string,  etc. and just append it to the node for further processing
						ExpressionTreeNode node1 = new ExpressionTreeNode();
						nodeIndex++;
						node1.setNode(argVector.get(j).toString(),nodeIndex,"Leaf");
						newNode.setChild(node1);
					}
				}
				symb.push(newNode);
			}//end for function
		}//End for loop
				
		// This is the last node created at the top level, which is the root when the postfix ends
		// with the outermost operator or function. It is null if no token produced a node.
		return newNode;
	}
	
	//Get Function name and arguments from method syntax
	private Hashtable getMethodParts(String strFunction) {
		
		strFunction.replaceAll(",", "\\(");
		strFunction.replaceAll("\\)", "\\(");
		
		String strArr[] = {};
		boolean bQouteBlock = false;
		// Takes the name from before the first '(' and the arguments from between it and the last
		// character. The input must contain '(' and end with the closing bracket.
		String mName = strFunction.substring(0,strFunction.indexOf('('));
		
		String subString = strFunction.substring(strFunction.indexOf('(')+1, strFunction.length()-1);
		strArr = subString.split(","); 
		
		Vector vec = new Vector();
	
		String valid = "";
		String strConcat="";
		int len = 0;
		int iCtr = 0;
		
		/*Adding quotes - Start*/
		for(int i=0; i < strArr.length; i++){
			if(!(strArr[i] == null || strArr[i].equalsIgnoreCase(""))){
				boolean flag;
				
				// A piece is trimmed only when it starts with spaces followed by a quote. Pieces
				// inside an open quote keep their spaces.
				if(bQouteBlock == false){ //Do not trim white space between Quotes string in parameter list
					//Trim leading and trailing whitespaces in parameter list
					String strNew [] = strArr[i].split("[ ]+\"") ;
					if((strNew.length > 0 && strNew[0].equals(""))  || strNew.length == 0)
						strArr[i] = strArr[i].trim();
				}
				// Commas also split nested calls and quoted text, so the pieces are rejoined.
				// While brackets stay unbalanced the pieces collect in strConcat; a quote that
				// opens in one piece collects until a later piece closes it.
				if(!inPost.isValidBrackets((strConcat == "")? strArr[i]: strConcat, '(', ')').equalsIgnoreCase("valid")) {
					strConcat = (strConcat == "")? strArr[i]:strConcat + "," + strArr[i];
					if( inPost.isValidBrackets((strConcat == "")? strArr[i]: strConcat, '(', ')').equalsIgnoreCase("valid")){
						bQouteBlock = false;
						flag = true;
						len++;
					}else{
						bQouteBlock = true;
						flag = false;
						len++;
					}
				} else if(strArr[i].startsWith("\"") && !strArr[i].endsWith("\"") && inPost.isOperand(strArr[i])){
					//Just to check whether quotation text starts with and end with falls in between same position or not
					strConcat = strArr[i];
					bQouteBlock = true;
					flag = false;
					len = 1;
				} else if(strArr[i].endsWith("\"") && !strArr[i].startsWith("\"") && inPost.isOperand(strArr[i])){
					strConcat = strConcat + "," + strArr[i];
					bQouteBlock = false;
					flag = true;
					len++;
				}else if(strArr[i].equals("\"")){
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
				
				// A merged run of len pieces ending at i is collapsed into slot i, and the earlier
				// slots are nulled. For example, the pieces "x and y" become one "x,y" at i=2, and
				// slot 1 is set to null.
				if(flag){
					iCtr = i;
					for(int j=i; j > i-len; j--)
						strArr[j] = null;
					strArr[i] = strConcat;

				}
			}
		}
		/*Adding quotes - End*/
		
		String strComma="";
		
		for(int i=0; i<strArr.length; i++){
			if(strArr[i]!=null && !strArr[i].equals("")){
				String strParaSeperateByComma="";
				if(!inPost.isExpression(strArr[i]))
					strParaSeperateByComma = strArr[i];
				else
					strParaSeperateByComma=strArr[i];
				
				if(!valid.equals(""))
					valid = valid+","+strParaSeperateByComma;
				else
					valid = strParaSeperateByComma;
				// Non-null pieces are joined again until their brackets balance, so each entry in
				// vec is one whole argument.
				if (inPost.isValidBrackets(valid,'(',')').equals("valid") ){
					vec.add(valid);
					valid="";
				}
			}
		}
		Hashtable data = new Hashtable();
		data.put(mName,vec);
		return data;
	}
}
