/*
 * Checks the literal operands of one filter condition against the column's data type and the
 * filter operator. The two isValid overloads read operands from either a ConditionLine or a
 * FilterClause, skip null tests and multi-value list operators, and pass at most two literals to
 * checkValidity. checkValidity checks numbers through ValueValidator, with extra range rules for
 * the top and bottom operators, and parses date-time, date and time literals with BIRT's
 * ReportParameterConverter. Every failure is thrown as IVExecutionException wrapping
 * FilterExpressionParseException. The date-time check reads a converter that isValid must first
 * store in paramConverter.
 */
package com.obvivio.iv.FilterExpressionParser;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.Value;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.ReportParameterConverter;

class ValidateFilterExpression {
	Locale locale = null;
    /**
     * Converter for date-time literals. Each isValid overload rebuilds it with the locale before
     * calling checkValidity, and only the date-time branch reads it.
     */
    private ReportParameterConverter paramConverter = null;
	
	ValidateFilterExpression(Locale l){
		this.locale = l;
	}
	
	/**
	 * Returns true for a null literal, for the resource-defined null marker, or for a literal that
	 * passes its type check. A failing literal throws instead, so this never returns false. Data
	 * types other than the numeric, date-time, date and time ones pass unchecked. The four top and
	 * bottom operators force the numeric check whatever the data type is.
	 */
	private boolean checkValidity(String value, String dataType, String operator) throws IVExecutionException{
		
		if((value == null) || IVResources.getString("com.obvivio.iv.resource.Control", "data.nullValue").equalsIgnoreCase(value)){
			return true;
		}else if(dataType != null){
			if(dataType.equalsIgnoreCase("decimal") || dataType.equalsIgnoreCase("float") || dataType.equalsIgnoreCase("integer") || operator.equalsIgnoreCase("bottom-n") || operator.equalsIgnoreCase("top-n") || operator.equalsIgnoreCase("top-percent") || operator.equalsIgnoreCase("bottom-percent")){
				// Quotes from the expression text are removed, so "42" is checked as 42.
				String number = value.replaceAll("\"", "");
				Value v = new Value();
				v.setInternalValue(number);
				v.setInput(number);
				// type names the expected kind in the error message. Ranking counts are checked as
				// integers and percentages as decimals.
				String type = "decimal";
				// data type codes: 3 = decimal, 4 = integer
				if(operator.equalsIgnoreCase("bottom-n") || operator.equalsIgnoreCase("top-n")){
					v.setDataType(4);
					type = "integer";
				}else if(operator.equalsIgnoreCase("top-percent") || operator.equalsIgnoreCase("bottom-percent")){
						v.setDataType(3);
				}else{
					
					if(dataType.equalsIgnoreCase("decimal")){
						v.setDataType(3);
					}else if(dataType.equalsIgnoreCase("float")){
						v.setDataType(3);
					}else if(dataType.equalsIgnoreCase("integer")){
						v.setDataType(4);
						type = "integer";
					}
				}
				Value val  = null;
				try {
					val = ValueValidator.validate(v, locale);
					
					// The parsed value is unused. The parse only sends text that is still not a
					// plain number after spaces and commas are removed, such as 1,2a, to the
					// invalid-value catch below.
					float fval = Float.parseFloat((number.replaceAll(" ", "").replaceAll(",", "")));
					if(operator.equalsIgnoreCase("bottom-percent") || operator.equalsIgnoreCase("top-percent")){
						// Percent filters accept 0 to 100 inclusive, so 150 or -1 raises the
						// percentage message.
						if(Float.parseFloat(val.getInternalValue()) < 0 || Float.parseFloat(val.getInternalValue()) > 100){
							String msg = IVResources.getString("com.obvivio.iv.resource.Dialog", "filterDialog.text.MsgValidatePercentage");
		                    throw new IVExecutionException(new FilterExpressionParseException(msg));
						}
					}else if(operator.equalsIgnoreCase("bottom-n") || operator.equalsIgnoreCase("top-n")){
						try{
	                    	float internalvalue = Float.parseFloat(val.getInternalValue());
	                        // The empty statement is the passing case. The validated value must
	                        // lie in 0..9999999 and equal the raw text parsed as a float, so a
	                        // count of 10 passes and -3 fails with the positive-integer message. A
	                        // raw 1,000 cannot be parsed here, so it also ends in that message
	                        // through the catch.
	                        if(internalvalue >=0 && internalvalue <=9999999 && (internalvalue ==  Float.parseFloat(number)));
	                        else{
	                        	String msg = IVResources.getString("com.obvivio.iv.resource.Dialog", "filterDialog.text.MsgPositiveInteger");
	                        	throw new IVExecutionException(new FilterExpressionParseException(msg));
	                        }
						}catch(NumberFormatException e){
							String msg = IVResources.getString("com.obvivio.iv.resource.Dialog", "filterDialog.text.MsgPositiveInteger");
							throw new IVExecutionException(new FilterExpressionParseException(msg));
						}
					}
				} catch (NumberFormatException e1) {
					
					// The template takes the original literal, quotes included, as {0} and the
					// expected type as {1}. For example, abc in an integer column reports abc and
					// integer.
					String msg = IVResources.getString("com.obvivio.iv.resource.Dialog", "ValueValidator.Error.InvalidValue");
	                msg = msg.replace("{0}",value);
	                msg = msg.replaceAll("\\{1\\}",type);
	                throw new IVExecutionException(new FilterExpressionParseException(msg));
				}
			}
			else if(dataType.equalsIgnoreCase("date-time")){
				
                try{
                	
                	// Relies on paramConverter having been set by isValid. Any exception in this
                	// try is replaced by the generic invalid-value message in the catch, including
                	// the locale-pattern one thrown just below when parsing yields null.
                	Date dateTime = (Date) paramConverter.parse(value.replaceAll("\"", ""), 4);                    
                    if(dateTime == null)
                    {
                    	
                    	DateFormat formatter = DateFormat.getDateTimeInstance
            			(DateFormat.SHORT, DateFormat.MEDIUM, locale);
                    	String pattern = ((SimpleDateFormat)formatter).toPattern();
                        // Sets the year field to four letters. M/d/yy becomes M/d/yyyy, and an
                        // existing yyyy first shrinks to yy and then grows back, so it is not
                        // doubled.
                        pattern = pattern.replaceAll("yyyy", "yy").replaceAll("yy", "yyyy");
						String msg = IVResources.getString("com.obvivio.iv.resource.Misc", "FilterValidityMessage.InvalidDateTime") + ": " + pattern +"(" +locale.getDisplayLanguage(locale) + " locale)";
						throw new FilterExpressionParseException(msg);
                    }
                    
                }catch(Exception e){
                	String msg = IVResources.getString("com.obvivio.iv.resource.Dialog", "ValueValidator.Error.InvalidValue");
	                msg = msg.replace("{0}",value);
	                msg = msg.replaceAll("\\{1\\}",dataType);
	                throw new IVExecutionException(new FilterExpressionParseException(msg));
                }
            }
            else if(dataType.equalsIgnoreCase("date")){
            	
                try{
                	// Date literals get a new converter fixed to the yyyy-MM-dd pattern; the
                	// shared paramConverter is not used here.
                	Date date = (Date) new ReportParameterConverter("yyyy-MM-dd", locale).parse(value.replaceAll("\"", ""), 7);                    
                    if(date == null)
                    {
                    	
                    	DateFormat formatter = DateFormat.getDateInstance
            			(DateFormat.SHORT, locale);
                    	String pattern = ((SimpleDateFormat)formatter).toPattern();
                        pattern = pattern.replaceAll("yyyy", "yy").replaceAll("yy", "yyyy");
						String msg = IVResources.getString("com.obvivio.iv.resource.Misc", "FilterValidityMessage.InvalidDateTime") + ": " + pattern +"(" +locale.getDisplayLanguage(locale) + " locale)";
						throw new FilterExpressionParseException(msg);
                    }
                    
                }catch(Exception e){
                	String msg = IVResources.getString("com.obvivio.iv.resource.Dialog", "ValueValidator.Error.InvalidValue");
	                msg = msg.replace("{0}",value);
	                msg = msg.replaceAll("\\{1\\}",dataType);
	                throw new IVExecutionException(new FilterExpressionParseException(msg));
                }
            }
            else if(dataType.equalsIgnoreCase("time")){
            	
                try{
                	// Time literals use their own HH:mm:ss.SSS converter. The locale's time
                	// pattern shown in the message has no year field, so no year rewrite is done.
                	Date time = (Date) new ReportParameterConverter("HH:mm:ss.SSS", locale).parse(value.replaceAll("\"", ""), 8);                    
                    if(time == null)
                    {
                    	
                    	DateFormat formatter = DateFormat.getTimeInstance
            			(DateFormat.MEDIUM, locale);
                    	String pattern = ((SimpleDateFormat)formatter).toPattern();
						String msg = IVResources.getString("com.obvivio.iv.resource.Misc", "FilterValidityMessage.InvalidDateTime") + ": " + pattern +"(" +locale.getDisplayLanguage(locale) + " locale)";
						throw new FilterExpressionParseException(msg);
                    }
                    
                }catch(Exception e){
                	String msg = IVResources.getString("com.obvivio.iv.resource.Dialog", "ValueValidator.Error.InvalidValue");
	                msg = msg.replace("{0}",value);
	                msg = msg.replaceAll("\\{1\\}",dataType);
	                throw new IVExecutionException(new FilterExpressionParseException(msg));
                }
            }
		}
		return true;
	}

	
	/**
	 * Null tests carry no literal and list operators hold several values, so both skip validation
	 * and return true. For other operators only the first operand is checked, plus the second for
	 * between and not-between. A missing or null operand counts as valid.
	 */
	public boolean isValid(ConditionLine condline, String infoObjectDataType) throws IVExecutionException {
		
		String operator = condline.getOperator();
		boolean valid = true;
		if((!(("is-not-null").equalsIgnoreCase(operator))&(!(("is-null").equalsIgnoreCase(operator))))){
			if(operator.equalsIgnoreCase("BirtComp.anyOf") || operator.equalsIgnoreCase("in") || operator.equalsIgnoreCase("!BirtComp.anyOf") || operator.equalsIgnoreCase("not-in"))
	    	{
	    		//multiple parameter case
	    		
	    	}else{
	    		// A null array means there is nothing to check, and an empty array leaves operand0
	    		// null, which checkValidity accepts.
	    		FilterOperand[] filterOperand = condline.getFilterOperand();
	    		//no filter operand, nothing to validate
	    		if((filterOperand == null)){
	    			return valid;
	    		}
	    		String operand0 = null, operand1 = null;
	    		operand0 = (filterOperand.length >=1) ? filterOperand[0].getLiteral() : null;
	    		if("between".equalsIgnoreCase(operator) || "not-between".equalsIgnoreCase(operator))
	    		{
	    			operand1 = (filterOperand.length >=2) ? filterOperand[1].getLiteral() : null;
	    		}
	    		// Must come before checkValidity, whose date-time branch reads this converter.
	    		paramConverter = new ReportParameterConverter("yyyy-MM-dd HH:mm:ss.SSS", locale);
	    		
	    		valid = checkValidity(operand0, infoObjectDataType, operator);
	    		if(valid){
	    			valid = checkValidity(operand1, infoObjectDataType, operator);
	    		}
			
	    	
	    	}
		}
		
		return valid;
	}
/**
 * Checks both operand sources a FilterClause may carry: the first entry of getOperand, split by
 * JsonUtil as a JSON array string, and the FilterOperand literals. Each source that is present is
 * checked as in the ConditionLine overload. The second value is used only for between operators,
 * and only when exactly two values exist.
 */
public boolean isValid(FilterClause filterClause, String infoObjectDataType) throws IVExecutionException {
		
		String operator = filterClause.getFilterOp();
		boolean valid = true;
		if((!(("is-not-null").equalsIgnoreCase(operator))&(!(("is-null").equalsIgnoreCase(operator))))){
			
			String operand[] = null;
			if(filterClause.getOperand() != null)
				operand = JsonUtil.stringToArray(filterClause.getOperand()[0]);
			FilterOperand[] filterOperand = filterClause.getFilterOperand();
			
			if(operand != null || filterOperand != null){
				if(operand != null && (!operator.equalsIgnoreCase("BirtComp.anyOf") && !operator.equalsIgnoreCase("in") && !operator.equalsIgnoreCase("!BirtComp.anyOf") && !operator.equalsIgnoreCase("not-in"))){
		    		
		    		
		    		paramConverter = new ReportParameterConverter("yyyy-MM-dd HH:mm:ss.SSS", locale);
		    		
		    		valid = checkValidity(operand[0], infoObjectDataType, operator);
		    		if(valid){
		    			valid = checkValidity(("between".equalsIgnoreCase(operator) || "not-between".equalsIgnoreCase(operator)) ?  ((operand.length == 2) ? operand[1] : null) : null, infoObjectDataType, operator);
		    		}
				
		    	}
				// Runs even after the JSON operands were checked. Since a failure throws rather
				// than returning false, overwriting valid here loses no result.
				if(filterOperand != null && (!operator.equalsIgnoreCase("BirtComp.anyOf") && !operator.equalsIgnoreCase("in") && !operator.equalsIgnoreCase("!BirtComp.anyOf") && !operator.equalsIgnoreCase("not-in"))){
		    		
		    		
		    		paramConverter = new ReportParameterConverter("yyyy-MM-dd HH:mm:ss.SSS", locale);
		    		
		    		valid = checkValidity(filterOperand[0].getLiteral(), infoObjectDataType, operator);
		    		if(valid){
		    			valid = checkValidity(("between".equalsIgnoreCase(operator) || "not-between".equalsIgnoreCase(operator)) ?  ((filterOperand.length == 2) ? filterOperand[1].getLiteral(): null) : null, infoObjectDataType, operator);
		    		}
				
		    	}
			}

		}
		
		return valid;
	}
}
