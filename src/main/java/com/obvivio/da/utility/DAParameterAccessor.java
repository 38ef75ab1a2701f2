package com.obvivio.da.utility;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.da.context.IDAContext;
import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Oprand;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A utility class for Actuate API reference 
 */
public class DAParameterAccessor 
{
	/**
	 * Browser names.
	 */
	public static final String  BROWSER_NAME_FIREFOX = "Firefox";
	public static final String  BROWSER_NAME_IE= "Explorer";
	public static final String  BROWSER_NAME_MOZILLA= "Mozilla";
	public static final String  BROWSER_NAME_NETSCAPE = "Netscape";
	

	public static final String BROWSER_TYPE_FIREFOX = "firefox";
	public static final String BROWSER_TYPE_IE = "msie";
		
	public static final String COMMA = ","; //$NON-NLS-1$
	
	public static final String HEADER_STANDALONE = "standalone"; //$NON-NLS-1$
	public static final String ISO_8859_1_ENCODE = "ISO-8859-1"; //$NON-NLS-1$
	public static final String JSESSIONID = "JSESSIONID"; //$NON-NLS-1$
	public static final String OPERAND_ISLOADEDFROMDLG = "isLoadedFromDlg";
	public static final String OPERAND_ALIGNMENT = "alignment"; //$NON-NLS-1$
	public static final String OPERAND_VISIBILITY = "visibility"; //$NON-NLS-1$
	public static final String OPERAND_AXIS_TYPE = "axisType"; //$NON-NLS-1$
	public static final String OPERAND_isNew = "isNew"; //$NON-NLS-1$
	public static final String OPERAND_TOTAL = "total"; //$NON-NLS-1$
	public static final String OPERAND_TARGET = "target"; //$NON-NLS-1$

	public static final String OPERAND_SELECTEDITEM_TYPE = "selectedItemType"; //$NON-NLS-1$
	
	// Label item iid
	public static final String OPERAND_LABELIID = "labelIid"; //$NON-NLS-1$
	public static final String OPERAND_COLUMNIID = "columniid"; //$NON-NLS-1$
	public static final String OPERAND_COLUMNNAME = "columnname"; //$NON-NLS-1$
	public static final String OPERAND_COLUMNWIDTH = "columnWidth"; //$NON-NLS-1$
	public static final String OPERAND_ROWHEIGHT = "rowHeight"; //$NON-NLS-1$
	public static final String OPERAND_GROUPHEADER = "groupHeader"; //$NON-NLS-1$
	public static final String OPERAND_GROUPNAME = "groupName"; //$NON-NLS-1$
	public static final String OPERAND_FILTERTEXT = "FilterText"; //$NON-NLS-1$
	public static final String OPERAND_FILETYPE = "FileType"; //$NON-NLS-1$
	
	public static final String OPERAND_ITEMID = "ItemId"; //$NON-NLS-1$
	public static final String OPERAND_CELLIID = "CellIid"; //$NON-NLS-1$
	public static final String OPERAND_NOREPEAT = "norepeat"; //$NON-NLS-1$
	public static final String OPERAND_OLD_COLUMNWIDTH = "oldColumnWidth"; //$NON-NLS-1$
	public static final String OPERAND_PAGE = "page";
	public static final String OPERAND_TARGET_COLUMNIID = "targetColumniid";
	public static final String OPRAND_BOOKMARK = "bookmark"; //$NON-NLS-1$
	public static final String OPRAND_OPERATOR = "operator"; //$NON-NLS-1$
	public static final String OPRAND_OBJECTID = "objectId"; //$NON-NLS-1$
	/** Optional. The gadgetId of Dashboard Gadget */
	public static final String OPRAND_GADGETID = "gadgetId"; //$NON-NLS-1$
	public static final String OPRAND_PERSISTENTREPORT = "persistentReport"; //$NON-NLS-1$
	public static final String OPRAND_TRANSNO = "transNo"; //$NON-NLS-1$
	public static final String OPRAND_IVMODE = "ivMode"; //$NON-NLS-1$
	public static final String OPRAND_ISUPDATETOOLBAR = "isUpdateToolbar"; //$NON-NLS-1$
	public static final String OPRAND_IS_REPORTLETDOCUMENT = "isReportletDocument"; //$NON-NLS-1$
	public static final String OPRAND_IS_STANDALONE = "standalone"; //$NON-NLS-1$
	public static final String OPRAND_PAGENO = "page"; //$NON-NLS-1$
	public static final String OPRAND_REPORTLETID = "reportletId"; //$NON-NLS-1$
	public static final String OPRAND_SVG = "svg"; //$NON-NLS-1$
	public static final String OPRAND_DPI = "dpi"; //$NON-NLS-1$
	
	//Cube Operand Parameter
	public static final String OPERAND_CUBE_NAME = "cubeName"; //$NON-NLS-1$
	public static final String OPERAND_ROW_LEVEL_INDEX = "rowLevelIndex"; //$NON-NLS-1$
	public static final String OPERAND_COLUMN_LEVEL_INDEX = "columnLevelIndex"; //$NON-NLS-1$

