/*
 * Holds shared constants for the portal: HTTP request parameter names, session and context keys,
 * startup parameter names, report and file type markers, job-view keys, dashboard option values
 * and a few engine paths. Every field is public static final and the class has no methods or
 * state, so callers read the values directly. A String or int field set from a literal is a
 * compile-time constant that javac copies into each class that uses it, so changing such a value
 * only takes effect once those classes are recompiled. DEFAULT_WORKGROUP_ROLE is null, so callers
 * must check it for null before calling methods on it.
 */
package com.obvivio.iportal.common;

/**
 * Class containing iPortal constants
 */
public class IPortalConsts
{

	/**
	 * Constants
	 */
	/** HttpServletRequest Parameter 'isforward' */
	public static final String HTTP_REQ_PARAM_IS_FORWARD = "isforward";

	/** HttpServletRequest Parameter 'isPortlet' */
	public static final String HTTP_REQ_PARAM_IS_PORTLET = "isPortlet";

	/**
	 * The value starts with a double underscore, like the viewer parameters further down and
	 * unlike its neighbours here. Servlet request parameter lookup is case-sensitive, so the
	 * camel-case "__newWindow" must be matched exactly.
	 */
	public static final String HTTP_REQ_PARAM_NEW_WINDOW = "__newWindow";

	/** HttpServletRequest Parameter 'password' */
	public static final String HTTP_REQ_PARAM_PASSWORD = "password";

	/** HttpServletRequest Parameter 'Repository Type' */
	public static final String HTTP_REQ_PARAM_REPOSITORY_TYPE = "repositorytype";

	/** HttpServletRequest Parameter 'serverUrl' */
	public static final String HTTP_REQ_PARAM_SERVER_URL = "serverUrl";

	/** HttpServletRequest Parameter 'targetPage' */
	public static final String HTTP_REQ_PARAM_TARGET_PAGE = "targetPage";

	/** HttpServletRequest Parameter 'targeturl' */
	public static final String HTTP_REQ_PARAM_TARGET_URL = "targeturl";

	/** HttpServletRequest Parameter 'userid' */
	public static final String HTTP_REQ_PARAM_USERID = "userid";

	/** HttpServletRequest Parameter 'Volume' */
	public static final String HTTP_REQ_PARAM_VOLUME = "volume";

	/** HttpServletRequest Parameter 'forcelogin' */
	public static final String HTTP_REQ_PARAM_FORCELOGIN = "forcelogin";

	public static final String REFRESH_TREE = "refreshtree";

	/**
	 * "classic" equals neither TREEVIEW_SKIN_TYPE nor TABBED_SKIN_TYPE, so code that tests a skin
	 * value against those two treats this default as neither type.
	 */
	public static final String DEFAULT_WORKGROUP_SKIN = "classic";

	/**
	 * Skin type values are lower-case, and String.equals is case-sensitive, so input such as
	 * "TreeView" would not match "treeview".
	 */
	public static final String TREEVIEW_SKIN_TYPE = "treeview";

	public static final String TABBED_SKIN_TYPE = "tabbed";

	/** Default user role of workgroup with user info filter */
	public static final String DEFAULT_WORKGROUP_ROLE = null;

	/**
	 * The three repository values are distinct mixed-case names. When a value comes from request
	 * or session data, compare it with equals, not ==, because only string literals are guaranteed
	 * to be interned.
	 */
	public final static String ENCYC_REPOSITORY = "EncyclopediaRepository";

	public final static String FILE_SYSTEM_REPOSITORY = "FileSystemRepository";

	public final static String JACK_RABBIT_REPOSITORY = "JackrabbitRepository";

	/** This is the repository type key in HTTPSession object */
	public final static String REPOSITORY_TYPE = "repositoryType";

	public static final int MAX_NUMBER_FILES = 100;

	/**
	 * Key string to put HTTPSession and HTTPContext
	 */
	public static final String USERINFOBEAN_KEY = "userinfobean";

