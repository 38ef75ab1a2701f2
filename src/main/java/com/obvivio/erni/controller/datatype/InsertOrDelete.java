/*
 * Plain holder of row-edit action names; each constant's value is the same text as its field name.
 */
package com.obvivio.erni.controller.datatype;

/**
 * Insert or delete row type, "INSERTROW_ABOVE","INSERTROW_BELOW","DELETEROW"
 */

public class InsertOrDelete
{
	public static final String INSERTROW_ABOVE = "INSERTROW_ABOVE";
	public static final String INSERTROW_BELOW = "INSERTROW_BELOW";
	public static final String DELETEROW	   = "DELETEROW";
}
