/*
 * Static helpers that convert parameter values between stored text and locale-formatted display
 * text for parameter pages and tags. parseDate recognizes date and time strings by trying a fixed
 * sequence of locale patterns, and marks in a Calendar which parts it found; getDateTime then
 * formats those parts separately. Dynamic filter expressions are parsed into a tree by the BIRT
 * expression parser and flattened into an operator, a column name and localized operand strings.
 * Typed values become objects in getLocalizedObject and go back to locale text in either
 * getLocalizedValue overload. Other helpers build the required/type label shown next to a
 * parameter, map checkbox states for boolean parameters and escape single values for
 * query-by-example, with no state kept between calls.
 */
package com.obvivio.activeportal.utils;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.engine.expr.ConstantNumberExpr;
import com.obvivio.common.breparser.engine.expr.ConstantStringExpr;
import com.obvivio.common.breparser.engine.expr.FunctionExpr;
import com.obvivio.common.breparser.impl.BirtExpressionParser;
import com.obvivio.common.breparser.impl.ExpressionTreeNode;
import com.obvivio.common.paramvalueparser.paramvalues.LSLNConversionUtil;
import com.obvivio.common.paramvalueparser.paramvalues.ParameterUtil;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.util.MessageResources;
import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;

/**
 *
 * Provide a set of functions for the param bean & taglibs
 *
 */
public class Parameter 
{
	/**
	 * Type names that the string-typed getLocalizedValue accepts as aliases of Double and Date.
	 */
	private static final String FLOAT = "Float";
	private static final String DATE_TIME = "DateTime";
        
    /**
     * strip down the fully qualified name into a
     * local name in case of 'reuse prev selection' - whosefootball::city_option
     */
    public static String stripFullyQualifiedName(String input)
    {
    	// A null input is returned as is. lastIndexOf keeps only the part after the last
    	// separator, so "a::b::c" gives "c", and a name without "::" is returned unchanged.
    	if(null == input)
    		return input;
    	int i = input.lastIndexOf("::");
    	if (-1 == i)
    		return input;
    	return input.substring(i+2);
    }

    /**
     * Returns list of parameter values from a parameter value string
     */
    public static String[] getAdHocOrParamValue(String paramValues, AcLocale locale)
    {	
    	// StaticFuncs splits the raw value string into separate values, using the given locale.
    	return StaticFuncs.getAdHocParamValue(paramValues, locale);
    }

    public static String[] getAdHocOrParamValue(ParameterValue paramValue, AcLocale locale)
    {	
    	// Reads the raw string from the ParameterValue, so paramValue must not be null.
    	return getAdHocOrParamValue(paramValue.getValue(),locale);
	}
    
    /**
     * Case-insensitive membership test, and a null list gives false. Each element must be non-null
     * because equalsIgnoreCase is called on it; a null val just never matches.
     */
    public static boolean isInStringList(String[] list, String val)
    {
    	if(null == list)
    		return false;
    	for(int i = 0; i < list.length; i++){
    		if(list[i].equalsIgnoreCase(val))
    			return true;
    	}
    	return false;
    }

    public static String getDateOrTimeType(String type)
    {
    	// Returns the input in its original case when it names one of the three temporal types,
    	// and an empty string for anything else, including null.
    	if ("Date".equalsIgnoreCase(type) || "DateOnly".equalsIgnoreCase(type) || "Time".equalsIgnoreCase(type)){
    		return type;
    	}else{
    		return "";
    	}
    }