	// The total page of memory report 
	public static final String OPRAND_TOTALPAGE = "totalpage"; //$NON-NLS-1$
	public static final String OPRAND_FILTERTEXT = "FilterText"; //$NON-NLS-1$
	public static final String OPRAND_NEEDREFRESH = "needRefresh"; //$NON-NLS-1$ 
	
	public static final String PARAMETER_SEPARATOR = "&"; //$NON-NLS-1$
	public static final List<String> internalURLParameters = new ArrayList<>();
	public static final String QUERY_CHAR = "?"; //$NON-NLS-1$
	public static final String EQUALS_OPERATOR = "="; //$NON-NLS-1$
	public static final String UTF_16LE_ENCODE = "utf-16LE"; //$NON-NLS-1$
	public static final String UTF_8_ENCODE = "utf-8"; //$NON-NLS-1$
	
	/**
	 * @see #getParameterFromWebXMLAsInt(HttpServletRequest, String, int)
	 */
	public static final String WEBXML_ENABLE_STRESS_LOGGING =  "ENABLE_STRESS_LOGGING"; //$NON-NLS-1$
	/**
	 * @see #getParameterFromWebXMLAsInt(HttpServletRequest, String, int)
	 */
	public static final String WEBXML_ALLOW_EXPORT_PAGE_LIMIT = "ALLOW_EXPORT_PAGE_LIMIT"; //$NON-NLS-1$
	/**
	 * @see #getParameterFromWebXMLAsInt(HttpServletRequest, String, int)
	 */
	public static final String WEBXML_NUMBER_OF_FILTER_VALUES =  "NUMBER_OF_FILTER_VALUES"; //$NON-NLS-1$
	/**
	 * @see #getParameterFromWebXmlAsBoolean(HttpServletRequest, String)
	 */
	public static final String WEBXML_PROGRESSIVE_VIEWING_ENABLED = "PROGRESSIVE_VIEWING_ENABLED"; //$NON-NLS-1$
	/**
	 * @see #getParameterFromWebXmlAsBoolean(HttpServletRequest, String)
	 */
	public static final String WEBXML_PROXY_BASEURL ="PROXY_BASEURL"; //$NON-NLS-1$
	public static final String WEBXML_EXPORT_AS_ATTACHMENT ="EXPORT_AS_ATTACHMENT"; //$NON-NLS-1$
	
	
	public static final String FEATURE = "feature"; //$NON-NLS-1$
	
	
	
	public final static String PARAM_DA_SESSION_ID = "__dasessionid"; //$NON-NLS-1$

	public static final String PARAM_INSTANCEID = "__instanceid"; //$NON-NLS-1$
	public static final String PARAM_LOCALE = "__locale"; //$NON-NLS-1$
	public static final String PARAM_MAXROWSPERQUERY = "__maxrows"; //$NON-NLS-1$
	public static final String PARAM_CUBE_FETCH_LIMIT_ON_ROWEDGE = "__fetchlimitonrow"; //$NON-NLS-1$
	public static final String PARAM_CUBE_FETCH_LIMIT_ON_COLUMNEDGE = "__fetchlimitoncolumn"; //$NON-NLS-1$
	public static final String PARAM_MIMETYPE = "__mimetype"; //$NON-NLS-1$
	public static final String PARAM_PAGE_ALL = "all"; //$NON-NLS-1$
	public static final String PARAM_DATAMART_FILE = "__data"; //$NON-NLS-1$
	public static final String PARAM_DATAMART_URL = "__dataMartUrl"; //$NON-NLS-1$
	public static final String PARAM_FORMAT = "__format"; //$NON-NLS-1$
	
	public static final String PARAM_USER_AGENT = "User-Agent"; //$NON-NLS-1$
	
	public static final String PARAM_RTL = "__rtl"; //$NON-NLS-1$
	public static final String PARAM_SVG = "__svg"; //$NON-NLS-1$
	public static final String PARAM_TIMEZONE = "__timezone"; //$NON-NLS-1$
	
	public static final String PARAM_PAGE_STYLE = "__pageoverflow"; //$NON-NLS-1$
	public static final String PARAM_PAGE_STYLE_ACTUALSIZE = "actualSize";
	public static final String PARAM_PAGE_STYLE_AUTO = "auto"; //$NON-NLS-1$
	public static final String PARAM_PAGE_STYLE_FIT_TOWHOLE = "fitToWholePage"; //$NON-NLS-1$
	
	public static final String PARAM_PAGESETTINGS_STYLE = "__pagesettings_style"; //$NON-NLS-1$
	public static final String PARAM_ASATTACHMENT = "__asattachment"; //$NON-NLS-1$
	public static final String PARAM_BOOKMARK = "__bookmark"; //$NON-NLS-1$
	
	public static final String PARAM_POPUP_PRINT_DIALOG = "__popupprintdialog"; //$NON-NLS-1$
	
	public static final String PARAM_PAGE = "__page"; //$NON-NLS-1$
	public static final String PARAM_GADGETID = "__gadgetid"; //$NON-NLS-1$
	public static final String PARAM_CONNECTIONHANDLE = "connectionHandle"; //$NON-NLS-1$
	public static final String PARAM_REPORT = "__report"; //$NON-NLS-1$
	public static final String PARAM_DESIGN = "__design"; //$NON-NLS-1$
	public static final String PARAM_PERSISTENT_REPORT = "__persistentreport"; //$NON-NLS-1$
	public static final String PARAM_IS_REPORTLETDOCUMENT = "__isreportletdocument"; //$NON-NLS-1$
	
