/*
 * Supplies the visitor for each object in a pass; initialize gets the root first, and getVisitor
 * must not return null.
 */
package com.obvivio.infoapp.json.visitor;

import org.json.JSONObject;

public interface IJSONVisitorFactory {

	/**
	 * Values of an object's type property; factories compare them ignoring case.
	 */
	public static final String TYPE_SCREEN = "screen"; 
	public static final String TYPE_BUTTON = "AcButtonWidget"; 
	public static final String TYPE_LIST = "AcListWidget";
	public static final String TYPE_NAVBAR = "AcNavBarWidget";
	public static final String TYPE_CHART = "AcChartWidget";
	public static final String TYPE_DATAVIEW = "dataview";
	public static final String TYPE_OTHERS = "others";
	public static final String TYPE_VOID = "void";

	public IJSONVisitor getVisitor(JSONObject jsobj );
	public void initialize( JSONObject json );

}
