package com.obvivio.reportcast.utils;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.activeportal.mds.Manager;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.birt.BirtViewerUtil;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.dstruct.ResourceBundleHandler;
import com.obvivio.reportcast.dstruct.ScheduleDetail;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportcast.utils.blowfish.BlowfishECB;
import com.obvivio.reportservice.VolumeManager;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.GetFileDetails;
import com.obvivio.schemas.GetFileDetailsResponse;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitionControlType;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.Record;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility methods shared by the whole portal: logging, encoding for URLs, HTML, JavaScript and XML, file
 * name handling, date and time conversion between the user's time zone and the server's UTC
 * values, session and page attributes, the portal's settings (web.xml context parameters) and
 * the license usage terms of each server.
 */
public final class StaticFuncs
{
	private static final Logger logger = Logger.getLogger("com.obvivio.reportcast");
	private static final Logger profiler = Logger.getLogger("com.obvivio.reportcast.profiler");
	private static final Logger stress = Logger.getLogger("com.obvivio.reportcast.stress");

	/**
	 * The largest value of an unsigned 32-bit integer, the "never" value of a job notice's
	 * delete-after time.
	 */
	public static final long MAX_UNSIGNED_INT_VALUE = 4294967295L;

	/**
	 * The attachment formats of a job's e-mail notification, and at the same index the resource
	 * keys of their display names.
	 */
	public static final String[] sAttachFormatValues = { "PDF", "XLS", "XLSX", "DOC", "DOCX", "PPT", "PPTX", "HTML", "XHTML", "RPTDOCUMENT" };
	public static final String[] sAttachFormatOptions = { "DETAIL_NOT_ATTACH_PDF", "DETAIL_NOT_ATTACH_XLS",
			"DETAIL_NOT_ATTACH_XLSX", "DETAIL_NOT_ATTACH_DOC", "DETAIL_NOT_ATTACH_DOCX", "DETAIL_NOT_ATTACH_PPT",
			"DETAIL_NOT_ATTACH_PPTX", "DETAIL_NOT_ATTACH_HTML", "DETAIL_NOT_ATTACH_XHTML",
			"DETAIL_NOT_ATTACH_RPTDOCUMENT" };

	private static final String XML_DATE = "yyyy-MM-dd";
	private static final String XML_TIME = "HH:mm:ss";
	private static final String XML_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

	private static ServletContext servletContext = null;
	private static String webAppPath = null;
	private static String defaultServerUrl = "";
	private static String defaultVolume = "";

	/** License usage terms by server URL (lower case). */
	private static final Map<String, Properties> licenseTerms = new HashMap<String, Properties>();

	/** Servers (and daemons) whose system administrator must log in again. */
	private static final Map<String, String> forceLogin = new HashMap<String, String>();

	private static final SecureRandom random = new SecureRandom();

	private StaticFuncs()
	{
	}

	// ------------------------------------------------------------------------------------------
	// Settings
	// ------------------------------------------------------------------------------------------

	/**
	 * Registers the web application, whose context parameters hold the portal's settings, takes
	 * its folder as the web application path and hands the BIRT resource folder (BIRT_RESOURCE_PATH,
	 * relative to that folder) to the volume manager. StartupServlet calls this when the
	 * application starts; the first web.xml setting read through a page or servlet does it too
	 * when that has not happened.
	 */
	public static synchronized void init(ServletContext context)
	{
		servletContext = context;
		if (context != null && webAppPath == null)
		{
			String path = context.getRealPath("/");
			if (path != null)
			{
				setWebAppPath(path);
			}
		}
		String server = getSetting("DEFAULT_SERVERURL", null);
		if (server != null && (defaultServerUrl == null || defaultServerUrl.length() == 0))
		{
			defaultServerUrl = server;
		}
		String volume = getSetting("DEFAULT_VOLUME", null);
		if (volume != null && (defaultVolume == null || defaultVolume.length() == 0))
		{
			defaultVolume = volume;
		}
		if (context != null)
		{
			VolumeManager.getInstance().setBIRTResourcePath(
					BirtViewerUtil.resolveRelativePath(getSetting("BIRT_RESOURCE_PATH", null), context));
		}
	}

	/**
	 * A context parameter of the web application, or the default when it is not set.
	 */
	private static String getSetting(String name, String defaultValue)
	{
		ServletContext ctx = servletContext;
		String value = (ctx == null) ? null : ctx.getInitParameter(name);
		if (value == null || value.trim().length() == 0)
		{
			value = System.getProperty("portal." + name);
		}
		return (value == null || value.trim().length() == 0) ? defaultValue : value.trim();
	}

