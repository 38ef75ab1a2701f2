/*
 * Rewrites the operand values of a ConditionLine into the display form for one locale, while
 * Condition and FilterConditionLine objects pass through unchanged in both directions. For anyOf
 * operators, each value in the first operand's anyOf array is localized, then joined and stored as
 * value1 and as a new first operand. Otherwise value1 and value2 are localized one by one and
 * written back with fresh operands. Numbers are formatted with a BIRT NumberFormatter for the
 * locale, and date and time values go through ValueValidator.literal2DisplayValue. A value that
 * fails to convert is left as it was, and the ConditionLine passed in is changed and returned.
 */
package com.obvivio.iv.FilterExpressionParser;

import com.obvivio.iv.datatype.Condition;
import com.obvivio.iv.datatype.FilterConditionLine;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterOperand;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.format.NumberFormatter;

class ValueConvertor
{
	private Locale locale = null;
	
	ValueConvertor(Locale l){
		this.locale = l;
	}
	
	public Condition convertToLocalizedCondition(Condition condition){
		
		return condition;
	}
	
	public ConditionLine convertToLocalizedConditionLine(ConditionLine conline,String infoObjectDataType){
		
		NumberFormatter formatter = new NumberFormatter(ULocale.getDefault());
		NumberFormatter localizedFormatter = new NumberFormatter(ULocale.forLocale(this.locale));
		localizedFormatter.setParseBigDecimal(true);
		formatter.setParseBigDecimal(true);
		
		// startsWith also matches operator names that extend these prefixes.
		if(conline.getOperator().startsWith("BirtComp.anyOf") || conline.getOperator().startsWith("!BirtComp.anyOf"))
		{
			String[] values = conline.getFilterOperand()[0].getAnyOfLiteral();
			for(int i=0;i<values.length;i++)
			{
				if(isDecimalType(infoObjectDataType,conline.getOperator())){
					// Each value has its own try, so one unparsable number stays as typed while
					// the others are still formatted.
					try{
						if((!values[i].equalsIgnoreCase("") && values[i] != null))
						values[i] = localizedFormatter.format(DataTypeUtil.toBigDecimal(values[i].replaceAll("\"", "")));
					}catch(Exception e){}
				}else if(isDateTimeType(infoObjectDataType)){
					if(values[i] != null)
						values[i] = getLocalizedDateTimeValue(infoObjectDataType, values[i],locale).replaceAll("\"", "");
				}else if(infoObjectDataType.equalsIgnoreCase("string")){
					if(values[i] != null && !values[i].equalsIgnoreCase("")){
						// A quoted string keeps its quotes while the text between them is
						// JavaScript-unescaped, e.g. quote, a, backslash, t, b, quote becomes
						// quote, a, tab, b, quote.
						if(values[i].startsWith("\"") && values[i].endsWith("\"")){
							values[i] = values[i].substring(1,values[i].length()-1);
							values[i] = "\"" + StringEscapeUtils.unescapeJavaScript(values[i]) + "\"";
						}else{
							values[i] = StringEscapeUtils.unescapeJavaScript(values[i]);
						}
					}
				}
			}
			
			String value1 = values[0];
			// Values are joined with |, e.g. 1, 2, 3 gives 1|2|3. A lone string value is instead
			// wrapped in quotes unless already quoted, so abc becomes "abc".
			if(!(values.length == 1 && infoObjectDataType.equalsIgnoreCase("string"))){
				for(int i=1; i < values.length; i++)
				{
					value1 += "|" + values[i];
				}
			}else{
				if(value1 != null && !value1.equalsIgnoreCase("")){
					if(!(value1.startsWith("\"") && value1.endsWith("\"")))
					value1 = "\"" + value1 + "\"";
				}
			}
			
			conline.setValue1(value1);
			FilterOperand filOperand = new FilterOperand();
			filOperand.setAnyOfLiteral(values);
			filOperand.setLiteral(value1);
			
			conline.setFilterOperand(0, filOperand);
		}else{
			// A literal is read from the operand only when the matching value field is set; the
			// value field itself is not used.
			String value1 = (conline.getValue1() == null) ? null : conline.getFilterOperand(0).getLiteral();
			String value2 = (conline.getValue2() == null) ? null : conline.getFilterOperand(1).getLiteral();
			if(isDecimalType(infoObjectDataType, conline.getOperator())){
				try{
					// value1 is assigned before value2 is formatted, so if value2 fails to parse,
					// value1 stays localized and value2 stays raw.
					value1 = ((value1 != null) && !(value1.equalsIgnoreCase(""))) ? localizedFormatter.format(DataTypeUtil.toBigDecimal(value1.replaceAll("\"", ""))) : value1;
					value2 = ((value2 != null) && !(value2.equalsIgnoreCase(""))) ? localizedFormatter.format(DataTypeUtil.toBigDecimal(value2.replaceAll("\"", ""))) : value2;
					
				}catch(Exception e){}
			}else if(isDateTimeType(infoObjectDataType)){
				value1 = getLocalizedDateTimeValue(infoObjectDataType, value1,locale);
				value2 = getLocalizedDateTimeValue(infoObjectDataType, value2,locale);
			}else if(infoObjectDataType.equalsIgnoreCase("string")){
				
			}
			
			
			conline.setValue1(value1);
			conline.setValue2(value2);
			
			// Operands are replaced only for non-null values, so a missing value2 leaves operand 1
			// as it was.
			if(value1 != null)
			{
				FilterOperand filOperand = new FilterOperand();
				filOperand.setLiteral(value1);
				conline.setFilterOperand(0, filOperand);
			}
			if(value2 != null)
			{
				FilterOperand filOperand = new FilterOperand();
				filOperand.setLiteral(value2);
				conline.setFilterOperand(1, filOperand);
			}
		}
		
		return conline;
	}

	public Condition convertToNormalizedCondition(Condition condition){
		
		return condition;
	}
	
	
	public FilterConditionLine convertToNormalizedConditionLine(FilterConditionLine conline){
		return conline;
	}
	
	/**
	 * Null or empty values, and any that literal2DisplayValue rejects with an exception, come back
	 * unchanged.
	 */
	private String getLocalizedDateTimeValue(String infoObjectDataType, String value, Locale locale){
		if((value!= null) && !(value.equalsIgnoreCase("")))
		try {
			return ValueValidator.literal2DisplayValue(value, infoObjectDataType,locale);
		} catch (Exception e) {
			// keep the original value when it cannot be localized
		}
		return value;
	}
	
	private boolean isDateTimeType(String infoObjectDataType){
		if(infoObjectDataType.equalsIgnoreCase("date-time") ||
				infoObjectDataType.equalsIgnoreCase("date") ||
				infoObjectDataType.equalsIgnoreCase("time")){
			return true;
		}
		return false;
	}
	
	/**
	 * Top and bottom operators count as numeric whatever the column type, matching the numeric
	 * check in ValidateFilterExpression.
	 */
	private boolean isDecimalType(String infoObjectDataType, String operator){
		return (infoObjectDataType.equalsIgnoreCase("decimal") ||
				infoObjectDataType.equalsIgnoreCase("float") ||
				infoObjectDataType.equalsIgnoreCase("integer") ||
				operator.equalsIgnoreCase("top-n") ||
				operator.equalsIgnoreCase("bottom-n") ||
				operator.equalsIgnoreCase("top-percent") ||
				operator.equalsIgnoreCase("bottom-percent"));
	}
	
}