	public final static String PARAM_CMD = "__dacmd"; //$NON-NLS-1$
	public final static String PARAM_CMD_RUN = "run"; //$NON-NLS-1$
	public final static String PARAM_CMD_LOGOUT = "logout"; //$NON-NLS-1$
	
	/** Supported output format */
	public static final String PARAM_FORMAT_REPORTLET = "reportlet"; //$NON-NLS-1$
	
	public static final String PARAM_FORMAT_FLASHCHART = "flashchartsxml"; //$NON-NLS-1$
	public static final String PARAM_FORMAT_FLASHGADGET = "flashgadgetsxml"; //$NON-NLS-1$
	public static final String PARAM_FORMAT_HTML = "html"; //$NON-NLS-1$
	public static final String PARAM_FORMAT_HTM = "htm"; //$NON-NLS-1$
	public static final String PARAM_FORMAT_EXCEL = "xls"; //$NON-NLS-1$
	
	
	static
	{
		internalURLParameters.add( PARAM_ASATTACHMENT );
		internalURLParameters.add( PARAM_BOOKMARK );
		internalURLParameters.add( PARAM_CONNECTIONHANDLE );
		internalURLParameters.add( PARAM_DESIGN );
		internalURLParameters.add( PARAM_INSTANCEID );
		internalURLParameters.add( PARAM_GADGETID );
		internalURLParameters.add( PARAM_DA_SESSION_ID );
		internalURLParameters.add( PARAM_LOCALE );
		internalURLParameters.add( PARAM_MAXROWSPERQUERY );
		internalURLParameters.add( PARAM_MIMETYPE );
		internalURLParameters.add( PARAM_PAGE );
		internalURLParameters.add( PARAM_REPORT );
		internalURLParameters.add( PARAM_PERSISTENT_REPORT );
		internalURLParameters.add( PARAM_IS_REPORTLETDOCUMENT );
		internalURLParameters.add( PARAM_DATAMART_FILE );
		
		internalURLParameters.add( PARAM_RTL );
		internalURLParameters.add( PARAM_SVG );
		
		internalURLParameters.add( PARAM_FORMAT );
		
		internalURLParameters.add( PARAM_PAGE_STYLE );
		
		internalURLParameters.add( PARAM_PAGESETTINGS_STYLE );
		
		internalURLParameters.add( PARAM_POPUP_PRINT_DIALOG );
		
		internalURLParameters.add( PARAM_CMD );
		
		internalURLParameters.add( PARAM_DATAMART_URL );
	}
	
	/**
	 * Return the first Bookmark if found.
	 * 
	 * @param request  current request object
	 * @return the first Bookmark
	 */
	//NOTE: bookmark value is translated into ISO-8859-1 format
	public static String getBookmark(HttpServletRequest request)
	{
		int page = getParameterAsInt(request, PARAM_PAGE);
		
		// ignore bookmark if page number is found
		String bookmark = null;
		
		// A page value of 1 or more always wins; the bookmark is read only when __page is absent,
		// unparseable or below 1, since getParameterAsInt returns -1 in those cases.
		if ( page < 1 )
		{		
		    bookmark = getParameter( request, PARAM_BOOKMARK );		    
		}
		return bookmark;
	}
	
	
	
	
	/**
	 * <p>This method can be used to convert an bookmark to valid javascript id</p>
	 * 
	 * <p>Here we do two things:<ol>
	 * <li>replace '.' with '_'
	 * <li>replace "DA" with "da"
	 * 
	 * @param bookmark
	 * @return
	 */
	public static String getHtmlId (String bookmark)
	{
		String htmlId = bookmark.replace('.', '_');
		htmlId = htmlId.replaceAll("DA", "da"); //$NON-NLS-1$ //$NON-NLS-2$
		return htmlId;
	}
	
	/**
	 * Gets report locale string if provided
	 * 
	 * @param request
	 * @return locale string
	 */
	public static String getLocaleString( HttpServletRequest request )
	{
		return getParameter( request, PARAM_LOCALE );
	}

	/**
	 * @param request http request
	 * @return The page to be viewed. 1 if it is not provided.
	 */
	public static int getPage( HttpServletRequest request )
	{
		int page = getParameterAsInt( request, PARAM_PAGE );
		// Zero, negative, missing and unparseable values all fall back to the first page.
		if ( page <= 0 )
		{
			page = 1;
		}
		
		return page;
	}
	
	/**
	 * Gets a parameter value as string. It translates the request parameter
	 * from ISO-8859 to UTF-8.
	 * 
	 * @param request
	 * @param fieldName
	 * @return field value as string
	 */
	public static String getParameter( HttpServletRequest request,
			String fieldName )
	{
		return getParameter( request, fieldName, true );
	}
	