	/**
	 * The stored key is "acportalinfobean", which does not follow the field name word for word.
	 * When tracing where this attribute is set or read, search for the literal as well as the
	 * field.
	 */
	public static final String PORTALINFOBEAN_KEY = "acportalinfobean";

	public static final String IPORTAL_SESSION_ID_KEY = "iPortalID";

	/**
	 * For every WEBXML_ field from here down, the upper-case literal is the name a configuration
	 * entry must spell. The field name is only the Java handle, and several of them differ from
	 * their values.
	 */
	public static final String WEBXML_DEFAULT_LOCALE = "DEFAULT_LOCALE";

	public static final String WEBXML_DEFAULT_TIMEZONE = "DEFAULT_TIMEZONE";

	public static final String WEBXML_SERVER_DEFAULT = "SERVER_DEFAULT";

	public static final String WEBXML_DEFAULT_VOLUME = "DEFAULT_VOLUME";

	public static final String WEBXML_DAEMON_DEFAULT = "DAEMON_DEFAULT";

	public static final String WEBXML_TRANSIENT_STORE_PATH = "TRANSIENT_STORE_PATH";

	public static final String WEBXML_STANDALONE_REPOSITORY_CLASS = "STANDALONE_REPOSITORY_CLASS";

	public static final String WEBXML_STANDALONE_REPOSITORY_PATH = "STANDALONE_REPOSITORY_PATH";

	public static final String WEBXML_STANDALONE_REPOSITORY_FILE_AUTHENTICATION = "STANDALONE_REPOSITORY_FILE_AUTHENTICATION";

	public static final String WEBXML_STANDALONE_ACCESS_MANAGER = "STANDALONE_ACCESS_MANAGER";

	/**
	 * The unit is carried only in the parameter name: KB here, MIN and SEC in the next two. This
	 * class defines no default value or range for any of them, so parsing and bounds checks fall
	 * to whatever reads the setting.
	 */
	public static final String WEBXML_TRANSIENT_STORE_MAX_SIZE_KB = "TRANSIENT_STORE_MAX_SIZE_KB";

	public static final String WEBXML_TRANSIENT_STORE_TIMEOUT_MIN = "TRANSIENT_STORE_TIMEOUT_MIN";

	public static final String WEBXML_REPOSITORY_CACHE_TIMEOUT_SEC = "REPOSITORY_CACHE_TIMEOUT_SEC";

	public static final String WEBXML_STANDALONE_HOME_FOLDER = "STANDALONE_HOME_FOLDER";

	public static final String WEBXML_STANDALONE_PUBLIC_FOLDER = "STANDALONE_PUBLIC_FOLDER";

	public static final String WEBXML_STANDALONE_ALLOW_ANONYMOUS = "STANDALONE_ALLOW_ANONYMOUS";

	public static final String WEBXML_STANDALONE_ANONYMOUS_USERNAME = "STANDALONE_ANONYMOUS_USERNAME";

	public static final String WEBXML_BIRT_APP_PATH = "BIRT_APP_PATH";

	public static final String WEBXML_BIRT_RESOURCE_PATH = "BIRT_RESOURCE_PATH";

	public static final String WEBXML_BIRT_SCRIPT_LIB_PATH = "BIRT_SCRIPT_LIB_PATH";

	public static final String WEBXML_BIRT_JDBC_CONNECTION_POOL_TIMEOUT = "BIRT_JDBC_CONNECTION_POOL_TIMEOUT";

	public static final String WEBXML_BIRT_JDBC_CONNECTION_POOL_SIZE = "BIRT_JDBC_CONNECTION_POOL_SIZE";

	/**
	 * The field name and its value differ in the last word. A lookup sees only the value,
	 * BIRT_JDBC_CONNECTION_VALIDATION_INTERVAL.
	 */
	public static final String WEBXML_BIRT_JDBC_CONNECTION_VALIDATION_INVERVAL = "BIRT_JDBC_CONNECTION_VALIDATION_INTERVAL";

