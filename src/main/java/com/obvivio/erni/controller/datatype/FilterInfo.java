/*
 * Holds the parsed state of one simple or advanced filter and builds a Filter schema object from
 * it in toFilter. Conditions form a list of rows, and each row is an array of FilterConditionLine.
 * updateAggregationList supplies a flag for each row, matched by position. A simple filter uses
 * only the first line of the first row, while an advanced filter turns every row into a
 * ConditionLineList and may add a binding-name column clause.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.ConditionLineList;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterExpression;
import com.obvivio.schemas.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter Information for simple/advanced filters
 *
 */
public class FilterInfo {

	protected boolean isAdvancedFilter = false;
	
	protected String bindingName;
	/**
	 * Each list entry is one row, and the array lets a single row carry several conditions in an
	 * advanced filter.
	 */
	protected ArrayList<FilterConditionLine[]> conditions = null; //each row's condition use array as type as advanced filter can support multi-conditions,
	protected List<String> filterParameters = null;
	/**
	 * The constructor replaces this default list with its argument. The advanced branch of
	 * toFilter reads the list's size, so the list must be non-null there.
	 */
	protected ArrayList<Boolean> updateAggregationList = new ArrayList<Boolean>();
	
	public FilterInfo(ArrayList<FilterConditionLine[]> conditions,
			List<String> filterParameters,String bindingName,boolean isAdvancedFilter,ArrayList<Boolean> updateAggregationList)
	{
		this.conditions = conditions;
		this.filterParameters = filterParameters;
		this.bindingName = bindingName;
		this.isAdvancedFilter = isAdvancedFilter;
		this.updateAggregationList = updateAggregationList;
	}
	
	public boolean isAdvancedFilter(){
		return this.isAdvancedFilter;
	}
	
	public ArrayList<FilterConditionLine[]> getConditions(){
		return this.conditions;
	}
	
	
	/**
	 * Generate Filter Definition
	 */
	public Filter toFilter() throws ExecutionException
	{
		Filter filter = new Filter();

		// filterParameters must be non-null, because its size sets the array length.
		String[] filterParameterArray = new String[filterParameters.size()];
		int idxPara = 0;
		for(String parameter : filterParameters)
		{
			filterParameterArray[idxPara]= parameter;
			idxPara++;
		}
		filter.setFilterParameters(filterParameterArray);
		
		if(!this.isAdvancedFilter)
		{
			filter.setType(FilterType.Simple);
			// If there are no rows, the simple filter is returned with its parameters but no
			// expression.
			if (this.conditions.size() >= 1)
			{
				// Only the first condition of the first row is converted, and any other rows or
				// lines are ignored.
				ConditionClause cc = this.conditions.get(0)[0].getCondition();
				assert(cc != null);
				FilterExpression fe = new FilterExpression();
				filter.setExpression(fe);
				FilterClause fc = cc.toFilterClause();
				// The flag at index 0 is applied only when the list exists and is non-empty;
				// otherwise the FilterClause keeps its own default.
				if(this.updateAggregationList != null && this.updateAggregationList.size()>0)
					{
					boolean updateAggregation = this.updateAggregationList.get(0);
					fc.setUpdateAggregation(updateAggregation);
					}
				fe.setClause(fc);
			}
		}else
		{
			filter.setType(FilterType.Advanced);
			// A null or empty binding name leaves the advanced filter without an expression.
			if (this.bindingName != null && this.bindingName.length() > 0)
			{
				FilterExpression fe = new FilterExpression();
				filter.setExpression(fe);
				FilterClause fc = new FilterClause();
				fe.setClause(fc);
				BoundDataColumn bdc = new BoundDataColumn();
				fc.setColumnName(bdc);
				bdc.setName(this.bindingName);
			}
			ConditionLineList[] conditionList = new ConditionLineList[this.conditions.size()];
			int i2 = 0;
			for(FilterConditionLine[] conditionRows: this.conditions)
			{	//the conditionRows stands for one row in the GUI, which can support multi conditions.
				ConditionLineList clList = new ConditionLineList();
				List<ConditionLine> conditionLines = new ArrayList<ConditionLine>();
				for (int i=0;i<conditionRows.length;i++)
				{
					ConditionLine conditionLine = conditionRows[i].toConditionLine();
					// Lines whose conversion returns null are left out of the row.
					if (conditionLine != null)
						conditionLines.add(conditionLine);
				}
				// When every line in a row is dropped, the row still appears as an empty
				// ConditionLineList without an update flag.
				if (conditionLines.size() > 0 )
				{
					clList.setConditionLine(
							conditionLines.toArray(new ConditionLine[conditionLines.size()]));
					// The flag is picked by row index and falls back to true when the list is
					// shorter. For example, with three rows and two flags, the row at index 2 gets
					// true.
					clList.setUpdateAggregation(i2 < this.updateAggregationList.size() ? this.updateAggregationList.get(i2) : true); 
				}
				// i2 advances for every row, including empty ones, so conditionList and the flag
				// index stay aligned with conditions.
				conditionList[i2++] = clList;
			}
			filter.setConditionLineList(conditionList);
		}
		return filter;
	}
	
}
