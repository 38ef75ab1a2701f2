/*
 * Checks and infers the data types of a text expression by parsing it with GenerateTree into an
 * ExpressionTreeNode tree and walking that tree recursively. Type rules come from two places: the
 * DOM document taken from InfixToPostfix, whose BRDMethod elements carry displayNameID, returnType
 * and Argument children, and whose BRDOperator elements carry operandType; and the column-to-type
 * map passed to the constructor. isDataTypeValid is the main entry: it stores the expression text,
 * seeds englishTreeNode with the parsed tree, and runs inOrderTraversal, which returns the first
 * failure or "valid". During that walk, numeric literals are written back into englishTreeNode,
 * and a space-separated type trail is built up in dataTypeSequence for isValidSubExpression to
 * check. getDataType only infers the result type, using fetchDataType.
 */
package com.obvivio.common.birtExpressionParse;

import com.obvivio.common.breparser.impl.ExpressionTreeNode;
import com.obvivio.common.resource.CommonResources;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 	This class is responsible for BRD expression's data type validation.
 */

class DataTypeValidation {

	/**
	 * DOM document taken from the InfixToPostfix instance; every method, argument and operator
	 * lookup scans its BRDMethod or BRDOperator elements by tag name. It stays null if
	 * InfixToPostfix construction throws.
	 */
	private Document brdFile;

	/**
	 * Keyed by the column name with its outer delimiters stripped and quotes unescaped (see
	 * getColumnDataType); the value's toString is the type name. When null, every column lookup
	 * yields null.
	 */
	private Map columns = null;

	/**
	 * Space-separated trail of type names gathered during the walk, e.g. " decimal integer". Every
	 * append starts with a space, so splitting gives a leading empty piece that
	 * isValidSubExpression skips. It is set back to "" before descending into a child subtree, so
	 * when checked it holds only the types gathered since the last reset.
	 */
	private String dataTypeSequence = "";

	/**
	 * Text of englishTreeNode after the walk; it is also copied into the returned
	 * ValidatedExpression.
	 */
	private String englishLocaleExpression = null;

	/**
	 * Seeded with the parsed tree by isDataTypeValid and replaced by the tree that each
	 * nodeModifiedAtIndex call returns. The walk dereferences it when it rewrites a literal, so it
	 * must be set before inOrderTraversal runs.
	 */
	private ExpressionTreeNode englishTreeNode = null;

	/**
	 * Source text of the expression being processed; getSubExpressionFromExpression searches it to
	 * cut out the region reported with an error.
	 */
	private String expression;

	/**
	 * Source of the DOM document and of every literal-classification helper used here (isNumeric,
	 * isExponent, the short date/time checks, and the type-family checks).
	 */
	private InfixToPostfix inPost;

	/**
	 * Used to parse trees and to recognise date and time literals; number validity is always
	 * tested with Locale.ENGLISH instead.
	 */
	private Locale locale;