    /**
     * True only for the literal text "null" in any case. A null value gives false, but paramValue
     * itself must not be null.
     */
    public static boolean isParameterValueNullString(ParameterValue paramValue) {
    	if (paramValue.getValue() != null) {
    		if (paramValue.getValue().equalsIgnoreCase("null")) {
    			return true;
    		}    		
    	}
    	return false;
    }
  
    
    public static String[] getDateTime(ParameterValue val, AcLocale lsln)
    {
    	// A fresh calendar whose fields parseDate sets or clears, so the isSet checks below report
    	// which parts the input held.
    	GregorianCalendar h = new GregorianCalendar();
    	String dtStr = "";
    	String tmStr = "";
    	// Slot 0 receives the short date text and slot 1 the long time text; a part absent from
    	// the input keeps its earlier value.
    	String result [] = {"", ""};

    	// For the text "null" both slots are set to it first. Parsing still runs, and when no
    	// pattern matches the calendar is cleared, so both slots keep "null".
    	if (isParameterValueNullString(val)) {
    		result[0] = val.getValue();
    		result[1] = val.getValue();
    	}
    	
    	
    	parseDate(val.getValue(), h, lsln );

    	// parseDate clears DAY_OF_MONTH for a time-only match and HOUR for a date-only match, so
    	// these flags show what was actually parsed.
    	boolean hasDate = h.isSet(Calendar.DAY_OF_MONTH);
    	boolean hasTime = h.isSet(Calendar.HOUR);

    	if (hasDate) {
			dtStr = lsln.getDateInstance(DateFormat.SHORT).format(h.getTime());
	    	result[0] = dtStr;
    	}

    	if (hasTime) {
			// The time is formatted in the locale's long style with the locale's own symbols, so
			// markers such as AM/PM follow the locale.
			SimpleDateFormat fmt = (SimpleDateFormat)lsln.getTimeInstance(DateFormat.LONG);
			fmt.setDateFormatSymbols(lsln.getDateFormatSymbols());
    		tmStr = fmt.format(h.getTime());
	    	result[1] = tmStr;
    	}
    	return result;
	}

    public static Date parseDateTime(String srcDate, SimpleDateFormat fmt, String format)
    {
    	Date d = null;
    	// applyPattern changes the caller's formatter, which keeps the new pattern after the call.
    	// Any parse exception is swallowed and null is returned.
    	fmt.applyPattern(format);
    	try{
    		d = fmt.parse(srcDate);
    	}catch(Exception e){
    		//ignore
    	}
    	return d;
    }
    
    /**
     * Tries patterns in a fixed order: short date-time patterns 1, 2 and 3, then the short date
     * pattern, then time patterns 3 and 1. The first success decides whether the time and date
     * fields survive. The return value is the last pattern index set, so a date-only match returns
     * 3, a match on time pattern 1 returns 1, and total failure also returns 1.
     */
    public static int parseDate(String srcDate, Calendar cal, AcLocale defLsln)
    {
    	int jdkDateStyle = DateFormat.SHORT;
    	boolean hasTime = false;
    	int format = 1;
    	boolean hasDate = true;
    	Date d = null;
    	// The formatter supplies the locale's symbols, but its pattern is replaced before every
    	// parse, so its starting pattern is never used.
    	SimpleDateFormat fmt = (SimpleDateFormat)defLsln.getTimeInstance(jdkDateStyle);
    	fmt.setDateFormatSymbols(defLsln.getDateFormatSymbols());
    	//try different date short patterns to see if one works
    	fmt.applyPattern(defLsln.getDateTimePattern(jdkDateStyle, format));
    	try{
    		d = fmt.parse(srcDate);
    		//succeed
        	hasTime = true;
        	hasDate = true;
    	}catch(Exception e){
    		//fail try again
        	format = 2;
        	fmt.applyPattern(defLsln.getDateTimePattern(jdkDateStyle, format));
    		try{
    			d = fmt.parse(srcDate);
    			//succeed
            	hasTime = true;
    		}catch(Exception e1){
    			//fail try again
            	format = 3;
            	fmt.applyPattern(defLsln.getDateTimePattern(jdkDateStyle, format));
    			try{
    				d = fmt.parse(srcDate);
    				//succeed
                	hasTime = true;
    			}catch(Exception e2){
    				//fail try again
    				format = 3;
    	        	hasTime = false;
	            	// Date-only fallback. hasTime stays false, so the hour and minute fields are
	            	// cleared below.
	            	fmt.applyPattern(defLsln.getDatePattern(jdkDateStyle));
	    			try{
	    				d = fmt.parse(srcDate);
	    				//succeed
	    			}catch(Exception e3){
	    				//fail try again
	    				format = 3;
	    				// Time-only fallbacks use time pattern 3 and then 1, and set hasDate false
	    				// so the day is cleared below.
	    				fmt.applyPattern(defLsln.getTimePattern(format));
	        			try{
	        				d = fmt.parse(srcDate);
	        				//succeed
	            	    	hasTime = true;
	            	    	hasDate = false;
	        			}catch(Exception e4){
	        				//fail try again
	        				format = 1;
	        				fmt.applyPattern(defLsln.getTimePattern(format));
	        	    			try{
	        	    				d = fmt.parse(srcDate);
	        	    				//succeed
	        	        	    	hasTime = true;
	        	        	    	hasDate = false;
	        	    			}catch(Exception e5){
	        	    				// If every pattern fails, d stays null and the calendar is
	        	    				// cleared below.
	        	    				StaticFuncs.dbgln("Failed parsing " + srcDate);
	        	    			}
	        			}
	    			}
    			}
    		}
    	}

    	
    	if (null != d)
    	{
    		cal.setTime(d);
    		// For a date-only match the hour fields are cleared, so isSet(Calendar.HOUR) reads
    		// false for getDateTime and printCalendar.
    		if(!hasTime)
    		{
    			cal.clear(Calendar.HOUR_OF_DAY);
    			cal.clear(Calendar.HOUR);
    			cal.clear(Calendar.MINUTE);
    			cal.clear(Calendar.MILLISECOND);
    		}
    		if(!hasDate)
    		{
    			cal.clear(Calendar.DAY_OF_MONTH);
    		}
    	}
    	else
    	{
    		// Nothing parsed, so every field is unset and callers see neither a date nor a time.
    		cal.clear();
    	}
        	
    	return format;
    }
    
