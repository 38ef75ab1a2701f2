package com.obvivio.reportcast.utils;

import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * This java bean is used to get the column headings and underlying data to be
 * displayed in the user interface
 * 
 * Column numbers and their meanings 
 *	0. Events 
 *	1. Scheduled Jobs 
 *	2. Requests 
 *	3. Results 
 *	4. Results Individual Files 
 *	5. Document versions 
 *	6. Users 
 *	7. VolumesList 
 *	8. PartitionsList 
 *	9. ServersList 
 *	10. Run Fox Version Dialog 
 *	11. File Explorer Version Dialog 
 *	13. Submitted Jobs 
 * 
 */

public class ColumnHandlerBean 
{
	private Cookie[] cookies=null;
	private HttpServletRequest request=null;

	private ResourceBundle resourceBundle = null;

	// This part provides the needed definitions in an array format for different
	// contexts in which results need to be obtained
	
	private static Object[] arrResultDef0 = null; // events
	private static Object[] arrResultDef1 = null; // ScheduledJobs
	private static Object[] arrResultDef2 = null; // jobs
	private static Object[] arrResultDef3 = null; // files
	private static Object[] arrResultDef4 = null; // files detail view
	private static Object[] arrResultDef5 = null; // document Versions
	private static Object[] arrResultDef6 = null; // users
	private static Object[] arrResultDef7 = null; // volumes
	private static Object[] arrResultDef8 = null; // partitions
	private static Object[] arrResultDef9 = null; // servers
	private static Object[] arrResultDef10 = null; // document versions from Run Fox dialog
	private static Object[] arrResultDef11 = null; // document versions fromFile Explorer dialog
	private static Object[] arrResultDef13 = null; // SubmittedJobs
	
	/**
	 * The arrListMap equivalents of resultDef are used by the click-through for table list functions. 
	 * In this context each column to be displayed on the table must have the exact list-map equivalent 
	 * for a given field. 
	 * 
	 * Entries which are a <code>String[]</code> instead of a single <code>String</code> expand to 
	 * several fields for one column letter.
	 */
	
	private static Object[] arrListMap0 = null; // events
	private static Object[] arrListMap1 = null; // ScheduledJobs
	private static Object[] arrListMap2 = null; // jobs
	private static Object[] arrListMap3 = null; // files
	private static Object[] arrListMap4 = null; // files detail view
	private static Object[] arrListMap5 = null; // document Versions
	private static Object[] arrListMap6 = null; // users
	private static Object[] arrListMap7 = null; // volumes
	private static Object[] arrListMap8 = null; // partitions
	private static Object[] arrListMap9 = null; // servers
	private static Object[] arrListMap10 = null; // document versions from Run Fox dialog
	private static Object[] arrListMap11 = null; // document versions fromFile Explorer dialog
	private static Object[] arrListMap13 = null; // SubmittedJobs
	
	
	private boolean bOption = false;
	
	/**
	 * The default constructor which initializes the results definition items 
	 */
	public ColumnHandlerBean()
	{
		initResultDef();
	}

	/**
	 * * Set whether we are handling the options cookie versus filters/sorts
	 * cookie.
	 */
	public final void setOptions( boolean bOption )
	{
		this.bOption = bOption;
	}

	/**
	 * Set the HTTPServletRequest object
	 */
	public void setRequest( HttpServletRequest request )
	{
		// The request must be set before any cookie lookup. Later code reads cookies from the
		// stored request.
		this.cookies = request.getCookies();
		this.request=request;
	}

	/**
	 * sets the resourceBundle
	 * 
	 * @param resourceBundle
	 */
	public final void setResourceBundle( ResourceBundle resourceBundle )
	{
		this.resourceBundle = resourceBundle;
	}

	/**
	 * This method gets the list of possible columns that can be
	 * selected/de-selected to be display.
	 * 
	 * @param columnNo
	 * @return String[]
	 */
	public String[] getAvailableCols( int columnNo )
	{
		// Returns every heading for columnNo from the bundle entry "ID_" + columnNo, which is the
		// full list the user can choose from.
		return ( String[] ) resourceBundle.getObject( "ID_" + columnNo );
	}

	/**
	 * This method gets the list of possible columns that are mandatory for the
	 * columnNo object type.
	 * 
	 * @param columnNo
	 * @return String[] mandatoryCols
	 */
	public String[] getMandatoryCols( int columnNo )
	{
		return parseColumnValue( columnNo, getMandatoryColsString( columnNo ));
	}


	/**
	 * This method gets the selected columns for object type columnNo.
	 * 
	 * @param columnNo
	 * @return
	 */
	public String[] getSelectedCols( String fromPage, int columnNo )
	{
		return parseColumnValue( columnNo, getSelectedColsString( fromPage, columnNo ));
	}

	/**
	 * This method gets the columns to be added to the result definition for
	 * click-thru for object type columnNo
	 * 
	 * @param columnNo
	 * @return String[]
	 */
	public String[] getResultDefCols( String fromPage, int columnNo )
	{
		// The mandatory letters come first, so the click-through result definition always includes
		// the mandatory field.
		return parseResultDefValue( columnNo, getMandatoryColsString( columnNo ) + getSelectedColsString( fromPage, columnNo ) );
	}
	
	/**
	 * Result definition cols string can be passed in to ensure listmap
	 * equivalence is available for view/download click-through.
	 */
	public String[] getResultDefCols( String fromPage, int columnNo, String value )
	{
		// A null value falls back to the cookie or default selection.
		if ( value == null )
			return getResultDefCols( fromPage, columnNo );
		
		return parseResultDefValue( columnNo, getMandatoryColsString( columnNo ) + value );
	}
	
	/**
	 * This method gets the selected columns for object type columnNo applicable
	 * in the listMap context
	 * 
	 * @param columnNo
	 * @return
	 */
	public String[] getListMapCols( String fromPage, int columnNo )
	{
		return parseListMapValue( columnNo, getMandatoryColsString( columnNo ) + getSelectedColsString( fromPage, columnNo ) );
	}
	
	/**
	 * list map string can be passed in instead, which is needed when initializing the page before
	 * we are able to update the cookie. 
	 */
	public String[] getListMapCols( String fromPage, int columnNo, String value )
	{
		// A null value falls back to the cookie or default selection. Otherwise the passed letters
		// replace the cookie selection.
		if ( value == null )
			return getListMapCols( fromPage, columnNo );
		
		return parseListMapValue( columnNo, getMandatoryColsString( columnNo ) + value );
	}	
	
	/**
	 * This method gets the columns headings to be displayed for object type
	 * columnNo which both selected and mandatory columns
	 * 
	 * @param columnNo
	 * @return
	 */
	public String[] getColumnHeadings( String fromPage, int columnNo )
	{
		return parseColumnValue( columnNo, getMandatoryColsString( columnNo ) + getSelectedColsString( fromPage, columnNo ) );
	}

