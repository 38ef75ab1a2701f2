package com.obvivio.common.util;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetDocumentConversionOptionsAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetMetaDataAdapter;
import com.obvivio.activeportal.utils.Parameter;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.ArrayOfColumnSchema;
import com.obvivio.schemas.ArrayOfDocumentConversionOptions;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.ArrayOfResultSetSchema;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ColumnSchema;
import com.obvivio.schemas.DataSourceType;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.DocumentConversionOptions;
import com.obvivio.schemas.GetDocumentConversionOptionsResponse;
import com.obvivio.schemas.GetMetaDataResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitionControlType;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ResultSetSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Utility class to get/manipulate document conversion functions.
 */
public final class DocumentConversions
{
	/** Last time this repository was refreshed */
	private long lLastRefresh = System.currentTimeMillis();
	
	/** The result returned from the API */
	private DocumentConversionOptions[] documentConversions = null;
	
	/** Key for the map entry storing the error message. */
	public static final String ERRORMESSAGE_KEY = "__ERROR__MESSAGE";
	
	/** The error message during the creation of this object */
	private String sErrorMessage = null;

	/** The key associated with this documentConversions */
	private String sKey = null;
	
	/** Constructor */
	DocumentConversions(String key){
		sKey = key;		
	}
		
	/** Get the key associated with this documentConversions */
	final String getKey(){
		return sKey;
	}
	
	/** Return true is this document conversion is properly initialised false otherwise */
	boolean isInitialised(){
		return documentConversions != null;
	}
	
	/** Return the testing page parameters */
	private final ArrayOfParameterDefinition gettestPage()
	{
		ArrayOfParameterDefinition odTP = new ArrayOfParameterDefinition();
		ParameterDefinition[] pd = new ParameterDefinition[2];
		pd[0] = new ParameterDefinition();
		pd[1] = new ParameterDefinition();
		initParamDefinition(pd[0]);
		initParamDefinition(pd[1]);
		
		pd[0].setGroup("");
		pd[0].setDefaultValue("Actual_size");
		pd[0].setName("TEST_PAGE_STYLE");
		pd[0].setDataType(DataType.String);
		pd[0].setDisplayName("Page style");
		pd[0].setControlType(ParameterDefinitionControlType.ControlList);

		ArrayOfNameValuePair aNVP = new ArrayOfNameValuePair();
		NameValuePair[] nvp = new NameValuePair[3];
		nvp[0] = new NameValuePair();
		nvp[1] = new NameValuePair();
		nvp[2] = new NameValuePair();
		nvp[0].setName("Actual size");
		nvp[0].setValue("Actual_size");
		nvp[1].setName("Fit to page width");
		nvp[1].setValue("Fit_to_page_width");
		nvp[2].setName("Fit to whole page");
		nvp[2].setValue("Fit_to_whole_page");
		aNVP.setNameValuePair(nvp);
		pd[0].setSelectNameValueList(aNVP);

		pd[1].setGroup("");
		pd[1].setDefaultValue("-1");
		pd[1].setName("TEST_PAGE_RANGE");
		pd[1].setHelpText("Enter page number(s) and/or page range(s), separated by commas. For example, \"1,5,8-10\".");
		pd[1].setDataType(DataType.String);
		pd[1].setDisplayName("Page range");
				
		odTP.setParameterDefinition(pd);
		return odTP;
	}
	
	private final void initParamDefinition(ParameterDefinition pd)
	{
		pd.setCascadingParentName("");
		pd.setColumnName("");
		pd.setDefaultValue(null);
		pd.setDisplayName("");
		pd.setGroup("");
		pd.setHelpText("");
		pd.setIsRequired(false);		
		pd.setIsAdHoc(false);
		pd.setIsHidden(false);
		pd.setIsPassword(false);
		pd.setIsViewParameter(false);
		pd.setName("");
		pd.setSelectNameValueList(null);		
		pd.setSelectValueList(null);
	}
		
	/** Return the testing XSV parameters */
	private final ArrayOfParameterDefinition gettestXSV()
	{
		ArrayOfParameterDefinition odXSV = new ArrayOfParameterDefinition();
		ParameterDefinition[] pds = new ParameterDefinition[5];
		pds[0] = new ParameterDefinition();
		pds[1] = new ParameterDefinition();
		pds[2] = new ParameterDefinition();
		pds[3] = new ParameterDefinition();
		pds[4] = new ParameterDefinition();
		
		initParamDefinition(pds[0]);
		initParamDefinition(pds[1]);
		initParamDefinition(pds[2]);
		initParamDefinition(pds[3]);
		initParamDefinition(pds[4]);
		
		pds[0].setName("TEST_MAX_ROW");
		pds[0].setDataType(DataType.String);
		pds[0].setDisplayName("Maximum rows");
		pds[0].setDefaultValue("-1");
		
		pds[1].setDefaultValue("UTF-8");
		pds[1].setName("TEST_ENCODING");
		pds[1].setDataType(DataType.String);
		pds[1].setDisplayName("Encoding");
		pds[1].setControlType(ParameterDefinitionControlType.ControlList);
				
		ArrayOfNameValuePair aNVP = new ArrayOfNameValuePair();
		NameValuePair[] nvp = new NameValuePair[2];
		nvp[0] = new NameValuePair();
		nvp[1] = new NameValuePair();
		nvp[0].setName("UTF-8");
		nvp[0].setValue("UTF-8");
		nvp[1].setName("UTF-16LE");
		nvp[1].setValue("UTF-16LE");
		aNVP.setNameValuePair(nvp);
		pds[1].setSelectNameValueList(aNVP);
		
		pds[2].setName("TEST_INCLUDE_ROW");
		pds[2].setDataType(DataType.Boolean);
		pds[2].setDisplayName("Include data type row");
		pds[2].setDefaultValue("No");
		pds[2].setControlType(ParameterDefinitionControlType.ControlCheckBox);
		
		pds[3].setName("TEST_TABLE_NAME");
		pds[3].setDataType(DataType.String);
		pds[3].setDisplayName("Table name");
		pds[3].setControlType(ParameterDefinitionControlType.ControlList);
		
		pds[4].setName("TEST_COLUMN_NAME");
		pds[4].setDataType(DataType.String);
		pds[4].setDisplayName("Column name");
		// This column parameter cascades from TEST_TABLE_NAME, so it is filled from whichever
		// table is selected.
		pds[4].setCascadingParentName("TEST_TABLE_NAME");
		pds[4].setIsAdHoc(true);
		
		odXSV.setParameterDefinition(pds);
		return odXSV;
	}
	
	
	private static String[]testConversionFormats = {
		"PDF",
		"DOC",
		"XLS",
		"PPT",
		"PostScript",
		"CSV",
		"PSV",
		"TSV"
	};
	