	protected static String getParameter( HttpServletRequest request,
			String fieldName, boolean encoded )
	{
		// The field name is re-encoded to ISO-8859-1 before lookup because the container is
		// assumed to have decoded the query as ISO-8859-1; a UTF-8 name like "é" becomes its two
		// Latin-1 chars so it matches the raw key.
		String param = request.getParameter( encoded ? toISOString( fieldName )
				: fieldName );
		
		String charSet = null;
		
		// A null charset makes toUTFString treat the value as ISO-8859-1 bytes and re-read them as
		// UTF-8, undoing the container's Latin-1 decoding; a null parameter comes back as null.
		return toUTFString( param, charSet );
	}

	/**
	 * Gets a parameter value as boolean.
	 * 
	 * @param request
	 * 
	 * @return true if the parameter value is "true" (ignoring case), false
	 *         otherwise.
	 */
	public static boolean getParameterAsBoolean( HttpServletRequest request, String fieldName )
	{
		// Boolean.valueOf never returns null, so the null check always passes; any value other
		// than "true" in any case gives false, and so does a missing parameter.
		Boolean flag = Boolean.valueOf( getParameter( request, fieldName ) );

		if ( flag != null )
		{
			return flag.booleanValue( );
		}

		return false;
	}

	/**
	 * Gets a parameter value as number.
	 * 
	 * @param request
	 * 
	 * @return -1 if the parameter is not found. Parsed parameter value
	 *         otherwise.
	 */
	public static int getParameterAsInt( HttpServletRequest request, String fieldName )
	{
		// -1 serves as the "absent or invalid" marker, so callers cannot tell a literal "-1" from
		// a missing parameter.
		int value = -1;

		String param = getParameter( request, fieldName );
		if ( param != null && param.length( ) > 0 )
		{
			try
			{
				value = Integer.parseInt( param );
			}
			catch ( NumberFormatException nfe )
			{
				value = -1;
			}
		}

		return value;
	}

	/**
	 * Returns a parameter value from web.xml.
	 * 
	 * @param request
	 * @param name
	 * @return field value
	 */
	public static String getParameterFromWebXml( HttpServletRequest request, String name )
	{		
		// This creates a session if none exists, because getSession() without an argument does so.
		return request.getSession().getServletContext().getInitParameter(name);
	}
	
	/**
	 * Returns a parameter value from web.xml.
	 * 
	 * @param request
	 * @param name
	 * @return a boolean representation of the value
	 */
	public static boolean getParameterFromWebXmlAsBoolean( HttpServletRequest request, String name )
	{
		String paramValue = request.getSession().getServletContext().getInitParameter(name);
		return stringToBoolean( paramValue ); 
	}

	/**
	 * Returns an int parameter value from web.xml.
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue value to return if parameter not found in web.xml or cannot be correctly parsed as int
	 *         
	 * @return web.xml parameter value or defaultValue if not found
	 */
	public static int getParameterFromWebXMLAsInt( HttpServletRequest request, String name, int defaultValue)
	{
		// Empty, missing and non-numeric init parameters all yield defaultValue; a value that
		// parses, even a negative one, is returned as is.
		int value = defaultValue;
		String param = getParameterFromWebXml(request, name);
		if ( param != null && param.length( ) > 0 )
		{
			try
			{
				value = Integer.parseInt( param );
			}
			catch ( NumberFormatException nfe )
			{
				value = defaultValue;
			}
		}
		return value;
	}

	/**
	 * Gets report parameter values if provided
	 * 
	 * @param request
	 * @return parameter values
	 */
	public static Set getParameterValues( HttpServletRequest request, String fieldName )
	{
		return getParameterValues( request, fieldName, true );
	}
	
	protected static Set getParameterValues( HttpServletRequest request, String fieldName, boolean encode )
	{
		HashSet values = null;
		String[] array = request.getParameterValues( encode ? toISOString( fieldName )
				: fieldName );

		// Returns null, not an empty set, when the parameter is absent; duplicate values collapse
		// to one entry and their order is lost.
		if ( array != null )
		{
			values = new HashSet( );
			for ( int i = 0; i < array.length; i++ )
			{
				values.add( toUTFString( array[i] ) );
			}
		}

		return values;
	}

	/**
	 * Return the report file if found.
	 * 
	 * @param request
	 *            current request object
	 * 
	 * @return The report file
	 */
	public static String getReport( HttpServletRequest request )
	{
		String report = getParameter( request, PARAM_REPORT );
		
		if ( report != null )
		{
			report = report.trim( );
		}
		
		return report;
	}
	
	public static String getDesign( HttpServletRequest request )
	{
		String design = getParameter( request, PARAM_DESIGN );
		
		if ( design != null )
		{
			design = design.trim( );
		}
		
		return design;
	}
	

	public static String getPersistentReport( HttpServletRequest request )
	{
		String report = getParameter( request, PARAM_PERSISTENT_REPORT );
		
		if ( report != null )
		{
			report = report.trim( );
		}
		
		return report;
	}
	