    /*
     * Parses a dynamic filter expression into its operator, column and localized values.
     */
    public static String[] getDynamicFilterDefaults(String filter, DataType dataType, AcLocale localeInfo) 
    {
    	// The factory's parser is cast to the concrete BirtExpressionParser, whose getBrdTree
    	// builds the expression tree.
    	BirtExpressionParser parser = (BirtExpressionParser) BirtExpressionParserFactory.getFactoryInstance().getParserInstance(null);
	//Get the parse tree
	ExpressionTreeNode filterTree = parser.getBrdTree(filter);
	// Stays null for an unparsable filter or a constant-only filter such as 1 or !0, so callers
	// must handle null.
	String[] returnValue = null;
	//Traverse the parse tree to get the value and column
	if (filterTree != null) 
	{
		// A top-level NOT function wraps the real expression, which sits in its first child.
		if (filterTree.getNodeType().equalsIgnoreCase("Function") && filterTree.getNodeValue().equalsIgnoreCase("NOT"))
			//Special case
		{
			ExpressionTreeNode tempNode = (ExpressionTreeNode) filterTree.getChildren().get(0);
			if (tempNode.getNodeType().equalsIgnoreCase("leaf")) 
			{
				//user only put one parameter in the filter expression. i.e. field[i]
				if (tempNode.getBreExpression() instanceof ConstantNumberExpr)
				{//Handle 1 and !0
					return returnValue;
				}
				else
				{//Handle !field[i]
					// !field[i] becomes the pair {"ISFALSE", column}.
					returnValue = new String[2];
					returnValue[0] = "ISFALSE";
					returnValue[1] = (String) tempNode.getAllColumnNames().get(0);
					return returnValue;
				}
			}
			else 
			{
				int numcomponent = tempNode.getChildren().size();
				// One slot for the operator plus one per child. The first child supplies the
				// column and the others supply values, so a node with three children gives {op,
				// column, value1, value2}.
				returnValue = new String[numcomponent + 1];
				returnValue =parseExpressionTreeNode(tempNode, returnValue,dataType,localeInfo);
				// The prefix has no separator, so an operator value "X" becomes "NOTX".
				returnValue[0] = "NOT" + returnValue[0];
				return returnValue;
			}
		}
		else if (filterTree.getNodeType().equalsIgnoreCase("leaf")) 
		{//Handle 0 and 1
			if (filterTree.getBreExpression() instanceof ConstantNumberExpr)
				return returnValue;
			else 
			{//Handle field[i]
				// A bare column reference field[i] becomes {"ISTRUE", column}.
				returnValue = new String[2];
				returnValue[0] = "ISTRUE";
				returnValue[1] = (String) filterTree.getAllColumnNames().get(0);
				return returnValue;
			}
		}
		else 
		{//Handle filter like field[1] = 2
			// For example, field[1] = 2 has two children, which gives three slots: the node's
			// operator value, the column name and the localized 2.
			returnValue = new String[filterTree.getChildren().size() + 1];
			returnValue = parseExpressionTreeNode(filterTree, returnValue,dataType,localeInfo);		
		}
	}
    
	return returnValue;
}
    
