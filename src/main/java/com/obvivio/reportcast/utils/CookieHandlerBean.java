/*
 * Reads and writes the browser cookies of one HTTP request and response. An instance snapshots the
 * request's cookies in setRequest, and the lookup methods (getValue, getCookie, isExist,
 * getLocale, getTimeZone, getRowListNumber) read only that snapshot, so setRequest must run first.
 * Writing is static: createCookie applies the class-wide path, domain, Secure, HttpOnly and enable
 * flags, then builds the Set-Cookie header by hand in buildCookieString. loadJsprcBrowserSettings
 * and saveJsprcBrowserSettings keep a settings object under one session attribute and mirror its
 * four boolean properties, locale and time zone into cookies, so a session without the attribute
 * can rebuild it from them. Locale and time zone share one cookie as two IDs joined by "|".
 */
package com.obvivio.reportcast.utils;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.reportcast.dstruct.JsprcBrowserSettings;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class sets the cookies values and retrieves them
 */
public class CookieHandlerBean 
{
	/**
	 * 365*24*3600 = 31,536,000 seconds, passed as the max age by createPermanentCookie.
	 */
	public static int ONE_YEAR = 365*24*3600;
	
	/**
	 * Holds the locale ID, then "|", then the time zone ID; getLocale and getTimeZone split it at
	 * the first "|".
	 */
	private static final String COOKIE_TIMEZONE = "ac_pas_locale_timezone";
	private static final String COOKIE_VIEW_NEWWINDOW = "ac_pas_view_newbrowser_window";
	private static final String COOKIE_ICON_CHANNEL = "ac_pas_channel_icons";
	private static final String COOKIE_FILTER_JOB = "ac_pas_request_filters";
	private static final String COOKIE_FILTER_DOCUMENTCHANNEL = "ac_pas_docchan_filters";
	
	/**
	 * Session attribute under which load and save keep the settings object.
	 */
	private static final String SETTINGS_KEY = "AcBrowserSettings";

	/**
	 * Snapshot taken in setRequest; while null, the lookups return null or false.
	 */
	private Cookie[] cookies = null;
	
	private HttpServletRequest request = null;
	
	/**
	 * These flags are static, so setting one changes every later createCookie call for all
	 * instances.
	 */
	protected static String cookieDomain = null;
	protected static boolean cookieSecure = false;
	private static boolean cookieHttpOnly = false;
    protected static String cookiePath = "/";
    private static final String cookieExpDateFormat =  "EEE, dd-MMM-yyyy HH:mm:ss z";
	
    /**
     * Shared formatter; SimpleDateFormat is not thread-safe, hence the synchronized block in
     * buildCookieString. Locale.US keeps day and month names in English.
     */
    private static final DateFormat cookieExpireDateFormat = new SimpleDateFormat(cookieExpDateFormat, Locale.US);
    static
    {
        cookieExpireDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
    }
    
    /**
     * When false, createCookie writes nothing and returns null.
     */
    protected static boolean cookieWritingEnabled = true;
    
	public void setRequest(HttpServletRequest req)
	{
		// getCookies can return null when the request carries no cookies.
		cookies=req.getCookies();
		this.request = req;
	}
	
	/**
	 * Gets the list number values from the options cookie
	 * @param sKey searchKey
	 * @param strRowName value rowName
	 * @return a String array containing the List Number 
	 */
	public String[] getRowListNumber(String sKey, String strRowName) 
	{
		// A null key gives an empty array, a missing cookie gives null, and no matching entry
		// gives two nulls.
		if(sKey==null) return new String[]{};
		
		String[] strListOption=new String[2];		
		String strRowNamewithSeparator=strRowName;
		String strValue = getValue("ac_pas_"+sKey+"_options");
		if(strValue==null) return null;
		// Entries are "|"-separated and matched by prefix, with a later match replacing an earlier
		// one; for value "rows:10^2|cols:5" and row name "rows", strSearchOption becomes "10^2".
		StringTokenizer stOption=new StringTokenizer(strValue,"|");		
		String strSearchOption="";
		while(stOption.hasMoreElements())
		{
			String strCookieValue=(String) stOption.nextElement();
			if(strCookieValue.startsWith(strRowNamewithSeparator))
			{
				// Text after the first ":"; with no colon, indexOf gives -1 and the whole entry is
				// kept.
				strSearchOption=strCookieValue.substring(strCookieValue.indexOf(":")+1);
			}					
		}
		if(strSearchOption.equals("")) return strListOption;
		// Split at the first "^": "10^2" gives ["10","2"], while "5" gives ["5", null].
		if(strSearchOption.indexOf("^")==-1)
		{
			strListOption[0]=strSearchOption;
		}
		else
		{
			strListOption[0]=strSearchOption.substring(0,strSearchOption.indexOf("^"));
			strListOption[1]=strSearchOption.substring(strSearchOption.indexOf("^")+1,strSearchOption.length());			
		}
		return strListOption;
	}