	private static String[] testFileFormats = {
		
		// design files
    	"RPTDOCUMENT", 
    	"BIZDOCUMENT", 
    	"SOI",
    	"RPTDESIGN",
    	"BIZDESIGN"
	};
	
	
	static ArrayOfNameValuePair getTestTableList()
	{
    	ArrayOfNameValuePair names = new ArrayOfNameValuePair();
		NameValuePair[] resultName = null;
		resultName = new NameValuePair[3];
		resultName[0] = new NameValuePair();
		resultName[1] = new NameValuePair(); 
		resultName[2] = new NameValuePair(); 
		resultName[0].setName( "Table A" );
		resultName[0].setValue( "TableA" );		
		resultName[1].setName( "Table B" );
		resultName[1].setValue( "TableB"  );
		resultName[2].setName( "Table C" );
		resultName[2].setValue( "TableC"  );
		names.setNameValuePair(resultName);
		return names;
	}
	
	
	/** 
	 * Build the list of test document conversion options
	 * for every test file type and output format.
	 */
	final DocumentConversionOptions[] getTestDocumentConversionOptions()
	{
		 // stored at class level so individual conversion formats can be queried later
		documentConversions=  new DocumentConversionOptions[testConversionFormats.length * testFileFormats.length];			
		int next = 0;
		for (int i = 0; i < testFileFormats.length; i++)
		{
			for( int j=0; j < testConversionFormats.length; j++,next++)
			{  
				documentConversions[next] = new DocumentConversionOptions();
				documentConversions[next].setFileType( testFileFormats[i] );
				documentConversions[next].setOutputFormat( testConversionFormats[j] );
				// The delimited text formats get the XSV option set and all others the page set.
				// Each entry gets its own fresh definitions, so changing one does not touch
				// another.
				if (testConversionFormats[j].equalsIgnoreCase("CSV")||
					testConversionFormats[j].equalsIgnoreCase("PSV")||
					testConversionFormats[j].equalsIgnoreCase("TSV"))
					documentConversions[next].setOptions( gettestXSV() );
				else
					documentConversions[next].setOptions( gettestPage() );
			} // format
		} // file type
		
		return documentConversions;		
	}
		
	
	static ArrayOfNameValuePair getTestColumnNames(String tableName, String testDataSource)
	{
		// A blank table name returns the table list in place of columns.
		if (tableName == null || tableName.trim().length()<=0)
			return getTestTableList();
		
		ArrayOfNameValuePair arr = new ArrayOfNameValuePair();
		int numColumns = 4;
		
		NameValuePair[] nvps = new NameValuePair[numColumns];
		for(int i=0; i < numColumns; i++)
		{
			nvps[i] = new NameValuePair();
			// Each test column name includes the data source, e.g. "test_ds_column_0" through
			// "test_ds_column_3".
			nvps[i].setName("test_"+testDataSource+"_column_"+i);
			nvps[i].setValue("test_"+testDataSource+"_column_"+i);
		}
		
		arr.setNameValuePair(nvps);
		return arr;
	}

	
	/** 
	 * Get the list of table names by talking to the server.
	 * 
	 * @param fileName  
	 * @param fileType 
	 * @param request Http servlet request to send to the servet container
	 * @param response Http servlet response containing the response
	 * @param errorMessage Return returns an error message, if there is one.
	 * 
	 * @return An array of NameValuePair or null if there is error.
	 */
	public static ArrayOfNameValuePair getTableNames(
			String fileName, String fileType, 
			HttpServletRequest request, HttpServletResponse response,
			Map errorMessage)
	{
		// getMetaData assumes a non-empty file name and type, so both are checked here first.
		if (fileName == null || fileName.length() <=0)
			return null;
		
		if (fileType == null || fileType.length() <= 0)
			return null;

		return getMetaData(fileName, fileType, null, null, request, response, errorMessage);
	}
	
	
	/** 
	 * Get the list of column names by talking to the server.
	 * 
	 * @param fileName 
	 * @param fileType 
	 * @param tableName 
	 * @param viewParameter 
	 * @param request Http servlet request to send to the servet container
	 * @param response Http servlet response containing the response
	 * @param errorMessage Return returns an error message, if there is one.
	 * 
	 * @return An array of NameValuePair or null if there is error.
	 */
	public final ArrayOfNameValuePair getColumnNames(
			String fileName, String fileType, String tableName,
			String viewParameter,
			HttpServletRequest request, HttpServletResponse response,
			Map errorMessage)
	{
		// An empty table name would make getMetaData return table names in place of columns, so it
		// is rejected here.
		if (tableName == null || tableName.length() <=0)
			return null;
		
		if (fileName == null || fileName.length() <=0)
			return null;
		
		if (fileType == null || fileType.length() <= 0)
			return null;
		
		return getMetaData(fileName, fileType, tableName, viewParameter, request, response, errorMessage);
	}
	