	public static final String WEBXML_BIRT_RENDER_FORMAT_EMITTER_ID_MAPPING = "BIRT_RENDER_FORMAT_EMITTER_ID_MAPPING";

	/**
	 * The value is JAVA_REPORT_API_IMAGE_CACHE_EXPIRATION. It shares little wording with the field
	 * name and carries no unit, although the field name mentions seconds.
	 */
	public static final String WEBXML_JAVAREPORTAPI_IMGCACHE_EXPIREINSECONDS = "JAVA_REPORT_API_IMAGE_CACHE_EXPIRATION";

	public static final String WEBXML_EXECUTE_REPORT_WAIT_TIME = "EXECUTE_REPORT_WAIT_TIME";

	public static final String WEBXML_PROGRESSIVE_VIEWING_ENABLED = "PROGRESSIVE_VIEWING_ENABLED";

	public static final String WEBXML_BIRT_MAX_MEMORY_SIZE_PER_ARCHIVE = "BIRT_MAX_MEMORY_SIZE_PER_ARCHIVE";

	public static final String WEBXML_BIRT_ARCHIVE_MEMORY_TOTALSIZE = "BIRT_ARCHIVE_MEMORY_TOTALSIZE";

	public static final String WEBXML_BIRT_REPORT_DESIGN_CACHE_TIMEOUT = "BIRT_REPORT_DESIGN_CACHE_TIMEOUT";

	public static final String WEBXML_BIRT_REPORT_DESIGN_CACHE_TOTAL_NUMBER_OF_ENTRIES = "BIRT_REPORT_DESIGN_CACHE_TOTAL_NUMBER_OF_ENTRIES";

	public static final String WEBXML_BIRT_REPORT_DOCUMENT_CACHE_ENABLED = "BIRT_REPORT_DOCUMENT_CACHE_ENABLED";

	public static final String WEBXML_BIRT_ARCHIVE_AUTO_CLOSE_ENABLED = "BIRT_ARCHIVE_AUTO_CLOSE_ENABLED";

	public static final String WEBXML_BIRT_REPORT_PAGE_COUNT_CACHE_ENABLED = "BIRT_REPORT_PAGE_COUNT_CACHE_ENABLED";

	public static final String WEBXML_TRANSIENT_ARCHIVEFILECACHE_TIMEOUT_SECONDS = "TRANSIENT_ARCHIVEFILECACHE_TIMEOUT_SECONDS";

	public static final String WEBXML_PERSISTENT_ARCHIVEFILECACHE_TIMEOUT_SECONDS = "PERSISTENT_ARCHIVEFILECACHE_TIMEOUT_SECONDS";

	/**
	 * The value contains MAX_ while the field name does not, so searching configuration for the
	 * field's wording alone will miss this parameter.
	 */
	public static final String WEBXML_BIRT_DATA_RESULTSET_BUFFER_SIZE = "BIRT_DATA_RESULTSET_MAX_BUFFER_SIZE";

	public static final String WEBXML_BIRT_LINKED_DATA_MODEL_DATA_MODEL_SIZE = "BIRT_LINKED_DATA_MODEL_DATA_MODEL_SIZE";

	/**
	 * The value ends in the singular MAX_ROW while the field name says ROWS. Configuration must
	 * use the value's spelling.
	 */
	public static final String WEBXML_BIRT_CHART_MAX_ROWS = "BIRT_CHART_MAX_ROW";

	public static final String WEBXML_BIRT_CHART_MAX_VARIABLE_SIZE = "BIRT_CHART_MAX_VARIABLE_SIZE";

	public static final String WEBXML_BIRT_CHART_CONVERT_TO_IMAGE_TIME_OUT = "BIRT_CHART_CONVERT_TO_IMAGE_TIME_OUT";

	public static final String WEBXML_JUL_LOG_CONSOLE_LEVEL = "JUL_LOG_CONSOLE_LEVEL";

	public static final String WEBXML_JUL_LOG_FILE_LEVEL = "JUL_LOG_FILE_LEVEL";

