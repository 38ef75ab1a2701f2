package com.obvivio.common.birtExpressionParse;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.ValueValidator;
import com.obvivio.schemas.Value;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.validator.DateValidator;
import org.w3c.dom.Document;

class InfixToPostfix
{
	//Character constants
    private static final char DOT = '.';
    private static final char DOUBLE_QUOTE = '\"';
    private static final char SINGLE_QUOTE = '\'';
    private static final char PERCENT = '%';
    private static final char ESCAPE = '\\';
    private static final char OPENSQUAREBRACKET = '[';
    private static final char CLOSESQUAREBRACKET = ']';
    private static final char OPENPARENTHESIS = '(';
    private static final char CLOSEPARENTHESIS = ')';
    private static final char QUESTIONMARK = '?';
    private static final char COLON = ':';
    private static final char NOT = '!';
    private static final char COMMA = ',';
    private static final char PLUS = '+';
    private static final char MINUS = '-';
    private static final char EQUALTO = '=';
    private static final char SPACE = ' ';
    private static final char GREATERTHAN = '>';
    private static final char LESSERTHAN = '<';
    private static final char NEWLINE = '\n';
    
    //String Constants
    private static final String AND = "AND";
    private static final String OR = "OR";
    private static final String NULL = "null";
    private static final String EMPTY = "";
    private static final String FALSE = "false";
    private static final String TRUE = "true";
    /**
     * Accepts an optional sign followed by any mix of digits and dots, so "1.2.3" and "." match
     * too; isBooleanOrNumeric and isNumeric reject a second dot or a trailing dot afterwards.
     */
    private static final String NUMERIC = "[+-]?[0-9.]+";
    public static final String NULL_VALUE = "null"; 
    
    /**
     * Raw infix text tokenized by getExpressionVector and getExpressionVectorForJS; the
     * locale-only constructor leaves it null, so those two methods need the two-argument
     * constructor.
     */
    String expression;
    /**
     * DOM of the mapping resource, parsed once when the class is initialized; null when the
     * resource is missing or does not parse.
     */
    public static final Document brdFile;
    static{
    	brdFile = parseJSMapping();
    }
	/**
	 * The resource name is resolved relative to BirtExpressionParser's package. Any exception,
	 * including the IllegalArgumentException that builder.parse raises for a null stream, is
	 * caught and only its message printed, so callers get null rather than an error.
	 */
	private static Document parseJSMapping(){
		 
		DocumentBuilderFactory builderFactory =  null;
		DocumentBuilder builder;
		Document doc=null;
		InputStream in;
		try { 
			 in = BirtExpressionParser.class.getResourceAsStream("BRD_JS_Mapping.xml");
			 builderFactory = DocumentBuilderFactory.newInstance();
			 builder = builderFactory.newDocumentBuilder();
			 doc = builder.parse(in);
		}catch(Exception e){ 
			System.out.println(e.getMessage());
		}
	return doc;	
	}			  
	 
	
	/**
	 * Operator stack shared by infix_to_postfix and processOperator; it holds "(" and ")" parts as
	 * well as operator parts, and brackets are matched only when an operator is processed.
	 */
	Stack operators = new Stack();
    /**
     * Output built by appending a tab and then each token; getPostfix returns it.
     */
    String postfix;	
    /**
     * Parts of the current expression in order, as built by formExpressionVector and reshaped in
     * place by processAndOrOperators or processJSIfExpression; infix_to_postfix reads it.
     */
    Vector expression_parts = new Vector();
	/**
	 * Maps operator text to its precedence; values are read through toString and parsed as
	 * integers, and a larger number binds tighter.
	 */
	Hashtable operPrec = new Hashtable();
	/**
	 * Locale handed to ValidateBRDExpression when AND/OR parts are checked.
	 */
	Locale locale;

	InfixToPostfix(Locale locale)
	{
		this.locale = locale;
	}
	
    InfixToPostfix(String expression, Locale locale)
	{
		this.expression = expression;
		this.locale = locale;
	}

	/**
	 * Chooses the spelling of the keyword inserted as a separate part: lowercase when the
	 * lowercase form occurs anywhere in the part, uppercase otherwise, including when only a mixed
	 * spelling such as "And" occurs. For "x and y" it returns "and"; for "xAndy" it returns "AND".
	 */
	private String andOrCase(String part, String andOr)
	{
		String nextWord="";
		if (part.indexOf(andOr.toLowerCase()) > -1)
			nextWord=andOr.toLowerCase();
		else if(part.indexOf(andOr.toUpperCase()) > -1)
			nextWord=andOr.toUpperCase();
		else	
			nextWord=andOr.toUpperCase();

		return nextWord;		

	}	

	/**
	 * Called when a '?' ends a condition: walks the parts backwards from the end, prepending each
	 * to the '?', and stops at the first "(" that has no matching ")" among the walked parts; that
	 * "(" stays in place. The walked parts are removed and replaced by one joined part, so ["(",
	 * "a", ">", "b"] with "?" becomes ["(", "a>b?"].
	 */
	private Vector appendPreviousParts(String postfixToAdd, Vector vOperands)
	{
		int open=0;
		int removeNum=0;
		
		for(int i=vOperands.size()-1;i>=0; i--)
		{
			if( vOperands.get(i).toString().equals(")") )
			{
				// A ")" met while walking backwards opens a nested group that a later "(" closes;
				// both go into the joined text.
				open++;
				postfixToAdd = ")" + postfixToAdd;
				removeNum++;
			}
			else if( vOperands.get(i).toString().equals("(") )
			{
				open--;
				if(open<0)
					break;
				postfixToAdd = "(" + postfixToAdd;
				removeNum++;
			}
			else if( open<0 )
			{
				break;
			}
			else 
			{
				postfixToAdd = vOperands.get(i).toString() + postfixToAdd;
				removeNum++;
			}
		}
		
		// Removes exactly the joined parts, counted by removeNum, from the tail before the joined
		// part is added.
		for(int i=0; i<=removeNum-1; i++)
		{
			vOperands.remove(vOperands.size()-1);
		}
		
		vOperands.add(postfixToAdd);
		
		return vOperands;
	}

	/**
	 * Parses the quote-stripped text with the locale's short date format and writes it as
	 * yyyy-MM-dd. Null, empty, "null" in any case, and text that does not parse all give the
	 * literal "invalid".
	 */
	public String convertDateToUTCFormat(String expressionPart, Locale rowLocale)
	{
		if( expressionPart==null || expressionPart.equalsIgnoreCase(NULL) || expressionPart.equalsIgnoreCase(EMPTY) )
			return "invalid";
		String localDate="";
		expressionPart = expressionPart.replaceAll("\"", "");
		SimpleDateFormat sdfUtcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		SimpleDateFormat sdfLocaleFormat = null;
		
		// Both branches select the short date format, so a time with AM or PM is not parsed;
		// SimpleDateFormat.parse(String) stops where the date pattern ends and ignores the rest of
		// the text.
		if ( (expressionPart.toUpperCase().indexOf("AM") >-1 || expressionPart.toUpperCase().indexOf("PM") > -1) )
		{
			sdfLocaleFormat= getShortDateFormat( rowLocale );
		}
		else
		{
			sdfLocaleFormat = getShortDateFormat( rowLocale );
		}					
			
		
		Date valueDate = null;
		try
		{
			valueDate = sdfLocaleFormat.parse(expressionPart);
			localDate = sdfUtcFormat.format(valueDate);
		}
		catch( Exception e)
		{
			return "invalid";
		}
		return localDate;
	}
	
	/**
	 * Input with or without AM/PM is parsed with the locale's short time format.
	 */
	public String convertTimeToUTCFormat(String expressionPart, Locale rowLocale)
	{
		// Null, empty or "null" in any case give "invalid", as does text that the short time
		// format rejects.
		if( expressionPart==null || expressionPart.equalsIgnoreCase(NULL) || expressionPart.equalsIgnoreCase(EMPTY) )
			return "invalid";
		String localTime="";
		expressionPart = expressionPart.replaceAll("\"", "");
		// The output is the 24-hour English form, so a parsed 2:05 PM becomes "14:05:00".
		SimpleDateFormat sdfUtcFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat sdfLocaleFormat = getShortTimeFormat( rowLocale );
		
		Date valueDate = null;
		try
		{
			valueDate = sdfLocaleFormat.parse(expressionPart);
			localTime = sdfUtcFormat.format(valueDate);
		}
		catch( Exception e)
		{
			return "invalid";
		}
		return localTime;
	}

	/**
	 * Strips both quote kinds, parses the text with the row locale's number format and reprints it
	 * in English with up to 20 fraction digits, then drops the English grouping commas. In the
	 * German locale "1.234,5" parses to 1234.5, prints as "1,234.5" and is returned as "1234.5".
	 * When parsing fails, the stripped input is kept, still without commas.
	 */
	public String convertToEnglishNumber(String expressionPart, Locale rowLocale)
	{
		expressionPart = expressionPart.replaceAll("\"", "");
		expressionPart = expressionPart.replaceAll("'", "");
		String localNumber = expressionPart;
		NumberFormat nFormat = NumberFormat.getInstance(Locale.ENGLISH);
		nFormat.setMaximumFractionDigits(20);
		
		NumberFormat nLocaleFormat = NumberFormat.getInstance(rowLocale);
		nLocaleFormat.setMaximumFractionDigits(20);
		
		try{
			// NumberFormat.parse reads the longest leading number and ignores what follows, so
			// "12abc" yields 12.
			Number number = nLocaleFormat.parse(expressionPart);
        	localNumber = nFormat.format(number);
		}
		catch( Exception e )
		{

		}
		
		localNumber = localNumber.replaceAll(",", "");
		return localNumber;
	}

