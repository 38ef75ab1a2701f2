package com.obvivio.iv.utility;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.schemas.Oprand;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers that read viewer settings from request parameters, web.xml init parameters and
 * SOAP operands, with the defaults applied when a value is missing.
 */
public class IVParameterAccessor
{

	// The constant define the bookmark in the report parameter.
	public final static String OPRAND_BOOKMARK = "bookmark";
	//standalone internet report or not.
	public final static String OPRAND_IS_STANDALONE = "standalone";

	/** The parameter to specify that the generated html should be output without any pagination markups. */
	public static final String PARAM_HTMLPAGINATION = "__htmlPagination";

	// The page number.
	public final static String OPRAND_PAGENO = "page";

	public static final String OPRAND_REPLACEDIV = "replaceDiv";

	public static final String OPRAND_REPORTLETID = "reportletId";

	//add dpi setting
	public final static String OPRAND_DPI = "dpi";

	/**
	 * Read by getSep as an integer code from 0 to 4.
	 */
	public final static String PARAM_SEP = "__sep";//use for seperator for csv format
	public final static String PARAM_IV_SESSION_ID = "__ivsessionid";
	public final static String PARAM_RESULTSETSOURCE = "__isFromCube";
	public final static String PARAM_CMD = "__ivcmd";
	public final static String PARAM_DESIGN = "__design";
	public final static String PARAM_USERENV = "__userenv";
	public final static String PARAM_FORMAT = "__format";
	public final static String PARAM_MAXROWSPERQUERY = "__maxrows";
	public final static String PARAM_LOCALE = "__locale";
	public final static String PARAM_REPORT = "__report";
	public final static String PARAM_TIMEZONE = "__timezone";
	public final static String PARAM_OS_NAME = "__os_name";
	public final static String PARAM_USER_AGENT = "User-Agent";
	/**
	 * Lists names of report parameters that getReportParameter returns as null.
	 */
	public final static String PARAM_ISNULL = "__isnull";
	public final static String PARAM_LAUNCHIV = "__launchiv";
	public final static String PARAM_RESULTSETNAME = "__resultsetname";
	public final static String PARAM_ASATTACHMENT = "__asattachment";
	public static final String PARAM_FLOATINGFOOTRT = "__floatingfooter";
	public final static String PARAM_VIEWPORT = "__viewport";
	public static final String PARAM_PERSISTENTDOCUMENTNAME = "__persistentdocumentname";
	public final static String PARAM_MASTERPAGE = "__masterpage";
	public static final String PARAM_POPUP_PRINT_DIALOG = "__popupprintdialog";
	public final static String PARAM_SVG = "__svg";
	public final static String PARAM_IMAGEID = "__imageID";
	public final static String PARAM_MIMETYPE = "__mimetype";
	public final static String PARAM_SELECTEDCOLUMNNUMBER = "SelectedColumnNumber";
	public final static String PARAM_SELECTEDCOLUMN = "SelectedColumn";
	public final static String PARAM_DATATYPE = "__dataType";
	public final static String PARAM_EXPORT_COLUMN_TYPE = "__exportColumnType";
	public final static String PARAM_NUMBER_FORMAT = "__numberFormat";
	public final static String PARAM_CONNECTIONHANDLE = "connectionHandle";
	public final static String PARAM_INSTANCEID = "__instanceid";
	public final static String PARAM_BOOKMARK = "__bookmark";
	public final static String PARAM_PAGE = "__page";
	public final static String PARAM_PAGE_ALL = "all";
	public final static String PARAM_DPI = "__dpi";
	public final static String PARAM_TOC = "__toc";
	public final static String PARAM_RTL = "__rtl";
	public static final String PARAM_PAGE_STYLE = "__pageoverflow";
	public static final String PARAM_PAGE_STYLE_FIT_TOWHOLE = "fitToWholePage";
	public static final String PARAM_PAGE_STYLE_ACTUALSIZE = "actualSize";
	public static final String PARAM_PAGE_STYLE_AUTO = "auto";

	public static final String PAGESETTINGS_STYLE = "__pagesettings_style";

	/** Orientation values returned by getOrientation. */
	public static final String ORIENTATION_AUTO = "auto";
	public static final String ORIENTATION_LTR = "ltr";
	public static final String ORIENTATION_RTL = "rtl";
	
	/**
	 * Specify which data to export.
	 */
	public static final String PARAM_EXPORT_DATA_TYPE = "__exportdatatype";

	/**
	 * Specify if export the report with row line break
	 */
	public static final String PARAM_EXPORT_WITH_CR = "__exportwithcr";

	/**
	 * Specify if export the report header in the first row
	 */
	public static final String PARAM_EXPORT_COLUMN_HEADER = "__exportcolumnheader";

	/**
	 * Specify locale neutral option when export data.
	 */
	public static final String PARAM_EXPORT_LOCALE_NEUTRAL = "__exportlocaleneutral";

	/**
	 * Specify encoding for export as CSV option.
	 */
	public static final String PARAM_EXPORT_ENCODING_STYLE = "__exportencoding";

	//The Id to popup the local gadget.
	public final static String PARAM_GADGETID = "__gadgetid";
	//The page range
	public final static String OPRAND_PAGE_RANGE = "pagerange";
	
	/**
	 * getFormat normalizes this alias to PARAM_FORMAT_HTML.
	 */
	public final static String PARAM_FORMAT_HTM = "htm";

	/** The HTML format name. */
	public final static String PARAM_FORMAT_HTML = "html";

	/** The semicolon separated values format name. */
	public final static String PARAM_FORMAT_SSV = "ssv";