	public static final String WEBXML_JUL_LOG_FILE_SIZE_KB = "JUL_LOG_FILE_SIZE_KB";

	public static final String WEBXML_JUL_LOG_FILE_COUNT = "JUL_LOG_FILE_COUNT";

	public static final String WEBXML_ENABLE_JUL_LOG = "ENABLE_JUL_LOG";

	public static final String WEBXML_LOG_FILE_LOCATION = "LOG_FILE_LOCATION";

	// Startup parameter to adjust the size of the thread pool
	public static final String WEBXML_JREM_THREAD_POOL_SIZE = "JREM_THREAD_POOL_SIZE";

	// Add this startup parameter to adjust the value of the max task queue size
	// of thread pool.
	public static final String WEBXML_JREM_TASK_QUEUE_SIZE = "JREM_TASK_QUEUE_SIZE";

	// Add this startup parameter to adjust the gadget generation wait time.
	public static final String WEBXML_GADGET_GENERATION_WAIT_TIME = "EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME";

	/**
	 * Unlike the other JREM_ fields, the value drops the JREM_ prefix and is just
	 * PRELOAD_ENGINE_LIST.
	 */
	public static final String WEBXML_JREM_PRELOAD_ENGINE_LIST = "PRELOAD_ENGINE_LIST";

	// Add this startup parameter to set timeout value (minute) for accesseing
	// to sync task queue of thread pool
	public static final String WEBXML_JREM_THREADPOOL_SYNC_TASKQUEUE_TIMEOUT = "JREM_THREADPOOL_SYNC_TASKQUEUE_TIMEOUT";

	// Add this startup parameter to set maximum allowed run time (minute) for
	// any sync task, after that the monitor thread will cancel that task
	public static final String WEBXML_JREM_THREADPOOL_MAXSYNC_TASK_RUNTIME = "JREM_THREADPOOL_MAXSYNC_TASKRUNTIME";

	// Add this startup parameter to set the interval (minute) at which monitor
	// thread polling task executions
	public static final String WEBXML_JREM_THREADPOOL_MONTHREAD_POLLINGINERVAL = "JREM_THREADPOOL_MONITORTHREAD_POLLINGINTERVAL";

	/**
	 * The value adds _CLASS to the field name's wording, so configuration must be named
	 * SECURITY_ADAPTER_CLASS.
	 */
	public static final String WEBXML_SECURITY_ADAPTER = "SECURITY_ADAPTER_CLASS";

	public static final String WEBXML_BIRT_ALLOW_DYNAMIC_REPOSITORY_PATH = "BIRT_ALLOW_DYNAMIC_REPOSITORY_PATH";

	public static final String WEBXML_BIRT_ALLOW_DYNAMIC_RESOURCE_PATH = "BIRT_ALLOW_DYNAMIC_RESOURCE_PATH";

	public static final String WEBXML_WORKGROUP_PRODUCT_MODE = "WORKGROUP_PRODUCT_MODE";

	/** Name of the UTF-8 character encoding */
	public static final String ENCODING_UTF8 = "UTF-8";

	/** Path definition for JREM engines. */
	public static final String JREM_ROOT = "/WEB-INF/reportengines";

	/** Path definition for the BIRT engine home. */
	public static final String BIRT_Engine_Home = "/WEB-INF/platform";

	/**
	 * These are relative paths. Used as java.io.File paths, they resolve against the process
	 * working directory. This form and the next differ only in "Jar" against "jar", which matters
	 * on case-sensitive file systems.
	 */
	public static final String ENTERPRISE_WINDOWS_BIRT_Engine_Home = "../../Jar/birt/platform";

	public static final String ENTERPRISE_UNIX_BIRT_Engine_Home = "../../jar/birt/platform";

	/**
	 * These report type markers are lower-case and carry no dot, unlike the upper-case FILE_EXT_
	 * values below, so a caller must apply the matching case rule to each group.
	 */
	public static final String BIRT_RPT_DESIGN = "rptdesign";

	public static final String BIRT_RPT_LIBRARY = "rptlibrary";

