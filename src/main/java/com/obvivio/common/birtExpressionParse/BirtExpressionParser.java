package com.obvivio.common.birtExpressionParse;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.AggregationMethodNode;
import com.obvivio.common.breparser.impl.ExpressionTreeNode;
import com.obvivio.common.resource.CommonResources;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The expression parser. It also serves the breparser API (IBirtExpressionParser): the newer
 * methods work on this package's validation, tree and conversion classes.
 */
public class BirtExpressionParser implements IBirtExpressionParser
{

	private final Map columns;
	private final Locale locale;

	/**
	 * @param locale
	 *            Locale of the expressions.
	 * @param columns
	 *            Map of all columns in the dataset.
	 */
	public BirtExpressionParser(Locale locale, Map columns)
	{
		this.columns = columns;
		this.locale = locale;
	}

	/**
	 * This method escapes the "'", "[", "]" and "?" in column names with surrounding "'" to convert them into string literals, thus avoiding
	 * any conflicting with usage of the same characters in the script sent to the engine.
	 * 
	 * @param bscName
	 *            a string containing a column name, optionally enclosed in [ ] or [? ].
	 * @return the escaped name, enclosed in the original brackets if there were any
	 */
	public static String getBRDEscapedColumnName(String bscName)
	{
		String leadChar = "";
		String tempName = bscName;

		// Only a name wrapped in both brackets keeps them; "[?" marks a parameter and stays as a
		// prefix. Example: "[a]b]" becomes "[a']'b]".
		if (tempName.startsWith("[") && tempName.endsWith("]"))
		{
			tempName = tempName.substring(1, tempName.length() - 1);
			leadChar = "[";
			if (tempName.startsWith("?"))
			{
				tempName = tempName.substring(1);
				leadChar = leadChar + "?";
			}
		}

		// Quotes must be doubled first; doing it after the bracket steps would double the quotes
		// those steps add.
		tempName = tempName.replaceAll("\\'","\\'\\'");
		tempName = tempName.replaceAll("\\[","\\'\\[\\'");
		tempName = tempName.replaceAll("\\]","\\'\\]\\'");
		tempName = tempName.replaceAll("\\?","\\'\\?\\'");

		String escapedCN;
		if (leadChar.equals(""))
			escapedCN = tempName;
		else
			escapedCN = leadChar + tempName + "]";

		return escapedCN;
	}

	/**
	 * @param bre
	 *            String containing the BRE
	 * @return BRE with dots removed between a function name and it's following brace
	 * @throws BirtExpressionParseException
	 */
	public static String removeFunctionDots(String bre) throws BirtExpressionParseException
	{
		try
		{
			// Dots are always removed using English rules, regardless of the parser's locale.
			return new RemoveBRDFunctionDots(Locale.ENGLISH).removeDots(bre);
		}
		catch (BirtExpressionParseException e)
		{
			throw new BirtExpressionParseException(CommonResources.getString(
					"com.obvivio.common.resource.Misc", "ParserException.ErrorMessage")
					+ " "
					+ e.getMessage());
		}
	}

	public static final String JAVA_SCRIPT_TAG_START = "Javascript{";

	public static final String JAVA_SCRIPT_TAG_END = "}";

