/*
 * Turns BIRT JavaScript filter expressions and highlight rules into ConditionClause objects. Each
 * static entry point builds a fresh instance. Its constructor parses the text into a field
 * expression, a ConditionFunction and condition values, resolves the binding name, and looks up
 * that name's type code in the caller's map. toConditionClause then passes this state to
 * ConditionClause.fromBirt. The simpleExpr flag, set by whichever constructor ran, decides whether
 * the single parsed value or the rule's value1/value2 pair is handed on.
 */
package com.obvivio.iv.datatype;

import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.iv.exception.IVExecutionException;

import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionListHandle;
import org.eclipse.birt.report.model.api.HighlightRuleHandle;

public class JSSimpleExpressionUtil {
    
    /**
     * TRUE_PREFIX and FALSE_PREFIX mark a bare or negated parenthesised row reference; parseJSExpr
     * uses them both to keep a negation it must not drop and to pick the is-true and is-false
     * branches.
     */
    static final String TRUE_PREFIX = "(row[\"";
    static final String FALSE_PREFIX = "!(row[\"";
    static final String BINDING_PREFIX = "row[\"";
    static final int BINDING_PREFIX_LENGTH = BINDING_PREFIX.length();
    static final String BINDING_SUFFIX = "\"]";
    static final int BINDING_SUFFIX_LENGTH = BINDING_SUFFIX.length();
    static final String DATASET_PREFIX = "dataSetRow[\"";
    static final int DATASET_PREFIX_LENGTH = BINDING_PREFIX.length();
    static final String DATASET_SUFFIX = "\"]";
    static final int DATASET_SUFFIX_LENGTH = BINDING_SUFFIX.length();
    static final String ISNULL_SUFFIX = "== null )";
    static final String NOTNULL_SUFFIX = "!= null )";
    static final String LOWERCASE_SUFFIX = ".toLowerCase()";
    static final int LOWERCASE_SUFFIX_LENGTH =LOWERCASE_SUFFIX.length();
    
    static final String BIRT_EXPR_START= "( ";
    static final String BIRT_EXPR_END= " )";
    static final int BIRT_EXPR_END_LENGTH=BIRT_EXPR_END.length();
    
    /**
     * SIMPLE_EXPR_REGEX captures, as group 1, a whole string containing a data["…"] reference
     * anywhere; COMPLEX_EXPR_REGEX captures, as group 2, the leading data["…"] of a test shaped
     * like data["x"] == null ? data["x"] : data["x"].f().
     */
    private static final String SIMPLE_EXPR_REGEX = "([\\w\\W]*data\\[\"[\\w\\W]*\"\\][\\w\\W]*)";
    private static final String COMPLEX_EXPR_REGEX = "(data\\[\"[\\w\\W]*\"\\])\\s*==\\s*null\\s*\\?\\s*data\\[\"[\\w\\W]*\"\\]\\s*:\\s*data\\[\"[\\w\\W]*\"\\]\\.\\w+\\(\\)";
    
    private static final String Value_CubeBinding_Prefix = "data[\"";
    
    /**
     * The two patterns are joined by alternation and must match the entire input; the first
     * non-null group is reduced to a binding name by JSExpressionUtil.expression2BindingName, and
     * text that matches neither raises an IVExecutionException.
     */
    public static String complexExpr2BindingName (String jsExpr) throws IVExecutionException{
        Pattern pattern = Pattern.compile(SIMPLE_EXPR_REGEX + "|" + COMPLEX_EXPR_REGEX);
        Matcher matcher = pattern.matcher(jsExpr);
        if(matcher.matches()){
            String group1 = matcher.group(1);
            String group2 = matcher.group(2);
            if (group1 != null)
                return JSExpressionUtil.expression2BindingName(group1);
            if (group2 != null)
                return JSExpressionUtil.expression2BindingName(group2);
        }
        throw new IVExecutionException(new CommonExecutionException ("invalid expression.", null));
    }
                
