/*
 * Validates one method call written as name(arg, arg, ...) against the BRDMethod elements of the
 * XML document held in InfixToPostfix.brdFile, and builds an escaped text of the call.
 * isValidMethod first runs getMethodParts, which sets methodName and splits the text between the
 * parentheses into the arguments vector. The comma split breaks quoted strings and nested calls,
 * so getMethodParts joins those pieces back together. isValidMethod then finds the BRDMethod
 * element whose name attribute matches and passes its index to isValidArgument, which checks each
 * argument and compares the argument count with that element's Argument children. Results are
 * returned as the string "valid" or as a localized error message. arguments is only appended to,
 * so a second isValidMethod call on the same instance also sees the arguments from the first.
 */
package com.obvivio.common.birtExpressionParse;

import com.obvivio.common.resource.CommonResources;

import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Each method here reports its outcome as a string: "valid" or a text from the
 * com.obvivio.common.resource.Misc resources.
 */
class ValidateBRDMethod
{
    //Creates the escaped string for the entire method if it is a valid method
    String methodName;
    /**
     * Copied from the static InfixToPostfix.brdFile when the object is built, so that document
     * must already be loaded; isValidMethod dereferences it without a null check.
     */
    Document brdFile;     //will hold reference to the BRD File
    Locale locale;
    /**
     * Holds the raw input until generateEscapedMethodString rebuilds it from methodName and the
     * current arguments.
     */
    String escapedMethodString;
    String method;
    /**
     * Argument texts in call order, filled by getMethodParts; isValidArgument may overwrite an
     * entry with its JavaScript conversion.
     */
    Vector arguments = new Vector();

    ValidateBRDMethod(String methodString, Locale localeInstance)
    {
        try
        {
            method = methodString;
            escapedMethodString = methodString;
            locale = localeInstance;
            brdFile = InfixToPostfix.brdFile;
        }
        catch(Exception e)
        {
            // The exception is only printed, so the fields assigned before it keep their values
            // and the object is still returned to the caller.
            System.out.println(e.getMessage());
        }
    }

    // Checks if the name of the method is one among the names defined
    // in the BRD file and its arguments are also among the ones defined in
    // the BRD file
    public String isValidMethod()
    {
    	boolean validMethod = false;
    	String higherLevelString = "";
        String returnString = "";

        // Must run before the lookup below, because it is what sets methodName and fills
        // arguments.
        returnString = getMethodParts();

        // Return the error message in case of a invalid method.
        if (!returnString.equalsIgnoreCase("valid"))
            return returnString;

        // Get all the <BRDMethod> nodes available in the brd.xml file
        NodeList methodNameList = brdFile.getElementsByTagName("BRDMethod");

        // Iterate over each <BRDMethod> node and try to match its value with
        // the given method
        for (int i=0; i<methodNameList.getLength(); i++)
        {
            // Names are compared case-insensitively, so "SUM" matches a BRDMethod named "sum".
            NamedNodeMap attributesMap = methodNameList.item(i).getAttributes();
            for (int ctr=0; ctr< attributesMap.getLength(); ctr++)
            {
                // Check if this is the <BRDMethod> node defining the same name
                // that of the given method
                if (attributesMap.item(ctr).getNodeName().equalsIgnoreCase("name") &&
                    attributesMap.item(ctr).getNodeValue().equalsIgnoreCase(methodName))
                {
                    // Only the first matching BRDMethod is checked; any later element with the
                    // same name is never examined.
                    higherLevelString = isValidArgument(i);
                    validMethod = true;
                    break;
                }
            }

            if (validMethod == true)
                break;
        }
        // No BRDMethod carried a matching name attribute, or the document had no BRDMethod
        // elements.
        if (validMethod == false)
        {
            returnString = CommonResources.getString(
                "com.obvivio.common.resource.Misc",
                "ParserException.InvalidMethodName");
        }
        else
        {
            if (higherLevelString.equalsIgnoreCase("valid"))
                returnString = "valid";
            else
                returnString = higherLevelString;
        }
        return returnString;
    }