	/**
	 * Column headings string can be passed in instead, which is needed when
	 * initializing the page before we are able to update the cookie.
	 */
	public String[] getColumnHeadings( String fromPage, int columnNo, String value )
	{
		// A null value falls back to the cookie or default selection.
		if ( value == null )
			return getColumnHeadings( fromPage, columnNo );

		return parseColumnValue( columnNo, getMandatoryColsString( columnNo ) + value );
	}
	
	/**
	 * This method gets the mandatory columns for object type nColumn
	 * 
	 * @param nColumn
	 * @return
	 */
	private String getMandatoryColsString(int nColumn)
	{
		String strMandatoryCols = null;
		switch(nColumn){
		case 0: // events
		case 1: // ScheduledJobs			
			strMandatoryCols = "O"; // JobName
			break;				
		case 2: // requests Jobs
			strMandatoryCols = "K";
			break;			
		case 3:	// Files
		case 4:	// Files - expanded view	
			strMandatoryCols = "S"; // JobName
			break;							
		case 5:
			strMandatoryCols = "D"; // Name
			break;				
		case 6:
			strMandatoryCols = "H"; // Name - this is for the click through functionality and should not be displayed
			break;					
		case 7: // Volumes
		case 8: // Partitions		
			strMandatoryCols = "B"; // Name (specified by columns id's instead of resources to ensure coherence)
			break;			
		case 9:
			strMandatoryCols = "D"; // Name
			break;			
		case 10:
			strMandatoryCols = "S"; // JobName
			break;			
		case 11:
			strMandatoryCols = "D"; // Name
			break;
		case 13: // Submitted Jobs
			strMandatoryCols = "O"; // JobName
			break;			
		}
		return strMandatoryCols;	
	}

	/**
	 * 
	 * This method gets the selected columns for object type columnNo from the
	 * cookie, falling back to the default columns.
	 */
	private String getSelectedColsString(String fromPage, int columnNo)
	{ 
		// A null from the cookie means "no entry", so the defaults apply. An empty string is kept
		// as an explicit empty selection.
		String selectedCols = getColumnsInfoFromCookie(fromPage,columnNo);
		if (selectedCols == null)
			selectedCols = getDefaultCols(columnNo);

		return selectedCols;
	}

	/**
	 * Get default columns for object defined by the column no
	 * 
	 * @param columnNo
	 * @return
	 */
	private String getDefaultCols( int columnNo )
	{
		String defaultCols = null;
		 
		switch(columnNo)
		{
		case 0: // events
			defaultCols = "RQS"; 
			break;	
		case 1: // scheduled jobs
			defaultCols = "JQR";
			break;
		case 2:	// requests
			defaultCols = "FMQP"; 
			break;			
		case 3:	// files 
			defaultCols = "BUQC"; 
			break;
		case 4:	// files expanded view
			defaultCols = "BUQC"; 
			break;			
		case 5: // versions
			defaultCols = "HJKFE";
			break;				
		case 6: // users
			defaultCols = "EGC"; 
			break;			
		case 7: // volumes
			defaultCols = "A"; 
			break;			
		case 8: // partitions
			defaultCols = "A"; 
			break;	
		case 9: // servers
			defaultCols = "B"; 
			break;			
		case 10: // fox - versions dialog
			defaultCols = "BTQCR"; 
			break;			
		case 11: // file explorer - versions dialog			
			defaultCols = "CFAI"; 
			break;	
		case 13: // submitted jobs
			defaultCols = "JQREGHF"; 
			break;			
		}
		return(defaultCols);
	}

	/**
	 * Get the Selected Columns info from cookie.
	 */
	private String getColumnsInfoFromCookie( String fromPage, int columnNo )
	{
		String list = getList( fromPage, "columns" );
		
		if ( list == null || list.trim().length() == 0 )
		{
			return null;
		}		

		int start = -1;
		
		// The columns list has the form "<columnNo>:<letters>|<columnNo>:<letters>...". For
		// example, with "3:BUQC|5:HJ" and columnNo 5, the search finds "|5:", start moves to the
		// '5', and the method returns "HJ".
		if ( list.startsWith( String.valueOf( columnNo ) + ':'))
		{
			// our column is the first entry
			start = 0;
		}
		else
		{
			// The leading "|" stops "13:" from matching a search for "3:". Adding 1 skips the bar
			// so start lands on the column number.
			start = list.indexOf( "|" + columnNo + ":" );
			if ( start != -1 )
			{
				start += 1;
			}
		}

		// set the cookie value to null if we are not able to find our column
		if ( start == -1 )
		{
			return null;
		}
				
		// The entry runs up to the next bar, or to the end of the list when it is the last entry.
		int end = list.indexOf( "|", start );

		if ( end == -1 )
		{
			// This is the last column in the list
			end = list.length();
		}

		String columnData = list.substring( start, end ).trim(); 
		// An entry present with no letters returns "" rather than null. That way the caller shows
		// only mandatory columns and does not fall back to the defaults.
		if ( columnData.length() == 0 )
		{
			// might be an empty string but there was an entry in the cookie
			// therefore the user does not want to display any properties
			return "";
		}

		// Keeps only the letters after the first colon. "5:" therefore yields "", which also means
		// no selected columns.
		return columnData.substring( columnData.indexOf( ":" )+ 1 );
	}
	
	/**
	 * For each column string get <code>String[]</code> representing individual
	 * column headings in correct order
	 * 
	 * @param columnNo
	 * @param strCols
	 * @return
	 */
	private String[] parseColumnValue( int columnNo, String strCols )
	{
		// Headings come from the bundle entry "ID_" + columnNo. The letter positions in every
		// column string index into this array, so the bundle order must match the letters used
		// here and in getDefaultCols.
		String[] headings = (String[]) resourceBundle.getObject( "ID_" + columnNo );

		String[] strArray = new String[strCols.length()];
		int index = 0;
		char ch = 0;
		int len = strCols.length();
		for ( int i = 0; i < len; i++ )
		{
			ch = strCols.charAt( i );
			// 'A'..'Z' and 'a'..'z' both map to 0..25, so one letter names the same column in
			// either case. For example "OQ" gives indexes 14 and 16, and "oq" gives the same. A
			// character outside those ranges gives an index outside the headings array.
			index = ch < 97 ? ch - 65 : ch - 97;
			strArray[i] = headings[index];
		}
		return strArray;
	}
	
	/**
	 * @param columnNo
	 * @param strCols
	 * @return
	 */
	private String[] parseListMapValue( int columnNo, String strCols )
	{
		Object[] arrAllListMapCols = getAllListMapColumns( columnNo );
		LinkedList<String> linkedList = new LinkedList<String>();
		String[] strArray = null;
		String[] strTemp = null;
		int index = 0,ch = 0;
		int len = strCols.length();
		for ( int i = 0; i < len; i++ )
		{
			ch = strCols.charAt( i );
			// Uses the same letter-to-index rule as parseColumnValue, so a letter picks the same
			// position in arrListMapN as it does in the headings.
			index = ch < 97 ? ch - 65 : ch - 97;
			// A String[] entry expands into several list-map names for one letter. For example,
			// letter 'B' in the users definitions adds two names, so the result can be longer than
			// strCols.
			if ( arrAllListMapCols[index] instanceof String[] )
			{
				strTemp = (String[]) arrAllListMapCols[index];
				for ( int x = 0 ; x < strTemp.length ; x++ )
				{					
						linkedList.add(strTemp[x]);
				}
			}
			else
			{
				linkedList.add((String) arrAllListMapCols[index]);
			}
		}
		
		int size = linkedList.size();
		strArray = new String[size];
		for (int x = 0 ; x < size ; x++)
		{
			strArray[x] = linkedList.get(x);			
		}
		
		return strArray;
	}

