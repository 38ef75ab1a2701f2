package com.obvivio.erni.controller.datatype;

import com.obvivio.erni.exception.ExecutionException;

import java.text.DecimalFormat;

/**
 * Check the given Number Pattern and its corresponding
 * DecimalFormat in java.
 * Then convert the given value into formatted string.
 */
public class NumberPatternUtil {
	/**
	 * Fraction digit count for the built pattern; stays -1 when no pattern was applied.
	 */
	int digits = -1;
	/**
	 * Integer digit count; -1 means plain (non-scientific) notation, otherwise the pattern gets an
	 * exponent.
	 */
	int integer = -1;
	DecimalFormat formatter = null;

	/**
	 * Blank input and "General Number" leave formatter null, so isValid() returns false.
	 */
	public NumberPatternUtil(String strPattern) throws ExecutionException{
		if(strPattern == null || strPattern.trim().length()==0 )
			return;
		
		if("General Number".equalsIgnoreCase(strPattern.trim()))
			return;
		
		//only number format is supported.
		String pattern = strPattern.trim();
		if("Scientific".equalsIgnoreCase(pattern)){
			digits = 2;
			integer = 1;
			formatter = new DecimalFormat("0.00E00");
			return;
		}

		if("Fixed".equalsIgnoreCase(pattern)){
			digits = 2;
			integer = -1;
			formatter = new DecimalFormat("###0.00");
			return;
		}

		if("Percent".equalsIgnoreCase(pattern)){
			digits = 4;
			integer = -1;
			formatter = new DecimalFormat("###0.0000");
			return;
		}

		if("Currency".equalsIgnoreCase(pattern)){
			digits = 2;
			integer = -1;
			formatter = new DecimalFormat("###0.00");
			return;
		}

		//check if it's a valid java DecimalFormat.
		DecimalFormat frm = new DecimalFormat(pattern);
		digits = frm.getMaximumFractionDigits();
		// A fraction digit count this large marks an unlimited maximum; the count is kept as it
		// is.
		if(digits >= 340){
		}
		
		// A maximum integer digit count of 309 or more is read as unlimited and switched to plain
		// notation.
		integer = frm.getMaximumIntegerDigits();
		if(integer >= 309){
			integer = -1;
		}

		// In plain notation the multiplier's power of ten is added to the fraction digits, e.g.
		// "0.00%" has 2 digits and multiplier 100, so digits becomes 4.
		if(integer == -1){
			int mux = frm.getMultiplier();
			digits += Math.floor(Math.log(mux) / Math.log(10));
		}
		
		// The rebuilt pattern puts '0' in the last integer place and '#' elsewhere, e.g. integer 3
		// and digits 2 give "##0.##E0", while plain notation gives "0.##".
		StringBuffer buf = new StringBuffer();
		if(integer < 0) 
			buf.append('0');
		else{
			for(int i = 0; i < integer; i++) {
				if(i != (integer - 1))
					buf.append('#');
				else
					buf.append('0');
			}
		}
		if(digits > 0) {
			buf.append('.');
			for(int j = 0; j < digits; j++)
				buf.append('#');
		}
		// An exponent is appended only when an integer digit count was kept.
		if(integer >= 0)
			buf.append("E0");
		
		formatter = new DecimalFormat(buf.toString());
	}

	/**
	 * @return  -1 if it's not fixed digits, otherwise the fixed digits number 
	 */
	public int getFixedDigit(){
		// Scientific patterns have no fixed fraction count, so they return -1.
		if(integer >= 0)
			return -1;
		return digits; 
	}
	
	/**
	 * @return -1 if not fixed digits, otherwise it's the sum of integer and fraction digits
	 */
	public int getPrecision(){
		// Precision applies only to scientific patterns, where integer is at least 0.
		if(integer < 0)
				return -1;
		return integer + digits; 
	}
	

	/**
	 * 
	 * @return whether this pattern instance can be used to format values.
	 */
	public boolean isValid() {
		return (formatter != null);
	}

	/**
	 * DecimalFormat is not thread safe, so every format call is synchronized on this instance; the
	 * formatter must be non-null (check isValid()).
	 */
	public synchronized String getFormattedValue(double val) {
		return formatter.format(val);
	}

	public synchronized String getFormattedValue(int val) {
		return formatter.format(val);
	}

	public synchronized String getFormattedValue(Object val) {
		return formatter.format(val);
	}

}