	/**
	 * Reverse of convertToEnglishNumber: parses English text and prints it in the row locale,
	 * leaving the stripped input unchanged when parsing fails.
	 */
	public String convertToLocaleNumber(String expressionPart, Locale rowLocale)
	{
		expressionPart = expressionPart.replaceAll("\"", "");
		expressionPart = expressionPart.replaceAll("'", "");
		NumberFormat nFormat = NumberFormat.getInstance(Locale.ENGLISH);
		nFormat.setMaximumFractionDigits(20);
		
		NumberFormat nLocaleFormat = NumberFormat.getInstance(rowLocale);
		nLocaleFormat.setMaximumFractionDigits(20);

		try{
			Number number = nFormat.parse(expressionPart);
			expressionPart =  nLocaleFormat.format(number);
		}
		catch( Exception e )
		{
		}
				
		// A result containing a comma or a space is wrapped in double quotes, so the tokenizer
		// keeps it together as one string constant; 1234.5 in the German locale prints as 1.234,5
		// and is returned quoted.
		if( expressionPart.indexOf(",")>-1 || expressionPart.indexOf(SPACE)>-1 )
		{
			expressionPart = "\"" + expressionPart + "\"";
		}
		
		return expressionPart;
	}

	/**
	 * Text containing AM or PM, in any case, is parsed with the locale's short date-time format,
	 * and other text with the short date format, whose result has a midnight time. The Z in the
	 * output pattern is a literal letter and both formats use the JVM default time zone, so no
	 * zone shift takes place.
	 */
	public String convertToUTCFormat(String expressionPart, Locale rowLocale)
	{
		if( expressionPart==null || expressionPart.equalsIgnoreCase(NULL) || expressionPart.equalsIgnoreCase(EMPTY) )
			return "invalid";
		String localDate="";
		expressionPart = expressionPart.replaceAll("\"", "");
		SimpleDateFormat sdfUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS'Z'", Locale.ENGLISH);
		SimpleDateFormat sdfLocaleFormat = null;	
		
		if ( (expressionPart.toUpperCase().indexOf("AM") >-1 || expressionPart.toUpperCase().indexOf("PM") > -1) )
		{
			sdfLocaleFormat = getShortDateTimeFormat( rowLocale );
		}
		else
		{
			sdfLocaleFormat = getShortDateFormat( rowLocale );
		}
		
		Date valueDate = null;
		String datePattern = sdfLocaleFormat.toPattern();
		datePattern = datePattern.replaceAll("yyyy", "yy");
		datePattern = datePattern.replaceAll("yy", "yyyy");
		try
		{
			valueDate = sdfLocaleFormat.parse(expressionPart);
			localDate = sdfUtcFormat.format(valueDate);
		}
		catch( Exception e)
		{
			return "invalid";
		}
		return localDate;
	}

	/**
	 * Parses a yyyy-MM-dd text, quotes removed, and prints it with the locale's short date format
	 * inside double quotes; an unparsable value returns "invalid" without quotes. Null input is
	 * not checked, so expressionPart must be non-null.
	 */
	public String convertUTCDateToLocaleFormat( String expressionPart, Locale rowLocale )
	{
		String localDate="";
		expressionPart = expressionPart.replaceAll("\"", "");
		SimpleDateFormat sdfUtcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		SimpleDateFormat sdfLocaleFormat = getShortDateFormat( rowLocale );
		Date valueDate = null;
		String datePattern = sdfLocaleFormat.toPattern();
		datePattern = datePattern.replaceAll("yyyy", "yy");
		datePattern = datePattern.replaceAll("yy", "yyyy");
		try
		{
			valueDate = sdfUtcFormat.parse(expressionPart);
			localDate = sdfLocaleFormat.format(valueDate);
		}
		catch( Exception e)
		{
			return "invalid";
		}
		return "\"" + localDate + "\"";
	}

	/**
	 * Same scheme for HH:mm:ss input, printed with the locale's short time format.
	 */
	public String convertUTCTimeToLocaleFormat(String expressionPart, Locale rowLocale)
	{
		String localTime="";
		expressionPart = expressionPart.replaceAll("\"", "");
		SimpleDateFormat sdfUtcFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat sdfLocaleFormat = getShortTimeFormat( rowLocale );
		Date valueDate = null;		
		try
		{
			valueDate = sdfUtcFormat.parse(expressionPart);
			localTime = sdfLocaleFormat.format(valueDate);
		}
		catch( Exception e)
		{
			return "invalid";
		}
		return "\"" + localTime + "\"";
	}

	/**
	 * Same scheme for the full yyyy-MM-dd'T'HH:mm:ss,SSS'Z' text, printed with the locale's short
	 * date-time format.
	 */
	public String convertUTCToLocaleFormat(String expressionPart, Locale rowLocale)
	{
		String localDate="";
		expressionPart = expressionPart.replaceAll("\"", "");
		SimpleDateFormat sdfUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS'Z'", Locale.ENGLISH);
		SimpleDateFormat sdfLocaleFormat = getShortDateTimeFormat( rowLocale );
		String datePattern = sdfLocaleFormat.toPattern();
		datePattern = datePattern.replaceAll("yyyy", "yy");
		datePattern = datePattern.replaceAll("yy", "yyyy");
		Date valueDate = null;
		try
		{
			valueDate = sdfUtcFormat.parse(expressionPart);
			localDate = sdfLocaleFormat.format(valueDate);
		}
		catch( Exception e)
		{
			return "invalid";
		}
		return "\"" + localDate + "\"";
	}
	