	/**
	 * 
	 * @param columnNo
	 * @param strCols
	 * @return
	 */
	private String[] parseResultDefValue( int columnNo, String strCols )
	{
		Object[] arrAllResultDefCols = getAllResultDefColumns( columnNo );
		LinkedList<String> linkedList = new LinkedList<String>();
		String[] strArray = null;
		String[] strTemp = null;
		int index = 0,ch = 0;
		int len = strCols.length();
		
		for ( int i=0 ; i < len; i++ )
		{
			ch = strCols.charAt( i );
			index = ch < 97 ? ch - 65 : ch - 97;
						
			// The users definitions (column 6) hold String[] pairs at letters B and F. Both names
			// are added so the click-through receives both fields.
			if ( arrAllResultDefCols[index] instanceof String[] )
			{
				strTemp = (String[]) arrAllResultDefCols[index];
				for ( int x = 0 ; x < strTemp.length ; x++ )
				{					
						linkedList.add(strTemp[x]);
				}
			}
			else
			{
				linkedList.add((String) arrAllResultDefCols[index]);
			}
		}
		
		int size = linkedList.size();
		strArray = new String[size];
		for (int x = 0 ; x < size ; x++)
		{
			strArray[x] = linkedList.get(x);			
		}
		
		return strArray;
	}

	/**
	 * arrays need to be defined here with all possible parameters so as to retrieve the correct column index;
	 * no info from the cookie should be send in to ensure proper click-through functionality
	 * @param columnNo
	 * @return
	 */
	private Object[] getAllResultDefColumns(int columnNo)
	{
		Object[] arrCols = null;
		switch(columnNo)
		{
		case 0:
			arrCols = ColumnHandlerBean.arrResultDef0;
			break;
		case 1:
			arrCols = ColumnHandlerBean.arrResultDef1;
			break;		
		case 2:
			arrCols = ColumnHandlerBean.arrResultDef2;
			break;	
		case 3:
			arrCols = ColumnHandlerBean.arrResultDef3;
			break;
		case 4:
			arrCols = ColumnHandlerBean.arrResultDef4;
			break;
		case 5:
			arrCols = ColumnHandlerBean.arrResultDef5;
			break;
		case 6:
			arrCols = ColumnHandlerBean.arrResultDef6;
			break;
		case 7:
			arrCols = ColumnHandlerBean.arrResultDef7;
			break;
		case 8:
			arrCols = ColumnHandlerBean.arrResultDef8;
			break;
		case 9:
			arrCols = ColumnHandlerBean.arrResultDef9;
			break;
		case 10:
			arrCols = ColumnHandlerBean.arrResultDef10;
			break;
		case 11:
			arrCols = ColumnHandlerBean.arrResultDef11;
			break;
		case 13:
			arrCols = ColumnHandlerBean.arrResultDef13;
			break;
		}
		return(arrCols);
	}
	
	/**
	 * @param columnNo
	 * @return
	 */
	private Object[] getAllListMapColumns(int columnNo)
	{
		Object[] arrCols = null;
		switch(columnNo)
		{
		case 0:
			arrCols = ColumnHandlerBean.arrListMap0;
			break;
		case 1:
			arrCols = ColumnHandlerBean.arrListMap1;
			break;		
		case 2:
			arrCols = ColumnHandlerBean.arrListMap2;
			break;	
		case 3:
			arrCols = ColumnHandlerBean.arrListMap3;
			break;
		case 4:
			arrCols = ColumnHandlerBean.arrListMap4;
			break;
		case 5:
			arrCols = ColumnHandlerBean.arrListMap5;
			break;
		case 6:
			arrCols = ColumnHandlerBean.arrListMap6;
			break;
		case 7:
			arrCols = ColumnHandlerBean.arrListMap7;
			break;
		case 8:
			arrCols = ColumnHandlerBean.arrListMap8;
			break;
		case 9:
			arrCols = ColumnHandlerBean.arrListMap9;
			break;
		case 10:
			arrCols = ColumnHandlerBean.arrListMap10;
			break;
		case 11:
			arrCols = ColumnHandlerBean.arrListMap11;
			break;
		case 13:
			arrCols = ColumnHandlerBean.arrListMap13;
			break;
		}
		
		return(arrCols);
	}
	
