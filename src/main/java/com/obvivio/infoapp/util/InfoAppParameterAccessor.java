package com.obvivio.infoapp.util;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.iportal.VolumeProfileBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.config.IVConfiguration;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.utility.filename.DefaultFileNameGenerator;
import com.obvivio.iv.utility.filename.IIVFileNameGenerator;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Oprand;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is used to get parameter values from the client via the HTTP
 * request or from the web application configuration.
 */
public class InfoAppParameterAccessor
{

	public static final String BROWSER_TYPE_IE = "msie";
	public static final String BROWSER_TYPE_FIREFOX = "firefox";
	public static final String BROWSER_NAME_IE = "Explorer";
	public static final String BROWSER_NAME_FIREFOX = "Firefox";
	public static final String BROWSER_NAME_MOZILLA = "Mozilla";
	public static final String BROWSER_NAME_NETSCAPE = "Netscape";

	public static final String JSESSIONID = "JSESSIONID";
	public static final String ISO_8859_1_ENCODE = "ISO-8859-1";
	public static final String UTF_8_ENCODE = "utf-8";
	public static final String UTF_16LE_ENCODE = "utf-16LE";

	// URL parameters
	public static final String PARAM_FORMAT = "__format";
	public static final String PARAM_PAGE = "__page";
	public static final String PARAM_CMD = "__ivcmd";
	public static final String PARAM_REPORT = "__report";
	public static final String PARAM_ISNULL = "__isnull";
	public static final String PARAM_MIMETYPE = "__mimetype";
	public static final String PARAM_BOOKMARK = "__bookmark";
	public static final String PARAM_LOCALE = "__locale";
	public static final String PARAM_RTL = "__rtl";
	public static final String PARAM_TIMEZONE = "__timezone";
	public static final String PARAM_IMAGEID = "__imageID";
	public static final String PARAM_VIEWPORT = "__viewport";
	public static final String PARAM_INSTANCEID = "__instanceid";
	public static final String PARAM_PAGE_STYLE = "__pageoverflow";
	public static final String PARAM_TOC = "__toc";
	public static final String PARAM_MAXROWSPERQUERY = "__maxrows";
	public static final String PARAM_PAGE_ALL = "all";
	public static final String PARAM_FLOATINGFOOTRT = "__floatingfooter";
	public static final String PARAM_DESIGN = "__design";
	public static final String PARAM_POPUP_PRINT_DIALOG = "__popupprintdialog";
	public static final String PARAM_PERSISTENTDOCUMENTNAME = "__persistentdocumentname";
	public static final String PARAM_PAGE_STYLE_AUTO = "auto";
	public static final String PARAM_PAGE_STYLE_FIT_TOWHOLE = "fitToWholePage";
	public static final String PARAM_PAGE_STYLE_ACTUALSIZE = "actualSize";
	public static final String PARAM_RESULTSETSOURCE = "__isFromCube";
	public static final String PARAM_USER_AGENT = "User-Agent";
	public static final String PARAM_EXPORT_COLUMN_HEADER = "__exportcolumnheader";
	public static final String PARAM_EXPORT_WITH_CR = "__exportwithcr";
	public static final String PARAM_RESULTSETNAME = "__resultsetname";
	public static final String PARAM_EXPORT_DATA_TYPE = "__exportdatatype";
	public static final String PARAM_EXPORT_COLUMN_TYPE = "__exportColumnType";
	public static final String PARAM_FORMAT_EXCEL = "xls";
	public static final String PARAM_FORMAT_WORD = "doc";
	public static final String PARAM_FORMAT_HTML = "html";
	public static final String PARAM_FORMAT_HTM = "htm";
	public static final String PARAM_FORMAT_PDF = "pdf";
	public static final String PARAM_FORMAT_PSV = "psv";
	public static final String PARAM_FORMAT_SSV = "ssv";
	public static final String PARAM_FORMAT_CSV = "csv";
	public static final String PARAM_FORMAT_TSV = "tsv";
	public static final String PARAM_FORMAT_POWERPOINT = "ppt";
	public static final String PARAM_FORMAT_POSTSCRIPT = "ps";
	public static final String PARAM_FORMAT_FLASHCHART = "flashchartsxml";
	public static final String PARAM_FORMAT_FLASHGADGET = "flashgadgetsxml";
	public static final String PARAM_FORMAT_REPORTLET = "reportlet";
	public static final String PARAM_ASATTACHMENT = "__asattachment";
	public static final String PARAM_LAUNCHIV = "__launchiv";
	public static final String PARAM_MASTERPAGE = "__masterpage";
	public static final String PARAM_SVG = "__svg";
	public static final String PARAM_HTMLPAGINATION = "__htmlPagination";
	public static final String PARAM_CMD_RUN = "run";
	public static final String PARAM_CMD_PRINT = "print";
	public static final String PARAM_CMD_GETIMAGE = "getimage";
	public static final String PARAM_CMD_DOWNLOAD = "download";
	public static final String PARAM_IV_SESSION_ID = "__ivsessionid";
	public static final String PARAM_EXPORT_ENCODING_STYLE = "__exportencoding";
	public static final String PARAM_EXPORT_LOCALE_NEUTRAL = "__exportlocaleneutral";
	public static final String PARAM_DATATYPE = "__dataType";
	public static final String PARAM_GADGETID="__gadgetid";
	public static final String PARAM_USERENV = "__userenv";
	public static final String PARAM_CONNECTIONHANDLE = "connectionHandle";
	
