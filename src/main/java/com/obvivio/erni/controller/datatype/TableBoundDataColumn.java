/*
 * Holds one column binding of a report table (name, expression text and language, declared type
 * with a cached SQL type code, display settings and optional aggregation details) and turns it
 * into a BoundDataColumn. The reference methods parse the expression with the BRE expression
 * utilities when expressionType equals "bre" ignoring case, and with the JS utilities otherwise.
 * To reach other bindings they look names up in a name-to-column map that the caller supplies.
 * getRefBindingNames() reports only direct references, getAllRefDataFields follows bindings down
 * to data set row fields, and getRefBindingNames(map) collects both kinds of name transitively.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.BoundDataColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.Expression;

public class TableBoundDataColumn {
	private String name = "";
	private String expression = "";
	private String expressionType = "";
	private String type = "";
	/**
	 * Stays -1 until type is assigned through the three-argument constructor or setType, which
	 * both recompute it from the mapping utility; there is no direct setter.
	 */
	private int typeCode = -1;	//derived from type
	private String displayName = null;
	
	private String pattern = null;
	
	//aggregation info
	private String aggregateFunction = null;	//The aggregation function.
	private Map<String, Expression> arguments = null;	//arguments of the aggregation function
	
	//The row binding which makes the aggregation on
	private String aggregateOn = null;
	private String intervalType = null;//The interval type.
	private String analysisType	= null;//Determines whether the function is a time series or a running aggregation function.
	/**
	 * Boxed so that null can mean "never set"; toBoundDataColumn copies it only when non-null, and
	 * the setter takes a primitive, so once set it cannot return to null.
	 */
	private Boolean isAggregationBinding = null;//Whether the item is aggregation
	
	/**
	 * Leaves typeCode at -1 and type empty, so setType must be called before getTypeCode gives a
	 * mapped code.
	 */
	public TableBoundDataColumn(){}
	public TableBoundDataColumn(String name, String expression, String type){
		this.name = name;
		this.expression = expression;
		this.type = type;
		this.typeCode = DataTypeMappingUtil.colDataType2SQLTypeCode(type);
	}
	
	public String getIntervalType() {
		return intervalType;
	}
	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}
	public String getAggregateOn() {
		return aggregateOn;
	}
	public void setAggregateOn(String aggregateOn) {
		this.aggregateOn = aggregateOn;
	}
	public String getAnalysisType() {
		return analysisType;
	}
	public void setAnalysisType(String analysisType) {
		this.analysisType = analysisType;
	}
	public String getAggregateFunction() {
		return aggregateFunction;
	}
	public void setAggregateFunction(String aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}
	public Map<String, Expression> getArguments() {
		return arguments;
	}
	public void setArguments(Map<String, Expression> arguments) {
		this.arguments = arguments;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getExpressionType() {
		return expressionType;
	}
	public void setExpressionType(String expressionType) {
		this.expressionType = expressionType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
		// Recomputing here keeps typeCode consistent with type on every change.
		this.typeCode = DataTypeMappingUtil.colDataType2SQLTypeCode(type);
	}
	
	public int getTypeCode() {
		return this.typeCode;
	}
	
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	/**
	 * Returns null if setIsAggregationBinding was never called, so unboxing the result directly
	 * into a boolean would throw a NullPointerException.
	 */
	public Boolean isAggregationBinding() {
		return isAggregationBinding;
	}
	public void setIsAggregationBinding(boolean isAggregationBinding) {
		this.isAggregationBinding = isAggregationBinding;
	}
	/**
	 * Looks only one level deep: no map lookup and no recursion. With BRE expressions, data set
	 * row field references are included under their data-field names. With JS expressions they are
	 * left out, so only binding names are returned.
	 */
	public HashSet<String> getRefBindingNames(){
		HashSet<String> refBindingNameSet = new HashSet<String>();
		List<String> refNames = new ArrayList<String>();
		// This brace-less if governs the whole if/else below, so a null expression gives an empty
		// set.
		if( expression != null )
			if( "bre".equalsIgnoreCase(expressionType) ){
				refNames = BREExpressionUtil.getAllBindingNameinExpression(expression);
				for( String refScript : refNames ){
					String refName = null;
					if(BREExpressionUtil.isDataSetRowField(refScript))
						refName = BREExpressionUtil.expression2DataField(refScript);
					else
						refName = BREExpressionUtil.expression2BindingName(refScript);
					// A reference neither utility can convert yields null and is dropped rather
					// than added.
					if( refName != null )
						refBindingNameSet.add(refName);
				}
			}
			else{
				refNames =  JSExpressionUtil.getAllBindingNameinExpression(expression);
				for( String refScript : refNames ){
					String refName = null;
					if(!JSExpressionUtil.isDataSetRowField(refScript))
						refName = JSExpressionUtil.expression2BindingName(refScript);
					if( refName != null  ){
						refBindingNameSet.add(refName);
					}
				}
			}
			
		return refBindingNameSet;
	}
	
	/**
	 *  recursively search until all the reference binding names are data fields
	 */
	public HashSet<String> getAllRefDataFields(Map<String, TableBoundDataColumn> bindingNameMap){
		// One set is passed through the whole recursion, so a data field reached through several
		// bindings is stored once.
		HashSet<String> refDataFieldNames = new HashSet<String>();
		fetchAllRefDataFields(this, bindingNameMap, refDataFieldNames);
		return refDataFieldNames;
	}
	
	/**
	 *  recursively search until all the reference binding names are data fields
	 */
	public HashSet<String> fetchAllRefDataFields(TableBoundDataColumn col, Map<String, TableBoundDataColumn> colNameMap, HashSet<String> refDataColSet){
		// A null column comes from a binding name the map does not contain; it is skipped, so
		// unknown references add nothing instead of failing.
		if( col == null )
			return refDataColSet;
		String script = col.getExpression();
		String script_type = col.getExpressionType();

		List<String> refNames = new ArrayList<String>();
		if( script != null )
			if( "bre".equalsIgnoreCase(script_type) ){
				refNames = BREExpressionUtil.getAllBindingNameinExpression(script);
				for( String refScript : refNames ){
					// A row field reference contributes its data-field name directly, while a
					// binding reference is looked up and its own expression is walked. So if
					// binding A refers to binding B and field x, and B refers to field y, the
					// result is {x, y}.
					if(BREExpressionUtil.isDataSetRowField(refScript))
					{
						String refCol = BREExpressionUtil.expression2DataField(refScript);
						if( refCol != null ){
							refDataColSet.add(refCol);	//get real data field name
						}
					}
					else{
						String refBindingName = BREExpressionUtil.expression2BindingName(refScript);
						if( refBindingName != null ){
							TableBoundDataColumn refBindingCol = colNameMap.get(refBindingName);	//get the referenced dataset member
							// Bindings must not refer to each other in a cycle: nothing records
							// the visited bindings, so a cycle would recurse until the stack
							// overflows.
							fetchAllRefDataFields(refBindingCol, colNameMap, refDataColSet);
						}
					}
				}
			}
			else{
				refNames =  JSExpressionUtil.getAllBindingNameinExpression(script);
				for( String refScript : refNames ){
					if(JSExpressionUtil.isDataSetRowField(refScript))
					{
						String refCol = JSExpressionUtil.expression2DataField(refScript);
						if( refCol != null ){
							refDataColSet.add(refCol);	//get real data field name
						}
					}
					else{
						String refBindingName = JSExpressionUtil.expression2BindingName(refScript);
						if( refBindingName != null ){
							TableBoundDataColumn refBindingCol = colNameMap.get(refBindingName);	//get the referenced dataset member
							fetchAllRefDataFields(refBindingCol, colNameMap, refDataColSet);
						}
					}
				}
			}
			
		return refDataColSet;
	}
	
	/**
	 * Same public shape as getAllRefDataFields, but it needs a HashMap, and the result mixes the
	 * intermediate binding names with the data fields they lead to.
	 */
	public HashSet<String> getRefBindingNames(HashMap<String, TableBoundDataColumn> bindingNameMap){
		HashSet<String> refBindingNameSet = new HashSet<String>();
		fetchRefBindingNames(this, bindingNameMap, refBindingNameSet);
		return refBindingNameSet;
	}
	
	/**
	 * Unlike fetchAllRefDataFields, both the binding names and the data fields are added. Missing
	 * map entries are skipped as there, and cycles have the same failure as there.
	 */
	private void fetchRefBindingNames(TableBoundDataColumn col, HashMap<String, TableBoundDataColumn> bindingNameMap, HashSet<String> refBindingNameSet){
		if( col == null )
			return;
		String script = col.getExpression();
		String script_type = col.getExpressionType();

		List<String> refNames = new ArrayList<String>();
		if( script != null )
			if( "bre".equalsIgnoreCase(script_type) ){
				refNames = BREExpressionUtil.getAllBindingNameinExpression(script);
				for( String refScript : refNames ){
					String refCol = null;
					if(BREExpressionUtil.isDataSetRowField(refScript))
					{
						refCol = BREExpressionUtil.expression2DataField(refScript);
						refBindingNameSet.add(refCol);
					}
					else{
						 refCol = BREExpressionUtil.expression2BindingName(refScript);
						 if( refCol != null ){
								 refBindingNameSet.add(refCol);
								 // The name is added before descending, and a map miss returns
								 // null, which the check at the top of this method absorbs.
								 fetchRefBindingNames(bindingNameMap.get(refCol), bindingNameMap, refBindingNameSet);
							 
						 }
					}
					
				}
			}
			else{
				refNames =  JSExpressionUtil.getAllBindingNameinExpression(script);
				for( String refScript : refNames ){
					String refCol = null;
					// The JS branch tests the negated condition first, but it adds the same kinds
					// of names as the BRE branch above.
					if(!JSExpressionUtil.isDataSetRowField(refScript)){
						refCol = JSExpressionUtil.expression2BindingName(refScript);
						if( refCol != null ){
							refBindingNameSet.add(refCol);
							fetchRefBindingNames(bindingNameMap.get(refCol), bindingNameMap, refBindingNameSet);
						}
					}
					else{
						refCol = JSExpressionUtil.expression2DataField(refScript);
						refBindingNameSet.add(refCol);
					}
				}
			}
	}

	
	/**
	 * Copies the plain fields unconditionally and the optional aggregation fields only when set,
	 * so the BoundDataColumn defaults remain otherwise. arguments, aggregateOn and analysisType
	 * are not carried over.
	 */
	public BoundDataColumn toBoundDataColumn(){
		BoundDataColumn boundDataColumn = new BoundDataColumn();
		boundDataColumn.setName(this.name);
	
		boundDataColumn.setExpression(this.expression);
		boundDataColumn.setExpressionType(this.expressionType);
		
		boundDataColumn.setType(this.type);
		// The data type is mapped again from type here, not taken from the cached typeCode; both
		// come from the same utility call.
		boundDataColumn.setDataType(DataTypeMappingUtil.colDataType2SQLTypeCode(this.type));
		
		boundDataColumn.setDisplayName(this.displayName);
		
		boundDataColumn.setPattern(this.pattern);
		
		if( this.isAggregationBinding != null )
			boundDataColumn.setIsAggregation(isAggregationBinding);
		if( this.aggregateFunction != null )
			boundDataColumn.setAggregationFunction(this.aggregateFunction);
		if( this.intervalType != null ){
			boundDataColumn.setIntervalType(this.intervalType);
		}
		
		// A column counts as a dimension only when its whole expression is a data set row field by
		// the JS utility's test (applied whatever expressionType is) and no aggregate function is
		// set.
		boundDataColumn.setIsDimension(JSExpressionUtil.isDataSetRowField( this.expression ) && (aggregateFunction == null) );
		
		return boundDataColumn;
	}
}
