/*
 * Builds a single filter condition on a bound table column from one of several inputs: a
 * FilterClause request, raw BIRT filter operands, simple or comma-joined expression strings, a
 * dynamic report parameter, or nothing at all for a blank filter. Each factory checks that the
 * operand count fits the operator and then calls a private constructor. The constructor looks up
 * the binding in the shared boundColumnMap to fill in the display name, type code and aggregation
 * details, and marks the clause invalid when the binding is absent. Later calls turn the stored
 * operator and values back out in four forms: a BRE or params[] expression string, a FilterClause
 * or ConditionLine, a BIRT FilterCondition, or a HighlightRule. Top/Bottom N/Percent operators
 * take a separate path that creates or reuses an aggregation binding and caches its name.
 * updateBinding4GroupChange retargets the clause when grouping changes.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.helper.DataBindingHelper;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.ReportParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;

/**
 * An instance is either static (operator plus up to two ConditionValues), dynamic (a
 * BindingParameter), or empty. isDynamicFilter and isEmptyFilter select which of these every
 * conversion method uses.
 */
public class ConditionClause {
	private static Logger logger = Logger.getLogger(ConditionClause.class.getName());
	/**
	 * Passed to every BREExpressionUtil and ConditionValue call that builds an expression, so
	 * setIsSlicer must be called before toExpression or any update method for the flag to take
	 * effect.
	 */
	private boolean isSlicer = false;

