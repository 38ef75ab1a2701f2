package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.BREComplexExpressionUtil;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterClause;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;

/**
 * Represent a filter condition in BIRT REPORT module.
 */

public class BirtFilterCondition {
    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger(BirtFilterCondition.class.getName());

    /**
     * The bre and js expression represents the filter field
     */
    protected org.eclipse.birt.report.model.api.ExpressionHandle fieldExpr;
    /**
     * The value1.
     */
    protected java.util.ArrayList<Expression> value1;
    /**
     * The value2.
     */
    protected org.eclipse.birt.report.model.api.ExpressionHandle value2;

    /**
     * Convert highlight rule to filter condition.
     *
     * @param bindings Map<String, TableBoundDataColumn>
     * @param birtHLR HighlightRuleHandle
     * @param locale Locale
     * @return ConditionClause
     * @throws ExecutionException if invalid binding is found
     */
    public static com.obvivio.erni.controller.datatype.ConditionClause highlightRule2Conditionlause(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings,
            org.eclipse.birt.report.model.api.HighlightRuleHandle birtHLR, java.util.Locale locale)
        throws com.obvivio.erni.exception.ExecutionException
    {
        // Only the first condition line is returned; the highlight rule path always builds exactly
        // one line, because the dynamic filter and the "is-true" complex path are never reached
        // here with a null associated element and a highlight operator.
        return highlightRule2BirtFilterCondition(bindings, birtHLR).getConditionLines()[0].getCondition();
    }

    public static BirtFilterCondition highlightRule2BirtFilterCondition(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings,
            org.eclipse.birt.report.model.api.HighlightRuleHandle birtHLR)
        throws com.obvivio.erni.exception.ExecutionException
    {
        if (birtHLR == null) {
            throw new com.obvivio.erni.exception.ExecutionException(
                    "Null FilterConditionHandle encountered.", null);
        }

        org.eclipse.birt.report.model.api.ExpressionHandle fieldExpr = birtHLR
            .getExpressionProperty("testExpr");
        java.util.ArrayList value1 = birtHLR
            .getMember("value1").getListValue();
        org.eclipse.birt.report.model.api.ExpressionHandle value2 = birtHLR
            .getExpressionProperty("value2");

        // Highlight rules have no associated element, so null is passed; updateBindingParameter is
        // never run on this path.
        return new BirtFilterCondition(bindings, null, fieldExpr, birtHLR.getOperator(), value1, value2);
    }

    /**
     * Convert filter condition to filter condition lines.
     *
     * @param bindings Map<String, TableBoundDataColumn>
     * @param associatedElement the report element which filter associated with. It may not be null.
     * @param birtFC FilterConditionHandle
     * @return BirtFilterCondition
     * @throws ExecutionException if invalid binding is found
     */
    public static BirtFilterCondition filterCondition2BirtFilterCondition(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings,
            DesignElementHandle associatedElement,
            org.eclipse.birt.report.model.api.FilterConditionHandle birtFC)
        throws com.obvivio.erni.exception.ExecutionException
    {
        BirtFilterCondition filter = null;

        if (birtFC == null) {
            throw new com.obvivio.erni.exception.ExecutionException(
                    "Null FilterConditionHandle encountered.", null);
        }

        String op = null;
        org.eclipse.birt.report.model.api.ExpressionHandle fieldExpr = birtFC
            .getExpressionProperty("expr");
        // A dynamic filter parameter takes precedence; operator and values are then ignored and
        // the condition is built from the parameter alone.
        if (birtFC.getDynamicFilterParameter() != null) {
            filter = new BirtFilterCondition(bindings, associatedElement, fieldExpr,
                    (birtFC.getDynamicFilterParameter()));
        } else {
            op = birtFC.getOperator();
            java.util.ArrayList value1 = birtFC
                .getMember("value1").getListValue();
            org.eclipse.birt.report.model.api.ExpressionHandle value2 = birtFC
                .getExpressionProperty("value2");

            filter = new BirtFilterCondition(bindings, associatedElement, fieldExpr, op, value1, value2);
        }
        return filter;
    }

