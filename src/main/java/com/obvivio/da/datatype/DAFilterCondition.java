/*
 * Holds one crosstab filter condition: the filtered expression, an operator with its values, an
 * optional member value, optional complex values, the level it targets and an update-aggregation
 * flag. The constructors fix expression and operator, the setters fill in the other parts, and
 * toCrosstabFilterCondition turns the assembled state into a CrosstabFilterCondition schema
 * object, converting the expression to a cube-binding JavaScript string. Filter target, type and
 * the DA flag are kept alongside but are not part of that conversion.
 */
package com.obvivio.da.datatype;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.schemas.CrosstabFilterCondition;
import com.obvivio.schemas.CrosstabFilterConditionValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.Expression;

public class DAFilterCondition {
	private Expression expression;
	private DAMemberValue memberValue;
	private DAFilterOperatorAndValue operatorAndValue;
	/**
	 * Handed to the schema condition unchanged; null unless setComplexValue was called.
	 */
	private CrosstabFilterConditionValue[] complexValue; 
	private String filterTarget;
	/**
	 * True unless setDAFilter changes it.
	 */
	private boolean isDAFilter = true;
	private String type;
	private String levelName;
	private String levelAttributeName;
	
	/**
	 * A Boolean, so null is possible and is passed on to the schema condition as is.
	 */
	private Boolean updateAggregation;
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void setComplexValue( CrosstabFilterConditionValue[] complexValue )
	{
		this.complexValue = complexValue;
	}
	
	public CrosstabFilterConditionValue[] getComplexValue()
	{
		return complexValue;
	}
	
	/**
	 * Builds an operator-only condition: both value slots are null and no member value is set.
	 */
	public DAFilterCondition( Expression expression, String operator, Boolean updateAggregation )
	{
		this.expression = expression;
		this.operatorAndValue = new DAFilterOperatorAndValue(operator, null, null );
		this.updateAggregation = updateAggregation;
	}
	
	/**
	 * value1 may hold several expressions and value2 one more; both end up in a single
	 * DAFilterOperatorAndValue.
	 */
	public DAFilterCondition( Expression expression, String operator, List<Expression> value1, Expression value2, DAMemberValue memberValue, Boolean updateAggregation )
	{
		this.expression = expression;
		this.memberValue = memberValue;
		this.operatorAndValue = new DAFilterOperatorAndValue( operator, value1, value2 );
		this.updateAggregation = updateAggregation;
	}
	
	/**
	 * The values array goes to DAFilterOperatorAndValue, whose constructor is the only call here
	 * that can throw DAExecutionException.
	 */
	public DAFilterCondition( Expression expression, String operator, Expression[] values, DAMemberValue memberValue, Boolean updateAggregation ) throws DAExecutionException
	{
		this.expression = expression;
		this.memberValue = memberValue;
		this.operatorAndValue = new DAFilterOperatorAndValue( operator, values );
		this.updateAggregation = updateAggregation;
	}
	
	public Expression getExpression()
	{
		return expression;
	}
	
	public DAFilterOperatorAndValue getOperatorAndValue()
	{
		return operatorAndValue;
	}
	
	public void setOperatorAndValue(DAFilterOperatorAndValue operatorAndValue)
	{
		this.operatorAndValue = operatorAndValue;
	}
	
	public void setMemberValue( DAMemberValue memberValue )
	{
		this.memberValue = memberValue;
	}
	
	public CrosstabFilterCondition toCrosstabFilterCondition() throws DAExecutionException
	{
		CrosstabFilterCondition condition = new CrosstabFilterCondition();
		condition.setOperator(operatorAndValue.getOperator());
		// value1 strings come first and value2 last, e.g. value1 [1, 5] and value2 10 give ["1",
		// "5", "10"]; with no values at all the value array is left unset rather than empty.
		List<String> valueList = new ArrayList<String>();
		List<Expression> value1 = operatorAndValue.getValue1();
		if (value1 != null)
			for (Expression exp : value1)
				valueList.add(exp.getStringExpression());
		Expression value2 = operatorAndValue.getValue2();
		if (value2 != null)
			valueList.add(value2.getStringExpression());
		int size = valueList.size();
		if (size > 0) 
			condition.setValue(valueList.toArray(new String[size]));
		CrosstabFilterConditionValue conditionKey = new CrosstabFilterConditionValue();

		// The key carries the expression in cube-binding JavaScript form together with level name,
		// attribute name and, when present, the member value.
		String expressionJS = DAExpressionUtil.getJsExpression(expression,
						IBirtExpressionParser.BindingType.CUBE);				
		conditionKey.setLevelName( levelName );
		conditionKey.setLevelAttributeName( levelAttributeName );
		conditionKey.setExpression(expressionJS);
		if (memberValue!=null)
			conditionKey.setLevelValue( memberValue.toCrosstabMemberValue() );
		condition.setKey(conditionKey);
		condition.setComplexValue( complexValue );
		condition.setUpdateAggregation( updateAggregation );
		return condition;
	}
	
	public void setExpression(Expression expression)
	{
		this.expression = expression;
	}
	public DAMemberValue getMemberValue()
	{
		return memberValue;
	}
	
	public String getFilterTarget() {
		return filterTarget;
	}
	public void setFilterTarget( String filterTarget ) {
		// A null target is ignored and the previous value kept; "DataSet" is stored as given and
		// any other string becomes "ResultSet". The target is null until a non-null value is set.
		if( filterTarget != null )
		{
			if( "DataSet".equals( filterTarget ) )
				this.filterTarget = filterTarget;
			else
				this.filterTarget = "ResultSet";
		}
	}
	public boolean isDAFilter() {
		return isDAFilter;
	}
	public void setDAFilter(boolean isDAFilter) {
		this.isDAFilter = isDAFilter;
	}
	
	public void setLevelAttributeName( String levelAttributeName ) {
		this.levelAttributeName = levelAttributeName;
	}
	
	public Boolean getUpdateAggregation() {
		return updateAggregation;
	}

	public void setUpdateAggregation(Boolean updateAggregation) {
		this.updateAggregation = updateAggregation;
	}
	public void setLevelName( String levelName )
	{
		this.levelName = levelName;
	}
	
}
