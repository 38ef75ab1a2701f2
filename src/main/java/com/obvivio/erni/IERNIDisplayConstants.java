/*
 * Display defaults for column sizing, word wrap, indent and alignment, all implicitly static
 * final.
 */
package com.obvivio.erni;

public interface IERNIDisplayConstants 
{

	/**
	 * At .05 per character, 20 characters come to 1.0, equal to DEFAULT_COLUMN_WIDTH.
	 */
	double CHAR_TO_INCHES_FACTOR = .05;	
	/** 
	 * default column width of 1"
	 */
	double DEFAULT_COLUMN_WIDTH = 1.0;	
	
	boolean    DEFAULT_WORD_WRAP       = true;		//by default always word wrap
	String     UNIT_INDICATOR_INCH     = "in";
	String     COLUMN_LEFT_INDENT      = "0.1";
	int        NO_MEASUREMENT_SPECIFIED= -1;
	String     WIDTH                   = "width";
	String     TEXT_ALIGN              = "textAlign";
	String     DEFAULT_TEXT_ALIGNMENT  = "Left";
	public static final String WHITESPACE_NOWRAP = "nowrap";
}