	/** The tab separated values format name. */
	public final static String PARAM_FORMAT_TSV = "tsv";

	/** The comma separated values format name. */
	public final static String PARAM_FORMAT_CSV = "csv";

	/** The pipe separated values format name. */
	public final static String PARAM_FORMAT_PSV = "psv";

	/** The Excel format name. */
	public final static String PARAM_FORMAT_EXCEL = "xls";

	/** The PDF format name. */
	public final static String PARAM_FORMAT_PDF = "pdf";

	/** The PostScript format name. */
	public final static String PARAM_FORMAT_POSTSCRIPT = "ps";

	/** The PPT format name. */
	public final static String PARAM_FORMAT_POWERPOINT = "ppt";

	/** The Word format name. */
	public final static String PARAM_FORMAT_WORD = "doc";

	/**
	 * The Reportlet format name.
	 */
	public static final String PARAM_FORMAT_REPORTLET = "reportlet";

	/** The flash gadgets format name. */
	public final static String PARAM_FORMAT_FLASHGADGET = "flashgadgetsxml";
	/** The flash charts format name. */
	public final static String PARAM_FORMAT_FLASHCHART = "flashchartsxml";

	/** The command name for returning an image that was tagged in the report design, by its ID. */
	public static final String PARAM_CMD_GETIMAGE = "getimage";

	/**
	 * The command name for running the report.
	 */
	public static final String PARAM_CMD_RUN = "run";
	public static final String PARAM_CMD_DOWNLOAD = "download";
	public static final String PARAM_CMD_PRINT = "print";

	public final static String PARAM_USERENV_TABLET = "tablet";

	public final static String UTF_16LE_ENCODE = "utf-16LE";
	public final static String ISO_8859_1_ENCODE = "ISO-8859-1";
	public final static String UTF_8_ENCODE = "utf-8";

	public final static String HEADER_REQUEST_TYPE = "request-type";
	public final static String HEADER_REQUEST_TYPE_SOAP = "soap";

	public static final String HEADER_STANDALONE = "standalone";

	//The gadget id operand.
	public final static String OPRAND_GADGET_ID = "gadgetId";
	public static final String BROWSER_TYPE_IE = "msie";
	public static final String BROWSER_TYPE_FIREFOX = "firefox";
	public static final String BROWSER_NAME_IE = "Explorer";
	public static final String BROWSER_NAME_NETSCAPE = "Netscape";
	public static final String BROWSER_NAME_MOZILLA = "Mozilla";

	/** Browser name for firefox. */
	public static final String BROWSER_NAME_FIREFOX = "Firefox";

	public static final String GADGET_WIDTH = "gadgetWidth";
	public static final String GADGET_HEIGHT = "gadgetHeight";

	public static final String OPERAND_TABLEWIDTH = "tableWidth";
	public static final String OPERAND_COLUMN_LEVEL_INDEX = "columnlevelindex";
	public static final String OPERAND_ROW_LEVEL_INDEX = "rowlevelindex";
	public static final String OPERAND_COLUMNIID = "columniid";
	public static final String OPERAND_COLUMNNAME = "columnname";
	public static final String OPERAND_GROUPNAME = "groupName";
	public static final String OPERAND_ROWHEIGHT = "rowHeight";
	public static final String OPERAND_COLUMNWIDTH = "columnWidth";
	public static final String OPERAND_ISADVANCED = "isAdavanced";
	public static final String OPERAND_GROUPHEADER = "groupHeader";
	public static final String OPERAND_TARGET = "target";
	public static final String OPERAND_OLD_COLUMNWIDTH = "oldColumnWidth";
	public static final String OPERAND_TOTALIID = "totaliid";
	public static final String OPERAND_ALIGNMENT = "alignment";
	public static final String OPERAND_LABELIID = "labeliid";
	public static final String OPERAND_VISIBILITY = "visibility";
	public static final String OPERAND_NOREPEAT = "norepeat";
	public static final String OPERAND_DASHBOARD_DESIGN = "dashboardDesign";
	public static final String OPERAND_TARGET_COLUMNIID = "targetColumniid";
	public static final String OPERAND_REQUEST_BASE_METADATA = "requestBaseMetadata";

	/** The operand to hold the page number of the toc page. */
	public static final String OPRAND_TOTALPAGE = "totalpage";

	/** The page operand. */
	public static final String OPERAND_PAGE = "page";

	/** The toc operand. */
	public static final String OPRAND_TOC = "toc";
	/** The plsEnabled operand. */
	public static final String OPRAND_PLSENABLED = "plsEnabled";

	/** The gadget generation waiting time. */
	public static final String GADGET_GENERATION_WAITING_TIME = "GADGET_GENERATION_WAITING_TIME";
	
	/**
	 * For supporting  Advanced gadgets
	 */
	public final static String OPRAND_SVG = "svg";
	public static final String OPRAND_FORMAT = "format";
	public static final String OPRAND_GADGETID = "gadgetId";
	public static final String OPERAND_DRILLUPFROM = "drillUpFrom";
	public static final String OPERAND_DRILLDOWNFROM_SERIES_NAME = "seriesName";
	public static final String OPERAND_DRILLDOWNFROM = "drillDownFrom";
	public final static String OPRAND_PRELOAD = "preload";
	public static final String OPERAND_DRILLDOWN_CATEGORIES_NAME = "categoryData";
	public static final String OPERAND_DRILL_LEVEL = "drillLevel";
	public final static String OPRAND_SHOW_MARGIN = "showMargin";
	public static final String OPERAND_ITEMID = "ItemId";

	public final static String FEATURE = "__feature";

	/** The i18n localization strings. */
	public static final String LOCALIZED_STRINGS = "__localizedstrings";