	public static final String PARAM_SEP = "__sep";
	public static final String PARAM_SELECTEDCOLUMNNUMBER = "SelectedColumnNumber";
	public static final String PARAM_SELECTEDCOLUMN = "SelectedColumn";
	public static final String PARAM_OS_NAME = "__os_name";

	// operand parameter
	public static final String HEADER_REQUEST_TYPE = "request-type";
	public static final String HEADER_REQUEST_TYPE_SOAP = "soap";
	public static final String HEADER_STANDALONE = "standalone";
	public static final String OPRAND_BOOKMARK = "bookmark";
	public static final String OPRAND_PAGENO = "page";
	public static final String OPRAND_PAGE_RANGE = "pagerange";
	public static final String OPRAND_SVG = "svg";
	public static final String OPRAND_IS_STANDALONE = "standalone";
	public static final String OPRAND_FORMAT = "format";
	public static final String OPRAND_GADGETID = "gadgetId";
	public static final String OPRAND_REPORTLETID = "reportletId";
	public static final String OPRAND_REPLACEDIV = "replaceDiv";
	public static final String OPRAND_PLSENABLED = "plsEnabled";
	public static final String OPRAND_DPI = "dpi";
	public static final String OPRAND_SHOW_MARGIN = "showMargin";
	public static final String OPRAND_PRELOAD = "preload";
	public static final String OPRAND_TOC = "toc";
	public static final String OPERAND_PAGE = "page";
	public static final String OPRAND_TOTALPAGE = "totalpage";
	public static final String OPERAND_COLUMNNAME = "columnname";
	public static final String OPERAND_COLUMNIID = "columniid";
	public static final String OPERAND_TARGET_COLUMNIID = "targetColumniid";
	public static final String OPERAND_ROW_LEVEL_INDEX = "rowlevelindex";
	public static final String OPERAND_COLUMN_LEVEL_INDEX = "columnlevelindex";
	public static final String OPERAND_ALIGNMENT = "alignment";
	public static final String OPERAND_GROUPNAME = "groupName";
	public static final String OPERAND_LABELIID = "labeliid";
	public static final String OPERAND_VISIBILITY = "visibility";
	public static final String OPERAND_ITEMID = "ItemId";
	public static final String OPERAND_TABLEWIDTH = "tableWidth";
	public static final String OPERAND_COLUMNWIDTH = "columnWidth";
	public static final String OPERAND_TARGET = "target";
	public static final String OPERAND_TOTALIID = "totaliid";
	public static final String OPERAND_ISADVANCED = "isAdavanced";
	public static final String OPERAND_NOREPEAT = "norepeat";
	public static final String OPERAND_DASHBOARD_DESIGN = "dashboardDesign";
	public static final String OPERAND_DRILLDOWNFROM_SERIES_NAME = "seriesName";
	public static final String OPERAND_DRILLDOWN_CATEGORIES_NAME = "categoryData";
	public static final String OPERAND_REQUEST_BASE_METADATA = "requestBaseMetadata";
	public static final String OPERAND_DRILL_LEVEL = "drillLevel";
	public static final String OPERAND_OLD_COLUMNWIDTH = "oldColumnWidth";
	public static final String OPERAND_DRILLDOWNFROM = "drillDownFrom";
	public static final String OPERAND_DRILLUPFROM = "drillUpFrom";
	public static final String OPERAND_GROUPHEADER = "groupHeader";
	public static final String OPERAND_ROWHEIGHT = "rowHeight";
	
	// web.xml parameter
	public static final String WEBXML_ENABLE_STRESS_LOGGING = "ENABLE_STRESS_LOGGING";
	public static final String WEBXML_ALLOW_IV_PAGE_LIMIT = "ALLOW_IV_PAGE_LIMIT";
	public static final String WEBXML_ALLOW_EXPORT_PAGE_LIMIT = "ALLOW_EXPORT_PAGE_LIMIT";
	public static final String WEBXML_ENABLE_IV = "IV_ENABLE_IV";
	public static final String WEBXML_ENABLE_FACEBOOK = "ENABLE_FACEBOOK";
	public static final String WEBXML_FACEBOOK_BASE_URL = "FACEBOOK_BASE_URL";
	public static final String WEBXML_EXPORT_AS_ATTACHMENT = "EXPORT_AS_ATTACHMENT";
	public static final String WEBXML_HELP_BASE = "AC_DOC_BASE";
	public static final String WEBXML_MAX_PAGE_SIZE = "MAX_PAGE_SIZE";
	public static final String WEBXML_DASHBOARD_GENERATION_WAIT_TIME = "EXECUTE_DASHBOARD_GADGET_GENERATION_WAIT_TIME";
	public static final String GADGET_GENERATION_WAITING_TIME = "GADGET_GENERATION_WAITING_TIME";
	public static final String WEBXML_PROGRESSIVE_VIEWING_ENABLED = "PROGRESSIVE_VIEWING_ENABLED";
	public static final String WEBXML_NUMBER_OF_FILTER_VALUES = "NUMBER_OF_FILTER_VALUES";
	public static final String WEBXML_PROXY_BASEURL = "PROXY_BASEURL";