	/**
	 * Returns the persistent report from the operands, or from the request
	 * when no such operand exists. If that is empty, the design is used
	 * unless it is a transient file.
	 */
	public static String getPersistentDashboardReport(Oprand [] oprands, HttpServletRequest req)
	{
		// An operand with a matching name wins over the request value, even if that operand's
		// value is null or blank; such a value then falls through to the design below.
		String path = getSoapOperand(oprands,OPRAND_PERSISTENTREPORT, getPersistentReport(req) );
		if ( path == null || path.trim().length() <= 0)
		{
			// fall back to the design if it is not a transient file
			path = getDesign( req );
			// A design holding the transient marker gives null, so callers never get a transient
			// path; a missing design also gives null.
			if ( isTransientFile(path) )
			{
				path = null;
			}
		}
		return path;
	}

	
	
	/**
	 * Datamart file is not required to be a valid datamart file when loaded,
	 * so we needn't check for "$$$transient".
	 * @param request
	 * @return
	 */
	public static String getDatamartFile( HttpServletRequest request )
	{
		String datamart = getParameter( request, PARAM_DATAMART_FILE );
		
		if ( datamart != null )
		{
			datamart = datamart.trim( );
		}
		
		return datamart;
	}
	
	public static String getDatamartUrl( HttpServletRequest request )
	{
		String datamartURL = getParameter( request, PARAM_DATAMART_URL );
		
		if ( datamartURL != null )
		{
			datamartURL = datamartURL.trim( );
		}
		
		return datamartURL;
	}

	/**
	 * Gets soap operand value.
	 * 
	 * @param name
	 * @return the value of the name parameter in the specified Oprand[], null if it doesn't exist
	 */
	public static String getSoapOperand( Oprand[] oprands, String name )
	{
		return getSoapOperand( oprands, name, null );
	}

	/**
	 * Gets soap operand value.
	 * 
	 * @param name
	 * @return the value of the name parameter in the specified Oprand[], defaultValue if it doesn't exist
	 */
	public static String getSoapOperand( Oprand[] oprands, String name, String defaultValue )
	{
		if( name == null ||
		    name.length() <= 0 )
		{
			return defaultValue;
		}
		
		if( oprands != null &&
		    oprands.length > 0 )
		{
			for( int index = 0; index < oprands.length; index++ )
			{
				// Names are matched without regard to case, and the first match wins when names
				// repeat; an operand with a null name is never matched.
				if( name.equalsIgnoreCase( oprands[index].getName( ) ) )
				{
					return oprands[index].getValue( );
				}
			}
		}

		return defaultValue;
	}
	
	

	/**
	 * Gets soap operand boolean value.
	 * 
	 * @param name
	 * @return boolean value. true if specified name parameter in Oprand[] has value and value is equal (ignoring case) to "true".
	 */
	public static boolean getSoapOperandAsBoolean( Oprand[] oprands, String name )
	{
		return stringToBoolean( getSoapOperand( oprands, name, null ) );
	}

	/**
	 * Gets soap operand int value.
	 * If the specified name parameter in Oprand[] doesn't exist or is not a parseable number, will return -1.
	 * 
	 * @param name
	 * @return int value of specified name parameter in Oprand[]
	 */
	public static int getSoapOperandAsInt( Oprand[] oprands, String name )
	{
		int value = -1;

		String v = getSoapOperand( oprands, name, null );
		// Only a missing operand or a value that does not parse gives -1; surrounding spaces are
		// not trimmed, so " 5" also gives -1.
		if ( v != null )
		{
			try
			{
				value = Integer.parseInt( v );
			}
			catch ( NumberFormatException nfe )
			{
				value = -1;
			}
		}

		return value;
	}
	
	public static long getSoapOperandAsLong( Oprand[] oprands, String name )
	{
		long value = -1;

		String v = getSoapOperand( oprands, name, null );
		if ( v != null )
		{
			try
			{
				value = Long.parseLong( v );
			}
			catch ( NumberFormatException nfe )
			{
				value = -1;
			}
		}

		return value;
	}
	
	public static boolean getSVGFlag( HttpServletRequest request )
	{
		// SVG is on unless the parameter is exactly "false" in any case; a missing parameter
		// counts as enabled.
		return !( "false".equalsIgnoreCase( getParameter( request, PARAM_SVG ) ) ); //$NON-NLS-1$
	}

	public static String getTimeZone(HttpServletRequest request)
	{
        return getParameter(request, PARAM_TIMEZONE);
    }

	/**
	 * Gets User Info Bean.
	 * 
	 * @param request
	 * @return UserInfoBean
	 */
	public static UserInfoBean getUserInfoBean ( HttpServletRequest request )
	{
		UserInfoBean userInfoBean = null;
		iPortalSession session = 
			(iPortalSession)request.getAttribute("__portalSession");
		if (session != null)
		{
			AcRequestHandlerBean iPortalRequestHandlerBean =
				new AcRequestHandlerBean();
			iPortalRequestHandlerBean.setRequest( request );
			userInfoBean = 
				iPortalRequestHandlerBean.findUserInfoBean(session.getSessionID());
		}
		
		return userInfoBean;
	}
	