	public final static String WEBXML_MAX_PAGE_SIZE = "MAX_PAGE_SIZE";
	
	public final static String WEBXML_NUMBER_OF_FILTER_VALUES = "NUMBER_OF_FILTER_VALUES";

	public final static String WEBXML_PROXY_BASEURL = "PROXY_BASEURL";

	public final static String WEBXML_HELP_BASE = "AC_DOC_BASE";

	/** Whether IV is enabled. */
	public static final String WEBXML_ENABLE_IV = "IV_ENABLE_IV";

	public static final String WEBXML_EXPORT_AS_ATTACHMENT = "EXPORT_AS_ATTACHMENT";

	/**
	 * Whether progressive viewing is enabled.
	 */
	public static final String WEBXML_PROGRESSIVE_VIEWING_ENABLED = "PROGRESSIVE_VIEWING_ENABLED";

	/**
	 * WebXML parameter for whether stress logging is enabled.
	 */
	public static final String WEBXML_ENABLE_STRESS_LOGGING = "ENABLE_STRESS_LOGGING";

	public static final String WEBXML_DASHBOARD_GENERATION_WAIT_TIME = "EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME";

	public static final String WEBXML_ALLOW_IV_PAGE_LIMIT = "ALLOW_IV_PAGE_LIMIT";

	public static final String WEBXML_ALLOW_EXPORT_PAGE_LIMIT = "ALLOW_EXPORT_PAGE_LIMIT";

	public static final String WEBXML_ENABLE_FACEBOOK = "ENABLE_FACEBOOK";
	public static final String WEBXML_FACEBOOK_BASE_URL = "FACEBOOK_BASE_URL";
	public static final String JSESSIONID = "JSESSIONID";

	public static final String COMMA = ",";

	/**
	 * Shared by all requests and threads, and reassigned by getExportFileName,
	 * getFloatingFooterFlag and getViewPortFlag on each call.
	 */
	public static com.obvivio.iv.config.IVConfiguration config = null;

	/**
	 * Kept between calls; getExportFileName replaces it only when a new generator is created.
	 */
	public static com.obvivio.iv.utility.filename.IIVFileNameGenerator exportFilenameGenerator = null;

	/**
	 * Get the bookmark.
	 * 
	 * @param request
	 * @return
	 */
	public static String getBookmark(HttpServletRequest request)
	{
		String bookmark = null;

		// The bookmark is read only when there is no usable page number. getParameterAsInt gives
		// -1 for a missing or non-numeric __page, so a missing, non-numeric, zero or negative page
		// falls through to the bookmark. A page of 1 or more returns null.
		if (getParameterAsInt(request, PARAM_PAGE) < 1)
		{
			bookmark = getReportParameter(request, PARAM_BOOKMARK, null);
		}

		return bookmark;
	}

	/**
	 * Returns the report design file to be executed or viewed.
	 * 
	 * @param request
	 *            the request object
	 * @return the file name of the report design to be executed/viewed
	 */
	public static String getDesign(HttpServletRequest request)
	{
		// A missing design gives "", and the value is trimmed.
		String dot = getParameter(request, PARAM_DESIGN);
		return (dot == null) ? "" : dot.trim();
	}

	/**
	 * It's used to customize the file name for export.
	 * 
	 * @param viewerContext
	 * @return
	 */
	public static String getExportFileName(IIVContext viewerContext)
	{
		config = com.obvivio.iv.config.IVConfiguration.getInstance(viewerContext.getRequest());

		String stringConfigName = config.getExportNameConfig();

		if (stringConfigName == null)
		{
			exportFilenameGenerator = new com.obvivio.iv.utility.filename.DefaultFileNameGenerator();
		}

		if (stringConfigName != null)
		{
			Object objectGenerator = null;

			try
			{
				// Needs a public no-argument constructor. Any failure is printed, and the code
				// falls back to a generator below.
				objectGenerator = Class.forName(stringConfigName).newInstance();
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}

			if (objectGenerator == null || !(objectGenerator instanceof com.obvivio.iv.utility.filename.IIVFileNameGenerator))
			{
				objectGenerator = null;
			}

			if (objectGenerator != null)
			{
				exportFilenameGenerator = (com.obvivio.iv.utility.filename.IIVFileNameGenerator) objectGenerator;
			}

			// If the configured class cannot be loaded or does not implement IIVFileNameGenerator,
			// a generator kept from an earlier call is reused. A new default is created only when
			// none exists yet.
			if (exportFilenameGenerator == null)
			{
				exportFilenameGenerator = new com.obvivio.iv.utility.filename.DefaultFileNameGenerator();
			}
		}

		// The base name is set on every call before getFileName, because the generator instance is
		// kept in a static field across calls.
		com.obvivio.iv.utility.filename.IIVFileNameGenerator generator = exportFilenameGenerator;
		synchronized (generator)
		{
			generator.setBaseName(viewerContext);

			return generator.getFileName();
		}
	}
	
	
	/*
	 * Whether the floating footer should be shown.
	 * 
	 */

	public static boolean getFloatingFooterFlag(HttpServletRequest request)
	{
		boolean bShowimage = false;
		Boolean blImage = null;
		String showimageFlag = null;
		// A __floatingfooter in the request always decides: any value other than "true" (ignoring
		// case) yields false, without looking at the configuration.
		showimageFlag = getParameter(request, PARAM_FLOATINGFOOTRT);
		if ((showimageFlag != null))
		{
			blImage = Boolean.valueOf(showimageFlag);
			if (blImage != null)
			{
				return blImage.booleanValue();
			}
			else
			{
				return bShowimage;
			}
		}

		// The configuration is consulted only when the parameter is absent; its value is trimmed
		// and compared ignoring case.
		config = com.obvivio.iv.config.IVConfiguration.getInstance(request);
		showimageFlag = config.allowFloatingFooter();

		if (showimageFlag != null && showimageFlag.trim().equalsIgnoreCase("true"))
		{
			bShowimage = true;
		}

		return bShowimage;
	}

