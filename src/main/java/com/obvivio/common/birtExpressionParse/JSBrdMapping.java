/*
 * Maps one JavaScript token (a method, operator or aggregate display name) to its BRD counterpart
 * by searching the DOM document held in InfixToPostfix.brdFile. It also rewrites single operands
 * into BRD form: date literals, row and params references, and booleans. The constructor only
 * stores the entity and locale and picks up that document, so the document must be loaded before
 * getBrdEntity is called.
 */
package com.obvivio.common.birtExpressionParse;

import java.util.Hashtable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class JSBrdMapping {
	
	String entity = null;
	Document jsFile = null;
	Locale locale = null;
	JSBrdMapping(String entity, Locale locale)
	{
		try
		{
			this.entity = entity;
			this.locale = locale;
			jsFile = InfixToPostfix.brdFile;
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		
	}
	/**
	 * Tries JSMethod, JSOperator, JSAggregate and JSAggregateFilter tags in that order and returns
	 * the first non-empty table, so a name listed under two kinds takes the earlier one.
	 */
	public Hashtable getBrdEntity()
	{
		Hashtable functions = processJSTags(jsFile.getElementsByTagName("JSMethod"), "JSMethod");
		if (functions.size() > 0)
			return functions;
		Hashtable operators = processJSTags(jsFile.getElementsByTagName("JSOperator"), "JSOperator");
		if(operators.size() > 0)
			return operators;
		Hashtable aggregates = processJSTags(jsFile.getElementsByTagName("JSAggregate"), "JSAggregate");
		if(aggregates.size() > 0)
			return aggregates;
		return processJSTags(jsFile.getElementsByTagName("JSAggregateFilter"), "JSAggregateFilter");
		
	}
	/**
	 * Returns on the first tag whose displayNameID equals the entity and whose kind can be
	 * decided; the grandparent node is taken as the BRD element, and the table maps its
	 * displayNameID to the kind.
	 */
	private Hashtable processJSTags(NodeList nl, String nodeName)
	{
		Hashtable table = new Hashtable();
		for(int i = 0; i < nl.getLength(); i++)
		{
			if(getDisplayNameID(nl.item(i)).equals(entity))
			{
				String temp = "";
				// need to check if the parent is BRDMethod or BRDOperator
				Node parent = nl.item(i).getParentNode().getParentNode();
				// Aggregate kinds come from the tag name; other tags take their kind from the
				// grandparent's element name.
				if (nodeName.equals("JSAggregate"))
					temp = "aggregate";
				else if (nodeName.equals("JSAggregateFilter"))
					temp = "aggregatefilter";
				else if(parent.getNodeName().equals("BRDMethod"))
					temp = "function";
				else if(parent.getNodeName().equals("BRDOperator"))
					temp = "operator";
				if(!temp.equals(""))
				{
					table.put(getDisplayNameID(parent), temp);
					return table;
				}
				
			}
		
		}
		return table;
	}
	/**
	 * Matches the attribute name ignoring case and returns "" when the node has no such attribute.
	 */
	private String getDisplayNameID(Node node){
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; i< map.getLength(); i++){
			if(map.item(i).getNodeName().equalsIgnoreCase("displayNameID"))
				return map.item(i).getNodeValue().toString();
		}
		return "";
	}
    /**
     * Only the first matching date form is converted: time is tried before date, and date before
     * date-time.
     */
    public String processJSOperand(String operand)
	    {
	    	String date_cvtd = operand;
	    	InfixToPostfix inFixPost = new InfixToPostfix(locale);
	    	if(inFixPost.isConstantString(date_cvtd) && inFixPost.isValidUTCTime(date_cvtd))
	    	{
	    		date_cvtd = inFixPost.convertUTCTimeToLocaleFormat(date_cvtd, locale);
	    	}
	    	else if(inFixPost.isConstantString(date_cvtd) && inFixPost.isValidUTCDate(date_cvtd))
	    	{
	    		date_cvtd = inFixPost.convertUTCDateToLocaleFormat(date_cvtd, locale);
	    	}
	    	else if(inFixPost.isConstantString(date_cvtd) && inFixPost.isValidUTCDateTime(date_cvtd))
	    	{
	    		date_cvtd = inFixPost.convertUTCToLocaleFormat(date_cvtd, locale);
	    	}
	    	String operand_processed = "";
	    	// Re-tests the possibly converted value, so a converted date literal skips the
	    	// reference handling below.
	    	if(!inFixPost.isConstantString(date_cvtd))
	    	{
	    		if (operand.startsWith("row["))
	    		{
	    			date_cvtd = operand.replaceFirst("row", "");
	    		}
	    		else if(operand.indexOf("params[") > -1)
	    		{
	    			date_cvtd = operand.replaceFirst("params\\[", "\\[?");
	    		}
	    		// Strips the outer brackets, doubles single quotes, quotes inner brackets and
	    		// drops unescaped double quotes: row["Amount"] gives [Amount] and params["p"]
	    		// gives [?p].
	    		if(date_cvtd.indexOf('[') > -1)
	    		{
	    			String temp = date_cvtd.replaceAll("\\\\'","\\'");
	    			temp = temp.replaceAll("\\'","\\'\\'");
	    			temp = temp.substring(1, temp.length()-1);
	    			String temp1 = temp.replaceAll("\\[","\\'\\[\\'"
	    					).replaceAll("\\]","\\'\\]\\'");
	    			temp1 = temp1.replaceAll("\"", "#VAR#");
	    			temp1 = temp1.replaceAll("\\\\#VAR#", "\"").replaceAll("#VAR#","");// keep escaped quotes, drop the others
	    			operand_processed = '[' + temp1 + ']';
	    			
	    		}
	    		else
	    			operand_processed = date_cvtd;
	    	}
	    	else
	    		operand_processed = date_cvtd;
	    	// Matched ignoring case and emitted upper case, so true becomes TRUE.
	    	if(operand_processed.equalsIgnoreCase("true") ||
	    			operand_processed.equalsIgnoreCase("false"))
	    	{
	    		operand_processed = operand_processed.toUpperCase();
	    	}
	    	return operand_processed;
	    }
}