	public static final String BIRT_RPT_DOCUMENT = "rptdocument";

	public static final String BIRT_RPT_TEMPLATE = "rpttemplate";

	public static final String BIRT_DASHBOARD_DOCUMENT = "dashboarddocument";

	// IOB/SmartSense
	public static final String BIZ_RPT_IOB = "iob";

	public static final String BIZ_RPT_SMA = "sma";

	public static final String BIZ_RPT_CUBEVIEW = "cubeview";

	public static final String BIZ_RPT_DESIGN = "bizdesign";

	public static final String BIZ_RPT_DOCUMENT = "bizdocument";

	// Excel file extention (examine with upper case only)
	public static final String FILE_EXT_XLS = "XLS";

	// ROI report object related extension
	public static final String FILE_EXT_ROI = "ROI";

	/**
	 * This follows the same upper-case convention as FILE_EXT_XLS above: an extension must be
	 * upper-cased before it is compared with any of these values.
	 */
	public static final String FILE_EXT_DOI = "DOI";

	public static final String FILE_EXT_CB4 = "CB4";

	public static final String FILE_EXT_CVW = "CVW";

	public static final String FILE_EXT_ROS = "ROS";

	public static final String FILE_EXT_ODP = "ODP";

	public static final String FILE_EXT_ROW = "ROW";

	public static final String FILE_EXT_RPW = "RPW";

	public static final String FILE_EXT_SQW = "SQW";

	public static final String FILE_EXT_DOX = "DOX";
	public static final String FILE_EXT_DOV = "DOV";
	public static final String FILE_EXT_ROX = "ROX";
	public static final String FILE_EXT_ROV = "ROV";

	// BIRT Data design file extention
	public static final String FILE_EXT_DATA = "data";

	/**
	 * Unlike the surrounding extensions, "data" and "datadesign" are lower-case, so upper-casing
	 * an extension before comparing would stop it from matching these two.
	 */
	public static final String FILE_EXT_DATADESIGN = "datadesign";

	// view on server type
	public static final String FILE_EXT_SOX = "SOX";

	public static final String FILE_EXT_SOI = "SOI";

	// view template type
	public static final String FILE_EXT_VTX = "VTX";

	public static final String FILE_EXT_VTF = "VTF";

	public static final String FILE_EXT_VTS = "VTS";

	/**
	 * The following are the enum constant mapping to REPORT_GENERATION_STATUS
	 * in jrem.
	 */
	public static final String REPORT_GENERATION_STATUS_DONE = "Done";

	/**
	 * The status strings are mixed case, so a received status must equal "Done", "FirstPage" or
	 * "Failed" exactly. No other status value is defined here.
	 */
	public static final String REPORT_GENERATION_STATUS_FIRST_PAGE = "FirstPage";

	public static final String REPORT_GENERATION_STATUS_FAILED = "Failed";

	// Job views
	public static final String VIEW_COMPLETED_JOBS = "_completed";

	public static final String VIEW_SCHEDULED_JOBS = "_scheduled";

	public static final String VIEW_WAITING_JOBS = "_waiting";

	public static final String VIEW_PENDING_JOBS = "_pending";

	public static final String VIEW_RUNNING_JOBS = "_running";

	public static final String VIEW_ALL_JOBS = "_all";

	/**
	 * Lists the six view keys in the order completed, scheduled, waiting, pending, running, all. A
	 * new view constant must also be added here if it is meant to appear in this list. Because
	 * this field is not set from a literal, it is not copied into calling classes the way the
	 * string constants are.
	 */
	public static final String[] VIEW_JOBS =
	{
			VIEW_COMPLETED_JOBS, VIEW_SCHEDULED_JOBS,
			VIEW_WAITING_JOBS, VIEW_PENDING_JOBS,
			VIEW_RUNNING_JOBS, VIEW_ALL_JOBS
	};

	/**
	 * "All" is a capitalised value separate from the view key VIEW_ALL_JOBS ("_all"). The two are
	 * not interchangeable in string comparisons.
	 */
	public static final String JOB_STATE_ALL = "All";