    /**
     * Fills result in place and returns the same array. Slot 0 is the node value, slot 1 is the
     * first column name under the first child, and slot i+1 is the localized text of child i, so
     * the array needs at least children+1 slots.
     */
    private static String[] parseExpressionTreeNode(ExpressionTreeNode tempNode, String[] result, DataType dataType, AcLocale localeInfo) {
		String op = tempNode.getNodeValue();
		String firstField = (String) ((ExpressionTreeNode) tempNode.getChildren().get(0)).getAllColumnNames().get(0);
		result[0] = op;
		result[1] = firstField;
		List childNodes = tempNode.getChildren();
		for (int i = 1; i < childNodes.size(); i++) {
			ExpressionTreeNode curNode = (ExpressionTreeNode) childNodes.get(i);
			String nodeValue = curNode.getNodeValue();
			
			// For string constants the parsed constant is used instead of the node's own text;
			// other leaves keep their node value.
			if (curNode.getBreExpression() instanceof ConstantStringExpr)
				nodeValue = ((ConstantStringExpr)curNode.getBreExpression()).getConstant();
			else if (curNode.getBreExpression() instanceof FunctionExpr) {
				// For a function operand the loop keeps only the last grandchild's value, so a
				// function with arguments a and b yields the text of b.
				List grandchildern = curNode.getChildren();
				for ( int j = 0; j < grandchildern.size(); j++) {
					curNode = (ExpressionTreeNode)grandchildern.get(j);
					nodeValue = curNode.getNodeValue();
					if (curNode.getBreExpression() instanceof ConstantStringExpr)
						nodeValue = ((ConstantStringExpr)curNode.getBreExpression()).getConstant();
				}
			}
			result[i + 1] = getLocalizedValue(nodeValue, dataType, localeInfo);
		}
		return result;
	}