    /**
     * The locale.
     */
    protected final java.util.Locale locale = com.obvivio.erni.context.ERNISessionInfo
        .getLocale();
    /**
     * The binding name.
     */
    protected java.lang.String bindingName;
    /**
     * The dynamic filter parameter name.
     */
    protected java.lang.String dynamicFilterParameter = null;
    /**
     * The filter operator.
     */
    protected java.lang.String op;
    /**
     * The filter type code.
     */
    protected int typecode;
    /**
     * FilterConditionLine
     */
    protected FilterConditionLine[] lines = null;
    /**
     * Report element this filter associated with.
     */
    protected DesignElementHandle associatedElement = null;
    /**
     * updateAggregation flag in filter condition
     */
    private boolean updateAggregation = true;
    /**
     * filterTarget in filter condition
     */
    private String filterTarget = null;

    /**
     * Initializes the BirtFilterCondition with the specified BREExpr dynamic field, and dynamic
     * operator.
     *
     * @param fieldExpr the bre expr the filter will match with.
     * @param dynamicFilter the dynamic ops the filter will use for its own operation.
     */
    protected BirtFilterCondition(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings,
            DesignElementHandle associatedElement,
            org.eclipse.birt.report.model.api.ExpressionHandle fieldExpr,
            java.lang.String dynamicFilter)
        throws com.obvivio.erni.exception.ExecutionException
    {
        // The fields must be set before birtToFilterConditionLines runs, because it reads
        // dynamicFilterParameter and fieldExpr to choose and build the lines.
        this.associatedElement = associatedElement;
        this.fieldExpr = fieldExpr;
        this.dynamicFilterParameter = dynamicFilter;

        lines = birtToFilterConditionLines(bindings);
    }

    /**
     * Initialize the filter with the specified field expression, the filter op, the value 1 and 2.
     *
     * @param bindings Map<String, TableBoundDataColumn>
     * @param associatedElement the report element which filter associated with
     * @param fieldExpr the bre or js expression will match the filter expression
     * @param op the filter op
     * @param value1 the value1 for the filter
     * @param value2 the value2 for the filter
     */
    protected BirtFilterCondition(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings,
            DesignElementHandle associatedElement,
            org.eclipse.birt.report.model.api.ExpressionHandle fieldExpr,
            java.lang.String op, java.util.ArrayList<org.eclipse.birt.report.model.api.Expression> value1,
            org.eclipse.birt.report.model.api.ExpressionHandle value2)
        throws com.obvivio.erni.exception.ExecutionException
    {
        // The fields must be assigned before the conversion below, which reads op, value1 and
        // value2.
        this.associatedElement = associatedElement;
        this.fieldExpr = fieldExpr;
        this.value1 = value1;
        this.value2 = value2;
        this.op = op;

        lines = birtToFilterConditionLines(bindings);
    }

    /**
     * Initializes the BirtFilterCondition with specified condition line array.
     *
     * @param condLines ConditionLine[]
     * @param associatedElement the report element which filter associated with. It may not be null.
     * @throws ExecutionException if invalid binding is found
     * @throws SemanticException if semantic errors occur during apply property to dev instance
     */
    public BirtFilterCondition(ConditionLine[] condLines, DesignElementHandle associatedElement,
            java.util.Map<String, TableBoundDataColumn> bindings)
        throws ExecutionException, SemanticException
    {
        this.associatedElement = associatedElement;
        java.util.List<FilterConditionLine> condLinesList = new java.util.ArrayList<FilterConditionLine>();
        // Each line is built and then has its parameter binding updated in order, so a parameter
        // is created or updated for every line before the array is published.
        for (int i = 0; i < condLines.length; i++) {
            FilterConditionLine filterLine = new FilterConditionLine(bindings,
                    associatedElement, condLines[i], locale);
            updateBindingParameter(filterLine, associatedElement, bindings);
            condLinesList.add(filterLine);
        }
        lines = new FilterConditionLine[condLinesList.size()];
        condLinesList.toArray(lines);
    }