	/** 
	 * Get the list of Column/table names by talking to the server.
	 * 
	 * If the tableName is null or zero length then only table names are returns.
	 * If the tableName is not null or non zero length then only columns names are returned
	 * (an empty value if the table has no column schema).
	 * 
	 * @param fileName Considered to be not null or zero length.
	 * @param fileType Considered to be not null or zero length.
	 * @param tableName the name of the table
	 * @param viewParameter 
	 * @param request Http servlet request to send to the servet container
	 * @param response Http servlet response containing the response
	 * @param errorMessage Return returns an error message, if there is one.
	 * 
	 * @return An array of NameValuePair or null if there is error.
	 */
	public static ArrayOfNameValuePair getMetaData(
			String fileName, String fileType, String tableName, String viewParameter,
			HttpServletRequest request, HttpServletResponse response,
			Map errorMessage)
	{
		/* Set up the adapter */
		AcRequestHandlerBean requestHandler = new AcRequestHandlerBean();
		requestHandler.setRequest( request );
		AcGetMetaDataAdapter adapter = new  AcGetMetaDataAdapter();
		adapter.setParameterHandler( requestHandler );
		adapter.setFileName(fileName);
		adapter.setFileType(fileType);
		// A table name is sent only when non-empty; without it the server is asked for the table
		// list alone.
		if (tableName != null && tableName.length() >0)
			adapter.setNameValuePair(tableName, viewParameter);
		
		/* Execute the adapter to retrieve the metaData */
		GetMetaDataResponse metaData = (GetMetaDataResponse)adapter.execute();
		
		/* Process the response */
		if (metaData == null)
		{
			// The adapter's error object is stored under ERRORMESSAGE_KEY; callers cast it to
			// MessageItem.
			if (errorMessage != null)
				errorMessage.put(ERRORMESSAGE_KEY, adapter.getErrorObj());

			return null;
		}
		
		/* Store MetaData In The Session */
		request.getSession().setAttribute("DocumentConversionMetaData", metaData);

		if (tableName != null && tableName.length() >0)
		{
			/* If we have table names extract the columns names. */
			return extractColumnsFromMetaData(tableName, metaData);
		}
		
		/* If tableName is null then extract the table names instead. */
		return extractTableNamesFromMetaData(metaData);
	}
	
	
	/** 
	 * Get the TABLE names out of the GetMetaDataResponse. 
	 * @param metaData The returned response from the service.
	 * @return ArrayOfNameValuePair of table names (from MetaData). 
	 */
	private static ArrayOfNameValuePair extractTableNamesFromMetaData(GetMetaDataResponse metaData)
	{
		ArrayOfNameValuePair aNVP = null;  // return value

		/* Extract the metaData from the response */
		ArrayOfResultSetSchema aRSS = metaData.getArrayOfResultSetSchema();
		ResultSetSchema rSS = null;
		
		if (aRSS != null)
		{
			ResultSetSchema[] results = aRSS.getResultSetSchema();
			// An empty or missing result set list gives null rather than an empty array, and
			// callers treat null as an error or as no tables.
			if (results != null && results.length > 0)
			{
				aNVP = new ArrayOfNameValuePair();
				NameValuePair nvp[] = new NameValuePair[results.length];
				for(int i=0; i<results.length; i++)
				{
					String s = results[i].getResultSetName();
					nvp[i] = new NameValuePair();
					nvp[i].setName(s);
					nvp[i].setValue(s);
				}
				aNVP.setNameValuePair(nvp);
			}
		}
		return aNVP;
	}
	