    /**
     * Converts data to an object in getLocalizedObject, then formats that object for the locale.
     * If conversion gives null, through an unhandled type or a failed conversion, the input text
     * is returned unchanged.
     */
    public static String getLocalizedValue(String data, DataType type, AcLocale lsln) {
		String result = data;
		Object localizedObject = getLocalizedObject(data, type, lsln.getJavaLocale());
		if (localizedObject != null) {
			if (DataType.Boolean.equals(type) || DataType.String.equals(type) ||
					(DataType.Integer.equals(type))) {
				result = localizedObject.toString();
			}
			else if (DataType.Double.equals(type)) {
				// getLocalizedObject may have replaced an infinite or NaN Double with a
				// BigDecimal, so both forms are handled; any other object leaves the raw data.
				if (localizedObject instanceof Double)
					result = LSLNConversionUtil.convertDoubleToLSString((Double)localizedObject, lsln);
				else if (localizedObject instanceof BigDecimal)
					result = LSLNConversionUtil.convertBigDecimalToLSString((BigDecimal)localizedObject, lsln);
			}
			else if (DataType.Date.equals(type)) {
				result = LSLNConversionUtil.convertDateTimeToLSString((Date)localizedObject, lsln);
			}
			else if (DataType.DateOnly.equals(type)) {
				result = LSLNConversionUtil.convertDateToLSString((java.sql.Date)localizedObject, lsln);
			}
			else if (DataType.Time.equals(type)) {
				result = LSLNConversionUtil.convertTimeToLSString((Time)localizedObject, lsln);
			}
		}
		return result;
	}

    
    /**
     * The same conversion, keyed by a type name compared case-insensitively. Float and DateTime
     * are aliases, and Currency is formatted as a BigDecimal.
     */
    public static String getLocalizedValue(String data, String type, Locale locale) 
    {
		String result = data;
		AcLocale lsln = StaticFuncs.getAcLocale(locale);
		Object localizedObject = getLocalizedObject(data, 
													StaticFuncs.getDataType(type), 
													locale);
		if (localizedObject != null) {
			if ("Boolean".equalsIgnoreCase(type) || "String".equalsIgnoreCase(type) || "Integer".equalsIgnoreCase(type)) {
				result = localizedObject.toString();
			}
			else if ("Double".equalsIgnoreCase(type) || FLOAT.equalsIgnoreCase(type)) {
				if (localizedObject instanceof Double)
					result = LSLNConversionUtil.convertDoubleToLSString((Double)localizedObject, lsln);
				else if (localizedObject instanceof BigDecimal)
					result = LSLNConversionUtil.convertBigDecimalToLSString((BigDecimal)localizedObject, lsln);
			}
			else if ("Date".equalsIgnoreCase(type) || DATE_TIME.equalsIgnoreCase(type)) {
				result = LSLNConversionUtil.convertDateTimeToLSString((Date)localizedObject, lsln);
			}
			else if ("DateOnly".equalsIgnoreCase(type)) {
				result = LSLNConversionUtil.convertDateToLSString((java.sql.Date)localizedObject, lsln);
			}
			else if ("Time".equalsIgnoreCase(type)) {
				result = LSLNConversionUtil.convertTimeToLSString((Time)localizedObject, lsln);
			} 
			else if ("Currency".equalsIgnoreCase(type)) {
				result = LSLNConversionUtil.convertBigDecimalToLSString((BigDecimal)localizedObject, lsln);
			} 
		}
		return result;
	}
    
	/**
	 * Maps the DataType to a numeric code with Utility.getCorrectJREMDataType and converts with
	 * BIRT's DataTypeUtil. Codes not listed here return null, and so do conversions that throw
	 * BirtException, after the stack trace is printed. type must not be null.
	 */
	private static Object getLocalizedObject(String data, DataType type, Locale locale) {
		Object result = null;
		// JREM data type code
		int type1 = com.obvivio.iportal.utils.Utility.getCorrectJREMDataType(type.toString());
		try {
			if (type1 == 1) {
				result = DataTypeUtil.toDate(data);
			}
			else if (type1 == 7) {
				result = DataTypeUtil.toSqlDate(data);
			} 
			else if (type1 == 8) {
				result = DataTypeUtil.toSqlTime(data);
			}
			else if (type1 == 4) {
				result = DataTypeUtil.toInteger(data);
			}
			else if (type1 == 2) {
				result =  DataTypeUtil.toDouble(data);
				// If the text gives infinity or NaN as a double, for example a value beyond double
				// range, it is retried as a BigDecimal, which can hold such values. If that also
				// fails, the infinite or NaN Double is kept.
				if(Double.isInfinite((Double)result) || Double.isNaN((Double)result)) {
					try{
						result = new BigDecimal( data );
					} catch( Exception e) {
						//if big decimal failed to be created, just use the Infinite or NaN
					}
				}
			}
			else if (type1 == 0) {
				result = DataTypeUtil.toString(data);
			}
			else if (type1 == 6) {
				result = DataTypeUtil.toBoolean(data);
			}
		}
		catch (BirtException be) {
			be.printStackTrace();
		}
		
		return result;
	}
      