    /**
     * Initializes the BirtFilterCondition with specified filer clause.
     *
     * @param clause FilterClause
     * @param associatedElement The associated element which can be GroupHandle or
     *            extended element handle.
     * @throws ExecutionException if invalid binding is found
     * @throws SemanticException if errors occur during describing new element
     */
    public BirtFilterCondition(FilterClause clause, DesignElementHandle associatedElement,
            java.util.Map<String, TableBoundDataColumn> bindings)
        throws ExecutionException, SemanticException
    {
        this.associatedElement = associatedElement;
        // A filter clause always yields exactly one condition line.
        lines = new FilterConditionLine[1];
        lines[0] = new FilterConditionLine(bindings, associatedElement, clause, locale);
        updateBindingParameter(lines[0], associatedElement, bindings);
    }

    /**
     * Update filter lines in case it has dynamic filter or parameter binding value.
     *
     * @param line FilterConditionLine
     * @param associatedElement element this filter applied to
     * @param bindings Map<String, TableBoundDataColumn>
     * @throws SemanticException if occurs errors during create parameter
     * @throws ExecutionException if occurs errors
     */
    protected void updateBindingParameter(FilterConditionLine line, DesignElementHandle associatedElement,
            java.util.Map<String, TableBoundDataColumn> bindings)
        throws SemanticException, ExecutionException
    {
        String bndName = line.getBindingName();
        // A dynamic filter line owns one parameter for the whole condition; a static line can have
        // a parameter per operand, and only operands that are parameters are updated.
        if (line.isDynamicFilter()) {
            ConditionClause condition = line.getCondition();
            condition.getDynamicFilter().updateParameterHandle(
                    condition.getTypeCode(), associatedElement, bndName, bindings);
        } else {
            for (int i = 0; i < line.getOperandCount(); i++) {
                ConditionValue value = line.getValue(i);
                if (value != null && value.isParameter()) {
                    value.getParameter().updateParameterHandle(
                            value.getDataType(), associatedElement, bndName, bindings);
                }
            }
        }
    }

    /**
     * Gets binding name from the expression handle: bre["binding name"] => binding name.
     *
     * @param expr the expression handle which will extract column binding name
     * @throws ExecutionException if invalid dynamic filter expression is found
     */
    protected void getBindingName(org.eclipse.birt.report.model.api.ExpressionHandle expr)
        throws com.obvivio.erni.exception.ExecutionException
    {
        // A null expression leaves bindingName unchanged, so a previous value stays in place.
        if (expr == null)
            return;

        java.lang.String expression = expr.getStringExpression();

        // The expression type decides which utility parses it; any type other than "bre" is parsed
        // as JavaScript.
        if ("bre".equalsIgnoreCase(expr.getType())) { //$NON-NLS-1$
            if (BREExpressionUtil
                    .isDataSetRowField(expression)) {
                bindingName = BREExpressionUtil
                    .expression2DataField(expression);
            } else { //complex expression
                bindingName = BREExpressionUtil
                    .complexExpr2BindingName(expression);
            }
        } else {
            if (JSExpressionUtil
                    .isDataSetRowField(expression)) {
                bindingName = JSExpressionUtil
                    .expression2DataField(expression);
            } else { //complex expression
                bindingName = JSExpressionUtil
                    .complexExpr2BindingName(expression);
            }
        }
    }

    /**
     * Converts birt filter condition to filter condition lines.
     *
     * @param bindings Map<String, TableBoundDataColumn>
     * @return FilterConditionLine[]
     * @throws ExecutionException if the filter operator is unknown
     */
    protected FilterConditionLine[] birtToFilterConditionLines(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings)
        throws com.obvivio.erni.exception.ExecutionException
    {
        // dynamicFilterParameter is set only by the dynamic-filter constructor; with null the
        // static path is taken.
        if (dynamicFilterParameter != null) {
            return birtToDynamicFilterConditionLines(bindings);
        } else {
            return birtToStaticFilterConditionLines(bindings);
        }
    }