	/** 
	 * Get the Column names out of the GetMetaDataResponse. 
	 * @param metaData The MetaData returned from the service.
	 * @return ArrayOfNameValuePair of column names. 
	 */
	private static ArrayOfNameValuePair extractColumnsFromMetaData(String tableName,
																	   GetMetaDataResponse metaData)
	{
		//<getMetaDataResponse>
		//    <resultSetSchema>
		//	     <resultSetName></resultSetName>
		//	     <columnSchema>
		//		     <label></label>
		//		     <name></name>
		//		     <dataType></dataType>
		//		     <nativeDataType></nativeDataType>
		//	     </columnSchema>
		//   </resultSetSchema>
		//</getMetaDataResponse>
		
		/* Extract the metaData from the response */
		ArrayOfResultSetSchema aRSS = metaData.getArrayOfResultSetSchema();
		ResultSetSchema rSS = null;
		
		ArrayOfNameValuePair aNVP = null;  // return value
		
		if (aRSS != null)
		{
			ResultSetSchema[] results = aRSS.getResultSetSchema();
			if (results != null && results.length > 0)
			{
				aNVP = new ArrayOfNameValuePair();
				NameValuePair nvp[] = new NameValuePair[0];
				
				/* For each resultSetSchema see if its the one we need to extract */
				for(int i=0; i<results.length; i++)
				{
					// Only the first result set whose name matches without regard to case is used;
					// the break below stops any further search.
					if( tableName.equalsIgnoreCase( results[i].getResultSetName() ) )
					{
						/* Get the array of column schemas */
						ArrayOfColumnSchema aCS = results[i].getArrayOfColumnSchema();
						// A matching table with no column schema gives an empty, non-null array,
						// so callers do not mistake it for an error.
						if (aCS == null)  // create an empty object.
							return new ArrayOfNameValuePair();
						
						/* Add the columnSchema to the aNVP */
						ColumnSchema [] cs = aCS.getColumnSchema();		
						// nvp is sized from the matched table's columns. If no table matches, nvp
						// stays empty, and that empty array is returned.
						nvp = new NameValuePair[cs.length];
						for(int j=0; j<cs.length; j++)
						{
							nvp[j] = new NameValuePair();
							// The label is shown when it is non-empty, otherwise the column name.
							// The value is always the column name, e.g. label "Order Id" for
							// column ORDER_ID gives name "Order Id" and value "ORDER_ID".
							if( cs[j].getLabel() != null && cs[j].getLabel().length() > 0 )
								nvp[j].setName(cs[j].getLabel());
							else
								nvp[j].setName(cs[j].getName());
							
							nvp[j].setValue(cs[j].getName());
						}
						break;												
					}
				}
				
				aNVP.setNameValuePair(nvp);
			}
		}
		
		return aNVP;
	}
	
	
	/* Document types that should be excluded from notifications. */
	private static String[] invalidNotifTypes = 
	{
		"SOI",
		"RPTDOCUMENT",
		"BIZDOCUMENT"
	};
	
	/** Contains list of view format types we don't support at the moment. */
	private static String[] invalidViewFormatTypes = 
	{
		"SOX",
		"SOI",
		"VTX",
		"VTS",
		"VTF",
		"ROX",
		"ROI",
		"ROV",
		"RPTDESIGN",
		"RPTTEMPLATE",
		"RPTDOCUMENT",
		"BIZDOCUMENT"
	}; 
	
	// list of support conversion format type
	public static String []supportedConversionFormatType = new String[]{
		"RPTDESIGN",			
		"RPTDOCUMENT",  
		"SOX",  
		"SOI", 
		"VTF", 
		"VTS", 
		"VTX", 
		"BIZDESIGN",
		"BIZDOCUMENT"
	};
	
	public static String []invalidConversionFormatType = new String[]{
		"ROX",
		"DOX",
		"DOV",
		"ROI",
		"SMA",
		"IOB",
		"ICD",
		"BAS",
		"CB4",
		"CVW",
		"DCD",
		"DOI",
		"DOP",
		"DP4",
		"ERP",
		"ODP",
	};
	
	/** Check if this file type can be used in a conversion job. */
	public static boolean isConversionJobAllowed(String fileType)
	{
		// A null file type is allowed. Types in the supported list are checked first and win over
		// the invalid list; types in neither list are allowed.
		if (fileType == null)
			return true;
		
		for(int i=0; i<supportedConversionFormatType.length; i++)
		{
			if (supportedConversionFormatType[i].equalsIgnoreCase(fileType))
				return true;
		}
		for(int i=0; i<invalidConversionFormatType.length; i++)
		{
			if (invalidConversionFormatType[i].equalsIgnoreCase(fileType))
				return false;
		}
		
		return true;
	}
	
	/** Check if this file type is a known be invalid for viewing. */
	private boolean isInvalidViewFormatTypes(String fileType)
	{
		for(int i=0; i<invalidViewFormatTypes.length; i++)
		{
			if (invalidViewFormatTypes[i].equalsIgnoreCase(fileType))
				return true;
		}
		return false;
	}
	
	/** Check if this file type is a known be invalid for notification. */
	private boolean isInvalidNotificationType(String fileType)
	{
		for(int i=0; i<invalidNotifTypes.length; i++)
		{
			if (invalidNotifTypes[i].equalsIgnoreCase(fileType))
				return true;
		}
		return false;
	}
	
	/** 
	 * Return a key-value pairs that stored in a java.util.Map. 
	 * The key is the fileType and value is a list of suppprted viewFormats. 
	 */
	public final Map<String, String[]> getViewFormatList(String[] fileTypes)
	{
		if (fileTypes == null)
			return null;
		
		Map result = new HashMap();
		for(int i=0; i<fileTypes.length; i++)
		{
			String[] outputFormat = getViewFormatList(fileTypes[i]);
			if (outputFormat != null)
				result.put(fileTypes[i], outputFormat);
		}
		return result;
	}
	