	/**
	 * Returns the report format.
	 * 
	 * @param request
	 *            the request object
	 * @return the report format
	 */
	public static String getFormat(HttpServletRequest request)
	{
		String format = null;
		format = getParameter(request, PARAM_FORMAT);
		// A missing or empty __format defaults to html. "htm" in any case is normalized to "html".
		// Other values are returned with their case kept.
		if (format == null || format.length() <= 0)
		{
			format = PARAM_FORMAT_HTML;
		} //by default, use html
		
		if (PARAM_FORMAT_HTM.equalsIgnoreCase(format))
		{
			format = PARAM_FORMAT_HTML;
		}
		
		return format;
	}

	/**
	 * Some of the id values may contain one or more characters that cannot be used in html id name (such as RequestId).
	 * This function is used to convert the id to a html name.
	 * 
	 * @param id
	 * @return
	 */
	public static String getHtmlId(String id)
	{
		// id must not be null. Example: "IV.Request.1" becomes "iv_Request_1"; replaceAll takes a
		// regex, but "IV" has no special characters.
		return id.replace('.', '_').replaceAll("IV", "iv");
	}

	public static String getLocaleString(HttpServletRequest request)
	{
		return getParameter(request, PARAM_LOCALE);
	}

	/**
	 * The behaviour to open the requested URL. It can be 'attachment' (the default) or 'inline'.
	 * 
	 * @param request
	 *            the request object
	 * @return the value of the 'as attachment' parameter
	 */
	public static String getOpenType(HttpServletRequest request)
	{
		String asattach = null;
		asattach = getParameter(request, PARAM_ASATTACHMENT);
		if (asattach == null)
		{
			// web.xml is read only when the request has no __asattachment. An empty value counts
			// as present and gives "attachment". Only "false", ignoring case, gives "inline".
			asattach = getParameterFromWebXml(request, WEBXML_EXPORT_AS_ATTACHMENT);
		}

		if (("false").equalsIgnoreCase(asattach))
		{
			return "inline";
		}
		return "attachment";
	}

	/**
	 * @param request
	 * @return the orientation type which can take values: "auto", "rtl" or "ltr" according to the __rtl parameter. However the return value
	 * 
	 *         <pre>
	 * is &quot;auto&quot; if __rtl isn't set.
	 * </pre>
	 */
	public static String getOrientation(HttpServletRequest request)
	{
		String orientation = IVParameterAccessor.ORIENTATION_AUTO;
		// "true" gives rtl and "false" gives ltr, both ignoring case. Any other value, or no
		// value, gives auto.
		if ("true".equalsIgnoreCase(getParameter(request, PARAM_RTL)))
		{
			orientation = IVParameterAccessor.ORIENTATION_RTL;
		}
		else if ("false".equalsIgnoreCase(IVParameterAccessor.getParameter(request, PARAM_RTL)))
		{
			orientation = IVParameterAccessor.ORIENTATION_LTR;
		}
		return orientation;
	}

	/**
	 * Returns the page number the user is requesting.
	 * 
	 * @param request
	 *            the request object
	 * @return the page number of the report
	 */
	public static int getPage(HttpServletRequest request)
	{ 
		int pageNum =   getParameterAsInt(request, PARAM_PAGE);
		
		//treat 0 or a missing page as 1.
		if( pageNum <= 0)
		{
			return 1;  
		}

		return pageNum;
	}

	/**
	 * Get the string value of the named parameter. The parameter name is searched for in the post data, and then if not
	 * found, in the query parameters (URL parameters).
	 * 
	 * @param request
	 *            the http servlet request
	 * @param name
	 *            the name of the parameter in question
	 * @return the string value of the parameter
	 */
	public static String getParameter(HttpServletRequest request, String name)
	{
		return getParameter(request, name, true);
	}

	/**
	 * With the flag set, the name is re-encoded to match how the container decoded it, e.g. "é" as
	 * UTF-8 bytes read as ISO-8859-1 gives "Ã©". The value is reinterpreted as UTF-8 whether or
	 * not the name was converted.
	 */
	protected static String getParameter(HttpServletRequest request, String name,
			boolean requiresISOConversion)
	{
		String paramValue = null;
		if (requiresISOConversion)
		{
			paramValue = request.getParameter(toISOString(name));
		}
		else
		{
			paramValue = request.getParameter(name);
		}
		return toUTFString(paramValue, null);
	}

	/**
	 * Returns the named parameter as a boolean value. 'true' (ignoring case) will set the boolean value to true.
	 * 
	 * @param request
	 *            the request object
	 * @param name
	 *            the name of the parameter to get
	 * @return the boolean value of the parameter
	 */
	public static boolean getParameterAsBoolean(HttpServletRequest request, String name)
	{
		// Boolean.valueOf yields false for null and for anything but "true" ignoring case, so a
		// missing parameter gives false.
		Boolean blVarlue = Boolean.valueOf(getParameter(request, name));
		if (blVarlue != null)
		{
			return blVarlue.booleanValue();
		}
		return false;
	}