	/**
	 * BRE to JavaScript Parse function.
	 * 
	 * @param bre
	 *            The Business Rationale Expression
	 * @return String The transformed expression
	 * @throws BirtExpressionParseException
	 * @deprecated Use <code>convertBrdToJS(String bre, boolean isCubeEnv)</code>
	 */
	@Deprecated
	public String convertBrdToJS(String bre) throws BirtExpressionParseException
	{
		// Null and empty input are both rejected with the "cannot be blank" message at the end.
		if (bre != null && !bre.equals(""))
		{
			// check basic validity
			ValidateBRDExpression vbre = new ValidateBRDExpression(bre, this.locale);
			DataTypeValidation dataType = new DataTypeValidation(this.columns, this.locale);

			String validityMessage;
			ValidatedExpression validatedExpression = vbre.isValid();
			validityMessage = validatedExpression.getValidityMessage();

			// Validity is signalled by the literal message "valid"; any other text is the error
			// shown to the user.
			if (validityMessage.equals("valid"))
			{
				// Check the data type of the bre expression.
				validatedExpression = dataType.isDataTypeValid(bre);
				validityMessage = validatedExpression.getValidityMessage();
				if (validityMessage.equals("valid"))
				{
					// Data type validation yields an English-locale form, which is re-parsed in
					// English to build the postfix form.
					ValidateBRDExpression englishExpression = new ValidateBRDExpression(validatedExpression.getEnglishLocaleExpression(), Locale.ENGLISH);
					String parseResult = englishExpression.getPostFix();
					if (parseResult != null)
					{
						BrdToJSConversion btj = new BrdToJSConversion(parseResult, this.locale);
						parseResult = btj.convert();
						return parseResult;
					}
					// Returns null rather than throwing when no postfix form could be built.
					return null;

				}
				throw new BirtExpressionParseException(validityMessage, validatedExpression.getInvalidRegion());
			}

			// A syntax error's message leads with the invalid region when present, e.g. "[x "
			// followed by the message.
			String message = validatedExpression.getInvalidRegion() == null ? "" : validatedExpression.getInvalidRegion();
			message += " " + validityMessage;
			//send the message and the invalid region from the validatedExpression
			throw new BirtExpressionParseException(message, validatedExpression.getInvalidRegion());
		}
		throw new BirtExpressionParseException(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ExpressionCannotBeBlank"));
	}

	/**
	 * BRD to JavaScript Conversion function
	 * 
	 * @return String The transformed expression
	 * @throws BirtExpressionParseException
	 */
	public String convertBrdToJS(String bre, boolean isCubeEnv) throws BirtExpressionParseException
	{
		return convertBrdToJS(bre, isCubeEnv ? IBirtExpressionParser.BindingType.CUBE : IBirtExpressionParser.BindingType.TABLE);
	}

	/**
	 * BRD to JavaScript conversion after a syntax check; column types are not checked, so the
	 * column map may be null. Columns become row["name"] for TABLE and data["name"] for CUBE.
	 */
	public String convertBrdToJS(String bre, IBirtExpressionParser.BindingType bindingType) throws BirtExpressionParseException
	{
		if (bre == null || bre.equals(""))
			throw new BirtExpressionParseException(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.ExpressionCannotBeBlank"));
		ValidateBRDExpression vbre = new ValidateBRDExpression(bre, this.locale);
		ValidatedExpression validatedExpression = vbre.isValid();
		if (!validatedExpression.getValidityMessage().equals("valid"))
			throw new BirtExpressionParseException(validatedExpression.getValidityMessage(), validatedExpression.getInvalidRegion());
		String js = new BrdToJSConversion(vbre.getPostFix(), this.locale).convert();
		if (bindingType == IBirtExpressionParser.BindingType.CUBE)
			js = js.replace("row[\"", "data[\"");
		return js;
	}

	/**
	 * @return the parse tree of the expression
	 */
	public ExpressionTreeNode getBrdTree(String bre)
	{
		return new GenerateTree(this.locale).getBrdTree(bre);
	}

	/**
	 * JavaScript to BRD Conversion Function
	 * 
	 * @param jsExp
	 *            An expression in JavaScript code
	 * @return String A node string for BRD Classic Expression Builder
	 * @throws BirtExpressionParseException
	 */
	public String convertJSToBrd(String jsExp) throws BirtExpressionParseException
	{
		JSToBRDConversion jsb = new JSToBRDConversion(jsExp, this.locale);
		try
		{
			return jsb.convert();
		}
		catch (BirtExpressionParseException e)
		{
			// Rebuilt from the message alone, so any invalid region is dropped.
			throw new BirtExpressionParseException(e.getMessage());
		}
	}

	/**
	 * Gets all aggregation methods used in the supplied expression.
	 * 
	 * <p>
	 * Assumes the expression to be syntactically valid.
	 * 
	 * @param bre
	 *            a String containing the expression to be searched.
	 * @return a <code>List</code> of aggregation methods.
	 */
	public List getAggregationMethodsList(String bre)
	{
		List aggregations = new ArrayList();
		addAggregationMethods(getBrdTree(bre), aggregations);
		return aggregations;
	}

	private void addAggregationMethods(ExpressionTreeNode node, List aggregations)
	{
		if (node == null)
			return;
		if ("Function".equalsIgnoreCase(node.getNodeType()))
		{
			Hashtable js = new BrdJSMapping(node.getNodeValue(), this.locale).getJSEntity();
			if (js.containsValue("aggregate") || js.containsValue("aggregatefilter"))
			{
				AggregationMethodNode aggregation = new AggregationMethodNode();
				aggregation.setNode(node.getNodeValue(), node.getNodeID(), node.getNodeType());
				for (Object child : node.getChildren())
					aggregation.setChild((ExpressionTreeNode) child);
				aggregations.add(aggregation);
			}
		}
		for (Object child : node.getChildren())
			addAggregationMethods((ExpressionTreeNode) child, aggregations);
	}

	/**
	 * This method returns all the column names used in the BRE.
	 * 
	 * @param bre
	 *            String containing the BRE
	 * @return List of column names without the brackets
	 */
	public List getAllColumnNames(String bre)
	{
		ExpressionTreeNode tree = getBrdTree(bre);
		return tree == null ? new ArrayList() : tree.getAllColumnNames();
	}

	
	/**
	 * Return result type of expression by parsing expression
	 * 
	 * @param expressionString
	 * @return result collumn type
	 * @throws BirtExpressionParseException
	 */
	public String getDataType(String expressionString) throws BirtExpressionParseException
	{
		return new DataTypeValidation(this.columns, this.locale).getDataType(expressionString);
	}

	/**
	 * 
	 * @param expressionString
	 * @return true if the expressionString is valid, false otherwise
	 * @throws BirtExpressionParseException
	 */
	public boolean isValidBrd(String expressionString) throws BirtExpressionParseException
	{
		// The security-aware check rather than plain syntax validation.
		return isValidBreWithSecurity(expressionString);
	}

	/**
	 * Checks syntax and data types (columns must be in the column map).
	 * 
	 * @return false if the expression holds a JavaScript block
	 * @throws BirtExpressionParseException
	 *             if the expression is not valid
	 */
	public boolean isValidBreWithSecurity(String expressionString) throws BirtExpressionParseException
	{
		if (expressionString != null && expressionString.indexOf(JAVA_SCRIPT_TAG_START) > -1)
			return false;
		// Throws on a syntax or data type error.
		convertBrdToJS(expressionString);
		return true;
	}

	/**
	 * The same check for the expressions of a crosstab.
	 */
	public boolean isValidBreWithSecurityOnCrossTab(String expressionString) throws BirtExpressionParseException
	{
		return isValidBreWithSecurity(expressionString);
	}
}
