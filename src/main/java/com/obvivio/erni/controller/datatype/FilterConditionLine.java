package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterClause;

import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.model.api.DesignElementHandle;

/**
 * the filter condition like "key < 456"
 *
 */
public class FilterConditionLine {
	/**
	 * Stays null when built from a simple filter; only advanced condition lines carry AND or OR.
	 */
	private String logicOp = null; //"AND / OR / null"
	private boolean hasLeftBracket = false;
	private boolean hasNot = false;
	private boolean hasRightBracket = false;
	private ConditionClause condition = null;
	
	// for filter on group 
	private boolean isFilterOnGroup = false;
	/**
	 * Taken from the subtotal setting; it may be set while isFilterOnGroup stays false.
	 */
	private String FilterOnGroupName = null;

	public FilterConditionLine (){
		
	}
	
	/**
	 * Create the Filter Condition Line from Simple Filter
	 * @param aisColumns 
	 * @param expressionHandle
	 * @param filter
	 * @param lang 
	 * @throws ExecutionException
	 */
	public FilterConditionLine(Map<String, TableBoundDataColumn> aisColumns,
			  DesignElementHandle expressionHandle,
			  FilterClause filter, Locale lang) throws ExecutionException
	{
		// for Simple Filters
		this.condition = ConditionClause.filterClause2ConditionClause(aisColumns, expressionHandle, filter, lang);
		// isFilterOnGroup changes only when the enable flag is present, while the group name is
		// copied even when it is null.
		AggregateSetting aggr = filter.getSubTotal();
		if (aggr != null)
		{
			if (aggr.getEnable() != null)
				this.isFilterOnGroup = aggr.getEnable();
			this.FilterOnGroupName = aggr.getGroupName();
		}
	}

	
	/**
	 * Create the Filter Condition Line from Advanced Filter
	 * @param aisColumns
	 * @param expressionHandle
	 * @param line
	 * @param lang 
	 * @throws ExecutionException 
	 */
	public FilterConditionLine(Map<String, TableBoundDataColumn> aisColumns,
			  DesignElementHandle expressionHandle, ConditionLine line, Locale lang) throws ExecutionException 
	{
		this.logicOp = line.getLogicOp();
		this.hasLeftBracket = line.isHasLeftBracket();
		this.hasNot = line.isHasNot();
		this.hasRightBracket = line.isHasRightBracket();
		
		// A dynamic filter takes priority: its row is bound to a report parameter and the subtotal
		// setting is not read, so group filtering stays off.
		if (line.getDynamicFilter() != null)
		{
			// for Dynamic Filters
			this.condition = ConditionClause.dynamicFilter2ConditionClause(aisColumns, line.getRow(),
					  line.getDynamicFilter(), lang);
		}
		else
		{
			// for Static Filters	
			this.condition = ConditionClause.staticFilter2ConditionClause(aisColumns, expressionHandle, 
					  line.getRow(), line.getOperator(), line.getFilterOperand(), line.getSubTotal(), lang);
			AggregateSetting aggr = line.getSubTotal();
			if (aggr != null)
			{
				if (aggr.getEnable() != null)
					this.isFilterOnGroup = aggr.getEnable();
				this.FilterOnGroupName = aggr.getGroupName();
			}
		}
	}
	
	
	/**
	 * Convert the Filter Condition Line to ERNI Filter Condition Line Type
	 * @return the ERNI Filter Condition Line Type
	 * @throws ExecutionException 
	 */
	public ConditionLine toConditionLine() throws ExecutionException
	{
		// Requires a condition; it is read below without a null check.
		ConditionLine conditionLine = new ConditionLine();
		conditionLine.setLogicOp(this.logicOp);
		conditionLine.setHasLeftBracket(this.hasLeftBracket);
		conditionLine.setHasRightBracket(this.hasRightBracket);
		conditionLine.setHasNot(this.hasNot);
		conditionLine.setRow(this.condition.getBindingName());
		conditionLine.setOperator(this.condition.getOperator());
		
		// Dynamic filters export only the parameter; operand values are filled in by the condition
		// clause for static ones.
		if (this.condition.getDynamicFilter() != null)
		{
			conditionLine.setDynamicFilter(this.condition.getDynamicFilter().toReportParameter());
		}
		else
		{
			// Returns null when the clause cannot be written as a condition line;
			// FilterInfo.toFilter drops such lines.
			if (!this.condition.toConditionLine(conditionLine))
				return null;
		}				
		return conditionLine;
	}
	
	
	/**
	 * @return logic operator
	 */
	public String getLogicOp() {
		return logicOp;
	}

	
	/**
	 * set logic operator
	 * @param logicOp
	 */
	public void setLogicOp(String logicOp) {
		this.logicOp = logicOp;
	}


	/**
	 * @return whether the filter condition line has left bracket
	 */
	public boolean hasLeftBracket() 
	{
		return hasLeftBracket;
	}


