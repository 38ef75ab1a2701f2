package com.obvivio.da.utility;

import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.script.JavascriptEvalUtil;
import org.eclipse.birt.core.script.ScriptExpression;
import org.eclipse.birt.report.model.api.Expression;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;

/**
 * Expression evaluation and JSON reads that turn failures into null, false or the uncast value
 * instead of throwing.
 */
public class DAEvalUtil
{

    /**
     * Evaluate the given expression. Unless casting is skipped, a script or
     * constant result will be cast to the given data type.
     * 
     * @param jsThread JavaScript thread, can be null
     * @param scope scope object, can be null
     * @param expr expression object
     * @param dataType data type for the result
     * @param withoutTypeCasting flag whether type casting will be skipped
     * @return the result of the expression
     */
    public static Object evaluateExpression( Context jsThread, Scriptable scope, Expression expr, String dataType, boolean withoutTypeCasting )
    {
        // A fresh top-level scope per call when none is given, so no variables carry over between
        // such calls.
        if ( scope == null )
        {
            scope = new ImporterTopLevel( );
        }
        if ( expr == null )
        {
            return null;
        }
        Object obj = null;
        String type = expr.getType( );
        boolean needTypeCasting = false;
        // A "bre" expression is returned as stored and never cast, whatever withoutTypeCasting
        // says.
        if ( "bre".equalsIgnoreCase( type ) )
        {
            obj = expr.getExpression( );
        }
        else if ( "javascript".equalsIgnoreCase( type ) )
        {
            // A script error is swallowed, leaving null, which also skips the cast below.
            try
            {
                obj = JavascriptEvalUtil.evaluateScript( jsThread, scope,
                        expr.getStringExpression( ), ScriptExpression.defaultID, 0 );
            }
            catch ( BirtException e )
            {
            }
            needTypeCasting = !withoutTypeCasting;
        }
        else
        {
            // Any type other than "bre" or "javascript", including null, is read as a constant
            // expression rather than run as a script.
            String fixedExpr = JavascriptEvalUtil.transformToJsExpression( expr.getStringExpression( ) );
            obj = JavascriptEvalUtil.evaluateJsConstants( fixedExpr );
            needTypeCasting = !withoutTypeCasting;
        }
        if ( needTypeCasting && obj != null )
        {
            obj = toDataType( dataType, obj );
        }
        return obj;
    }


    /**
     * Unknown or null type names and failed conversions return the value unchanged, so callers may
     * get the original type back.
     */
    private static Object toDataType (String dataType, Object value) 
    {
        try
        {
            if ( "decimal".equals( dataType ) )
            {
                return DataTypeUtil.toBigDecimal( value );
            }
            else if ( "float".equals( dataType ) )
            {
                return DataTypeUtil.toDouble( value );
            }
            else if ( "integer".equals( dataType ) )
            {
                return DataTypeUtil.toInteger( value );
            }
            else if ( "dateTime".equals( dataType ) )
            {
                // "dateTime" maps to a java.util.Date, while "date" and "time" map to the java.sql
                // types.
                return DataTypeUtil.toDate( value );
            }
            else if ( "date".equals( dataType ) )
            {
                return DataTypeUtil.toSqlDate( value );
            }
            else if ( "time".equals( dataType ) )
            {
                return DataTypeUtil.toSqlTime( value );
            }
            else if ( "boolean".equals( dataType ) )
            {
                return DataTypeUtil.toBoolean( value );
            }
            return value;
        }
        catch ( BirtException ex )
        {
            return value;
        }
    }
    
    /**
     * Get a boolean value from a JSONObject. If the given name/value does not exist or 
     * cannot be evaluated, will return false.
     * 
     * @param json the JSONObject
     * @param name the name of the member
     * @return the boolean value
     */
    public static boolean getBoolean (JSONObject json, String name) 
    {
        // A null json or name gives false without any lookup.
        if ( json != null && name != null)
        {
            boolean b = false;
            try
            {
                // A missing key or a value that cannot be read as a boolean throws here and ends
                // as false.
                b = json.getBoolean( name );
            }
            catch ( Exception e )
            {
                
            }
            return b;
        }
        return false;
    }
}