	/**
	 * Returns the named parameter as a boolean value. 'true' (ignoring case) will set the boolean value to true. The
	 * provided default is not used; a missing parameter yields false.
	 * 
	 * @param request
	 *            the request object
	 * @param name
	 *            the name of the parameter to get
	 * @param defaultVal
	 *            unused
	 * @return the boolean value of the parameter
	 */
	public static boolean getParameterAsBoolean(HttpServletRequest request, String name, Boolean defaultVal)
	{
		boolean ret = false;
		Boolean blVarlue = Boolean.valueOf(getParameter(request, name));
		if (blVarlue != null)
		{
			ret = blVarlue.booleanValue();
		}
		else
		{
			ret = false;
		}

		return ret;
	}

	/**
	 * Returns the named parameter as an int value.
	 * 
	 * @param request
	 *            the request object
	 * @param name
	 *            the parameter name
	 * @return the int value of the parameter, or -1 if not found or not an int value
	 */
	public static int getParameterAsInt(HttpServletRequest request, String name)
	{
		// -1 means missing, empty or unparsable, and cannot be told apart from an explicit "-1".
		// Values outside the int range, or with spaces around them such as " 5", also give -1,
		// since parseInt does not trim.
		int returnInt = -1;

		String stringValue = getParameter(request, name);

		if (stringValue != null && stringValue.length() > 0)
		{
			try
			{
				returnInt = Integer.parseInt(stringValue);
			}
			catch (NumberFormatException exception)
			{
				returnInt = -1;
			}
		}

		return returnInt;
	}

	/**
	 * Get the value of the parameter from the servlet context (web.xml).
	 * 
	 * @param request
	 *            the servlet request
	 * @param name
	 *            the name of the parameter
	 * @return the value of the parameter
	 */
	public static String getParameterFromWebXml(HttpServletRequest request, String name)
	{
		// getSession() with no arguments creates a session if the request has none.
		return request.getSession().getServletContext().getInitParameter(name);
	}

	/**
	 * Get the value of the named parameter from webxml as a boolean value.
	 * 
	 * @param request
	 *            the servlet request
	 * @param name
	 *            the name of the parameter
	 * @return the boolean value of the parameter
	 */
	public static boolean getParameterFromWebXmlAsBoolean(HttpServletRequest request, String name)
	{
		String param = getParameterFromWebXml(request, name);
		// A missing web.xml entry gives false.
		return stringToBoolean(param);
	}

	/**
	 * Returns the web.xml parameter as an integer value.
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return int
	 */
	public static int getParameterFromWebXMLAsInt(HttpServletRequest request, String name, int defaultValue)
	{
		int value = defaultValue;

		String stringValue = getParameterFromWebXml(request, name);

		// An empty, non-numeric or out-of-range value gives defaultValue, as does a missing one.
		if (stringValue != null && stringValue.length() > 0)
		{
			try
			{
				value = Integer.parseInt(stringValue);
			}
			catch (NumberFormatException exception)
			{
				value = defaultValue;
			}
		}

		return value;
	}

	/**
	 * Returns the set of values for the named parameter. The parameter name is searched for in the post data, and then
	 * if not found, in the query parameters (URL parameters).
	 * 
	 * @param request
	 *            the request object
	 * @param name
	 *            the name of the parameter
	 * @return the set of parameter values
	 */
	public static Set<String> getParameterValues(HttpServletRequest request, String name)
	{
		return getParameterValues(request, name, true);
	}

	/**
	 * Values go into a HashSet, so duplicates collapse and order is lost. An absent parameter
	 * gives null, not an empty set.
	 */
	protected static Set<String> getParameterValues(HttpServletRequest request, String name, boolean requiresISOConversion)
	{
		String[] paramValues = null;
		if (requiresISOConversion)
		{
			paramValues = request.getParameterValues(toISOString(name));
		}
		else
		{
			paramValues = request.getParameterValues(name);
		}
		Set<String> params = null;
		if (paramValues != null)
		{
			params = new HashSet<String>();
			for (String paramValue : paramValues)
			{
				params.add(toUTFString(paramValue));
			}
		}
		return params;
	}

	/**
	 * Returns the input persistent document name.
	 * 
	 * @param request
	 *            the request object
	 * @return the persistent document name
	 */
	public static String getPersistentDocName(HttpServletRequest request)
	{
		// A missing name gives "", and the value is trimmed.
		String dot = getParameter(request, PARAM_PERSISTENTDOCUMENTNAME);
		return (dot == null) ? "" : dot.trim();
	}

	/**
	 * Returns the report file to be executed or viewed.
	 * 
	 * @param request
	 *            the request object
	 * @return the file name of the report to be executed/viewed
	 */
	public static String getReport(HttpServletRequest request)
	{
		// A missing report gives "", and the value is trimmed.
		String report = getParameter(request, PARAM_REPORT);
		return (report == null) ? "" : report.trim();
	}

	/**
	 * This is a general report parameter getter. A default value can be specified for the case when the parameter
	 * doesn't exist.
	 * 
	 * @param request
	 *            the http servlet request
	 * @param name
	 *            the name of the parameter to get
	 * @param defaultValue
	 *            the default value if the parameter does not exist in the request
	 * @return the value of the report parameter
	 */
	public static String getReportParameter(HttpServletRequest request, String name, String defaultValue)
	{	
		// Checked only when assertions are enabled. Otherwise a null request or name fails further
		// down.
		assert request != null && name != null;

		// The order of these steps matters. A present but blank value becomes "". An absent name
		// then yields defaultValue. Finally, a name listed in __isnull overrides both with null.
		// Non-blank values are returned untrimmed.
		String reportParam = getParameter(request, name);
		if (null == reportParam || reportParam.trim().length() <= 0)
		{
			reportParam = "";
		}
		
		Map parameterMap = request.getParameterMap();
		// Presence is checked in the raw parameter map, so the name must be in the container's
		// ISO-8859-1 form to match its keys.
		String name2 = toISOString(name);
		if (parameterMap == null || parameterMap.containsKey(name2) == false)
		{
			reportParam = defaultValue;
		}
		
		Set isNulls = getParameterValues(request, PARAM_ISNULL);
		// __isnull values are decoded to UTF-8 and compared with the unconverted name, so
		// non-ASCII names match only when both sides decode alike.
		if (null != isNulls && isNulls.contains(name))
		{
			reportParam = null;
		}
		
		return reportParam;
	}

