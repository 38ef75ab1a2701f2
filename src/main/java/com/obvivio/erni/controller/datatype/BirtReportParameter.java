package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.DynamicFilterParameterHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This class provides methods to help update a parameter's default value to match a filter condition
 *
 */
public class BirtReportParameter {
    private static final Logger logger = Logger.getLogger(BirtReportParameter.class.getName());
    /**
     * This constant is not referenced by the methods below.
     */
    private static final String DynamicFilterParameter_Default_Value = "__defaultBreExpr";
    private static final HashMap<String, String> operatorMap = initMap();

    private static HashMap<String, String> initMap() {
        HashMap<String, String> map = new HashMap<String, String>();

        // Patterns for MessageFormat: {0} is the binding name, {1} the first value, {2} the second
        // value; e.g. "between" with binding amt and values 1 and 5 gives BETWEEN([amt],1,5).
        map.put("eq", "[{0}]={1}");
        map.put("ne", "[{0}]<>{1}");
        map.put("is-true", "[{0}]");
        map.put("lt", "[{0}]<{1}");
        map.put("le", "[{0}]<={1}");
        map.put("gt", "[{0}]>{1}");
        map.put("ge", "[{0}]>={1}");
        map.put("between", "BETWEEN([{0}],{1},{2})");
        map.put("is-null", "ISNULL([{0}])");
        map.put("in", "IN([{0}],{1})");
        map.put("like", "LIKE([{0}],{1})");
        map.put("match", "MATCH([{0}],{1})");
        map.put("is-top-n", "ISTOPN([{0}],{1})");
        map.put("is-bottom-n", "ISBOTTOMN([{0}],{1})");
        map.put("is-top-percent", "ISTOPNPERCENT([{0}],{1})");
        map.put("is-bottom-percent", "ISBOTTOMNPERCENT([{0}],{1})");
        map.put("is-false", "NOT([{0}])");
        map.put("not-between", "NOT(BETWEEN([{0}],{1},{2}))");
        map.put("is-not-null", "NOT(ISNULL([{0}]))");
        map.put("not-in", "NOT(IN([{0}],{1}))");
        map.put("not-like", "NOT(LIKE([{0}],{1}))");
        map.put("not-match", "NOT(MATCH([{0}],{1}))");

        return map;
    }

    String name = null;
    ParameterHandle parameterHandle = null;

    public BirtReportParameter(String name) {
        this.name = name;
    }

    public BirtReportParameter(ParameterHandle param) {
        this.parameterHandle = param;
        if (param != null) {
            this.name = parameterHandle.getName();
        }
    }

    protected ParameterHandle getParameterHandle() {
        if (this.parameterHandle == null) {
            this.parameterHandle = ERNISessionInfo.getReportDesignHandle().findParameter(name);
        }

        return this.parameterHandle;
    }

    /**
     * Updates a parameter to match the binding name, op, and value. If arguments are null or
     * invalid. nothing is done to the parameter.
     *
     * @param h the scalar parameter to be updated.
     * @param vals the value used to create the constant expression default value.
     * @param op the operator to be used to create the expression default value.
     * @param bndName the binding name to use to create the builtin expression default value.
     * @throws SemanticException if a property is not available.
     */
    public ParameterHandle setDynamicParameterDefaultValue(AbstractScalarParameterHandle h,
        String[] vals, String op, String bndName)
        throws SemanticException {
        // Null or empty operator, or null values, leave the handle unchanged.
        if ((op == null) || (vals == null) || (op.length() == 0))
            return h;

        // vals must have at least one element, otherwise this throws.
        String value1 = vals[0];
        String value2 = null;
        if (op.equalsIgnoreCase("between") || op.equalsIgnoreCase("not-between")) {
            value1 = vals[0];
            // A missing second bound reuses the first, e.g. {"5"} gives BETWEEN([x],5,5).
            value2 = (vals.length > 1) ? vals[1] : value1;
        } else if (op.equalsIgnoreCase("in") || op.equalsIgnoreCase("not-in")) {
            value1 = "";
            // Values are joined with commas, e.g. {"1","2","3"} gives IN([x],1,2,3).
            for (int i = 0; i < vals.length; i++) {
                value1 += vals[i];
                if (i < vals.length - 1) {
                    value1 += ","; //$NON-NLS-1$
                }
            }
        }

        String operatorPattern = operatorMap.get(op.toLowerCase());
        // An unknown operator leaves the handle unchanged.
        if (operatorPattern == null)
            return h;

        MessageFormat format = new MessageFormat(operatorPattern);
        String valRet = "";

        // "like" is built by hand to compare both sides in upper case, bypassing the map pattern.
        if (op.equalsIgnoreCase("like"))
            valRet = "LIKE(UPPER([" + bndName + "]), UPPER(" + value1 + "))";
        else
            valRet = format.format(new Object[]{bndName, value1, value2});

        Expression expr = new Expression(valRet, "constant");

        List<Expression> list = new ArrayList<Expression>();
        list.add(expr);
        h.setDefaultValueList(list);

        return h;
    }

    /**
     * Update the parameters default value to match the value list.
     *
     * @param h gets the birt scalar parameter handle
     * @param value is the expected values in string format.
     * @throws SemanticException if errors occur during set property.
     */
    public ParameterHandle setParameterDefaultValue(AbstractScalarParameterHandle h,
        String[] value)
        throws SemanticException {
        //value is null
        if (value == null) {
            // A null array clears the default values entirely.
            h.setDefaultValueList(null);
        } else { //update default value
            List<Expression> list = new ArrayList<Expression>();
            for (int i = 0; i < value.length; i++) {
                String v = value[i];
                Expression expr = null;

                if (v != null && v.length() != 0) {
                    //remove single quote if it is a literal string
                    if (ERNIValueValidator.isQuoteString(v) && v.length() > 1) {
                        v = v.substring(1, v.length() - 1);
                    }
                    expr = new Expression(v, "constant");
                } else {
                    // Null or empty entries become a null constant expression so list positions
                    // are kept.
                    expr = new Expression(null, "constant");
                }
                list.add(expr);
            }

            h.setDefaultValueList(list);
        }

        return h;
    }

    /**
     * Obtains the expression text of the default value.
     *
     * @param h gets the dynamic filter parameter
     * @return The expression string of the default value
     */
    public String getParameterDefaultValue(DynamicFilterParameterHandle h) {
        List<?> list = h.getDefaultValueList();
        // Only the first default value is read; an empty list gives null.
        if (list == null || list.size() == 0)
            return null;

        Expression expr = (Expression) list.get(0);

        return expr.getStringExpression();
    }
}