	/** This is used as the request param for viewers. */
	public static final String REPORT_FILE_TYPE = "__fileType";

	/**
	 * These viewer parameter names carry a double-underscore prefix, while REQ_PARAM_ID,
	 * REQ_PARAM_OUTPUT_NAME, REQ_PARAM_CONNECTION_HANDLE and REQ_PARAM_LOCALE do not. The prefix
	 * is part of the name a request must carry.
	 */
	public static final String REQ_PARAM_EXECUTABLE_NAME = "__executablename";

	public static final String REQ_PARAM_EXECUTABLE_ID = "__executableid";

	/**
	 * "__filetype" differs from REPORT_FILE_TYPE ("__fileType") only in the case of one letter.
	 * Since request parameter lookup is case-sensitive, the two fields address different
	 * parameters.
	 */
	public static final String REQ_PARAM_FILE_TYPE = "__filetype";

	public static final String REQ_PARAM_ID = "id";

	public static final String REQ_PARAM_OUTPUT_NAME = "outputName";

	public static final String REQ_PARAM_REPORT = "__report";
	public static final String REQ_PARAM_CONNECTION_HANDLE = "connectionHandle";

	public static final String REQ_PARAM_REPORT_PARAM = "__reportparam";

	public static final String REQ_PARAM_LOCALE = "locale";
	/**
	 * The capital F in "__repositoryFolder" and "__resourceFolder" is part of each name, so a
	 * request that sends an all-lower-case form will not be found.
	 */
	public static final String REQ_PARAM_REPOSITORY_FOLDER = "__repositoryFolder";
	public static final String REQ_PARAM_RESOURCE_FOLDER = "__resourceFolder";

	public static final String REQ_PARAM_OUTPUT_DOCUMENT = "__outputDocName";

	public static final String PARAMETER_DEFINITION = "PARAMETER_DEFINITION";

	public static final String NEW_SESSION = "newSession";

	public static final String LOGIN_RESPONSE = "loginResponse";

	public static final String IS_MC = "__isMC";

	/**
	 * This field sits apart from the other WEBXML_ names but follows the same rule: the upper-case
	 * literal is what configuration must spell.
	 */
	public static final String WEBXML_BIRT_HTMLRENDEROPTION_ENGCASSTYLE = "BIRT_HTMLRENDEROPTION_ENGCASSTYLE";

	/**
	 * Dynamic class loader identified.
	 */
	public static final String BIRT_CLASS_LOADER = "BirtClassLoader";

	/**
	 * Defines whether to allow transientSecurityID.
	 */
	public static final String WEBXML_ALLOW_TRANSIENT_SECURITY_ID = "ALLOW_TRANSIENT_SECURITY_ID";

	/**
	 * Defines whether the report document from FileSystem Repositoy is cached
	 * and stored in the folder of the repository.
	 */
	public static final String WEBXML_BIRT_SAVE_REPORT_DOCUMENT_ENABLED = "BIRT_SAVE_REPORT_DOCUMENT_ENABLED";

	/**
	 * Defines SaveReportDocumentFolder.
	 */
	public static final String WEBXML_BIRT_SAVE_REPORT_DOCUMENT_FOLDER = "BIRT_SAVE_REPORT_DOCUMENT_FOLDER";

	// key used in the context session
	public static final String ENTERPRISE = "enterprise";

	public static final String WORKGROUP = "workgroup";

	public static final String USE_DASHBOARD = "useDashboard";

	public static final String USE_PERSONAL_DASHBOARD = "usePersonalDashboard";

	public static final String OPTIONS_TARGET_URL = "optionsTargetUrl";

	public static final String OPTIONS_SKIN_CHANGED = "optionsSkinChanged";

	public static final String OPTIONS_VIEW_CHANGED = "optionsViewChanged";

	public static final String OPTIONS_SHOWFILTER_CHANGED = "optionsShowFilterChanged";