	/**
	 * 	Constructor takes a map of column names to data types and locale.
	 * 
	 * 	@param columns the map of column names to data types
	 * 	@param locale the locale
	 */
	DataTypeValidation(Map columns, Locale locale)
	{
		// The map and locale are kept as given, with no copy and no null check.
		this.columns = columns;
		this.locale = locale;
		// A failure while creating InfixToPostfix is not rethrown: only its message is printed,
		// and inPost and brdFile stay null.
		try {
			inPost = new InfixToPostfix(locale);
			brdFile = inPost.brdFile;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
		
	/**
	 * Infers the result type of a subtree. Math operators take the operandType of the matching
	 * BRDOperator. Comparison and logical operators give boolean, and string operators give
	 * string. A function gives its declared returnType, with special handling for "any" and "if".
	 * A leaf gives the type of its literal or of its column. An unknown column makes this return a
	 * full error message instead of a type name, and an unrecognised node type gives "".
	 */
	private String fetchDataType(ExpressionTreeNode tree)
	{
		String dataType = "";
		
		if(tree.getNodeType().equals("MathOperator"))
		{
			// getOperandType returns "" when no operator element matches the node value.
			dataType = getOperandType(tree.getNodeValue());
		}
		else if(tree.getNodeType().equals("ComparisonOperator") || 
				tree.getNodeType().equals("LogicalOperator"))
		{
			dataType = "boolean";
		}
		else if(tree.getNodeType().equals("StringOperator"))
		{
			dataType = "string";
		}
		else if(tree.getNodeType().equals("Function"))
		{
			dataType = getReturnType(tree.getNodeValue());
			// A return type of "any" means the call takes the type of its first argument, found
			// recursively; a call with no children returns "any" itself.
			if(dataType.equalsIgnoreCase("any")) {
				if (tree.getChildren().size() == 0)
					return dataType;
				dataType = fetchDataType((ExpressionTreeNode) tree.getChildren().get(0));
			}

			else if(tree.getNodeValue().equalsIgnoreCase("if"))
			{
				String firstArgumentDatatype = "string";
				String secondArgumentDatatype = "string";
				ExpressionTreeNode child1 = (ExpressionTreeNode) tree.getChildren().get(1);
				if(child1 != null)
					firstArgumentDatatype = fetchDataType(child1);
				ExpressionTreeNode child2 = (ExpressionTreeNode) tree.getChildren().get(2);
				if(child2 != null)
					secondArgumentDatatype = fetchDataType(child2);
				// Branch types are combined case-insensitively. For example, integer with decimal
				// gives decimal, decimal with integer gives decimal, integer with float gives
				// float, and integer with boolean falls back to string. When the types are equal,
				// the first is kept.
				if(firstArgumentDatatype.equalsIgnoreCase(secondArgumentDatatype))
					dataType = firstArgumentDatatype;
				else if(firstArgumentDatatype.equalsIgnoreCase("integer") && (secondArgumentDatatype.equalsIgnoreCase("decimal") || secondArgumentDatatype.equalsIgnoreCase("float")))
					dataType = secondArgumentDatatype;
				else if((firstArgumentDatatype.equalsIgnoreCase("decimal") || firstArgumentDatatype.equalsIgnoreCase("float")) && secondArgumentDatatype.equalsIgnoreCase("integer"))
					dataType = firstArgumentDatatype;
				else
					dataType = "string";
			}
		}
		else if(tree.getNodeType().equals("Leaf"))
		{
			// A leaf counts as a literal when any helper or textual test matches: boolean/numeric,
			// exponent, constant string, a trailing %, a leading !, or TRUE/FALSE. Every other
			// leaf is treated as a column reference.
			if(inPost.isBooleanOrNumeric(tree.getNodeValue()) || inPost.isExponent(tree.getNodeValue()) || inPost.isConstantString(tree.getNodeValue()) || tree.getNodeValue().endsWith("%") || tree.getNodeValue().startsWith("!") || (tree.getNodeValue().equalsIgnoreCase("TRUE")) || (tree.getNodeValue().equalsIgnoreCase("FALSE")))
			{
				if(inPost.isNumeric(tree.getNodeValue()) || inPost.isExponent(tree.getNodeValue()) || tree.getNodeValue().endsWith("%"))
				{
					// A dot means decimal. Otherwise Integer.parseInt decides: "42" is integer,
					// "3000000000" overflows int and becomes decimal, and "50%" fails to parse and
					// becomes decimal.
					if(tree.getNodeValue().indexOf(".") > -1)
						dataType = "decimal";
					else
					{
						try
						{
							Integer.parseInt(tree.getNodeValue());
							dataType = "integer";
						}
						catch(NumberFormatException nfe)
						{
							dataType = "decimal";
						}
					}
				}
				else if((tree.getNodeValue().equalsIgnoreCase("true")) || (tree.getNodeValue().equalsIgnoreCase("false")))
				{
					dataType = "boolean";	
				}
				else if(inPost.isValidShortTime(tree.getNodeValue(),locale))
				{
					// Reached only when the literal is neither numeric nor true/false. Time is
					// tested before date, and date before date-time, so a literal that matches
					// several patterns takes the first type.
					dataType = "time";
				}
				else if(inPost.isValidShortDate(tree.getNodeValue(),locale))
				{
					dataType = "date";
				}
				else if(inPost.isValidDateTime(tree.getNodeValue(),locale))
				{
					dataType = "date-time";
				}
				else if(inPost.isValidNumber(tree.getNodeValue(), Locale.ENGLISH))
				{
					// Last typed fallback, for text that isValidNumber accepts under English
					// formatting but that failed the earlier numeric test; a dot makes it decimal,
					// otherwise integer.
					if(tree.getNodeValue().indexOf(".") > -1)
						dataType = "decimal";
					else
						dataType = "integer";
				}
				else
					dataType = "string";
			}
			else
			{
				// getColumnDataType expects the name wrapped in one delimiter character on each
				// side.
				dataType = getColumnDataType(tree.getNodeValue());
				if(dataType == null)
				{
					// An error message is returned in place of a type name, built from resource
					// strings around the leaf text, so callers treat it as a type that matches no
					// rule.
					return CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+ " " + tree.getNodeValue() + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ColumnNameNotExist");
				}
			}
		}
		return dataType;
	}
	
	/**
	 * 	Fetches the data type of the given node's operands.
	 * 
	 * 	@param tree the operator
	 * 	@return the data type of the operator's operand
	 */
	public String fetchOperandDataType(ExpressionTreeNode tree)
	{
		// Gives the type that a node's operands are expected to share. It differs from
		// fetchDataType in two ways: math operators always give decimal rather than their document
		// operandType, and numeric leaves always give decimal with no integer split.
		// inOrderTraversal uses it to get the type every child of an operator is matched against.
		String operandDataType = "";
		if(tree.getNodeType().equals("MathOperator"))
		{
			operandDataType = "decimal";
		}
		else if(tree.getNodeType().equals("StringOperator"))
		{
			operandDataType = "string";
		}
		else if(tree.getNodeType().equals("LogicalOperator") || tree.getNodeType().equals("ComparisonOperator"))
		{
			// Only the first child is consulted. For example, for a comparison whose left side is
			// a column typed integer, the result is that column's type, "integer". The node must
			// have at least one child.
			operandDataType = fetchOperandDataType((ExpressionTreeNode) tree.getChildren().get(0));
		}
		else if(tree.getNodeType().equals("Function"))
		{
			operandDataType = getReturnType(tree.getNodeValue());
			if(operandDataType.equalsIgnoreCase("any")) {
				// Recurses into the first argument with this same method, so the node must have at
				// least one child.
				operandDataType = fetchOperandDataType((ExpressionTreeNode) tree.getChildren().get(0));
			}

			else if(tree.getNodeValue().equalsIgnoreCase("if"))
			{
				String firstArgumentDatatype = "string";
				String secondArgumentDatatype = "string";
				// The branches of "if" are typed with fetchDataType, not this method, so they can
				// come back as integer or float, not only decimal.
				ExpressionTreeNode child1 = (ExpressionTreeNode) tree.getChildren().get(1);
				if(child1 != null)
					firstArgumentDatatype = fetchDataType(child1);
				ExpressionTreeNode child2 = (ExpressionTreeNode) tree.getChildren().get(2);
				if(child2 != null)
					secondArgumentDatatype = fetchDataType(child2);
				if(firstArgumentDatatype.equalsIgnoreCase(secondArgumentDatatype))
					operandDataType = firstArgumentDatatype;
				else if(firstArgumentDatatype.equalsIgnoreCase("integer") && (secondArgumentDatatype.equalsIgnoreCase("decimal") || secondArgumentDatatype.equalsIgnoreCase("float")))
					operandDataType = secondArgumentDatatype;
				else if((firstArgumentDatatype.equalsIgnoreCase("decimal") || firstArgumentDatatype.equalsIgnoreCase("float")) && secondArgumentDatatype.equalsIgnoreCase("integer"))
					operandDataType = firstArgumentDatatype;
				else
					operandDataType = "string";
			}
			
		}
		else if(tree.getNodeType().equals("Leaf"))
		{
			if(inPost.isBooleanOrNumeric(tree.getNodeValue()) || inPost.isExponent(tree.getNodeValue()) || inPost.isConstantString(tree.getNodeValue()) || tree.getNodeValue().endsWith("%") || tree.getNodeValue().startsWith("!") || (tree.getNodeValue().equalsIgnoreCase("TRUE")) || (tree.getNodeValue().equalsIgnoreCase("FALSE")))
			{
				if(inPost.isNumeric(tree.getNodeValue()) || inPost.isExponent(tree.getNodeValue()) || tree.getNodeValue().endsWith("%"))
				{
					// Integers, exponents and percentages all map to decimal here, so that a
					// numeric context compares as one type family.
					operandDataType = "decimal";		
				}
				else if((tree.getNodeValue().equalsIgnoreCase("true")) || (tree.getNodeValue().equalsIgnoreCase("false")))
				{
					operandDataType = "boolean";
				}
				else if(inPost.isValidShortTime(tree.getNodeValue(),locale))
				{
					operandDataType = "time";
				}
				else if(inPost.isValidShortDate(tree.getNodeValue(),locale))
				{
					operandDataType = "date";
				}
				else if(inPost.isValidDateTime(tree.getNodeValue(),locale))
				{
					operandDataType = "date-time";
				}
				else if(inPost.isValidNumber(tree.getNodeValue(), Locale.ENGLISH))
					operandDataType = "decimal";
				else
				{
					operandDataType = "string";
				}
			}
			else
			{
				// As in fetchDataType, an unknown column yields an error message string, not null.
				operandDataType = getColumnDataType(tree.getNodeValue());
				if(operandDataType == null)
					return CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+ " " + tree.getNodeValue() + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ColumnNameNotExist");
			}
		}
		return operandDataType;
	}
	
	/**
	 * Builds the signature shown in argument-type errors from "type#optional" entries.
	 * "stringstrict" is shown as string, and "any" is shown as calculatedDataType, or as string
	 * when that is empty. For example, "round" with ["decimal#no", "any#"] and calculated type
	 * "integer" gives "round(decimal, integer)". An empty list gives only ")", without the method
	 * name.
	 */
	private String formMethodStructureStatement(String methodName, Vector parametersDataType, String calculatedDataType)
	{
		String methodStructureStatement = "";
		if(parametersDataType.size() > 0)
		{
			// Each entry is "type#optional"; index 0 of the split is the type. A trailing empty
			// optional part is dropped by split, but index 0 is always present.
			String tempstring[] = parametersDataType.get(0).toString().split("#");
			if(tempstring[0].equals("stringstrict"))
				tempstring[0] = "string";
			else if(tempstring[0].equalsIgnoreCase("any"))
			{
				if(!calculatedDataType.equalsIgnoreCase(""))
					tempstring[0] = calculatedDataType;
				else
					tempstring[0] = "string";
			}
			methodStructureStatement = methodName + "(" + tempstring[0];
			for(int i=1;i<parametersDataType.size();i++)
			{
				tempstring = parametersDataType.get(i).toString().split("#");
				if(tempstring[0].equals("stringstrict"))
					tempstring[0] = "string";
				else if(tempstring[0].equalsIgnoreCase("any"))
				{
					if(!calculatedDataType.equalsIgnoreCase(""))
						tempstring[0] = calculatedDataType;
					else
						tempstring[0] = "string";
				}
				methodStructureStatement = methodStructureStatement + ", " + tempstring[0];
			}
		}
		methodStructureStatement = methodStructureStatement + ")";
		return methodStructureStatement;
	}
	
	/**
	 * Returns the type attribute of the Argument element at a zero-based position, taken from
	 * every BRDMethod whose displayNameID matches the name case-insensitively. It returns "" when
	 * nothing matches, and the last matching method wins.
	 */
	private String getArgumentDataType(String methodName, int argument)
	{
		String type = "";
		
		NodeList nodeBRDMethods = brdFile.getElementsByTagName("BRDMethod"); 
		for(int node1 = 0; node1 < nodeBRDMethods.getLength(); node1++)
		{
			if(getDisplayNameID(nodeBRDMethods.item(node1)).equalsIgnoreCase(methodName))
			{
				NodeList nodeMethods = nodeBRDMethods.item(node1).getChildNodes();
				// Only Argument elements advance the counter, so whitespace text nodes and other
				// child elements do not shift the position.
				int argnode = -1;
				for(int node = 0; node < nodeMethods.getLength(); node++) 
				{
					if(nodeMethods.item(node).getNodeName().equalsIgnoreCase("Argument"))
					{
						argnode++;
						NamedNodeMap attrs = nodeMethods.item(node).getAttributes();
						for(int col = 0; col < attrs.getLength(); col++)
						{
							if(attrs.item(col).getNodeName().equalsIgnoreCase("type") && argnode == argument)
								type = attrs.item(col).getNodeValue();
						}
					}
				}
			}
		}
		return type;
	}

	/**
	 * 	Fetches a column's data type.
	 * 
	 * 	@param columnName the column
	 * 	@return the data type of the column
	 */
	private String getColumnDataType(String columnName)
	{
		// Looks up a column's type after trimming and unescaping its name. For example, "[Price]"
		// is trimmed to "Price" and looked up in columns. It returns null for names of length 0 or
		// 1, when columns is null, or when the name is absent.
		String type = "";
		if(columnName.length() > 1)
		{
			// The first and last characters are dropped whatever they are, then quote escapes are
			// undone.
			columnName = unescapeColumnName(columnName.substring(1, columnName.length()-1));
			if(columns == null)
				return null;
			if(columns.containsKey(columnName))
			{
				type = columns.get(columnName).toString();
				return type;
			}
			else
				return null;
		}	
		return null;
	}

	/**
	 *  @param expression expression
	 * 	@return data type calculated for the given expression using predefined rules. The returned datatype may not be correct as rules for
	 *         some expressions have not been defined.
	 */
	public String getDataType(String expression)
	{
		// Sets only expression. englishTreeNode and dataTypeSequence are left untouched, and no
		// validation runs, so the result can be an error message for an unknown column.
		this.expression = expression;
		GenerateTree gntree = new GenerateTree(locale);
		ExpressionTreeNode tree = gntree.getBrdTree(expression);
		return fetchDataType(tree);		
	}
	
	/**
	 * Reads the first attribute whose name equals displayNameID, ignoring case. It returns "" when
	 * the attribute is absent, so such an element never matches a non-empty name.
	 */
	private String getDisplayNameID(Node nodeBRDMethod)
	{
		NamedNodeMap attrsofOP = nodeBRDMethod.getAttributes();
		for(int j = 0; j < attrsofOP.getLength(); j++)
		{
			if(attrsofOP.item(j).getNodeName().equalsIgnoreCase("displayNameID"))
				return attrsofOP.item(j).getNodeValue().toString();
		}
		return "";
	}

	/**
	 * Builds the declared argument list for a call as "type#optional" entries. It first collects
	 * every Argument of each matching BRDMethod, then drops optional entries while fewer children
	 * are supplied than declared. Finally it empties the list when a multiple-value argument
	 * exists, the declared types differ, and the counts still disagree. An empty result makes
	 * inOrderTraversal skip per-argument type checks for that call.
	 */
	private Vector getMethodArgumentTypeList(String methodName, int childrenSize)
	{
		Vector theVector = new Vector();
		String tempstring[];
		NodeList nodeBRDMethods = brdFile.getElementsByTagName("BRDMethod"); 
		// Becomes 1 as soon as any argument carries allowMultiple="yes"; later steps may reset it.
		int repetativeArgument = 0;
		for(int node1 = 0; node1 < nodeBRDMethods.getLength(); node1++)
		{
			if(getDisplayNameID(nodeBRDMethods.item(node1)).equalsIgnoreCase(methodName))
			{
				NodeList nodeMethods = nodeBRDMethods.item(node1).getChildNodes();
				for(int node = 0; node < nodeMethods.getLength(); node++) 
				{
					if(nodeMethods.item(node).getNodeName().equalsIgnoreCase("Argument"))
					{
						NamedNodeMap attrs = nodeMethods.item(node).getAttributes();
						String type = "";
						String optional = "";
						for(int col = 0; col < attrs.getLength(); col++)
						{
							if(attrs.item(col).getNodeName().equalsIgnoreCase("type"))
							{
								type = attrs.item(col).getNodeValue();
							}
							if(attrs.item(col).getNodeName().equalsIgnoreCase("allowMultiple") && attrs.item(col).getNodeValue().equalsIgnoreCase("yes"))
							{	
								repetativeArgument = 1;
							}
							if(attrs.item(col).getNodeName().equalsIgnoreCase("optional"))
								optional = attrs.item(col).getNodeValue();
						}
						// Missing attributes leave empty parts. For example, an Argument with only
						// type="decimal" is stored as "decimal#".
						theVector.add(type + "#" + optional);
					}
				}
			}
		}

		// Only when no argument repeats and too few children are given. The earliest optional
		// entries are removed first. For example, [a#no, b#yes, c#yes] with 2 children removes b
		// and leaves [a#no, c#yes]. The count is re-checked before each removal, so removal stops
		// once the sizes agree.
		if(repetativeArgument == 0 && childrenSize < theVector.size())
		{
			int i=0;
			while(i < theVector.size()) {
				tempstring = theVector.get(i).toString().split("#");
				// The index is not advanced after a removal, because the next entry has shifted
				// into position i.
				if(tempstring[1].equalsIgnoreCase("yes") && childrenSize < theVector.size())
				{	
					theVector.remove(i);					
				}
				else
					i++;
				
			}
		}

		// With a multiple-value argument present, the flag stays 1 only if at least two declared
		// types differ. For example, [decimal#, decimal#] resets it to 0 and the list is kept, so
		// each child is checked as decimal.
		if(repetativeArgument == 1)
		{
			repetativeArgument =0;
			if(theVector.size() > 1)
			{
				for(int i=0;i<theVector.size();i++)
				{
					for(int j=i+1;j<theVector.size();j++)
					{
						String tempstring1[] = theVector.get(i).toString().split("#");
						String tempstring2[] = theVector.get(j).toString().split("#");
						if(!tempstring1[0].equalsIgnoreCase(tempstring2[0]))
							repetativeArgument = 1;
					}
				}
			}
		}

		// When the child count equals the number of declared arguments, the list is kept even with
		// mixed types, so each child is paired with its own entry.
		if(childrenSize == theVector.size())
		{
			repetativeArgument = 0;
		}

		if(repetativeArgument == 1)			// if multiple argument is set to yes.
		{
			// Clearing the list turns off argument type checks for this call in inOrderTraversal.
			theVector.clear();
		}
		
		return theVector;
	}
	
	/**
	 * Collects the minVal, maxVal and exceptionValue attributes of one zero-based argument under
	 * the keys minVal, maxVal and exVal, as raw strings. The table is empty when the method or
	 * argument declares none.
	 */
	private Hashtable getMinMaxValue(String methodName, int argument)
	{
		Hashtable numberRange = new Hashtable();
		NodeList nodeBRDMethods = brdFile.getElementsByTagName("BRDMethod"); 
		for(int node1 = 0; node1 < nodeBRDMethods.getLength(); node1++)
		{
			if(getDisplayNameID(nodeBRDMethods.item(node1)).equalsIgnoreCase(methodName))
			{
				NodeList nodeMethods = nodeBRDMethods.item(node1).getChildNodes();
				// The position counter restarts at -1 for each matching method element.
				int argnode = -1;
				for(int node = 0; node < nodeMethods.getLength(); node++) 
				{
					if(nodeMethods.item(node).getNodeName().equalsIgnoreCase("Argument"))
					{
						argnode++;
						NamedNodeMap attrs = nodeMethods.item(node).getAttributes();
						for(int col = 0; col < attrs.getLength(); col++)
						{
							if(attrs.item(col).getNodeName().equalsIgnoreCase("minVal") && argnode == argument)
								numberRange.put("minVal", attrs.item(col).getNodeValue());
							else if(attrs.item(col).getNodeName().equalsIgnoreCase("maxVal") && argnode == argument)
								numberRange.put("maxVal", attrs.item(col).getNodeValue());
							else if(attrs.item(col).getNodeName().equalsIgnoreCase("exceptionValue") && argnode == argument)
								numberRange.put("exVal", attrs.item(col).getNodeValue());
						}
					}
				}
			}
		}
		return numberRange;
	}
	
	/**
	 * Returns the operandType attribute of the BRDOperator whose displayNameID equals opName
	 * case-insensitively, or "" if none matches. A later match overrides an earlier one.
	 */
	private String getOperandType(String opName)
	{
		NodeList nodeOperators = brdFile.getElementsByTagName("BRDOperator"); 
		String operandType="";
		for(int node = 0; node < nodeOperators.getLength(); node++) 
		{
			NamedNodeMap attrsofOP = nodeOperators.item(node).getAttributes();
			if(getDisplayNameID(nodeOperators.item(node)).equalsIgnoreCase(opName))
			{
				for(int j = 0; j < attrsofOP.getLength(); j++)
				{
					if(attrsofOP.item(j).getNodeName().equalsIgnoreCase("operandType"))
						operandType = attrsofOP.item(j).getNodeValue();
				}
			}
		}
		return operandType;
	}
	
	/**
	 * Returns the returnType attribute of the matching BRDMethod in the same way, or "" if none
	 * matches.
	 */
	private String getReturnType(String methodName)
	{
		NodeList nodeBRDMethods = brdFile.getElementsByTagName("BRDMethod"); 
		String returnType="";
		for(int node1 = 0; node1 < nodeBRDMethods.getLength(); node1++)
		{
			NamedNodeMap attrs = nodeBRDMethods.item(node1).getAttributes();
			if(getDisplayNameID(nodeBRDMethods.item(node1)).equalsIgnoreCase(methodName))
			{
				for(int j = 0; j < attrs.getLength(); j++)
				{
					if(attrs.item(j).getNodeName().equalsIgnoreCase("returnType"))
						returnType = attrs.item(j).getNodeValue();
				}
			}
		}
		return returnType;		
	}
	
	/**
	 * 	Walks the expression tree and checks the data types of operands and method arguments.
	 */
	private ValidatedExpression inOrderTraversal(ExpressionTreeNode tree)
	{
		// Non-operator nodes are handled here: percent leaves, function calls and plain leaves.
		// Operator nodes go to the final else. Each branch returns a ValidatedExpression carrying
		// the first failure found, with a message and usually an invalid region; control falls
		// through to the "valid" result only when every check and every recursive call passes.
		if(!tree.getNodeType().equals("MathOperator") && !tree.getNodeType().equals("ComparisonOperator") && !tree.getNodeType().equals("LogicalOperator") && !tree.getNodeType().equals("StringOperator"))
		{
			// A percent sign may only follow a number. The text before % is tested, so a quoted
			// string or true/false followed by % is rejected.
			if(tree.getNodeValue().endsWith("%"))
			{
				String array[] = tree.getNodeValue().split("%");
				if(inPost.isConstantString(array[0]) || array[0].equalsIgnoreCase("true") || array[0].equalsIgnoreCase("false"))
				{
					String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.PercentAppliesOnNumeric");
					ValidatedExpression ve = new ValidatedExpression();
					ve.setValidityMessage(message);
					ve.setInvalidRegion(tree.getNodeValue());
					return ve;
				}
			}
			else if(tree.getNodeType().equalsIgnoreCase("function"))
			{
				// The declared argument list is trimmed to the number of children actually
				// supplied; see getMethodArgumentTypeList.
				Vector parametersDataType = getMethodArgumentTypeList(tree.getNodeValue(), tree.getChildren().size());
				String functionReturnDataType = fetchDataType(tree);
				if(inPost.isDateTimeDataType(functionReturnDataType))
					functionReturnDataType = "string";
				// Holds the type of the first argument when that argument is declared "any"; later
				// "any" arguments are then checked against it.
				String calculatedDataType = "";

				for(int i=0;i<tree.getChildren().size();i++)
				{
					ExpressionTreeNode child = (ExpressionTreeNode) tree.getChildren().get(i);
					if(parametersDataType.size() > 0)
					{
						String tempstring[];
						// When the child count equals the list size, child i is checked against
						// entry i. Otherwise every child is checked against entry 0, which covers
						// a repeated argument of uniform type.
						if(tree.getChildren().size() - 1 == parametersDataType.size() - 1)
							tempstring = parametersDataType.get(i).toString().split("#");
						else
							tempstring = parametersDataType.get(0).toString().split("#");
						// Maps the first argument's type onto a later "any" argument: integer or
						// float become decimal, string becomes stringstrict, and other types are
						// kept. For example, a first argument typed integer makes every later
						// "any" argument require a numeric value.
						if(!calculatedDataType.equalsIgnoreCase("") && tempstring[0].equalsIgnoreCase("any"))
						{
							if(calculatedDataType.equalsIgnoreCase("integer") || calculatedDataType.equalsIgnoreCase("float"))
								tempstring[0] = "decimal";
							else if(calculatedDataType.equalsIgnoreCase("string"))
								tempstring[0] = "stringstrict";
							else
								tempstring[0] = calculatedDataType;
						}						

						if(child.getNodeType().equalsIgnoreCase("Leaf"))
						{
							// When an aggregate-type method is called with its full argument
							// count, its last leaf argument must pass inPost.isInteger once double
							// quotes are removed.
							BrdJSMapping brdjs = new BrdJSMapping(tree.getNodeValue(), locale);
							if(brdjs.getArgumentCount(tree.getNodeValue()) == tree.getChildren().size() && i == tree.getChildren().size()-1 && brdjs.isAggregateTypeMethod(tree.getNodeValue()) && !inPost.isInteger(child.getNodeValue().replaceAll("\"", "")))
							{
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage") + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.GroupInteger") + "\n" +CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+tree.getNodeValue()+": "+child.getNodeValue();
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;
							}
							// A percent leaf is first sent back through this method, which runs
							// the percent check at the top.
							if(child.getNodeValue().endsWith("%"))
							{
								ValidatedExpression ve = this.inOrderTraversal(child);
								if(!ve.getValidityMessage().equalsIgnoreCase("valid"))
									return ve;
							}
							
							// foundInRecordSet marks a column reference. Columns skip the literal
							// range check and the English rewriting, because their values are not
							// in the text.
							String childNodeDataType = "";
							boolean foundInRecordSet = false;
							// Literals are classified as in fetchOperandDataType, except that
							// date-time uses the short date-time test and there is no
							// English-number fallback, so unmatched literals become string.
							if(inPost.isBooleanOrNumeric(child.getNodeValue()) || inPost.isExponent(child.getNodeValue()) || inPost.isConstantString(child.getNodeValue()) || child.getNodeValue().endsWith("%") || child.getNodeValue().startsWith("!") || (child.getNodeValue().equalsIgnoreCase("TRUE")) || (child.getNodeValue().equalsIgnoreCase("FALSE")))
							{
								if(inPost.isNumeric(child.getNodeValue()) || inPost.isExponent(child.getNodeValue()) || child.getNodeValue().endsWith("%"))
								{
									childNodeDataType = "decimal";
								}
								else if((child.getNodeValue().equalsIgnoreCase("true")) || (child.getNodeValue().equalsIgnoreCase("false")))
								{
									childNodeDataType = "boolean";
								}
								else if(inPost.isValidShortTime(child.getNodeValue(),locale))
								{
									childNodeDataType = "time";
								}
								else if(inPost.isValidShortDate(child.getNodeValue(),locale))
								{
									childNodeDataType = "date";
								}
								else if(inPost.isValidShortDateTime(child.getNodeValue(),locale))
								{
									childNodeDataType = "date-time";
								}
								else
								{
									childNodeDataType = "string";
								}
							}
							else
							{
								childNodeDataType = getColumnDataType(child.getNodeValue());
								foundInRecordSet = true;
							}
							// Only a failed column lookup can leave null here.
							if(childNodeDataType == null)
							{
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage") + " " + child.getNodeValue() + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ColumnNameNotExist");
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(child.getNodeValue());
								return ve;
								
							}
							// Only the first argument can set calculatedDataType.
							if(i == 0 && tempstring[0].equalsIgnoreCase("any"))
								calculatedDataType = childNodeDataType;
							// A decimal argument given a non-numeric type is still accepted if its
							// text is a valid English number. In that case decimal is appended to
							// the trail, and the child's text and node ID are passed to
							// nodeModifiedAtIndex, keeping the returned tree. Otherwise the error
							// shows the expected signature.
							if(tempstring[0].equals("decimal") && !inPost.isNumericDataType(childNodeDataType) && !childNodeDataType.equalsIgnoreCase("any"))
							{
								if(inPost.isValidNumber(child.getNodeValue(), Locale.ENGLISH))
								{
									dataTypeSequence = dataTypeSequence + " " + "decimal";
									String nodeValueInEnglishLocale = child.getNodeValue();
									englishTreeNode = englishTreeNode.nodeModifiedAtIndex(nodeValueInEnglishLocale, child.getNodeID());
								}
								else
								{
									String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
									String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+"\n"+correctStructure;
									ValidatedExpression ve = new ValidatedExpression();
									ve.setValidityMessage(message);
									ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
									return ve;
								}
							}
							else if((tempstring[0].equals("decimal")) || (tempstring[0].equalsIgnoreCase("integer")))
							{
								// Numeric literals are range-checked against the argument's
								// declared bounds. When the argument is declared integer,
								// non-integer text throws NumberFormatException inside
								// isValidNumberRange or invalidRangeErrorMessage, which the catch
								// below turns into a must-be-integer message.
								try
								{
									boolean validRange = true;
									if(!foundInRecordSet)
										validRange = isValidNumberRange(tree.getNodeValue(), child.getNodeValue(), i);
									if(!validRange)
									{
										String message = invalidRangeErrorMessage(tree.getNodeValue(), child.getNodeValue(), i);
										ValidatedExpression ve = new ValidatedExpression();
										ve.setValidityMessage(message);
										ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
										return ve;
									}
									else
									{
										// Exponent literals are left unchanged in englishTreeNode.
										if(!foundInRecordSet && !inPost.isExponent(child.getNodeValue()))
										{
											String nodeValueInEnglishLocale = child.getNodeValue();
											englishTreeNode = englishTreeNode.nodeModifiedAtIndex(nodeValueInEnglishLocale, child.getNodeID());
										}
									}
									// An integer argument given a column rejects any column type
									// other than exactly "integer"; literals are checked for
									// integer form through Integer.parseInt instead.
									if(foundInRecordSet && tempstring[0].equals("integer") && !childNodeDataType.equals("integer"))
									{
										String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
										String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+"\n"+correctStructure;
										ValidatedExpression ve = new ValidatedExpression();
										ve.setValidityMessage(message);
										ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
										return ve;
									}
								}
								catch(NumberFormatException nfe)
								{
									// Any NumberFormatException from the range helpers, such as
									// "2.5" for an integer argument, ends validation with this
									// message.
									String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentValue")+" "+child.getNodeValue()+". ("+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ValueMustInteger")+")\n"+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Method")+" "+tree.getNodeValue();
									ValidatedExpression ve = new ValidatedExpression();
									ve.setValidityMessage(message);
									ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
									return ve;
								}
							}
							else if(tempstring[0].equalsIgnoreCase("boolean") && !childNodeDataType.equalsIgnoreCase("boolean") && !childNodeDataType.equalsIgnoreCase("any"))
							{
								// A boolean argument accepts only boolean or "any" children.
								String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure")+ " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType")+ " " + tree.getNodeValue()+"\n"+correctStructure;
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;

							}
							else if(inPost.isDateDataType(tempstring[0]) && !inPost.isDateDataType(childNodeDataType) && !childNodeDataType.equalsIgnoreCase("any"))
							{
								// A date argument given a non-date type fails at once unless the
								// child is a string. A string child passes only if isValidDateTime
								// accepts it and it is also a short date-time or a short date in
								// the locale.
								if(!childNodeDataType.equalsIgnoreCase("string"))
								{
									String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
									String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+ "\n" + correctStructure;
									ValidatedExpression ve = new ValidatedExpression();
									ve.setValidityMessage(message);
									ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
									return ve;
								}
								else
								{
									if(!inPost.isValidDateTime(child.getNodeValue(), locale))
									{
										String tempmessage = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
										String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+ "\n" + tempmessage;
										ValidatedExpression ve = new ValidatedExpression();
										ve.setValidityMessage(message);
										ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
										return ve;
									}
									else if(!inPost.isValidShortDateTime(child.getNodeValue(), locale) && !inPost.isValidShortDate(child.getNodeValue(), locale))
									{
										// The message lists both accepted patterns for the locale,
										// and the invalid region is the child's own text.
										String format = inPost.getShortDateTimePattern(locale);
										String dateFormat = inPost.getShortDatePattern(locale);
										String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AcceptedDateTime") + " " + format+"\n"+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AcceptedDate") + " " + dateFormat+ "\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+ child.getNodeValue();
										ValidatedExpression ve = new ValidatedExpression();
										ve.setValidityMessage(message);
										ve.setInvalidRegion(child.getNodeValue());
										return ve;
									}
								}
							}
							else if(inPost.isTimeDataType(tempstring[0]) && !inPost.isTimeDataType(childNodeDataType) && !childNodeDataType.equalsIgnoreCase("any"))
							{
								// Same rule for time arguments: a non-string fails, and a string
								// must be a valid date-time that is also a short date-time or a
								// short time.
								if(!childNodeDataType.equalsIgnoreCase("string"))
								{
									String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
									String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+ "\n" + correctStructure;
									ValidatedExpression ve = new ValidatedExpression();
									ve.setValidityMessage(message);
									ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
									return ve;
								}
								else
								{
									// isValidDateTime is the first gate for string children, and
									// the short-form tests below are the second.
									if(!inPost.isValidDateTime(child.getNodeValue(), locale))
									{
										String tempmessage = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
										String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+ "\n" + tempmessage;
										ValidatedExpression ve = new ValidatedExpression();
										ve.setValidityMessage(message);
										ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
										return ve;
									}
									else if(!inPost.isValidShortDateTime(child.getNodeValue(), locale) && !inPost.isValidShortTime(child.getNodeValue(), locale))
									{
										String format = inPost.getShortDateTimePattern(locale);
										String timeFormat = inPost.getShortTimePattern(locale);
										String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AcceptedDateTime") + " " + format+"\n"+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AcceptedTime") + " " + timeFormat+ "\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+ child.getNodeValue();
										ValidatedExpression ve = new ValidatedExpression();
										ve.setValidityMessage(message);
										ve.setInvalidRegion(child.getNodeValue());
										return ve;
									}
								}
							}
							else if(tempstring[0].equalsIgnoreCase("stringstrict") && !childNodeDataType.equalsIgnoreCase("any") && !childNodeDataType.equalsIgnoreCase("string"))
							{
								// A stringstrict argument accepts only string or "any" children,
								// so numbers and dates are rejected here.
								String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+"\n"+correctStructure;
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;
							}
							else
								dataTypeSequence = dataTypeSequence + " " + childNodeDataType;
						}
						else if(child.getNodeType().equalsIgnoreCase("function"))
						{
							// A nested call is typed with fetchDataType and appended to the trail.
							// A decimal argument demands exactly "decimal", so a call returning
							// integer or float fails here, unlike an integer literal.
							String function = fetchDataType(child);
							if(i == 0 && tempstring[0].equalsIgnoreCase("any"))
								calculatedDataType = function;
							dataTypeSequence = dataTypeSequence + " " + function;
							if(tempstring[0].equalsIgnoreCase("decimal") && !function.equalsIgnoreCase("decimal"))
							{								
								String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+"\n"+correctStructure;
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;
							}
							else if(tempstring[0].equalsIgnoreCase("boolean") && !function.equalsIgnoreCase("boolean"))
							{
								String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+"\n"+correctStructure;
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;
							}
							else if((inPost.isDateDataType(tempstring[0]) && !inPost.isDateDataType(function)) || (inPost.isTimeDataType(tempstring[0]) && !inPost.isTimeDataType(function)))
							{
								String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+"\n"+correctStructure;
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;
							}
							else if(tempstring[0].equalsIgnoreCase("stringstrict") && !function.equalsIgnoreCase("any") && !function.equalsIgnoreCase("string"))
							{
								String correctStructure = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.CorrectMethodStructure") + " " + formMethodStructureStatement(tree.getNodeValue(), parametersDataType, calculatedDataType);
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentDataType") + " " + tree.getNodeValue()+"\n"+correctStructure;
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;
							}
							// The trail is reset, then the nested call is validated recursively
							// against its own argument list.
							dataTypeSequence = "";
							ValidatedExpression ve = this.inOrderTraversal(child);
							if(!ve.getValidityMessage().equalsIgnoreCase("valid"))
								return ve;
						}
						else
						{
							// In the aggregate last-argument position, an operator subtree is
							// rejected outright, with no integer test.
							BrdJSMapping brdjs = new BrdJSMapping(tree.getNodeValue(), locale);
							if(brdjs.getArgumentCount(tree.getNodeValue()) == tree.getChildren().size() && i == tree.getChildren().size()-1 && brdjs.isAggregateTypeMethod(tree.getNodeValue()))
							{
								String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage") + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.GroupInteger") + "\n" +CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+tree.getNodeValue()+": "+child.getNodeValue();
								ValidatedExpression ve = new ValidatedExpression();
								ve.setValidityMessage(message);
								ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(),expression));
								return ve;
							}
							// The trail is cleared so that the recursive walk of the operator
							// subtree fills it only with that subtree's operator and operand
							// types. isValidSubExpression then checks those types against the
							// declared argument type.
							dataTypeSequence = "";
							ValidatedExpression ve = this.inOrderTraversal(child);
							if(!ve.getValidityMessage().equalsIgnoreCase("valid"))
								return ve;
							String error = isValidSubExpression(tempstring[0], tree, child);
							if(!error.equalsIgnoreCase("valid"))
							{
								ValidatedExpression ve1 = new ValidatedExpression();
								ve1.setValidityMessage(error);
								return ve1;
							}
							// Cleared again so that types from this subtree do not reach the next
							// argument's check.
							dataTypeSequence = "";
						}
					}
					else
					{
						// With an empty argument list, only the aggregate last-argument rule and
						// the recursive checks of the children run.
						BrdJSMapping brdjs = new BrdJSMapping(tree.getNodeValue(), locale);
						if(i == tree.getChildren().size()-1 && tree.getChildren().size() == brdjs.getArgumentCount(tree.getNodeValue()) && brdjs.isAggregateTypeMethod(tree.getNodeValue()) && !inPost.isInteger(child.getNodeValue().replaceAll("\"", "")))
						{
							String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage") + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.GroupInteger") + "\n" +CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+tree.getNodeValue()+": "+child.getNodeValue();
							ValidatedExpression ve = new ValidatedExpression();
							ve.setValidityMessage(message);
							ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
							return ve;
						}
						dataTypeSequence = "";
						ValidatedExpression ve = this.inOrderTraversal(child);
						if(!ve.getValidityMessage().equalsIgnoreCase("valid"))
							return ve;
					}
				}
			}
			else
			{
				// Plain leaf reached at the top level or through recursion. Literals are
				// classified only as decimal, boolean or string; the only failure is an unknown
				// column.
				String childNodeDataType = "";
				if(inPost.isBooleanOrNumeric(tree.getNodeValue()) || inPost.isExponent(tree.getNodeValue()) || inPost.isConstantString(tree.getNodeValue()) || tree.getNodeValue().endsWith("%") || tree.getNodeValue().startsWith("!") || (tree.getNodeValue().equalsIgnoreCase("TRUE")) || (tree.getNodeValue().equalsIgnoreCase("FALSE")))
				{
					if(inPost.isNumeric(tree.getNodeValue()) || inPost.isExponent(tree.getNodeValue()) || tree.getNodeValue().endsWith("%"))
					{
						childNodeDataType = "decimal";
					}
					else if((tree.getNodeValue().equalsIgnoreCase("true")) || (tree.getNodeValue().equalsIgnoreCase("false")))
					{
						childNodeDataType = "boolean";
					}
					else
					{
						childNodeDataType = "string";
					}
				}
				else
				{
					// Column leaves return null from getColumnDataType when the name is not in the
					// map.
					childNodeDataType = getColumnDataType(tree.getNodeValue());
				}
				if(childNodeDataType == null)
				{
					String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage") + " " + tree.getNodeValue() + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ColumnNameNotExist");
					ValidatedExpression ve = new ValidatedExpression();
					ve.setValidityMessage(message);
					ve.setInvalidRegion(tree.getNodeValue());
					return ve;
				}
			}
		}
		else
		{
			// Operator node: the operator's document operandType is appended to the trail, except
			// that "+" is always recorded as decimal. Then each child is checked in turn.
			String operatorDataType = getOperandType(tree.getNodeValue());
			if(tree.getNodeValue().equals("+"))
				dataTypeSequence = dataTypeSequence + " " + "decimal";
			else
				dataTypeSequence = dataTypeSequence + " " + operatorDataType;
			// Children are checked left to right, and the first failing child ends the walk.
			for(int i=0;i<tree.getChildren().size();i++)
			{
				ExpressionTreeNode child = (ExpressionTreeNode) tree.getChildren().get(i);
				String childNodeDataType = "";
				// Recomputed for each child from the operator's first child. For example, in a
				// comparison whose first operand is an integer column, every operand is expected
				// to be "integer".
				String operandDataType = this.fetchOperandDataType(tree);
				if(child.getNodeType().equalsIgnoreCase("Leaf"))
				{
					childNodeDataType = "";
					// Percent leaves get the percent-suffix check before they are classified.
					if(child.getNodeValue().endsWith("%"))
					{
						ValidatedExpression ve = this.inOrderTraversal(child);
						if(!ve.getValidityMessage().equalsIgnoreCase("valid"))
							return ve;
					}
					if(inPost.isBooleanOrNumeric(child.getNodeValue()) || inPost.isExponent(child.getNodeValue()) || inPost.isConstantString(child.getNodeValue()) || child.getNodeValue().endsWith("%") || child.getNodeValue().startsWith("!") || (child.getNodeValue().equalsIgnoreCase("TRUE")) || (child.getNodeValue().equalsIgnoreCase("FALSE")))
					{
						if(inPost.isNumeric(child.getNodeValue()) || inPost.isExponent(child.getNodeValue()) || child.getNodeValue().endsWith("%"))
						{
							childNodeDataType = "decimal";
						}
						else if((child.getNodeValue().equalsIgnoreCase("true")) || (child.getNodeValue().equalsIgnoreCase("false")))
						{
							childNodeDataType = "boolean";
						}
						else if(inPost.isValidShortTime(child.getNodeValue(),locale))
						{
							childNodeDataType = "time";
						}
						else if(inPost.isValidShortDate(child.getNodeValue(),locale))
						{
							childNodeDataType = "date";
						}
						else if(inPost.isValidShortDateTime(child.getNodeValue(),locale))
						{
							childNodeDataType = "date-time";
						}
						else if(child.getNodeValue().equalsIgnoreCase("null"))
						{
							// The literal null has its own type name "null".
							childNodeDataType = "null";
						}
						else
						{
							// Remaining literals under a math operator have double quotes and
							// commas stripped, e.g. "\"1,250\"" becomes 1250. If the result is a
							// valid English number, that stripped text is written into
							// englishTreeNode at the child's node ID and typed decimal; this is
							// where the English-locale expression can differ from the input.
							String nodeVal = child.getNodeValue();
							if(tree.getNodeType().equalsIgnoreCase("MathOperator"))
								nodeVal = nodeVal.replaceAll("\"|,", "");
							if(inPost.isValidNumber(nodeVal, Locale.ENGLISH))
							{
								englishTreeNode = englishTreeNode.nodeModifiedAtIndex(nodeVal, child.getNodeID());
								childNodeDataType = "decimal";
							}
							else
								childNodeDataType = "string";
						}
					}
					else
					{
						childNodeDataType = getColumnDataType(child.getNodeValue());
					}
					if(childNodeDataType == null)
					{
						ValidatedExpression ve = new ValidatedExpression();
						ve.setValidityMessage(CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+" "+child.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ColumnNameNotExist"));
						ve.setInvalidRegion(child.getNodeValue());
						return ve;
					}

					if(!isDataTypeMatch(operandDataType, childNodeDataType) && !tree.getNodeType().equals("LogicalOperator") && !tree.getNodeType().equals("StringOperator") && childNodeDataType.equals("null") && !tree.getNodeType().equals("ComparisonOperator"))
					{
						String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage") + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.OperandMismatch")+ "\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Operator")+tree.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Operand")+child.getNodeValue();
						ValidatedExpression ve = new ValidatedExpression();
						ve.setValidityMessage(message);
						ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
						return ve;
					}
					// An operator whose operandType is decimal accepts a non-numeric child only if
					// its text is a valid English number; otherwise the error names the operator
					// and the child.
					if(operatorDataType.equalsIgnoreCase("decimal") && !inPost.isNumericDataType(childNodeDataType) && !childNodeDataType.equalsIgnoreCase("any"))
					{						
						if(inPost.isValidNumber(child.getNodeValue(), Locale.ENGLISH))
						{
							if(!tree.getNodeType().equalsIgnoreCase("StringOperator"))
								dataTypeSequence = dataTypeSequence + " " + childNodeDataType;
						}
						else
						{
							String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessageOperator")+" "+tree.getNodeValue()+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnNumeric")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+child.getNodeValue();
							ValidatedExpression ve = new ValidatedExpression();
							ve.setValidityMessage(message);
							ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
							return ve;
						}
					}
					else if(operatorDataType.equalsIgnoreCase("boolean") && !childNodeDataType.equalsIgnoreCase("boolean") && !childNodeDataType.equalsIgnoreCase("any"))
					{
						// An operator whose operandType is boolean accepts only boolean or "any"
						// leaves.
						String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessageOperator")+" "+tree.getNodeValue()+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnBoolean")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+child.getNodeValue();
						ValidatedExpression ve = new ValidatedExpression();
						ve.setValidityMessage(message);
						ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
						return ve;
					}
					else
						if(!tree.getNodeType().equalsIgnoreCase("StringOperator"))
							dataTypeSequence = dataTypeSequence + " " + childNodeDataType;
				}
				else if(child.getNodeType().equalsIgnoreCase("function"))
				{
					// A function operand is typed with fetchDataType and matched against the
					// operand type unless the operator is logical or string. Integer and float are
					// then folded into decimal before the operator checks.
					childNodeDataType = fetchDataType(child);
					if(!isDataTypeMatch(operandDataType, childNodeDataType) && !tree.getNodeType().equals("LogicalOperator") && !tree.getNodeType().equals("StringOperator"))
					{
						String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+ " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.OperandMismatch")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Operator")+tree.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Operand")+child.getNodeValue();
						ValidatedExpression ve = new ValidatedExpression();
						ve.setValidityMessage(message);
						ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
						return ve;
					}
					if(childNodeDataType.equalsIgnoreCase("float") || childNodeDataType.equalsIgnoreCase("integer"))
						childNodeDataType = "decimal";
					if(operatorDataType.equalsIgnoreCase("decimal") && !childNodeDataType.equalsIgnoreCase("decimal"))
					{
						String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessageOperator")+" "+tree.getNodeValue()+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnNumeric")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+child.getNodeValue() + " "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Method") + " "+child.getNodeValue() + " "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.DoesntReturnNumeric");
						ValidatedExpression ve = new ValidatedExpression();
						ve.setValidityMessage(message);
						ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
						return ve;
					}
					else if(operatorDataType.equalsIgnoreCase("boolean") && !childNodeDataType.equalsIgnoreCase("boolean"))
					{
						String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessageOperator")+" "+tree.getNodeValue()+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnBoolean")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+child.getNodeValue() + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Method") +" "+child.getNodeValue() + " "+ CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.DoesntReturnBoolean");
						ValidatedExpression ve = new ValidatedExpression();
						ve.setValidityMessage(message);
						ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
						return ve;
					}
					else
					{
						dataTypeSequence = dataTypeSequence + " " + childNodeDataType;
						dataTypeSequence = "";
						// The function's own arguments are validated recursively.
						ValidatedExpression ve = this.inOrderTraversal(child);
						if(!ve.getValidityMessage().equalsIgnoreCase("valid"))
							return ve;
					}
				}
				else
				{
					// A nested operator operand is matched using fetchOperandDataType on both
					// sides, unless the parent is logical or string. For example, an arithmetic
					// subtree compared with a boolean first operand fails, because decimal is not
					// boolean.
					if(!isDataTypeMatch(operandDataType, this.fetchOperandDataType(child)) && !tree.getNodeType().equals("LogicalOperator") && !tree.getNodeType().equals("StringOperator"))
					{
						String message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage") + " "+ CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.OperandMismatch") +"\n" +CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Operator")+tree.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Operand")+child.getNodeValue();
						ValidatedExpression ve = new ValidatedExpression();
						ve.setValidityMessage(message);
						ve.setInvalidRegion(inPost.getSubExpressionFromExpression(tree.inOrderTraversal(), expression));
						return ve;
					}
					else
					{
						// The trail is cleared, the subtree is walked so that it records its own
						// types, and isValidSubExpression then checks them against the parent
						// operator's operandType.
						dataTypeSequence = "";
						ValidatedExpression ve = this.inOrderTraversal(child);
						if(!ve.getValidityMessage().equalsIgnoreCase("valid"))
							return ve;
						// This error result carries only a message; no invalid region is set.
						String error = isValidSubExpression(operatorDataType, tree, child);
						if(!error.equalsIgnoreCase("valid"))
						{
							ValidatedExpression ve1 = new ValidatedExpression();
							ve1.setValidityMessage(error);
							return ve1;
						}
					}
				}
			}			
		}
		// Reached only when no check above has returned a failure.
		ValidatedExpression ve = new ValidatedExpression();
		ve.setValidityMessage("valid");
		return ve;
	}
	
	/**
	 * Builds the out-of-range message for one argument, with the minimum and maximum printed as
	 * ints, e.g. min 1 and max 10 for the value 0. The integer check is repeated so that
	 * non-integer text for an integer argument throws NumberFormatException to the caller. The
	 * bounds are read with Integer.parseInt, so they must be integer text.
	 */
	private String invalidRangeErrorMessage(String method, String value, int argument) throws NumberFormatException
	{
		String message = "";
		Hashtable numberRange = getMinMaxValue(method, argument);
		String deliverType = getArgumentDataType(method, argument);
		if(deliverType.equalsIgnoreCase("integer"))
			Integer.parseInt(value);
		
		int tempVal;
		message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentValue") + " " + value+" "+ "\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ValidRange");
		if(numberRange.containsKey("minVal"))
		{
			tempVal = Integer.parseInt(numberRange.get("minVal").toString());
			message = message + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.MinValue") + tempVal;
		}
		if(numberRange.containsKey("maxVal"))
		{
			tempVal = Integer.parseInt(numberRange.get("maxVal").toString());
			message = message + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.MaxValue") + tempVal;
		}
		// When only an exception value is declared, the range text is replaced by a plain
		// invalid-value message.
		if(!numberRange.containsKey("minVal") && !numberRange.containsKey("maxVal") && numberRange.containsKey("exVal"))
		{
			message = CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.InvalidArgumentValue") + " " + value;
		}
		// Every variant ends with the error-region line naming the method.
		message = message + "\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion") + " " + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.Method") + " " + method;
		return message;
	}
	
	/**
	 * 	Checks whether the second type is compatible with the first one.
	 * 
	 * 	@param dataType1 the first type
	 * 	@param dataType2 the second type
	 * 	@return true if the second type is compatible with the first one, otherwise false
	 */
	private boolean isDataTypeMatch(String dataType1, String dataType2)
	{
		// One-directional check: only dataType1's family puts a constraint on dataType2. For
		// example, ("string", "stringstrict") is true, ("stringstrict", "date") is false, and
		// ("boolean", "string") is false. A dataType1 that belongs to none of these families
		// accepts any dataType2.
		if(inPost.isNumericDataType(dataType1) && !inPost.isNumericDataType(dataType2))
			return false;
		else if((dataType1.equalsIgnoreCase("string") || dataType1.equalsIgnoreCase("stringstrict")) && (!dataType2.equalsIgnoreCase("string") && !dataType2.equalsIgnoreCase("stringstrict")))
			return false;
		else if(inPost.isDateDataType(dataType1) && !inPost.isDateDataType(dataType2))
			return false;
		else if(inPost.isTimeDataType(dataType1) && !inPost.isTimeDataType(dataType2))
			return false;
		else if(dataType1.equalsIgnoreCase("boolean") && !dataType2.equalsIgnoreCase("boolean"))
			return false;
		return true;
	}

	/**
	 * 	Validates BRD expression.
	 * 
	 * 	@param token the BRD expression
	 * 	@return the result of validation of the given BRD expression
	 */
	public ValidatedExpression isDataTypeValid(String token) 
	{
		// The order of steps matters: expression must be set before the walk so that error regions
		// can be cut from it, and englishTreeNode must be seeded before literals are rewritten
		// into it. The English text is read after the walk and returned even when validation
		// failed.
		ValidatedExpression ve = new ValidatedExpression();
		this.expression = token;
		GenerateTree gntree = new GenerateTree(locale);
		ExpressionTreeNode tree = gntree.getBrdTree(token);
		// Seeded with the same tree the walk reads, so each rewrite starts from the parsed form.
		englishTreeNode = tree;
		ValidatedExpression returnValue = this.inOrderTraversal(tree);		
		// Reflects every rewrite made up to the point where the walk stopped.
		englishLocaleExpression = englishTreeNode.inOrderTraversal();
		ve.setEnglishLocaleExpression(englishLocaleExpression);
		ve.setValidityMessage(returnValue.getValidityMessage());
		ve.setInvalidRegion(returnValue.getInvalidRegion());
		return ve;
	}
	
	/**
	 * Range check for one literal argument. After double quotes are stripped, the text is parsed
	 * again, and anything that does not parse to a single leaf passes unchecked. Integer arguments
	 * must parse as int, and then the value is compared as a float. For example, with minVal 0,
	 * maxVal 100 and exceptionValue 0, the value 150 fails, 0 fails as the exception value, and 50
	 * passes.
	 */
	private boolean isValidNumberRange(String method, String Value, int argument) throws NumberFormatException
	{
		// Quotes are removed so that a quoted number such as "\"5\"" is checked as 5.
		Value = Value.replaceAll("\"", "");
		GenerateTree gntree = new GenerateTree(locale);
		ExpressionTreeNode tree = gntree.getBrdTree(Value);
		if(!tree.getNodeType().equalsIgnoreCase("leaf"))
			return true;
		Hashtable numberRange = getMinMaxValue(method, argument);
		String deliverType = getArgumentDataType(method, argument);
		// Thrown NumberFormatExceptions are not caught here; inOrderTraversal's catch reports
		// them.
		if(deliverType.equalsIgnoreCase("integer"))
			Integer.parseInt(Value);
		// Float.parseFloat also throws NumberFormatException for non-numeric text.
		float tempVal = Float.parseFloat(Value);
        // The bounds are inclusive: a value equal to minVal or maxVal passes, and only an exact
        // match with exVal fails.
        if (numberRange.containsKey("minVal") && tempVal < Float.parseFloat(numberRange.get("minVal").toString())) return false;
        if (numberRange.containsKey("maxVal") && tempVal > Float.parseFloat(numberRange.get("maxVal").toString())) return false;
        if (numberRange.containsKey("exVal") && tempVal == Float.parseFloat(numberRange.get("exVal").toString())) return false;
		return true;
	}
	
	private String isValidSubExpression(String parent, ExpressionTreeNode parentTreeNode, ExpressionTreeNode currentTreeNode)
	{
		// Checks every non-empty word of the trail against the family of the parent's expected
		// type and returns the first error, or "valid". The error region is narrowed in two steps:
		// the parent's text is found in expression, then the child's text within that. Any
		// unrecognised parent type, such as "string" or "any", returns "valid".
		if(parent.equalsIgnoreCase("decimal"))
		{
			// For example, the trail " decimal string" under a decimal parent fails on "string";
			// "any" is tolerated in this branch.
			String dataType[] = dataTypeSequence.split(" ");
			for(int i=0;i<dataType.length;i++)
			{
				if(dataType[i].equalsIgnoreCase(""))
					continue;
				if(!inPost.isNumericDataType(dataType[i]) && !dataType[i].equalsIgnoreCase("any"))
				{
					String childExpression = inPost.getSubExpressionFromExpression(parentTreeNode.inOrderTraversal(), expression);
					childExpression = inPost.getSubExpressionFromExpression(currentTreeNode.inOrderTraversal(), childExpression);
					return CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+" "+parentTreeNode.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnNumeric")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+childExpression;
				}
			}
		}
		else if(parent.equalsIgnoreCase("boolean"))
		{
			String dataType[] = dataTypeSequence.split(" ");
			for(int i=0;i<dataType.length;i++)
			{
				if(dataType[i].equalsIgnoreCase(""))
					continue;
				// Unlike the other branches, the boolean branch does not exempt "any"; every word
				// must be boolean.
				if(!dataType[i].equalsIgnoreCase("boolean"))
				{
					String childExpression = inPost.getSubExpressionFromExpression(parentTreeNode.inOrderTraversal(), expression);
					childExpression = inPost.getSubExpressionFromExpression(currentTreeNode.inOrderTraversal(), childExpression);					
					return CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+" "+parentTreeNode.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnBoolean")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+childExpression;
				}
			}
		}
		else if(parent.equals("stringstrict"))
		{
			String dataType[] = dataTypeSequence.split(" ");
			for(int i=0;i<dataType.length;i++)
			{
				if(dataType[i].equalsIgnoreCase(""))
					continue;
				// stringstrict accepts only string or "any" words; it is matched case-sensitively
				// here.
				if(!dataType[i].equalsIgnoreCase("any") && !dataType[i].equalsIgnoreCase("string"))
				{
					String childExpression = inPost.getSubExpressionFromExpression(parentTreeNode.inOrderTraversal(), expression);
					childExpression = inPost.getSubExpressionFromExpression(currentTreeNode.inOrderTraversal(), childExpression);					
					return CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+" "+parentTreeNode.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnString")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+childExpression;
				}
			}
		}
		else if(inPost.isDateDataType(parent))
		{
			String dataType[] = dataTypeSequence.split(" ");
			for(int i=0;i<dataType.length;i++)
			{
				if(dataType[i].equalsIgnoreCase(""))
					continue;
				// Date parents accept date-family words or "any".
				if(!dataType[i].equalsIgnoreCase("any") && (!inPost.isDateDataType(dataType[i])))
				{
					String childExpression = inPost.getSubExpressionFromExpression(parentTreeNode.inOrderTraversal(), expression);
					childExpression = inPost.getSubExpressionFromExpression(currentTreeNode.inOrderTraversal(), childExpression);					
					return CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+" "+parentTreeNode.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnDate")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+childExpression;
				}
			}
		}
		else if(inPost.isTimeDataType(parent))
		{
			String dataType[] = dataTypeSequence.split(" ");
			for(int i=0;i<dataType.length;i++)
			{
				if(dataType[i].equalsIgnoreCase(""))
					continue;
				if(!dataType[i].equalsIgnoreCase("any") && (!inPost.isTimeDataType(dataType[i])))
				{
					String childExpression = inPost.getSubExpressionFromExpression(parentTreeNode.inOrderTraversal(), expression);
					childExpression = inPost.getSubExpressionFromExpression(currentTreeNode.inOrderTraversal(), childExpression);					
					return CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorMessage")+" "+parentTreeNode.getNodeValue()+" "+CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.AppliesOnTime")+"\n" + CommonResources.getString("com.obvivio.common.resource.Misc","ParserException.ErrorRegion")+" "+childExpression;
				}
			}
		}
		// Reached when no word breaks the parent's rule, or when the parent type has no rule here.
		return "valid";
	}

	/**
	 * Undoes quote escapes in a trimmed column name. Names shorter than 3 characters are returned
	 * as they are.
	 */
	private String unescapeColumnName(String name) {
		if (name.length() >= 3) {
			// Replacement order: '' becomes ' first, then '[' becomes [ and ']' becomes ]. For
			// example, a''b becomes a'b, and x'['y becomes x[y.
			name = name.replaceAll("\\'\\'", "\\'").replaceAll("\\'\\[\\'",
					"\\[").replaceAll("\\'\\]\\'", "\\]");
		}
		return name;
	}

}