	/** Return a list of supported viewFormats. */
	public final String[] getViewFormatList(String fileType)
	{
		if (fileType == null)
			return null;
		
		ArrayList outputFormats = new ArrayList();
		// documentConversions is used without a null check, so every lookup method throws
		// NullPointerException until initialise or getTestDocumentConversionOptions has filled it.
		for(int i=0; i<documentConversions.length; i++)
		{
			if (fileType.equalsIgnoreCase( documentConversions[i].getFileType()))
			{
				String outputFormat = documentConversions[i].getOutputFormat(); 
				if (outputFormat != null && !isInvalidViewFormatTypes(outputFormat) )
					outputFormats.add(outputFormat);
			}
		}
		
		if (outputFormats.size() <= 0)
			return null;
		
		return (String[])outputFormats.toArray(new String[outputFormats.size()]);
	}
	
	/** Return a list of supported viewFormat for notifications. */
	public final String[] getNotificationList(String fileType)
	{
		if (fileType == null)
			return null;
		
		ArrayList outputFormats = new ArrayList();
		// The "no" entry always comes first, so a size of 1 below means no real format was found
		// and null is returned.
		String[] notificationOutoutType = new String[] {"no"};
		outputFormats.add(notificationOutoutType[0]);
		for(int i=0; i<documentConversions.length; i++)
		{
			if (fileType.equalsIgnoreCase( documentConversions[i].getFileType()))
			{
				String outputFormat = documentConversions[i].getOutputFormat(); 
				if (outputFormat != null && !isInvalidNotificationType(outputFormat) )
					outputFormats.add(outputFormat);
			}
		}
		
		if (outputFormats.size() <= 1)
			return null;
		
		return (String[])outputFormats.toArray(new String[outputFormats.size()]);
	}
	
			
	/** 
	 * Gets default output formats for some fileypes (not all)
	 * that are not in the documentConversions. 
	 */
	private String getDefaultOutputFormat(String fileType)
	{
		// A design type defaults to its document type, and a document type defaults to PDF. Any
		// other type has no default.
		if ("BIZDESIGN".equalsIgnoreCase(fileType))
			return "BIZDOCUMENT";
		else if ("RPTDESIGN".equalsIgnoreCase(fileType))
			return "RPTDOCUMENT";
		else if ("SOX".equalsIgnoreCase(fileType))
			return "SOI";
		else if ("BIZDOCUMENT".equalsIgnoreCase(fileType) || 
				 "RPTDOCUMENT".equalsIgnoreCase(fileType) ||
				 "SOI".equalsIgnoreCase(fileType))
			return "PDF";
		
		return null;
	}
	
	/** Gets list of output formats for a particular file type. */
	public final String[] getOutputFormatList(String fileType)
	{
		if (fileType == null)
			return null;
		
		ArrayList outputFormats = new ArrayList();
		
		// Check for shortcut default ouputformats
		String defaultOutputFormat = getDefaultOutputFormat(fileType);
		if (defaultOutputFormat != null)
			outputFormats.add(defaultOutputFormat);
		
		// Loop through all the outputformats available for this fileType
		for(int i=0; i<documentConversions.length; i++)
		{
			if (fileType.equalsIgnoreCase( documentConversions[i].getFileType()))
			{
				String outputFormat = documentConversions[i].getOutputFormat(); 
				if (outputFormat != null)
				{
					// Check to ensure outputformat isn't just the default
					if (!outputFormat.equalsIgnoreCase(defaultOutputFormat))
						outputFormats.add(outputFormat);
				}
			}
		}
		
		if (outputFormats.size() <= 0)
			return null;
		
		return (String[])outputFormats.toArray(new String[outputFormats.size()]);
	}
	