	/**
	 * The string that has been returned by this method is suitable to be used in html document as 
	 * a value of an attribute and character data in tag content.
	 * 
	 * @param str
	 * @return
	 */
	public static final String htmlEncode( String str )
	{
	    if(str == null)
	    {
			return null;
		}
	    
	    StringBuffer sb = new StringBuffer();
	    char [] strChars = str.toCharArray();
	    for(int i = 0; i < strChars.length; i++)
	    {
	    	char ch = strChars[i];
	    	switch(ch)
	    	{
		        // Each character is replaced by its numeric entity so the result stays valid both
		        // in attribute values and in element text; newline becomes a <br> tag rather than
		        // an entity, so it is not suitable for non-HTML output.
		        case '<': sb.append("&#60;"); break;  //$NON-NLS-1$
		        case '>': sb.append("&#62;"); break;  //$NON-NLS-1$
		        case '&': sb.append("&#38;"); break;  //$NON-NLS-1$
		        case '\'':sb.append("&#39;"); break;  //$NON-NLS-1$
		        case '\"':sb.append("&#34;"); break;  //$NON-NLS-1$
		        case  ' ':sb.append("&#32;"); break;  //$NON-NLS-1$
		        case '\n':sb.append("<br>"); break;  //$NON-NLS-1$
		        case '\t':sb.append("&#09;"); break;  //$NON-NLS-1$
		        case '\r':sb.append("&#13;"); break;  //$NON-NLS-1$
		        case '`': sb.append("&#96;"); break;  //$NON-NLS-1$
		        default : sb.append(ch);
	    	}
	    }
	    return sb.toString();
    }
	
	/**
	 * 
	 * @param request
	 * @return true if the application is RTL, false if it is LTR
	 */
	public static boolean isRtl( HttpServletRequest request )
	{
		boolean flag = false;		
		// The opposite default to getSVGFlag: only an explicit "true" turns RTL on.
		if ( "true".equalsIgnoreCase( getParameter( request, PARAM_RTL ) ) ) //$NON-NLS-1$
		{
			flag = true;
		}
		
		return flag;
	}

	/**
	 * Sets SoapOperand value.
	 * 
	 * @param oprands
	 *            operand array.
	 * @param operandName
	 *            operand name.
	 * @param operandValue
	 *            operand value.
	 */

	public static void setSoapOperand( Oprand[] oprands, String operandName, String operandValue )
	{
		if ( operandName == null || operandName.length( ) <= 0 )
		{
			return;
		}

		if ( oprands != null && oprands.length > 0 )
		{
			for ( int i = 0; i < oprands.length; i++ )
			{
				// Only the first operand whose name matches, ignoring case, is updated; when
				// nothing matches, no operand is added and the call does nothing.
				if ( operandName.equalsIgnoreCase( oprands[i].getName( ) ) )
				{
					oprands[i].setValue( operandValue );
					return;
				}
			}
		}
	}
	
	protected static boolean stringToBoolean( String v )
	{
		boolean value = false;
		
		if ( v != null )
		{
			try
			{
				// Boolean.valueOf does not throw, so the catch never runs; anything except "true"
				// in any case gives false.
				value = Boolean.valueOf( v ).booleanValue();
			}
			catch ( NumberFormatException nfe )
			{
				value = false;
			}
		}
		
		return value;
	}
	
	/**
	 * Encodes an utf-8 string to ISO-8859-1 format.
	 * 
	 * @param utfString
	 *            utf-8 string
	 * @return encoded iso-8859-1 string
	 */
	protected static String toISOString( String utfString )
	{
		String isoString = utfString;

		if ( utfString != null )
		{
			try
			{
				// UTF-8 bytes read as ISO-8859-1 give one char per byte, so "é" (0xC3 0xA9) turns
				// into two chars; this mirrors how the container decodes raw query keys.
				isoString = new String( utfString.getBytes( UTF_8_ENCODE ),
						ISO_8859_1_ENCODE );
			}
			catch ( UnsupportedEncodingException ex )
			{
				// do not encode the string, directly use it.
				isoString = utfString;
			}
		}

		return isoString;
	}

	/**
	 * Decodes an iso-8859-1 string to utf-8 format.
	 * 
	 * @param isoString
	 *            iso-8859-1 string
	 * @return decoded utf-8 string
	 */
	protected static String toUTFString( String isoString )
	{
		String utfString = isoString;

		if ( isoString != null )
		{
			try
			{
				// This is the inverse of toISOString: Latin-1 chars map back to single bytes,
				// which are then decoded as UTF-8, so a round trip gives back the original text.
				utfString = new String( isoString.getBytes( ISO_8859_1_ENCODE ),
						UTF_8_ENCODE );
			}
			catch ( UnsupportedEncodingException ex )
			{
				utfString = isoString;
			}
		}

		return utfString;
	}
	
	protected static String toUTFString( String isoString, String paramCharset )
	{
		String utfString = isoString;

		if ( isoString != null )
		{
			// Defaults to ISO-8859-1 so that, with a null charset, this behaves exactly like the
			// single-argument toUTFString.
			String charset = ISO_8859_1_ENCODE;			
			if ( paramCharset != null ) 
			{
				charset = paramCharset;
			}
			
			try
			{
				utfString = new String( isoString.getBytes( charset ),
						UTF_8_ENCODE );
			}
			catch ( UnsupportedEncodingException ex )
			{
				utfString = isoString;
			}
		}

		return utfString;
	}