	/**
	 * The column name must be present, and so must either an operator or a dynamic filter;
	 * otherwise ExecutionException is thrown. A null condClause is handled the same way.
	 */
	public static ConditionClause filterClause2ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			DesignElementHandle associatedElement, FilterClause condClause,
			Locale locale) throws ExecutionException {
		ConditionClause conditionClause = null;
		if (condClause != null && condClause.getColumnName() != null
				&& (condClause.getFilterOp() != null || condClause.getDynamicFilter() != null)) {

			String bindingName = condClause.getColumnName().getName();
			// When both a filter operator and a dynamic filter are set, the dynamic filter wins
			// and the operator is ignored.
			if (condClause.getDynamicFilter() == null) {
				conditionClause = staticFilter2ConditionClause(
						boundColumnMap, associatedElement, bindingName,
						condClause.getFilterOp(),
						condClause.getFilterOperand(),
						condClause.getSubTotal(), locale);
			} else {
				conditionClause = dynamicFilter2ConditionClause(
						boundColumnMap, bindingName,
						condClause.getDynamicFilter(), locale);
			}
			if (condClause.getUpdateAggregation() != null) {
				// The update-aggregation flag is kept on this clause only.
				conditionClause.isUpdateAggregation = condClause.getUpdateAggregation()
						.booleanValue();
			}
		} else {
			throw new ExecutionException(
					"Invalid filter expression specified.", null);
		}
		return conditionClause;
	}

	/**
	 * The locale argument is not passed on. The ReportParameter constructor formats default values
	 * with the session locale instead.
	 */
	public static ConditionClause dynamicFilter2ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, ReportParameter parameter, Locale locale)
			throws ExecutionException {
		TableBoundDataColumn column = boundColumnMap
				.get(bindingName);
		// This default type code is used only when the binding is not in boundColumnMap. In that
		// case the constructor also marks the clause invalid.
		int typeCode = 12;
		if (column != null) {
			typeCode = column.getTypeCode();
		}
		String pattern = column != null ? column.getPattern() : null;
		return new ConditionClause(boundColumnMap, bindingName, pattern,
				typeCode, parameter);
	}

	public static ConditionClause staticFilter2ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			DesignElementHandle associatedElement, String bindingName,
			String op, FilterOperand[] operands, AggregateSetting subTotal,
			Locale locale) throws ExecutionException {
		return new ConditionClause(boundColumnMap, associatedElement,
				bindingName, op, operands, subTotal, locale);
	}

	/**
	 * Returns a two-slot array whose slots stay null for operands that are absent. For example, a
	 * two-operand operator with operands {a, b} yields {value(a), value(b)}, while a zero-operand
	 * operator yields {null, null}.
	 */
	protected static ConditionValue[] getOperands(
			Map<String, TableBoundDataColumn> boundColumnMap,
			FilterOperand[] operands, ConditionFunction op, int columnTypeCode,
			Locale locale) throws ExecutionException {
		ConditionValue[] vs = { null, null };
		// Checked before any ConditionValue is built, so a count mismatch never creates partial
		// values.
		if (isOperandsMismatch(op, operands)) {
			throw new ExecutionException(
					"The number of operands is incorrect for this operator.",
					null);
		}
		if ((operands != null) && (operands.length > 0)) {
			vs[0] = new ConditionValue(boundColumnMap, operands[0], op,
					columnTypeCode, locale);
		}
		if ((operands != null) && (operands.length > 1)) {
			vs[1] = new ConditionValue(boundColumnMap, operands[1], op,
					columnTypeCode, locale);
		}
		return vs;
	}

	public static ConditionClause birtFilter2StaticConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, int typeCode, ConditionFunction op,
			ArrayList<Expression> operands, ExpressionHandle conditionExpHand,
			Locale locale) throws ExecutionException {
		// A filter index of -1 is not positive, so the eight-argument constructor does not create
		// an AggregateSetting for Top/Bottom operator types.
		return birtFilter2StaticConditionClause(boundColumnMap, bindingName,
				typeCode, op, operands, conditionExpHand, locale, Integer
						.valueOf(-1));
	}

	public static ConditionClause birtFilter2StaticConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, int typeCode, ConditionFunction op,
			ArrayList<Expression> operands, ExpressionHandle conditionExpHand,
			Locale locale, Integer filterIndex) throws ExecutionException {
		boolean isMismatched = true;
		// The BIRT condition has an operand list and a separate condition expression handle. Which
		// of the two must be filled depends on the operator's operand count, so each count is
		// checked against both.
		switch (op.getOperandsCount()) {
		case 0:
			// A zero-operand operator rejects any operand entry and any non-null condition
			// expression string.
			isMismatched = ((operands != null) && (operands.size() > 0))
					|| ((conditionExpHand != null) && (conditionExpHand
							.getStringExpression() != null));

			break;
		case 1:
		case 3:
			// Counts 1 and 3 need a non-empty list, and the condition expression handle must be
			// absent or carry no string.
			isMismatched = !((operands != null)
					&& (operands.size() != 0)
					&& ((conditionExpHand == null) || (conditionExpHand
							.getStringExpression() == null)));

			break;
		case 2:
			// For two operands, the first value comes from the list and the second from the
			// handle, so both must be present.
			isMismatched = !((operands != null) && (operands.size() != 0) && (conditionExpHand != null));

			break;
		default:
			isMismatched = true;
		}
		if (isMismatched) {
			throw new ExecutionException(
					"The number of operands is incorrect for this operator.",
					null);
		}
		ConditionValue v1 = null;
		ConditionValue v2 = null;
		if ((operands != null) && (operands.size() > 0)) {
			// The whole operand list becomes one ConditionValue. This lets a single value carry
			// several literals, such as the members of an IN list.
			v1 = new ConditionValue(boundColumnMap, operands, op, typeCode,
					locale);
		}
		// The second value is read from the handle only for two-operand operators. A handle given
		// with other counts passes the check above but is ignored here.
		if ((conditionExpHand != null) && (op.getOperandsCount() == 2)) {
			v2 = new ConditionValue(boundColumnMap, conditionExpHand, op,
					typeCode, locale);
		}
		// The filter index is passed on as the constructor's int argument. Only a positive index
		// adds an enabled AggregateSetting for Top/Bottom types.
		return birt2StaticConditionClause(boundColumnMap, bindingName,
				typeCode, op, v1, v2, locale, filterIndex.intValue());
	}

	public static ConditionClause simpleBirt2StaticConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, boolean isAggregation, int typeCode,
			ConditionFunction op, String exp1, String exp2, Locale locale)
			throws ExecutionException {
		// After this check, exp1 and exp2 are null or non-null exactly as the operator needs. The
		// two null tests below therefore build just the values the operator takes.
		if (isOperandsMismatch(op, exp1, exp2)) {
			throw new ExecutionException(
					"The number of operands is incorrect for this operator.",
					null);
		}
		ConditionValue v1 = null;
		ConditionValue v2 = null;
		if (exp1 != null) {
			v1 = new ConditionValue(boundColumnMap, exp1, isAggregation, op,
					typeCode, locale);
		}
		if (exp2 != null) {
			v2 = new ConditionValue(boundColumnMap, exp2, isAggregation, op,
					typeCode, locale);
		}
		return birt2StaticConditionClause(boundColumnMap, bindingName,
				typeCode, op, v1, v2, locale);
	}

	/**
	 * Counts 1 and 3 both need exactly one non-null operand, and count 2 needs two. For example, a
	 * between-type operator given one operand is a mismatch. Any other count is always a mismatch.
	 */
	private static boolean isOperandsMismatch(ConditionFunction op,
			FilterOperand[] operands) {
		boolean result = false;
		switch (op.getOperandsCount()) {
		case 0:
			// A zero-operand operator whose type is -1 skips the check, so extra operands are
			// tolerated for it.
			if (op.getType() != -1) {
				result = (operands != null) && (operands.length > 0);
			}
			break;
		case 1:
		case 3:
			result = (operands == null) || (operands.length != 1)
					|| (operands[0] == null);

			break;
		case 2:
			result = (operands == null) || (operands.length != 2)
					|| (operands[0] == null) || (operands[1] == null);

			break;
		default:
			result = true;
		}
		return result;
	}

	private static boolean isOperandsMismatch(ConditionFunction op,
			String exp1, String exp2) {
		boolean result = false;
		switch (op.getOperandsCount()) {
		case 0:
			result = (exp1 != null) || (exp2 != null);
			break;
		case 1:
		case 3:
			// A single-operand operator also fails when a second expression is supplied.
			result = (exp1 == null) || (exp2 != null);
			break;
		case 2:
			result = (exp1 == null) || (exp2 == null);
			break;
		default:
			result = true;
		}
		return result;
	}

	/**
	 * Takes all operands in one string. For two-operand operators the string is split on commas,
	 * and it must produce exactly two tokens.
	 */
	public static ConditionClause complexBirt2StaticConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, boolean isAggregation, int typeCode,
			ConditionFunction op, String exp, Locale locale)
			throws ExecutionException {
		ConditionValue v1 = null;
		ConditionValue v2 = null;
		String exp1 = null;
		String exp2 = null;
		boolean isMismatch = false;
		switch (op.getOperandsCount()) {
		case 0:
			// Null or whitespace-only text is accepted for zero-operand operators. Any other text
			// is a mismatch.
			isMismatch = (exp != null) && (exp.trim().length() > 0);
			break;
		case 1:
		case 3:
			// For counts 1 and 3 the text is used whole, commas included. A null exp leaves v1
			// null without raising an error.
			exp1 = exp;
			break;
		case 2:
			// Any token count other than two is a mismatch. The token array is indexed only once
			// its length is confirmed to be 2.
			String[] result = ERNIValueValidator.extractTokens(exp, ',', true);
			isMismatch = result.length != 2;
			if (result.length == 2) {
				exp1 = result[0];
				exp2 = result[1];
			}
			break;
		default:
			isMismatch = true;
		}
		if (isMismatch) {
			throw new ExecutionException(
					"The number of operands is incorrect for this operator.",
					null);
		}
		if (exp1 != null) {
			v1 = new ConditionValue(boundColumnMap, exp1, isAggregation, op,
					typeCode, locale);
		}
		if (exp2 != null) {
			v2 = new ConditionValue(boundColumnMap, exp2, isAggregation, op,
					typeCode, locale);
		}
		return birt2StaticConditionClause(boundColumnMap, bindingName,
				typeCode, op, v1, v2, locale);
	}

	private static ConditionClause birt2StaticConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, int typeCode, ConditionFunction op,
			ConditionValue v1, ConditionValue v2, Locale locale, int filterIndex)
			throws ExecutionException {
		// The explicit filter index lets the constructor decide whether Top/Bottom operator types
		// get an enabled AggregateSetting.
		return new ConditionClause(boundColumnMap, bindingName, null, typeCode,
				op, v1, v2, filterIndex);
	}

	private static ConditionClause birt2StaticConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, int typeCode, ConditionFunction op,
			ConditionValue v1, ConditionValue v2, Locale locale)
			throws ExecutionException {
		// Goes through the seven-argument constructor, which passes -1 as the index, so no
		// AggregateSetting is created here.
		return new ConditionClause(boundColumnMap, bindingName, null, typeCode,
				op, v1, v2);
	}

	/**
	 * Produces a dynamic clause from a parameter string. The constructor reads the binding name
	 * from the parameter when bindingName is null.
	 */
	public static ConditionClause birt2DynamicConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			String bindingName, int typeCode, String dynPara, Locale locale)
			throws ExecutionException {
		return new ConditionClause(boundColumnMap, bindingName, null, typeCode,
				dynPara);
	}

	/**
	 * Produces a placeholder clause with no operator or values. toFilterClause for it returns only
	 * the column description.
	 */
	public static ConditionClause constructBlankConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap, String bindingName)
			throws ExecutionException {
		TableBoundDataColumn column = boundColumnMap
				.get(bindingName);
		// Used only when the binding is missing; the clause is then also marked invalid.
		int typeCode = 1111;
		if (column != null) {
			typeCode = column.getTypeCode();
		}
		return new ConditionClause(boundColumnMap, bindingName, null, typeCode);
	}

	private String bindingName = null;
	/**
	 * Null until a bound column is found during construction. After that it holds the result of
	 * AggregationUtil.checkAggregationRelation, and updateBinding4GroupChange may set it later.
	 */
	private Boolean isRelatedToAggregation = null;
	public String aggregationFunction = null;
	private String bindingDisplayName = null;
	/**
	 * Set only for columns that TableAdapterUtil reports as aggregation columns. It names the
	 * binding the aggregation is computed over, and updateBinding4GroupChange uses it to retarget
	 * the clause.
	 */
	private String associatedAggrExprBindingName = null;
	/**
	 * Caches the aggregation binding used for Top/Bottom filters. Once it is non-null,
	 * getStaticBREExpr4TopN reuses it instead of creating a new binding.
	 */
	private String associatedTopNBindingName = null;
	/**
	 * When true, the static BRE expression and FilterCondition update go through the Top/Bottom
	 * aggregation binding rather than the field expression.
	 */
	private boolean isTopNOperators = false;
	private AggregateSetting aggregateSetting = null;
	/**
	 * Only the FilterOperand constructor sets this. Clauses built any other way have no element,
	 * so getStaticBREExpr4TopN cannot create a binding for them.
	 */
	private DesignElementHandle associatedElement = null;
	private String pattern = null;
	private int columnTypeCode = 12;
	private ConditionFunction operator = null;
	private ConditionValue value1 = null;
	private ConditionValue value2 = null;
	private boolean isEmptyFilter = false;
	private boolean isDynamicFilter = false;
	private BindingParameter dynamicFilter = null;
	/**
	 * Set to false whenever the binding cannot be resolved in boundColumnMap. isValid also takes
	 * the values' own validity into account.
	 */
	private boolean isValidConditionClause = true;
	/**
	 * Stays true unless filterClause2ConditionClause copies a false flag from the request.
	 */
	private boolean isUpdateAggregation = true;

	private ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap, String bindingName,
			String pattern, int columnTypeCode, ConditionFunction op,
			ConditionValue v1, ConditionValue v2) throws ExecutionException {
		this(boundColumnMap, bindingName, pattern, columnTypeCode, op, v1, v2,
				-1);
	}

	/**
	 * The int argument is the filter index from the BIRT factories, or -1. When it is positive and
	 * the operator type is one of 11 to 14, an enabled AggregateSetting is attached.
	 */
	private ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap, String bindingName,
			String pattern, int columnTypeCode, ConditionFunction op,
			ConditionValue v1, ConditionValue v2, int isUpdateAggregation)
			throws ExecutionException {
		this.bindingName = bindingName;
		TableBoundDataColumn column = boundColumnMap
				.get(bindingName);
		// For operator type 17 on a bound column, checkTopNBinding may replace the operator, the
		// values and even the binding name with those taken from the column's Top/Bottom
		// aggregation.
		if ((column != null) && (op.getType() == 17)) {
			this.isTopNOperators = checkTopNBinding(boundColumnMap, column);
			if (this.isTopNOperators) {
				// checkTopNBinding has switched bindingName to the field behind the aggregation.
				// The lookup is repeated so that the display name and type come from that field,
				// not from the aggregation column.
				column = boundColumnMap
						.get(this.bindingName);
			}
		} else if ((column != null) && (isUpdateAggregation > 0)
				&& ((op.getType() == 13) || (op.getType() == 11)
						|| (op.getType() == 14) || (op.getType() == 12))) {
			this.aggregateSetting = new AggregateSetting();
			this.aggregateSetting.setEnable(true);
		}
		if (column != null) {
			this.bindingDisplayName = column.getDisplayName();
			this.columnTypeCode = column.getTypeCode();
			this.aggregationFunction = column.getAggregateFunction();
			this.isRelatedToAggregation = AggregationUtil
					.checkAggregationRelation(boundColumnMap, this.bindingName,
							null);

			// Only aggregation columns record the expression binding they aggregate.
			// updateBinding4GroupChange needs it to move the clause between groups.
			if (TableAdapterUtil.isiPortalAggregationColumn(this.bindingName)) {
				this.associatedAggrExprBindingName = AggregationUtil
						.getAggregateExpressionBinding(column);
			}
		} else {
			// With no bound column, the caller's type code is kept and the clause is flagged
			// invalid, but the operator and values are still stored.
			this.columnTypeCode = columnTypeCode;
			this.isValidConditionClause = false;
		}
		this.pattern = pattern;
		// In the Top/Bottom case, checkTopNBinding has already set the operator and value1.
		// Assigning the caller's op and values here would overwrite them.
		if (!this.isTopNOperators) {
			this.operator = op;
			this.value1 = v1;
			this.value2 = v2;
		}
	}

	/**
	 * Builds a static clause from a FilterClause request. This is the only constructor that
	 * records the associated design element and keeps a request-supplied subtotal setting.
	 */
	private ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap,
			DesignElementHandle associatedElement, String bindingName,
			String op, FilterOperand[] operands, AggregateSetting subTotal,
			Locale locale) throws ExecutionException {
		this.associatedElement = associatedElement;

		this.bindingName = bindingName;
		TableBoundDataColumn column = boundColumnMap
				.get(bindingName);
		if (column == null) {
			this.isValidConditionClause = false;
		} else {
			this.bindingDisplayName = column.getDisplayName();
			this.pattern = column.getPattern();
			this.columnTypeCode = column.getTypeCode();
			this.aggregationFunction = column.getAggregateFunction();
			if (TableAdapterUtil.isiPortalAggregationColumn(this.bindingName)) {
				this.associatedAggrExprBindingName = AggregationUtil
						.getAggregateExpressionBinding(column);
			}
		}
		// ConditionFunction.getCondFuncByOp resolves the operator string; getType is called on the
		// result right away.
		this.operator = ConditionFunction.getCondFuncByOp(op);
		int opType = this.operator.getType();
		// Operator types 11 to 14 are the Top/Bottom N/Percent forms. toStaticBREExpression
		// rejects them unless this flag routes them to getStaticBREExpr4TopN.
		this.isTopNOperators = ((opType == 14) || (opType == 13)
				|| (opType == 12) || (opType == 11));

		// Values are converted with the column's type code when the column was found, or with the
		// field default otherwise.
		ConditionValue[] vs = getOperands(boundColumnMap, operands,
				this.operator, this.columnTypeCode, locale);
		this.value1 = vs[0];
		this.value2 = vs[1];
		// The request's subtotal is kept only for Top/Bottom operators, where it supplies the
		// group name for the aggregation binding.
		if (this.isTopNOperators) {
			this.aggregateSetting = subTotal;
		}
		this.isRelatedToAggregation = AggregationUtil
				.checkAggregationRelation(boundColumnMap, this.bindingName,
						null);
	}

	/**
	 * Dynamic clause built from a parameter string. The BindingParameter is created first, because
	 * it can supply the binding name when none is given.
	 */
	private ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap, String bindingName,
			String pattern, int columnTypeCode, String dynPara)
			throws ExecutionException {
		this.isDynamicFilter = true;
		this.dynamicFilter = new BindingParameter(dynPara);

		this.bindingName = bindingName;
		this.columnTypeCode = columnTypeCode;
		TableBoundDataColumn column = null;
		if (this.bindingName == null) {
			this.bindingName = this.dynamicFilter.getBindingColumnName();
		}
		// When neither the caller nor the parameter names a binding, no lookup is done and the
		// clause stays invalid.
		if (this.bindingName == null) {
			this.isValidConditionClause = false;
		} else {
			column = boundColumnMap
					.get(this.bindingName);
		}
		if (column != null) {
			this.columnTypeCode = column.getTypeCode();
			this.bindingDisplayName = column.getDisplayName();
			this.isRelatedToAggregation = AggregationUtil
					.checkAggregationRelation(boundColumnMap, this.bindingName,
							null);
		} else {
			this.isValidConditionClause = false;
		}
		this.pattern = pattern;
	}

	/**
	 * The operator type is passed so that the field expression can be shaped for the operator.
	 */
	protected String getFieldExpr() throws ExecutionException {
		if (this.operator != null) {
			return BREExpressionUtil.bindingName2Expression(this.bindingName,
					this.pattern, this.columnTypeCode, operator.getType(), isSlicer);
		}
		// Clauses without an operator, such as dynamic and empty ones, pass -2 as the operator
		// type.
		return BREExpressionUtil.bindingName2Expression(this.bindingName,
				this.pattern, this.columnTypeCode, -2, isSlicer);
	}

	/**
	 * Blank clause: it carries column information only, and isEmptyFilter makes toFilterClause
	 * stop after the column description.
	 */
	private ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap, String bindingName,
			String pattern, int columnTypeCode) throws ExecutionException {
		this.bindingName = bindingName;
		TableBoundDataColumn column = boundColumnMap
				.get(bindingName);
		if (column != null) {
			this.bindingDisplayName = column.getDisplayName();
			this.columnTypeCode = column.getTypeCode();
			this.aggregationFunction = column.getAggregateFunction();
			this.isRelatedToAggregation = AggregationUtil
					.checkAggregationRelation(boundColumnMap, this.bindingName,
							null);
		} else {
			this.columnTypeCode = columnTypeCode;
			this.isValidConditionClause = false;
		}
		this.pattern = pattern;
		this.isEmptyFilter = true;
	}

	/**
	 * Dynamic clause built from a ReportParameter request. Its default values are converted into
	 * BIRT literals before the BindingParameter is created.
	 */
	private ConditionClause(
			Map<String, TableBoundDataColumn> boundColumnMap, String bindingName,
			String pattern, int columnTypeCode, ReportParameter dynFilter)
			throws ExecutionException {
		this.bindingName = bindingName;
		TableBoundDataColumn column = boundColumnMap
				.get(bindingName);
		if (column != null) {
			this.bindingDisplayName = column.getDisplayName();
			this.isRelatedToAggregation = AggregationUtil
					.checkAggregationRelation(boundColumnMap, this.bindingName,
							null);
		} else {
			this.isValidConditionClause = false;
		}
		this.pattern = pattern;
		this.columnTypeCode = columnTypeCode;
		this.isDynamicFilter = true;
		boolean isMultiValue = false;
		boolean isBetweenOp = false;
		// The in, not-in, between and not-between operators take several values, compared without
		// regard to case. Any other operator, or none, uses only the first default value.
		String op = dynFilter.getDefaultOp();
		if (op != null) {
			isMultiValue = (op.equalsIgnoreCase("in"))
					|| (op.equalsIgnoreCase("not-in"));
			isBetweenOp = (op.equalsIgnoreCase("between"))
					|| (op.equalsIgnoreCase("not-between"));
		}
		String[] defaultValue = dynFilter.getDefaultValue();
		String[] defaultBirtValue = null;
		String singledValue = null;
		if ((defaultValue != null) && (defaultValue.length > 0)) {
			// In multi-value and between modes, each default goes from its display form to a
			// literal using the session locale, and then to a BIRT literal.
			if ((isMultiValue) || (isBetweenOp)) {
				defaultBirtValue = new String[defaultValue.length];
				for (int i = 0; i < defaultBirtValue.length; i++) {
					defaultBirtValue[i] = ERNIValueValidator
							.displayValue2Literal(defaultValue[i],
									columnTypeCode, ERNISessionInfo.getLocale());
					defaultBirtValue[i] = ERNIValueValidator.getBirtLiteral(
							defaultBirtValue[i], columnTypeCode, true);
				}
			} else {
				// In single-value mode only defaultValue[0] is converted. Any further defaults are
				// dropped.
				singledValue = ERNIValueValidator.displayValue2Literal(
						defaultValue[0], columnTypeCode, ERNISessionInfo.getLocale());
				// A value that is already a quoted string is kept as it is, so it is not quoted a
				// second time.
				if (!ERNIValueValidator.isQuoteString(singledValue)) {
					singledValue = ERNIValueValidator.getBirtLiteral(
							singledValue, columnTypeCode, true);
				}
			}
		}

		// defaultBirtValue is filled only in multi-value or between mode, and singledValue only in
		// single mode. The other one stays null.
		this.dynamicFilter = new BindingParameter(dynFilter, columnTypeCode,
				isMultiValue || isBetweenOp, defaultBirtValue, singledValue);
	}

	public boolean getUpdateAggregation() {
		return isUpdateAggregation;
	}

	public String getBindingName() {
		return this.bindingName;
	}

	public int getTypeCode() {
		return this.columnTypeCode;
	}

	public String getOperator() {
		return this.operator != null ? this.operator.getOperator() : "";
	}

	/**
	 * The count is read from the stored values, not from the operator. A clause with value2 set
	 * but value1 null reports 0.
	 */
	public int getOperandCount() {
		if (this.value1 == null)
			return 0;
		if (this.value2 == null) {
			return 1;
		}
		return 2;
	}

	/**
	 * Indexes 0 and 1 map to the two values. Any other index returns null.
	 */
	public ConditionValue getValue(int valIndex) {
		switch (valIndex) {
		case 0:
			return this.value1;
		case 1:
			return this.value2;
		}
		return null;
	}

	public String toExpression() throws ExecutionException {
		if (this.isDynamicFilter) {
			return toDynamicJSExpression();
		}
		return toStaticBREExpression();
	}

	/**
	 * Refers to the parameter by name. For example, a parameter named Region gives
	 * params["Region"].value. Returns null when no dynamic filter is set.
	 */
	private String toDynamicJSExpression() throws ExecutionException {
		String ret = null;
		if (this.dynamicFilter != null) {
			ret = "params[\""
					+ this.dynamicFilter.name + "\"].value";
		}

		return ret;
	}

	/**
	 * Builds a BRE function or comparison string. For example, with field expression F, an equals
	 * operator and value V, it produces "(F=V)". Between with V1 and V2 produces "BETWEEN(F, V1,
	 * V2)".
	 */
	private String toStaticBREExpression() throws ExecutionException {
		if (this.isTopNOperators) {
			return getStaticBREExpr4TopN();
		}
		// Types 11 to 14 reach here only if isTopNOperators was never set. Throwing stops them
		// from being rendered as an ordinary comparison.
		int opType = this.operator.getType();
		if ((opType == 14) || (opType == 13) || (opType == 12)
				|| (opType == 11)) {
			throw new ExecutionException(
					"Encountered Top/Bottom N/Percent at the wrong place.",
					null);
		}

		String funcName = this.operator.getFunctionName();
		// The blank tests return the bare field expression without parentheses. The operator type
		// passed to getFieldExpr is expected to shape it.
		if (("is-blank".equals(funcName))
				|| ("is-not-blank".equals(funcName))) {
			return getFieldExpr();
		}

		String expr = null;
		String post = null;
		// This default opening is what the comparison cases append to. Function-style cases
		// replace it entirely.
		expr = "(" + getFieldExpr();
		// The switch is on the operator's funcType field, whereas the Top/Bottom check above uses
		// getType. Types not listed keep "(" plus the field.
		switch (this.operator.funcType) {
		case 0:
		case 19:
			expr = "IN(" + getFieldExpr() + ", ";
			break;
		case 1:
			expr = expr + "=";
			break;
		case 2:
			expr = expr + "<>";
			break;
		case 3:
			expr = expr + ">=";
			break;
		case 4:
			expr = expr + ">";
			break;
		case 5:
			expr = expr + "<=";
			break;
		case 6:
			expr = expr + "<";
			break;
		case 7:
			expr = "BETWEEN(" + getFieldExpr() + ", ";
			break;
		case 8:
			// Negated forms open two parentheses. post supplies the inner closing one, and the
			// final ")" closes the outer one. With two values this gives "NOT(BETWEEN(F, V1,
			// V2))".
			expr = "NOT(BETWEEN(" + getFieldExpr() + ", ";
			post = ")";
			break;
		case 9:
			expr = "LIKE(" + getFieldExpr() + ", ";
			break;
		case 10:
			expr = "NOT(LIKE(" + getFieldExpr() + ", ";
			post = ")";
			break;
		case 15:
			expr = "ISNULL(" + getFieldExpr();
			break;
		case 16:
			expr = "NOTNULL(" + getFieldExpr();
			break;
		case 22:
			expr = "NOT(IN(" + getFieldExpr() + ", ";
			post = ")";
			break;
		case 18:
			expr = "NOT(" + getFieldExpr();
			break;
		case 23:
			expr = "MATCH(" + getFieldExpr() + ", ";
			break;
		case 24:
			expr = "NOT(MATCH(" + getFieldExpr() + ", ";
			post = ")";
			break;
		// These types add no operator. With no operands the result is simply "(F)".
		case 17:
		case 20:
		case 21:
		}

		// Values are appended only up to the operator's declared count. value2 is read only for
		// two-operand operators, so it must then be set.
		if (this.operator.getOperandsCount() > 0) {
			expr = expr + this.value1.getBirtValue(true, isSlicer);
			if (this.operator.getOperandsCount() == 2) {
				expr = expr + ", " + this.value2.getBirtValue(true, isSlicer);
			}
		}
		if (post != null) {
			expr = expr + post;
		}
		expr = expr + ")";
		
		return expr;
	}

	/**
	 * Creates the aggregation binding once per clause and then reuses the cached name. It returns
	 * a BRE reference to that binding, or null when the associated element is neither a report
	 * item nor a data set.
	 */
	private String getStaticBREExpr4TopN() throws ExecutionException {
		if (this.associatedTopNBindingName == null) {
			String groupName = this.aggregateSetting == null ? null
					: this.aggregateSetting.getGroupName();
			// The data type comes from the operator's operand type for this column type, not
			// straight from the column type.
			String dataType = DataTypeMappingUtil.sqlTypeCode2ColDataType(this.operator.getOperandTypeCode(this.columnTypeCode));

			// A parameter-backed count passes the parameter name, and a literal passes the literal
			// text, with isParameter telling the helper which one it received.
			boolean isParameter = this.value1.isParameter();
			String value = null;
			if (isParameter) {
				value = this.value1.getParameter().getName();
			} else {
				value = this.value1.getLiteral();
			}
			try {
				// For report items the DataBindingHelper creates the binding and returns its name.
				if ((this.associatedElement instanceof ReportItemHandle)) {
					DataBindingHelper dataBindingHelper = new DataBindingHelper(
							(ReportItemHandle) this.associatedElement);
					this.associatedTopNBindingName = dataBindingHelper.setFilterAggregation(this.bindingName,
							this.operator.getOperator(), dataType, value,
							groupName, isParameter, isSlicer);
				} else if ((this.associatedElement instanceof DataSetHandle)) {
					// For data sets a computed column is built here and is added only if no
					// computed column with the same name exists yet.
					ComputedColumn column = AggregationUtil
							.createAggrFilterBinding(this.bindingName,
									this.operator.getOperator(), dataType,
									value, groupName, isParameter, false);
					this.associatedTopNBindingName = column
							.getName();
					DataSetHandle dataSet = (DataSetHandle) this.associatedElement;
					boolean exist = false;

					List columns = (List) dataSet
							.getProperty("computedColumns");
					if ((columns != null) && (columns.size() > 0)) {
						for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
							ComputedColumn tmpColumn = (ComputedColumn) iterator
									.next();
							if (tmpColumn.getName()
									.equals(this.associatedTopNBindingName)) {
								exist = true;
								break;
							}
						}
					}
					// Skipping duplicates means repeated calls on data sets that already hold this
					// binding leave their computed columns unchanged.
					if (!exist) {
						dataSet.getPropertyHandle("computedColumns")
								.addItem(column);
					}
				}
			} catch (Exception e) {
				String message = "Cannot create binding for Top/Bottom N/Percent filter.";

				logger.log(Level.WARNING, message, e);
				// ExecutionExceptions pass through unchanged. Any other failure is logged and
				// wrapped with the same message.
				if ((e instanceof ExecutionException)) {
					throw ((ExecutionException) e);
				}
				throw new ExecutionException(message, e);
			}
		}
		return this.associatedTopNBindingName != null ? BREExpressionUtil
				.bindingName2Expression(this.associatedTopNBindingName) : null;
	}

	/**
	 * Returns false and leaves the fields untouched when the column's aggregate function does not
	 * map to a Top/Bottom operator. On success it rewrites the operator, binding name, value1 and
	 * possibly aggregateSetting from the column's aggregation arguments.
	 */
	private boolean checkTopNBinding(
			Map<String, TableBoundDataColumn> boundColumnMap, TableBoundDataColumn column)
			throws ExecutionException {
		String op = AggregationUtil.TopBottomAggreFunction2FilterOp(column
				.getAggregateFunction());

		// A null result means the aggregate function has no filter-operator form, so the column is
		// treated as an ordinary binding.
		if (op == null) {
			return false;
		}
		ConditionFunction topNOperator = ConditionFunction
				.getCondFuncByOp(op);
		int operatorType = topNOperator.getType();
		if ((operatorType != 13) && (operatorType != 11)
				&& (operatorType != 14) && (operatorType != 12)) {
			return false;
		}
		// The existing aggregation column is recorded as the Top/Bottom binding, so
		// getStaticBREExpr4TopN will reuse it rather than create a new one.
		this.associatedTopNBindingName = this.bindingName;
		this.operator = topNOperator;

		// The aggregated expression is parsed as BRE or as JavaScript, depending on its type, into
		// either a data set row field or a binding name.
		Expression expr = AggregationUtil.getArgumentExpressionByName(column,
				"Expression");
		String expression = expr.getStringExpression();
		if ("bre".equalsIgnoreCase(expr.getType())) {
			if (BREExpressionUtil.isDataSetRowField(expression)) {
				this.bindingName = BREExpressionUtil
						.expression2DataField(expression);
			} else {
				this.bindingName = BREExpressionUtil
						.expression2BindingName(expression);
			}
		} else if (JSExpressionUtil.isDataSetRowField(expression)) {
			this.bindingName = JSExpressionUtil
					.expression2DataField(expression);
		} else {
			this.bindingName = JSExpressionUtil
					.expression2BindingName(expression);
		}

		// The n argument is read the same way, either as a parameter reference or, failing that,
		// as literal text.
		expr = AggregationUtil.getArgumentExpressionByName(column, "n");
		String paramName = null;
		if ("bre".equalsIgnoreCase(expr.getType())) {
			paramName = BREExpressionUtil.expression2Parameter(expr
					.getStringExpression());
		} else {
			paramName = JSExpressionUtil.expression2Parameter(expr
					.getStringExpression());
		}
		FilterOperand op1 = new FilterOperand();
		// A parameter-backed n takes the parameter's default values: all of them in multi-value
		// mode, otherwise only the first default, and only when defaults exist.
		if (paramName != null) {
			BindingParameter param = new BindingParameter(paramName);
			ReportParameter reportParam = param.toReportParameter();
			op1.setParameter(reportParam);
			if (param.allowMultiValue) {
				String[] values = reportParam.getDefaultValue();
				op1.setAnyOfLiteral(values);
			} else if (reportParam.getDefaultValue() != null) {
				op1.setLiteral(reportParam.getDefaultValue(0));
			}
		} else {
			op1.setLiteral(expr.getStringExpression());
		}
		// The operand is converted with the session locale and with the type code the clause had
		// before the constructor refreshes it from the underlying field.
		this.value1 = new ConditionValue(boundColumnMap, op1, this.operator,
				this.columnTypeCode, ERNISessionInfo.getLocale());

		// The aggregation's group becomes an enabled AggregateSetting. With no group,
		// aggregateSetting keeps its earlier value.
		String groupName = column.getAggregateOn();
		if (groupName != null) {
			this.aggregateSetting = new AggregateSetting();
			this.aggregateSetting.setEnable(true);
			this.aggregateSetting.setGroupName(groupName);
		}

		return true;
	}

	/**
	 * A clause is valid only when its binding was resolved and every value present is valid.
	 * Missing values do not count against it.
	 */
	public boolean isValid() {
		return (this.isValidConditionClause)
				&& ((this.value1 == null) || (this.value1.isValid()))
				&& ((this.value2 == null) || (this.value2.isValid()));
	}

	public boolean isEmptyFilter() {
		return this.isEmptyFilter;
	}

	/**
	 * Dynamic clauses always return false. Static ones return true if either value is tied to a
	 * parameter marked optional.
	 */
	public boolean isLinkedToOptionalParameter() {
		boolean result = false;
		if (!this.isDynamicFilter) {
			result = ((this.value1 != null)
					&& (this.value1.parameter != null) && (this.value1.parameter.isOptional))
					|| ((this.value2 != null)
							&& (this.value2.parameter != null) && (this.value2.parameter.isOptional));
		}
		return result;
	}

	/**
	 * Dynamic clauses defer to their BindingParameter. Static clauses return true if either
	 * value's parameter needs the optimisation.
	 */
	public boolean isNeedOptimizeIOQuery() {
		boolean result = false;
		if (this.isDynamicFilter) {
			result = this.dynamicFilter.isNeedOptimizeIOQuery();
		} else {
			result = ((this.value1 != null)
					&& (this.value1.parameter != null) && (this.value1.parameter
					.isNeedOptimizeIOQuery()))
					|| ((this.value2 != null)
							&& (this.value2.parameter != null) && (this.value2.parameter
							.isNeedOptimizeIOQuery()));
		}
		return result;
	}

	public String getAssociatedTopNBindingName() {
		return this.associatedTopNBindingName;
	}

	/**
	 * Returns false without changing condLine when there is no operator. Otherwise it fills in
	 * operands and subtotal as they exist.
	 */
	public boolean toConditionLine(ConditionLine condLine)
			throws ExecutionException {
		if (this.operator == null) {
			return false;
		}
		int operandCount = getOperandCount();
		FilterOperand[] operands = null;
		// The array length follows getOperandCount, so it has one or two slots filled from value1
		// and value2 in order.
		if (operandCount > 0) {
			operands = new FilterOperand[operandCount];
			if (this.value1 != null) {
				operands[0] = this.value1.toFilterOperand();
			}
			if (this.value2 != null) {
				operands[1] = this.value2.toFilterOperand();
			}
			condLine.setFilterOperand(operands);
		}
		if (this.aggregateSetting != null) {
			condLine.setSubTotal(this.aggregateSetting);
		}
		// BirtComp.anyOf is reported as "in". For any other operator, condLine's operator is left
		// unchanged.
		if ("BirtComp.anyOf".equals(getOperator())) {
			condLine.setOperator("in");
		}
		return true;
	}

	/**
	 * The column description is always filled in first. Empty clauses return it without an
	 * operator, and the rest depends on whether the clause is dynamic.
	 */
	public FilterClause toFilterClause() throws ExecutionException {
		FilterClause filterClause = new FilterClause();

		BoundDataColumn bndDataColumn = new BoundDataColumn();
		filterClause.setColumnName(bndDataColumn);

		bndDataColumn.setName(this.bindingName);
		bndDataColumn.setIsAggregation(this.isRelatedToAggregation);

		bndDataColumn.setDisplayName(this.bindingDisplayName);
		bndDataColumn.setDataType(this.columnTypeCode);
		// An empty clause is returned before setFilterOp is called, so it carries no operator
		// string at all.
		if (this.isEmptyFilter) {
			return filterClause;
		}
		filterClause.setFilterOp(this.operator != null ? this.operator
				.getOperator() : "");
		// Dynamic clauses keep the generic operator string; toDynamicFilterClause adds only the
		// parameter.
		if (this.isDynamicFilter)
			filterClause = toDynamicFilterClause(filterClause);
		else {
			return toStaticFilterClause(filterClause);
		}
		return filterClause;
	}

	private FilterClause toDynamicFilterClause(FilterClause filterClause)
			throws ExecutionException {
		ReportParameter dynFilter = this.dynamicFilter.toReportParameter();
		filterClause.setDynamicFilter(dynFilter);
		return filterClause;
	}

	private FilterClause toStaticFilterClause(FilterClause filterClause)
			throws ExecutionException {
		if ("BirtComp.anyOf".equals(this.operator.getOperator())) {
			filterClause.setFilterOp("in");
		}
		// When there are no values, only the operator is set, with anyOf already changed to "in".
		if ((this.value1 == null) && (this.value2 == null)) {
			return filterClause;
		}

		ArrayList operands = new ArrayList();
		// value2 is included only when value1 exists, so the operand array never has a gap.
		if (this.value1 != null) {
			operands.add(this.value1.toFilterOperand());
			if (this.value2 != null) {
				operands.add(this.value2.toFilterOperand());
			}
		}
		if (operands.size() > 0) {
			FilterOperand[] results = new FilterOperand[operands.size()];
			operands.toArray(results);
			filterClause.setFilterOperand(results);
		}
		if (this.aggregateSetting != null) {
			filterClause.setSubTotal(this.aggregateSetting);
		}
		return filterClause;
	}

	/**
	 * Rewrites a BIRT filter condition in place. Dynamic clauses attach their parameter, and
	 * static ones set the expression, operator and values.
	 */
	public boolean updateFilterCondition(FilterCondition birtCond)
			throws ExecutionException {
		if (this.isDynamicFilter) {
			return updateDynamicFilterCondition(birtCond);
		}
		return updateStaticFilterCondition(birtCond);
	}

	/**
	 * Unlike the single-argument form, Top/Bottom types here go to the default branch, and values
	 * are always set as BRE expressions with no null-to-constant fallback.
	 */
	public boolean updateFilterCondition(FilterCondition birtCond,
			GroupHandle group) throws ExecutionException {
		if (this.isDynamicFilter) {
			return updateDynamicFilterCondition(birtCond);
		}
		// Returns false and leaves birtCond untouched when there is no operator.
		if (this.operator == null)
			return false;
		switch (this.operator.getType()) {
		case 0:
		case 19:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("in");
			birtCond.setValue1(this.value1.getBirtExpression());
			break;
		// Types 20 and 21 turn the field expression into a boolean test against is-true and set no
		// values.
		case 20:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("is-true");
			break;
		case 21:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("is-true");
			break;
		case 22:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("not-in");
			birtCond.setValue1(this.value1.getBirtExpression());
			break;
		default:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator(this.operator.getOperator());
			if (this.value1 != null) {
				birtCond.setExpressionProperty("value1", new Expression(
						this.value1.getBirtValue(false, isSlicer), "bre"));
			}
			if (this.value2 != null) {
				birtCond.setExpressionProperty("value2", new Expression(
						this.value2.getBirtValue(false, isSlicer), "bre"));
			}
		}

		return true;
	}

	private boolean updateStaticFilterCondition(FilterCondition birtCond)
			throws ExecutionException {
		if (this.operator == null) {
			return false;
		}
		// In Java, a case label matches wherever it appears, so types 20, 21 and 22 reach their
		// own cases even though they follow default. Only unlisted types and linked-model
		// Top/Bottom types run the default block.
		switch (this.operator.getType()) {
		case 0:
		case 19:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("in");
			birtCond.setValue1(this.value1.getBirtExpression());
			break;
		case 11:
		case 12:
		case 13:
		case 14:
			// For Top/Bottom types on ordinary tables, the condition tests the aggregation binding
			// for true. This may create that binding on the associated element.
			if (!isAssociatedLinkedDataSourceTable()) {
				String expression4TopN = getStaticBREExpr4TopN();
				birtCond.setExpressionProperty(
						"expr", new Expression(expression4TopN,
								"bre"));
				birtCond.setOperator("is-true");
				break;
			}
			// linked data model tables fall through to the plain condition
		default:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator(this.operator.getOperator());
			if (this.value1 != null) {
				birtCond.setExpressionProperty("value1",
						getExpression(this.value1));
			}
			if (this.value2 != null) {
				birtCond.setExpressionProperty("value2",
						getExpression(this.value2));
			}
			break;
		case 20:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("is-true");
			break;
		case 21:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("is-true");
			break;
		case 22:
			birtCond.setExpressionProperty(
					"expr",
					new Expression(getFieldExpr(), "bre"));
			birtCond.setOperator("not-in");
			birtCond.setValue1(this.value1.getBirtExpression());
		}

		return true;
	}

	/**
	 * Wraps a value's BRE text. When the value yields null, a constant expression is used instead,
	 * so the property is still set.
	 */
	private Expression getExpression(ConditionValue value)
			throws ExecutionException {
		Expression result = null;
		String value1Expr = value.getBirtValue(false, isSlicer);

		if (value1Expr == null) {
			result = new Expression(null, "constant");
		} else {
			result = new Expression(value1Expr, "bre");
		}

		return result;
	}

	private boolean updateDynamicFilterCondition(FilterCondition birtCond)
			throws ExecutionException {
		// The expression is written before the null check, so on failure birtCond already holds
		// the new expression.
		birtCond.setExpressionProperty(
				"expr",
				new Expression(getFieldExpr(), "bre"));
		if (this.dynamicFilter == null) {
			throw new ExecutionException("No dynamic filter specified.", null);
		}
		birtCond.setDynamicFilterParameter(this.dynamicFilter.getName());
		return true;
	}

	/**
	 * Every operator type goes through the single default branch. value1 uses the value's BIRT
	 * expression, and value2 is written as a BRE expression.
	 */
	public boolean updateHightlightRule(HighlightRule brTRuleHandle)
			throws ExecutionException {
		if (this.operator == null) {
			return false;
		}
		switch (this.operator.getType()) {
		default:
			brTRuleHandle.setExpressionProperty("testExpr", new Expression(
					getFieldExpr(), "bre"));

			brTRuleHandle.setOperator(this.operator.getOperator());
			if (this.value1 != null) {
				brTRuleHandle.setValue1(this.value1.getBirtExpression());
			}
			if (this.value2 != null) {
				brTRuleHandle.setExpressionProperty("value2", new Expression(
						this.value2.getBirtValue(false, isSlicer), "bre"));
			}
		}

		return true;
	}

	/**
	 * Replaces only the operator. The values, the Top/Bottom flag and any cached aggregation
	 * binding stay as they are.
	 */
	public void setOperator(ConditionFunction op) {
		this.operator = op;
	}

	public BindingParameter getDynamicFilter() {
		return this.dynamicFilter;
	}

	public boolean isDynamicFilter() {
		return this.isDynamicFilter;
	}

	/**
	 * Re-points the clause when grouping changes and returns whether it could be kept in step.
	 * There are three cases: non-aggregated clauses become related to aggregation, a null group
	 * falls back to the expression binding, and any other group is matched to an existing
	 * aggregation binding.
	 */
	public boolean updateBinding4GroupChange(
			Map<String, TableBoundDataColumn> boundColumnMap, String groupName,
			String aggregationFunction) {
		// isRelatedToAggregation is set only when a bound column was found at construction; a
		// clause built for a missing column has it null and is treated as not related.
		if (!Boolean.TRUE.equals(this.isRelatedToAggregation)) {
			// A clause unrelated to aggregation needs no change when there is no group.
			if (groupName == null) {
				return true;
			}
			TableBoundDataColumn column = boundColumnMap
					.get(this.bindingName);
			if (column != null) {
				this.bindingDisplayName = column.getDisplayName();
				this.columnTypeCode = column.getTypeCode();
			}
			// The binding name is kept as it is. The clause only records the function it is
			// aggregated with and becomes related to aggregation, so a later group change takes
			// the matching path.
			this.aggregationFunction = aggregationFunction;
			this.isRelatedToAggregation = Boolean.valueOf(true);
			return true;
		}
		// With no group, the clause goes back to the plain expression binding behind the
		// aggregation. That name is null unless the column was an aggregation column when the
		// clause was built; then there is none to go back to and the clause is left as it was.
		if (groupName == null) {
			if (this.associatedAggrExprBindingName == null) {
				return false;
			}
			this.bindingName = this.associatedAggrExprBindingName;
			TableBoundDataColumn column = boundColumnMap
					.get(this.bindingName);
			if (column != null) {
				this.bindingDisplayName = column.getDisplayName();
				this.columnTypeCode = column.getTypeCode();
			}
			return true;
		}
		// Looks for a bound column that has the clause's aggregate function, the same expression
		// binding and the requested group. For example, a sum over binding amt on group g2 selects
		// the column whose function is the same sum, built from amt and aggregated on g2.
		String bindingName = matchBinding(boundColumnMap.values(),
				this.associatedAggrExprBindingName, this.aggregationFunction,
				groupName);
		if (bindingName != null) {
			this.bindingName = bindingName;
			TableBoundDataColumn column = boundColumnMap
					.get(this.bindingName);
			if (column != null) {
				this.bindingDisplayName = column.getDisplayName();
				this.columnTypeCode = column.getTypeCode();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the first column in the collection's iteration order that meets all three
	 * conditions, or null when none does.
	 */
	private String matchBinding(Collection<TableBoundDataColumn> boundColumns,
			String associatedAggrExprBindingName, String aggregationFunction, String groupName) {
		for (TableBoundDataColumn boundColumn : boundColumns) {

			String func = boundColumn.getAggregateFunction();

			// Columns with no aggregate function, or a different one, are skipped before their
			// aggregation details are read.
			if ((func == null) || (!func.equals(aggregationFunction))) {
				continue;
			}
			try {
				String exprBinding = AggregationUtil
						.getAggregateExpressionBinding(boundColumn);

				String aggrOn = boundColumn.getAggregateOn();
				if ((associatedAggrExprBindingName.equals(exprBinding))
						&& (groupName.equals(aggrOn)))
					return boundColumn.getName();
			} catch (Exception e) {
				// columns whose aggregation cannot be resolved are skipped
			}

		}

		return null;
	}

	/**
	 * Only table elements can be linked to a data model. Data sets, other items and a null element
	 * return false, so they keep the Top/Bottom binding path.
	 */
	private boolean isAssociatedLinkedDataSourceTable() throws ExecutionException {
		if ((this.associatedElement instanceof TableHandle)) {
			TableAdapter tableAdapter = new TableAdapter(
					(TableHandle) this.associatedElement,
					(ReportDesignHandle) this.associatedElement
							.getModuleHandle());

			return tableAdapter.isLinkedDataModel();
		}
		return false;
	}

	/**
	 * Must be set before the clause produces expressions, because each conversion reads the flag
	 * at the time it runs.
	 */
	public void setIsSlicer(boolean isSlicer) {
		this.isSlicer = isSlicer;
	}
}