	/** Create a deep copy of the ParameterDefinition[]. */
	private final ParameterDefinition[] copyParameterDefinition(ParameterDefinition[] sourceArr)
	{
		// An empty source gives null, not an empty array.
		if (sourceArr == null || sourceArr.length == 0)
			return null;
		
		ParameterDefinition[] targetArr = new ParameterDefinition[sourceArr.length];
		for(int i=0; i<sourceArr.length; i++)
		{
			targetArr[i] = new com.obvivio.schemas.ParameterDefinition();
			
			// Copy simple values
			targetArr[i].setCascadingParentName( sourceArr[i].getCascadingParentName() );
			targetArr[i].setColumnName( sourceArr[i].getColumnName() );
			// Enum-like values are rebuilt from their string form so the copy shares no value
			// objects with the stored definition.
			if (sourceArr[i].getColumnType() != null)
				targetArr[i].setColumnType(DataType.fromString(sourceArr[i].getColumnType().getValue()));
			
			if (sourceArr[i].getControlType() != null)
				targetArr[i].setControlType(ParameterDefinitionControlType.fromString(sourceArr[i].getControlType().getValue()));
			if (sourceArr[i].getDataSourceType() != null)
				targetArr[i].setDataSourceType(DataSourceType.fromString(sourceArr[i].getDataSourceType().getValue()));
			
			if (sourceArr[i].getDataType() != null)
				targetArr[i].setDataType(DataType.fromString(sourceArr[i].getDataType().getValue()));
			 
			// Default table values and record definitions are not copied; the copy always has them
			// null.
			targetArr[i].setDefaultTableValues(null);
			targetArr[i].setDefaultValue(sourceArr[i].getDefaultValue());
			targetArr[i].setDisplayName( sourceArr[i].getDisplayName() );
			targetArr[i].setGroup( sourceArr[i].getGroup() );
			targetArr[i].setHelpText( sourceArr[i].getHelpText() );
			// A null flag becomes false in the copy.
			targetArr[i].setIsAdHoc(Boolean.valueOf((sourceArr[i].getIsAdHoc() == null )?"false":sourceArr[i].getIsAdHoc().toString()));
			targetArr[i].setIsHidden(Boolean.valueOf((sourceArr[i].getIsHidden() == null )?"false":sourceArr[i].getIsHidden().toString()));
			targetArr[i].setIsPassword(Boolean.valueOf((sourceArr[i].getIsPassword() == null )?"false":sourceArr[i].getIsPassword().toString()));
			targetArr[i].setIsRequired(Boolean.valueOf((sourceArr[i].getIsRequired() == null )?"false":sourceArr[i].getIsRequired().toString()));
			targetArr[i].setIsViewParameter(Boolean.valueOf((sourceArr[i].getIsViewParameter() == null )?"false":sourceArr[i].getIsViewParameter().toString()));
			targetArr[i].setName( sourceArr[i].getName() );
			if (sourceArr[i].getPosition() != null)
				targetArr[i].setPosition(Integer.valueOf(sourceArr[i].getPosition().toString()));
			
			targetArr[i].setRecordDefinition( null );
			
			// Copy SelectNameValueList()
			ArrayOfNameValuePair snvpr = sourceArr[i].getSelectNameValueList();
			if (snvpr != null)
			{
				NameValuePair[] targetNVP = null;
				
				// Constuct the new arrayOfNameValuePair
				ArrayOfNameValuePair nvpTarget = new ArrayOfNameValuePair();
				// A list with a null inner array is copied as an empty wrapper holding null.
				if(snvpr.getNameValuePair() != null)
				{
					targetNVP = new NameValuePair[snvpr.getNameValuePair().length];
					for(int j=0; j<targetNVP.length; j++)
					{
						targetNVP[j] = new NameValuePair();
						targetNVP[j].setName(snvpr.getNameValuePair(j).getName());
						targetNVP[j].setValue(snvpr.getNameValuePair(j).getValue());
					}
				}
				nvpTarget.setNameValuePair(targetNVP);					
				targetArr[i].setSelectNameValueList(nvpTarget);
			}
			
			// Copy SelectValueList()
			ArrayOfString sourceStrings = sourceArr[i].getSelectValueList();
			if (sourceStrings != null)
			{
				String[] targetStrings = null;
			
				// Parse the source string into an array of strings.
				if (sourceStrings.getString() != null)
				{
					ArrayList targetArrList = new ArrayList();
					for(int j=0; j<sourceStrings.getString().length; j++)
					{
						targetArrList.add(sourceStrings.getString(j));
					}	
					targetStrings = (String[])targetArrList.toArray(new String[targetArrList.size()]);
				}
				
				// Parse the targetStrings into arrayOfstring
				ArrayOfString targetArrayOfString =  new ArrayOfString();
				targetArrayOfString.setString(targetStrings);					
				targetArr[i].setSelectValueList(targetArrayOfString);
			}
		}
		
		return targetArr;
	}
	

    /**
     * Check if any of the ParameterDefinition items have values that cascade off it 
     * and if so then initialise the first one such that the default value is set to 
     * first value from selection list and populate the selection list.
     * 
     * @param parameterName
     * @param viewParameter
     * @param pds
     * @param request
     * @param response
     * @return the error message, or null if there is none
     */
    public static MessageItem initCascadingConversion( String parameterName, String viewParameter,                                                        
                                                       ParameterDefinition[] pds,
                                                       HttpServletRequest request, HttpServletResponse response)
    {
    	// Check for invalid arguments.
    	if (pds == null)
    		return null;
    	
    	// Check if any of the parameter definitions require a cascaded value.
		MessageItem mi = null;
        String name = null;
        for (int i=0; i<pds.length; i++)
        {
            if (pds[i].getCascadingParentName() == null || 
            	pds[i].getCascadingParentName().equals(""))
                continue;
            
            // We have a parameter that has a cascading parent so we need to populate the
            // cascading parent selection list and then call another function to induce the cascading child list.
            
            name = pds[i].getCascadingParentName();
            
            // Find the cascading parent parameterDefinition. 
            int cascadingParentPosition = i-1;  // case A: the cascadingParent parameter is just above the cascadingChild.  
            while(cascadingParentPosition >= 0)
            {
                if (pds[cascadingParentPosition].getName().equals(name))
                {
                    // Check if the cascadingParent has a cascadingParent as well (Case B)
                    if (pds[cascadingParentPosition].getCascadingParentName() != null &&
                        !pds[cascadingParentPosition].getCascadingParentName().equals(""))
                    {
                    	// Update the name with the cascadingGrandParent and look for its position.
                    	name = pds[cascadingParentPosition].getCascadingParentName();
                    	cascadingParentPosition--;
                    	continue;
                    }
                    break; // This should be the cascading parent (case A and B)
                }
                // else keep on looking upwards.
                cascadingParentPosition--;                    
            }
            
            
            Map errMsg;
            ArrayOfNameValuePair tableList = null;
            NameValuePair[] nvArr;
            
            // Get the list of table names.
        	errMsg = new HashMap();
    		// parameterName and viewParameter are passed as the file name and file type, so any
    		// null or empty value makes getTableNames return null without calling the server, and
    		// errMsg stays empty.
    		tableList = getTableNames(parameterName, viewParameter, 
    							  request, response, errMsg);
    		// A null table list with no stored error message is not treated as a failure; the loop
    		// simply moves on to the next parameter definition.
    		if (tableList == null)
    		{
    			mi = (MessageItem)errMsg.get(ERRORMESSAGE_KEY);
    			if (mi != null)
    				return mi;
    		}
    		
            if (tableList != null) // If we find a table then populate the cascading list.
            {
            	// getTableNames returns null rather than an empty array when the server lists no
            	// result sets, so nvArr holds at least one entry here and nvArr[0] is in range.
            	nvArr = tableList.getNameValuePair();
            	// Set the server side attribute
            	pds[cascadingParentPosition].setSelectNameValueList( tableList );   
            	
                // Set the default value in the client
            	pds[cascadingParentPosition].setDefaultValue( nvArr[0].getValue() );            	
            	
            	// Load up the colourmn names for this selected TABLE
            	// This function uses the defaultValue information so 
            	// it must follow the line above.
    			mi = populateCascadingConversion( parameterName, viewParameter,
    									  pds,
    									  StaticFuncs.getChildParameterDefinitions( pds, pds[cascadingParentPosition]),
    									  new ParameterValue[] {StaticFuncs.constructParameterValue( pds[ cascadingParentPosition ] )},
    									  request,
    									  response);   
    			// The first error ends the whole scan; definitions after this one keep whatever
    			// selection lists they already had.
    			if (mi != null)
    				return mi;
            }
            
            // If we don't find a table then this function returns empty handed.
            
            name = pds[i].getGroup();
        } // for pds
        
		// Finished populating cascading values
		return null;
    }
    