	/**
	 * @return Cookie
	 */
	private Cookie getSortFilterColumnsCookie( String fromPage )
	{
		try
		{
			// Cookies are read from the request here, not from the cookies field captured in
			// setRequest. setRequest must be called before any cookie-based method.
			Cookie[] cookies = request.getCookies();
			String strValue = "";

			if ( cookies == null )
			{
				return null;
			}

			Cookie cookie = null;
			// The cookie name depends on bOption and on the encoded page name. The same page
			// therefore has separate options and filters/sorts/columns cookies.
			String strCookieToRemove = ( bOption ) ? "ac_pas_" + StaticFuncs.encode( fromPage ) + "_options" : "ac_pas_"
					+ StaticFuncs.encode( fromPage ) + "_filters_sorts_columns";

			// The first cookie with a matching name wins.
			for ( int i = 0 ; i < cookies.length ; i++ )
			{
				if ( cookies[i].getName().equals( strCookieToRemove ) )
				{
					cookie = cookies[i];
					break;
				}
			}

			return cookie;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get the string associated with a page
	 * 
	 * @param fromPage
	 * @param selectProperties
	 * @return
	 */
	private String getList( String fromPage, String selectProperties )
	{
		try
		{
			Cookie cookie = getSortFilterColumnsCookie( fromPage );

			if ( cookie == null )
			{
				return null;
			}

			String cookieValue = StaticFuncs.decodeCookie( cookie.getValue() );
			// In options mode the whole decoded value is returned, not split.
			if ( bOption )
			{
				return cookieValue;
			}
			else
			{
				// The filters/sorts/columns cookie holds three '^'-separated parts in the order
				// filters, sorts, columns. If a part is missing, nextToken throws, and the catch
				// below returns null.
				StringTokenizer st = new StringTokenizer( cookieValue, "^" );
				String filters = st.nextToken();

				// Skip past the ^, _ok chars
				st.hasMoreTokens();
				String sorts = st.nextToken();

				// Skip past the ^, _ok chars
				st.hasMoreTokens();
				String columns = st.nextToken();

				// selectProperties is compared ignoring case. Any value other than "sort" or
				// "filters" returns the columns part.
				if ( selectProperties.equalsIgnoreCase( "sort" ) )
					return sorts;
				else if ( selectProperties.equalsIgnoreCase( "filters" ) )
					return filters;
				else
					return columns;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * sets up the resultDef and listMap column definitions
	 */
	private void initResultDef()
	{
		// index restarts at 0 for each array. The entry count must equal the declared size, or the
		// last slots stay null or the fill overflows.
		int index=0; 
		
		// Events ; 19 columns
		index=0;
		// There are 19 entries, letters A..S. Mandatory letter 'O' (index 14) selects JobName.
		arrResultDef0 = new Object[19];
		arrResultDef0[index++] = "RequestedOutputFileName"; // requested output name
		arrResultDef0[index++] = "RequestedOutputFileName"; // requested output name			
		arrResultDef0[index++] = "RequestedOutputFileName"; // requested output name	
		arrResultDef0[index++] = "OutputFileVersionName"; // version.VersionName 
		
		// event properties
		arrResultDef0[index++] = "EventName";
		arrResultDef0[index++] = "EventParameter";
		arrResultDef0[index++] = "EventStatus";	
		arrResultDef0[index++] = "EventType";
		
		// executable properties
		arrResultDef0[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie
		arrResultDef0[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef0[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie	
		arrResultDef0[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef0[index++] = "InputFileVersionName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie
		
		// job properties
		arrResultDef0[index++] = "RequestedHeadline";
		arrResultDef0[index++] = "JobName";
		arrResultDef0[index++] = "JobType";
		arrResultDef0[index++] = "NextStartTime";
		arrResultDef0[index++] = "Owner";
		arrResultDef0[index++] = "Priority";		
		
		// Scheduled Jobs DetailView; 19 columns
		index=0;
		arrResultDef1 = new Object[19];		
		arrResultDef1[index++] = "RequestedOutputFileName"; // requested output name
		arrResultDef1[index++] = "RequestedOutputFileName"; // requested output name			
		arrResultDef1[index++] = "RequestedOutputFileName"; // requested output name
		arrResultDef1[index++] = "RequestedOutputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie

		// event properties
		arrResultDef1[index++] = "EventName";
		arrResultDef1[index++] = "EventParameter";
		arrResultDef1[index++] = "EventStatus";	
		arrResultDef1[index++] = "EventType";

		// executable properties
		arrResultDef1[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie
		arrResultDef1[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef1[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie	
		arrResultDef1[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef1[index++] = "InputFileVersionName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie

		// job properties
		arrResultDef1[index++] = "RequestedHeadline";
		arrResultDef1[index++] = "JobName";
		arrResultDef1[index++] = "JobType";	
		arrResultDef1[index++] = "Owner";			
		arrResultDef1[index++] = "Priority";		
		arrResultDef1[index++] = "SubmissionTime";	

		// Submitted Jobs; 19 columns
		index=0;
		arrResultDef13 = new Object[19];		
		arrResultDef13[index++] = "RequestedOutputFileName"; // requested output name
		arrResultDef13[index++] = "RequestedOutputFileName"; // requested output name			
		arrResultDef13[index++] = "RequestedOutputFileName"; // requested output name
		arrResultDef13[index++] = "RequestedOutputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie

		// event properties
		arrResultDef13[index++] = "EventName";
		arrResultDef13[index++] = "EventParameter";
		arrResultDef13[index++] = "EventStatus";	
		arrResultDef13[index++] = "EventType";

		// executable properties
		arrResultDef13[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie
		arrResultDef13[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef13[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie	
		arrResultDef13[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef13[index++] = "InputFileVersionName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie

		// job properties
		arrResultDef13[index++] = "RequestedHeadline";
		arrResultDef13[index++] = "JobName";
		arrResultDef13[index++] = "JobType";	
		arrResultDef13[index++] = "Owner";			
		arrResultDef13[index++] = "Priority";		
		arrResultDef13[index++] = "SubmissionTime";	
		
		// Scheduled Jobs CompactView ; 17 columns		
		index=0;
		arrResultDef2 = new Object[17];		
		
		// event properties
		arrResultDef2[index++] = "EventName";
		arrResultDef2[index++] = "EventParameter";
		arrResultDef2[index++] = "EventStatus";	
		arrResultDef2[index++] = "EventType";

		// executable properties 
		arrResultDef2[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie
		arrResultDef2[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef2[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie	
		arrResultDef2[index++] = "InputFileName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie			
		arrResultDef2[index++] = "InputFileVersionName"; // note need to pass special resultDef name here ; this will return the correct list item from cookie

		// job properties
		arrResultDef2[index++] = "RequestedHeadline";
		arrResultDef2[index++] = "JobName";
		arrResultDef2[index++] = "JobType";	
		arrResultDef2[index++] = "Owner";			
		arrResultDef2[index++] = "Priority";		

		arrResultDef2[index++] = "RoutedToNode";				
		arrResultDef2[index++] = "StartTime";
		arrResultDef2[index++] = "SubmissionTime";
		
		// Jobs; 26 columns				
		index=0;
		// There are 26 entries, letters A..Z. Mandatory letter 'S' (index 18) selects JobName,
		// matching arrListMap3.
		arrResultDef3 = new Object[26];
		arrResultDef3[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef3[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef3[index++] = "PageCount";
		arrResultDef3[index++] = "OutputFileSize";
		arrResultDef3[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef3[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef3[index++] = "OutputFileVersionName";
				
		// event properties
		arrResultDef3[index++] = "EventName";
		arrResultDef3[index++] = "EventParameter";
		arrResultDef3[index++] = "EventStatus";	
		arrResultDef3[index++] = "EventType";
		
		// executable properties 
		arrResultDef3[index++] = "InputFileName"; // input name
		arrResultDef3[index++] = "InputFileName"; // input name
		arrResultDef3[index++] = "InputFileName"; // input name
		arrResultDef3[index++] = "InputFileName"; // input name
		arrResultDef3[index++] = "InputFileVersionName"; // input version name
		
		// job properties
		arrResultDef3[index++] = "CompletionTime";

		arrResultDef3[index++] = "ActualHeadline"; // actual headline
		arrResultDef3[index++] = "JobName";

		arrResultDef3[index++] = "JobType";	
		arrResultDef3[index++] = "Owner";			
		arrResultDef3[index++] = "Priority";		
		arrResultDef3[index++] = "RoutedToNode";				
		arrResultDef3[index++] = "StartTime";				
		arrResultDef3[index++] = "State";				
		arrResultDef3[index++] = "SubmissionTime";
	
		// Jobs DetailView; 26 columns		
		index=0;
		arrResultDef4 = new Object[26];		
		arrResultDef4[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef4[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef4[index++] = "PageCount";
		arrResultDef4[index++] = "OutputFileSize";
		arrResultDef4[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef4[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef4[index++] = "ActualOutputFileName"; // actual output name
		
		// event properties
		arrResultDef4[index++] = "EventName";
		arrResultDef4[index++] = "EventParameter";
		arrResultDef4[index++] = "EventStatus";	
		arrResultDef4[index++] = "EventType";
		
		// executable properties
		arrResultDef4[index++] = "InputFileName"; // input name
		arrResultDef4[index++] = "InputFileName"; // input name
		arrResultDef4[index++] = "InputFileName"; // input name
		arrResultDef4[index++] = "InputFileName"; // input name
		arrResultDef4[index++] = "InputFileVersionName"; // input version name
		
		// job properties
		arrResultDef4[index++] = "CompletionTime";

		arrResultDef4[index++] = "ActualHeadline"; // actual headline
		arrResultDef4[index++] = "JobName";

		arrResultDef4[index++] = "JobType";	
		arrResultDef4[index++] = "Owner";			
		arrResultDef4[index++] = "Priority";		
		arrResultDef4[index++] = "RoutedToNode";				
		arrResultDef4[index++] = "StartTime";				
		arrResultDef4[index++] = "State";				
		arrResultDef4[index++] = "SubmissionTime";
	
		// Document versions; 11 columns				
		index=0;
		arrResultDef5 = new Object[11];
		arrResultDef5[index++] = "Description";
		arrResultDef5[index++] = "FileType";		
		arrResultDef5[index++] = "Name";		
		arrResultDef5[index++] = "Name";
		arrResultDef5[index++] = "PageCount";				
		arrResultDef5[index++] = "Size";
		arrResultDef5[index++] = "TimeStamp";
		arrResultDef5[index++] = "FileType";
		arrResultDef5[index++] = "Owner";
		arrResultDef5[index++] = "Version";
		arrResultDef5[index++] = "VersionName";
		
		// Users info; 10 columns		
		index=0;
		// Entries B and F are String[] pairs that expand to two fields for one letter.
		arrResultDef6 = new Object[10];
		arrResultDef6[index++] = "AttachReportInEmail";
		arrResultDef6[index++] = new String[] {"SendNoticeForSuccess", "SendNoticeForFailure"}; // add both items for correct click-through functionality
		arrResultDef6[index++] = "Description";		
		arrResultDef6[index++] = "IsLoginDisabled";		
		arrResultDef6[index++] = "EmailAddress";				
		arrResultDef6[index++] = new String[] {"SendEmailForSuccess", "SendEmailForFailure"}; // add both items for correct click-through functionality
		arrResultDef6[index++] = "Homefolder";
		arrResultDef6[index++] = "Name";
		arrResultDef6[index++] = "MaxJobPriority";
		arrResultDef6[index++] = "ViewPreference";
	
		// Volumes info; 2 columns		
		index=0;
		arrResultDef7 = new Object[2];		
		arrResultDef7[index++] = "Description";		
		arrResultDef7[index++] = "Name";		
	
		// Partitions
		index=0;
		arrResultDef8 = new Object[2];		
		arrResultDef8[index++] = "Description";		
		arrResultDef8[index++] = "Name";		
	
		// Servers
		index=0;
		arrResultDef9 = new Object[6];		
		arrResultDef9[index++] = "Expiration";		
		arrResultDef9[index++] = "Description";		
		arrResultDef9[index++] = "LargeImageURL";		
		arrResultDef9[index++] = "Name";		
		arrResultDef9[index++] = "PollingInterval";				
		arrResultDef9[index++] = "SmallImageURL";		

		// Job Versions
		index=0;
		arrResultDef10 = new Object[24];		
		arrResultDef10[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef10[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef10[index++] = "PageCount";
		arrResultDef10[index++] = "OutputFileSize";
		arrResultDef10[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef10[index++] = "ActualOutputFileName"; // actual output name
		arrResultDef10[index++] = "ActualOutputFileName"; // actual output name
		
		// event properties
		arrResultDef10[index++] = "EventName";
		arrResultDef10[index++] = "EventParameter";
		arrResultDef10[index++] = "EventStatus";	
		arrResultDef10[index++] = "EventType";
		
		// executable properties
		arrResultDef10[index++] = "InputFileName"; // input name
		arrResultDef10[index++] = "InputFileName"; // input name
		arrResultDef10[index++] = "InputFileName"; // input name
		arrResultDef10[index++] = "InputFileName"; // input name
		arrResultDef10[index++] = "InputFileName"; // input version name. we could get the version name as well
		
		// job properties
		arrResultDef10[index++] = "CompletionTime";

		arrResultDef10[index++] = "ActualHeadline"; // actual headline
		arrResultDef10[index++] = "JobName";		
		arrResultDef10[index++] = "Owner";
		arrResultDef10[index++] = "Priority";
		arrResultDef10[index++] = "RoutedToNode";			
		arrResultDef10[index++] = "StartTime";
		arrResultDef10[index++] = "SubmissionTime";
			
		// Executables File Version Details
		index=0;
		arrResultDef11 = new Object[11];		
		arrResultDef11[index++] = "IsExecutable";
		arrResultDef11[index++] = "DriverName";		
		arrResultDef11[index++] = "LocalExtension";		
		arrResultDef11[index++] = "Name";		
		arrResultDef11[index++] = "LargeImageURL";				
		arrResultDef11[index++] = "LongDescription";		
		arrResultDef11[index++] = "MutexClass";		
		arrResultDef11[index++] = "OutputType";		
		arrResultDef11[index++] = "IsPrintable";		
		arrResultDef11[index++] = "ShortDescription";
		arrResultDef11[index++] = "SmallImageURL";		
		
		// the list items corresponding to the above columns that need to be in cookie for the listMap click-through
		
		// Events; 19 columns
		index=0;
		// The list-map arrays are parallel to the result-definition arrays above. The same index
		// must name the same field in list-map terms.
		arrListMap0 = new Object[19];		
		arrListMap0[index++] = "DocumentFolder";
		arrListMap0[index++] = "DocumentName";
		arrListMap0[index++] = "DocumentType";
		arrListMap0[index++] = "DocumentVersionName";

		// event properties
		arrListMap0[index++] = "EventName";
		arrListMap0[index++] = "EventParameter";
		arrListMap0[index++] = "EventStatus";
		arrListMap0[index++] = "EventType";

		arrListMap0[index++] = "ExecutableFolder";
		arrListMap0[index++] = "ExecutableName";
		arrListMap0[index++] = "ExecutableType";
		arrListMap0[index++] = "ExecutableVersionNo";
		arrListMap0[index++] = "ExecutableVersionName";
		
		// job properties
		arrListMap0[index++] = "Headline";
		arrListMap0[index++] = "JobName";
		arrListMap0[index++] = "JobType";
		arrListMap0[index++] = "NextRun";
		arrListMap0[index++] = "Owner";
		arrListMap0[index++] = "Priority";
		
		// Scheduled jobs Detail view; 19 columns	
		index=0;
		arrListMap1 = new Object[19];		
		arrListMap1[index++] = "DocumentFolder";
		arrListMap1[index++] = "DocumentName";
		arrListMap1[index++] = "DocumentType";
		arrListMap1[index++] = "DocumentVersionName";

		// event properties
		arrListMap1[index++] = "EventName";
		arrListMap1[index++] = "EventParameter";
		arrListMap1[index++] = "EventStatus";
		arrListMap1[index++] = "EventType";
		
		arrListMap1[index++] = "ExecutableFolder";
		arrListMap1[index++] = "ExecutableName";
		arrListMap1[index++] = "ExecutableType";
		arrListMap1[index++] = "ExecutableVersionNo";
		arrListMap1[index++] = "ExecutableVersionName";
		
		// job properties
		arrListMap1[index++] = "Headline";
		arrListMap1[index++] = "JobName";
		arrListMap1[index++] = "JobType";
		arrListMap1[index++] = "Owner";
		arrListMap1[index++] = "Priority";		
		arrListMap1[index++] = "Submitted";
			
		// Submitted jobs; 19 columns	
		index=0;
		arrListMap13 = new Object[19];		
		arrListMap13[index++] = "DocumentFolder";
		arrListMap13[index++] = "DocumentName";
		arrListMap13[index++] = "DocumentType";
		arrListMap13[index++] = "DocumentVersionName";

		// event properties
		arrListMap13[index++] = "EventName";
		arrListMap13[index++] = "EventParameter";
		arrListMap13[index++] = "EventStatus";
		arrListMap13[index++] = "EventType";
		
		arrListMap13[index++] = "ExecutableFolder";
		arrListMap13[index++] = "ExecutableName";
		arrListMap13[index++] = "ExecutableType";
		arrListMap13[index++] = "ExecutableVersionNo";
		arrListMap13[index++] = "ExecutableVersionName";
		
		// job properties
		arrListMap13[index++] = "Headline";
		arrListMap13[index++] = "JobName";
		arrListMap13[index++] = "JobType";
		arrListMap13[index++] = "Owner";
		arrListMap13[index++] = "Priority";		
		arrListMap13[index++] = "Submitted";	
		
		
		// Scheduled jobs CompactView ; 17 columns		
		index=0;
		arrListMap2 = new Object[17];		
		
		// event properties
		arrListMap2[index++] = "EventName";
		arrListMap2[index++] = "EventParameter";
		arrListMap2[index++] = "EventStatus";
		arrListMap2[index++] = "EventType";
				
		arrListMap2[index++] = "ExecutableFolder";
		arrListMap2[index++] = "ExecutableName";
		arrListMap2[index++] = "ExecutableType";
		arrListMap2[index++] = "ExecutableVersionNo";
		arrListMap2[index++] = "ExecutableVersionName";
		
		// job properties
		arrListMap2[index++] = "Headline";
		arrListMap2[index++] = "JobName";
		arrListMap2[index++] = "JobType";
		arrListMap2[index++] = "Owner";
		arrListMap2[index++] = "Priority";
		arrListMap2[index++] = "Server";						
		arrListMap2[index++] = "Started";			
		arrListMap2[index++] = "Submitted";
	
		// Jobs; 26 columns	
		index=0;
		arrListMap3 = new Object[26];
		arrListMap3[index++] = "DocumentFolder";
		arrListMap3[index++] = "DocumentName";
		arrListMap3[index++] = "DocumentPages";
		arrListMap3[index++] = "DocumentSize";
		arrListMap3[index++] = "DocumentType";
		arrListMap3[index++] = "DocumentVersionNo";
		arrListMap3[index++] = "DocumentVersionName";
				
		// event properties
		arrListMap3[index++] = "EventName";
		arrListMap3[index++] = "EventParameter";
		arrListMap3[index++] = "EventStatus";
		arrListMap3[index++] = "EventType";
		
		arrListMap3[index++] = "ExecutableFolder";
		arrListMap3[index++] = "ExecutableName";
		arrListMap3[index++] = "ExecutableType";
		arrListMap3[index++] = "ExecutableVersionNo";
		arrListMap3[index++] = "ExecutableVersionName";
		
		// job properties
		arrListMap3[index++] = "Finished";
		arrListMap3[index++] = "Headline";
		arrListMap3[index++] = "JobName";
		arrListMap3[index++] = "JobType";
		arrListMap3[index++] = "Owner";
		arrListMap3[index++] = "Priority";		
		arrListMap3[index++] = "Server";				
		arrListMap3[index++] = "Started";
		arrListMap3[index++] = "Status";
		arrListMap3[index++] = "Submitted";

		// Jobs Detail View; 26 columns				
		index=0;
		arrListMap4 = new Object[26];		
		arrListMap4[index++] = "DocumentFolder";
		arrListMap4[index++] = "DocumentName";
		arrListMap4[index++] = "DocumentPages";
		arrListMap4[index++] = "DocumentSize";
		arrListMap4[index++] = "DocumentType";
		arrListMap4[index++] = "DocumentVersionNo";
		arrListMap4[index++] = "DocumentVersionName";		
		
		// event properties
		arrListMap4[index++] = "EventName";
		arrListMap4[index++] = "EventParameter";
		arrListMap4[index++] = "EventStatus";
		arrListMap4[index++] = "EventType";
		
		arrListMap4[index++] = "ExecutableFolder";
		arrListMap4[index++] = "ExecutableName";
		arrListMap4[index++] = "ExecutableType";
		arrListMap4[index++] = "ExecutableVersionNo";
		arrListMap4[index++] = "ExecutableVersionName";
		
		// job properties
		arrListMap4[index++] = "Finished";
		arrListMap4[index++] = "Headline";
		arrListMap4[index++] = "JobName";		
		arrListMap4[index++] = "JobType";
		arrListMap4[index++] = "Owner";
		arrListMap4[index++] = "Priority";		
		arrListMap4[index++] = "Server";		
		arrListMap4[index++] = "Started";
		arrListMap4[index++] = "Status";
		arrListMap4[index++] = "Submitted";
	
		// Job versions; 24 columns				
		index=0;
		arrListMap10 = new Object[24];		
		arrListMap10[index++] = "DocumentFolder";
		arrListMap10[index++] = "DocumentName";
		arrListMap10[index++] = "DocumentPages";
		arrListMap10[index++] = "DocumentSize";
		arrListMap10[index++] = "DocumentType";
		arrListMap10[index++] = "DocumentVersionNo";
		arrListMap10[index++] = "DocumentVersionName";
		
		// event properties
		arrListMap10[index++] = "EventName";
		arrListMap10[index++] = "EventParameter";
		arrListMap10[index++] = "EventStatus";
		arrListMap10[index++] = "EventType";
		
		arrListMap10[index++] = "ExecutableFolder";
		arrListMap10[index++] = "ExecutableName";
		arrListMap10[index++] = "ExecutableType";
		arrListMap10[index++] = "ExecutableVersionNo";
		arrListMap10[index++] = "ExecutableVersionName";
		
		// job properties
		arrListMap10[index++] = "Finished";
		arrListMap10[index++] = "Headline";
		arrListMap10[index++] = "JobName";		
		arrListMap10[index++] = "Owner";
		arrListMap10[index++] = "Priority";		
		arrListMap10[index++] = "Server";		
		arrListMap10[index++] = "Started";		
		arrListMap10[index++] = "Submitted";
		
		// Document versions; 11 columns
		index=0;
		arrListMap5 = new Object[11];
		arrListMap5[index++] = "Description";
		arrListMap5[index++] = "Extension";
		arrListMap5[index++] = "Folder";
		arrListMap5[index++] = "Name";
		arrListMap5[index++] = "Pages";
		arrListMap5[index++] = "Size";
		arrListMap5[index++] = "Timestamp";
		arrListMap5[index++] = "Type";
		arrListMap5[index++] = "User";
		arrListMap5[index++] = "VersionNo";
		arrListMap5[index++] = "VersionName";
		
		// Users info; 10 columns
		index=0;
		arrListMap6 = new Object[10];
		arrListMap6[index++] = "AttachDocument";
		arrListMap6[index++] = new String[] {"SendNoticeForSuccess", "SendNoticeForFailure"}; // add both items for correct click-through functionality
		arrListMap6[index++] = "Description";
		arrListMap6[index++] = "LogInDisabled";
		arrListMap6[index++] = "EmailAddress";
		arrListMap6[index++] = new String[] {"SendEmailForSuccess", "SendEmailForFailure"}; // add both items for correct click-through functionality
		arrListMap6[index++] = "HomeFolder";
		arrListMap6[index++] = "Name";
		arrListMap6[index++] = "Priority";
		arrListMap6[index++] = "WebViewing";
		
		// Volumes info; 2 columns
		index=0;
		arrListMap7 = new Object[2];
		arrListMap7[index++] = "Description";
		arrListMap7[index++] = "Name";
		
		// Partitions
		index=0;
		arrListMap8 = new Object[2];
		arrListMap8[index++] = "Description";
		arrListMap8[index++] = "Name";
		
		// Servers
		index=0;
		arrListMap9 = new Object[6];
		arrListMap9[index++] = "Delete";
		arrListMap9[index++] = "Description";
		arrListMap9[index++] = "LargeIconURL";
		arrListMap9[index++] = "Name";
		arrListMap9[index++] = "Refresh";
		arrListMap9[index++] = "SmallIconURL";
		
		// Executables File Version Details
		index=0;
		arrListMap11 = new Object[11];
		arrListMap11[index++] = "Category";
		arrListMap11[index++] = "Driver";
		arrListMap11[index++] = "Extension";
		arrListMap11[index++] = "FileType";
		arrListMap11[index++] = "LargeIconURL";
		arrListMap11[index++] = "LongDescription";
		arrListMap11[index++] = "Mutex";
		arrListMap11[index++] = "OutputFileType";
		arrListMap11[index++] = "Print";
		arrListMap11[index++] = "ShortDescription";
		arrListMap11[index++] = "SmallIconURL";
	}
	

	/**
	 * 
	 * This method gets the servers list and adds cookie info to it and sets the
	 * position 0 in obj[] as String[] of column names and position 1 as String[]
	 * for headings
	 * 
	 * @param obj
	 */
	public void getServerColsToBeDisplayed( Object[] obj )
	{
		// The bundle headings must be in the same order as pTrue_actualColNames, because one index
		// selects both.
		String[] pTrue_headings = (String[]) resourceBundle
				.getObject( "SERVERSLIST_COL_HEADINGS" );
		// The true set of properties to be displayed. This is
		// known to the application at the outset
		String[] pTrue_actualColNames = new String[] { "name", "status",
				"description", "os", "acversion", "currentreqs" };

		String[] colValues;
		
		// Treats a missing servers cookie the same as a bad cookie, so the defaults are used.
		boolean bGoodCookieValue = true;

		CookieHandlerBean cookieHandle = new CookieHandlerBean();
		cookieHandle.setRequest( request );
		String cookieValue = cookieHandle.getValue( "ac_pas_servers_cookie" );
		

		if ( cookieValue == null )
			bGoodCookieValue = false;

		if(bGoodCookieValue)
		{
			int max = pTrue_actualColNames.length;
			String[] columnHeadings;
			int index = 0, idx = 0;
			int len = cookieValue.length();
			
			// "AA" means the user selected nothing, which gives empty arrays. Any other value is
			// read letter by letter, where 'A' is 0 and 'B' is 1, so "CD" gives description and
			// os.
			if ( !cookieValue.equals("AA") )
			{
				colValues = new String[len];
				columnHeadings = new String[len];

				for ( int i = 0 ; i < ( len ) ; i++ )
				{
					// A letter outside the property list marks the cookie as bad. The defaults
					// below then overwrite obj[0] and obj[1], so a partly parsed result is never
					// kept.
					index = cookieValue.charAt( i ) - 65; // 65 is the ASCII
															// value for A

					if ( ( index <= -1 ) || ( index >= max ) )
					{
						// bad cookie. Just break and move on
						bGoodCookieValue = false;
						break;
					}

					colValues[idx] = pTrue_actualColNames[index];
					columnHeadings[idx++] = pTrue_headings[index];
				}
			}
			else
			{
				colValues = new String[0];
				columnHeadings = new String[0];
			}

			obj[0] = colValues;
			obj[1] = columnHeadings;
		}

		// If bGoodCookieValue is false set everything to defaults
		if ( bGoodCookieValue == false )
		{
			// Set all properties except name and status
			colValues = new String[pTrue_actualColNames.length - 2];
			String[] columnHeadings = new String[pTrue_actualColNames.length - 2];
			
			System.arraycopy( pTrue_actualColNames, 2, colValues, 0, colValues.length );
			System.arraycopy( pTrue_headings, 2, columnHeadings, 0, columnHeadings.length );
			
			obj[0] = colValues;
			obj[1] = columnHeadings;
		}
		
		// Add name and status as additional entries in the
		// object array obj[2] and obj[3]
		obj[2] = new String[] { pTrue_actualColNames[0], pTrue_actualColNames[1] };	
		obj[3] = new String[] { pTrue_headings[0], pTrue_headings[1] };	
	}

	/**
	 * This method gets the volumes list and adds cookie info to it and sets the
	 * position 0 in obj[] as String[] of column names and position 1 as String[]
	 * for headings
	 * 
	 * @param obj
	 */
	public void getVolumeColsToBeDisplayed( Object[] obj )
	{
		String[] pTrue_headings = (String[]) resourceBundle
				.getObject( "VOLUMESLIST_COL_HEADINGS" );
		// The true set of properties to be displayed. This is
		// known to the application at the outset
		String[] pTrue_actualColNames = new String[] {	"name", "status",
				"description", "primary",
				"backup" };

		String[] colValues;
		
		boolean bGoodCookieValue = true;

		CookieHandlerBean cookieHandle = new CookieHandlerBean();
		cookieHandle.setRequest( request );
		String cookieValue = cookieHandle.getValue( "ac_pas_volumes_cookie" );
		

		if ( cookieValue == null )
			bGoodCookieValue = false;

		if(bGoodCookieValue)
		{
			int max = pTrue_actualColNames.length;
			String[] columnHeadings;
			int index = 0, idx = 0;
			int len = cookieValue.length();
			
			// This follows the same cookie rules as the servers list. "AA" means no optional
			// columns, and a bad letter falls back to every property after name and status (here
			// 3).
			if ( !cookieValue.equals("AA") )
			{
				colValues = new String[len];
				columnHeadings = new String[len];

				for ( int i = 0 ; i < ( len ) ; i++ )
				{
					index = cookieValue.charAt( i ) - 65; // 65 is the ASCII
															// value for A

					if ( ( index <= -1 ) || ( index >= max ) )
					{
						// bad cookie. Just break and move on
						bGoodCookieValue = false;
						break;
					}

					colValues[idx] = pTrue_actualColNames[index];
					columnHeadings[idx++] = pTrue_headings[index];
				}
			}
			else
			{
				colValues = new String[0];
				columnHeadings = new String[0];
			}

			obj[0] = colValues;
			obj[1] = columnHeadings;
		}

		// If bGoodCookieValue is false set everything to defaults
		if ( bGoodCookieValue == false )
		{
			// Set all properties except name and status
			colValues = new String[pTrue_actualColNames.length - 2];
			String[] columnHeadings = new String[pTrue_actualColNames.length - 2];
			
			System.arraycopy( pTrue_actualColNames, 2, colValues, 0, colValues.length );
			System.arraycopy( pTrue_headings, 2, columnHeadings, 0, columnHeadings.length );
			
			obj[0] = colValues;
			obj[1] = columnHeadings;
		}

		// Add name and status as additional entries in the
		// object array obj[2] and obj[3]
		obj[2] = new String[] { pTrue_actualColNames[0],
				pTrue_actualColNames[1] };
		obj[3] = new String[] { pTrue_headings[0], pTrue_headings[1] };		
	}

	/**
	 * This method gets the partitions list and adds cookie info to it and sets
	 * the position 0 in obj[] as String[] of column names and position 1 as
	 * String[] for headings
	 * 
	 * @param obj
	 */
	public void getPartitionColsToBeDisplayed( Object[] obj )
	{
		String[] pTrue_headings = (String[]) resourceBundle
				.getObject( "PARTITIONSLIST_COL_HEADINGS" );
		// The true set of properties to be displayed. This is
		// known to the application at the outset
		String[] pTrue_actualColNames = new String[] {	"name", "status", "volume" };

		String[] colValues;
		
		boolean bGoodCookieValue = true;

		CookieHandlerBean cookieHandle = new CookieHandlerBean();
		cookieHandle.setRequest( request );
		String cookieValue = cookieHandle.getValue( "ac_pas_partitions_cookie" );
		

		if ( cookieValue == null )
			bGoodCookieValue = false;

		if(bGoodCookieValue)
		{
			int max = pTrue_actualColNames.length;
			String[] columnHeadings;
			
			int index = 0, idx = 0;
			int len = cookieValue.length();
			
			// This follows the same rules as the servers list. The fallback leaves only "volume",
			// because 3 - 2 = 1.
			if ( !cookieValue.equals("AA") )
			{
				colValues = new String[len];
				columnHeadings = new String[len];

				for ( int i = 0 ; i < ( len ) ; i++ )
				{
					index = cookieValue.charAt( i ) - 65; // 65 is the ASCII
															// value for A

					if ( ( index <= -1 ) || ( index >= max ) )
					{
						// bad cookie. Just break and move on
						bGoodCookieValue = false;
						break;
					}

					colValues[idx] = pTrue_actualColNames[index];
					columnHeadings[idx++] = pTrue_headings[index];
				}
			}
			else
			{
				colValues = new String[0];
				columnHeadings = new String[0];
			}

			obj[0] = colValues;
			obj[1] = columnHeadings;
		}

		// If bGoodCookieValue is false set everything to defaults
		if ( bGoodCookieValue == false )
		{
			// Set all properties except name and status
			colValues = new String[pTrue_actualColNames.length - 2];
			String[] columnHeadings = new String[pTrue_actualColNames.length - 2];
			
			System.arraycopy( pTrue_actualColNames, 2, colValues, 0, colValues.length );
			System.arraycopy( pTrue_headings, 2, columnHeadings,	0, columnHeadings.length );
			
			obj[0] = colValues;
			obj[1] = columnHeadings;		
		}

		// Add name and status as additional entries in the
		// object array obj[2] and obj[3]
		obj[2] = new String[] { pTrue_actualColNames[0],
				pTrue_actualColNames[1] };
		obj[3] = new String[] { pTrue_headings[0], pTrue_headings[1] };		
	}

	/**
	 * This method gets the printers list and adds cookie info to it and sets
	 * the position 0 in obj[] as String[] of column names and position 1 as
	 * String[] for headings
	 * 
	 * @param obj
	 */
	public void getPrinterColsToBeDisplayed( Object[] obj )
	{
		String[] pTrue_headings = (String[]) resourceBundle
				.getObject( "PRINTERSLIST_COL_HEADINGS" );
		// The true set of properties to be displayed. This is
		// known to the application at the outset
		String[] pTrue_actualColNames = new String[] {	"name" };

		String[] colValues;
		
		boolean bGoodCookieValue = true;

		CookieHandlerBean cookieHandle = new CookieHandlerBean();
		cookieHandle.setRequest( request );
		String cookieValue = cookieHandle.getValue( "ac_pas_printers_cookie" );
		

		if ( cookieValue == null )
			bGoodCookieValue = false;

		if(bGoodCookieValue)
		{
			int max = pTrue_actualColNames.length;
			String[] columnHeadings;
			int index = 0, idx = 0;
			int len = cookieValue.length();
			
			// Only 'A' is in range for this one-property list. Any other letter falls back to the
			// defaults.
			if ( !cookieValue.equals("AA") )
			{
				colValues = new String[len];
				columnHeadings = new String[len];

				for ( int i = 0 ; i < ( len ) ; i++ )
				{
					index = cookieValue.charAt( i ) - 65; // 65 is the ASCII
															// value for A

					if ( ( index <= -1 ) || ( index >= max ) )
					{
						// bad cookie. Just break and move on
						bGoodCookieValue = false;
						break;
					}

					colValues[idx] = pTrue_actualColNames[index];
					columnHeadings[idx++] = pTrue_headings[index];
				}
			}
			else
			{
				colValues = new String[0];
				columnHeadings = new String[0];
			}

			obj[0] = colValues;
			obj[1] = columnHeadings;
		}

		// If bGoodCookieValue is false set everything to defaults
		if ( bGoodCookieValue == false )
		{
			// Set all properties except name
			colValues = new String[pTrue_actualColNames.length - 1];
			String[] columnHeadings = new String[pTrue_actualColNames.length - 1];
			
			System.arraycopy( pTrue_actualColNames, 1, colValues, 0, colValues.length );
			System.arraycopy( pTrue_headings, 1, columnHeadings, 0, columnHeadings.length );
			
			obj[0] = colValues;
			obj[1] = columnHeadings;
		}

		// Add name as an additional entry in the
		// object array obj[2] and obj[3]
		obj[2] = new String[] { pTrue_actualColNames[0] };
		obj[3] = new String[] { pTrue_headings[0] };		
	}
}
