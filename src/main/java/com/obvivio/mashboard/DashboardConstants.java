/*
 * Holds the string keys and values shared by the dashboard code: parameter and JSON attribute
 * names, gadget and template type values, and role and operator names. The action handlers read
 * some of them, for example DASHBOARD_SAVE_FILE and the template type values.
 */
package com.obvivio.mashboard;

public class DashboardConstants {
	
	public static final String DASHBOARD_GADGET_SOURCEFILE = "sourceFile";
	public static final String DASHBOARD_GADGET_TARGETBOOKMARK = "targetBookmark";
	public static final String DASHBOARD_GADGET_SHOWVIEWERTOOLBAR = "showViewerToolbar";
	
	public static final String DASHBOARD_GADGET_BUILDERTYPE = "builderType";
	public static final String DASHBOARD_GADGET_BUILDERTYPE_REPORTLET = "reportlet";
	
	public static final String DASHBOARD_GADGET_GADGETTYPE = "gadgetType";
	/**
	 * These are the values stored under the gadgetType key. DASHBOARD_GADGET_GADGETTYPE and
	 * GADGET_TYPE hold the same key string, so either one reads the same attribute.
	 */
	public static final String DASHBOARD_GADGET_GADGETTYPE_GOOGLE_EMBEDDED = "embedded";
	public static final String DASHBOARD_GADGET_GADGETTYPE_IMPORTEDGADGET = "url";
	public static final String DASHBOARD_GADGET_GADGETTYPE_VIEWER = "viewer";
	public static final String DASHBOARD_GADGET_GADGETTYPE_SELECTOR = "selector";
	public static final String DASHBOARD_GADGET_GADGETTYPE_REPORTLIBRARY = "reportlibrary";
	
	// Selector Gadget
	public static final String DASHBOARD_GADGET_SELECTORTYPE = "selectorType";
	public static final String DASHBOARD_GADGET_SELECTORID = "selectorId";
	public static final String DASHBOARD_GADGET_SELECTOR_INITIALSELECTEDVALUES = "selectorInitialSelectedValues";	
	
	public static final String DASHBOARD_FILEEXPLORER_URL = "dashboardFileExplorer";
	/**
	 * Serves two roles in the action handlers: an operation whose operator equals this, ignoring
	 * case, skips the save-parameter step, and the same name is the parameter that carries the
	 * "true" save flag.
	 */
	public final static String DASHBOARD_SAVE_FILE = "SaveFile";	
	
	public final static String EMBED_TEMPLATE = "Embed";
	public final static String TEMPLATE = "Template";
	
	/**
	 * Compared, ignoring case, with the user's template type when a dashboard template is chosen.
	 * With no path given, none and default both leave the template path unset.
	 */
	public final static String DASHBOARD_TEMPLATE_TYPE_DEFAULT = "default";
	public final static String DASHBOARD_TEMPLATE_TYPE_NONE = "none";
	public final static String DASHBOARD_TEMPLATE_TYPE_OTHER = "other";

	public final static String DASHBOARD_BUSINESS_USER = "DashboardBusinessUser";
	public final static String DASHBOARD_DEVELOPER = "DashboardDeveloper";
	public final static String SHARE_DASHBOARD = "ShareDashboard";
	
	public final static String DASHBOARD_FIRST_REQUEST = "First";
	
	public final static String MY_DOCUMENT = "MyDocument";
	
	/** The JSON attribute name used to store dashboard properties  */
	public static final String DASHBOARD_TAB_TITLE = "Title";
	public static final String DASHBOARD_TAB_INDEX = "Index";
	public static final String DASHBOARD_DELETE_TAB = "DeleteTab"; 

	public static final String DOCUMENTS_DASHBOARD_NAME = "Documents.dashboard";
	public static final String MY_DOCUMENT_TAB_NAME = "My Documents";

	public static final String WIDTH = "width";
	public static final String FLOATING_GADGETS = "floatingGadgets";
	public static final String GADGETS = "gadgets";
	public static final String GADGET_CONTENT = "gadgetContent";
	public static final String GADGET_TYPE = "gadgetType";
	
	public static final String ANALYZE = "Analyze";
}
