/*
 * String constants for LEFT, RIGHT, ABOVE, BELOW and SPLIT, each equal to its own field name.
 */
package com.obvivio.erni.controller.datatype;

public class MergeCellDirection
{
	public static final String LEFT = "LEFT";
	public static final String RIGHT = "RIGHT";
	public static final String ABOVE = "ABOVE";
	public static final String BELOW = "BELOW";
	public static final String SPLIT = "SPLIT";
}