    /**
     * Returns a type hint only when singleSelectList is null or empty, and null otherwise. Date
     * and Time (exact case) show the locale's long time pattern, DateOnly shows as "Date", and
     * useAlternate replaces the non-temporal name with secondDatatype.
     */
    public static String getDisplayType(String singleSelectList, String datatype, String secondDatatype, boolean useAlternate, AcLocale locale)
    {
    	boolean hasDefault = true;
    	String typeResult = null;
    	String resultStr = null;
    	
        if(singleSelectList == null || singleSelectList.length() <= 0)
        {
        	hasDefault = false;
        }

        if(!hasDefault)
        {
            if("Date".equals(datatype) || "Time".equals(datatype))
            {
            	typeResult = locale.getTimePattern(DateFormat.LONG);
            }
            else
            {
            	resultStr = datatype;
                if("DateOnly".equalsIgnoreCase(datatype))
                {
                	resultStr = "Date";
                }
                if(useAlternate)
                {
                	resultStr = secondDatatype;
                }
            	typeResult = resultStr;
            }
        }

        return typeResult;
    }
    
    /**
     * Keeps required only for the control types in the condition, and any other non-empty type
     * turns it off. A null or empty type, or required false, returns required unchanged. Because
     * && binds tighter than ||, the default-value check applies only to ControlRadioButton.
     */
    public static boolean displayRequiredString(String type, boolean required, String designedDefaultValuevalue)
    {
    	boolean result = required;
    	if(required && type != null && type.length() != 0)
        {
            if(type.equals("ControlListAllowNew") || type.equals("ControlRadioButton") && (designedDefaultValuevalue == null || designedDefaultValuevalue.length() == 0) || type.equals("ControlList"))
            {
            	result = required;
            }
            else
            {
            	result = false;
            }
        }
        return result;
    }

    public static String getDisplayTypeAndRequiredString(PageContext pageContext, String singleSelectList, String datatype, 
    		String otherDataType, boolean useAlternate, boolean required, String controlType)
    {
    	// Delegates with no message bundle and no explicit locale, so the page context must supply
    	// both.
    	return getDisplayTypeAndRequiredString(pageContext, null, null, singleSelectList, 
    			datatype, otherDataType, useAlternate, required, controlType);
    }
    
    public static String getDisplayTypeAndRequiredString(PageContext pageContext, MessageResources messages, AcLocale locale,
    		String singleSelectList, String datatype, String otherdataType, boolean useAlternate, boolean required, String defaultValuevalue)
    {
    	AcLocale lsln = locale;
    	// With a page context the locale comes from the session's userinfobean, which must be
    	// present. Without one, the given locale is used, or the default locale if that is null.
    	if (pageContext != null) {
    		lsln = ((UserInfoBean)pageContext.getAttribute("userinfobean", PageContext.SESSION_SCOPE)).getAcLocale();
    	}
    	if (null == lsln) {
    		lsln = LocaleManager.instance().getDefaultLocale();
    	}
    	
        String paramTypeStr = Parameter.getDisplayType(singleSelectList, datatype, otherdataType, useAlternate, lsln);
        // The select-list string is passed as the control-type argument.
        boolean resultBoolean = displayRequiredString(singleSelectList, required, defaultValuevalue);
        String result = "";
        
        try
        {
        	// Required with a type gives LBL_REQUIRED_WITHPARAMTYPE, and required without a type
        	// gives LBL_REQUIRED_NOPARAMTYPE. A type alone gives "(type)", and neither gives an
        	// empty string. Messages come from the JSP tag resources when a page context exists,
        	// otherwise from messages; with neither source, a required label stays empty.
        	if (resultBoolean && paramTypeStr != null)
        	{
        		if (pageContext != null)
        			result = TagUtils.getInstance().message(pageContext,"iportalResources","org.apache.struts.action.LOCALE","LBL_REQUIRED_WITHPARAMTYPE", new Object[]{ paramTypeStr });
        		else if (messages != null) {
        			result = messages.getMessage(lsln.getJavaLocale(), "LBL_REQUIRED_WITHPARAMTYPE", paramTypeStr);
        		}
        	}
        	else if (resultBoolean && paramTypeStr == null)
        	{
        		if (pageContext != null)
        			result = TagUtils.getInstance().message(pageContext,"iportalResources","org.apache.struts.action.LOCALE","LBL_REQUIRED_NOPARAMTYPE");
        		else if (messages != null)
        			result = messages.getMessage(lsln.getJavaLocale(), "LBL_REQUIRED_NOPARAMTYPE");
        	}
        	else if (!resultBoolean && paramTypeStr != null)
        	{
        		// For example, a DateOnly parameter that is not required shows "(Date)".
        		result = "(" + paramTypeStr + ")";
        	}
        }
        catch (JspException e)
        {
        }
        
        return result;
    }
    