	// page setting
	public static final String PAGESETTINGS_STYLE = "__pagesettings_style";
	// page orientation values
	public static final String ORIENTATION_AUTO = "auto";
	public static final String ORIENTATION_LTR = "ltr";
	public static final String ORIENTATION_RTL = "rtl";

	public static IVConfiguration config = null;
	public static IIVFileNameGenerator exportFilenameGenerator = null;

	// URL parameters
	public static final String FEATURE = "__feature";
	public static final String LOCALIZED_STRINGS = "__localizedstrings";

	public static final String COMMA = ",";

	/**
	 * This method gets the bookmark parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the bookmark parameter.
	 */
	static public String getBookmark(HttpServletRequest httpRequest)
	{
		// A bookmark is honoured only when no usable page number is given. A missing, empty or
		// non-numeric __page gives -1, and 0 also counts as no page. Any page of 1 or more makes
		// the result null.
		return getParameterAsInt(httpRequest, PARAM_PAGE) < 1 ? getReportParameter(
				httpRequest, PARAM_BOOKMARK, null)
				: null;
	}

	/**
	 * This method gets the design parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the design parameter.
	 */
	static public String getDesign(HttpServletRequest httpRequest)
	{
		String designName = getParameter(httpRequest, PARAM_DESIGN);

		return designName == null ? "" : designName.trim();
	}