    /**
     * Blank text is rejected before parsing. The four-argument constructor derives both the
     * operator and the single value from the text itself, so toConditionClause takes the
     * single-value fromBirt path.
     */
    public static ConditionClause expr2ConditionClause (Map bnameDTypeCodeMap, String jsExpr, Locale locale, boolean useDataSrc) throws IVExecutionException {
        if (jsExpr == null || jsExpr.trim().length() == 0)
            throw new IVExecutionException(new CommonExecutionException (
                    "Null filter expression encountered.", null));
        JSSimpleExpressionUtil expr = new JSSimpleExpressionUtil(bnameDTypeCodeMap, jsExpr, locale, useDataSrc);
        return expr.toConditionClause(bnameDTypeCodeMap, useDataSrc);
      }
    
 //this method calls ConditionClause.fromBirt(), please refer to the description of the return value of ConditionClause.fromBirt().
    public static ConditionClause highlightRule2Conditionlause (Map bnameDTypeCodeMap, HighlightRuleHandle rule, Locale locale) throws IVExecutionException {
        if (rule == null)
            throw new IVExecutionException(new CommonExecutionException (
                    "Null FilterConditionHandle encountered.", null));
        // Values start as the rule's plain value1/value2; value1 is then replaced by the first
        // entry of the value-1 expression list when that list exists.
        String value1 = null, value2 = null;
        value1 = rule.getValue1() ;
        value2 = rule.getValue2();
        
        String value1Expr = null;
        ExpressionListHandle exprs = rule.getValue1ExpressionList();
        
        if(exprs != null){
            List exprList = exprs.getListValue();
            if(exprList!=null){
                Expression expr = (Expression)exprList.get(0);
                if(expr !=null){
                    value1=expr.getStringExpression();
                    //if condition value is old "columnname" format, then convert it to new jsexpr format
                    if ("bre".equals(expr.getType())){
                        String columnName = JSExpressionUtil.expression2BindingName(value1);
                        // Rewriting happens only when the extracted name differs both from value1
                        // and from value1 wrapped in double quotes, so a value already in either
                        // of those forms is kept.
                        if(columnName != null && !columnName.equals(value1)){
                            String columnNameWithDoubleQuote ="\""+columnName+"\""; 
                            if(!columnNameWithDoubleQuote.equals(value1))
                                value1=JSExpressionUtil.bindingName2Expression(columnName);
                        }
                    }
                }
            }
        }
        
        // The constructor reads the rule's testExpr property, so the rule must be non-null, which
        // the check above ensures; false is passed both to binding-name resolution and to
        // fromBirt.
        JSSimpleExpressionUtil expr = new JSSimpleExpressionUtil(bnameDTypeCodeMap, rule.getTestExpression(), locale, rule.getOperator(), value1, value2, false, rule);
        return expr.toConditionClause(bnameDTypeCodeMap, false);
    }
    
    

    private static boolean isCube(String bindingName){
        return bindingName.startsWith(Value_CubeBinding_Prefix) ;
    }
    
 // properties ///////////////////////////////////////////////////////////////////////////////
    
    protected Locale locale;
    /**
     * Set from the rule's operator or from the function name found in the JS text; parseJSExpr may
     * replace it.
     */
    protected ConditionFunction func;
    protected String fieldExpr;
    protected String bindingName;
    protected int typecode;
    /**
     * True for the highlight-rule constructor and false for the expression constructor;
     * toConditionClause branches on it.
     */
    protected boolean simpleExpr=true;
    /**
     * Single value parsed from the JS text; only the expression path passes it to fromBirt.
     */
    protected String  value=null;
    /**
     * Normally taken from the highlight rule, but parseJSExpr also sets value1 when it finds a
     * value after the field.
     */
    protected String value1 = null;
    protected String value2 = null;
    protected String op=null;
    
    
    /**
     * parseJSExpr must run first because it sets fieldExpr, from which the binding name is
     * resolved, and the type-code lookup needs that name; jsExpr must be non-null, which the
     * static entry point checks.
     */
    protected JSSimpleExpressionUtil (Map bnameDTypeCodeMap, String jsExpr, Locale locale, boolean useDataSrc) throws IVExecutionException {
        
        simpleExpr=false;
        this.locale = locale;
        parseJSExpr(jsExpr.trim());    
        bindingName = getBindingName(this.fieldExpr, useDataSrc);
        typecode = getBindingDataTypeCode(bnameDTypeCodeMap, this.bindingName);
    } 
    