	/**
	 * Returns the source cube/data object name.
	 * 
	 * @param request
	 *            the request object
	 * @return the name of the source cube/data object name
	 */
	public static String getResultSetName(HttpServletRequest request)
	{
		return getReportParameter(request, PARAM_RESULTSETNAME, null);
	}

	/**
	 * Returns the source cube/report.
	 * 
	 * @param request
	 *            the request object
	 * @return the name of the source cube/report
	 */
	public static boolean getResultSetSource(HttpServletRequest request)
	{
		return getParameterAsBoolean(request, PARAM_RESULTSETSOURCE);
	}

	/**
	 * Returns the column details information.
	 * 
	 * @param request
	 *            the request object
	 * @return the column details information
	 */
	public static Collection<Map<String, Object>> getSelectedColumns(HttpServletRequest request)
	{
		Collection<Map<String, Object>> colls = new ArrayList<Map<String, Object>>();
		// A missing count gives -1, so the loop does not run and an empty collection is returned.
		// Columns are read as SelectedColumn0 to SelectedColumn{n-1}, each with a type in e.g.
		// SelectedColumn2_DataType.
		int selectedColumnNum = getParameterAsInt(request, IVParameterAccessor.PARAM_SELECTEDCOLUMNNUMBER);
		for (int i = 0; i < selectedColumnNum; i++)
		{
			String selectColName = IVParameterAccessor.PARAM_SELECTEDCOLUMN + String.valueOf(i);
			String selectColType = selectColName + "_DataType";
			String columnName = IVParameterAccessor.getParameter(request, selectColName);
			int columnDataType = IVParameterAccessor.getParameterAsInt(request, selectColType);
			// A missing column or the literal text "null" is skipped without stopping the loop.
			// The data type is -1 when its parameter is missing or not an integer.
			if (columnName != null && !columnName.equals("null"))
			{
				Map<String, Object> column = new HashMap<String, Object>();
				column.put("name", columnName);
				column.put("dataType", Integer.valueOf(columnDataType));
				colls.add(column);
			}
		}
		return colls;
	}

	/**
	 * Returns the sep character according to given parameter and format, used for excel, delimited text export.
	 * 
	 * @param request
	 * @return the char which gets the sep flag.
	 */
	public static char getSep(HttpServletRequest request)
	{

		String separator = IVParameterAccessor.getParameter(request, IVParameterAccessor.PARAM_SEP);
		int sep = ',';// comma
		// An explicit __sep code wins over the format. Codes 0 to 4 choose comma, semicolon,
		// colon, bar or tab, and any other integer falls to the default case, which is a comma.
		if (separator != null)
		{
			switch (Integer.parseInt(separator))
			{
				default:
				case 0:// comma
					sep = ',';
					break;
				case 1:// semicolon
					sep = ';';
					break;
				case 2:// colon
					sep = ':';
					break;
				case 3:// bar
					sep = '|';
					break;
				case 4:// tab
					sep = '\t';
					break;
			}
		}
		else
		{
			// Without __sep the separator follows the format: tsv gives tab, psv gives bar, ssv
			// gives semicolon, and everything else gives a comma, including csv and html.
			String format = getFormat(request);
			if (PARAM_FORMAT_TSV.equalsIgnoreCase(format))// tab
			{
				sep = '\t';

			}
			else if (PARAM_FORMAT_PSV.equalsIgnoreCase(format))// vertical bar
			{
				sep = '|';

			}
			else if (PARAM_FORMAT_SSV.equalsIgnoreCase(format))
			{ // semicolon
				sep = ';';

			}
			else
			// just for comma
			{
				sep = ',';
			}
		}
		return (char) sep;
	}

	/**
	 * Get the SOAP operand value.
	 * 
	 * @param operands
	 * @param name
	 * @return
	 */
	public static String getSoapOperand(Oprand[] operands, String name)
	{
		// A missing operand gives null.
		return getSoapOperand(operands, name, null);
	}

	/**
	 * Get the SOAP operand value.
	 * 
	 * @param operands
	 * @param name
	 * @param defaultValue
	 * @return String
	 */
	public static String getSoapOperand(Oprand[] operands, String name, String defaultValue)
	{
		// Names match ignoring case, and the first match wins. A null or empty name, or a null or
		// empty array, returns defaultValue. A matching operand whose value is null returns null,
		// not the default.
		String value = defaultValue;

		if (name != null && name.length() > 0 && operands != null && operands.length > 0)
		{

			for (Oprand operand : operands)
			{
				if (name.equalsIgnoreCase(operand.getName()))
				{
					value = operand.getValue();
					break; // name found.
				}
			}
		}

		return value;
	}

	/**
	 * Get a SOAP operand with boolean value.
	 * 
	 * @param operands
	 * @param name
	 * @return boolean
	 */
	public static boolean getSoapOperandAsBoolean(Oprand[] operands, String name)
	{
		// A missing operand gives false.
		String stringValue = getSoapOperand(operands, name, null);
		return stringToBoolean(stringValue);
	}