	/**
	 * @param hasLeftBracket whether the filter condition line has left bracket
	 */
	public void setHasLeftBracket(boolean hasLeftBracket) 
	{
		this.hasLeftBracket = hasLeftBracket;
	}


	/**
	 * @return whether the filter condition line has 'not' operator
	 */
	public boolean hasNot() 
	{
		return hasNot;
	}


	/**
	 * @param hasNot whether the filter condition line has 'not' operator
	 */
	public void setHasNot(boolean hasNot) 
	{
		this.hasNot = hasNot;
	}


	/**
	 * @return the binding name of the magnitude of comparison, like the binding name of "col1" in "col1 < col2"
	 */
	public String getBindingName() 
	{
		// Like the other condition getters, this needs a condition to have been set.
		return this.condition.getBindingName();
	}


	/**
	 * @return the operator of the comparison, like "<" in "col1 < col2"
	 */
	public String getOperator()
	{
		return this.condition.getOperator();
	}


	/**
	 * @return the first value of the condition
	 */
	public ConditionValue getValue1()
	{
		return this.condition.getValue(0);
	}


	/**
	 * @return the second value of the condition(maybe null)
	 */
	public ConditionValue getValue2()
	{
		return this.condition.getValue(1);
	}


	/**
	 * @return whether the filter condition line has right bracket
	 */
	public boolean hasRightBracket() 
	{
		return hasRightBracket;
	}


	/**
	 * @param hasRightBracket whether the filter condition line has right bracket
	 */
	public void setHasRightBracket(boolean hasRightBracket) 
	{
		this.hasRightBracket = hasRightBracket;
	}


	/**
	 * @return the number of operands, like "Between" will have 2 operands, "Null" will have 0 operands
	 */
	public int getOperandCount()
	{
		return this.condition.getOperandCount();
	}


	/**
	 * get the value of the specified operand, like the value of "456" in "key < 456"
	 * @param indexOfValue the index of the specified operand
	 * @return
	 */
	public ConditionValue getValue(int indexOfValue) 
	{
		return this.condition.getValue(indexOfValue);
	}


	/**
	 * @return the condition clause
	 */
	public ConditionClause getCondition() 
	{
		return condition;
	}


	/**
	 * get the dynamic filter
	 * @return
	 */
	public BindingParameter getDynamicFilter()
	{
		return this.condition.getDynamicFilter();
	}


	/**
	 * initialize the condition using expression with Javascript language
	 * @param aisColumns
	 * @param expr
	 * @param lang 
	 * @throws ExecutionException 
	 */
	public void setCondition(Map<String, TableBoundDataColumn> aisColumns, String expr, Locale lang) throws ExecutionException{
		// Parses the text as JavaScript; the overload with the extra boolean is the one that
		// parses BRE.
		this.condition = JSSimpleExpressionUtil.expr2ConditionClause(aisColumns, expr, lang);
	}


	/**
	 * initialize the condition using expression with BRE language
	 * @param aisColumns
	 * @param expr
	 * @param lang 
	 * @param ignoreCanNotParseCase not used
	 * @throws ExecutionException 
	 */
	public void setCondition(Map<String, TableBoundDataColumn> aisColumns, String expr, Locale lang, boolean ignoreCanNotParseCase)
			throws ExecutionException
	{
		// The boolean only selects this BRE overload.
		this.condition = BRESimpleExpressionUtil.expr2ConditionClause(aisColumns, expr, lang);
	}


	public void setCondition(ConditionClause condition) {
		this.condition = condition;
	}


	/**
	 * is filter running on group
	 * @return 
	 */
	public boolean isFilterOnGroup() {
		return isFilterOnGroup;
	}


	public void setFilterOnGroup(boolean isFilterOnGroup)
	{
		this.isFilterOnGroup = isFilterOnGroup;
	}


	public String getFilterOnGroupName()
	{
		return FilterOnGroupName;
	}


	public void setFilterOnGroupName(String filterOnGroupName)
	{
		FilterOnGroupName = filterOnGroupName;
	}


	/**
	 * whether the expression is a dynamic filter:<br>
	 * parameter["<b>param</b>"]
	 * @return
	 */
	public boolean isDynamicFilter()
	{
		// With no condition a line is neither dynamic nor in need of IO query optimisation, and
		// isValid reports it as invalid.
		return this.condition != null ? this.condition.isDynamicFilter() : false;
	}
	
	
	/**
	 * whether the filter needs optimize the IO query:<br>
	 * 1. array IO is used<br>
	 * 2. <b>IN/BETWEEN</b> semantic condition and "params['param']" expression are used <br>
	 * @return
	 */
	public boolean isNeedOptimizeIOQuery()
	{
		return this.condition != null ? this.condition.isNeedOptimizeIOQuery() : false;
	}


	public boolean isValid() {
		if (this.condition != null)
			return this.condition.isValid();
		else
			return false;
	}


	public void setIsSlicer(boolean isSlicer) 
	{
		// Unlike the checks above, this assumes a condition has been set.
		this.condition.setIsSlicer(isSlicer);
	}

}