    /**
     * The trimmed test expression serves as the field expression unless the operator's function is
     * of type OP_TYPE_TRUE, in which case parseJSExpr reparses it and may overwrite fieldExpr,
     * func and value1.
     */
    protected JSSimpleExpressionUtil (Map bnameDTypeCodeMap, String expr,
            Locale locale, String opr, String v1, String v2, boolean useDataSrc, HighlightRuleHandle rule) throws IVExecutionException{
        expr = expr.trim ();
        this.fieldExpr = expr;
        simpleExpr=true;
        this.value1=v1;
        this.value2=v2;
        this.locale = locale;
        func = ConditionFunction.getCondFuncByOp(opr);
        if (func == null)
            throw new IVExecutionException(new CommonExecutionException ("Invalid filter operator: "+opr, null));
        // type 17: the condition is a JavaScript expression
        if (func.getType() == ConditionFunction.OP_TYPE_TRUE)
            parseJSExpr(expr);
        
        // For a testExpr of type bre (case ignored), the binding name is the text between the
        // single "[" and the single "]", e.g. [CUSTOMER] gives CUSTOMER; only text with exactly
        // one of each sets the name here.
        if("bre".equalsIgnoreCase(rule.getExpressionProperty("testExpr").getType())){
            
            if (expr.indexOf("[")>=0 && expr.indexOf("]")>=1 && expr.lastIndexOf("[") == expr.indexOf("[") &&
                    expr.lastIndexOf("]") == expr.indexOf("]")
                    ) {
                this.bindingName = expr.substring(expr.indexOf("[")+1,expr.indexOf("]"));
            }
        }
        else
            this.bindingName = getBindingName (this.fieldExpr, useDataSrc);
        typecode = getBindingDataTypeCode(bnameDTypeCodeMap, this.bindingName);
    }
    
    
    /**
     * Map values are TableBoundDataColumn objects keyed by binding name. A name beginning data["
     * that is not found is retried under the name complexExpr2BindingName extracts from it, and a
     * name missing under both keys raises an IVExecutionException that names it.
     */
    protected int getBindingDataTypeCode(Map bnameDTypeCodeMap, String bindingName) throws IVExecutionException {
        TableBoundDataColumn column = (TableBoundDataColumn) bnameDTypeCodeMap.get(bindingName);
        if(isCube(bindingName)&&column==null)
            column = (TableBoundDataColumn) bnameDTypeCodeMap.get(complexExpr2BindingName(bindingName));
        if (column == null)
            throw new IVExecutionException(new CommonExecutionException (
                    "BoundDataColumn " + bindingName + " does not exist.", null));
        return column.getTypeCode();
    }
    
    /**
     * Delegates to JSExpressionUtil's two-argument complexExpr2BindingName, not to the static one
     * in this class, passing useDataSrc through.
     */
    protected String getBindingName (String fieldExpr, boolean useDataSrc) throws IVExecutionException{
        return JSExpressionUtil.complexExpr2BindingName(fieldExpr, useDataSrc);
    }
    