	/**
	 * Get a SOAP operand with integer value.
	 * 
	 * @param operands
	 * @param name
	 * @return int
	 */
	public static int getSoapOperandAsInt(Oprand[] operands, String name)
	{
		// -1 for missing or invalid. Unlike getParameterAsInt, an empty string reaches parseInt
		// and ends up as -1 through the catch.
		int intValue = -1;

		String stringValue = getSoapOperand(operands, name, null);
		if (stringValue != null)
		{
			try
			{
				intValue = Integer.parseInt(stringValue);
			}
			catch (NumberFormatException exception)
			{
				intValue = -1;
			}
		}

		return intValue;
	}

	/**
	 * Get a SOAP operand with long value.
	 * 
	 * @param operands
	 * @param name
	 * @return long
	 */
	public static long getSoapOperandAsLong(Oprand[] operands, String name)
	{
		long longValue = -1;

		String stringValue = getSoapOperand(operands, name, null);
		if (stringValue != null)
		{
			// Every slash is removed before parsing, e.g. "12/34/56" becomes 123456.
			stringValue = stringValue.replaceAll("\\/", "");
			try
			{
				longValue = Long.parseLong(stringValue);
			}
			catch (NumberFormatException exception)
			{
				longValue = -1;
			}
		}

		return longValue;
	}

	public static boolean getSVGFlag(HttpServletRequest request)
	{
		// SVG stays on unless __svg is "false" ignoring case; a missing value keeps it on.
		boolean bFlag = true;
		String svgFlag = IVParameterAccessor.getParameter(request, PARAM_SVG);
		if (("false").equalsIgnoreCase(svgFlag))
			bFlag = false;
		return bFlag;
	}

	/**
	 * Returns the time zone parameter as a string.
	 * 
	 * @param request
	 *            the request object
	 * @return the time zone string, or null if not found
	 */
	public static String getTimeZone(HttpServletRequest request)
	{
		return getParameter(request, PARAM_TIMEZONE);
	}

	/**
	 * Get the UserInfoBean.
	 * 
	 * @param request
	 * @return
	 */
	public static com.obvivio.activeportal.beans.UserInfoBean getUserInfoBean(HttpServletRequest request)
	{
		com.obvivio.activeportal.beans.UserInfoBean userInfoBean = null;
		// Get userInfoBean from portal session.
		if (request != null && request.getSession() != null)
		{
			// get userInfoBean from VolumeProfileBean
			com.obvivio.iportal.VolumeProfileBean volumeProfileBean = com.obvivio.iportal.VolumeProfileBean
					.getVolumeProfileBeanFromRequest(request);
			if (volumeProfileBean != null)
			{
				userInfoBean = volumeProfileBean.getUserInfoBean();
			}

			// get userinfoBean from AcRequestHandlerBean
			if (userInfoBean == null)
			{
				com.obvivio.iportal.session.iPortalSession iportalSession = (com.obvivio.iportal.session.iPortalSession) request
						.getAttribute("__portalSession");
				if (iportalSession != null)
				{
					com.obvivio.reportcast.utils.AcRequestHandlerBean reportcastRequest = new com.obvivio.reportcast.utils.AcRequestHandlerBean();
					reportcastRequest.setRequest(request);
					userInfoBean = reportcastRequest.findUserInfoBean(iportalSession.getSessionID());
				}
			}
		}
		return userInfoBean;
	}
	
	public static boolean getViewPortFlag(HttpServletRequest request)
	{
		boolean bViewPortFlag = false;
		Boolean blViewPortFlag = null;
		String viewPortFlag = null;
		// Same precedence as getFloatingFooterFlag. A present __viewport decides alone, and the
		// configuration is read only when it is absent.
		viewPortFlag = getParameter(request, PARAM_VIEWPORT);
		if ((viewPortFlag != null))
		{
			blViewPortFlag = Boolean.valueOf(viewPortFlag);
			if (blViewPortFlag != null)
			{
				return blViewPortFlag.booleanValue();
			}
			else
			{
				return bViewPortFlag;
			}
		}
		
		config = com.obvivio.iv.config.IVConfiguration.getInstance(request);
		viewPortFlag = config.allowViewPort();

		if (viewPortFlag != null && viewPortFlag.trim().equalsIgnoreCase("true"))
		{
			bViewPortFlag = true;
		}

		return bViewPortFlag;
	}

	/**
	 * Encodes the given string for html output using numeric character references; new lines become &lt;br&gt;.
	 * 
	 * @param String
	 *            to encode
	 * @return the encoded string
	 */
	public static final String htmlEncode(String unencoded)
	{
		// Null is returned as null, not as an empty string.
		if (unencoded == null)
		{
			return null;
		}

		// Each char is encoded on its own, so input that is already encoded is encoded again, e.g.
		// "&lt;" becomes "&#38;lt;". Example: "a<b" becomes "a&#60;b".
		StringBuffer buf = new StringBuffer();

		for (char ch : unencoded.toCharArray())
		{
			switch (ch)
			{
				case '<':
				{
					buf.append("&#60;");
					break;
				}
				case '>':
				{
					buf.append("&#62;");
					break;
				}
				case '&':
				{
					buf.append("&#38;");
					break;
				}
				case '"':
				{
					buf.append("&#34;");
					break;
				}
				case '\'':
				{
					buf.append("&#39;");
					break;
				}
				case ' ':
				{
					buf.append("&#32;");
					break;
				}
				case '\r':
				{
					buf.append("&#13;");
					break;
				}
				case '\n':
				{
					// The line break is emitted as markup, not as a character reference, so "\r\n"
					// becomes "&#13;<br>".
					buf.append("<br>");
					break;
				}
				case '\t':
				{
					buf.append("&#09;");
					break;
				}
				case '`':
				{
					buf.append("&#96;");
					break;
				}
				default:
				{
					buf.append(ch);
				}
			}
		}
		return buf.toString();
	}

