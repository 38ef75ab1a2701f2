/*
 * Front end for filter expressions that keeps one locale and hands each call to a freshly built
 * helper. The convertToLocalizedForm and convertToNormalizedForm overloads delegate to a new
 * ValueConvertor built with that locale. The isValid overloads delegate to a new
 * ValidateFilterExpression, so no helper state carries over between calls.
 */
package com.obvivio.iv.FilterExpressionParser;

import com.obvivio.iv.datatype.Condition;
import com.obvivio.iv.datatype.FilterConditionLine;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterClause;

import java.util.Locale;

public class FilterExpressionParser
{
	Locale locale = null;
	
	public FilterExpressionParser(Locale l){
		this.locale = l;
	}
	
	public Condition convertToLocalizedForm(Condition condition){
		ValueConvertor convertor = new ValueConvertor(this.locale);
		return convertor.convertToLocalizedCondition(condition);
	}
	
	public ConditionLine convertToLocalizedForm(ConditionLine conline, String infoObjectDataType){
		
		ValueConvertor convertor = new ValueConvertor(this.locale);
		return convertor.convertToLocalizedConditionLine(conline, infoObjectDataType);
	}
	
	public Condition convertToNormalizedForm(Condition condition){
		ValueConvertor convertor = new ValueConvertor(this.locale);
		return convertor.convertToNormalizedCondition(condition);
	}
	
	public FilterConditionLine convertToNormalizedForm(FilterConditionLine conline){
		ValueConvertor convertor = new ValueConvertor(this.locale);
		return convertor.convertToNormalizedConditionLine(conline);
	}
	
	/**
	 * Validates with the locale passed in, not the one given to the constructor; the FilterClause
	 * overload below uses the constructor's locale instead.
	 */
	public boolean isValid(ConditionLine conline, Locale locale, String infoObjectDataType)
			throws IVExecutionException {
		ValidateFilterExpression validateExp = new ValidateFilterExpression(locale);
		return validateExp.isValid(conline, infoObjectDataType);
	}
	
	public boolean isValid(FilterClause conline, String infoObjectDataType)
			throws IVExecutionException {
		ValidateFilterExpression validateExp = new ValidateFilterExpression(locale);
		return validateExp.isValid(conline, infoObjectDataType);
	}
}