	protected static String urlEncode( String value, String encoding )
	{
		// The assert runs only when assertions are enabled; otherwise any encoding name is passed
		// to URLEncoder.
		assert ISO_8859_1_ENCODE.equalsIgnoreCase( encoding )
				|| UTF_8_ENCODE.equalsIgnoreCase( encoding );

		String urlValue = value;

		if ( value != null )
		{
			try
			{
				// replace ' ' with '+'
				urlValue = URLEncoder.encode( value, encoding );
			}
			catch ( UnsupportedEncodingException e )
			{
				// do not encode the string, directly use it.
				urlValue = value;
			}
		}

		return urlValue;
	}
    
	public static boolean isTransientFile( String fileResourceId )
	{
		// Upper-casing first makes the check ignore case, and the marker may appear anywhere in
		// the id, e.g. "/tmp/$$$Transient/a.rptdocument".
		if ( fileResourceId != null
				&& fileResourceId.toUpperCase( ).indexOf( "$$$TRANSIENT" ) >= 0 ) { //$NON-NLS-1$
			return true;
		}
		
		return false;
	}
	
	/**
	 * Judge whether this path is empty.
	 * @param path
	 * @return
	 */
    public static boolean isEmptyPath( String path )
	{
		if ( path == null || path.trim( ).length( ) == 0 )
		{
			return true;
		}

		return false;
	}

    public static String getFolderPath( String path )
	{
		if ( isEmptyPath( path ) )
			return path;

		// Backslashes become slashes so Windows-style paths split the same way, e.g. "a\\b\\c.rpt"
		// gives "a/b".
		path = path.replace( '\\', '/' );
		int index = path.lastIndexOf( '/' );

		// A path with no separator has no folder and gives null, while a blank path is returned
		// unchanged.
		if ( index == -1 )
			return null;
		// A path ending in "/" is already a folder and is returned whole, trailing slash kept.
		if ( index == path.length( ) - 1 )
			return path;

		return path.substring( 0, index );
	}
    
    public static boolean isDatamartFile( String fileName )
	{
		if ( fileName != null )
		{
			return fileName.toLowerCase( ).endsWith( ".data" ) || //$NON-NLS-1$
					fileName.toLowerCase( ).endsWith( ".datadesign" ); //$NON-NLS-1$
		}
		return false;
	}
    
    public static boolean isCubeViewFile( String fileName )
	{
		if ( fileName != null
				&& fileName.toLowerCase( ).endsWith( ".cubeview" ) ) //$NON-NLS-1$
		{
			return true;
		}

		return false;
	}
    
    public static boolean isDashboardFile( String fileName )
	{
		if ( fileName != null )
		{
			return fileName.toLowerCase( ).endsWith( ".dashboard" ) || //$NON-NLS-1$
					fileName.toLowerCase( ).endsWith( ".dashboarddocument" ); //$NON-NLS-1$
		}
		return false;
	}
    
    /**
	 * URL Parameter takes precedence over webXml parameter. If none found, default is to export as attachment.
	 * @param request
	 * @return
	 */
	public static String getOpenType( HttpServletRequest request )
	{
		String asAttachment = getParameter( request,
				PARAM_ASATTACHMENT );

		// Only a missing URL parameter falls back to web.xml; an explicit URL value, even an
		// unrecognised one, wins.
		if ( asAttachment == null )
		{
			asAttachment = getParameterFromWebXml( request,
					WEBXML_EXPORT_AS_ATTACHMENT );
		}

		// Only "false", in any case, gives inline display; anything else, including a missing
		// value, gives attachment.
		if ( "false".equalsIgnoreCase( asAttachment ) ) //$NON-NLS-1$
			return "inline"; //$NON-NLS-1$

		return "attachment"; //$NON-NLS-1$
	}
	