	public static boolean isGetImageOperator(HttpServletRequest request)
	{
		String imageID = getParameter(request, PARAM_IMAGEID);
		// Any non-empty __imageID marks an image request, whatever __ivcmd says.
		if (imageID != null && imageID.length() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks if the parameter "__htmlPagination" is turned on. It is on unless set to "false".
	 * 
	 * @param request
	 *            - the HttpServletRequest object
	 */
	public static boolean isHtmlPagination(HttpServletRequest request)
	{
		// Pagination stays on unless __htmlPagination is "false" ignoring case.
		boolean isHtmlPagination = true;

		String pagination = getParameter(request, PARAM_HTMLPAGINATION);

		if ("false".equalsIgnoreCase(pagination))
		{
			isHtmlPagination = false;
		}
		return isHtmlPagination;
	}

	/**
	 * Tells if the master page content should be shown, that is unless the parameter "__masterpage" is set to
	 * "false".
	 * 
	 * @param request
	 *            - the HttpServletRequest object
	 */
	public static boolean isMasterPageContent(HttpServletRequest request)
	{
		// Shown unless __masterpage is "false" ignoring case.
		boolean masterpage = true;
		String showmasterpage = getParameter(request, PARAM_MASTERPAGE);
		if ("false".equalsIgnoreCase(showmasterpage))
		{
			masterpage = false;
		}

		return masterpage;
	}

	/**
	 * Set the SOAP operand value.
	 * 
	 * @param operands
	 * @param name
	 * @param value
	 */
	public static void setSoapOperand(Oprand[] operands, String name, String value)
	{
		// Only the first operand whose name matches ignoring case is updated. Nothing is added
		// when no name matches.
		if (name != null && name.length() > 0 && operands != null && operands.length > 0)
		{
			for (Oprand operand : operands)
			{
				if (name.equalsIgnoreCase(operand.getName()))
				{
					operand.setValue(value);
					break; // name found.
				}
			}
		}
	}

	/**
	 * Converts a string's value to a boolean value.
	 * 
	 * @param string
	 *            - string to be converted
	 * @return - returns a boolean value
	 */
	protected static boolean stringToBoolean(String string)
	{
		boolean value = false;

		// Only "true" ignoring case gives true; null and every other value give false.
		if (string != null)
		{
			try
			{
				value = Boolean.valueOf(string);
			}
			catch (NumberFormatException exception)
			{
				value = false;
			}
		}

		return value;
	}

	/**
	 * Forces conversion of byte encoded as "utf-8" to ISO-8859-1, which is needed for iv servlet parameter names.
	 * 
	 * @param string
	 *            to be converted
	 * @return the Latin1 encoded string
	 */
	protected static String toISOString(String string)
	{
		// Maps each UTF-8 byte to one ISO-8859-1 char, e.g. "é" (C3 A9) becomes "Ã©". Every JVM
		// supports both charsets, so the catch branch is not expected to run.
		String newString = string;

		if (string != null)
		{
			try
			{
				newString = new String(string.getBytes(UTF_8_ENCODE), ISO_8859_1_ENCODE);
			}
			catch (UnsupportedEncodingException exception)
			{
				newString = string;
			}
		}

		return newString;
	}

	/**
	 * Helper method to convert ISO-8859-1 encoded string to be UTF8 encoded.
	 * 
	 * @param string
	 *            to be converted
	 * @return an utf encoded string
	 */
	protected static String toUTFString(String string)
	{
		// Inverse of toISOString: ISO-8859-1 bytes read as UTF-8, so "Ã©" becomes "é". Null passes
		// through unchanged.
		String newString = string;

		if (string != null)
		{
			try
			{
				newString = new String(string.getBytes(ISO_8859_1_ENCODE), UTF_8_ENCODE);
			}
			catch (UnsupportedEncodingException exception)
			{
				newString = string;
			}
		}

		return newString;
	}

	/**
	 * Helper method to convert specific encoded string to UTF8 encoding. If no encoding is specified, ISO-8859-1 is
	 * assumed.
	 * 
	 * @param string
	 *            to be converted
	 * @param encoding
	 *            the current encoding
	 * @return an utf encoded string
	 */
	protected static String toUTFString(String string, String encoding)
	{
		// Reinterprets the string's bytes in the given encoding as UTF-8, e.g. "Ã©" becomes "é".
		// Text that already holds the right characters is damaged: a lone "é" is byte E9, which is
		// not valid UTF-8, so it becomes U+FFFD.
		String newString = string;

		if (string != null)
		{
			if (encoding == null)
			{
				encoding = ISO_8859_1_ENCODE;
			}

			try
			{
				newString = new String(string.getBytes(encoding), UTF_8_ENCODE);
			}
			catch (UnsupportedEncodingException exception)
			{
				newString = string;
			}
		}

		return newString;
	}
	
	protected static String urlEncode( String text, String charset )
	{
		String newText = text;
		// The assert limits the charset only when assertions are enabled. An unsupported charset
		// returns the text unencoded. Example: "a b&c" becomes "a+b%26c".
		assert IVParameterAccessor.ISO_8859_1_ENCODE.equalsIgnoreCase( charset ) || IVParameterAccessor.UTF_8_ENCODE.equalsIgnoreCase( charset );
		if( newText != null )
		{
			try 
			{
				newText = java.net.URLEncoder.encode( newText, charset );
			} 
			catch (UnsupportedEncodingException exception) 
			{
				newText = text;
			}
		}
		return newText;
	}

}