    /**
     * Populate the selection list and default value of each cascading child
     * with the columns of the table selected in its parent.
     * 
     * @param parameterName
     * @param viewParameter
     * @param allpds
     * @param cascadingChildPDs
     * @param parameterValues
     * @param request
     * @param response
     * @return the error message, or null if there is none
     */
    public static MessageItem populateCascadingConversion ( String parameterName, String viewParameter,      		  
    												 ParameterDefinition[] allpds,
    												 ParameterDefinition[] cascadingChildPDs,
													 ParameterValue parameterValues[],
													 HttpServletRequest request, HttpServletResponse response)
    {   
    	if (cascadingChildPDs == null || allpds == null)
    		return null;
    		
        // Get the current parameterName value from the parameterName page.
        String tableName = null;
        String tableValue = null;
        Map errMsg;
      
        // Initialise each cascadingChild from the values of its cascadingParent.
		for(int m=0; m < cascadingChildPDs.length; m++)
        {      		
        	// parameterValues is indexed in step with cascadingChildPDs; a child past its end takes
        	// the last value, so one parent value serves every child. When it is null, tableName
        	// stays null and the column lookup below gets no table to match.
        	if(parameterValues != null){
        		tableValue = parameterValues[Math.min(m, parameterValues.length - 1)].getValue();
        		tableName = tableValue;
        	}
        	
        	// Get the list of table values for this selected TABLE
        	GetMetaDataResponse metaData = null;
			ArrayOfNameValuePair colName = null;
        	MessageItem mi = null;
        	
        	// Retrieve the cached metaData from the session.
        	metaData = (GetMetaDataResponse)request.getSession().getAttribute("DocumentConversionMetaData");
        	{       		
	        	// variable to hold the error information if it occurs
	        	errMsg = new HashMap();
	        	
	        	// Attempt to get the column names.
	        	if (metaData == null)
	        		colName = getMetaData(parameterName, viewParameter, 
				        				  tableName, tableValue, request, response, errMsg);
	        	else
	        		// Extract the columns from the metaData collected the last time
	        		colName = extractColumnsFromMetaData(tableName, metaData);
	        	
	    		// With cached metadata, a table name that matches no result set gives an empty
	    		// array and not a null result. Only a true null result leads to
	    		// this early return, and then errMsg may be empty, giving a null MessageItem,
	    		// which callers read as no error.
	    		if (colName == null)
	    		{
	    			mi = (MessageItem)errMsg.get(ERRORMESSAGE_KEY);	    			
	    			return mi;
	    		}
        	}
        	
        	// Set the dependent TABLE information
        	if( allpds != null && allpds.length > 0)
        	{
	        	for(int k=0; k < allpds.length; k++)
	        	{
	        		// Child names are compared without regard to case, and only the first matching
	        		// definition in allpds is updated.
	        		if ( allpds[k].getName().equalsIgnoreCase( cascadingChildPDs[m].getName() ) )
	        		{        			
	        			// assume the values are multiSelect - join the names and values together
	        			NameValuePair []nvPairs = colName.getNameValuePair();	     
	        			StringBuffer buf = new StringBuffer();
	        			boolean first = true;
	        			for(int n=0; n < nvPairs.length; n++)
	        			{
	        				// Values are joined with "|" as one multi-select default, e.g. columns
	        				// a, b, c become "a|b|c". Each value is escaped first so a "|" inside
	        				// a value is not read as a separator.
	        				if( ! first )
	        					buf.append("|");
	        				else
	        					first = false;
	        				
	        				// A child definition without a column type uses its data type instead.
	        				String val = Parameter.escapeMultiValueParam(nvPairs[n].getValue(), (allpds[k].getColumnType() != null ? allpds[k].getColumnType() : allpds[k].getDataType()).toString());  	
	        				
	        				buf.append(val);
	        			}
	        			
	        			// SET THE DEFAULT to what the metadata contains 
	        			allpds[k].setDefaultValue( buf.toString() );	        			
	        			allpds[k].setSelectNameValueList( colName );
	        			break;
	        		}
	        	}
        	}        	
        }
		
		// Finished populating cascading values
		return null;
    }
    