    // Validates all the arguments passed to a method as specified in
    // the Child <Argument> nodes
    private String isValidArgument(int index)
    {
        ValidatedExpression temp;
        String errorMessage;
        String value;
        // Reassigned only on the operand path, where isValidOperand supplies its validity message.
        ValidatedExpression resultObject= new ValidatedExpression();
        String validSquareBracketsString = "";
        String operandValidationString = "";

        // Get the child nodes
        NodeList childNodeList = brdFile.getElementsByTagName("BRDMethod").
            item(index).getChildNodes();

        // Counts Argument child elements of the chosen BRDMethod.
        int numberOfChildArguments = 0;
        int numberOfAllowMultipleArguments = 0;
        // Despite its name, this counts Argument nodes marked optional="no", so it is the number
        // of arguments the call must have.
        int numberOfOptionalArguments = 0;

        // First pass: each non-empty argument must be either a plain operand or a valid nested
        // expression.
        for(int i=0; i<arguments.size(); i++)
        {
            String argument = "";
            if (!arguments.get(i).equals(""))
            {
                ValidateBRDExpression validExpression = new ValidateBRDExpression(locale);
                InfixToPostfix infixToPostfixObj = new InfixToPostfix(locale);
                argument = arguments.get(i).toString();

                // Escape characters are removed before the operand test, so an escaped operand is
                // still treated as an operand.
                if (!infixToPostfixObj.isOperand(
                    infixToPostfixObj.removeEscapedCharacters(argument)))
                {
                    // An argument that is neither an operand nor an expression stops the check at
                    // once.
                    if (!infixToPostfixObj.isExpression(argument))
                    {
                        return CommonResources.getString(
                            "com.obvivio.common.resource.Misc",
                            "ParserException.InvalidArgumentType");
                    }

                    // Validate the argument as a BRD expression
                    value = arguments.get(i).toString();
                    if (!value.equals(""))
                    {
                        ValidateBRDExpression validBrd =
                            new ValidateBRDExpression(value, locale);
                        // The nested expression is validated on its own; its first error is
                        // returned unchanged.
                        temp = validBrd.isValid();
                        errorMessage = temp.getValidityMessage();
                        if (!errorMessage.equals("valid"))
                        {
                            return errorMessage;
                        }

                        // Convert the BRD expression to the JavaScript Expression
                        BrdToJSConversion js =
                            new BrdToJSConversion(validBrd.getPostFix(), locale);
                        // The argument is replaced by its JavaScript form, so the count below and
                        // the escaped method string use the converted text.
                        arguments.set(i, js.convert());

                        // Rebuilds escapedMethodString after each conversion so it reflects the
                        // arguments converted so far.
                        generateEscapedMethodString();
                    }
                }
                else
                {
                    // Operands have their square brackets checked first; that error gets the
                    // InArgument text appended to it.
                    validSquareBracketsString = infixToPostfixObj.
                        isValidSquareBrackets(arguments.get(i).toString());

                    if (!validSquareBracketsString.equals("valid"))
                    {
                        return validSquareBracketsString +
                            CommonResources.getString(
                                "com.obvivio.common.resource.Misc",
                                "ParserException.InArgument");
                    }

                    resultObject =
                        validExpression.isValidOperand(arguments.get(i).toString());

                    if (!resultObject.getValidityMessage().equals("valid"))
                    {
                        // The error reads as the ErrorMessage text, then the argument itself, then
                        // " : ", then the operand message.
                        operandValidationString =
                            CommonResources.getString(
                                "com.obvivio.common.resource.Misc",
                                "ParserException.ErrorMessage") +
                                arguments.get(i).toString() + " : ";
                        return operandValidationString +
                            resultObject.getValidityMessage();
                    }
                }
            }
        }
        // Second pass: only elements named Argument are counted, so the text and whitespace nodes
        // returned by getChildNodes are skipped.
        for (int i=0; i<childNodeList.getLength();i++)
        {
            if (childNodeList.item(i).getNodeName().equalsIgnoreCase("Argument"))
            {
                // Check the attributes of each <Argument> Node.
                // Here, we are not really interested in the node value
                // but in the attributes 'allowMultiple' (value 'yes') and
                // 'optional' (value 'no').
                numberOfChildArguments++;
                NamedNodeMap attributesMap = childNodeList.item(i).getAttributes();
                for (int ctr=0; ctr< attributesMap.getLength(); ctr++)
                {
                    // Check if this is an <Argument> node possessing the 'allowMultiple'
                    // attribute set to 'yes'.
                    if (attributesMap.item(ctr).getNodeName().equalsIgnoreCase("allowMultiple") &&
                        attributesMap.item(ctr).getNodeValue().equalsIgnoreCase("yes"))
                    {
                        numberOfAllowMultipleArguments++;
                    }
                    if (attributesMap.item(ctr).getNodeName().equalsIgnoreCase("optional") &&
                        attributesMap.item(ctr).getNodeValue().equalsIgnoreCase("no"))
                    {
                        numberOfOptionalArguments++;
                    }
                }
            }
        }
        // By now we've got the number of arguments
        // as well as the fact if they have specified the 'allowMultiple'
        // attribute as being true or not. Now, we will have to match that with the
        // actual number of arguments passed to this method.
        int actualCount = 0;
        // Empty strings are not counted as arguments.
        for (int i=0; i<arguments.size(); i++)
        {
            if (!arguments.get(i).equals("") && arguments.get(i) != null)
            {
                actualCount++;
            }
        }

        // Example with 3 Argument nodes, 1 of them optional="no": 2 arguments hit the first
        // branch, and 3 or 1 arguments hit the equality branches, so all three are valid; 0
        // arguments is below the required count and is an error; 4 arguments fall to the last
        // branch, which accepts them only if some Argument has allowMultiple="yes".
        if (actualCount<numberOfChildArguments && actualCount>numberOfOptionalArguments)
            return "valid";
        else if (actualCount == numberOfChildArguments)
            return "valid";
        else if (actualCount == numberOfOptionalArguments)
            return "valid";
        else if (actualCount < numberOfOptionalArguments)
            return CommonResources.getString("com.obvivio.common.resource.Misc",
                                             "ParserException.InvalidNumberOfArguments");
        else if (actualCount <= numberOfChildArguments &&
                 actualCount <= numberOfOptionalArguments)
            return CommonResources.getString("com.obvivio.common.resource.Misc",
                                             "ParserException.InvalidNumberOfArguments");
        else
        {
            if (numberOfAllowMultipleArguments > 0)
                return "valid";
            else
                return CommonResources.getString("com.obvivio.common.resource.Misc",
                                                 "ParserException.InvalidNumberOfArguments");
        }
    }