	private static int getIntSetting(String name, int defaultValue)
	{
		String value = getSetting(name, null);
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			logger.warning("Setting " + name + " is not a number: " + value);
			return defaultValue;
		}
	}

	private static boolean getBooleanSetting(String name, boolean defaultValue)
	{
		return getBoolean(getSetting(name, null), defaultValue);
	}

	/**
	 * A web.xml setting as a tag sees it: the context parameter of the page's application.
	 */
	public static String getWebXmlProperty(PageContext pageContext, String name)
	{
		if (pageContext == null || name == null)
		{
			return null;
		}
		if (servletContext == null)
		{
			init(pageContext.getServletContext());
		}
		return pageContext.getServletContext().getInitParameter(name);
	}

	/**
	 * A web.xml setting as a servlet sees it: its own init parameter, else the context
	 * parameter.
	 */
	public static String getWebXmlProperty(ServletConfig config, String name)
	{
		if (config == null || name == null)
		{
			return null;
		}
		if (servletContext == null)
		{
			init(config.getServletContext());
		}
		String value = config.getInitParameter(name);
		if (value == null)
		{
			value = config.getServletContext().getInitParameter(name);
		}
		return value;
	}

	public static String getWebAppPath()
	{
		return webAppPath;
	}

	/**
	 * Sets the folder of the web application; a path separator is added at the end when
	 * missing.
	 */
	public static void setWebAppPath(String path)
	{
		if (path != null && !path.endsWith("/") && !path.endsWith("\\"))
		{
			path = path + File.separator;
		}
		webAppPath = path;
	}

	/**
	 * The server URL of the default volume profile, "" when there is none.
	 */
	public static String getDefaultServerUrl()
	{
		return (defaultServerUrl == null) ? "" : defaultServerUrl;
	}

	public static void setDefaultServerUrl(String url)
	{
		defaultServerUrl = url;
	}

	/**
	 * The volume of the default volume profile, "" when there is none.
	 */
	public static String getDefaultVolume()
	{
		return (defaultVolume == null) ? "" : defaultVolume;
	}

	public static void setDefaultVolume(String volume)
	{
		defaultVolume = volume;
	}

	/**
	 * The number of items a list request asks for (MAX_LIST_SIZE, 500 by default).
	 */
	public static Integer getMaxListSize()
	{
		return Integer.valueOf(getIntSetting("MAX_LIST_SIZE", 500));
	}

	/**
	 * How often a request is tried again after a connection failure when no other server node
	 * is left (MAXIMUM_RETRY, 3 by default).
	 */
	public static int getMaximumRetry()
	{
		return getIntSetting("MAXIMUM_RETRY", 3);
	}

	/**
	 * How long a synchronous report run waits for the report, in seconds
	 * (EXECUTE_REPORT_WAIT_TIME, 0 by default: the server's own limit).
	 */
	public static Integer getExecuteReportWaitTime()
	{
		return Integer.valueOf(getIntSetting("EXECUTE_REPORT_WAIT_TIME", 0));
	}

	/**
	 * The read timeout of server monitoring queries, in milliseconds (SERVER_QUERY_TIMEOUT,
	 * 60 seconds by default).
	 */
	public static int getServerQueryTimeout()
	{
		return getIntSetting("SERVER_QUERY_TIMEOUT", 60000);
	}

	/**
	 * How many parameter definitions of reports a session keeps (REPORT_PD_COUNT_IN_SESSION, 5
	 * by default).
	 */
	public static int getReportPDCountInSession()
	{
		return getIntSetting("REPORT_PD_COUNT_IN_SESSION", 5);
	}

	/**
	 * After how many edits a dashboard is saved (SAVE_DASHBOARD_THRESHOLD, 10 by default).
	 */
	public static int getSaveMashBoardThreshold()
	{
		return getIntSetting("SAVE_DASHBOARD_THRESHOLD", 10);
	}

	/**
	 * "true" when a login starts a new HTTP session (RESET_SESSION_ON_LOGIN), else the setting
	 * or null.
	 */
	public static String getResetSessionOnLogin()
	{
		return getSetting("RESET_SESSION_ON_LOGIN", null);
	}

	/**
	 * "true" when parameters are shown with the JavaScript API page (USE_JSAPI_PARAMETER_PAGE).
	 */
	public static String getUseJSAPIParameterPage()
	{
		return getSetting("USE_JSAPI_PARAMETER_PAGE", null);
	}

	/**
	 * 0 for the information console, 1 for the management console (APPLICATION_TYPE, 0 by
	 * default).
	 */
	public static int getApplicationType()
	{
		return getIntSetting("APPLICATION_TYPE", 0);
	}

	/**
	 * True when the portal runs as the application of the desktop client (AJC_MODE).
	 */
	public static boolean isAJC()
	{
		return getBooleanSetting("AJC_MODE", false);
	}

	/**
	 * True when the portal runs as an evaluation copy (EVALUATION_MODE), which logs the pages
	 * used.
	 */
	public static boolean isEvaluationMode()
	{
		return getBooleanSetting("EVALUATION_MODE", false);
	}

	/**
	 * The context path of the management console (MC_CONTEXT).
	 */
	public static String getMCContext()
	{
		return getSetting("MC_CONTEXT", "");
	}

	/**
	 * The URL of the activation service (PROVISION_URL), null when none is set.
	 */
	public static String getProvisionUrl()
	{
		return getSetting("PROVISION_URL", null);
	}

	/**
	 * The repository folder of shared dashboards (DASHBOARD_SHARED_RESOURCES).
	 */
	public static String getDashboardSharedFolder()
	{
		return getSetting("DASHBOARD_SHARED_RESOURCES", "/Dashboard/Contents");
	}

	/**
	 * The URL of the external analytics application (BIRT360PLUS_URL), null when none is set.
	 */
	public static String getBIRT360PlusURL()
	{
		return getSetting("BIRT360PLUS_URL", null);
	}

	/**
	 * The service URL of the external analytics application (BIRT360PLUS_SERVICE_URL), else
	 * the application URL.
	 */
	public static String getBIRT360PlusServiceURL()
	{
		return getSetting("BIRT360PLUS_SERVICE_URL", getBIRT360PlusURL());
	}

	public static String getAnalyticsAppletHeight()
	{
		return getSetting("ANALYTICS_APPLET_HEIGHT", "600");
	}

	public static String getAnalyticsAppletWidth()
	{
		return getSetting("ANALYTICS_APPLET_WIDTH", "800");
	}

	public static String getAnalyticsWatermark()
	{
		return getSetting("ANALYTICS_WATERMARK", "");
	}

	public static String getAnalyticsBaseExpLevelName()
	{
		return getSetting("ANALYTICS_BASE_EXPERIENCE_LEVEL", "");
	}

	public static boolean getAnalyticsEnableSaveView()
	{
		return getBooleanSetting("ANALYTICS_ENABLE_SAVE_VIEW", true);
	}

	public static boolean getAnalyticsEnableAppletCache()
	{
		return getBooleanSetting("ANALYTICS_ENABLE_APPLET_CACHE", false);
	}

	public static boolean getAnalyticsAllowViewRecords()
	{
		return getBooleanSetting("ANALYTICS_ALLOW_VIEW_RECORDS", true);
	}

	/**
	 * True when the table parameters edited on the page are kept (the session attribute
	 * "maintainCurrentTableParameters" is "true" or Boolean.TRUE).
	 */
	public static boolean getMaintainCurrentTableParameters(HttpSession session)
	{
		if (session == null)
		{
			return false;
		}
		Object value = session.getAttribute("maintainCurrentTableParameters");
		return value != null && Boolean.valueOf(value.toString()).booleanValue();
	}

	// ------------------------------------------------------------------------------------------
	// Logging
	// ------------------------------------------------------------------------------------------

	/**
	 * Debug output, written to the portal's log at level FINE.
	 */
	public static void dbgln(String msg)
	{
		logger.fine(msg);
	}

	/**
	 * Debug output without a line end of its own, also at level FINE.
	 */
	public static void dbg(String msg)
	{
		logger.fine(msg);
	}

	public static void info(String msg)
	{
		logger.info(msg);
	}

	/**
	 * Stress test output, to the "com.obvivio.reportcast.stress" log at level FINE.
	 */
	public static void stressInfo(String msg)
	{
		stress.fine(msg);
	}

	/**
	 * Timing output, to the "com.obvivio.reportcast.profiler" log at level FINE.
	 */
	public static void profilerMessage(String msg)
	{
		profiler.fine(msg);
	}

	/**
	 * Logs an error of the class.
	 */
	public static void error(String className, String msg)
	{
		logger.logp(Level.SEVERE, className, null, msg);
	}

	/**
	 * Logs an error of the class with its cause and stack trace.
	 */
	public static void error(String className, String msg, Throwable t)
	{
		logger.logp(Level.SEVERE, className, null, msg, t);
	}

	/**
	 * Logs an error to the named log, for example "soapFaultLog".
	 */
	public static void error(String className, String msg, String logName)
	{
		Logger.getLogger((logName == null) ? "com.obvivio.reportcast" : "com.obvivio.reportcast." + logName)
				.logp(Level.SEVERE, className, null, msg);
	}

	public static void fatal(String className, String msg, Throwable t)
	{
		logger.logp(Level.SEVERE, className, null, "FATAL: " + msg, t);
	}

	/**
	 * The stack trace of the exception as text.
	 */
	public static String getStackTrace(Throwable t)
	{
		if (t == null)
		{
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * The code of an error met inside the portal: the prefix ("JSRVLT_" for servlets, "JTL_"
	 * for tags) followed by 500, the code of an internal error. The class and method are logged
	 * with it.
	 */
	public static String getErrorCode(String prefix, Class<?> cls, String method)
	{
		String code = ((prefix == null) ? "" : prefix) + "500";
		dbgln("Error code " + code + " in " + ((cls == null) ? "?" : cls.getName()) + "." + method);
		return code;
	}

	/**
	 * A message item for an error: its key, message, arguments and locale. The message of a
	 * fault sent by the server is used when the exception is one.
	 */
	public static MessageItem generateErrorObj(Exception e, String key, String msg, Object[] args, Locale locale)
	{
		MessageItem item;
		if (e instanceof org.apache.axis.AxisFault)
		{
			item = new MessageItem((org.apache.axis.AxisFault) e, locale);
			if (key != null)
			{
				item.setKey(key);
			}
		}
		else
		{
			item = new MessageItem(key);
			item.setLocale(locale);
		}
		if (msg != null)
		{
			item.setMessage(msg);
		}
		else if (item.getMessage() == null && e != null)
		{
			item.setMessage(e.getLocalizedMessage());
		}
		item.addArguments(args);
		return item;
	}

	// ------------------------------------------------------------------------------------------
	// Resources and locales
	// ------------------------------------------------------------------------------------------

	/**
	 * The numbered texts of the class's package: the bundle "R_" + the last part of the package
	 * name, in that package (for example com.obvivio.reportcast.tags.common.R_common).
	 */
	public static ResourceManager getResources(Class<?> cls, AcLocale locale)
	{
		return ResourceManager.loadResources(getResourceBaseName(cls), locale);
	}

	public static ResourceManager getResources(Class<?> cls, Locale locale)
	{
		return ResourceManager.loadResources(getResourceBaseName(cls), getAcLocale(locale));
	}

	/**
	 * The bundle name of the class's package; when that package has none, the one of its
	 * superclass's package (so subclasses in other packages find the texts of their base class).
	 */
	private static String getResourceBaseName(Class<?> cls)
	{
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
		{
			String name = getPackageBundleName(c);
			try
			{
				java.util.ResourceBundle.getBundle(name, Locale.ROOT, StaticFuncs.class.getClassLoader());
				return name;
			}
			catch (java.util.MissingResourceException e)
			{
				// try the superclass
			}
		}
		return getPackageBundleName(cls);
	}

	private static String getPackageBundleName(Class<?> cls)
	{
		String pkg = cls.getName();
		int dot = pkg.lastIndexOf('.');
		pkg = (dot == -1) ? "" : pkg.substring(0, dot);
		String last = pkg.substring(pkg.lastIndexOf('.') + 1);
		return pkg + ".R_" + last;
	}

	/**
	 * The portal's locale for the Java locale, the default locale when it is unknown or null.
	 */
	public static AcLocale getAcLocale(Locale locale)
	{
		LocaleManager lm = LocaleManager.instance();
		if (locale != null)
		{
			AcLocale l = lm.getLocale(locale.toString());
			if (l == null)
			{
				l = lm.getLocale(locale.getLanguage());
			}
			if (l != null)
			{
				return l;
			}
		}
		return lm.getDefaultLocale();
	}

	// ------------------------------------------------------------------------------------------
	// Encoding
	// ------------------------------------------------------------------------------------------

	/**
	 * URL-encodes the text as UTF-8; null gives "".
	 */
	public static String encode(String s)
	{
		return ParamHandlerBean.encode(s);
	}

	/**
	 * Decodes URL-encoded UTF-8 text; null gives null.
	 */
	public static String decode(String s)
	{
		return ParamHandlerBean.decode(s);
	}

	/**
	 * Encodes a cookie value so it holds only characters allowed in cookies.
	 */
	public static String encodeCookie(String s)
	{
		return encode(s);
	}

	public static String decodeCookie(String s)
	{
		return decode(s);
	}

	/**
	 * Encodes the names and values of a query string ("&a=1&b=x y" gives "&a=1&b=x+y"); the
	 * separators are kept.
	 */
	public static String encodeParamFromURL(String params)
	{
		if (params == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(params, "&", true);
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.equals("&"))
			{
				sb.append(token);
				continue;
			}
			int eq = token.indexOf('=');
			if (eq == -1)
			{
				sb.append(encode(token));
			}
			else
			{
				sb.append(encode(token.substring(0, eq))).append('=').append(encode(token.substring(eq + 1)));
			}
		}
		return sb.toString();
	}

	/**
	 * URL-encodes each folder and file name of a path; the slashes are kept.
	 */
	public static String encodeXLSFilePath(String path)
	{
		if (path == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(path, "/", true);
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			sb.append(token.equals("/") ? token : encode(token).replace("+", "%20"));
		}
		return sb.toString();
	}

	/**
	 * Escapes the text for HTML: &amp;, &lt;, &gt;, &quot; and &#39;. Null gives "".
	 */
	public static String htmlEncode(String s)
	{
		if (s == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Like htmlEncode, but runs of spaces keep their width: all but the last space of a run
	 * become &amp;nbsp;, so the text still wraps at the last one.
	 */
	public static String htmlEncodeBreakOnSpace(String s)
	{
		String encoded = htmlEncode(s);
		StringBuffer sb = new StringBuffer(encoded.length());
		int i = 0;
		while (i < encoded.length())
		{
			char c = encoded.charAt(i);
			if (c == ' ')
			{
				int j = i;
				while (j < encoded.length() && encoded.charAt(j) == ' ')
				{
					j++;
				}
				for (int k = i; k < j - 1; k++)
				{
					sb.append("&nbsp;");
				}
				sb.append(' ');
				i = j;
			}
			else
			{
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes the text for an HTML form field value; null gives "".
	 */
	public static String formValueEncode(String s)
	{
		return htmlEncode(s);
	}

	/**
	 * Escapes the text for XML content and attributes; null gives "".
	 */
	public static String xmlEscape(String s)
	{
		if (s == null)
		{
			return "";
		}
		return htmlEncode(s).replace("&#39;", "&apos;");
	}

	/**
	 * Escapes the text for a JavaScript string literal in an HTML page: backslash, quotes, line
	 * breaks and the characters &lt;, &gt; and &amp; (written as \\u escapes, so the text cannot
	 * end a script block). Null gives "".
	 */
	public static String jsEncode(String s)
	{
		if (s == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				case '<':
					sb.append("\\u003C");
					break;
				case '>':
					sb.append("\\u003E");
					break;
				case '&':
					sb.append("\\u0026");
					break;
				default:
					if (c < 0x20 || c == 0x2028 || c == 0x2029)
					{
						sb.append(String.format("\\u%04X", (int) c));
					}
					else
					{
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes the text for a JavaScript string literal like jsEncode. The characters in keep
	 * (may be null) are left as they are.
	 */
	public static String jsEncodeNonXSS(String s, String keep)
	{
		if (s == null)
		{
			return null;
		}
		if (keep == null || keep.length() == 0)
		{
			return jsEncode(s);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			sb.append(keep.indexOf(c) != -1 ? String.valueOf(c) : jsEncode(String.valueOf(c)));
		}
		return sb.toString();
	}

	/**
	 * True when the text carries markup or script that could run in the page: an HTML tag, a
	 * "javascript:" or "vbscript:" URL, an event handler attribute or a script expression.
	 */
	public static boolean isCrossSite(String s)
	{
		if (s == null)
		{
			return false;
		}
		String text = decode(s);
		if (text == null)
		{
			text = s;
		}
		String lower = text.toLowerCase(Locale.US).replaceAll("\\s", "");
		if (lower.indexOf("<script") != -1 || lower.indexOf("</script") != -1 || lower.indexOf("javascript:") != -1
				|| lower.indexOf("vbscript:") != -1 || lower.indexOf("expression(") != -1
				|| lower.indexOf("<iframe") != -1 || lower.indexOf("<img") != -1 || lower.indexOf("<svg") != -1
				|| lower.indexOf("<object") != -1 || lower.indexOf("<embed") != -1)
		{
			return true;
		}
		return text.toLowerCase(Locale.US).matches("(?s).*<[^>]*\\bon[a-z]+\\s*=.*");
	}

	/**
	 * Rebuilds the UTF-8 text of a request value that was decoded as ISO-8859-1, one char for each
	 * byte (the forms ask for that decoding); a value that is not such bytes, or whose bytes are not
	 * UTF-8, is returned as it is. Null gives null.
	 */
	public static String fixUTF8(String s)
	{
		if (s == null)
		{
			return null;
		}
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) > 0xFF)
			{
				return s;
			}
		}
		try
		{
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1)))
					.toString();
		}
		catch (CharacterCodingException e)
		{
			return s;
		}
	}

	public static String[] fixUTF8(String[] s)
	{
		if (s == null)
		{
			return null;
		}
		String[] result = new String[s.length];
		for (int i = 0; i < s.length; i++)
		{
			result[i] = fixUTF8(s[i]);
		}
		return result;
	}

	/**
	 * The password encrypted for the server: its UTF-8 bytes encrypted with Blowfish and
	 * Base64-encoded.
	 */
	public static String getEncryptedUTF8PWD(String password) throws UnsupportedEncodingException
	{
		if (password == null)
		{
			return null;
		}
		byte[] encrypted = BlowfishECB.instance().encryptAnyString(password.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * A random text of the length, of letters and digits.
	 */
	public static String GetRandomString(int length)
	{
		final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuffer sb = new StringBuffer(Math.max(length, 0));
		for (int i = 0; i < length; i++)
		{
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------------------------------
	// Strings
	// ------------------------------------------------------------------------------------------

	/**
	 * The text, or "" for null.
	 */
	public static String getString(String s)
	{
		return (s == null) ? "" : s;
	}

	/**
	 * "true" or "false" in any case, else the default.
	 */
	public static boolean getBoolean(String s, boolean defaultValue)
	{
		if (s == null)
		{
			return defaultValue;
		}
		String t = s.trim();
		if ("true".equalsIgnoreCase(t))
		{
			return true;
		}
		if ("false".equalsIgnoreCase(t))
		{
			return false;
		}
		return defaultValue;
	}

	/**
	 * The value of a Boolean, else the default for null.
	 */
	public static boolean getBoolean(Boolean b, boolean defaultValue)
	{
		return (b == null) ? defaultValue : b.booleanValue();
	}

	/**
	 * Null for the text "null" (in any case), else the text itself.
	 */
	public static String convertStrNulltoNull(String s)
	{
		if (s == null || "null".equalsIgnoreCase(s.trim()))
		{
			return null;
		}
		return s;
	}

	/**
	 * True for null, a blank text and the text "null".
	 */
	public static boolean isNull(String s)
	{
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isNull(String[] s)
	{
		return s == null || s.length == 0;
	}

	public static boolean isNull(List<?> l)
	{
		return l == null || l.isEmpty();
	}

	/**
	 * Replaces every occurrence of search by replace, ignoring case when ignoreCase is true.
	 */
	public static String searchAndReplace(String s, String search, String replace, boolean ignoreCase)
	{
		if (s == null || search == null || search.length() == 0)
		{
			return s;
		}
		String rep = (replace == null) ? "" : replace;
		String haystack = ignoreCase ? s.toLowerCase() : s;
		String needle = ignoreCase ? search.toLowerCase() : search;
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int idx;
		while ((idx = haystack.indexOf(needle, from)) != -1)
		{
			sb.append(s, from, idx).append(rep);
			from = idx + search.length();
		}
		sb.append(s.substring(from));
		return sb.toString();
	}

	/**
	 * The text without the character at its start and end, for example the quotes of
	 * "\"a b\"". Null gives null.
	 */
	public static String stripLeadingTrailingChar(String s, char c)
	{
		if (s == null)
		{
			return null;
		}
		int start = 0;
		int end = s.length();
		if (end > 0 && s.charAt(0) == c)
		{
			start = 1;
		}
		if (end > start && s.charAt(end - 1) == c)
		{
			end--;
		}
		return s.substring(start, end);
	}

	/**
	 * The items of a separated list, for example "/a/b" with "/" gives {"a", "b"}; empty items
	 * are left out. Null gives an empty array.
	 */
	public static String[] getArrayFromList(String list, String separator)
	{
		if (list == null)
		{
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(list, separator);
		String[] items = new String[st.countTokens()];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = st.nextToken();
		}
		return items;
	}

	/**
	 * The value of a property of the object: an entry of a Map or Properties, else a bean
	 * property read through its getter ("name" calls getName() or isName()). Null when there is
	 * none.
	 */
	public static Object getPropertyValue(Object obj, String property)
	{
		if (obj == null || property == null)
		{
			return null;
		}
		if (obj instanceof Properties)
		{
			Object v = ((Properties) obj).getProperty(property);
			if (v != null)
			{
				return v;
			}
		}
		if (obj instanceof Map)
		{
			Object v = ((Map<?, ?>) obj).get(property);
			if (v != null)
			{
				return v;
			}
		}
		try
		{
			BeanInfo info = Introspector.getBeanInfo(obj.getClass());
			for (PropertyDescriptor pd : info.getPropertyDescriptors())
			{
				if (pd.getName().equalsIgnoreCase(property) && pd.getReadMethod() != null)
				{
					return pd.getReadMethod().invoke(obj);
				}
			}
			String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
			for (String prefix : new String[] { "get", "is" })
			{
				try
				{
					Method m = obj.getClass().getMethod(prefix + suffix);
					return m.invoke(obj);
				}
				catch (NoSuchMethodException e)
				{
					// try the next form
				}
			}
		}
		catch (Exception e)
		{
			dbgln("getPropertyValue: " + property + " of " + obj.getClass().getName() + ": " + e);
		}
		return null;
	}

	/**
	 * Parses a whole number written in the locale's format ("1,000" in English) and returns it
	 * in plain digits ("1000").
	 *
	 * @throws NumberFormatException when the text is not a whole number
	 */
	public static String getIntegerValue(AcLocale locale, String value)
	{
		if (value == null)
		{
			throw new NumberFormatException("null");
		}
		String text = value.trim();
		Locale l = (locale == null) ? Locale.getDefault() : locale.getJavaLocale();
		NumberFormat nf = NumberFormat.getIntegerInstance(l);
		nf.setParseIntegerOnly(true);
		ParsePosition pos = new ParsePosition(0);
		Number n = nf.parse(text, pos);
		if (n == null || pos.getIndex() != text.length())
		{
			// plain digits are always accepted
			return String.valueOf(Long.parseLong(text));
		}
		return String.valueOf(n.longValue());
	}

	/**
	 * The number of an occurrence of a weekday in a month: "First" 1, "Second" 2, "Third" 3,
	 * "Fourth" 4 and "Last" 5, in any case; a number is returned as it is.
	 */
	public static String getNumericOccurence(String occurrence)
	{
		if (occurrence == null)
		{
			return null;
		}
		String o = occurrence.trim().toLowerCase(Locale.US);
		if (o.startsWith("first"))
			return "1";
		if (o.startsWith("second"))
			return "2";
		if (o.startsWith("third"))
			return "3";
		if (o.startsWith("fourth"))
			return "4";
		if (o.startsWith("last"))
			return "5";
		return occurrence.trim();
	}

	// ------------------------------------------------------------------------------------------
	// File names ("/folder/name.ext;version")
	// ------------------------------------------------------------------------------------------

	/**
	 * The version number of a repository file name ("/a/b.rptdocument;3" gives "3"), "" when it
	 * has none, null for no name.
	 */
	public static String getVersionFromFilename(String name)
	{
		if (name == null)
		{
			return null;
		}
		int semi = name.lastIndexOf(';');
		if (semi == -1 || semi < name.lastIndexOf('/'))
		{
			return "";
		}
		return name.substring(semi + 1).trim();
	}

	/**
	 * The file name without its version number ("/a/b.rptdocument;3" gives
	 * "/a/b.rptdocument").
	 */
	public static String stripVersionNumber(String name)
	{
		if (name == null)
		{
			return null;
		}
		int semi = name.lastIndexOf(';');
		if (semi == -1 || semi < name.lastIndexOf('/'))
		{
			return name;
		}
		return name.substring(0, semi);
	}

	/**
	 * The extension of a file name without the dot and the version ("/a/b.rptdocument;3" gives
	 * "rptdocument"), "" when it has none. Null gives null.
	 */
	public static String getFileExtension(String name)
	{
		if (name == null)
		{
			return null;
		}
		String n = stripVersionNumber(name);
		int slash = Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\'));
		int dot = n.lastIndexOf('.');
		if (dot == -1 || dot < slash)
		{
			return "";
		}
		return n.substring(dot + 1);
	}

	/**
	 * The file name without its extension; the version, if any, is dropped too.
	 */
	public static String stripFileExtension(String name)
	{
		if (name == null)
		{
			return null;
		}
		String n = stripVersionNumber(name);
		int slash = Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\'));
		int dot = n.lastIndexOf('.');
		if (dot == -1 || dot < slash)
		{
			return n;
		}
		return n.substring(0, dot);
	}

	/**
	 * The file name with the extension replaced (or added); the version, if any, is kept.
	 */
	public static String changeExtension(String name, String extension)
	{
		if (name == null || extension == null || extension.length() == 0)
		{
			return name;
		}
		String version = getVersionFromFilename(name);
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		return stripFileExtension(name) + "." + ext + ((version.length() == 0) ? "" : ";" + version);
	}

	/**
	 * The last part of a path, after the last separator ("/a/b/c.txt" with "/" gives "c.txt").
	 */
	public static String stripFolderName(String name, String separator)
	{
		if (name == null)
		{
			return null;
		}
		String sep = (separator == null || separator.length() == 0) ? "/" : separator;
		int idx = name.lastIndexOf(sep);
		return (idx == -1) ? name : name.substring(idx + sep.length());
	}

	/**
	 * The folder part of a path with its trailing slash ("/a/b/c.txt" gives "/a/b/"), "" when
	 * the path has no folder.
	 */
	public static String stripFileFromPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		int idx = path.lastIndexOf('/');
		return (idx == -1) ? "" : path.substring(0, idx + 1);
	}

	/**
	 * The folder of a file ("/a/b/c.txt" gives "/a/b", "/c.txt" gives "/"), "" when the name has
	 * no folder.
	 */
	public static String getFolderFromFilename(String name)
	{
		if (name == null)
		{
			return null;
		}
		int idx = name.lastIndexOf('/');
		if (idx == -1)
		{
			return "";
		}
		return (idx == 0) ? "/" : name.substring(0, idx);
	}

	/**
	 * The parts of a file name: {folder, name, extension, version}, for example
	 * "/a/b.rptdesign;2" gives {"/a", "b", "rptdesign", "2"}; missing parts are "".
	 */
	public static String[] getFolderNameFileNameExtensionVersion(String path)
	{
		String[] parts = { "", "", "", "" };
		if (path == null)
		{
			return parts;
		}
		String version = getVersionFromFilename(path);
		parts[0] = getFolderFromFilename(stripVersionNumber(path));
		parts[1] = stripFileExtension(stripFolderName(stripVersionNumber(path), "/"));
		parts[2] = getFileExtension(path);
		parts[3] = (version == null) ? "" : version;
		return parts;
	}

	/**
	 * The full name of a file in a folder, with the version when given:
	 * ("/a", "b.txt", "2") gives "/a/b.txt;2".
	 */
	public static String getFullyQualifiedName(String folder, String name, String version)
	{
		StringBuffer sb = new StringBuffer();
		if (folder != null && folder.length() > 0)
		{
			sb.append(folder);
			if (!folder.endsWith("/"))
			{
				sb.append('/');
			}
		}
		if (name != null)
		{
			sb.append(name.startsWith("/") && sb.length() > 0 ? name.substring(1) : name);
		}
		if (version != null && version.trim().length() > 0)
		{
			sb.append(';').append(version.trim());
		}
		return sb.toString();
	}

	/**
	 * A file name to suggest to the browser for a download: quoted, with quotes and control
	 * characters removed and characters outside ASCII URL-encoded.
	 */
	public static String getFriendlyDownloadFileName(String name)
	{
		if (name == null)
		{
			return "\"\"";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c < 0x20 || c == '"' || c == '\\')
			{
				continue;
			}
			if (c > 0x7E)
			{
				sb.append(encode(String.valueOf(c)));
			}
			else
			{
				sb.append(c);
			}
		}
		return "\"" + sb.toString() + "\"";
	}

	/**
	 * A path no file or folder uses yet: the path itself, else the path with "_1", "_2", ...
	 * before its extension.
	 */
	public static String getUniqueFile(String path)
	{
		if (path == null)
		{
			return null;
		}
		if (!new File(path).exists())
		{
			return path;
		}
		String ext = getFileExtension(path);
		String base = ext.length() == 0 ? path : path.substring(0, path.length() - ext.length() - 1);
		for (int i = 1;; i++)
		{
			String candidate = base + "_" + i + (ext.length() == 0 ? "" : "." + ext);
			if (!new File(candidate).exists())
			{
				return candidate;
			}
		}
	}

	/**
	 * Like getUniqueFile, for a file of the type (its extension) that is added to the path.
	 */
	public static String getUniqueFile(String path, String fileType)
	{
		if (fileType == null || fileType.length() == 0)
		{
			return getUniqueFile(path);
		}
		String ext = fileType.startsWith(".") ? fileType : "." + fileType;
		return getUniqueFile(path.endsWith(ext) ? path : path + ext);
	}

	/**
	 * The path in normal form: "." parts and empty parts removed, ".." parts applied and
	 * backslashes made slashes; it starts with "/".
	 *
	 * @throws Exception when ".." would leave the root folder
	 */
	public static String getRealPath(String path) throws Exception
	{
		if (path == null)
		{
			return null;
		}
		LinkedList<String> parts = new LinkedList<String>();
		StringTokenizer st = new StringTokenizer(path.replace('\\', '/'), "/");
		while (st.hasMoreTokens())
		{
			String p = st.nextToken();
			if (p.equals("."))
			{
				continue;
			}
			if (p.equals(".."))
			{
				if (parts.isEmpty())
				{
					throw new IllegalArgumentException("The path leaves the root folder: " + path);
				}
				parts.removeLast();
				continue;
			}
			parts.add(p);
		}
		StringBuffer sb = new StringBuffer();
		for (String p : parts)
		{
			sb.append('/').append(p);
		}
		return (sb.length() == 0) ? "/" : sb.toString();
	}

	/**
	 * Whether the path has a ".." part, with slashes and backslashes both taken as separators.
	 */
	public static boolean hasParentSegment(String path)
	{
		for (String segment : path.split("[/\\\\]"))
		{
			if ("..".equals(segment))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The size of a file in bytes, KB or MB with the locale's number format, for example
	 * "1.5 MB". A negative size gives "".
	 */
	public static String getFileSize(long size, AcLocale locale)
	{
		if (size < 0)
		{
			return "";
		}
		Locale l = (locale == null) ? Locale.getDefault() : locale.getJavaLocale();
		NumberFormat nf = NumberFormat.getNumberInstance(l);
		nf.setMaximumFractionDigits(1);
		if (size < 1024)
		{
			return nf.format(size) + " B";
		}
		if (size < 1024L * 1024L)
		{
			return nf.format(size / 1024.0) + " KB";
		}
		if (size < 1024L * 1024L * 1024L)
		{
			return nf.format(size / (1024.0 * 1024.0)) + " MB";
		}
		return nf.format(size / (1024.0 * 1024.0 * 1024.0)) + " GB";
	}

	/**
	 * A URL with a parameter separator at its end, ready for parameters to be appended: "?"
	 * when it has no query yet, else "&" (nothing when it already ends with either).
	 */
	public static String appendRequiredDataToBasePath(String path)
	{
		if (path == null)
		{
			return "?";
		}
		if (path.endsWith("?") || path.endsWith("&"))
		{
			return path;
		}
		return path + ((path.indexOf('?') == -1) ? "?" : "&");
	}

	/**
	 * The query string of a server URL and volume: "serverURL=...&volume=...", both encoded.
	 */
	public static String createEncodedCommonConfigUrlQueryString(String serverURL, String volume)
	{
		StringBuffer sb = new StringBuffer();
		if (serverURL != null && serverURL.length() > 0)
		{
			sb.append("serverURL=").append(encode(serverURL));
		}
		if (volume != null && volume.length() > 0)
		{
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append("volume=").append(encode(volume));
		}
		return sb.toString();
	}

	/**
	 * The URL of the servlet that serves embedded objects of documents, ending with "?".
	 */
	public static StringBuffer getViewEmbeddedObjUri(HttpServletRequest request)
	{
		StringBuffer sb = new StringBuffer();
		if (request != null)
		{
			sb.append(request.getContextPath());
		}
		sb.append("/servlet/ViewEmbeddedObject?");
		return sb;
	}

	/**
	 * The repository path of a user's personal dashboard: the home folder and the user name with
	 * the extension, for example "/home/anna/anna.dashboard".
	 */
	public static String getPersonalDashboardPath(String userId, String extension, String homeFolder)
	{
		String folder = (homeFolder == null || homeFolder.length() == 0) ? "/" : homeFolder;
		return getFullyQualifiedName(folder, userId + "." + extension, null);
	}

	// ------------------------------------------------------------------------------------------
	// File types
	// ------------------------------------------------------------------------------------------

	/**
	 * The type of the file, from the file types of the volume (of the local repository when no
	 * server URL is given); the undefined type when its extension is not listed.
	 */
	public static FileType getFileType(String fileName, String serverURL, String volume, String authId,
			AcLocale locale)
	{
		FileType ft = IPortalFileTypeManager.instance().getFileType(locale, serverURL, volume,
				getFileExtension(fileName), authId);
		return (ft == null) ? FileTypeManager.getUndefinedFileType() : ft;
	}

	/**
	 * The file type to send for a file: the given type when there is one, else the extension of
	 * the file name, else the type the server reports for the file (found by id, else name).
	 *
	 * @throws AuthenticationException when the server must be asked and no one is logged in
	 * @throws RemoteException when the server cannot tell
	 */
	public static String checkAndGetFileType(String fileType, String fileName, String fileId, String serverURL,
			String volume, String authId, AcLocale locale, HttpServletRequest request)
			throws AuthenticationException, RemoteException
	{
		if (fileType != null && fileType.trim().length() > 0)
		{
			return fileType.trim();
		}
		String ext = getFileExtension(fileName);
		if (ext != null && ext.length() > 0)
		{
			return ext;
		}
		if ((fileName == null || fileName.length() == 0) && (fileId == null || fileId.length() == 0))
		{
			return fileType;
		}
		if (authId == null)
		{
			throw new AuthenticationException("No user is logged in to " + serverURL);
		}
		GetFileDetailsResponse response = getFileDetails(serverURL, volume, authId,
				(locale == null) ? null : locale.getID(), fileName, fileId, request);
		if (response == null || response.getFile() == null)
		{
			return fileType;
		}
		return response.getFile().getFileType();
	}

	/**
	 * Asks the server for the details of a file, found by id when one is given, else by name.
	 */
	public static GetFileDetailsResponse getFileDetails(String serverURL, String volume, String authId,
			String localeId, String fileName, String fileId, HttpServletRequest request) throws RemoteException
	{
		String url = getMDSUrlWithReq(serverURL, request);
		IdapiProxy proxy = (IdapiProxy) IdapiProxyPool.getInstance().getProxyObject(url);
		if (proxy == null)
		{
			throw new RemoteException("No connection to " + url);
		}
		try
		{
			ActuateAPIEx api = proxy.getActuateAPI();
			api.setAuthId(authId);
			api.setTargetVolume(volume);
			api.setLocale(localeId);
			api.setRequestID(HttpRequest.getInstanceCount());
			GetFileDetails req = new GetFileDetails();
			if (fileId != null && fileId.length() > 0)
			{
				req.setFileId(fileId);
			}
			else
			{
				req.setFileName(fileName);
			}
			return proxy.getProxyPort().getFileDetails(req);
		}
		finally
		{
			IdapiProxyPool.getInstance().releaseProxyObject(proxy);
		}
	}

	/**
	 * True for the extensions of data objects: "data" and "datadesign".
	 */
	public static boolean isDataMartFile(String extension)
	{
		return "data".equalsIgnoreCase(extension) || "datadesign".equalsIgnoreCase(extension);
	}

	/**
	 * True for the documents the report engine writes: "rptdocument", "bizdocument" and
	 * "dashboarddocument".
	 */
	public static boolean isJavaDocument(String extension)
	{
		return "rptdocument".equalsIgnoreCase(extension) || "bizdocument".equalsIgnoreCase(extension)
				|| "dashboarddocument".equalsIgnoreCase(extension);
	}

	/**
	 * True for report designs and templates: "rptdesign" and "rpttemplate".
	 */
	public static boolean isBirtDesign(String extension)
	{
		return "rptdesign".equalsIgnoreCase(extension) || "rpttemplate".equalsIgnoreCase(extension);
	}

	/**
	 * True for report documents: "rptdocument".
	 */
	public static boolean isBirtDocument(String extension)
	{
		return "rptdocument".equalsIgnoreCase(extension);
	}

	/**
	 * True for gadget files: "gadget".
	 */
	public static boolean isGadgetFile(String extension)
	{
		return "gadget".equalsIgnoreCase(extension);
	}

	// ------------------------------------------------------------------------------------------
	// Servers
	// ------------------------------------------------------------------------------------------

	/**
	 * The URL of the server node to send a request to: the node the MDS manager chooses for the
	 * server URL, else the server URL itself.
	 */
	public static String getMDSUrlWithReq(String serverUrl, HttpServletRequest request)
	{
		return getMDSUrlWithReqScheme(serverUrl, (request == null) ? null : request.getScheme());
	}

	public static String getMDSUrlWithReqScheme(String serverUrl, String requestScheme)
	{
		if (serverUrl == null || serverUrl.length() == 0)
		{
			return serverUrl;
		}
		String node = Manager.getInstance().getNodeURL(serverUrl);
		return (node == null) ? serverUrl : node;
	}

	/**
	 * Notes whether the system administrator of the server and daemon must log in again
	 * ("true") or not ("false").
	 */
	public static void setForceLogin(String serverURL, String daemonURL, String value)
	{
		synchronized (forceLogin)
		{
			forceLogin.put(String.valueOf(serverURL).toLowerCase() + "|" + String.valueOf(daemonURL).toLowerCase(),
					value);
		}
	}

	/**
	 * Stores the license usage terms the server reported.
	 */
	public static void setLicenseUsageTerms(String serverURL, boolean isDevelopment, boolean applyWatermark,
			String usageType, String watermarkType, String watermarkText, String licenseId)
	{
		if (serverURL == null)
		{
			return;
		}
		Properties p = new Properties();
		p.setProperty("isDevelopment", String.valueOf(isDevelopment));
		p.setProperty("applyWatermark", String.valueOf(applyWatermark));
		if (usageType != null)
			p.setProperty("usageType", usageType);
		if (watermarkType != null)
			p.setProperty("waterMarkType", watermarkType);
		if (watermarkText != null)
			p.setProperty("waterMarkText", watermarkText);
		if (licenseId != null)
			p.setProperty("licenseId", licenseId);
		synchronized (licenseTerms)
		{
			licenseTerms.put(serverURL.toLowerCase(), p);
		}
	}

	/**
	 * The license usage terms stored for the server ("usageType", "isDevelopment",
	 * "applyWatermark", "waterMarkType", "waterMarkText", "licenseId"), null when none.
	 */
	public static Properties getLicenseUsageTerms(String serverURL)
	{
		if (serverURL == null)
		{
			return null;
		}
		synchronized (licenseTerms)
		{
			Properties p = licenseTerms.get(serverURL.toLowerCase());
			return (p == null) ? null : (Properties) p.clone();
		}
	}

	/**
	 * The CSS of the watermark shown over documents; a renewal watermark is red.
	 */
	public static String getWaterMarkStyles(boolean renewal)
	{
		return "position:fixed;top:40%;left:0;width:100%;text-align:center;font:bold 32px Arial,sans-serif;"
				+ "opacity:0.3;pointer-events:none;z-index:9999;color:" + (renewal ? "#cc0000" : "#808080") + ";";
	}

	/**
	 * The HTML of the watermark given by the properties ("waterMarkText", "waterMarkType"),
	 * appended to documents sent to the browser.
	 */
	public static String getWaterMark(Properties props)
	{
		if (props == null)
		{
			return "";
		}
		String text = props.getProperty("waterMarkText");
		if (text == null || text.length() == 0)
		{
			return "";
		}
		boolean renewal = "Renewal".equalsIgnoreCase(props.getProperty("waterMarkType"));
		return "<div style=\"" + getWaterMarkStyles(renewal) + "\">" + htmlEncode(text) + "</div>";
	}

	/**
	 * Sends the activation code and product version to the activation service and returns its
	 * answer ("ok", "existingexpired", ...), or "error" when the service is not configured or
	 * cannot be reached.
	 */
	public static String getActivationReponse(String encodedCode, String version)
	{
		String url = getProvisionUrl();
		if (url == null)
		{
			return "error";
		}
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = con.getOutputStream();
			os.write(("acode=" + encodedCode + "&version=" + encode(version)).getBytes("UTF-8"));
			os.close();
			InputStream in = con.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = reader.readLine();
			reader.close();
			return (line == null) ? "error" : line.trim();
		}
		catch (IOException e)
		{
			error(StaticFuncs.class.getName(), "The activation service cannot be reached", e);
			return "error";
		}
	}

	/**
	 * The component and activity of a page for the activity log, as "component,activity", from
	 * the ActivityDetails.properties table beside this class (keyed by the page name without
	 * its ".do" or ".jsp"); null for pages not listed.
	 */
	public static String getActiviyDetails(String requestUri)
	{
		if (requestUri == null)
		{
			return null;
		}
		String page = requestUri.substring(requestUri.lastIndexOf('/') + 1);
		int dot = page.indexOf('.');
		if (dot != -1)
		{
			page = page.substring(0, dot);
		}
		return getActivityTable().getProperty(page.toLowerCase(Locale.US));
	}

	private static Properties activityTable = null;

	private static synchronized Properties getActivityTable()
	{
		if (activityTable == null)
		{
			activityTable = new Properties();
			InputStream in = StaticFuncs.class.getResourceAsStream("ActivityDetails.properties");
			if (in != null)
			{
				try
				{
					activityTable.load(in);
					in.close();
				}
				catch (IOException e)
				{
					error(StaticFuncs.class.getName(), "ActivityDetails.properties cannot be read", e);
				}
			}
		}
		return activityTable;
	}

	/**
	 * Checks that a link target stays on the portal's own host. A relative URL, or an absolute
	 * one to the host of the request, is accepted (null is returned); any other gives a message
	 * item with the key msgKey of the bundle, the target as argument and titleKey resolved as
	 * its message.
	 */
	public static MessageItem validateUrlDomain(HttpServletRequest request, Locale locale, String targetUrl,
			String bundle, String titleKey, String msgKey)
	{
		if (targetUrl == null || targetUrl.trim().length() == 0)
		{
			return null;
		}
		String t = targetUrl.trim();
		String host = null;
		try
		{
			if (t.startsWith("//"))
			{
				host = new URI("http:" + t).getHost();
				if (host == null)
				{
					host = "";
				}
			}
			else
			{
				URI uri = new URI(t.replace(" ", "%20"));
				if (uri.getScheme() != null && !uri.getScheme().equalsIgnoreCase("http")
						&& !uri.getScheme().equalsIgnoreCase("https"))
				{
					host = "";
				}
				else
				{
					host = (uri.getScheme() != null && uri.getHost() == null) ? "" : uri.getHost();
				}
			}
		}
		catch (Exception e)
		{
			host = "";
		}
		if (host == null || (request != null && host.equalsIgnoreCase(request.getServerName())))
		{
			return null;
		}
		MessageItem item = new MessageItem(msgKey);
		item.setLocale(locale);
		item.addArgument(targetUrl);
		String title = com.obvivio.reportcast.utils.beans.message.MessageBean.getMessage(bundle, titleKey, locale);
		item.setMessage((title == null) ? "The link destination is not allowed: " + targetUrl : title);
		return item;
	}

	// ------------------------------------------------------------------------------------------
	// Session, page and response
	// ------------------------------------------------------------------------------------------

	/**
	 * Stores the value in the session; null removes the attribute.
	 */
	public static void setAttribute(HttpSession session, String name, Object value)
	{
		if (session == null || name == null)
		{
			return;
		}
		if (value == null)
		{
			session.removeAttribute(name);
		}
		else
		{
			session.setAttribute(name, value);
		}
	}

	/**
	 * Stores the value in the page scope; null removes the attribute.
	 */
	public static void setAttribute(PageContext pageContext, String name, Object value)
	{
		if (pageContext == null || name == null)
		{
			return;
		}
		if (value == null)
		{
			pageContext.removeAttribute(name, PageContext.PAGE_SCOPE);
		}
		else
		{
			pageContext.setAttribute(name, value);
		}
	}

	public static Object getAttribute(HttpSession session, String name)
	{
		return (session == null || name == null) ? null : session.getAttribute(name);
	}

	public static void removeAttribute(HttpSession session, String name)
	{
		if (session != null && name != null)
		{
			session.removeAttribute(name);
		}
	}

	/**
	 * Ends the session; a session that has already ended is ignored.
	 */
	public static void invalidate(HttpSession session)
	{
		if (session == null)
		{
			return;
		}
		try
		{
			session.invalidate();
		}
		catch (IllegalStateException e)
		{
			// already invalidated
		}
	}

	/**
	 * Tells the browser not to cache the response when disable is true.
	 */
	public static void setBrowserCacheResponseHeader(HttpServletResponse response, boolean disable)
	{
		if (response == null || !disable)
		{
			return;
		}
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	/**
	 * Copies an attachment of a server answer to the page, decoded with the part's character
	 * set.
	 */
	public static void parseAttachment(SinglePart part, JspWriter out) throws IOException
	{
		if (part == null || out == null)
		{
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int n;
		while ((n = part.read(buf, 0, buf.length)) > 0)
		{
			bos.write(buf, 0, n);
		}
		out.write(new String(bos.toByteArray(), part.getEncoding()));
	}

	/**
	 * Puts the child elements of the parent in the order the names give, as the server's schema
	 * requires; children not named keep their order after them.
	 */
	public static void rearrangeXmlElements(Node parent, String[] order)
	{
		if (parent == null || order == null)
		{
			return;
		}
		List<Node> children = new ArrayList<Node>();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			children.add(nl.item(i));
		}
		List<Node> sorted = new ArrayList<Node>();
		for (String name : order)
		{
			for (Node n : children)
			{
				if (n.getNodeType() == Node.ELEMENT_NODE && !sorted.contains(n) && name.equals(localName(n)))
				{
					sorted.add(n);
				}
			}
		}
		for (Node n : children)
		{
			if (!sorted.contains(n))
			{
				sorted.add(n);
			}
		}
		for (Node n : sorted)
		{
			parent.removeChild(n);
		}
		for (Node n : sorted)
		{
			parent.appendChild(n);
		}
	}

	private static String localName(Node n)
	{
		String name = (n.getLocalName() != null) ? n.getLocalName() : n.getNodeName();
		int colon = name.indexOf(':');
		return (colon == -1) ? name : name.substring(colon + 1);
	}

	// ------------------------------------------------------------------------------------------
	// Dates and times
	// ------------------------------------------------------------------------------------------

	private static TimeZone javaTimeZone(com.obvivio.reportcast.utils.AcTimeZone tz)
	{
		return (tz == null) ? TimeZone.getDefault() : tz.getJavaTimeZone();
	}

	private static Locale javaLocale(AcLocale locale)
	{
		return (locale == null || locale.getJavaLocale() == null) ? Locale.getDefault() : locale.getJavaLocale();
	}

	private static SimpleDateFormat utcFormat(String pattern)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		f.setLenient(false);
		return f;
	}

	/**
	 * Parses an XML date-time ("2014-05-20T13:45:00", with optional fractions of a second and
	 * zone, "Z" or "+02:00"; without a zone UTC is assumed), an XML date or an XML time.
	 */
	private static Date parseXmlDateTime(String value)
	{
		if (value == null || value.trim().length() == 0)
		{
			return null;
		}
		String v = value.trim();
		try
		{
			return Date.from(java.time.OffsetDateTime.parse(v).toInstant());
		}
		catch (Exception e)
		{
			// no zone: read as UTC below
		}
		try
		{
			return Date.from(java.time.LocalDateTime.parse(v).toInstant(java.time.ZoneOffset.UTC));
		}
		catch (Exception e)
		{
			// a date or a time alone
		}
		try
		{
			return utcFormat(XML_DATE).parse(v);
		}
		catch (ParseException e)
		{
			// try a time
		}
		try
		{
			return utcFormat(XML_TIME).parse(v.length() > 8 ? v.substring(0, 8) : v);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * The date whose fields in the Java runtime's time zone show the wall-clock time of the
	 * instant in the time zone, so it can be formatted with an ordinary DateFormat.
	 */
	private static Date toWallClock(Date instant, TimeZone tz)
	{
		Calendar src = Calendar.getInstance(tz);
		src.setTime(instant);
		Calendar dst = Calendar.getInstance();
		dst.clear();
		dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH),
				src.get(Calendar.HOUR_OF_DAY), src.get(Calendar.MINUTE), src.get(Calendar.SECOND));
		dst.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
		return dst.getTime();
	}

	/**
	 * A server time (UTC, XML form) as shown in the user's time zone: the result, formatted in
	 * the Java runtime's time zone, shows the user's wall-clock time. Null for a missing or
	 * unreadable value.
	 */
	public static Date convertUTCtoTZ(String utcValue, com.obvivio.reportcast.utils.AcTimeZone tz, AcLocale locale)
	{
		Date instant = parseXmlDateTime(utcValue);
		return (instant == null) ? null : toWallClock(instant, javaTimeZone(tz));
	}

	/**
	 * The calendar (in the Java runtime's time zone) showing the wall-clock time of the instant
	 * in the time zone.
	 */
	public static GregorianCalendar adjustTimezone(Date instant, com.obvivio.reportcast.utils.AcTimeZone tz, AcLocale locale)
	{
		GregorianCalendar c = new GregorianCalendar(javaLocale(locale));
		c.setTime(toWallClock((instant == null) ? new Date() : instant, javaTimeZone(tz)));
		return c;
	}

	public static GregorianCalendar adjustTimezone(Calendar instant, com.obvivio.reportcast.utils.AcTimeZone tz, AcLocale locale)
	{
		return adjustTimezone((instant == null) ? null : instant.getTime(), tz, locale);
	}

	/**
	 * Reads a date and a time the user entered in the time zone, with the patterns given (the
	 * locale's short patterns when null), and returns the instant twice, for its date part and
	 * its time part. A missing date means today in the time zone, a missing time midnight.
	 *
	 * @throws IllegalArgumentException when the date or time cannot be read
	 */
	public static Date[] convertTZtoUTC(String date, String datePattern, String time, String timePattern,
			com.obvivio.reportcast.utils.AcTimeZone tz, AcLocale locale)
	{
		TimeZone zone = javaTimeZone(tz);
		Locale l = javaLocale(locale);
		Calendar result = Calendar.getInstance(zone, l);
		result.setLenient(false);
		try
		{
			if (date != null && date.trim().length() > 0)
			{
				DateFormat df = (datePattern != null) ? new SimpleDateFormat(datePattern, l)
						: DateFormat.getDateInstance(DateFormat.SHORT, l);
				df.setTimeZone(zone);
				df.setLenient(false);
				Calendar d = Calendar.getInstance(zone, l);
				d.setTime(df.parse(date.trim()));
				result.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
			}
			result.set(Calendar.HOUR_OF_DAY, 0);
			result.set(Calendar.MINUTE, 0);
			result.set(Calendar.SECOND, 0);
			result.set(Calendar.MILLISECOND, 0);
			if (time != null && time.trim().length() > 0)
			{
				DateFormat tf = (timePattern != null) ? new SimpleDateFormat(timePattern, l)
						: DateFormat.getTimeInstance(DateFormat.SHORT, l);
				tf.setTimeZone(zone);
				tf.setLenient(false);
				Calendar t = Calendar.getInstance(zone, l);
				t.setTime(tf.parse(time.trim()));
				result.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
				result.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
				result.set(Calendar.SECOND, t.get(Calendar.SECOND));
			}
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Unreadable date or time: " + date + " " + time, e);
		}
		Date instant = result.getTime();
		return new Date[] { instant, instant };
	}

	/**
	 * Reads a date-time the user entered in the time zone with the pattern and returns the
	 * instant.
	 *
	 * @throws IllegalArgumentException when the value cannot be read
	 */
	public static Date convertTZtoUDate(String value, String pattern, com.obvivio.reportcast.utils.AcTimeZone tz,
			AcLocale locale)
	{
		if (value == null)
		{
			return null;
		}
		Locale l = javaLocale(locale);
		DateFormat df = (pattern != null) ? new SimpleDateFormat(pattern, l)
				: DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, l);
		df.setTimeZone(javaTimeZone(tz));
		df.setLenient(false);
		try
		{
			return df.parse(value.trim());
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Unreadable date and time: " + value, e);
		}
	}

	/**
	 * The UTC date of the instant in XML form ("2014-05-20").
	 */
	public static String getXmlDate(Date instant, AcLocale locale)
	{
		return (instant == null) ? null : utcFormat(XML_DATE).format(instant);
	}

	/**
	 * The UTC time of the instant in XML form ("13:45:00").
	 */
	public static String getXmlTime(Date instant, AcLocale locale)
	{
		return (instant == null) ? null : utcFormat(XML_TIME).format(instant);
	}

	/**
	 * The UTC date and time of the instant in XML form ("2014-05-20T13:45:00").
	 */
	public static String getXmlDateTime(Date instant, AcLocale locale)
	{
		return (instant == null) ? null : utcFormat(XML_DATE_TIME).format(instant);
	}

	/**
	 * A date entered with the pattern (the locale's short pattern when null) in XML form; the
	 * date is taken as it is, without a time zone. Null for a missing value.
	 *
	 * @throws IllegalArgumentException when the value cannot be read
	 */
	public static String getDateAsXml(String value, String pattern, AcLocale locale)
	{
		if (value == null || value.trim().length() == 0)
		{
			return null;
		}
		Locale l = javaLocale(locale);
		DateFormat df = (pattern != null) ? new SimpleDateFormat(pattern, l) : DateFormat.getDateInstance(DateFormat.SHORT, l);
		df.setLenient(false);
		try
		{
			Date d = df.parse(value.trim());
			SimpleDateFormat out = new SimpleDateFormat(XML_DATE, Locale.US);
			return out.format(d);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Unreadable date: " + value, e);
		}
	}

	/**
	 * A time entered with the pattern (the locale's short pattern when null) in XML form. Null
	 * for a missing value.
	 *
	 * @throws IllegalArgumentException when the value cannot be read
	 */
	public static String getTimeAsXml(String value, String pattern, AcLocale locale)
	{
		if (value == null || value.trim().length() == 0)
		{
			return null;
		}
		Locale l = javaLocale(locale);
		DateFormat df = (pattern != null) ? new SimpleDateFormat(pattern, l) : DateFormat.getTimeInstance(DateFormat.SHORT, l);
		df.setLenient(false);
		try
		{
			Date d = df.parse(value.trim());
			SimpleDateFormat out = new SimpleDateFormat(XML_TIME, Locale.US);
			return out.format(d);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Unreadable time: " + value, e);
		}
	}

	/**
	 * An XML date ("2014-05-20") as a date at midnight in the Java runtime's time zone.
	 */
	public static Date getDateFromXml(String value)
	{
		if (value == null || value.trim().length() < 10)
		{
			return null;
		}
		try
		{
			return new SimpleDateFormat(XML_DATE, Locale.US).parse(value.trim().substring(0, 10));
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * An XML time ("13:45:00") as a date of that time in the Java runtime's time zone.
	 */
	public static Date getTimeFromXml(String value)
	{
		if (value == null || value.trim().length() < 5)
		{
			return null;
		}
		String v = value.trim();
		try
		{
			return new SimpleDateFormat(v.length() >= 8 ? XML_TIME : "HH:mm", Locale.US)
					.parse(v.length() >= 8 ? v.substring(0, 8) : v.substring(0, 5));
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * The date part of the date in the locale's short format, "" for null.
	 */
	public static String getShortLocaleDateString(Date date, AcLocale locale)
	{
		return (date == null) ? "" : DateFormat.getDateInstance(DateFormat.SHORT, javaLocale(locale)).format(date);
	}

	/**
	 * The time part of the date in the locale's short format, "" for null.
	 */
	public static String getShortLocaleTimeString(Date date, AcLocale locale)
	{
		return (date == null) ? "" : DateFormat.getTimeInstance(DateFormat.SHORT, javaLocale(locale)).format(date);
	}

	// ------------------------------------------------------------------------------------------
	// Schedules
	// ------------------------------------------------------------------------------------------

	/**
	 * Stores the value in the schedule when it is not null.
	 */
	public static void setNotNullParameter(ScheduleDetail schedule, String name, String value)
	{
		if (schedule != null && name != null && value != null)
		{
			schedule.setProperty(name, value);
		}
	}

	public static void setNotNullParameter(ScheduleDetail schedule, String name, int value)
	{
		setNotNullParameter(schedule, name, String.valueOf(value));
	}

	/**
	 * A sentence describing the schedule, for example "Every 2 days at 08:00". The patterns are
	 * the resources SCHEDULE_ONCE ({0} date, {1} time), SCHEDULE_DAILY ({0} days, {1} time),
	 * SCHEDULE_WEEKLY ({0} weeks, {1} days, {2} time), SCHEDULE_MONTHLY_DAY ({0} months, {1} day
	 * of month, {2} time), SCHEDULE_MONTHLY_WEEKDAY ({0} months, {1} occurrence, {2} weekday,
	 * {3} time), SCHEDULE_REPEAT ({0} minutes, {1} start, {2} end) and SCHEDULE_UNKNOWN; English
	 * patterns are used for resources the handler lacks.
	 *
	 * @throws IllegalArgumentException when a pattern is malformed
	 */
	public static String getGenericScheduleDisplayString(ScheduleDetail schedule, ResourceBundleHandler handler,
			AcLocale locale)
	{
		if (schedule == null)
		{
			return "";
		}
		String type = getString(schedule.getProperty("scheduletype"));
		String time = formatXmlTime(schedule.getProperty("onceaday"), locale);
		String text;
		if ("AbsoluteDate".equalsIgnoreCase(type))
		{
			Date runOn = getDateFromXml(schedule.getProperty("runon"));
			String date = (runOn == null) ? getString(schedule.getProperty("runon")) : getShortLocaleDateString(runOn, locale);
			text = format(handler, "SCHEDULE_ONCE", "Once on {0} at {1}", locale, date, time);
		}
		else if ("Daily".equalsIgnoreCase(type))
		{
			text = format(handler, "SCHEDULE_DAILY", "Every {0} day(s) at {1}", locale,
					getString(schedule.getProperty("frequencyindays")), time);
		}
		else if ("Weekly".equalsIgnoreCase(type))
		{
			text = format(handler, "SCHEDULE_WEEKLY", "Every {0} week(s) on {1} at {2}", locale,
					getString(schedule.getProperty("frequencyinweeks")), getString(schedule.getProperty("runon")), time);
		}
		else if ("Monthly".equalsIgnoreCase(type))
		{
			String onDay = schedule.getProperty("onday");
			if (onDay != null && onDay.length() > 0)
			{
				text = format(handler, "SCHEDULE_MONTHLY_DAY", "Every {0} month(s) on day {1} at {2}", locale,
						getString(schedule.getProperty("frequencyinmonths")), onDay, time);
			}
			else
			{
				text = format(handler, "SCHEDULE_MONTHLY_WEEKDAY", "Every {0} month(s) on the {1} {2} at {3}", locale,
						getString(schedule.getProperty("frequencyinmonths")),
						getString(schedule.getProperty("onweekday")), getString(schedule.getProperty("runon")), time);
			}
		}
		else
		{
			text = format(handler, "SCHEDULE_UNKNOWN", "{0}", locale, type);
		}
		String interval = schedule.getProperty("intervalinseconds");
		if (interval != null && schedule.getProperty("starttime") != null)
		{
			long minutes = 0;
			try
			{
				minutes = Long.parseLong(interval.trim()) / 60;
			}
			catch (NumberFormatException e)
			{
				// shown as 0
			}
			text = text + ", " + format(handler, "SCHEDULE_REPEAT", "repeated every {0} minute(s) from {1} to {2}", locale,
					String.valueOf(minutes), formatXmlTime(schedule.getProperty("starttime"), locale),
					formatXmlTime(schedule.getProperty("endtime"), locale));
		}
		return text;
	}

	private static String formatXmlTime(String xmlTime, AcLocale locale)
	{
		Date t = getTimeFromXml(xmlTime);
		return (t == null) ? getString(xmlTime) : getShortLocaleTimeString(t, locale);
	}

	private static String format(ResourceBundleHandler handler, String key, String defaultPattern, AcLocale locale,
			Object... args)
	{
		String pattern = null;
		if (handler != null)
		{
			try
			{
				pattern = handler.getString(key);
			}
			catch (RuntimeException e)
			{
				pattern = null;
			}
		}
		if (pattern == null || pattern.startsWith("???"))
		{
			pattern = defaultPattern;
		}
		return new MessageFormat(pattern, javaLocale(locale)).format(args);
	}

	// ------------------------------------------------------------------------------------------
	// Report parameters
	// ------------------------------------------------------------------------------------------

	/**
	 * The data type of the name ("String", "Date", "Integer", ...), in any case; String for
	 * null and unknown names.
	 */
	public static DataType getDataType(String type)
	{
		if (type != null)
		{
			String[] names = { DataType._Boolean, DataType._Currency, DataType._Date, DataType._DateOnly,
					DataType._Double, DataType._Integer, DataType._String, DataType._Structure, DataType._Table,
					DataType._Time };
			for (String n : names)
			{
				if (n.equalsIgnoreCase(type.trim()))
				{
					return DataType.fromString(n);
				}
			}
		}
		return DataType.String;
	}

	/**
	 * The parameter value parser's type code of a data type name: String 0, Date (date-time) 1,
	 * Double 2, Currency and Decimal 3, Integer 4, Boolean 6, DateOnly 7, Time 8.
	 */
	public static int mapParamType(String type)
	{
		if (type == null)
			return 0;
		String t = type.trim();
		if ("Date".equalsIgnoreCase(t) || "DateTime".equalsIgnoreCase(t))
			return 1;
		if ("Double".equalsIgnoreCase(t) || "Float".equalsIgnoreCase(t))
			return 2;
		if ("Currency".equalsIgnoreCase(t) || "Decimal".equalsIgnoreCase(t))
			return 3;
		if ("Integer".equalsIgnoreCase(t))
			return 4;
		if ("Boolean".equalsIgnoreCase(t))
			return 6;
		if ("DateOnly".equalsIgnoreCase(t))
			return 7;
		if ("Time".equalsIgnoreCase(t))
			return 8;
		return 0;
	}

	/**
	 * The values of a multi-value parameter: the text split at each "|" that is not escaped,
	 * with the "\" escapes removed ("a\|b|c" gives {"a|b", "c"}). Null gives null.
	 */
	public static String[] getAdHocParamValue(String value, AcLocale locale)
	{
		if (value == null)
		{
			return null;
		}
		List<String> values = new ArrayList<String>();
		StringBuffer current = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length())
			{
				current.append(value.charAt(++i));
			}
			else if (c == '|')
			{
				values.add(current.toString());
				current = new StringBuffer();
			}
			else
			{
				current.append(c);
			}
		}
		values.add(current.toString());
		return values.toArray(new String[values.size()]);
	}

	/**
	 * A parameter definition for one field of a structure parameter: the field's name, type,
	 * display name, flags and choice lists, in the structure's group, with the default value
	 * taken from the record of defaults when it has the field.
	 */
	public static ParameterDefinition constructParameterDefinition(FieldDefinition field, String groupName,
			Record defaults)
	{
		ParameterDefinition pd = new ParameterDefinition();
		pd.setName(field.getName());
		pd.setGroup(groupName);
		if (field.getDataType() != null)
		{
			pd.setDataType(getDataType(field.getDataType().toString()));
		}
		pd.setDisplayName(field.getDisplayName());
		pd.setIsHidden(field.getIsHidden() == null ? Boolean.FALSE : field.getIsHidden());
		pd.setIsRequired(field.getIsRequired() == null ? Boolean.FALSE : field.getIsRequired());
		pd.setSelectValueList(field.getSelectValueList());
		pd.setSelectNameValueList(field.getSelectNameValueList());
		if (field.getFieldControlType() != null)
		{
			try
			{
				pd.setControlType(ParameterDefinitionControlType.fromString(field.getFieldControlType().toString()));
			}
			catch (IllegalArgumentException e)
			{
				// no control type of that name
			}
		}
		String defaultValue = field.getDefaultValue();
		if (defaults != null && defaults.getFieldValue() != null)
		{
			FieldValue[] values = defaults.getFieldValue();
			for (int i = 0; i < values.length; i++)
			{
				if (values[i] != null && field.getName() != null && field.getName().equals(values[i].getName()))
				{
					defaultValue = values[i].getValue();
					break;
				}
			}
		}
		pd.setDefaultValue(defaultValue);
		return pd;
	}

	/**
	 * A parameter value holding the definition's default value.
	 */
	public static ParameterValue constructParameterValue(ParameterDefinition pd)
	{
		ParameterValue pv = new ParameterValue();
		pv.setName(pd.getName());
		pv.setGroup(pd.getGroup());
		pv.setValue(pd.getDefaultValue());
		return pv;
	}

	/**
	 * The definitions whose cascading parent is the parent given, in their order.
	 */
	public static ParameterDefinition[] getChildParameterDefinitions(ParameterDefinition[] pds,
			ParameterDefinition parent)
	{
		if (pds == null || parent == null || parent.getName() == null)
		{
			return new ParameterDefinition[0];
		}
		List<ParameterDefinition> children = new ArrayList<ParameterDefinition>();
		for (ParameterDefinition pd : pds)
		{
			if (pd != null && pd != parent && parent.getName().equals(pd.getCascadingParentName()))
			{
				children.add(pd);
			}
		}
		return children.toArray(new ParameterDefinition[children.size()]);
	}

	/**
	 * The values of the parameters that come before the one given in its cascade, from the top
	 * parent down to its own parent; null when it has no parent.
	 */
	public static ParameterValue[] getPrecedingParameterValues(ParameterDefinition[] pds, ParameterValue[] pvs,
			ParameterDefinition changed)
	{
		if (pds == null || pvs == null || changed == null)
		{
			return null;
		}
		LinkedList<ParameterValue> chain = new LinkedList<ParameterValue>();
		String parentName = changed.getCascadingParentName();
		int guard = 0;
		while (parentName != null && parentName.length() > 0 && guard++ < pds.length)
		{
			ParameterDefinition parent = null;
			int index = -1;
			for (int i = 0; i < pds.length; i++)
			{
				if (pds[i] != null && parentName.equals(pds[i].getName()))
				{
					parent = pds[i];
					index = i;
					break;
				}
			}
			if (parent == null)
			{
				break;
			}
			ParameterValue value = null;
			for (ParameterValue pv : pvs)
			{
				if (pv != null && parentName.equals(pv.getName()))
				{
					value = pv;
					break;
				}
			}
			if (value == null && index < pvs.length)
			{
				value = pvs[index];
			}
			if (value != null)
			{
				chain.addFirst(value);
			}
			parentName = parent.getCascadingParentName();
		}
		return chain.isEmpty() ? null : chain.toArray(new ParameterValue[chain.size()]);
	}

	/**
	 * Completes the parameter definitions of report object executables and values ("rox",
	 * "rov", or a file whose dependent executable is a "rox"): a definition without a display
	 * name gets its name as display name.
	 */
	public static void processRoxParameters(String fileType, String dependentExecutableType, ParameterDefinition[] pds)
	{
		boolean rox = "rox".equalsIgnoreCase(fileType) || "rov".equalsIgnoreCase(fileType)
				|| "rox".equalsIgnoreCase(dependentExecutableType);
		if (!rox || pds == null)
		{
			return;
		}
		for (ParameterDefinition pd : pds)
		{
			if (pd != null && (pd.getDisplayName() == null || pd.getDisplayName().length() == 0))
			{
				pd.setDisplayName(pd.getName());
			}
		}
	}

	/**
	 * The parameters of a report as XML, for the pages that show a job's parameters:
	 * &lt;ParameterList&gt;&lt;Parameter&gt;&lt;Name/&gt;&lt;Group/&gt;&lt;DisplayName/&gt;&lt;Value/&gt;&lt;DisplayValue/&gt;&lt;/Parameter&gt;...
	 * The display value comes from the map of display values by parameter name, else the value.
	 */
	public static String convertParameterDefinitionsIntoXMLString(ParameterDefinition[] pds, ParameterValue[] pvs,
			Map<?, ?> displayValues, AcLocale locale)
	{
		StringBuffer sb = new StringBuffer("<ParameterList>");
		if (pds != null)
		{
			for (int i = 0; i < pds.length; i++)
			{
				ParameterDefinition pd = pds[i];
				if (pd == null)
				{
					continue;
				}
				String value = null;
				if (pvs != null)
				{
					for (ParameterValue pv : pvs)
					{
						if (pv != null && pd.getName() != null && pd.getName().equals(pv.getName()))
						{
							value = pv.getValue();
							break;
						}
					}
				}
				if (value == null)
				{
					value = pd.getDefaultValue();
				}
				Object display = (displayValues == null) ? null : displayValues.get(pd.getName());
				sb.append("<Parameter>");
				sb.append("<Name>").append(xmlEscape(pd.getName())).append("</Name>");
				sb.append("<Group>").append(xmlEscape(pd.getGroup())).append("</Group>");
				sb.append("<DisplayName>").append(xmlEscape(pd.getDisplayName())).append("</DisplayName>");
				sb.append("<Value>").append(xmlEscape(value)).append("</Value>");
				sb.append("<DisplayValue>").append(xmlEscape(display == null ? value : display.toString()))
						.append("</DisplayValue>");
				sb.append("</Parameter>");
			}
		}
		sb.append("</ParameterList>");
		return sb.toString();
	}
}