	// volume name in the users property file, if exist
	public static final String VOLUME_PROFILE = "__vp";

	// dashboard config file names
	public static final String DASHBOARD_CONF = "conf";

	/**
	 * The dashboard file names use differing prefixes: "__design" has two underscores,
	 * "_transient" and "_volDefault" have one, and "conf" has none. Build names from these fields
	 * rather than retyping them.
	 */
	public static final String DASHBOARD_DESIGN = "__design";

	public static final String DASHBOARD_TRANSIENT = "_transient";

	public static final String DASHBOARD_VOLUME_DEFAULT = "_volDefault";

	public static final String DRAFT_MODE = "draftmode";

	public static final String LAUNCH_DASHBOARD_DESIGNER = "__launchDesigner";

	public static final String DASHBOARD_TEMPLATE_PATH = "DashboardTemplatePath";

	public static final String IVCONFIG = "IVConfig";

	// dashboard layout
	public static final String ONE_COLUMN_LAYOUT = "1column";

	public static final String TWO_COLUMN_LAYOUT = "2column";

	public static final String THREE_COLUMN_LAYOUT = "3column";

	public static final String FREE_FORM_LAYOUT = "freeform";

	/**
	 * Each spacing value includes the "px" unit, so it can be used directly as a CSS length.
	 * Turning one into a number first requires removing the two-letter suffix; for example, "12px"
	 * gives 12.
	 */
	public static final String GRID_SPACING_9PX = "9px";

	public static final String GRID_SPACING_12PX = "12px";

	public static final String GRID_SPACING_18PX = "18px";

	public static final String GRID_SPACING_24PX = "24px";

	// dialog type
	public static final String DASHBOARD = "dashboard";

	public static final String LICENSE = "license";

	public static final String ABOUT = "about";

	public static final String CHANNELS = "channels";

	public static final String NOTIFICATION = "notification";

	public static final String GENERAL = "general";

	// check box names
	public static final String RESET_PERSONAL_DASHBOARD = "resetPersonalDashboard";

	/**
	 * The value "resetDashboardDone" leaves out "Personal", whereas RESET_PERSONAL_DASHBOARD keeps
	 * it in "resetPersonalDashboard". The check box name must follow the value, not the field
	 * name.
	 */
	public static final String RESET_DASHBOARD_DONE = "resetDashboardDone";

	public static final String FREE_FORM_LAYOUT_SHOW_GRID = "freeFormLayoutShowGrid";

	public static final String FREE_FORM_LAYOUT_SNAP_TO_GRID = "freeFormLayoutSnapToGrid";

	/**
	 * The value "autoSaveDashboard" leaves out "Personal" from the field name, and
	 * AUTO_SAVE_PERSONAL_DASHBOARD_DONE does the same. The value is what the check box must be
	 * named.
	 */
	public static final String AUTO_SAVE_PERSONAL_DASHBOARD = "autoSaveDashboard";

	public static final String AUTO_SAVE_PERSONAL_DASHBOARD_DONE = "autoSaveDashboardDone";

	// auto save delay option names - default and preset values
	public static final String DEFAULT_AUTO_SAVE_DELAY = "30";

	/**
	 * DEFAULT_AUTO_SAVE_DELAY and this option are both "30", so comparing the default against the
	 * presets as strings selects option 1. The values are strings and no unit is given here, so
	 * arithmetic needs Integer.parseInt first; for example, "60" becomes 60.
	 */
	public static final String AUTO_SAVE_DELAY_OPTION1 = "30";

	public static final String AUTO_SAVE_DELAY_OPTION2 = "60";

	// custom value is tracked in the session
	public static final String AUTO_SAVE_DELAY_CUSTOM = "custom";

	// privileges
	public static final String PRIVILEGE_FOLDER = "folder";

	public static final String PRIVILEGE_TEMPLATE = "template";

	/**
	 * The stored value is just "latest", shorter than the field name's wording, so a privilege
	 * check must compare against "latest".
	 */
	public static final String PRIVILEGE_LATEST_VERSION = "latest";
};