    /**
     * Peels the text down to one of several shapes and sets fieldExpr, op and func, plus value and
     * value1 when a value follows the field: a function call F(field, value), a parenthesised null
     * test, a parenthesised row reference, or anything else, which is kept whole as the field.
     */
    protected void parseJSExpr(String jsExpr) throws IVExecutionException {
            String tmpstr = jsExpr.trim();
	      
	      // Remove upper level parentheses
	      if( tmpstr.startsWith( "(" ) && tmpstr.endsWith( ")" ) ) 
	        {
	         // This is a pair of brackets:
	         tmpstr = tmpstr.substring(1, tmpstr.length() - 1 );
	        }  
	      tmpstr = tmpstr.trim();
	      
	      //drop a leading "!" unless it negates a row["..."] or dataSetRow["..."] reference
	      if( tmpstr.startsWith( "!(" ) && 
	             !tmpstr.startsWith(FALSE_PREFIX) && 
	             !tmpstr.startsWith("!(" + DATASET_PREFIX) ) 
	      {
	          // Removing only the "!" leaves "(...)", which the next step unwraps, so !(a) is read
	          // like a and the negation is lost.
	          tmpstr = tmpstr.substring(1, tmpstr.length());
	      }  
	      tmpstr = tmpstr.trim();
	      
	      // ignore ( row["ID"]==null ), reset it to row["ID"]==null
	      if( tmpstr.startsWith( "(" ) && tmpstr.endsWith( ")" ) ) 
	      {
	          tmpstr = tmpstr.substring(1, tmpstr.length() - 1);
	      }
	      //tmpstr should be row["ID"]==null or row["CitySales"] or (row["STATE"].toLowerCase() == "lg" )  
          tmpstr = tmpstr.trim();
          
          // len is taken here and reused by the null and boolean branches below, which see tmpstr
          // unchanged since this point.
          int len = tmpstr.length();
          // The "( " form is preferred; otherwise the first plain "(" is taken as the start of a
          // call's argument list.
          int startIdx = tmpstr.indexOf(BIRT_EXPR_START);
          
          if(startIdx == -1 && tmpstr.indexOf("(")>-1)
              startIdx = tmpstr.indexOf('(');
          
          // startIdx > 0 requires a name before the parenthesis, so text that starts with "(" goes
          // on to the null and boolean tests. Example: BirtComp.equalTo(row["STATE"], "CA") gives
          // startIdx 16 and the function name BirtComp.equalTo.
          if(startIdx > 0 && (tmpstr.endsWith(BIRT_EXPR_END) || tmpstr.endsWith(")")))              
          {  
            func = ConditionFunction.getCondFuncByFunc(tmpstr.substring(0, startIdx));
            
            
            op=func.getOperator();
              
            // Skipping one character after startIdx and the last character, then trimming, removes
            // the brackets whether they were "( " and " )" or plain "(" and ")".
            tmpstr = tmpstr.substring(startIdx+1, tmpstr.length() - 1).trim();
              
            if( tmpstr.indexOf( "toLowerCase" ) > -1 ) 
            { // If the statement is a lower-case function,
                // need to extract the field portion before the lower-case call:
              Pattern  pattern = Pattern.compile(ROW_FIELD_EXPR);             
              // ROW_FIELD_EXPR needs a comma after toLowerCase(): row["id"].toLowerCase(), "abc"
              // gives fieldExpr row["id"].toLowerCase() and value "abc"; without a comma the whole
              // argument text becomes the field and no value is set.
              Matcher matcher = pattern.matcher(tmpstr);
              if( matcher.find() )
              {                
                this.fieldExpr = matcher.group(1);
                // The string beyond the given pattern, which is the value string:
                tmpstr = tmpstr.substring( matcher.end() ).trim();
                value=tmpstr;
                value1=value;
              }
              else 
              {
                this.fieldExpr = tmpstr;
              }  
            }
            else
            {
              // Splits at the first comma only, so row["STATE"], "CA" gives field row["STATE"] and
              // value "CA"; any later commas stay in the value.
              int index = tmpstr.indexOf(',');
              if(index>=0){
                  this.fieldExpr = tmpstr.substring(0, index).trim();
                  tmpstr = tmpstr.substring(index+1).trim();
                  value=tmpstr;
                  value1 = value;
             }
              else
             {
                this.fieldExpr = tmpstr;
              }
            }
          }
          else if(tmpstr.charAt(0)=='('&& tmpstr.endsWith (ISNULL_SUFFIX))
          {
              // Example: (row["ID"] == null ) keeps the text between the leading "(" and the
              // nine-character suffix, trimmed to row["ID"].
              this.fieldExpr = tmpstr.substring(1, len-ISNULL_SUFFIX.length()).trim();
              this.op="is-null";
              func=ConditionFunction.getCondFuncByOp(this.op);
          } else if(tmpstr.charAt(0)=='('&& tmpstr.endsWith (NOTNULL_SUFFIX))
          {
              this.fieldExpr = tmpstr.substring(1, len-NOTNULL_SUFFIX.length()).trim();
              this.op="is-not-null";
              func=ConditionFunction.getCondFuncByOp(this.op);
          } 
          else if(tmpstr.startsWith(TRUE_PREFIX) && tmpstr.charAt(len-1)==')')    
          {
              // Example: (row["Flag"]) yields the field row["Flag"] with the is-true operator.
              this.fieldExpr = tmpstr.substring(1, len-1).trim();
              this.op="is-true";
              func=ConditionFunction.getCondFuncByOp(this.op);
          } else if(tmpstr.startsWith(FALSE_PREFIX) && tmpstr.charAt(len-1)==')')    
          {
              this.fieldExpr = tmpstr.substring(2, len-1).trim();
              this.op="is-false";
              func=ConditionFunction.getCondFuncByOp(this.op);
          } else {
              // func is still null only when no operator or function name was found, as on the
              // expression path; a func already set from a highlight rule's operator is kept, and
              // only the field text is replaced.
              if(func==null)//field expr is true to display
              {
                  this.op="is-true";
                  func=ConditionFunction.getCondFuncByOp(this.op);
              }
              this.fieldExpr=tmpstr;
          }
    }
    
    
    /**
     * Highlight-rule instances pass value1 and value2 to the two-value fromBirt; expression
     * instances pass the single parsed value.
     */
    protected ConditionClause toConditionClause (Map bnameDTypeCodeMap, boolean useDataSrcName) throws IVExecutionException {
        if(this.simpleExpr){
            // type code 16: boolean
            if (this.typecode==Types.BOOLEAN){
                // For boolean columns, quoted literals are unquoted before being passed on, so
                // "\"TRUE\"" becomes true.
                String v1 =this.normalizeBoolValue(this.value1);
                String v2 =this.normalizeBoolValue(this.value2);             
                return ConditionClause.fromBirt(bnameDTypeCodeMap, this.bindingName, this.typecode, func, v1,v2, this.locale, useDataSrcName);
            }else{
                return ConditionClause.fromBirt(bnameDTypeCodeMap, this.bindingName, this.typecode, func, this.value1,this.value2, this.locale, useDataSrcName);
            }
        }
        else
            return ConditionClause.fromBirt(bnameDTypeCodeMap, this.bindingName, this.typecode, func, this.value, this.locale, useDataSrcName);
    }
    
    /**
     * The comparison ignores case; any other input, null included, is returned unchanged.
     */
    private String normalizeBoolValue(String v) {
        if ("\"true\"".equalsIgnoreCase(v)) {
            v="true";
        }else if("\"false\"".equalsIgnoreCase(v)){
            v="false";
        }
        return v;
    }
    
    
    //Regular expression to separate fields like:
    //  row["id"].toLowerCase(), "abc"  -->  row["id"].toLowerCase()
    static final String ROW_FIELD_EXPR = "(^(.+?)\\.toLowerCase\\(\\s*\\))\\,";
    
    
}