	/** Get the list of parameters for this DocumentConversionOptions */
	public final ParameterDefinition[] getDocumentConversionOptions(String fileType, String outputFormat)
	{
		if (fileType == null || outputFormat == null)
			return null;

		for(int i=0; i<documentConversions.length; i++)
		{
			if (fileType.equalsIgnoreCase(documentConversions[i].getFileType()) &&
				outputFormat.equalsIgnoreCase(documentConversions[i].getOutputFormat()))
			{
				ArrayOfParameterDefinition arOfPDs = documentConversions[i].getOptions();
				
				
				if (arOfPDs == null)
					return null;
				
				// Return a copy of the stored definitions.
				return copyParameterDefinition( arOfPDs.getParameterDefinition() );
			}
		}
		return null;	
	}
		
	/** Get the file extension for this file type and output format */
	public final String getDocumentConversionFileExtension(String fileType, String outputFormat)
	{
		if (fileType == null || outputFormat == null)
			return null;
		
		for(int i=0; i<documentConversions.length; i++)
		{
			if (	fileType.equalsIgnoreCase(documentConversions[i].getFileType()) &&
					outputFormat.equalsIgnoreCase(documentConversions[i].getOutputFormat()))
					return documentConversions[i].getFileExtension();
		}
		
		return null;
	}
			
	/** Return the last refresh time */
	final long getLastRefreshTime(){
		return lLastRefresh;
	}
	
	/** Refresh the keys */
	void initialise(
					AcRequestHandlerBean parameterHandler, 
					UserInfoBean ubb)
	{
		// If we are connected to an Enterprise repository use the adapter call.
		if(ubb.isEnterpriseRepository())
		{		
			// Set up the adapter
			AcGetDocumentConversionOptionsAdapter adapter = new  AcGetDocumentConversionOptionsAdapter();
			adapter.setParameterHandler( parameterHandler );

			// Execute the adapter
			GetDocumentConversionOptionsResponse response = (GetDocumentConversionOptionsResponse)adapter.execute();
			
			// Process the response
			if (response != null)
			{
				ArrayOfDocumentConversionOptions conversion = response.getConversionOptions(); 
				// documentConversions is replaced only when the adapter returns a response. On
				// failure the previous list, or null, is kept and isInitialised reports that
				// state.
				documentConversions = conversion.getDocumentConversionOptions();
			}
		}
		// Otherwise use the report service API
		else
		{
			try
			{
				IActuReportService srv = ReportServiceProxy.getService(parameterHandler.getRequest());
				Locale locale = null;
				if (ubb.getAcLocale() != null) locale = ubb.getAcLocale().getJavaLocale();
		
				// Each entry of the list is cast to DocumentConversionOption below, so the service
				// must return only that type.
				List lstConversion = srv.getReportConversionOptions(null, null, locale);
				if (lstConversion != null)
				{
					int elements = lstConversion.size();
					// Construct a new structure to store our results.
					ArrayOfDocumentConversionOptions arrConversionOpt = new ArrayOfDocumentConversionOptions();
					arrConversionOpt.setDocumentConversionOptions( new DocumentConversionOptions[elements]);
					
					// Populate our return object
					for(int i=0; i<elements; i++)
					{
						// Convert this JREM object to a DocumentConversionOptions object
						DocumentConversionOption  conversionOpt = (DocumentConversionOption)lstConversion.get(i);
						// The size is used only to allocate an array that the conversion call
						// replaces on the next line.
						int conversionOptionsLength = conversionOpt.getConversionOptions().size();
						ParameterDefinition[] parameterDefinitionArr = new ParameterDefinition[conversionOptionsLength];
						
						parameterDefinitionArr = ConversionUtil.convertJREMParamsToParameterDefinitionArray(conversionOpt.getConversionOptions());
				
						// Reconstruct the ArrayOfParamterDefinition with the new parameterDefinitionArr
						ArrayOfParameterDefinition arrOfParamDefn = new ArrayOfParameterDefinition();
						arrOfParamDefn.setParameterDefinition(parameterDefinitionArr);
						
						
						// Create the DocumentConversionOptions
						DocumentConversionOptions documentConversionOption = new DocumentConversionOptions();
						documentConversionOption.setOptions(arrOfParamDefn);
						documentConversionOption.setFileType(conversionOpt.getFileType());
						documentConversionOption.setMimeType(conversionOpt.getMimeType());
						documentConversionOption.setOutputFormat(conversionOpt.getOutPutformat());
									
						// Store that object in the this object
						arrConversionOpt.setDocumentConversionOptions(i, documentConversionOption);
					}
					
					// convert arrConversionOpt to an array of DocumentConversionOptions
					DocumentConversionOptions[] documentConversionArr = arrConversionOpt.getDocumentConversionOptions();
					// The new list is stored only after every entry has converted; an exception
					// partway leaves the old list in place.
					documentConversions = documentConversionArr;
				}
			}
			catch(ReportServiceException e) { e.printStackTrace(); }
			catch(ActuReportServiceException e) { e.printStackTrace(); }
			catch (ServerSoapFault e) { e.printStackTrace(); }
		}		

		// Set the refresh date, regardless of whether there has been an error or not.
		lLastRefresh = System.currentTimeMillis();
	}
}
