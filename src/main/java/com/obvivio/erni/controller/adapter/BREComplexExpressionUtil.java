/*
 * Converts filter conditions between one expression string and an array or list of
 * FilterConditionLine objects, in both directions. Writing renders each line as an optional
 * upper-case AND or OR, an optional opening bracket, an optional NOT wrapper, the condition in
 * brackets and the matching closings, then joins the results. Reading removes every "[DATASET]."
 * prefix and splits the text into clauses at upper-case AND and OR outside double quotes. From
 * each clause it then peels the logic operator, a lone outer bracket, the NOT wrapper and
 * redundant brackets, and hands the rest to the line's setCondition. The static entry points each
 * build a short-lived instance holding the bindings and the session locale read at construction.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.exception.ExecutionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BREComplexExpressionUtil {
    
    final static String BIRT_EXPR_START = "( ";
    final static String BIRT_EXPR_END = " )";
    final static int Comp_Func_NONE = 0;
    final static int Comp_Func_ANYOF = 1;
    
    /**
     * Parameter and variable bindings; matchBracket reads their keys as strings, and the map is
     * passed to each parsed line's setCondition.
     */
    private Map bindings;
    /**
     * Passed unchanged to setCondition for every parsed clause.
     */
    private Locale locale;
    
    /**
     * Parse a filter condition expression and wrap each condition into
     * FilterConditionLine
     * @param bindings parameters and script variable bindings Map
     * @param condition filter conditon expression
     * @return FilterConditonLine array
     */
    public static FilterConditionLine[] filterCondition2ConditionLine(Map bindings, String condition)
            throws ExecutionException {
        // Blank or null input is rejected here, so the null that breakBREExpressionIntoLine
        // returns for empty text is never reached through this method.
        if (condition == null || condition.trim().length() == 0) {
            throw new ExecutionException("Null filter condition encountered.", null);
        }
        
        BREComplexExpressionUtil util = new BREComplexExpressionUtil(bindings);
        return util.breakBREExpressionIntoLine(condition);
    }

    /**
     * Convert FilterConditionLine list to filter condition expression
     * @param bindings parameters and script variable bindings Map
     * @param lines FilterConditon list
     * @return filter condition expression
     */
    public static String condLines2Expr(Map bindings, List lines) throws ExecutionException {
        String bre = "";
        BREComplexExpressionUtil util = new BREComplexExpressionUtil(bindings);
        // Each element is cast to FilterConditionLine, so a list holding any other type fails with
        // ClassCastException; an empty list yields the empty string.
        for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
            bre = bre.concat(util.filterLineToBRE((FilterConditionLine)iter.next()));
        }
        
        return bre;
    }

    /**
     * Convert FilterConditionLine array to filter condition expression
     * @param bindings parameters and script variable bindings Map
     * @param lines FilterConditon array
     * @return filter condition expression
     */
    public static String condLines2Expr(Map bindings, FilterConditionLine[] lines) 
            throws ExecutionException {
        String bre = "";
        BREComplexExpressionUtil util = new BREComplexExpressionUtil(bindings);
        // Lines are joined with no separator because each rendered line carries its own leading
        // AND or OR; an empty array gives the empty string.
        for (int i = 0; i < lines.length; i++) {
            bre = bre.concat(util.filterLineToBRE(lines[i]));
        }
        
        return bre;
    }
    
    protected BREComplexExpressionUtil(Map bindings) {
        this.bindings = bindings;
        this.locale = ERNISessionInfo.getLocale();
    }
    
    /**
     * Renders one line: logic op "and", NOT set and condition a=1 yield " AND  (NOT(  (a=1) ))",
     * which expr2CondLine parses back to the same flags and a=1. A logic op other than and/or adds
     * no keyword.
     */
    private String filterLineToBRE(FilterConditionLine line) throws ExecutionException {
        
        String bre = "";
        if ("and".equalsIgnoreCase(line.getLogicOp())) {
            bre = bre.concat(" AND ");
        } else if ("or".equalsIgnoreCase(line.getLogicOp())) {
            bre = bre.concat(" OR ");
        }
        
        if (line.hasLeftBracket()) {
            bre = bre.concat(" ( ");
        }
        
        if (line.hasNot()) {
            bre = bre.concat(" (NOT( ");
        }
        
        String condText = line.getCondition().toExpression();
        if (condText == null) {
            throw new ExecutionException("Invalid condition line.", null);
        }
        
        // The condition is always wrapped in brackets so that removePairingBracket can peel it off
        // again when the text is parsed back. Brackets at both ends count as a wrapping only when
        // they are one pair, so "(a) + (b)" is wrapped as well.
        if (!isPairingBracket(condText.trim())) {
            condText = "(" + condText + ")";
        }
        
        bre = bre.concat(" " + condText);
        
        if (line.hasNot()) {
            bre = bre.concat(" ))");
        }
        
        if (line.hasRightBracket()) {
            bre = bre.concat(" )");
        }
        
        return bre;
    }
    
    private FilterConditionLine[] breakBREExpressionIntoLine(String bre)
            throws ExecutionException {
        // Empty text gives null rather than an empty array.
        if (bre == null || bre.length() == 0) {
            return null;
        }
        
        // remove [DATASET]. from the br expression
        String strippedBre = bre.replaceAll("\\[DATASET\\]\\.", "");
        
        ArrayList lines = new ArrayList();
        
        String[] condList = extractClauses(strippedBre.trim());
        for (int i = 0; i < condList.length; i++) {
            lines.add(expr2CondLine(condList[i]));
        }
        
        return (FilterConditionLine[]) lines
                .toArray(new FilterConditionLine[lines.size()]);
    }
    
    /**
     * Parses one clause: for "OR  (b=2) )" it sets logic op "or", strips the trailing unmatched
     * bracket as a right bracket, leaves hasNot false and passes b=2 to setCondition.
     */
    private FilterConditionLine expr2CondLine(String str) throws ExecutionException{
        
        FilterConditionLine condLine = new FilterConditionLine();
        
        String strippedStr = str.trim();
        
        // Only an upper-case prefix followed by a space is taken as a logic operator, matching the
        // keywords that extractClauses splits at.
        if (strippedStr.startsWith("AND ")) {
            condLine.setLogicOp("and");
            // substring(3) drops "AND" and trim drops the spaces after it; the OR branch uses 2
            // for the same reason.
            strippedStr = strippedStr.substring(3).trim();
        } else if (strippedStr.startsWith("OR ")) {
            condLine.setLogicOp("or");
            strippedStr = strippedStr.substring(2).trim();
        }

        String nooBracketStr = matchBracket(strippedStr, condLine);
        // The NOT wrapper is recognised only after matchBracket has removed the outer brackets,
        // and only with the exact spacing filterLineToBRE writes; substring(4, length - 1) drops
        // "NOT(" and the final ")".
        if (nooBracketStr.startsWith("NOT( ") && nooBracketStr.endsWith(" )")) {
            condLine.setHasNot(true);
            nooBracketStr = nooBracketStr.substring(4, nooBracketStr.length() - 1).trim();
        } else {
            condLine.setHasNot(false);
        }
        
        // Create BRE expression
        condLine.setCondition(bindings, removePairingBracket(nooBracketStr), locale, true);
        return condLine;
    }

    /**
     * Counts unquoted, unescaped brackets to find one lone '(' or ')' left over from the line's
     * own bracket flags, records it on condLine, removes it and then strips redundant outer pairs.
     * A net count of 1 or -1 marks a left or right bracket; any other non-zero count is an error.
     */
    private String matchBracket(String str, FilterConditionLine condLine) throws ExecutionException {
        
        String ret = str.trim();
        int bracketCount = 0;
        int strLen = ret.length();
        boolean isSign = false;
        int leftBackend = strLen;
        int rightBackend = strLen;
        String compStr = null;
        
        // skip the first binding key found in the string when counting brackets
        for (Iterator iter = bindings.keySet().iterator(); iter.hasNext(); ) {
            String bindKey = (String) iter.next();
            if (ret.contains(bindKey)) {
                compStr = bindKey;
                leftBackend = ret.indexOf(compStr);
                rightBackend = leftBackend + compStr.length();
                break;
            }
        }
        
        // With no key found both bounds stay at strLen, so this loop scans the whole text and the
        // next loop does nothing; otherwise the key's own characters are skipped. Quote state
        // carries over from this loop into the next.
        for (int i = 0; i < leftBackend; i++) {
            char c = ret.charAt(i);
            switch (c) {
            
                case '(' :
                    if (!isSign)
                        bracketCount++;
                    break;
                case ')' :
                    if (!isSign) {
                        bracketCount--;
                        // A ')' that takes the count below zero is allowed only as the last
                        // character, where it can close the line's right bracket.
                        if (bracketCount < 0 && i < strLen - 1)
                            throw new ExecutionException("Invalid filter condition line: " + ret, null);
                    }
                    break;
                case '"' :
                    isSign = !isSign;
                    break;
                // A backslash skips the next character, so an escaped bracket or quote is not
                // counted.
                case '\\' :
                    i++;
                    break;
                default :
                    break;
            }
        }
        
        for (int i = rightBackend; i < strLen; i++) {
            char c = ret.charAt(i);
            switch (c) {
            
                case '(' :
                    if (!isSign)
                        bracketCount++;
                    break;
                case ')' :
                    if (!isSign) {
                        bracketCount--;
                        if (bracketCount < 0 && i < strLen - 1)
                            throw new ExecutionException("Invalid filter condition line: " + ret, null);
                    }
                    break;
                case '"' :
                    isSign = !isSign;
                    break;
                case '\\' :
                    i++;
                    break;
                default :
                    break;
            }
        }
        
        condLine.setHasLeftBracket(false);
        condLine.setHasRightBracket(false);
        
        if (bracketCount == 1) {
            // String has left bracket only
            if (ret.charAt(0) != '(') {
                throw new ExecutionException("Invalid filter condition line: " + ret, null);
            }
            condLine.setHasLeftBracket(true);
            ret = ret.substring(1).trim();
        } else if (bracketCount == -1) {
            // String has rightbracket only
            condLine.setHasRightBracket(true);
            // By the check in the loops, the count reaches -1 only at the final character, so
            // dropping the last character removes that ')'.
            ret = ret.substring(0, strLen - 1);
        } else if (bracketCount == 0) {
            // The string has no bracket or fully bracket
        } else if (bracketCount > 1) {
            throw new ExecutionException("Invalid filter condition line: " + ret, null);
        } else {
            throw new ExecutionException("Invalid filter condition line: " + ret, null);
        }
        
        ret = removePairingBracket(ret).trim();
        return ret;
    }
    
    private String removePairingBracket(String str) {
        String ret = str.trim();
        int strLen = ret.length();
        
        // This strips every outer "(...)" pair repeatedly, for example "((x))" becomes "x". Only
        // a first and last bracket that belong together are stripped, so "(a) AND (b)" keeps
        // them.
        if (isPairingBracket(ret)) {
            ret = ret.substring(1, strLen - 1);
            return removePairingBracket(ret);
        }
        return ret;
    }
    
    /**
     * Whether the text starts with "(" whose closing bracket is the last character, brackets in
     * quotes or escaped by a backslash not counted: true for "(a=1)", false for "(a) + (b)".
     */
    private static boolean isPairingBracket(String str) {
        if (!str.startsWith("(") || !str.endsWith(")")) {
            return false;
        }
        int bracketCount = 0;
        boolean isSign = false;
        for (int i = 0; i < str.length() - 1; i++) {
            char c = str.charAt(i);
            if (c == '"') {
                isSign = !isSign;
            } else if (c == '\\') {
                i++;
            } else if (!isSign && c == '(') {
                bracketCount++;
            } else if (!isSign && c == ')' && --bracketCount == 0) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Splits at each upper-case " AND " or " OR " outside double quotes and not at index 0 or 1;
     * each clause after the first keeps its keyword at its start for expr2CondLine to read. For
     * "(a=1) AND  (b=2)" this gives "(a=1)" and "AND  (b=2)".
     */
    private String[] extractClauses(String str) {
        
        List clauses = new ArrayList();
        String ret = str;
        boolean isSign = false;
        int strLen = ret.length();
        int preIdx = 0;
        
        for (int i = 0; i < strLen; i++) {
            char c = ret.charAt(i);
            switch (c) {
            
                case '"' :
                    isSign = !isSign;
                    break;
                case '\\' :
                    i++;
                    break;
                case 'A' :
                    if (!isSign && i > 1) {
                        if ((ret.charAt(i - 1) == ' ') 
                                && i + 3 < strLen
                                && ret.charAt(i + 1) == 'N'
                                && ret.charAt(i + 2) == 'D'
                                && ret.charAt(i + 3) == ' ') {
                            extractClause(clauses, ret, preIdx, i);
                            preIdx = i;
                            // Together with the loop increment this lands on the space after AND,
                            // so the keyword letters are not rescanned.
                            i = i + 2;
                        }
                    }
                    break;
                case 'O' :
                    if (!isSign && i > 1) {
                        if ((ret.charAt(i - 1) == ' ') && (i + 2 < strLen)
                                && ret.charAt(i + 1) == 'R'
                                && ret.charAt(i + 2) == ' ') {
                            
                            String subStr = ret.substring(0, i + 2);
                            // An OR is not a split point when "ISNULL([?" appears in the current
                            // clause after the last earlier " OR ", so a null test on a prompt
                            // value stays in one clause with what OR joins to it. The break leaves
                            // only the switch, so scanning goes on.
                            if ((subStr.indexOf("[?") >= 0 
                                    && subStr.endsWith("\"].value=\"\"||"))
                                    || (subStr.lastIndexOf("ISNULL([?") >= preIdx
                                        && subStr.lastIndexOf("ISNULL([?") > ret.lastIndexOf(" OR ", i - 2))) {
                                // If the prompt condition is null return true,
                                // don't add it to clause
                                break;
                            }
                            
                            extractClause(clauses, ret, preIdx, i);
                            
                            preIdx = i;
                            i = i + 1;
                        }
                    }
                    break;
                default :
                    break;
            }
        }
        
        // The text after the last split point becomes the final clause.
        extractClause(clauses, ret, preIdx, strLen);
        return (String[]) clauses.toArray(new String[clauses.size()]);
    }
    
    private void extractClause(List clauseList, String str, int beginP, int endP) {
        // Invalid or empty ranges add nothing instead of throwing, and only non-blank trimmed text
        // becomes a clause.
        if ((beginP < 0) || (endP > str.length()) || (beginP >= endP)) {
            return;
        }
        
        String tmpStr = str.substring(beginP, endP).trim();
        if (tmpStr.length() > 0)
            clauseList.add(tmpStr);
    }
}