    /**
     * Converts birt dynamic filter condition to filter condition lines.
     *
     * @param bindings Map<String, TableBoundDataColumn>
     * @return FilterConditionLine[]
     * @throws ExecutionException if the filter operator is unknown
     */
    protected FilterConditionLine[] birtToDynamicFilterConditionLines(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings)
        throws com.obvivio.erni.exception.ExecutionException
    {
        //get binding name first
        getBindingName(fieldExpr);

        // The type code comes from the binding resolved just above, so getBindingName must run
        // first.
        typecode = AdapterUtil.getBindingDataTypeCode(bindings, bindingName);

        ConditionClause condition = ConditionClause.birt2DynamicConditionClause(
                bindings, bindingName, typecode, dynamicFilterParameter, locale);

        FilterConditionLine[] condLines = new FilterConditionLine[1];
        condLines[0] = new FilterConditionLine();
        condLines[0].setCondition(condition);

        return condLines;
    }

    /**
     * Converts birt static filter condition to filter condition lines.
     *
     * @param bindings Map<String, TableBoundDataColumn>
     * @return FilterConditionLine[]
     * @throws ExecutionException BIRT exception
     */
    protected FilterConditionLine[] birtToStaticFilterConditionLines(
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings)
        throws com.obvivio.erni.exception.ExecutionException
    {
        // An "is-true" operator marks a complex expression that is parsed into one or more lines
        // directly, without resolving a single binding name.
        if ("is-true".equalsIgnoreCase(op)) { //complex filter //$NON-NLS-1$
            // The branch selects the parser by expression type, as in getBindingName.
            if ("bre".equalsIgnoreCase(fieldExpr.getType())) { //$NON-NLS-1$
                return com.obvivio.erni.controller.adapter.BREComplexExpressionUtil
                    .filterCondition2ConditionLine(bindings, fieldExpr.getStringExpression());
            } else {
                return com.obvivio.erni.controller.adapter.JSComplexExpressionUtil
                    .filterCondition2ConditionLine(bindings, fieldExpr.getStringExpression());
            }
        }

        //get binding name first
        getBindingName(fieldExpr);

        // Like the dynamic path, this needs bindingName resolved by the call above.
        typecode = AdapterUtil.getBindingDataTypeCode(bindings, bindingName);

        ConditionClause condition = ConditionClause.birtFilter2StaticConditionClause(
                bindings, bindingName, typecode,
                ConditionFunction.getCondFuncByOp(op),
                value1, value2, locale);

        FilterConditionLine[] condLines = new FilterConditionLine[1];
        condLines[0] = new FilterConditionLine();
        condLines[0].setCondition(condition);

        return condLines;
    }

    /**
     * Add the filter condition to the specified property handle.
     *
     * @param hostPropHandle the property handle which the filter will be added to.
     * @param bindings Map<String, TableBoundDataColumn>
     * @return FilterCondition the generated FilterCondition to the specified property handle.
     * @throws ExecutionException if the filter operator is unknown
     * @throws SemanticException if the filter condition type is not supported
     */
    public FilterCondition addFilterCondition(
            org.eclipse.birt.report.model.api.PropertyHandle hostPropHandle,
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings)
        throws com.obvivio.erni.exception.ExecutionException,
               org.eclipse.birt.report.model.api.activity.SemanticException
    {
        FilterCondition ret = null;

        // An empty or absent line list adds nothing and returns null.
        if ((lines == null) || (lines.length == 0))
            return ret;

        // Several lines or a negated single line cannot be expressed as one simple filter, so they
        // are folded into a single "bre" expression evaluated with "is-true".
        if ((lines.length > 1) || (lines[0].hasNot())) {
            //get filter expr
            String bndExpr = BREComplexExpressionUtil.condLines2Expr(bindings, lines);
            //set filter condition
            ret = StructureFactory.createFilterCond();
            ret.setOperator("is-true"); //$NON-NLS-1$
            ret.setExpressionProperty("expr", new Expression(bndExpr, "bre")); //$NON-NLS-1$
            if (filterTarget != null) {
                ret.setFilterTarget(filterTarget);
            }
            hostPropHandle.addItem(ret);
        } else {
            // A single plain line maps directly onto one filter condition structure.
            ConditionClause condition = lines[0].getCondition();
            ret = StructureFactory.createFilterCond();
            condition.updateFilterCondition(ret);
            if (filterTarget != null) {
                ret.setFilterTarget(filterTarget);
            }
            hostPropHandle.addItem(ret);
        }
        return ret;
    }