    /**
     * If a parameter is boolean type, change the status of checkbox(on/off) 
     * to JS format (true/false).
     */
    
    public static ParameterValue changeBooleanParamValue(ParameterDefinition pd, ParameterValue pv)
    {
    	// Changes pv in place. For a Boolean definition, "on" becomes "true", and "off" or an
    	// empty string becomes "false". Other values, a null definition or a null data type leave
    	// pv unchanged, and pv must not be null when the type is Boolean.
    	if(null != pd)
    	{
	    	DataType t = pd.getDataType();
	    	if(null != t)
	    	{
	    		if("Boolean".equalsIgnoreCase(t.getValue()))
	    		{    			
	    			String s = pv.getValue();
	    			if("on".equalsIgnoreCase(s))
	    				pv.setValue("true");
	    			else if ("off".equalsIgnoreCase(s) || "".equalsIgnoreCase(s))
	    				pv.setValue("false");
	    		}
	    	}
    	}
    	return pv;
    }
    
    /**
     * Debug dump to standard output: the calendar time, whether date and time are set, and their
     * locale-formatted forms.
     */
    public static void printCalendar(Calendar cal, AcLocale lsln)
    {
    	System.out.print(cal.getTime());
    	System.out.print("\thasDate:" + cal.isSet(Calendar.DAY_OF_MONTH));
    	System.out.print("\thasTime:" + cal.isSet(Calendar.HOUR));
    	System.out.println("");
    	System.out.println("formatted date: " + lsln.getDateInstance(DateFormat.SHORT).format(cal.getTime()));
        System.out.println("formatted time: " + lsln.getTimeInstance(DateFormat.LONG).format(cal.getTime()));
    }
    
    /**
     * Wraps the single value in a list for ParameterUtil.escapeQBECharacters with the mapped
     * parameter type. Null or empty input returns null, and any failure is logged and the
     * unescaped value is returned.
     */
    public static String escapeMultiValueParam(String val, String dataType) {
		String escapedString=null;
		try{
			if (null!=val && val.length()>0) {
				List pvs=new ArrayList();
				pvs.add(val);
				escapedString= ParameterUtil.escapeQBECharacters(pvs, StaticFuncs.mapParamType(dataType));
			}
		}catch(Throwable e){
			StaticFuncs.error(Parameter.class.getName(), "Failed to escape QBE parameter value: " + val + " datatype=" + dataType, e);
			escapedString=val;
		}
		return escapedString;
	}
    
	/**
	 * Manual check of parseDate on time-only, empty, date-time, date-only and Korean-locale
	 * inputs. All of them reuse one calendar, and each parse sets or clears its fields before
	 * printing.
	 */
	private static void main(String[] args)
	{
    	GregorianCalendar h = new GregorianCalendar();
    	LocaleManager lm = LocaleManager.instance();
    	AcLocale lsln = lm.getDefaultLocale();

    	parseDate("6:12:03 AM", h, lsln); 
    	printCalendar( h,lsln );
    	
    	parseDate("6:12 AM", h, lsln); 
    	printCalendar( h,lsln );
    	
    	parseDate("", h, lsln); 
    	printCalendar( h,lsln );
    	
    	parseDate("5/29/1978 1:20 PM", h, lsln); 
    	printCalendar( h,lsln );

    	parseDate("5/29/1978 1:23:45 PM", h, lsln); 
    	printCalendar( h,lsln );

    	parseDate("5/29/1978", h, lsln);
    	printCalendar( h,lsln );
    	
    	lsln = lm.getLocale("ko_KR");
    	parseDate("1978-5-29 1:23", h, lsln); 
    	printCalendar( h,lsln );
	}
}