	/**
	 * Retrieves the cookie 
	 * @param name name of the required cookie
	 * @return the cookie or null if not found
	 */
	public Cookie getCookie(String name) 
	{
		if(name==null || cookies==null)
		{
			return null;
		}
		// Linear scan; if names repeat, the first cookie wins.
		for (int i=0; i<cookies.length; i++) 
		{
			if (cookies[i].getName().equals(name))
			{
				return cookies[i];
			}
		}
		return null;
	}
	
	
	/**
	 * Retrieves the cookie value 
	 * @param name name of the required cookie
	 * @return value value of the cookie (decoded value)
	 */
	public String getValue(String name) 
	{
		if(name==null || cookies==null)
		{
			return null;
		}
		for (int i=0; i<cookies.length; i++) 
		{
			if (cookies[i].getName().equals(name))
			{
				// decodeCookie reverses the encodeCookie applied in createCookie, so written
				// values read back unchanged.
				return StaticFuncs.decodeCookie(cookies[i].getValue());
			}
		}
		return null;
	}
	
	/**
	 * This method checks whether the cookie is exist
	 * @param name name of the required cookie
	 * @return boolean return value of the result
	 */
	public boolean isExist(String name) 
	{
		if(name==null || cookies==null)
		{
			return false;
		}
		for (int i=0; i<cookies.length; i++) 
		{
			if (cookies[i].getName().equals(name))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Index order is fixed and callers cast by it: [0] String[], [1] and [2] boolean[], [3] and
	 * [4] Integer[], every element starting null or false.
	 */
	public Object[] getCookieObjectArray(int nstrNumber,int nbDispNumber,int nbSearchNumber,int nLtstNumber,int nLtslNumber)
	{
		Object strObjList[]=new Object[5];
		String strDisplayNumber[]=new String[nstrNumber];
		boolean bShowColumn[]=new boolean[nbDispNumber];
		boolean bShowSearch[]=new boolean[nbSearchNumber];
		Integer nListLength[]=new Integer[nLtstNumber];
		Integer nListTop[]=new Integer[nLtslNumber];
		strObjList[0]=strDisplayNumber;
		strObjList[1]=bShowColumn;
		strObjList[2]=bShowSearch;
		strObjList[3]=nListLength;
		strObjList[4]=nListTop;
		
		return strObjList;
	}
	
	/**
	 * Same layout as the five-argument version, plus a String[njbFilterNum] at index 5.
	 */
	public Object[] getCookieObjectArray(int nstrNumber,int nbDispNumber,int nbSearchNumber,int nLtstNumber,int nLtslNumber,int njbFilterNum)
	{
		Object strObjList[]=new Object[6];
		String strDisplayNumber[]=new String[nstrNumber];
		boolean bShowColumn[]=new boolean[nbDispNumber];
		boolean bShowSearch[]=new boolean[nbSearchNumber];
		Integer nListLength[]=new Integer[nLtstNumber];
		Integer nListTop[]=new Integer[nLtslNumber];
		String strRequestFilter[]=new String[njbFilterNum];
		strObjList[0]=strDisplayNumber;
		strObjList[1]=bShowColumn;
		strObjList[2]=bShowSearch;
		strObjList[3]=nListLength;
		strObjList[4]=nListTop;
		strObjList[5]=strRequestFilter;
		
		return strObjList;
	}
	
	private void getSelected(boolean checked[], int cInput)
	{
		for(int i=checked.length-1;i>=0;i--)
		{
			long j=Math.round(Math.pow(2, i));
			checked[i]=(cInput/j)>=1;
			if(checked[i])
				cInput=cInput-(int)j;
				
		}
	}
	
	private int getIntValue(String strNumber,int nDefValue)
	{
		try
		{
			return Integer.parseInt(strNumber);
		}
		catch(NumberFormatException ne)
		{
		}
		return nDefValue;
	}

	public static final Cookie createCookie(HttpServletRequest request,HttpServletResponse res, 
											String cookie_name,String cookie_value,int ttl)
	{
		if(!isCookieWritingEnabled())
		{
			return null;
		}
		// The value is encoded here, and buildCookieString then wraps it in double quotes.
		Cookie cookie=new Cookie(cookie_name,StaticFuncs.encodeCookie(cookie_value));
		cookie.setMaxAge(ttl);
		cookie.setPath(getCookiePath());
		String sDomain=getCookieDomain();
		if(null!=sDomain)
		{
			cookie.setDomain(sDomain);
		}
		boolean bIsCookieHttpOnly = isCookieHttpOnly();
		// Secure is set when the class flag is on or the request came over HTTPS; otherwise it is
		// explicitly cleared.
		if(isCookieSecure())
		{
			cookie.setSecure(true);
		}
		else
		{
			if(request.isSecure())
			{
				cookie.setSecure(true);
			}
			else
			{
				cookie.setSecure(false);
			}
		}
		cookie.setComment(null);
		//the header is built here so that the "HttpOnly" attribute can be set
		StringBuffer sbCookie = buildCookieString(cookie, bIsCookieHttpOnly);
		// The header is added directly rather than through addCookie, so the returned Cookie only
		// describes what was sent.
		res.addHeader("Set-Cookie", sbCookie.toString());
		return cookie;
	}

	/**
	 * Produces name="value", a quoted Domain, Expires, an unquoted Path, Secure and HttpOnly in
	 * that order. No Max-Age attribute is written, so lifetime travels only in Expires.
	 */
	private static StringBuffer buildCookieString(Cookie cookie, boolean bHttpOnly)
	{
        String name = cookie.getName();
        String value = cookie.getValue();
        String path = cookie.getPath();
        String domain = cookie.getDomain();
        int maxAge = cookie.getMaxAge();
        boolean secure = cookie.getSecure();
		StringBuffer header = new StringBuffer();

		header.append(name);
        header.append("=");

		appendValue(header, value);
		if (domain != null) {
			header.append("; Domain=");
			appendValue(header, domain);
		}
		// A negative max age writes no Expires, which leaves a cookie that lasts only for the
		// browser session.
		if (maxAge >= 0) {
            header.append("; Expires=");
			// 1000L forces long arithmetic: ONE_YEAR gives 31,536,000,000 ms, well above the int
			// maximum of 2,147,483,647.
			final long delta = 1000L * maxAge;
			long expires = 0;
			final long currentTime = System.currentTimeMillis();
            if (maxAge == 0) {
				// A zero max age sets Expires 86,400 milliseconds before now, a past date, so the
				// browser discards the cookie.
				expires = currentTime - (24 * 60 * 60);
			} else {
				expires = currentTime + delta;
			}
            synchronized (cookieExpireDateFormat) {
				// The formatter appends the GMT date straight into header.
				cookieExpireDateFormat.format(new Date(expires), header, new FieldPosition(0));
			}
        }
        if (path != null) {
            header.append("; Path=");
            header.append(path);
		}

        if (secure) {
            header.append("; Secure");
        }

        if (bHttpOnly) {
            header.append("; HttpOnly");
        }
		return header;
    }

    /**
     * Append "quoted" value to <code>StringBuffer</code>.
     *
     * @param header The header <code>StringBuffer</code>
     * @param value The value to be appended
     */
    public static void appendValue(StringBuffer header, String value)
    {
        header.append('"').append(escapeDoubleQuotes(value)).append('"');
    }

    private static String escapeDoubleQuotes(String input)
    {
        // Null or empty input is returned unchanged; a"b becomes a\"b, so appendValue writes
        // "a\"b".
        if (input != null && input.length() > 0)
        {
            input = input.replace("\"", "\\\"");
        }
        return input;
    }

	/**
	 * Returns the locale stored in the locale/time zone cookie
	 * @return the locale or null if not found
	 */
	public final AcLocale getLocale()
	{
		String s = getValue(COOKIE_TIMEZONE);
		if(s==null)
		{
			return null;
		}
		// Only a value with no visible "|" is decoded again as the older encoding; if it still has
		// none, null is returned.
		if(s.indexOf("|")==-1)
		{
			// old cookie
			s = StaticFuncs.decode(s);
		}
		int i = s.indexOf("|");
		if (i == -1)
		{
			return null;
		}
		// For "L|T", "L" is looked up through LocaleManager.
		String sLocaleString = s.substring(0, i);
		return LocaleManager.instance().getLocale(sLocaleString);
	}
	
	public final AcTimeZone getTimeZone()
	{
		String s = getValue(COOKIE_TIMEZONE);
		if(s==null) return null;
		
		if(s.indexOf("|")==-1)
		{
			// old cookie
			s = StaticFuncs.decode(s);
		}
		int i = s.indexOf("|");
		if (i == -1 || i + 1 > s.length())
		{
			return null;
		} 
		else
		{
			// Everything after the first "|"; for "L|" this is empty.
			String sTimeZoneString = s.substring(i+1);
			return TimeZoneManager.instance().getTimeZone(sTimeZoneString);
		}
	}
	
	/**
	 * Save JsprcBrowserSettings object
	 * 
	 * @param request
	 * @param response
	 * @param session
	 * @param docchan_filters
	 * @param req_filters
	 * @param channel_icons
	 * @param new_window
	 * @param lcl
	 * @param tmz
	 */

	public final Object saveJsprcBrowserSettings(HttpServletRequest request,
			HttpServletResponse response,
			HttpSession session,
			boolean docchan_filters, 
			boolean req_filters,
			boolean channel_icons,
			boolean new_window,
			AcLocale lcl,
			AcTimeZone tmz)
	{
		// Reuses the session's object, so only the four properties and any non-null locale or time
		// zone are overwritten.
		JsprcBrowserSettings browserSettings = null;
		if(session!=null)
		{
			browserSettings = (JsprcBrowserSettings)session.getAttribute(SETTINGS_KEY);
		}
		if(null == browserSettings)
		{
			browserSettings = new JsprcBrowserSettings();
		}
		
		browserSettings.setProperty("docchanfilters", String.valueOf(docchan_filters));
		browserSettings.setProperty("requestfilters", String.valueOf(req_filters));
		browserSettings.setProperty("channelicons", String.valueOf(channel_icons));
		browserSettings.setProperty("viewopennewbrowser", String.valueOf(new_window));
		if (lcl != null)
		{
			browserSettings.setLocale(lcl);
		}
		if(tmz != null)
		{
			browserSettings.setTimeZone(tmz);
		}
		
		if(session!=null)
		{
			// Cookies and the session are updated only when a session is given; otherwise the
			// settings are returned unsaved. TTL is 100,000 seconds, about 27.8 hours.
			CookieHandlerBean.createCookie(request, response, COOKIE_FILTER_DOCUMENTCHANNEL, String.valueOf(docchan_filters), 100000);
			CookieHandlerBean.createCookie(request, response, COOKIE_FILTER_JOB, String.valueOf(req_filters), 100000);
			CookieHandlerBean.createCookie(request, response, COOKIE_ICON_CHANNEL, String.valueOf(channel_icons), 100000);
			CookieHandlerBean.createCookie(request, response, COOKIE_VIEW_NEWWINDOW, String.valueOf(new_window), 100000);
			// Requires the settings to hold a locale and a time zone, from the arguments or the
			// session copy.
			CookieHandlerBean.createCookie(request, response, COOKIE_TIMEZONE, browserSettings.getLocale().getID() + "|" + browserSettings.getTimeZone().getID(), 100000);
			
			session.setAttribute(SETTINGS_KEY, browserSettings);
		}
		return browserSettings;
	}
	
	/**
	 * Load JsprcBrowserSettings object from the session, or build it from the cookies
	 * 
	 * @param request
	 * @param response
	 * @param session
	 * @param lcl
	 * @param tmz
	 * @return
	 */
	public final Object loadJsprcBrowserSettings(HttpServletRequest request,
			HttpServletResponse response,
			HttpSession session, 
			AcLocale lcl, 
			AcTimeZone tmz)
	{
		if((null!=request))
		{
			// The session argument is replaced whenever a request is given; getSession() creates a
			// session if none exists.
			session = request.getSession();
		}

		JsprcBrowserSettings browserSettings = null;
		if(session!=null)
		{
			browserSettings = (JsprcBrowserSettings)session.getAttribute(SETTINGS_KEY);
		}
		// An object already in the session is returned as is, with no cookies read or rewritten.
		if(null == browserSettings)
		{
			String s_filter_docchan = getValue(COOKIE_FILTER_DOCUMENTCHANNEL);
			if(s_filter_docchan==null)
			{
				s_filter_docchan = "false";
			}
			// Boolean.valueOf is true only for "true", ignoring case; any other text gives false.
			// Missing cookies default to false, except channel icons, which default to true.
			boolean docchan_filter = Boolean.valueOf(s_filter_docchan).booleanValue();

			String s_filter_rqst = getValue(COOKIE_FILTER_JOB);
			if(s_filter_rqst==null)
			{
				s_filter_rqst = "false";
			}
			boolean rqst_filter = Boolean.valueOf(s_filter_rqst).booleanValue();

			String s_channel_icons = getValue(COOKIE_ICON_CHANNEL);
			if (s_channel_icons == null)
			{
				s_channel_icons = "true";
			}
			boolean channel_icon = Boolean.valueOf(s_channel_icons).booleanValue();

			String s_new_window = getValue(COOKIE_VIEW_NEWWINDOW);
			if (s_new_window == null)
			{
				s_new_window = "false";
			}
			boolean new_window = Boolean.valueOf(s_new_window).booleanValue();

			AcLocale pas_lcl = null;
			AcTimeZone pas_tmz = null;
			// Without the locale cookie, each value comes from the argument, then the manager
			// default; with it, the cookie is tried first.
			if(getValue(COOKIE_TIMEZONE)==null)
			{
				pas_lcl = lcl;	//	current session locale
				pas_tmz = tmz;	//	current session time zone

				if(pas_lcl==null)
				{
					pas_lcl = LocaleManager.instance().getDefaultLocale();
				}
				if(pas_tmz==null)
				{
					pas_tmz = TimeZoneManager.instance().getDefaultTimeZone();
				}
			}
			else
			{	//	look in the cookies
				pas_lcl = getLocale();
				if(pas_lcl==null)
				{
					pas_lcl = lcl;	//	current session locale
				}
				pas_tmz = getTimeZone();
				if(pas_tmz==null)
				{
					pas_tmz = tmz;	//	current session time zone
				}
				//	and the default values
				if(pas_lcl==null)
				{
					pas_lcl = LocaleManager.instance().getDefaultLocale();
				}
				if(pas_tmz==null)
				{
					pas_tmz = TimeZoneManager.instance().getDefaultTimeZone();
				}
			}
			browserSettings = new JsprcBrowserSettings();
			browserSettings.setProperty("docchanfilters", String.valueOf(docchan_filter));
			browserSettings.setProperty("requestfilters", String.valueOf(rqst_filter));
			browserSettings.setProperty("channelicons", String.valueOf(channel_icon));
			browserSettings.setProperty("viewopennewbrowser", String.valueOf(new_window));
			browserSettings.setLocale(pas_lcl);
			browserSettings.setTimeZone(pas_tmz);
			if(session!=null)
			{
				// Remove then set, so the new object replaces any value under the key.
				session.removeAttribute(SETTINGS_KEY);
				session.setAttribute(SETTINGS_KEY, browserSettings);
			}
			// Cookies are rewritten only when a response is given; getJsprcBrowserSettings passes
			// null, so that path only fills the session.
			if (response != null)
			{
				CookieHandlerBean.createCookie(request, response, COOKIE_FILTER_DOCUMENTCHANNEL, String.valueOf(docchan_filter), 100000);
				CookieHandlerBean.createCookie(request, response, COOKIE_FILTER_JOB, String.valueOf(rqst_filter), 100000);
				CookieHandlerBean.createCookie(request, response, COOKIE_ICON_CHANNEL, String.valueOf(channel_icon), 100000);
				CookieHandlerBean.createCookie(request, response, COOKIE_VIEW_NEWWINDOW, String.valueOf(new_window), 100000);

				// The locale is written with toString() here, while save and saveLocaleAndTimezone
				// use getID().
				CookieHandlerBean.createCookie(request, response, COOKIE_TIMEZONE, pas_lcl.toString() + "|" + pas_tmz.getID(), 100000);
			}
		}
		return browserSettings;
	}
	
	public final boolean isCookieEnabled()
	{
		// True only when the request carried at least one cookie; false before setRequest.
		return (cookies != null && cookies.length != 0);
	}
	
	public static String getCookieDomain()
	{
		return cookieDomain;
	}
	
	public static void setCookieSecure(boolean secure)
	{
		cookieSecure = secure;
	}
	
	public static boolean isCookieSecure()
	{
		return cookieSecure;
	}
	
	public static void setCookieDomain(String domain)
	{
		cookieDomain = domain;
	}
	
	public static String getCookiePath()
	{
		return cookiePath;
	}
	
	public static void setCookiePath(String path)
	{
		cookiePath=path;
	}
	
	public static boolean isCookieWritingEnabled()
	{
		return cookieWritingEnabled;
	}
	
	public static void setCookieWritingEnabled(boolean enable)
	{
		cookieWritingEnabled=enable;
	}
	/**
	 * Method getJsprcBrowserSettings. This is a helper method to use for jsp
	 * 
	 * @param request
	 * @return JsprcBrowserSettings
	 */
	public static JsprcBrowserSettings getJsprcBrowserSettings(HttpServletRequest request)
	{
		// A fresh bean per call; setRequest comes first because loadJsprcBrowserSettings reads the
		// snapshot. Null locale and time zone leave the cookie or manager defaults.
		CookieHandlerBean chb = new CookieHandlerBean();
		chb.setRequest(request);
		return (JsprcBrowserSettings)chb.loadJsprcBrowserSettings(request, null, null, null, null);
	}

	/**
	 * This method retrieves the decoded value of the "ac_userid" cookie
	 * @param name not used
	 * @return value value of the cookie
	 */
	public String getCookieValue(String name) 
	{
		Cookie c=getCookie("ac_userid");
		if(null!=c)
		{
			return StaticFuncs.decodeCookie(c.getValue());
		}
		return null;
	}

	public static void createPermanentCookie(HttpServletRequest request,HttpServletResponse res, 
			String cookie_name,String cookie_value)
	{
		createCookie(request,res, cookie_name,cookie_value, ONE_YEAR);
	}

	public static void saveLocaleAndTimezone(HttpServletRequest request, HttpServletResponse response, 
												AcLocale locale, AcTimeZone timeZone)
	{
		// Writes the "locale|timezone" layout that getLocale and getTimeZone parse, lasting one
		// year instead of save's 100,000 seconds.
		createPermanentCookie(request, response, COOKIE_TIMEZONE, locale.getID() + "|" + timeZone.getID());
	}

	public static boolean isCookieHttpOnly()
	{
		return cookieHttpOnly;
	}

	public static void setCookieHttpOnly(boolean bCookieHttpOnly)
	{
		// Read by createCookie, which then ends the header with "; HttpOnly".
		cookieHttpOnly=bCookieHttpOnly;
	}
}
