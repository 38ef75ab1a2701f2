/*
 * Property names the visitors use to read and write the screen JSON tree.
 */
package com.obvivio.infoapp.json;

public interface IJSONPropertyConstants {

	/**
	 * Keys written into the root object: layout results accumulate under items, and loaded data
	 * view metadata is kept by name under dataviews.
	 */
	public static final String PROP_ITEMS = "items"; //$NON-NLS-1$
	public static final String PROP_POSITION = "position"; //$NON-NLS-1$
	public static final String PROP_DATAVIEWS = "dataviews"; //$NON-NLS-1$
	
	public static final String PROP_ENABLED = "enabled"; //$NON-NLS-1$
	public static final String PROP_ENABLESEARCH = "enableSearch"; //$NON-NLS-1$
	public static final String PROP_CHARTMODEL = "chartModel"; //$NON-NLS-1$
	/**
	 * listData and chartData hold the name of the data view a list or chart widget refers to; a
	 * missing or JSON-null value means none.
	 */
	public static final String PROP_LISTDATA = "listData"; //$NON-NLS-1$
	public static final String PROP_DATA = "data"; //$NON-NLS-1$
    public static final String PROP_ICONNAME = "iconName"; //$NON-NLS-1$
    public static final String PROP_ICON = "icon"; //$NON-NLS-1$
    
	public static final String PROP_WIDTH = "width"; //$NON-NLS-1$
	public static final String PROP_HEIGHT = "height"; //$NON-NLS-1$
	public static final String PROP_TOP = "top"; //$NON-NLS-1$
	public static final String PROP_LEFT = "left"; //$NON-NLS-1$
	public static final String PROP_X = "x"; //$NON-NLS-1$
	public static final String PROP_Y = "y"; //$NON-NLS-1$
	public static final String PROP_CHARTDATA = "chartData"; //$NON-NLS-1$
	/**
	 * The type value decides which visitor a factory hands out for an object.
	 */
	public static final String PROP_TYPE = "type"; //$NON-NLS-1$
	
	public static final String PROP_EXTENSION = "extension";
	public static final String PROP_THEME = "theme";
	public static final String PROP_CONTENTS = "contents";
}