    // Gets the method name and separates the arguments between '(' and ')' by ','.
    private String getMethodParts()
    {
        String arg = "";
        method.replaceAll(",","\\(");
        method.replaceAll("\\)","\\(");

        // Its bracket and expression checks are used both when joining pieces and when the
        // arguments are reassembled.
        InfixToPostfix infixToPostfixObj = new InfixToPostfix(locale);

        // The input must contain '(' and end with the closing bracket; methodName is everything
        // before the first '(', and temp drops the final character.
        methodName = method.substring(0,method.indexOf('('));
        String temp = method.substring( method.indexOf('(') + 1,
                                        method.length()-1);
        // An empty argument list skips the comma checks, so "f()" passes here.
        if (!temp.equals(""))
        {
            // A trailing comma is rejected before splitting; this also means split cannot drop a
            // trailing empty piece.
            if(temp.charAt(temp.length()-1) == ',')
            {
                return CommonResources.getString("com.obvivio.common.resource.Misc",
                             "ParserException.NoArgumentAfterComma");
            }
            if (temp.charAt(0) == ',')
            {
                return CommonResources.getString("com.obvivio.common.resource.Misc",
                             "ParserException.NoArgumentBeforeComma");
            }
        }

        // Splits on every comma, including those inside quotes or nested calls; the loop below
        // joins those pieces back together.
        String[] splitStrings = method.
                                  substring( method.indexOf('(') + 1,
                                             method.length()-1).
                                  split(",");
        // operand1 gathers the pieces being joined, tempCtr counts how many pieces it spans,
        // isOperand2 means a join is still open, and isReplaced means the join closed at the
        // current piece.
        boolean isReplaced = false;
        String tempStr = "";
        String operand1 = "";
        int tempCtr = 0;
        boolean isOperand2 = false;
        for (int i=0; i<splitStrings.length; i++)
        {
            // A piece is trimmed only when no join is open; a piece that starts with spaces before
            // a quote splits with an empty first element, and a piece made only of spaces and a
            // quote splits to nothing.
            if (isOperand2 == false)
            {
                // Trim the part if it starts with blanks followed by a quote
                String[] temp2 = splitStrings[i].split("[ ]+\"");
                if ((temp2.length > 0 &&  temp2[0].equals("")) || temp2.length==0)
                    splitStrings[i] = splitStrings[i].trim();
            }
            // Parts with unbalanced brackets are joined with the following
            // parts until the brackets balance
            String brackValidString = "";
            // Example: "f(a,b)" splits into "f(a" and "b)"; "f(a" is unbalanced and opens a join
            // with tempCtr 1, then "b)" makes "f(a,b)" balance with tempCtr 2.
            brackValidString = infixToPostfixObj.isValidBrackets(
                operand1 == "" ? splitStrings[i] : operand1, '(', ')');
            if (!brackValidString.equalsIgnoreCase("valid"))
            {
                operand1 = operand1 == "" ? splitStrings[i] : operand1 + "," + splitStrings[i];
                brackValidString = infixToPostfixObj.isValidBrackets(
                    operand1 == "" ? splitStrings[i] : operand1, '(', ')');

                if (!brackValidString.equalsIgnoreCase("valid"))
                {
                    isOperand2 = true;
                    isReplaced = false;
                    tempCtr++;
                }
                else
                {
                    isOperand2 = false;
                    isReplaced = true;
                    tempCtr++;
                }
            }
            else if (splitStrings[i].startsWith("\"") && (!splitStrings[i].endsWith("\"")) &&
                (infixToPostfixObj.isOperand(splitStrings[i])))
            {
                operand1 = splitStrings[i];
                isReplaced = false;
                isOperand2 = true;
                tempCtr = 1;
            }
            else if (splitStrings[i].endsWith("\"") && (!splitStrings[i].startsWith("\"")) &&
                 (infixToPostfixObj.isOperand(splitStrings[i])))
            {
                operand1 = operand1 + "," + splitStrings[i];
                isReplaced = true;
                isOperand2 = false;
                tempCtr++;
            }
            else if (splitStrings[i].equals("\""))
            {
                if ((i > 0 && splitStrings[i-1].equals("\"")) || isOperand2 == true)
                {
                    if (operand1.equals(""))
                        operand1 = splitStrings[i];
                    else
                        operand1 = operand1 + "," + splitStrings[i];
                    isReplaced = true;
                    isOperand2 = false;
                    tempCtr++;
                }
                else
                {
                    operand1 = splitStrings[i];
                    isReplaced = false;
                    isOperand2 = true;
                    tempCtr = 1;
                }
            }
            else
            {
                // Middle pieces are appended while a join is open; otherwise the piece stays as it
                // is.
                if (isOperand2)
                {
                    tempCtr++;
                    operand1 = operand1 + "," + splitStrings[i];
                }
                isReplaced = false;
            }

            if (isReplaced)
            {
                // Clears the tempCtr pieces that end at i and puts the joined text at i, so for
                // "f(a,b)" piece 0 becomes null and piece 1 becomes "f(a,b)".
                for (int ctr = i; ctr>i-tempCtr; ctr--)
                {
                    splitStrings[ctr] = null;
                }
                splitStrings[i] = operand1;
            }
        }

        for (int i = 0; i < splitStrings.length; i++)
        {
            if (splitStrings[i] != null)
            {
                ValidateBRDExpression validExpression = new ValidateBRDExpression(locale);

                arg = "";
                String separatorString = "";
                // Escape the square brackets of anything that is not an expression
                if (!infixToPostfixObj.isExpression(splitStrings[i]))
                {
                    arg = validExpression.escapeSquareBrackets(splitStrings[i]);
                }
                else
                {
                    arg = splitStrings[i];
                }

                if (!tempStr.equals(""))
                {
                    separatorString = ",";
                }
                else
                {
                    separatorString = "";
                }
                tempStr = tempStr + separatorString + arg;

                String brackValidString = "";
                // Pieces keep building up in tempStr until its parentheses balance, and only then
                // is it added as one argument.
                brackValidString = infixToPostfixObj.isValidBrackets
                    (tempStr, '(',')');
                if (brackValidString.equals("valid"))
                {
                    // Add the argument to the argument vector
                    arguments.add(tempStr);
                    tempStr = "";
                }
            }
        }

        generateEscapedMethodString();

        return "valid";
    }


    /**
     * Joins methodName with the non-empty arguments using ", ", so "f(a,b)" comes out as "f(a,
     * b)".
     */
    private void generateEscapedMethodString()
    {
        escapedMethodString = methodName + "(";
        for (int i=0; i<arguments.size(); i++)
        {
            if (!arguments.get(i).equals(""))
            {
                // Concatenate all the arguments one after another
                // and put a ',' as well
                if (escapedMethodString.equalsIgnoreCase(methodName + "("))
                {
                    escapedMethodString = escapedMethodString + arguments.get(i);
                }
                else
                {
                    escapedMethodString = escapedMethodString + ", " + arguments.get(i);
                }
            }
        }
        escapedMethodString = escapedMethodString + ")";
    }


    /**
     * Before isValidMethod runs this returns the raw input; afterwards it returns the call rebuilt
     * from its arguments.
     */
    public String getEscapedMethodString()
    {
        return escapedMethodString;
    }
}