	/**
	 * This method used to get export file name
	 * 
	 * @param ivContext
	 *            The viewer context
	 * @return export file name
	 */
	public static String getExportFileName(IIVContext ivContext)
	{
		// Writes the shared static config and generator on every call. Concurrent requests may
		// share one generator instance, so the setBaseName and getFileName pair below is run while
		// holding that instance's lock.
		config = IVConfiguration.getInstance(ivContext.getRequest());
		String customizeClass = config.getExportNameConfig();
		if (customizeClass == null)
		{
			InfoAppParameterAccessor.exportFilenameGenerator = new DefaultFileNameGenerator();
		}
		if (customizeClass != null)
		{
			Object customizeInstance = null;
			try
			{
				// A class that fails to load or instantiate is only logged. A class that loads but
				// is not an IIVFileNameGenerator is ignored, and the generator then stays whatever
				// a previous call left, or becomes the default if none was ever set.
				customizeInstance = Class.forName(customizeClass).newInstance();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			if (customizeInstance != null
					&& customizeInstance instanceof IIVFileNameGenerator)
			{
				InfoAppParameterAccessor.exportFilenameGenerator = (IIVFileNameGenerator) customizeInstance;
			}
			if (InfoAppParameterAccessor.exportFilenameGenerator == null)
			{
				InfoAppParameterAccessor.exportFilenameGenerator = new DefaultFileNameGenerator();
			}
		}
		// setBaseName must come before getFileName, because the name is derived from this context.
		IIVFileNameGenerator generator = InfoAppParameterAccessor.exportFilenameGenerator;
		synchronized (generator)
		{
			generator.setBaseName(ivContext);
			return generator.getFileName();
		}
	}

	/**
	 * This method gets the footer flag from the client request and the viewer
	 * configuration.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the footer flag.
	 */
	static public boolean getFloatingFooterFlag(HttpServletRequest httpRequest)
	{
		boolean ret = false;
		String showInfo = getParameter(httpRequest, PARAM_FLOATINGFOOTRT);
		if (showInfo != null)
		{
			// Boolean.valueOf never returns null, so any present value other than a
			// case-insensitive "true" turns the footer off, and the configuration is not
			// consulted.
			Boolean showInfoFlag = Boolean.valueOf(showInfo);
			if (showInfoFlag != null)
				ret = showInfoFlag.booleanValue();
		}
		else
		{
			// The configuration is read only when the request omits the parameter. A value of
			// "true", trimmed and case-insensitive, enables the footer.
			config = IVConfiguration.getInstance(httpRequest);
			String showInfoIp = config.allowFloatingFooter();
			if (showInfoIp != null)
			{
				if (showInfoIp.trim().equalsIgnoreCase("true"))
				{
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * This method gets the format parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the format parameter.
	 */
	static public String getFormat(HttpServletRequest httpRequest)
	{
		String formatValue = getParameter(httpRequest, PARAM_FORMAT);
		String format = PARAM_FORMAT_HTML;
		if (formatValue != null && formatValue.length() > 0)
		{
			// "htm" is normalized to "html". Other values are returned as given, so case is not
			// normalized. A missing or empty value gives html.
			format = (PARAM_FORMAT_HTM.equalsIgnoreCase(formatValue) ? PARAM_FORMAT_HTML
					: formatValue);
		}
		return format;
	}

	/**
	 * This method replace all the illegal charactor in id string.
	 * 
	 * @param id
	 *            The String which contains id.
	 * @return The legal id string.
	 */
	static public String getHtmlId(String id)
	{
		// Dots become underscores, and every uppercase "IV" becomes "iv". For example, "a.IVb"
		// becomes "a_ivb". A null id throws NullPointerException.
		String htmlId = id.replace('.', '_');
		htmlId = htmlId.replaceAll("IV", "iv");
		return htmlId;
	}

	/**
	 * This method gets the locale value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The locale value.
	 */
	static public String getLocaleString(HttpServletRequest httpRequest)
	{
		return getParameter(httpRequest, PARAM_LOCALE);
	}

	/**
	 * This method gets the open type from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the content-disposition header in the download
	 *         http response, attachment or inline.
	 */
	static public String getOpenType(HttpServletRequest httpRequest)
	{
		String attachment = getParameter(httpRequest, PARAM_ASATTACHMENT);
		if (attachment == null)
		{
			// The request value takes precedence over web.xml. The response is inline only for a
			// case-insensitive "false"; a missing value in both places gives attachment.
			attachment = getParameterFromWebXml(httpRequest,
					WEBXML_EXPORT_AS_ATTACHMENT);
		}

		return "false".equalsIgnoreCase(attachment) ? "inline" : "attachment";
	}

	/**
	 * This method gets the value of page direction
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return rtl, ltr or auto.
	 */
	static public String getOrientation(HttpServletRequest httpRequest)
	{
		String orientation = ORIENTATION_AUTO;

		// Only "true" or "false" choose a direction. Absent or other values leave auto.
		if ("true".equalsIgnoreCase(getParameter(httpRequest, PARAM_RTL)))
		{
			orientation = ORIENTATION_RTL;
		}
		else if ("false".equalsIgnoreCase(getParameter(httpRequest, PARAM_RTL)))
		{
			orientation = ORIENTATION_LTR;
		}

		return orientation;
	}

	/**
	 * This method gets the page parameter value from the request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the page parameter.
	 */
	static public int getPage(HttpServletRequest httpRequest)
	{
		int iPage = getParameterAsInt(httpRequest, PARAM_PAGE);
		// Values of 0 or less, including the -1 returned for a missing or unparsable value, become
		// page 1.
		return iPage <= 0 ? 1 : iPage;
	}

	/**
	 * This method gets the parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @return The value of the wanted parameter.
	 */
	static public String getParameter(HttpServletRequest httpRequest,
			String paramName)
	{
		return getParameter(httpRequest, paramName, true);
	}

	/**
	 * This method gets the parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @param bToISO
	 *            true if the parameter name should be ISO encoded. false
	 *            otherwise.
	 * @return The value of the wanted parameter.
	 */
	static protected String getParameter(HttpServletRequest httpRequest,
			String paramName, boolean bToISO)
	{
		// The name is passed through toISOString so it matches the ISO-8859-1 key the container
		// holds. The value is then turned back into UTF-8. A missing parameter stays null all the
		// way through.
		String value = httpRequest
				.getParameter(bToISO ? toISOString(paramName) : paramName);
		return toUTFString(value, (String) null);
	}

	/**
	 * This method gets the boolean parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @return The value of the wanted parameter.
	 */
	public static boolean getParameterAsBoolean(HttpServletRequest httpRequest,
			String paramName)
	{
		String param = getParameter(httpRequest, paramName);
		return Boolean.valueOf(param);
	}

	/**
	 * This method gets the integer parameter value from the client request.
	 * 
	 * @param request
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @return The value of the wanted parameter.
	 */
	public static int getParameterAsInt(HttpServletRequest request,
			String paramName)
	{
		// -1 means missing, empty or not an integer. Callers cannot tell these cases apart from a
		// client that sent -1.
		int iRet = -1;

		String strRet = getParameter(request, paramName);
		if (strRet != null && strRet.length() > 0)
		{
			try
			{
				iRet = Integer.parseInt(strRet);
			}
			catch (NumberFormatException e)
			{
				iRet = -1;
			}
		}

		return iRet;
	}

	/**
	 * This method gets the parameter value from the web.xml configuration.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @return The value of the wanted parameter.
	 */
	public static String getParameterFromWebXml(HttpServletRequest httpRequest,
			String paramName)
	{
		// getSession() creates a session if none exists.
		return httpRequest.getSession().getServletContext()
				.getInitParameter(paramName);
	}

	/**
	 * This method gets the boolean parameter value from the web.xml
	 * configuration.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @return The value of the wanted parameter.
	 */
	public static boolean getParameterFromWebXmlAsBoolean(
			HttpServletRequest httpRequest, String paramName)
	{
		return stringToBoolean(httpRequest.getSession().getServletContext()
				.getInitParameter(paramName));
	}

	/**
	 * This method gets the integer parameter value from the web.xml
	 * configuration.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @param defaultValue
	 *            The default value of the wanted parameter.
	 * @return The value of the wanted parameter.
	 */
	static public int getParameterFromWebXMLAsInt(
			HttpServletRequest httpRequest, String paramName, int defaultValue)
	{
		int iRet = defaultValue;

		String strRet = getParameterFromWebXml(httpRequest, paramName);
		if (strRet != null && strRet.length() > 0)
		{
			try
			{
				iRet = Integer.parseInt(strRet);
			}
			catch (NumberFormatException e)
			{
				iRet = defaultValue;
			}
		}

		return iRet;
	}

	/**
	 * This method gets the parameter value set from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @return The value set of the wanted parameter.
	 */
	static public Set<String> getParameterValues(
			HttpServletRequest httpRequest, String paramName)
	{
		return getParameterValues(httpRequest, paramName, true);
	}

	/**
	 * This method gets the parameter value set from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramName
	 *            The name of the wanted parameter.
	 * @param bToISO
	 *            true if the parameter name should be ISO encoded. false
	 *            otherwise.
	 * @return The value set of the wanted parameter.
	 */
	static protected Set<String> getParameterValues(
			HttpServletRequest httpRequest, String paramName, boolean bToISO)
	{
		Set<String> retSet = null;
		String[] array = httpRequest.getParameterValues(bToISO ? toISOString(paramName) : paramName);
		if (array != null)
		{
			// Duplicate values collapse and order is lost. A parameter that is absent yields null,
			// not an empty set.
			retSet = new HashSet<String>();
			for (String str : array)
			{
				retSet.add(toUTFString(str));
			}
		}
		return retSet;
	}

	/**
	 * This method gets the persistent document name parameter value from the
	 * client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the persistent document name parameter.
	 */
	static public String getPersistentDocName(HttpServletRequest httpRequest)
	{
		String documentName = getParameter(httpRequest,
				PARAM_PERSISTENTDOCUMENTNAME);
		return documentName == null ? "" : documentName.trim();
	}

	/**
	 * This method gets the report parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the report parameter.
	 */
	static public String getReport(HttpServletRequest httpRequest)
	{
		String reportName = getParameter(httpRequest, PARAM_REPORT);
		return reportName == null ? "" : reportName.trim();
	}

	/**
	 * This method gets the wanted parameter value from the client request..
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @param paramNameString
	 *            The name of the wanted parameter.
	 * @param defaultValueString
	 *            The default value of the wanted parameter.
	 * @return The value of the wanted parameter.
	 */
	static public String getReportParameter(HttpServletRequest httpRequest,
			String paramNameString, String defaultValueString)
	{
		assert httpRequest != null && paramNameString != null;
		String value = getParameter(httpRequest, paramNameString);
		// The order of the steps sets precedence. A blank value first becomes "". A name absent
		// from the map then takes the caller's default. Listing the name under __isnull finally
		// forces null and overrides both. A parameter that is present but blank therefore yields
		// "", not the default.
		value = value != null && value.trim().length() > 0 ? value : "";

		Map<?, ?> paramMap = httpRequest.getParameterMap();
		// The parameter map is keyed by the ISO-form name, so the lookup must use the same
		// conversion as getParameter, or a non-ASCII name would always look absent.
		String isoParamName = toISOString(paramNameString);
		if (paramMap == null
				|| (!paramMap.containsKey(isoParamName)))
		{
			value = defaultValueString;
		}
		Set<String> nullParameters = getParameterValues(httpRequest,
				PARAM_ISNULL);
		// The __isnull values are compared with the plain name, after they have been turned into
		// UTF-8 by getParameterValues.
		if (nullParameters != null && nullParameters.contains(paramNameString))
		{
			value = null;
		}
		return value;
	}

	/**
	 * This method gets the result set name parameter value from the client
	 * request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the result set name parameter.
	 */
	static public String getResultSetName(HttpServletRequest httpRequest)
	{
		return getReportParameter(httpRequest, PARAM_RESULTSETNAME, null);
	}

	/**
	 * This method gets the result set source parameter value from the client
	 * request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the result set source parameter.
	 */
	static public boolean getResultSetSource(HttpServletRequest httpRequest)
	{
		return getParameterAsBoolean(httpRequest,
				PARAM_RESULTSETSOURCE);
	}

	/**
	 * This method gets the selected columns parameter value from the client
	 * request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the selected columns parameter.
	 */
	static public Collection<String> getSelectedColumns(
			HttpServletRequest httpRequest)
	{
		// Reads SelectedColumn0 up to SelectedColumn(n-1). A missing or bad count gives -1, so the
		// list is empty. Null entries and the literal text "null" are skipped.
		Collection<String> columnNames = new ArrayList<String>();

		int iSelectedColumnNumber = getParameterAsInt(httpRequest,
				PARAM_SELECTEDCOLUMNNUMBER);

		for (int iCnt = 0; iCnt < iSelectedColumnNumber; ++iCnt)
		{
			String columnname = getParameter(httpRequest, PARAM_SELECTEDCOLUMN
					+ String.valueOf(iCnt));

			if (columnname != null && !columnname.equals("null"))
			{
				columnNames.add(columnname);
			}
		}

		return columnNames;
	}

	/**
	 * This method gets the separator for csv parameter value from the client
	 * request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the separator for csv parameter.
	 */
	static public char getSep(HttpServletRequest httpRequest)
	{
		// The default separator is the comma.
		int sep = 44;

		String sepName = getParameter(httpRequest, PARAM_SEP);
		if (sepName != null)
		{
			// Codes 0 to 4 select comma, semicolon, colon, pipe and tab. Any other integer keeps
			// the comma. A non-numeric __sep throws NumberFormatException to the caller, because
			// it is not caught here.
			switch (Integer.parseInt(sepName))
			{
			case 0:
				sep = 44;
				break;
			case 1:
				sep = 59;
				break;
			case 2:
				sep = 58;
				break;
			case 3:
				sep = 124;
				break;
			case 4:
				sep = 9;
				break;
			}
		}
		else
		{
			// Without __sep the separator follows the format: tsv gives tab, psv gives pipe, ssv
			// gives semicolon, and anything else, csv included, gives comma.
			String format = getFormat(httpRequest);
			if (PARAM_FORMAT_TSV.equalsIgnoreCase(format))
			{
				sep = 9;
			}
			else if (PARAM_FORMAT_PSV.equalsIgnoreCase(format))
			{
				sep = 124;
			}
			else if (PARAM_FORMAT_SSV.equalsIgnoreCase(format))
			{
				sep = 59;
			}
			else
			{
				sep = 44;
			}
		}
		return (char) sep;
	}

	/**
	 * This method gets the wanted SOAP parameter value from the client request.
	 * 
	 * @param operands
	 *            The collection of the SOAP parameter.
	 * @param name
	 *            The name of the wanted SOAP parameter.
	 * @return The wanted SOAP parameter value.
	 */
	static public String getSoapOperand(Oprand[] operands, String name)
	{
		return getSoapOperand(operands, name, null);
	}

	/**
	 * This method gets the wanted SOAP parameter value from the client request.
	 * 
	 * @param operands
	 *            The collection of the SOAP parameter.
	 * @param name
	 *            The name of the wanted SOAP parameter.
	 * @param defaultValue
	 *            The default value of the wanted SOAP parameter.
	 * @return The wanted SOAP parameter value.
	 */
	static public String getSoapOperand(Oprand[] operands, String name,
			String defaultValue)
	{
		// A null or empty name returns the default without searching.
		if (name == null || name.length() <= 0)
		{
			return defaultValue;
		}

		if (operands != null && operands.length > 0)
		{
			Oprand operand = null;
			int count = operands.length;
			for (int i = 0; i < count; ++i)
			{
				operand = operands[i];
				// The name match ignores case, and the first match wins. A null element in the
				// array would throw NullPointerException.
				if (name.equalsIgnoreCase(operand.getName()))
				{
					return operand.getValue();
				}
			}
		}

		return defaultValue;
	}

	/**
	 * This method gets the wanted boolean SOAP parameter value from the client
	 * request.
	 * 
	 * @param operands
	 *            The collection of the SOAP parameter.
	 * @param name
	 *            The name of the wanted SOAP parameter.
	 * @return The wanted SOAP parameter value.
	 */
	static public boolean getSoapOperandAsBoolean(Oprand[] operands, String name)
	{
		return stringToBoolean(getSoapOperand(operands, name, null));
	}

	/**
	 * This method gets the wanted integer SOAP parameter value from the client
	 * request.
	 * 
	 * @param operands
	 *            The collection of the SOAP parameter.
	 * @param name
	 *            The name of the wanted SOAP parameter.
	 * @return The wanted SOAP parameter value.
	 */
	static public int getSoapOperandAsInt(Oprand[] operands, String name)
	{
		// A value that is present but non-numeric also gives -1, like an absent one.
		int iRet = -1;

		String strRet = getSoapOperand(operands, name, null);
		if (strRet != null)
		{
			try
			{
				iRet = Integer.parseInt(strRet);
			}
			catch (NumberFormatException e)
			{
				iRet = -1;
			}
		}

		return iRet;
	}

	/**
	 * This method gets the wanted long SOAP parameter value from the client
	 * request.
	 * 
	 * @param operands
	 *            The collection of the SOAP parameter.
	 * @param name
	 *            The name of the wanted SOAP parameter.
	 * @return The wanted SOAP parameter value.
	 */
	static public long getSoapOperandAsLong(Oprand[] operands, String name)
	{
		long iRet = -1;

		String strRet = getSoapOperand(operands, name, null);
		if (strRet != null)
		{
			// Slashes are removed before parsing, so "2010/05" parses as 201005. Anything still
			// unparsable gives -1.
			strRet = strRet.replaceAll("\\/", "");
			try
			{
				iRet = Long.parseLong(strRet);
			}
			catch (NumberFormatException e)
			{
				iRet = -1;
			}
		}

		return iRet;
	}

	/**
	 * This method gets the SVG flag parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the SVG flag parameter.
	 */
	static public boolean getSVGFlag(HttpServletRequest httpRequest)
	{
		// SVG is on unless the value is explicitly "false", in any case. A missing value means on.
		return !"false".equalsIgnoreCase(getParameter(httpRequest, PARAM_SVG));
	}

	/**
	 * This method gets the time zone parameter value from the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the time zone parameter.
	 */
	static public String getTimeZone(HttpServletRequest httpRequest)
	{
		return getParameter(httpRequest, PARAM_TIMEZONE);
	}

	/**
	 * This method gets the UserInfo bean related to the current user.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The UserInfo bean related to the current user.
	 */
	static public UserInfoBean getUserInfoBean(HttpServletRequest httpRequest)
	{
		// The user is taken from the volume profile first. Only when that yields nothing is it
		// looked up through the portal session stored in the request attribute "__portalSession".
		if (httpRequest == null || httpRequest.getSession() == null)
		{
			return null;
		}
		UserInfoBean userinfo = null;

		VolumeProfileBean profile = VolumeProfileBean
				.getVolumeProfileBeanFromRequest(httpRequest);
		if (profile != null)
		{
			userinfo = profile.getUserInfoBean();
		}

		if (userinfo == null)
		{
			iPortalSession portalSession = (iPortalSession) httpRequest
					.getAttribute("__portalSession");
			if (portalSession != null)
			{
				AcRequestHandlerBean requestHandler = new AcRequestHandlerBean();
				requestHandler.setRequest(httpRequest);
				userinfo = requestHandler.findUserInfoBean(portalSession
						.getSessionID());
			}

		}

		return userinfo;
	}

	/**
	 * This method gets the viewport flag parameter value from the client
	 * request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return The value of the viewport flag parameter.
	 */
	static public boolean getViewPortFlag(HttpServletRequest httpRequest)
	{
		boolean ret = false;
		String showInfo = getParameter(httpRequest, PARAM_VIEWPORT);
		if (showInfo != null)
		{
			// Same precedence as the floating footer: a request value wins, even an unrecognized
			// one, which reads as false. Only an absent parameter falls back to the configuration.
			Boolean showInfoFlag = Boolean.valueOf(showInfo);
			if (showInfoFlag != null)
				ret = showInfoFlag.booleanValue();
		}
		else
		{
			config = IVConfiguration.getInstance(httpRequest);
			String showInfoIp = config.allowViewPort();
			if (showInfoIp != null)
			{
				if (showInfoIp.trim().equalsIgnoreCase("true"))
				{
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * This method converts the special charactors in the parameter to the HTML
	 * charactors. eg. do '<' to '&#60;'.
	 * 
	 * @param value
	 *            The string which contains the special charactors.
	 * @return The string which contains no special charactors.
	 */
	static public final String htmlEncode(String value)
	{
		String filteredValue = "";
		if (value == null)
		{
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		char[] chars = value.toCharArray();
		int size = chars.length;
		for (int i = 0; i < size; ++i)
		{
			switch (chars[i])
			{
			// Tab, CR, space, quote, ampersand, apostrophe, angle brackets and backtick become
			// numeric references, so the output is safe inside attribute values. LF becomes <br>,
			// so the result is meant for element content, not for form fields.
			case 9:
				buffer.append("&#09;");
				break;
			case 13:
				buffer.append("&#13;");
				break;
			case 10:
				buffer.append("<br>");
				break;
			case 32:
				buffer.append("&#32;");
				break;
			case 34:
				buffer.append("&#34;");
				break;
			case 38:
				buffer.append("&#38;");
				break;
			case 39:
				buffer.append("&#39;");
				break;
			case 60:
				buffer.append("&#60;");
				break;
			case 62:
				buffer.append("&#62;");
				break;
			case 96:
				buffer.append("&#96;");
				break;
			default:
				buffer.append(chars[i]);
			}
		}
		filteredValue = buffer.toString();
		return filteredValue;
	}

	/**
	 * This method identifies if it is a getImage operator according to the
	 * client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return true if it is a getImage operator, otherwise return false.
	 */
	static public boolean isGetImageOperator(HttpServletRequest httpRequest)
	{
		String imageID = getParameter(httpRequest, PARAM_IMAGEID);
		return imageID != null && imageID.length() > 0;
	}

	/**
	 * This method identifies whether or not the client wants the html
	 * pagination according to the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return true if wants the html pagination, otherwise return false.
	 */
	static public boolean isHtmlPagination(HttpServletRequest httpRequest)
	{
		String strHtmlPagination = getParameter(httpRequest,
				PARAM_HTMLPAGINATION);
		// Pagination is on unless the value is explicitly "false". A missing value means on.
		return !"false".equalsIgnoreCase(strHtmlPagination);
	}

	/**
	 * This method identifies whether or not the client wants the master page
	 * according to the client request.
	 * 
	 * @param httpRequest
	 *            The HttpServletRequest contains the client request.
	 * @return true if wants the master page, otherwise return false.
	 */
	static public boolean isMasterPageContent(HttpServletRequest httpRequest)
	{
		String strMasterPage = getParameter(httpRequest, PARAM_MASTERPAGE);
		// Master page content is on unless the value is explicitly "false".
		return !"false".equalsIgnoreCase(strMasterPage);
	}

	/**
	 * This method sets the value of a SOAP parameter.
	 * 
	 * @param operands
	 *            The collection of the SOAP parameter.
	 * @param name
	 *            The name of the SOAP parameter.
	 * @param value
	 *            The value of the SOAP parameter.
	 */
	static public void setSoapOperand(Oprand[] operands, String name,
			String value)
	{
		if (name == null || name.length() <= 0)
		{
			return;
		}

		if (operands != null && operands.length > 0)
		{
			Oprand operand = null;
			int count = operands.length;
			for (int i = 0; i < count; ++i)
			{
				operand = operands[i];
				// Only the first operand whose name matches is updated, ignoring case. An unknown
				// name adds nothing, and the call silently has no effect.
				if (name.equalsIgnoreCase(operand.getName()))
				{
					operand.setValue(value);
					return;
				}
			}
		}
	}

	/**
	 * This method converts a string to a boolean with Boolean.valueOf.
	 * 
	 * @param value
	 *            The value to be converted.
	 * @return The value after conversion.
	 */
	static protected boolean stringToBoolean(String value)
	{
		boolean bRet = false;

		if (value != null)
		{
			try
			{
				// Only a case-insensitive "true" gives true. Null and every other value give
				// false.
				bRet = Boolean.valueOf(value).booleanValue();
			}
			catch (NumberFormatException e)
			{
				bRet = false;
			}
		}

		return bRet;
	}

	/**
	 * This method converts a UTF-8 encoded string to a ISO-8859-1 encoded
	 * string.
	 * 
	 * @param value
	 *            The value to be converted.
	 * @return The value after conversion.
	 */
	protected static String toISOString(String value)
	{
		String ret = value;
		if (value != null)
		{
			try
			{
				// Reverses toUTFString: the UTF-8 bytes of the name are reread as ISO-8859-1, so
				// the name matches the key under which the container stores a parameter whose raw
				// bytes were decoded as ISO-8859-1. For a plain ASCII name the result equals the
				// input.
				ret = new String(value.getBytes(UTF_8_ENCODE),
						ISO_8859_1_ENCODE);
			}
			catch (UnsupportedEncodingException e)
			{
				ret = value;
			}
		}
		return ret;
	}

	/**
	 * This method converts a ISO-8859-1 encoded string to a UTF-8 encoded
	 * string.
	 * 
	 * @param value
	 *            The value to be converted.
	 * @return The value after conversion.
	 */
	protected static String toUTFString(String value)
	{
		String ret = value;
		if (value != null)
		{
			try
			{
				// Assumes the container decoded the raw request bytes as ISO-8859-1, which maps
				// every byte to one char. Taking those bytes back and decoding them as UTF-8
				// recovers the characters the client sent. A value the container already decoded
				// correctly and that holds non-ASCII characters would be garbled by this step.
				ret = new String(value.getBytes(ISO_8859_1_ENCODE),
						UTF_8_ENCODE);
			}
			catch (UnsupportedEncodingException e)
			{
				ret = value;
			}
		}
		return ret;
	}

	/**
	 * This method converts a ISO-8859-1 encoded string to a UTF-8 encoded
	 * string.
	 * 
	 * @param value
	 *            The value to be converted.
	 * @param srcEncode
	 *            The current encode of this string.
	 * @return The value after conversion.
	 */
	static protected String toUTFString(String value, String srcEncode)
	{
		String ret = value;
		if (value != null)
		{
			if (srcEncode == null)
			{
				srcEncode = ISO_8859_1_ENCODE;
			}
			try
			{
				// A null source encoding falls back to ISO-8859-1, so this matches the
				// one-argument toUTFString. An unknown encoding name returns the value unchanged
				// rather than throwing.
				ret = new String(value.getBytes(srcEncode), UTF_8_ENCODE);
			}
			catch (UnsupportedEncodingException e)
			{
				ret = value;
			}
		}
		return ret;
	}

	/**
	 * URL encode the string with given encoding format.
	 * 
	 * @param value
	 *            The string value which needs URL encoding.
	 * @param encoding
	 *            The encoding format, only ISO-8859-1 and UTF-8 are supported.
	 * @return The encoded string.
	 */
	protected static String urlEncode(String value, String encoding)
	{
		// The assert runs only with assertions enabled. Otherwise any encoding is passed through,
		// and an unsupported one returns the value unencoded.
		assert (ISO_8859_1_ENCODE.equalsIgnoreCase(encoding) || UTF_8_ENCODE
				.equalsIgnoreCase(encoding));

		String ret = value;

		if (value != null)
		{
			try
			{
				ret = URLEncoder.encode(value, encoding);
			}
			catch (UnsupportedEncodingException e)
			{
				ret = value;
			}
		}

		return ret;
	}

}