	/**
	 * Splits the expression into parts one character at a time: each character either starts a new
	 * part through expression.add or is appended to the last part through updateExpressionParts.
	 * The flags and counters below carry the context that decides which, and the order of the
	 * tests matters because the first matching branch wins. An empty input gives an empty vector.
	 */
	private Vector formExpressionVector( String expressionPart )
	{
		// True between an opening and a closing quote, and either quote character can close it.
		// While it is true, spaces and operators stay inside the current part.
		boolean bInString = false;
		// True from a '(' that follows an operand, a call such as "sum(", until its matching ')'.
		// While it is true every character is appended, so "sum(a,b)" stays one part.
		boolean bOperand = false;
		// Set after an 'E' or 'e' that follows a digit, so the sign right after it stays inside a
		// number such as 1E-28.
		boolean bNegativeExpression = false;
		// Set when a '+' or '-' becomes its own part after '(', ',' or an operator, that is a
		// unary sign, so the next digit is appended to it; cleared after any operand character.
		boolean bExpFound = false;
		// Depth of open square brackets; while it is above zero, spaces, quotes and '-' belong to
		// the column name being read.
		int openSquareBracket = 0;
		// Parenthesis depth inside a bOperand run; bOperand is cleared when it returns to zero.
		int openBrackets = 0;
		
		Vector expression = new Vector();
		for(int i = 0; i<expressionPart.length(); i++)
		{	
			// The first character always starts the first part, so every later branch can rely on
			// expression.lastElement() and on charAt(i-1) existing.
			if( i==0 )
			{
				if( expressionPart.charAt(i)==OPENSQUAREBRACKET )
					openSquareBracket++;
				else if( expressionPart.charAt(i)==CLOSESQUAREBRACKET )
					openSquareBracket--;
				else if( ( expressionPart.charAt(i)==DOUBLE_QUOTE || expressionPart.charAt(i)==SINGLE_QUOTE ) && bInString==false )
					bInString = true;
				expression.add( new Character( expressionPart.charAt(i)).toString() );
			}
			
			else if( !isOperand( new Character(expressionPart.charAt(i)).toString() ) && !isValidSquareBrackets(expression.lastElement().toString()).equalsIgnoreCase("valid") )
			{
				// Reached for a character outside the operand set while the last part still has
				// unbalanced square brackets, so the character belongs to the column name: "[a+b]"
				// grows through "[a+" into the single part "[a+b]".
				if( expressionPart.charAt(i)==OPENSQUAREBRACKET )
					openSquareBracket++;
				else if( expressionPart.charAt(i)==CLOSESQUAREBRACKET )
					openSquareBracket--;
				expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
			}			
			else if (expressionPart.charAt(i)==GREATERTHAN && expressionPart.charAt(i-1)==OPENSQUAREBRACKET)
			{
				// A '>' directly after '[' is appended to the part that holds the '['.
				expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
			}
			else if( expressionPart.charAt(i)==(OPENPARENTHESIS) )
			{
				if( bOperand==true )
				{
					// A nested '(' inside a call stays in the call's part and deepens
					// openBrackets.
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					openBrackets++;
				}
				else if(expression.size()==0)
				{
					expression.add( new Character( expressionPart.charAt(i)).toString() );
				}
				else if (expression.size()==1 && expression.lastElement().toString().matches("[ ]+"))
				{
					expression.add( new Character( expressionPart.charAt(i)).toString() );
				}
				else if( ( !isOperand( new Character(expressionPart.charAt(i-1)).toString() ) && expressionPart.charAt(i-1)!=(OPENPARENTHESIS)
						&& expressionPart.charAt(i-1)!=(SPACE) && expressionPart.charAt(i-1)!=(OPENPARENTHESIS)
						&& expressionPart.charAt(i-1)!=(COMMA) )
						|| isMathOperator(expression.lastElement().toString()) || isStringOperator(expression.lastElement().toString())
						|| isComparisonOperator(expression.lastElement().toString())
						)
				{  
					// Here the '(' follows an operator character or an operator part and starts a
					// new part, unless the last part is AND or OR.
					if( !expression.lastElement().toString().equalsIgnoreCase(AND) && !expression.lastElement().toString().equalsIgnoreCase(OR) )
					{
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else if(expression.lastIndexOf(")")==expression.size()-2 && expression.lastIndexOf(")")!=-1)
					{
						// A ')' just before the AND/OR part means a parenthesised operand follows,
						// so "(a) AND (b)" yields "(", "a", ")", "AND", "(", "b", ")".
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else
					{
						// Otherwise the '(' is appended to the AND/OR part and starts a call-like
						// run, which the matching ')' closes.
						bOperand = true;
						openBrackets++;
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
				}
				else if( isOperand( new Character(expressionPart.charAt(i-1)).toString() ) )
				{
					// A '(' right after an operand character opens a call, so with "sum(a,b)" the
					// name, the arguments and the closing ')' all end up in one part.
					bOperand = true;
					openBrackets++;
					// The space before the '(' was dropped by the space branch, so it is restored
					// here ahead of the '('.
					if( bOperand==true && expressionPart.charAt(i-1)==(SPACE) )
						expression = updateExpressionParts(" " + new Character(expressionPart.charAt(i)).toString(), expression);
					else
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}				
				else
				{
					// Reached for a '(' directly after '(' or ','; it starts its own part.
					expression.add( new Character( expressionPart.charAt(i)).toString() );
				}
			}
			
			else if( expressionPart.charAt(i)==(SPACE) )
			{
				// Outside brackets and strings, spaces are dropped and neighbouring words merge:
				// "a AND b" becomes the single part "aANDb", which processAndOrOperators later
				// splits.
				if( openSquareBracket>0 || bInString==true )
				{
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
			}
			
			else if( expressionPart.charAt(i)==(ESCAPE) )
			{
				// A backslash joins the current part; the quote test below then sees it as
				// charAt(i-1) and treats \" as an escaped quote.
				expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
			}
			
			else if( expressionPart.charAt(i)==(DOUBLE_QUOTE) || expressionPart.charAt(i)==(SINGLE_QUOTE) )
			{
				 // An escaped double quote is kept without opening or closing a string.
				 if( expressionPart.charAt(i)==(DOUBLE_QUOTE) && expressionPart.charAt(i-1)=='\\')
				 {
					 expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					 continue;
				 }
				 else if(openSquareBracket>0)
				 {
					// Quotes inside square brackets are part of the column name and do not toggle
					// bInString.
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					continue;
				 }
				else if( bInString==false )
				{
					bInString = true;
					// Inside a call, the opening quote joins the call's part.
					if( bOperand==true )
					{
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
						continue;
					}
					else if( !isOperand(expression.lastElement().toString()) )
					{
						// After an operator, a parenthesis or another non-operand part, the quote
						// opens a new part; after an operand it is appended to that operand.
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else
					{
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
				}
				else
				{
					// Either quote character ends the string and stays in its part.
					bInString = false;
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
			}
			
			else if( expressionPart.charAt(i)==(CLOSEPARENTHESIS) )
			{
				if( bOperand==true )
				{
					// This ')' closes a call run; once the depth returns to zero, later characters
					// are split normally again.
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					openBrackets--;
					if( openBrackets == 0 )
						bOperand = false;
				}
				else
				{
					// Outside a call each ')' is a part of its own, which infix_to_postfix pushes
					// on the operator stack.
					expression.add( new Character( expressionPart.charAt(i)).toString() );
				}
			}
			
			else if( isMathOperator(new Character(expressionPart.charAt(i)).toString()) )
			{
				// For operators other than '+' and '-' ('*', '/', '^', '%', '!'): the character
				// joins inside calls and strings, starts a new part after a lone "%" or when the
				// previous character is not an operator, and is otherwise appended to the previous
				// operator part.
				if( expressionPart.charAt(i)!=(MINUS) && expressionPart.charAt(i)!=(PLUS) )
				{
					if (bOperand == true || bInString == true) {
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
					else if( expression.lastElement().toString().equals(String.valueOf(PERCENT)) )
					{
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else if ( !isMathOperator( new Character(expressionPart.charAt(i-1)).toString() ))
					{
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}								
					else
					{
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
				}
				else if( openSquareBracket>0 && expressionPart.charAt(i)==(MINUS) )
				{
					// A '-' inside square brackets belongs to the column name, as in
					// "[first-name]".
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
				else
				{
					// Check for exponential value
					if( expressionPart.charAt(i-1)!=('E') && expressionPart.charAt(i-1)!=('e') && bNegativeExpression==true)
					{
						// The exponent flag survives only for the sign right after 'E' or 'e'; any
						// other '+' or '-' clears it.
						bNegativeExpression=false;
					}
					if( bNegativeExpression==true )
					{
						// Sign of an exponent: "1E-28" stays one part, since the 'E' after '1' set
						// bNegativeExpression, and the '-' and the digits are appended.
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
					else if( bOperand==true || bInString==true )
					{
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
					else if ( isPartOfIf(expression.lastElement().toString()) )
					{
						// After a ternary marker the sign is appended, so "a>b?-1" stays one part.
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
					else if (expression.lastElement().toString().equals(String.valueOf(PERCENT)))
					{
						// After a lone "%" the sign starts a new part.
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else if( !expression.lastElement().toString().endsWith(String.valueOf(OPENPARENTHESIS)) && !expression.lastElement().toString().endsWith(String.valueOf(COMMA))
							&& !isMathOperator(expression.lastElement().toString()) && !isStringOperator(expression.lastElement().toString()) 
							&& !isComparisonOperator(expression.lastElement().toString())
							)
					{
						// Binary use: the last part is not '(', ',' or an operator (for example an
						// operand or ')'), so the sign is a part of its own, as in "a", "-", "b".
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else
					{
						if( bOperand==false && bInString==false )
						{
							// Unary use after '(', ',' or an operator: the sign gets its own part,
							// and bExpFound makes the next digit join it, so "3*-2" yields "3",
							// "*", "-2".
							bExpFound=true;
							expression.add( new Character( expressionPart.charAt(i)).toString() );
						}
						else
						{
							expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
						}
					}
				}
			}
			
			else if( isComparisonOperator( new Character(expressionPart.charAt(i)).toString() ) )
			{
				if( bOperand == false && bInString == false )
				{
					// The second character of "!=", ">=", "<=" or "==" joins the first unless the
					// last part is a lone "%", so "a>=b" gives "a", ">=", "b".
					if( !isComparisonOperator( new Character(expressionPart.charAt(i-1)).toString() ) )
					{
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else
					{
						if( expression.lastElement().toString().equals(String.valueOf(PERCENT)) )
						{
							expression.add( new Character( expressionPart.charAt(i)).toString() );
						}
						else
							expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
				}
				else
				{
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);					
				}
			}
			
			else if( isStringOperator( new Character(expressionPart.charAt(i)).toString() ) )
			{
				if( bOperand == false && bInString == false )
				{
					// In the same way, "&&" and "||" become one part.
					if( !isStringOperator( new Character(expressionPart.charAt(i-1)).toString() ) )
					{
						expression.add( new Character( expressionPart.charAt(i)).toString() );
					}
					else
					{
						if( expression.lastElement().toString().equals(String.valueOf(PERCENT)) )
						{
							expression.add( new Character( expressionPart.charAt(i)).toString() );
						}
						else
							expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					}
				}
				else
				{
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);					
				}
			}
			
			else if( isOperand(new Character(expressionPart.charAt(i)).toString()) ) 
			{
				// Square brackets adjust the depth here too, where they count as operand
				// characters.
				if(expressionPart.charAt(i)==OPENSQUAREBRACKET)
					openSquareBracket++;
				else if(expressionPart.charAt(i)==CLOSESQUAREBRACKET)
					openSquareBracket--;
				// An 'E' or 'e' right after a digit starts an exponent and is appended to the
				// number.
				if( (expressionPart.charAt(i)=='E' || expressionPart.charAt(i)=='e') && isBooleanOrNumeric(new Character(expressionPart.charAt(i-1)).toString()) )
				{
					bNegativeExpression = true;
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
				else if (expressionPart.charAt(i) == QUESTIONMARK) {
					// A '?' inside brackets, or after a part made only of '[', belongs to a column
					// name. Elsewhere it ends a ternary condition, and appendPreviousParts folds
					// the condition back to the last unmatched "(" into one part, so "a>b?x:y"
					// becomes "a>b?" and then, through the next branch, the single part "a>b?x:y".
					if (expression.lastElement().toString().matches("[\\[]+") || openSquareBracket>0)
						expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
					else
					    expression = appendPreviousParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
				else if (expressionPart.charAt(i) == COLON ||  isPartOfIf(expression.lastElement().toString()))
				{
					// A ':', and every operand character after a part ending in '?' or ':'
					// (optionally followed by a sign), is appended, which keeps a whole ternary in
					// one part.
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
				else if( isBooleanOrNumeric(new Character(expressionPart.charAt(i)).toString()) && bExpFound )
				{
					// A digit after a unary sign joins it.
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
				else if( bOperand == true || bInString == true )
				{
					// Inside calls and strings, operand characters join the current part and end
					// any exponent.
					bNegativeExpression = false;
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
				}
				else 
				{
					// After a non-operand part such as an operator, '(' or ')', the character
					// starts a new part, unless it continues an exponent or the last part still
					// has open square brackets.
					if( !isOperand(expression.lastElement().toString().trim()) )
					{
						String valid = isValidSquareBrackets(expression.lastElement().toString().trim());
						if( bNegativeExpression==true || !valid.equalsIgnoreCase("valid") ){
							expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
						}
						else{
							expression.add( new Character( expressionPart.charAt(i)).toString() );
						}
						bNegativeExpression=false;
					}
					else
					{
						// The last part is a lone '-'. It is binary when the part before it is an
						// operand, ends with ')' or is "%", and the character then starts a new
						// part, so "a-b" gives "a", "-", "b"; otherwise it is unary, so a leading
						// "-b" stays one part.
						if( expression.lastElement().toString().equals(String.valueOf(MINUS)) )
						{
							if (  expression.size() != 1  && 
									(
											( isOperand(expression.elementAt(expression.size()-2).toString()) || 
											expression.elementAt(expression.size()-2).toString().endsWith(String.valueOf(CLOSEPARENTHESIS)) || 
											expression.elementAt(expression.size()-2).toString().equals(String.valueOf(PERCENT)) 
											)
									)
							   )
							{
								expression.add( new Character(expressionPart.charAt(i)).toString() );								
							}
							else
							{
								bNegativeExpression=false;
								expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
							}
						}
						else
						{
							bNegativeExpression=false;
							// A complete bracketed column name ends its part, and so does AND or
							// OR followed by a dropped space, so "[col] AND [x]" yields "[col]",
							// "AND", "[x]".
							if( isComplexColumnName( expression.lastElement().toString() ) )
							{
								expression.add( new Character( expressionPart.charAt(i)).toString() );
							}
							else if(  ( expression.lastElement().toString().equalsIgnoreCase(AND) 
									|| expression.lastElement().toString().equalsIgnoreCase(OR)
									) && expressionPart.charAt(i-1)==(SPACE) 
							)
							{
								expression.add( new Character( expressionPart.charAt(i)).toString() );
							}
							else
							{
								// Otherwise the character joins the previous operand part; this is
								// where words separated by dropped spaces merge.
								expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
							}
							
						}
					}
				}
				// Any operand character closes the window in which a digit joins a unary sign.
				bExpFound = false;
			}
			
			else if( expressionPart.charAt(i) == NEWLINE)
			{
				// Line breaks are kept only inside strings; elsewhere they are dropped.
				if( bInString )
					expression = updateExpressionParts(new Character(expressionPart.charAt(i)).toString(), expression);
			}
		
			else if( expressionPart.charAt(i) == SPACE || expressionPart.charAt(i) == CLOSEPARENTHESIS )
			{
				if( bInString==true )
				{
					expression = updateExpressionParts( new Character(expressionPart.charAt(i)).toString(), expression );
				}
			}
			
			else if (bOperand==true || bInString == true)
			{
				// Any other character, such as ',', joins the current part inside calls and
				// strings and is a part of its own elsewhere.
				expression = updateExpressionParts( new Character(expressionPart.charAt(i)).toString(), expression );
			}
			
			else 
			{
				expression.add( new Character( expressionPart.charAt(i)).toString() );
			}
		}
		return expression;
	}
	
	/**
	 * Rebuilds expression_parts from expression and splits parts that still contain AND or OR;
	 * each call replaces the previous parts.
	 */
	public Vector getExpressionVector()
	{
		expression_parts = formExpressionVector(expression);
		processAndOrOperators();
		return expression_parts;
	}
	
	/**
	 * Rebuilds expression_parts and merges ternary pieces instead of splitting AND/OR.
	 */
	public Vector getExpressionVectorForJS()
	{
		expression_parts = formExpressionVector(expression);
		processJSIfExpression();
		return expression_parts;
	}
	
	/**
	 * Runs the conversion on the current expression_parts with the given precedence table. A
	 * getExpressionVector or getExpressionVectorForJS call must come first, and the new text is
	 * appended to whatever postfix already holds.
	 */
	public String getPostfix(Hashtable hOperPrec)
	{
		operPrec = hOperPrec;
		infix_to_postfix();
		return postfix;
	}

	public SimpleDateFormat getShortDateFormat( Locale locale)
	{
		return (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT,locale);		
	}

	public String getShortDatePattern( Locale locale )
	{
		String datePattern = (((SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT,locale)).toPattern());
		// Collapsing yyyy to yy first and then widening every yy makes the year four digits
		// whatever the locale gives: "M/d/yy" becomes "M/d/yyyy", and "dd.MM.yyyy" passes through
		// "dd.MM.yy" back to "dd.MM.yyyy".
		datePattern = datePattern.replaceAll("yyyy", "yy");
		datePattern = datePattern.replaceAll("yy", "yyyy");
		return datePattern;
	}

	public SimpleDateFormat getShortDateTimeFormat( Locale locale)
	{
		return (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
	}

	public String getShortDateTimePattern( Locale locale)
	{
		String datePattern = (((SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)).toPattern()); 
		// Same four-digit-year widening for the short date-time pattern.
		datePattern = datePattern.replaceAll("yyyy", "yy");
		datePattern = datePattern.replaceAll("yy", "yyyy");
		return datePattern;
	}

	public SimpleDateFormat getShortTimeFormat(Locale locale){
		return (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT,locale);
	}

	public String getShortTimePattern(Locale locale){
		return (((SimpleDateFormat) SimpleDateFormat.getTimeInstance(DateFormat.SHORT,locale)).toPattern());
			
	}

	/**
	 * Finds subExp inside fullSubExp, with subExp's parentheses ignored, and keeps the parentheses
	 * and spaces found between its characters. A mismatch on any other character restarts the
	 * match. Missing '(' or ')' are added until the result balances. When nothing matches, subExp is
	 * returned with its parentheses removed.
	 */
	public String getSubExpressionFromExpression(String subExp, String fullSubExp)
	{
		String validity = "";
		// With its parentheses removed, only subExp's other characters have to be found in order
		// in fullSubExp.
		subExp = subExp.replaceAll("\\(", "");
		subExp = subExp.replaceAll("\\)","");
		String result = "";
		int j = 0;
		for( int i=0; i<fullSubExp.length() && j!=subExp.length(); i++ )
		{
			// The next wanted character matches, so it is taken from fullSubExp and j advances.
			if( subExp.charAt(j) == fullSubExp.charAt(i) )
			{
				result = result + fullSubExp.charAt(i);
				j++;
			}
			else if( fullSubExp.charAt(i) == (OPENPARENTHESIS) ) //( ((a) OR (b))
			{
				result = result + fullSubExp.charAt(i);
			}
			else if ( ( fullSubExp.charAt(i) != (CLOSEPARENTHESIS) && fullSubExp.charAt(i)!=' ' )
					|| result.equals("") || result.matches("\\(") )
			{
				// Any other character breaks the match, as does a ')' or space seen before
				// anything but "(" was collected; the collected text and j both restart from zero.
				if( subExp.charAt(j) != fullSubExp.charAt(i) )
				{
					result = "";
					j=0;
				}
			}
			else
			{
				// A ')' or space after a partial match is kept in the result.
				result = result + fullSubExp.charAt(i);
			}
		}
		
		if( result.equals("") )
			return subExp;
		
		validity = isValidBrackets(result, OPENPARENTHESIS, CLOSEPARENTHESIS);
		
		// Pads with one bracket per pass until the counts agree: with two '(' and one ')'
		// collected, one ')' is appended; with more ')' than '(', a '(' is prepended instead.
		while( !validity.equalsIgnoreCase("valid")  )
		{
			if( result.replaceAll("[^(]", "").length() < result.replaceAll("[^)]", "").length() )
				result = OPENPARENTHESIS + result;
			else
				result = result + CLOSEPARENTHESIS;
			validity = isValidBrackets(result, OPENPARENTHESIS, CLOSEPARENTHESIS);
		}
		return result;
	}
	
	private void infix_to_postfix()
	{
		//The infix expression vector consists of parts of the expression in a format ready to be converted to postfix 
		Enumeration e = expression_parts.elements();
		while(e.hasMoreElements())
		{
			String tokens = e.nextElement().toString();
			if(tokens.equals(String.valueOf(OPENPARENTHESIS)))
			{
				// Both brackets are pushed rather than matched here; processOperator pops a ")"
				// together with its "(" when it next reaches them, and the final drain discards
				// any that are left.
				operators.push(tokens);
			}
			else if(tokens.equals(String.valueOf(CLOSEPARENTHESIS)))
			{
				operators.push(tokens);
			}
		
			else if ( ( isMathOperator(tokens) || isComparisonOperator(tokens) 
						|| isStringOperator(tokens) )
						&& operPrec.containsKey(tokens) )
			{
				// Only operator parts listed in operPrec are treated as operators. A part such as
				// "&&", when missing from the table, falls to the next test, where isExpression
				// accepts it, and it is written to postfix like an operand.
				processOperator(tokens);				
			}
	
			else if(isOperand(tokens) || isFunction(tokens) || isConstantString(tokens) || isBooleanOrNumeric(tokens) ||
					isExpression(tokens))
			{
				// Operand-like parts are appended after a tab; parts that match none of the tests,
				// such as a lone ",", are left out of postfix.
				if( !tokens.equals(String.valueOf(CLOSEPARENTHESIS)) )
					postfix = postfix + "\t" + tokens;
			}
			
			//A ternary if condition in JS is getting by
            else
			{
				if( tokens.indexOf(COLON)>-1 &&  tokens.indexOf(QUESTIONMARK)>-1 && isExpression(tokens) )
					postfix = postfix + "\t" + tokens;
			}
		}
		
		if( !operators.empty() )
		{
			// next() is never called, so the iterator's cursor stays at 0 and hasNext() stays true
			// until every entry has been popped; entries come off the top first.
			ListIterator li = operators.listIterator();
			while (li.hasNext())
			{
				String stopTemp= operators.pop().toString();
				// An entry that starts with "(" and has more text is written as the text between
				// its first and second "(", so "(abc" is written as "abc".
				if( stopTemp.startsWith(String.valueOf(OPENPARENTHESIS)) && !stopTemp.equals(String.valueOf(OPENPARENTHESIS)) && !stopTemp.equals(String.valueOf(CLOSEPARENTHESIS))){
					String[] arr = stopTemp.split("[(]");
					postfix = postfix + "\t" + arr[1];
				}
				else if (!stopTemp.equals(String.valueOf(OPENPARENTHESIS)) && !stopTemp.equals(String.valueOf(CLOSEPARENTHESIS)))
				{
					postfix = postfix + "\t" + stopTemp;
				}
			}
		}
	}
	
	/**
	 * True for exactly "true" or "false", for "null" in any case, and for a signed decimal with at
	 * most one dot that does not end in a dot: "-3.5" and ".5" pass, while "TRUE", "1.2.3", "5."
	 * and "+" fail.
	 */
	public boolean isBooleanOrNumeric(String expressionPart){
		
		boolean isNumberOrBolean = false;		
		boolean dotFound = false; 
		if( expressionPart.equals(TRUE) || expressionPart.equals(FALSE) || expressionPart.equalsIgnoreCase(NULL) )
			isNumberOrBolean = true;	
		else if( expressionPart.matches(NUMERIC) ){
			
			if(expressionPart.charAt(expressionPart.length()-1)=='.')
				return false;
			for( int i=0; i<expressionPart.length(); i++){
				if( expressionPart.charAt(i)>='0' && expressionPart.charAt(i)<='9'){
					isNumberOrBolean = true;
				}
				else if ( expressionPart.charAt(i)==DOT && dotFound == false ){
					isNumberOrBolean = true;
					dotFound=true;
				}
				else if ( ( expressionPart.charAt(i)==PLUS || expressionPart.charAt(i)==MINUS ) && i==0 ){
					isNumberOrBolean = true;
				}
				else{
					return false;
				}
			}
		}
		else
			return false;
		return isNumberOrBolean;
	}

	public boolean isColumnName(String expressionPart)
	{
		boolean isValidCol = false;
		// The pattern needs '[', an optional '?', then a letter, space or '[' right after, then
		// letters, digits, spaces, '_', '.', '-', ':', quotes or '[', and at least one closing
		// ']'. "[Order Date]" matches; "[1abc]" does not, but isComplexColumnName accepts it.
		if( expressionPart.matches("^[\\[][?]?[\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+") )
			isValidCol = true;
	    else if(isComplexColumnName(expressionPart))
			isValidCol = true;
		return isValidCol;
	}
	
	/**
	 * The verdict rests on the last character alone, because each pass overwrites the flag: "a="
	 * counts as an operator, "=a" does not, and an empty string does.
	 */
	public boolean isComparisonOperator(String expressionPart){
		
		boolean isOperator = true;
		for( int i=0; i<expressionPart.length(); i++){
			if( ( expressionPart.charAt(i)==LESSERTHAN ) ||
				( expressionPart.charAt(i)==GREATERTHAN ) ||
				( expressionPart.charAt(i)==EQUALTO ) ||
				( expressionPart.charAt(i)==NOT )
				)
				isOperator = true;
			else
				isOperator = false;
		}
		return isOperator;
	}
	
	/**
	 * Requires an outer '[' and ']'. Inside them, a ']' before the first '[' or a '[' with no ']'
	 * fails, text without brackets passes, and nested brackets pass when the whole name is
	 * balanced: "[a]b[c]" fails, while "[x y]" and "[a[b]c]" pass.
	 */
	public boolean isComplexColumnName(String expressionPart)
	{
		boolean isValidCol = false;
		String original = expressionPart;
		if( expressionPart.startsWith(String.valueOf(OPENSQUAREBRACKET)) && expressionPart.endsWith(String.valueOf(CLOSESQUAREBRACKET)) )
		{
			expressionPart = expressionPart.substring(1, expressionPart.length()-1); //First and last brackets are part of the complex column name
			if( expressionPart.indexOf(CLOSESQUAREBRACKET)<expressionPart.indexOf(OPENSQUAREBRACKET))
				isValidCol = false;
			else if( expressionPart.indexOf(OPENSQUAREBRACKET)==-1 && expressionPart.indexOf(CLOSESQUAREBRACKET)==-1 )
				isValidCol = true;
			else if( isValidSquareBrackets(original).equals("valid") )
				isValidCol = true;
			else
				isValidCol = false;
		}
		return isValidCol;
	}
	
	/**
	 * Needs the same quote character at both ends. Texts of up to three characters pass without
	 * further checks; longer ones are split at that quote character inside, and every piece but
	 * the last must end with a backslash, so "a\"b" with its outer quotes passes and "a"b" with
	 * outer quotes fails.
	 */
	public boolean isConstantString( String expressionPart )
	{
		if(expressionPart.equals(EMPTY))
			return false;
		else if( expressionPart.charAt(0)==DOUBLE_QUOTE && expressionPart.charAt(expressionPart.length()-1)==DOUBLE_QUOTE )
		{
			if(expressionPart.length()>3)
			{
				String[] arr = expressionPart.substring( 1, expressionPart.length()-1 ).split("\"");
				if( arr.length==1){
					return true;
				}
				for(int i=0; i<arr.length-1; i++){
					if (!arr[i].endsWith("\\"))
					{
						return false;
					}
				}
			}
		}
		else if( expressionPart.charAt(0)==SINGLE_QUOTE && expressionPart.charAt(expressionPart.length()-1)==SINGLE_QUOTE )
		{
			if(expressionPart.length()>3)
			{
				String[] arr = expressionPart.substring( 1, expressionPart.length()-1 ).split("'");
				if( arr.length==1){
					return true;
				}
				for(int i=0; i<arr.length-1; i++){
					if (!arr[i].endsWith("\\"))
					{
						return false;
					}
				}
			}
		}
		else
			return false;
		
		return true;
	}

	public boolean isDateDataType(String dataType)
	{
		boolean isDateDT = false;
		
		if( dataType.equalsIgnoreCase("date") ||
				dataType.equalsIgnoreCase("date-time")
		)	
			isDateDT = true;
		
		return isDateDT;
	}

	/**
	 * Union of the values accepted by isDateDataType and isTimeDataType.
	 */
	public boolean isDateTimeDataType(String dataType)
	{
		boolean isDateTimeDT = false;
		
		if( dataType.equalsIgnoreCase("date") ||
				dataType.equalsIgnoreCase("date-time") ||
				dataType.equalsIgnoreCase("time")				
		)	
			isDateTimeDT = true;
		
		return isDateTimeDT;
	}
	
	public boolean isEscapedBRDColumnName(String expressionPart)
	{
		// Names that are not complex column names count as valid. For complex ones, the outer
		// brackets and quoted '[', ']' and '?' are removed, and any bracket left makes the name
		// invalid, so "[a[b]c]" fails.
		boolean validCol=true;
		if(isComplexColumnName(expressionPart))
		{
			expressionPart = expressionPart.substring(1, expressionPart.length()-1);
			expressionPart = expressionPart.replaceAll("\\'\\[\\'", "");
			expressionPart = expressionPart.replaceAll("\\'\\]\\'", "");
			expressionPart = expressionPart.replaceAll("\\'\\?\\'", "");
			if( expressionPart.indexOf("]")>-1 || expressionPart.indexOf("[")>-1 || expressionPart.indexOf("\\?")>0 )
				validCol = false;
		}
		return validCol;	
	}
	
	/**
	 * Accepts a signed number with an 'E' or 'e' and a signed integer exponent: "1E-28" and
	 * "2.5e3" pass, while "1e" and "E5" fail.
	 */
	public boolean isExponent(String expressionPart){
		
		if( expressionPart.matches("[+-]?[0-9]+[.]?[0-9]*[eE][+-]?[0-9]+") )
			return true;
		else
			return false;
	}
	/**
	 * True unless some character falls outside the math, string, comparison and operand sets; any
	 * '(' or ')' anywhere makes it true regardless, and an empty string is true. "a>b" passes,
	 * "a,b" fails and "f(a,b)" passes.
	 */
	public boolean isExpression(String expressionPart)
	{
		boolean isExp = true;
		for( int i=0; i<expressionPart.length(); i++ )
		{
			if( !isMathOperator( new Character(expressionPart.charAt(i)).toString() ) 
					&& !isStringOperator( new Character(expressionPart.charAt(i)).toString() )
					&& !isComparisonOperator( new Character(expressionPart.charAt(i)).toString() )
					&& !isOperand( new Character(expressionPart.charAt(i)).toString() )
					&& expressionPart.indexOf(OPENPARENTHESIS)==-1
					&& expressionPart.indexOf(CLOSEPARENTHESIS)==-1
			)
			{
				isExp = false;
			}				
		}
		return isExp;
	}

	public boolean isFunction(String op1)
	{
		// The text must end with ')' and the first non-empty piece before a '(' must be a name
		// that starts with a letter and continues with letters, digits, '_' or '.':
		// "Math.round(x)" passes, while "(a)" and "3(x)" fail.
		String[] opArray = op1.split("\\(");
		if( !op1.endsWith(")") ){
			 return false;
		}
		for( int i=0; i<opArray.length; i++ ){
			if( !opArray[i].equals("") ){
				if( !opArray[i].matches("[a-zA-Z]+[a-zA-Z_.0-9]*") )
					return false;
				else
					return true;	
			}
		}
		return false;
	}
	
	
	/**
	 * True only for text that parses as an int and is not negative: "+5" and "-0" pass, while
	 * "-1", "2.0" and values beyond the int range fail.
	 */
	public boolean isInteger(String expressionPart)
	{
		boolean bIsInteger = true;
		try
		{
			Integer.parseInt(expressionPart);
			if( Integer.parseInt(expressionPart)<0 )
				bIsInteger=false;
		}
		catch (NumberFormatException e)
		{
			bIsInteger = false;
		}
		return bIsInteger;
	}
	
	public boolean isLogicalOperator(String expressionPart)
	{
		boolean bIsLogicalOps = false;
		if( expressionPart.equalsIgnoreCase(AND) || expressionPart.equalsIgnoreCase(OR) )
			bIsLogicalOps = true;
		return bIsLogicalOps;
	}
	
	/**
	 * Same last-character rule as isComparisonOperator: "a*" counts, "*a" does not, and an empty
	 * string does. '!' counts here as well as there.
	 */
	public boolean isMathOperator(String expressionPart)
	{
		boolean bMathOper = true;
		for(int i=0; i<expressionPart.length(); i++)
		{
			if(expressionPart.charAt(i)=='^'||
				expressionPart.charAt(i)=='+'||
				expressionPart.charAt(i)=='-'||
				expressionPart.charAt(i)=='*'||
				expressionPart.charAt(i)=='/'||
				expressionPart.charAt(i)=='%'||
				expressionPart.charAt(i)=='!'
			)
				bMathOper = true;
			else
				bMathOper = false;
		}
		return bMathOper;
	}
	
	/**
	 * Same numeric rules as isBooleanOrNumeric, without the true, false and null literals.
	 */
	public boolean isNumeric(String expressionPart)
	{
		boolean bIsNumeric = false;
		boolean dotFound = false;
		if( !expressionPart.matches(NUMERIC) ){
		 	return false;
		}
		if (expressionPart.charAt(expressionPart.length() - 1) == DOT) {
	        return false;
	    }
		for( int i=0; i<expressionPart.length(); i++ ){
			if( expressionPart.charAt(i)>='0' && expressionPart.charAt(i)<='9' ){
				bIsNumeric = true;
			}
			else if ( expressionPart.charAt(i)==DOT && dotFound == false ){
				bIsNumeric = true;
				dotFound=true;
			}
			else if ( ( expressionPart.charAt(i)==PLUS || expressionPart.charAt(i)==MINUS ) && i==0 ){
				bIsNumeric = true;
			}
			else{
				return false;
			}
		}
		return bIsNumeric;
	}
	
	public boolean isNumericDataType(String dataType)
	{
		boolean isNumDT = false;
		
		if( dataType.equalsIgnoreCase("decimal") ||
				dataType.equalsIgnoreCase("integer") ||
				dataType.equalsIgnoreCase("float")
		)	
			isNumDT = true;
		
		return isNumDT;
	}
	
	//Determines whether or not the expression part is a valid operand.
	public boolean isOperand(String expressionPart)
	{
		// First pass: true only while every character is an operand character (letters of any
		// script, digits, '_', brackets, '.', space, ':', quotes, '?', backslash and '-'); the
		// first other character makes it false and ends the pass. An empty string stays false.
		boolean isValidOperand=false;
		for( int i=0; i<expressionPart.length(); i++ )
		{
			// Single-character string used for the Unicode letter test below.
			char[] c = {expressionPart.charAt(i)};
			String sChar = new String(c);
			if( ( expressionPart.charAt(i)>='A' && expressionPart.charAt(i)<='Z'))
				isValidOperand = true;
			else if( expressionPart.charAt(i)>='0' && expressionPart.charAt(i)<='9' )
				isValidOperand = true;
			else if( expressionPart.charAt(i)>='a' && expressionPart.charAt(i)<='z' )
				isValidOperand = true;
			else if( expressionPart.charAt(i)=='_' )
				isValidOperand = true;
			else if( expressionPart.charAt(i)=='['||
					expressionPart.charAt(i)==']'||
					expressionPart.charAt(i)==('.')||
					expressionPart.charAt(i)==(' ')||
					expressionPart.charAt(i)==(':')
					)
				isValidOperand = true;
			//-- For strings
			else if( expressionPart.charAt(i)==('\'')
					|| expressionPart.charAt(i)==('\"') 
					|| expressionPart.charAt(i)==('?') 
					|| expressionPart.charAt(i)==(':')
					|| expressionPart.charAt(i)==('\\')
					|| expressionPart.charAt(i)==(MINUS)
					)
				isValidOperand=true;
			//--Allow letters from all the locales
			else if(sChar.matches("[\\p{L}]"))
			{
				isValidOperand = true;
			}
			else
			{
				isValidOperand = false;
				break;
			}
		}
		if(expressionPart.equals(">")){
			isValidOperand=false;
		}
	    // The checks below can override the first pass: string constants, exponents, row["..."]
	    // and params["..."] references, numbers and literals, column names and single letters are
	    // operands. Otherwise a '-' after the first character makes the result false, so "a-b" is
	    // false while "-a" keeps the first-pass result.
	    if( isConstantString(expressionPart) )
			isValidOperand = true;
	    else if( isExponent(expressionPart) )//1E-28
	    	isValidOperand = true;
		else if (expressionPart.startsWith("row[\"") && expressionPart.endsWith("\"]"))
			isValidOperand = true;
		else if (expressionPart.startsWith("params[\"") && expressionPart.endsWith("\"]"))
			isValidOperand = true;
		else if( isBooleanOrNumeric(expressionPart) )
			isValidOperand = true;
		else if( isColumnName(expressionPart) )
			isValidOperand = true;
		else if(expressionPart.matches("[\\p{L}]"))
		{
			isValidOperand = true;
		}
		else if( expressionPart.indexOf(MINUS)>0 )//a - b boolean OR logical operators.
		{
			isValidOperand = false;
		}
		return isValidOperand;
	}

	/**
	 * True when the part ends with '?' or ':', optionally followed by one '+' or '-', as in "a>b?"
	 * or "a>b?-".
	 */
	private boolean isPartOfIf( String expression )
	{
		boolean bIsPartOfIf = false;
		if (expression.endsWith("?") || expression.endsWith(":") 
				|| expression.endsWith("?+") || expression.endsWith("?-") || expression.endsWith(":+") || expression.endsWith(":-") )
			bIsPartOfIf = true;
		return bIsPartOfIf;
	}
	
	public boolean isStringOperator(String expressionPart)
	{
		// Last-character rule for '&' and '|', so "&&" and "a|" count; AND and OR in any case
		// count too, and so does an empty string.
		boolean bIsStringOperator = true;
		for( int i=0; i<expressionPart.length(); i++ )
		{
			if(expressionPart.charAt(i)==('&')
				||  expressionPart.charAt(i)==('|')
				)
				bIsStringOperator = true;
			else
				bIsStringOperator = false;
		}
		if( isLogicalOperator(expressionPart) )
			bIsStringOperator = true;
		return bIsStringOperator;
	}
	
	public boolean isTimeDataType(String dataType)
	{
		boolean isTimeDT = false;
		
		if( 
				dataType.equalsIgnoreCase("date-time") ||
				dataType.equalsIgnoreCase("time")				
		)	
			isTimeDT = true;
		
		return isTimeDT;
	}
	
	public String isValidBrackets(String expressionPart, char openBracket, char closeBracket)
	{
		// Only the net count is kept, so order is not checked and ")(" counts as valid. A surplus
		// of closing brackets reports the opening bracket as missing, and a surplus of opening
		// ones reports the closing bracket, so "[a]]" reports '['.
		int openBrackets=0;
		for(int i=0; i<expressionPart.length(); i++)
		{
			if(expressionPart.charAt(i)==openBracket)
				openBrackets++;
			if(expressionPart.charAt(i)==closeBracket)
				openBrackets--;
		}
		if( openBrackets==0)
			return "valid";
		else if (openBrackets<0){
			String[] args = { String.valueOf(openBracket) };
			return CommonResources.getFormattedString("com.obvivio.common.resource.Misc", "ParserException.MissingBracket", args);
		}
		else if(openBrackets>0)	{
			String[] args = { String.valueOf(closeBracket) };
			return CommonResources.getFormattedString("com.obvivio.common.resource.Misc", "ParserException.MissingBracket", args);
		}
		return CommonResources.getString( "com.obvivio.common.resource.Misc", "ParserException.InvalidBrackets" );
	}
	
	public boolean isValidDateTime(String testDate, Locale locale){
		// Quotes are removed and the check is handed to Commons Validator's locale-based
		// DateValidator.
		testDate = testDate.replaceAll("\"", "");
		DateValidator dValidator = DateValidator.getInstance();
		return dValidator.isValid(testDate, locale);
	}
	
	public boolean isValidNumber(String expressionPart, Locale rowLocale){
	    
		// Quick rejects come before validation: empty text, two integers joined by '+' such as
		// "1+2" or "-3+-4", a leading '[' or letter, or a last character that is not a digit, so
		// "5." and "5%" fail.
		if( expressionPart.equals(EMPTY) || 
			expressionPart.matches("[-]*[0-9]+[\\+][-]*[0-9]+") || 
			expressionPart.startsWith("[") )
			return false;
		else if( expressionPart.toLowerCase().charAt(0)>='a' && expressionPart.toLowerCase().charAt(0)<='z')
			return false;
		else if( expressionPart.charAt(expressionPart.length()-1)<'0' || expressionPart.charAt(expressionPart.length()-1)>'9' )
			return false;
		
		boolean isValid = true;
		Value testValue = new Value();
		testValue.setInternalValue(expressionPart.toString());
		testValue.setInput(expressionPart.toString());
		// The Value is checked as data type 3 in the row locale; a CommonExecutionException from
		// ValueValidator means invalid.
		testValue.setDataType(3);		
		
		try {
			ValueValidator.validate(testValue, rowLocale);
		} catch (CommonExecutionException e) {
			isValid = false;
		}
		
		return isValid;
	}

	public boolean isValidNumber(String expressionPart, Locale rowLocale, int iDataType ){
	    
		boolean isValid = true;
		Value testValue = new Value();
		testValue.setInternalValue(expressionPart.toString());
		testValue.setInput(expressionPart.toString());
		// Same validation without the quick rejects, for whatever data type code the caller
		// passes.
		testValue.setDataType(iDataType);		
		
		try {
			ValueValidator.validate(testValue, rowLocale);
		} catch (CommonExecutionException e) {
			isValid = false;
		}
		
		return isValid;
	}

	public boolean isValidShortDate(String testDate, Locale locale)
	{
		testDate = testDate.replaceAll("\"", "");
		testDate = testDate.replaceAll("'", "");
		SimpleDateFormat sdfFormat = null;		
		
		// Any AM or PM, in either case, rejects the value as date-only text, for example a date
		// followed by a time of day.
		if ( (testDate.toUpperCase().indexOf("AM") >-1 || testDate.toUpperCase().indexOf("PM") > -1) )
		{
			return false;
		}
		else
		{
			sdfFormat = getShortDateFormat( locale );
		}					
		
		String datePattern = sdfFormat.toPattern();
		datePattern = datePattern.replaceAll("yyyy", "yy");
		datePattern = datePattern.replaceAll("yy", "yyyy");
		// parse(String) may stop before the end of the text, so a valid short date followed by
		// extra text still passes.
		try{
			sdfFormat.parse(testDate);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean isValidShortDateTime(String testDate, Locale locale)
	{
		testDate = testDate.replaceAll("\"", "");
		testDate = testDate.replaceAll("'", "");
		SimpleDateFormat sdfFormat = null;
		// AM or PM selects the short date-time format; anything else selects the short date
		// format.
		if ( (testDate.toUpperCase().indexOf("AM") >-1 || testDate.toUpperCase().indexOf("PM") > -1) )
		{
			sdfFormat= getShortDateTimeFormat( locale );
		}
		else
		{
			sdfFormat = getShortDateFormat( locale );
		}	
		String datePattern = sdfFormat.toPattern();
		datePattern = datePattern.replaceAll("yyyy", "yy");
		datePattern = datePattern.replaceAll("yy", "yyyy");
		try{
			sdfFormat.parse(testDate);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean isValidShortTime(String testDate, Locale locale)
	{
		testDate = testDate.replaceAll("\"", "");
		testDate = testDate.replaceAll("'", "");
		SimpleDateFormat sdfFormat = null;
		sdfFormat = getShortTimeFormat( locale );
		try{
			sdfFormat.parse(testDate);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	public String isValidSquareBrackets(String op) {
		// References of the form row["..."] or params["..."] that end in "] are valid once escaped
		// quotes are removed, without any bracket counting. Other parts have quoted bracket
		// characters removed first, so those are not counted.
		if (!op.startsWith("row[\"") && !op.startsWith("params[\"")) {
			op = removeEscapedCharacters(op);
		} else {
			op = op.replaceAll("\\\\\"", "");
			if (op.endsWith("\"]")) {
				return "valid";
			}
		}
		return isValidBrackets(op, OPENSQUAREBRACKET, CLOSESQUAREBRACKET);
	}

	public boolean isValidUTCDate(String testDate){
		// Text with a ':' is rejected, so a date-time is not taken for a plain date.
		if( testDate.indexOf(":")>-1 )
			return false;
		testDate = testDate.replaceAll("\"", "");
		SimpleDateFormat sdfUTCFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		try{
			sdfUTCFormat.parse(testDate);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean isValidUTCDateTime(String testDate)
	{
		testDate = testDate.replaceAll("\"", "");
		// Requires the full stamp pattern, with a comma before the milliseconds and a literal Z.
		SimpleDateFormat sdfUTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS'Z'", Locale.ENGLISH);
		try{
			sdfUTCFormat.parse(testDate);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean isValidUTCTime(String testDate)
	{
		testDate = testDate.replaceAll("\"", "");
		SimpleDateFormat sdfUTCFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		try{
			sdfUTCFormat.parse(testDate);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}
	
	private void processAndOrOperators()
	{
		int index = 0;
		// A part that this validator reports as valid is never split, whatever letters it
		// contains.
		ValidateBRDExpression vExpr = new ValidateBRDExpression(locale);
		// The keyword tests are plain substring tests on the upper-cased part, so any spelling and
		// any embedded occurrence count. Each split returns the index of its last new part, which
		// is examined again, so "aANDbANDc" becomes "a", "AND", "b", "AND", "c" over two passes
		// when the remainders qualify.
		while( index<expression_parts.size() )
		{
			if( expression_parts.get(index).toString().toUpperCase().indexOf(AND)>-1 &&
					expression_parts.get(index).toString().toUpperCase().indexOf(OR)>-1 &&
					!isFunction(expression_parts.get(index).toString().trim()) && !isConstantString(expression_parts.get(index).toString().trim()) 
					&& !vExpr.isValidOperand(expression_parts.get(index).toString()).getValidityMessage().equals("valid"))
			{
				//Split on whichever of "and"/"or" comes first
				if( expression_parts.get(index).toString().toUpperCase().indexOf( AND ) > expression_parts.get(index).toString().toUpperCase().indexOf(OR) )
				{
					// andOrCase picks the spelling that is inserted as the operator part.
					String nextWord = andOrCase(expression_parts.get(index).toString(), OR );
					index = updateAndOrOperatorParts(expression_parts.get(index).toString().trim(), index, nextWord );
				}
				else if ( expression_parts.get(index).toString().toUpperCase().indexOf( AND ) < expression_parts.get(index).toString().toUpperCase().indexOf(OR) )
				{
					String nextWord = andOrCase(expression_parts.get(index).toString(), AND);
					index = updateAndOrOperatorParts(expression_parts.get(index).toString().trim(), index, nextWord );
				}			
			}
			else if (expression_parts.get(index).toString().toUpperCase().indexOf(AND)>-1 && !isFunction(expression_parts.get(index).toString().trim()) && !isConstantString(expression_parts.get(index).toString().trim())
					 && !vExpr.isValidOperand(expression_parts.get(index).toString()).getValidityMessage().equals("valid") )
			{
				String nextWord = andOrCase(expression_parts.get(index).toString(), AND);
				index = updateAndOrOperatorParts(expression_parts.get(index).toString().trim(), index, nextWord );
			}
			else if (expression_parts.get(index).toString().toUpperCase().indexOf(OR)>-1 && !isFunction(expression_parts.get(index).toString().trim()) && !isConstantString(expression_parts.get(index).toString().trim()) 
					&& !vExpr.isValidOperand(expression_parts.get(index).toString()).getValidityMessage().equals("valid"))
			{
				String nextWord = andOrCase(expression_parts.get(index).toString(), OR);
				index = updateAndOrOperatorParts(expression_parts.get(index).toString().trim(), index, nextWord );
			}
			else if (expression_parts.get(index).toString().toUpperCase().indexOf(AND)>-1 && isFunction(expression_parts.get(index).toString().trim()) && index != 0 
					&& !vExpr.isValidOperand(expression_parts.get(index).toString()).getValidityMessage().equals("valid"))
			{
				// Function-call parts are handled by this branch and the next one, which need a
				// part before them (index != 0); otherwise the scan moves on.
				String fnName = expression_parts.get(index -1).toString().trim();
				if (fnName.matches("[ ]+"))
				{
					if (isMathOperator(fnName.substring(fnName.length() -1)) || isComparisonOperator(fnName.substring(fnName.length() -1)) || isStringOperator(fnName.substring(fnName.length() -1)) || fnName.equals(String.valueOf(OPENPARENTHESIS)))
					{
						index++;
					}
					else
					{
						String nextWord = andOrCase(expression_parts.get(index).toString(), AND);
						index = updateAndOrOperatorParts(expression_parts.get(index).toString().trim(), index, nextWord );
					}
				}
				else
				{
					index++;
				}
			}
			else if (expression_parts.get(index).toString().toUpperCase().indexOf(OR)>-1 && isFunction(expression_parts.get(index).toString().trim()) && index != 0 
					&& !vExpr.isValidOperand(expression_parts.get(index).toString()).getValidityMessage().equals("valid"))
			{
				String fnName = expression_parts.get(index -1).toString().trim();
				if (fnName.matches("[ ]+"))
				{
					if (isMathOperator(fnName.substring(fnName.length() -1)) || isComparisonOperator(fnName.substring(fnName.length() -1)) || isStringOperator(fnName.substring(fnName.length() -1)) || fnName.equals(String.valueOf(OPENPARENTHESIS)))
					{
						index++;
					}
					else
					{
						String nextWord = andOrCase(expression_parts.get(index).toString(), OR);
						index = updateAndOrOperatorParts(expression_parts.get(index).toString().trim(), index, nextWord );
					}
				}
				else
				{
					index++;
				}
			}
			else
				index++;
		}
	}

	private int processInnerExpressionParts(String expression, int index)
	{
		// Tokenizes a piece produced by a split and inserts its parts in order at index; the
		// returned index points just past them, and an empty piece inserts nothing.
		Vector vNewParts = formExpressionVector(expression);
		for( int j=0; j<vNewParts.size(); j++ )
		{
			expression_parts.insertElementAt(vNewParts.get(j).toString(), index);
			index = index+1;
		}
		return index;
	}
	
	private void processJSIfExpression()
	{
		// A ternary merge needs a condition part plus two more, so shorter vectors are left as
		// they are.
		if( expression_parts.size()<4 )
			return;
		for( int i=0; i<expression_parts.size(); i++ )
		{
			String exprPart = expression_parts.get(i).toString();
			// Picks parts that contain '?' with no ':' after it, or that end with ':'.
			if(exprPart.indexOf("?")>-1 
					&& ( exprPart.lastIndexOf(":")<exprPart.indexOf("?") || exprPart.endsWith(":") )
				)
			{
				String[] arr =  exprPart.split("\\?");
				if( ( isExpression(arr[0]) || arr[0].startsWith("row\\[") || arr[0].startsWith("param") ) && i+2<expression_parts.size() ){
					// Parts i+1 and i+2 are read only when both exist.
					String op1 = expression_parts.get(i+1).toString();
					String op2 = expression_parts.get(i+2).toString();
				    String[] arrRest = op1.split(":");
					if(	( isExpression(arrRest[0]) || arr[0].startsWith("row\\[") || arr[0].startsWith("param") )
							&& ( op2.equals(")") ))
					{
						// Merges the condition and its branches when the part after them is ")":
						// "a>b?", "x:y", ")" become "a>b?x:y", ")". Adding at i shifts the old
						// parts up, so removing at i+1 twice drops both.
						expression_parts.add(i, exprPart+op1);
						expression_parts.remove(i+1);
						expression_parts.remove(i+1);
					}
					else if(	( isExpression(arrRest[0]) || arr[0].startsWith("row\\[") || arr[0].startsWith("param") )
							&& ( op2.startsWith("ow\\[") || isExpression(op2)))
					{
						// When the third part is itself an expression, all three are merged and
						// the three old parts are removed.
						expression_parts.add(i, exprPart+op1+op2);
						expression_parts.remove(i+1);
						expression_parts.remove(i+1);
						expression_parts.remove(i+1);
					}
					
				}
			}
		}
	}

	public void processOperator( String opers )
	{
		// '%' is written straight to postfix as a postfix operator and never enters the stack.
		boolean bOpersSet = false;
		if(opers.equals(String.valueOf(PERCENT)))
		{
			postfix = postfix + "\t" + opers;
		}
		else if(operators.empty() )
		{
			operators.push(opers);
		}
		else if(opers.equals(String.valueOf(OPENPARENTHESIS)) || opers.equals(String.valueOf(CLOSEPARENTHESIS)))
		{
			operators.push(opers);
		}
		else
		{
			//Number of closing parentheses popped whose opening parenthesis is still on the stack
			int closeBrackets = 0;
			// Pops while the new operator does not bind tighter than the top; equal precedence
			// pops too, which makes operators left-associative. With {"+":1, "*":2}, "a*b+c"
			// writes a b * c +, and "(a+b)*c" writes a b + c *: the '*' first pops ")", then pops
			// '+' because a ")" is pending, then pops the matching "(".
			for(int i=0; i<operators.size(); i++)
			{
				String stopTemp = operators.peek().toString();
				// Each ")" is popped and counted, and a "(" is popped only to cancel a counted
				// ")". An unmatched "(" on top is left alone; peek keeps returning it while i
				// climbs to the stack size, so the loop ends and the operator is pushed above it.
				if( stopTemp.equals(String.valueOf(OPENPARENTHESIS)) || stopTemp.equals(String.valueOf(CLOSEPARENTHESIS)) )
				{
					if( stopTemp.equals(String.valueOf(CLOSEPARENTHESIS)) )
					{
						closeBrackets++;
						operators.pop();
						i--;
					}
					else if( closeBrackets > 0 )
					{
						closeBrackets--;
						operators.pop();
						i--;
					}
				}
				else
				{
					// Both the new operator and the top must be keys of operPrec with integer
					// text, otherwise the lookup or the parse throws.
					if( closeBrackets == 0 && ( new Integer(operPrec.get(opers).toString()).intValue() > 
					new Integer( operPrec.get(stopTemp).toString()).intValue() ) )
					{
						operators.push(opers);
						bOpersSet=true;
						break;	
					}
					else
					{
						stopTemp = operators.pop().toString();
						postfix=postfix+"\t"+stopTemp;
						i--;
					}
				}
			}	
			// Reached when the stack emptied or the loop ran out; the operator goes on top.
			if(!bOpersSet)
			{
				operators.push(opers);
			}
		}
	}
	
	public String removeEscapedCharacters(String expressionPart)
	{
		// Escaped single quotes are parked as '#' so the removals below do not treat them as
		// quotes, and are restored afterwards. Quoted '[' and ']' and a quote directly before a
		// bracket are removed, so "[x'['y]" becomes "[xy]".
		expressionPart = expressionPart.replaceAll("\\\\'","#");
		expressionPart = expressionPart.replaceAll("\\'\\[\\'", "");
		expressionPart = expressionPart.replaceAll("\\'\\]\\'", "");
		expressionPart = expressionPart.replaceAll("\\'\\[", "");
		expressionPart = expressionPart.replaceAll("\\'\\]", "");
		expressionPart = expressionPart.replaceAll( "#" , "\\\\'" );
		return expressionPart;
	}

	/**
	 * Splits opParts once, at its first AND, and or And, and rebuilds the parts around the
	 * keyword; when the keyword sits inside an open string or column name, the text is rejoined up
	 * to the closing quote or ']' instead. Returns the index at which the caller resumes.
	 */
	private int updateAndOrOperatorParts(String opParts, int index, String nextWord)
	{
		String[] arr = new String[ opParts.toLowerCase().split(nextWord,2).length ];
		if(nextWord.equalsIgnoreCase(AND))
			arr = opParts.split("and|AND|And", 2);
		else
			arr = opParts.split("or|OR|Or",2 );
		boolean bOpersSet = true;
		int arrIndex=0;

		if( arr!=null )
		{
			// The first piece opens a double-quoted string, so the keyword is text inside it: "x
			// and y"z with nextWord "and" becomes the parts "x and y" and z, and the returned
			// index points at z. Without a closing quote the part is left as it is.
			if( arr[0].startsWith(String.valueOf(DOUBLE_QUOTE)) && !arr[0].endsWith(String.valueOf(DOUBLE_QUOTE)) || arr[0].equalsIgnoreCase(String.valueOf(DOUBLE_QUOTE)) )
			{
				arrIndex = 0;
				String[] stringArr = arr[1].split( "\"", 2 );
				if(  stringArr.length == 1 )
					return index+1;
				expression_parts.remove(index);
				opParts = arr[0] + nextWord + stringArr[0] + "\"";
				expression_parts.insertElementAt(opParts, index);
				index = index+1;
				expression_parts.insertElementAt(stringArr[1], index);
				bOpersSet = true;
				return index;
			}
			
			else if( arr[0].startsWith(String.valueOf(SINGLE_QUOTE)) && !arr[0].endsWith(String.valueOf(SINGLE_QUOTE)) || arr[0].equalsIgnoreCase(String.valueOf(SINGLE_QUOTE)) )
			{
				// Same rejoining for single-quoted strings.
				arrIndex = 0;
				String[] stringArr = arr[1].split( "'", 2 );
				if(  stringArr.length == 1 )
					return index+1;
				expression_parts.remove(index);
				opParts = arr[0] + nextWord + stringArr[0] + "'";
				expression_parts.insertElementAt(opParts, index);
				index = index+1;
				expression_parts.insertElementAt(stringArr[1], index);
				bOpersSet = true;
				return index;
			}
		
			else if(arr[0].startsWith(String.valueOf(OPENSQUAREBRACKET)) && !arr[0].endsWith(String.valueOf(CLOSESQUAREBRACKET)))
			{
				// The first piece opens a column name: text up to the next run of ']' is rejoined
				// and ']' is appended until the brackets balance, so "[a and b]c" becomes "[a and
				// b]" and "c"; an empty remainder adds no part.
				arrIndex = 0;
				String[] stringArr = arr[1].split("[\\]]+",2 ); 
				
				if(  stringArr.length <= 1 )
					return index+1;
				expression_parts.remove(index);
				opParts = arr[0] + nextWord + stringArr[0] + "]";
				String validity = isValidSquareBrackets( opParts );
				while(!validity.equalsIgnoreCase("valid")){
					opParts = opParts + "]";
					validity = isValidSquareBrackets( opParts );
				}
				expression_parts.insertElementAt(opParts, index);
				index = index+1;
				if( !stringArr[1].equalsIgnoreCase(EMPTY) )
				{
					expression_parts.insertElementAt(stringArr[1], index);
					bOpersSet=true;
				}
				if (stringArr[1].startsWith("]"))
				{
					expression_parts.set(index -1, expression_parts.get(index -1).toString() + "]");
					expression_parts.set(index, expression_parts.get(index).toString().substring(1));
				}
				return index;
			}
		
			else
			{
				// Plain case: every non-empty piece must be an operand or an expression and must
				// not end with an operator character; otherwise the part is left whole and the
				// caller moves on, as when "a>" comes before the keyword.
				for(int i = 0 ; i<arr.length ; i++)
				{
					arr[i] = arr[i].trim();
					
					if(arr[i].equals(EMPTY))
						continue;
					else if ( !isOperand(arr[i]) && !isExpression(arr[i]))
					{
						return index+1;
					}
					else if ( isMathOperator( new Character(arr[i].charAt(arr[i].length() -1)).toString()) || isComparisonOperator( new Character(arr[i].charAt(arr[i].length() -1)).toString()) || isStringOperator( new Character(arr[i].charAt(arr[i].length() -1)).toString()) )
					{
						return index+1;
					}
				}
			}
		}
		
		// The original part is replaced: the first piece goes in its place, each later piece is
		// preceded by a keyword part, and pieces that are expressions but not operands are
		// re-tokenized by processInnerExpressionParts.
		if( bOpersSet )
			expression_parts.remove(index);
		
		while(bOpersSet && arrIndex<arr.length)
		{
			if(arrIndex==0)
			{
				if(arr[arrIndex].equals(EMPTY)){
					arrIndex++;
				}
				else if( !isOperand(arr[arrIndex]) && isExpression(arr[arrIndex]) )
				{
					bOpersSet = true;
					index = processInnerExpressionParts(arr[arrIndex], index);
					arrIndex++;
				}
				else
				{
					bOpersSet = true;
					expression_parts.insertElementAt(arr[arrIndex], index);
					arrIndex++;
					index = index+1;
				}
			}
			else
			{
				if( !isOperand(arr[arrIndex]) && isExpression(arr[arrIndex]) )
				{
					bOpersSet = true;
					expression_parts.insertElementAt(nextWord, index);
					index = index+1;
					index = processInnerExpressionParts(arr[arrIndex], index);
					arrIndex++;
				}
				else
				{
					expression_parts.insertElementAt(nextWord, index);
					index = index+1;
					expression_parts.insertElementAt(arr[arrIndex], index);
					arrIndex++;
					index = index+1;
				}
			}
		}
		
		int nextIndex;
		// nextIndex points at the last inserted part, so the caller examines it again for a
		// further keyword.
		if(bOpersSet==true)
			nextIndex = index-1;
		else
			nextIndex = index+1;
		
		// A part that was only the keyword is replaced by the keyword part itself, and the caller
		// resumes after it.
		if(opParts.equalsIgnoreCase(AND) || opParts.equalsIgnoreCase(OR))
			return index+1;
		
		return nextIndex;		
	}
	
	private Vector updateExpressionParts(String operator, Vector expression)
	{
		// Appends the text to the last part in place and returns the same vector; the vector must
		// not be empty, since lastElement throws on an empty one.
		String tempop =  expression.lastElement().toString(); 
		expression.remove(expression.size()-1);
		tempop = tempop + operator;
		expression.add(tempop);
		return expression;
	}
	
}