	/**
	 * Returns the name of the file based on the session context.
	 * @param context
	 * @return
	 */
	public static String getExportFileName(IDAContext context)
	{
		String documentName = context.getReportDocumentName( );
		
		// A null document name gives "" with no fallback to request parameters.
		if ( documentName == null )
		{
			return ""; //$NON-NLS-1$
		}
		
		if( isTransientFile( documentName ) )
		{
			documentName = getReport(context.getRequest());
		}

		// The fallbacks are tried in order: persistent report, design, datamart file, datamart
		// URL; the first non-null one is used even if it is blank.
		if( documentName == null || isTransientFile( documentName ) )
		{
			documentName = getPersistentReport(context.getRequest());
			
			if ( documentName == null )
			{
				documentName = getDesign(context.getRequest());
			}
			
			if ( documentName == null )
			{
				documentName = getDatamartFile(context.getRequest());
			}
			
			if ( documentName == null )
			{
				documentName = getDatamartUrl(context.getRequest());
			}
			
			if ( documentName == null || isTransientFile( documentName ) )
				return ""; //$NON-NLS-1$
		}

		// Only the part after the last "/" is kept, e.g. "/Home/sales/q1.rptdocument" gives
		// "q1.rptdocument"; backslash paths are not split.
		String[] documentSegments = documentName.split( "/" ); //$NON-NLS-1$
		if ( documentSegments.length > 0 )
		{
			return documentSegments[ documentSegments.length - 1];
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Replaces every " " in the input value with "+".
	 * 
	 * @param inputValue inputValue
     * @return inputValue value
	 */
	public static String replaceBlanks( String inputValue )
	{
		if( inputValue == null )
		{
			return inputValue;
		}
		
     	// The argument of replaceAll is a regular expression; a plain space has no special meaning
     	// there, so only literal spaces are replaced.
     	String outputValue = inputValue.replaceAll( " ", "+" ); //$NON-NLS-1$ //$NON-NLS-2$
     	
     	return outputValue;
	}
	
	/**
	 * append query parameter string,eg. generates input value for javascript function
	 * @param paramName
	 *            GET query parameter name.
	 * @param paramValue
	 *            GET query parameter value.
	 * @return query parameter string starts with '&'
	 */
	public static String getQueryParameterString( String paramName,
			String paramValue )
	{
		StringBuffer paramString = new StringBuffer( );
		// Neither name nor value is URL-encoded here; callers must encode them first.
		paramString.append( PARAMETER_SEPARATOR );
		paramString.append( paramName );
		paramString.append( EQUALS_OPERATOR );
		paramString.append( paramValue );

		return paramString.toString( );
	}

	/**
	 * 
	 * @param strBuf
	 * @param paramKey
	 * @param paramValue
	 * @return
	 */
	public static StringBuffer createQueryParameter( StringBuffer strBuf,
			String paramKey, String paramValue )
	{
		if ( strBuf == null )
		{
			// A null buffer is replaced by a new one, so callers must use the return value rather
			// than their own reference.
			strBuf = new StringBuffer( );
		}
		strBuf.append( PARAMETER_SEPARATOR ).append( paramKey ).append( EQUALS_OPERATOR ).append( paramValue );
		
		return strBuf;
	}

	public static int getCubeRowEdgeLimit( HttpServletRequest request )
	{
		// The context default stays in force unless the request gives a positive integer; zero,
		// negative and non-numeric values are ignored.
		int limit = DAContextParameterAccessor.getCubeRowEdgeLimit( );

		String limitValue = getParameter( request,
				DAParameterAccessor.PARAM_CUBE_FETCH_LIMIT_ON_ROWEDGE );

		if ( limitValue != null && limitValue.trim( ).length( ) > 0 )
		{
			int queryLimit = -1;
			try
			{
				queryLimit = Integer.parseInt( limitValue.trim( ) );
			}
			catch ( Exception ex )
			{
			}
			// just use the query limit when it is valid
			if ( queryLimit > 0 )
			{
				limit = queryLimit;
			}
		}

		return limit;
	}

	public static int getCubeColumnEdgeLimit( HttpServletRequest request )
	{
		// Same rule as the row edge: only a positive request value replaces the context default.
		int limit = DAContextParameterAccessor.getCubeColumnEdgeLimit( );

		String limitValue = getParameter( request,
				DAParameterAccessor.PARAM_CUBE_FETCH_LIMIT_ON_COLUMNEDGE );

		if ( limitValue != null && limitValue.trim( ).length( ) > 0 )
		{
			int queryLimit = -1;
			try
			{
				queryLimit = Integer.parseInt( limitValue.trim( ) );
			}
			catch ( Exception ex )
			{
			}
			// just use the query limit when it is valid
			if ( queryLimit > 0 )
			{
				limit = queryLimit;
			}
		}

		return limit;
	}

	/**
	 * When the user logout, this method will clear the session data.
	 * 
	 * @param request
	 * @param response
	 */
	public static void clearSessionByLogout( HttpServletRequest request,
			HttpServletResponse response )
	{
		HttpSession session = request.getSession( );

		AcRequestHandlerBean acRequestHandlerBean = new AcRequestHandlerBean( );
		acRequestHandlerBean.setRequest( request );

		// The volume identifiers are read before the session is changed, because
		// removeVolumeProfile needs them below.
		String volumeProfile = acRequestHandlerBean.getParameter( "__vp" ); //$NON-NLS-1$
		String volume = acRequestHandlerBean.getParameter( "volume" ); //$NON-NLS-1$

		session.removeAttribute( "userinfobean" ); //$NON-NLS-1$
		session.removeAttribute( "org.apache.struts.action.LOCALE" ); //$NON-NLS-1$
		
		IPortalInfoBean portalInfoBean = (IPortalInfoBean)request.getSession( ).getAttribute( "acportalinfobean" ); //$NON-NLS-1$
		
		// more than one volume profile: only remove the current one
		if ( portalInfoBean != null && portalInfoBean.size( ) > 1 )
		{
			portalInfoBean.removeVolumeProfile( volumeProfile, volume, (String) session.getAttribute( "iPortalID" ) ); //$NON-NLS-1$
		}
		// Otherwise we are in a single volume app
		else
		{
			session.removeAttribute( "acportalinfobean" ); //$NON-NLS-1$

			// Now single volume we invalidate the session. For multi volume,
			// this session is still
			// available
			session.invalidate( );
		}

		// Instruct client to clear any potential cache
		response.setHeader( "Expires", "-1" );
	}
}