    /**
     * Add the filter condition to the specified property handle.
     *
     * @param hostPropHandle the property handle which the filter will be added to.
     * @param bindings Map<String, TableBoundDataColumn>
     * @param suppressUpdateAggregation whether suppress set the value for updateAggregation
     *            of filter condition.
     * @throws ExecutionException if the filter operator is unknown
     * @throws SemanticException if the filter condition type is not supported
     */
    public void addFilterCondition(
            org.eclipse.birt.report.model.api.PropertyHandle hostPropHandle,
            java.util.Map<String, com.obvivio.erni.controller.datatype.TableBoundDataColumn> bindings,
            boolean suppressUpdateAggregation)
        throws com.obvivio.erni.exception.ExecutionException, SemanticException
    {
        FilterCondition fc = addFilterCondition(hostPropHandle, bindings);
        // updateAggregation is written only when a filter was actually added and the caller did
        // not suppress it; otherwise the structure keeps its default.
        if (fc != null && !suppressUpdateAggregation) {
            fc.setUpdateAggregation(updateAggregation);
        }
    }

    /**
     * Tells whether any condition line of the filter needs IO query optimization.
     *
     * @return boolean
     */
    public boolean isNeedOptimizeIOQuery() {
        if (lines == null)
            return false;

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].isNeedOptimizeIOQuery())
                return true;
        }

        return false;
    }

    /**
     * Gets ConditionLine list.
     *
     * @return FilterConditionLine[]
     */
    public FilterConditionLine[] getConditionLines() {
        return lines;
    }

    /**
     * When the filter used on group/sort header, it should update the binding reference to the group/sort key binding
     * instead of the original data field binding.
     *
     * @param name the new binding name.
     */
    public void updateBinding4GroupChange(java.lang.String name) {
        // Only bindingName changes; lines already built keep their own binding names.
        bindingName = name;
    }

    /**
     * Removes the filter condition lines that are invalid or use any of the given binding names.
     *
     * @param removedBindingNames binding names whose conditions are removed; null removes all conditions
     * @param ignoreValues whether ignore condition values when checking binding name usage
     * @return true if any filter condition line removed, otherwise false.
     */
    public boolean clearFilter(java.util.Collection<String> removedBindingNames,
            boolean ignoreValues)
    {
        boolean changed = false;
        if ((lines == null) || (lines.length == 0))
            return changed;

        java.util.List<FilterConditionLine> filterList = new java.util.ArrayList<FilterConditionLine>();
        java.util.HashSet<String> topNBindingNames = new java.util.HashSet<String>();

        // remove parameter binding of removed filters
        ReportDesignHandle designHandle = ERNISessionInfo.getReportDesignHandle();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].isDynamicFilter()) {
                // A dynamic filter is expected to be the only line, so the loop stops after
                // handling it.
                assert lines.length == 1;
                ConditionClause condition = lines[i].getCondition();
                // Values are always ignored for dynamic filters because their values come from the
                // parameter, not from other bindings.
                if (!condition.isValid() || isBindingUsedInCondition(removedBindingNames, condition, true)) {
                    // remove parameter binding
                    removeBindingParameter(designHandle, lines[i].getDynamicFilter().getName());
                } else {
                    filterList.add(lines[i]);
                }
                break;
            } else {
                ConditionClause condition = lines[i].getCondition();
                if (condition.isValid()
                        && !isBindingUsedInCondition(removedBindingNames, condition, ignoreValues)) {
                    // The first kept line must not carry a leading logic operator; a lone bracket
                    // pair on it is dropped as well.
                    if (filterList.isEmpty()) {
                        // the first kept line has no logic operator
                        lines[i].setLogicOp(null);
                        if (lines[i].hasRightBracket()) {
                            lines[i].setHasRightBracket(false);
                            if (lines[i].hasLeftBracket())
                                lines[i].setHasLeftBracket(false);
                        }
                    }
                    filterList.add(lines[i]);
                } else {
                    // remove parameter binding
                    ConditionValue cv = condition.getValue(0);
                    if (cv != null && cv.isParameter()) {
                        removeBindingParameter(designHandle, cv.getParameter().getName());
                    }
                    cv = condition.getValue(1);
                    if (cv != null && cv.isParameter()) {
                        removeBindingParameter(designHandle, cv.getParameter().getName());
                    }
                    // remove topn binding name
                    java.lang.String topNGroupBindingName = condition.getAssociatedTopNBindingName();
                    if (topNGroupBindingName != null) {
                        topNBindingNames.add(topNGroupBindingName);
                    }
                    // Brackets are rebalanced so the remaining lines still pair up; e.g. removing
                    // "(a" from "(a or b)" moves the left bracket onto b, which then cancels b's
                    // right bracket.
                    if (lines[i].hasRightBracket()) {
                        // the right bracket of the removed line moves to the previous kept line,
                        // or cancels that line's left bracket
                        if (!lines[i].hasLeftBracket() && !filterList.isEmpty()) {
                            FilterConditionLine line = filterList.get(filterList.size() - 1);
                            if (line.hasLeftBracket()) {
                                line.setHasLeftBracket(false);
                            } else
                                line.setHasRightBracket(true);
                        }
                    } else if (lines[i].hasLeftBracket() && i + 1 < lines.length) {
                        // the next line takes over the left bracket, or cancels its right bracket
                        FilterConditionLine nl = lines[i + 1];
                        if (nl.hasRightBracket()) {
                            nl.setHasRightBracket(false);
                        } else
                            nl.setHasLeftBracket(true);
                    }
                }
            }
        }
        // remove invalid topN binding name
        if (!topNBindingNames.isEmpty()) {
            // TopN helper bindings live on the report item or as data set computed columns,
            // depending on the associated element type.
            if (associatedElement instanceof ReportItemHandle) {
                DataBindingHelper helper = new DataBindingHelper(
                        (ReportItemHandle) associatedElement);
                helper.removeBoundDataColumn(topNBindingNames, null);
            } else if (associatedElement instanceof DataSetHandle) {
                java.util.ArrayList<ComputedColumnHandle> bndElements =
                        new java.util.ArrayList<ComputedColumnHandle>();
                for (Iterator<?> iter = ((DataSetHandle) associatedElement).computedColumnsIterator(); iter
                        .hasNext();) {
                    ComputedColumnHandle column = (ComputedColumnHandle) iter.next();
                    if (topNBindingNames.contains(column.getName())) {
                        bndElements.add(column);
                    }
                }
                // Columns are collected first and dropped afterwards so the computed column
                // iterator is not changed while iterating.
                if (!bndElements.isEmpty()) {
                    for (ComputedColumnHandle column : bndElements) {
                        try {
                            // A failed drop is logged and the remaining columns are still
                            // processed.
                            column.drop();
                        } catch (PropertyValueException exception) {
                            logger.log(java.util.logging.Level.WARNING, new StringBuilder(
                                    "Cannot delete data set computed column ") //$NON-NLS-1$
                                    .append(column.getName()).toString(), exception);
                        }
                    }
                }
            }
        }
        // The array is replaced only when something was removed; changed reflects line removal
        // only, not bracket edits or parameter drops.
        if (filterList.size() < lines.length) {
            lines = new FilterConditionLine[filterList.size()];
            lines = filterList.toArray(lines);
            changed = true;
        }
        return changed;
    }

    /**
     * Determine whether the binding name used in filter condition.
     *
     * @param bindingNames binding names to look for; null matches every condition
     * @param condition condition clause
     * @param ignoreValues whether ignore condition values when checking binding name usage
     * @return boolean true if the binding is used in the specified condition.
     */
    private boolean isBindingUsedInCondition(java.util.Collection<String> bindingNames,
            ConditionClause condition, boolean ignoreValues)
    {
        // A null collection means remove everything, while an empty one matches nothing.
        if (bindingNames == null)
            return true;
        if (bindingNames.isEmpty())
            return false;
        if (bindingNames.contains(condition.getBindingName()))
            return true;
        java.lang.String topNGroupBindingName = condition.getAssociatedTopNBindingName();
        if (topNGroupBindingName != null && bindingNames.contains(topNGroupBindingName))
            return true;
        // With ignoreValues, only the condition's own and topN bindings count, not data fields
        // used as operand values.
        if (ignoreValues)
            return false;
        return isBindingUsedInConditionValue(bindingNames, condition.getValue(0))
            || isBindingUsedInConditionValue(bindingNames, condition.getValue(1));
    }

    /**
     * Determine whether the binding name used in condition value.
     *
     * @param bindingNames binding names to look for
     * @param value condition value
     * @return boolean
     */
    private boolean isBindingUsedInConditionValue(Collection<String> bindingNames,
            ConditionValue value)
    {
        if (value != null && value.getDataField() != null)
            return bindingNames.contains(value.getDataField());
        return false;
    }

    /**
     * Removes binding parameter
     *
     * @param designHandle ReportDesignHandle
     * @param name parameter name
     * @return return true if parameter not found or removed successfully
     */
    private boolean removeBindingParameter(ReportDesignHandle designHandle, String name) {
        // A missing parameter counts as success; only a failed drop returns false after logging.
        ParameterHandle parameterHandle = designHandle.findParameter(name);
        if (parameterHandle != null) {
            try {
                parameterHandle.drop();
            } catch (SemanticException exception) {
                logger.log(java.util.logging.Level.WARNING, new StringBuilder(
                        "Cannot remove parameter ").append(name).toString(), exception); //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    /**
     * Gets all used bindings in the filter conditions.
     *
     * @return all used bindings in the filter conditions
     */
    public java.util.HashSet<java.lang.String> getAllUsedBindings() {
        java.util.HashSet<java.lang.String> usedBindingSet = new java.util.HashSet<java.lang.String>();
        if (lines == null || lines.length == 0)
            return usedBindingSet;

        for (int i = 0; i < lines.length; i++) {
            ConditionClause condition = lines[i].getCondition();
            usedBindingSet.add(condition.getBindingName());
            java.lang.String associateBindingName = condition.getAssociatedTopNBindingName();
            if (associateBindingName != null) { // topN filter
                usedBindingSet.add(associateBindingName);
            }
            ConditionValue cv = condition.getValue(0);
            if (cv != null && cv.getDataField() != null) {
                usedBindingSet.add(cv.getDataField());
            }
            cv = condition.getValue(1);
            if (cv != null && cv.getDataField() != null) {
                usedBindingSet.add(cv.getDataField());
            }
        }

        return usedBindingSet;
    }

    /**
     * Sets updateAggregation flag in filter condition.
     *
     * @param updateAggregation the new updateAggregation value
     */
    public void setUpdateAggregation(boolean updateAggregation) {
        this.updateAggregation = updateAggregation;
    }

    /**
     * Gets the updateAggregation flag in filter condition.
     *
     * @return the updateAggregation flag in filter condition.
     */
    public boolean getUpdateAggregation() {
        return this.updateAggregation;
    }

    /**
     * Sets filterTarget in filter condition.
     *
     * @param filterTarget the new filterTarget value
     */
    public void setFilterTarget(String filterTarget) {
        this.filterTarget = filterTarget;
    }

    /**
     * Mark this filter is derived from slicer.
     * @param isSlicer
     */
    public void setIsSlicer(boolean isSlicer) {
        // lines must be non-null here, unlike the other accessors that check for null.
        for (int i = 0; i < lines.length; i++) {
            lines[i].setIsSlicer(isSlicer);
        }
    }
}
