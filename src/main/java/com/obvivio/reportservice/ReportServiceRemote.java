/*
 * Implements the report service interface by sending each request to a remote server through a
 * SOAP port and converting between the engine's types and the SOAP schema types. Most remote
 * methods follow one pattern: start a timer, obtain a configured port through GetSoapPort, build a
 * request object, call the port, release the proxy in a finally block, then convert the response
 * and stop the timer. GetSoapPort stores the proxy in the shared proxy field and releaseProxy
 * returns it and clears the field, so calls on one instance must not interleave. Remote failures
 * go through processRemoteException, which always throws; runtime exceptions are logged and
 * rethrown. Results that arrive as attachments (extraction, rendering, embedded components) are
 * copied from the Axis binding stub to the caller's stream before the proxy is released. Several
 * interface methods make no server call and return null or false, or throw IllegalStateException.
 */
package com.obvivio.reportservice;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.birt.BirtViewerUtil;
import com.obvivio.birt.report.engine.api.IResultSet;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.common.util.FileType;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.DataColumn;
import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.ResultSetMetaData;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.dataType.Bookmark;
import com.obvivio.reportapi.engine.dataType.interfaces.IBookmark;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.ArrayOfBookMark;
import com.obvivio.schemas.ArrayOfColumnSchema;
import com.obvivio.schemas.ArrayOfDataFilterCondition;
import com.obvivio.schemas.ArrayOfDataSortColumn;
import com.obvivio.schemas.ArrayOfDocumentConversionOptions;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.ArrayOfResultSetSchema;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.BookMark;
import com.obvivio.schemas.CancelReport;
import com.obvivio.schemas.CancelReportResponse;
import com.obvivio.schemas.ColumnSchema;
import com.obvivio.schemas.CubeExtraction;
import com.obvivio.schemas.DataExtraction;
import com.obvivio.schemas.DataFilterCondition;
import com.obvivio.schemas.DataSortColumn;
import com.obvivio.schemas.DataSortColumnSortDirection;
import com.obvivio.schemas.DocumentConversionOptions;
import com.obvivio.schemas.ExecuteReport;
import com.obvivio.schemas.ExecuteReportResponse;
import com.obvivio.schemas.ExecuteReportStatus;
import com.obvivio.schemas.GetBookmarks;
import com.obvivio.schemas.GetBookmarksResponse;
import com.obvivio.schemas.GetCubeMetaData;
import com.obvivio.schemas.GetCubeMetaDataResponse;
import com.obvivio.schemas.GetDataExtractionFormats;
import com.obvivio.schemas.GetDataExtractionFormatsResponse;
import com.obvivio.schemas.GetDocumentConversionOptions;
import com.obvivio.schemas.GetDocumentConversionOptionsResponse;
import com.obvivio.schemas.GetJavaReportEmbededComponent;
import com.obvivio.schemas.GetJavaReportTOC;
import com.obvivio.schemas.GetJavaReportTOCResponse;
import com.obvivio.schemas.GetMetaData;
import com.obvivio.schemas.GetMetaDataResponse;
import com.obvivio.schemas.GetPageCount;
import com.obvivio.schemas.GetPageCountResponse;
import com.obvivio.schemas.GetPageNumber;
import com.obvivio.schemas.GetPageNumberResponse;
import com.obvivio.schemas.GetParameterPickList;
import com.obvivio.schemas.GetParameterPickListResponse;
import com.obvivio.schemas.GetReportParameters;
import com.obvivio.schemas.GetReportParametersResponse;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.PageIdentifier;
import com.obvivio.schemas.ReportParameterType;
import com.obvivio.schemas.ResultSetSchema;
import com.obvivio.schemas.SaveTransientReport;
import com.obvivio.schemas.SelectJavaReportPage;
import com.obvivio.schemas.SelectJavaReportPageResponse;
import com.obvivio.schemas.VersioningOption;
import com.obvivio.schemas.WaitForExecuteReport;
import com.obvivio.schemas.WaitForExecuteReportResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * This class directly extract or render the report by invoking the underlying soap
 * web service.
 * 
 */
class ReportServiceRemote implements IActuReportService 
{
	/**
	 * Holds the proxy taken by the most recent GetSoapPort call until releaseProxy hands it back
	 * and sets the field to null. It is shared by every method of this instance, so a second
	 * GetSoapPort before the first release replaces the reference that the first caller's finally
	 * block will release.
	 */
	protected IdapiProxy proxy = null;	
	/**
	 * Read only by runReport, for the EXECUTE_REPORT_WAIT_TIME init parameter; both constructors
	 * set it from their context argument.
	 */
	protected ServletContext servletContext = null;
	/**
	 * Supplies the proxy, the adapter that takes the proxy back, the authentication id and the
	 * target volume used to configure every port.
	 */
	protected iPortalSession session = null;
	/**
	 * Set only by the three-argument constructor; the two-argument constructor leaves it null.
	 */
	protected UserInfoBean usrLicenseInfo = null;
	
	/**
	 * Constructor receiving the session bean that maintains the connection
	 * to the underlying iServer system, and the servlet context.
	 * 
	 * @param session - the session bean
	 * @param context - the servlet context
	 */
	public ReportServiceRemote( iPortalSession session, ServletContext context )
	{
		// Assign the session
		this.session = session;
		// Neither argument is checked, so a null session only fails later, when GetSoapPort or
		// releaseProxy dereferences it.
		this.servletContext = context;
	}
	
	/**
	 * Constructor receiving the session bean that maintains the connection
	 * to the underlying iServer system, the servlet context and the user
	 * license information.
	 * 
	 * @param session - the session bean
	 * @param context - the servlet context
	 * @param usrLicenseInfo - the user license information
	 */
	public ReportServiceRemote( iPortalSession session, ServletContext context, UserInfoBean usrLicenseInfo )
	{
		// Assign the session
		this.session = session;
		this.servletContext = context;
		// Stored as given, null included.
		this.usrLicenseInfo = usrLicenseInfo;
	}
	
	/**
	 *  Get the iPortalSession
	 */
	public iPortalSession getSession()
	{
		// Returns the same session instance given to the constructor, so callers see the same
		// proxy source and credentials this service uses.
		return this.session;
	}
	
	
	/**
	 * Helper method to obtain the ActuateSoapPort object, this object
	 * must be gotten from the adapter, and the adapter must return
	 * it, otherwise there will be problem in releasing the resource
	 * the soap object is using. A NULL pointer usually thrown by the
	 * soap object if it is not released.
	 * 
	 * @return ActuateSoapPort - the soap port.
	 */
	private ActuateSoapPort GetSoapPort( String strFileType, String connectionHandle, Locale locale ) throws ActuReportServiceException
	{
		// The proxy is kept in the field rather than a local so that releaseProxy, called from
		// each caller's finally block, returns exactly this instance to the session's adapter.
		this.proxy = this.session.getProxy( );
		if (proxy == null )
		{
			// Thrown before any request object is built, so the caller's try and finally blocks
			// have not been entered yet.
			throw new ActuReportServiceException( ActuReportServiceException.GET_SOAP_PORT_ERROR, locale);
		}
		// The API settings below and the port returned at the end both come from this same proxy,
		// so the authentication id, volume, locale, file type and connection handle set here go
		// with the request sent through that port.
		ActuateAPIEx axisAPI = this.proxy.getActuateAPI( );
		
		// Set up the authentication id. This is required.
		// Most of the functionality fails without it.
		axisAPI.setAuthId( this.session.getAuthId( ) );
				
		// Set the Volume ID
		axisAPI.setTargetVolume( this.session.getVolume( ) );
			
		// Set up the locale
		if(locale != null)
		{
			// The locale is rebuilt with an empty variant so that only language and country are
			// sent. For example, language en and country US become the string en_US, and a locale
			// without a country becomes just en. A null locale skips this step, so no locale is
			// set.
			Locale localeObj = new Locale(locale.getLanguage(),locale.getCountry(),"");
			axisAPI.setLocale( localeObj.toString( ) );
		}
		// Set up file type
		axisAPI.setFileType(strFileType);
		
		//set up connection handle
		axisAPI.setConnectionHandle(connectionHandle);
		
		// Each caller must pair this call with releaseProxy, normally in a finally block, because
		// the returned port belongs to the proxy now held in the field.
		return proxy.getProxyPort( );
	}

    
    /**
     * Get name value pairs collection object from a map object
     * 
     * @param mapObj
     * @return
     */
    private ArrayOfNameValuePair convertToArrayOfNameValuePair(Map mapObj)
    {
    	// The wrapper is created even when nothing is added, so an empty or fully filtered map
    	// yields a non-null object whose pair array has not been set.
    	ArrayOfNameValuePair nameValues = new ArrayOfNameValuePair( );
    	
        ArrayList arrList = new ArrayList( );
        
        // A null map fails here with NullPointerException; callers pass their option maps straight
        // through, so every map they pass must be non-null.
        Set keySet = mapObj.keySet( );
        // The empty array only supplies the element type to toArray; the keys must be Strings or
        // the cast fails with ArrayStoreException.
        final String[] strArray = {};
        String[] paramNames = (String[] )keySet.toArray( strArray);
        for(int i = 0; i < paramNames.length; i++)
        {
        	if(paramNames[i] != null)
        	{
        		// Null keys and keys with null values are dropped instead of being sent as empty
        		// values. Any other value must be a String, or the cast below throws
        		// ClassCastException. For example, a=1 and b=null yield the single pair a=1.
        		if(mapObj.get(paramNames[i])!= null )
        		{
        			NameValuePair nameValuePair = new NameValuePair();
        			nameValuePair.setName(paramNames[i]);
        			nameValuePair.setValue( (String )mapObj.get(paramNames[i]));
        			arrList.add(nameValuePair);
        		}
        	}
        }
        
        // The pair array is set only when at least one entry passed the filters above.
        if (arrList.size( ) > 0)
        {
        	NameValuePair[] nameValuePairs = new NameValuePair[arrList.size( )];
        	arrList.toArray(nameValuePairs);
	        nameValues.setNameValuePair(nameValuePairs);
        }
        return nameValues;
    }  
    
    /**
     * Constructs the ArrayOfString object from a Collection object.
     * 
     * @param colObj
     * @return
     */
    private ArrayOfString convertToArrayOfString(Collection colObj)
	{
    	// The array is sized from the collection, so a null collection fails on size() and an
    	// empty one yields an empty array rather than null.
    	ArrayOfString childEntries = new ArrayOfString();
		String[] strings = new String[colObj.size( )];
		int index = 0;
		
		Iterator iter = colObj.iterator( );
		while(iter.hasNext( ))
		{
			Object obj = iter.next( );
			// Each element must be a String. The elements keep the collection's iteration order,
			// which becomes the column order sent to the server.
			strings[index++] = (String )obj;
		}
		
		childEntries.setString(strings);
		return childEntries;
	}

	/**
	 * Convert the invoked soap web service call ResultSetSchema to a JREM 
	 * envelope object - DataColumm 
	 * 
	 * @param resultSetmetaData
	 * @return
	 */
	private DataColumn[] convertResultSetSchemaToDataColumns(ResultSetSchema resultSetmetaData)
	{	
		DataColumn[] dataColumns = null;
		// A null schema or a null column list yields an empty array. Otherwise there is one
		// DataColumn per ColumnSchema, in the same order, and the inner ColumnSchema array must be
		// non-null.
		if (resultSetmetaData!= null && resultSetmetaData.getArrayOfColumnSchema( ) != null)
		{
			ArrayOfColumnSchema columnList = resultSetmetaData.getArrayOfColumnSchema( );
			if (columnList != null)
			{
				ColumnSchema[] columns = columnList.getColumnSchema( );
				dataColumns = new DataColumn[columns.length];
				for(int i=0; i<columns.length; i++ )
				{
					dataColumns[i] = new DataColumn( );
					dataColumns[i].setName(columns[i].getName( ));
					dataColumns[i].setAlias(columns[i].getAlias( ));
					dataColumns[i].setDataType(columns[i].getDataType( ));
					dataColumns[i].setTypeName(columns[i].getTypeName( ));
					dataColumns[i].setLabel(columns[i].getLabel( ));
					// Every column starts visible; no visibility value is read from the schema.
					dataColumns[i].setVisibility(true);
					Boolean allowExport = columns[i].getAllowExport( );
					// A missing AllowExport flag counts as exportable, so only an explicit false
					// marks the column as not exportable.
					dataColumns[i].setAllowExport(allowExport == null ? true : allowExport.booleanValue( ));
				}
			}
		}
		else
		{
			dataColumns = new DataColumn[0];	
		}
		return dataColumns;
	}
	
	/**
	 * Assemble the jrem repsonsed soap web service result set into 
	 * the remote engine version of the DataResultSet object.
	 * 
	 * @param resultSetSchemas
	 * @return
	 */
	private List <ResultSetMetaData>convertSOAPResultSetToJREMResultSet(ArrayOfResultSetSchema resultSetSchemas)
	{
		ResultSetSchema[] resultSetSchemaList = null;
		
		// A null wrapper, or a wrapper whose inner array is null, leads to an empty list rather
		// than null, which is what the metadata methods return in that case.
		if (resultSetSchemas != null)
		{
			resultSetSchemaList = resultSetSchemas.getResultSetSchema( );
		}
		
		List <ResultSetMetaData>dataResultSetList = new ArrayList <ResultSetMetaData>( );
		if (resultSetSchemaList != null)
		{
			int listSize = resultSetSchemaList.length;
			if (listSize > 0)
			{
				for(int index = 0; index < listSize; index++)
				{
					// The query name and display name come from the schema itself, while the
					// columns come from the column conversion; the list keeps the schemas' order.
					DataColumn[] dataColumns = convertResultSetSchemaToDataColumns(resultSetSchemaList[index]);
					
					if (dataColumns != null)
					{
						ResultSetMetaData dataResultSet = new ResultSetMetaData();
						dataResultSet.setArraryOfDataColumn(dataColumns);
						dataResultSet.setQueryName(resultSetSchemaList[index].getResultSetName( ));
						dataResultSet.setDisplayName(resultSetSchemaList[index].getResultSetDisplayName( ));
						dataResultSetList.add(dataResultSet);
					}
				}
			}
		}
				
		return dataResultSetList;
	}


	/**
	 * Convert a dataSet  sort columns to be used 
	 * to call the soap web service
	 * 
	 * @param srcSortColumnList sort columns for extraction
	 * @param locale
	 * @return SOAP ArrayOfDataSortColumn
	 */
	private ArrayOfDataSortColumn convertToSoapArrayofDataSortColumn(Set<SortCriteria> srcSortColumnList, Locale locale ) throws ActuReportServiceException
	{
		// A null or empty set returns null, so the request's sort list stays unset instead of
		// carrying an empty array.
		if (srcSortColumnList != null && srcSortColumnList.size( ) > 0) 
		{
			DataSortColumn[] dataSrcSortColumns = new DataSortColumn[srcSortColumnList.size( )];
			// The set is copied into an array because a Set has no index, so the column order in
			// the request is the set's iteration order.
			SortCriteria[] jremSortCriterias = new SortCriteria[srcSortColumnList.size( )];
			
			srcSortColumnList.toArray( jremSortCriterias );
			
			for(int i = 0; i<srcSortColumnList.size( ); i++)
			{
				dataSrcSortColumns[i] = new DataSortColumn( ); 
    			dataSrcSortColumns[i].setColumnName( jremSortCriterias[i].getColumnName( ) );
    			// The direction conversion can throw SORT_OPERATION_NOT_SUPPORTED, which ends the
    			// whole conversion and propagates out of the caller before the port is called.
    			dataSrcSortColumns[i].setSortDirection( convertToDataSortColumnSortDirection(jremSortCriterias[i].getSortDirection(), locale));
    		}
			
			return new ArrayOfDataSortColumn( dataSrcSortColumns );
		}
		
		return null;
	}
    
    /**
     * Convert a string to DataSortColumnSortDirection object
     * used by the soap data type
     * 
     * @param strSortDirection
     * @return
     */
    private DataSortColumnSortDirection convertToDataSortColumnSortDirection(String strSortDirection, Locale locale) throws ActuReportServiceException
    {
    	DataSortColumnSortDirection dataSortDirection = null;
    	
    	// A null or empty direction returns null, so that column is sent without a direction.
    	if (strSortDirection != null && strSortDirection.length( ) > 0)
    	{
    		String strCheck = "ASC";
    		// Matching ignores case: asc, Asc and ASC all map to ASC. For descending only DES is
    		// accepted in any case, so DESC or DOWN throws SORT_OPERATION_NOT_SUPPORTED with the
    		// given text.
    		if (strSortDirection.equalsIgnoreCase( strCheck ))
    		{
    			dataSortDirection = DataSortColumnSortDirection.ASC;
    		}
    		else 
    		{
    			strCheck = "DES";
    			if (strSortDirection.equalsIgnoreCase( strCheck ))
    			{
    				dataSortDirection = DataSortColumnSortDirection.DES;
    			}
    			else
    			{
    				throw new ActuReportServiceException(ActuReportServiceException.SORT_OPERATION_NOT_SUPPORTED, strSortDirection, locale);
    			}
    		}
    	}
    	return dataSortDirection;
    }
    
    /**
     * Convert the jrem data filterCondition to soap data type filterCondition.
     * 
     * @param srcFilterList
     * @return
     */
    private ArrayOfDataFilterCondition convertToSoapArrayOfFilterCondition(Set<FilterCondition> srcFilterList)
    {
    	ArrayOfDataFilterCondition retFilterList = null;
    	// As with the sort conversion, null or empty input gives null, leaving the request's
    	// filter list unset.
    	if (srcFilterList != null && srcFilterList.size( ) > 0) 
    	{
    		DataFilterCondition[] dataSrcFilterCondition = new DataFilterCondition[srcFilterList.size( )];
    		FilterCondition[] jremFilterConditions = new FilterCondition[srcFilterList.size( )];
    		
    		// The set is copied into an array for indexing, so the conditions are sent in the
    		// set's iteration order.
    		srcFilterList.toArray( jremFilterConditions );
    		
    		for(int i = 0; i<srcFilterList.size( ); i++)
    		{
    			dataSrcFilterCondition[i] = new DataFilterCondition( ); 
    			dataSrcFilterCondition[i].setColumnName( jremFilterConditions[i].getColumnName( ) );
    			// The operation and the first two operands are copied unchanged, with no check of
    			// column names or operator text.
    			dataSrcFilterCondition[i].setOperation( jremFilterConditions[i].getOperation( ) );
    			dataSrcFilterCondition[i].setOperand1 (jremFilterConditions[i].getOperand1( ));
    			dataSrcFilterCondition[i].setOperand2( jremFilterConditions[i].getOperand2( )  );
    			// The third operand is wrapped only when present, so conditions without it leave
    			// Operand3 unset instead of sending an empty string array.
    			if (jremFilterConditions[i].getOperand3( ) != null)
    			{
    				ArrayOfString operandArray = new ArrayOfString ( jremFilterConditions[i].getOperand3( ) );
    				dataSrcFilterCondition[i].setOperand3(operandArray);
    			}
    		}
    		
    		retFilterList = new ArrayOfDataFilterCondition( dataSrcFilterCondition );
    	}
		return retFilterList;
	}
	
	/**
	 * Converts the server's conversion options to engine objects. It returns null, not an empty
	 * list, when the wrapper, its array or the array's contents are absent. Null entries inside
	 * the array are skipped, so the list can be shorter than the array; each option's nested
	 * options are converted by ConversionUtil.
	 */
	private List<DocumentConversionOption> convertToJREMConversionOptionsList(ArrayOfDocumentConversionOptions documentConversionList)
	{
		List <DocumentConversionOption>jremDocumentConversionList = null;
		if (documentConversionList != null && documentConversionList.getDocumentConversionOptions( ) != null 
				&& documentConversionList.getDocumentConversionOptions( ).length > 0)
		{
			jremDocumentConversionList = new ArrayList <DocumentConversionOption>( );
			for(int i=0; i<documentConversionList.getDocumentConversionOptions( ).length; i++)
			{
				DocumentConversionOption jremConversionOption = null;
				DocumentConversionOptions documentConversionOptions = documentConversionList.getDocumentConversionOptions( i );
				if (documentConversionOptions != null)
				{
					jremConversionOption = new DocumentConversionOption( );
					
					jremConversionOption.setFileType( documentConversionOptions.getFileType( ) );
					jremConversionOption.setOutputFormat( documentConversionOptions.getOutputFormat( ) );
					jremConversionOption.setMimeType( documentConversionOptions.getMimeType( ) );
					jremConversionOption.setFileExtension( documentConversionOptions.getFileExtension( ) );
					jremConversionOption.setConversionOptions ( 
							ConversionUtil.convertSoapParamListJREMParamList( documentConversionOptions.getOptions( ) ) );
					jremDocumentConversionList.add( jremConversionOption );
				}
			}
		}
		return jremDocumentConversionList;
	}
	
	/**
	 * Builds an identifier from a repository path. Transient paths also get an id, and a missing
	 * type falls back to the name's extension. The version comes from
	 * StaticFuncs.getVersionFromFilename, and the name from StaticFuncs.stripVersionNumber.
	 */
	private ObjectIdentifier createObjectIdentifier( String strFileName, String strFileType)
	{
		// Construct the identifier
		ObjectIdentifier objIdentifier = new ObjectIdentifier( );
	
		// For transient files the id is the part between the last '/'
		// and the last '.'
		if(strFileName.startsWith("/$$$Transient/"))
		{
			// The id is the text after the last slash and before the last dot, so
			// /$$$Transient/42.rptdocument gives id 42. This is how runReport's transient output
			// name is mapped back to an object id. A transient name without a dot gives a negative
			// end index and throws StringIndexOutOfBoundsException.
			String strTmp = strFileName.substring(strFileName.lastIndexOf('/')+1, strFileName.lastIndexOf('.'));
			objIdentifier.setId( strTmp );
		}
	
		// Get the object type
		if (strFileType == null || strFileType.trim( ).length( ) <= 0)
		{
			// A blank or null type is replaced by the name's extension, so callers that pass only
			// a file name still get a typed identifier when an extension exists.
			strFileType = StaticFuncs.getFileExtension( strFileName );
		}
		// Get the version 
		String strVersion = StaticFuncs.getVersionFromFilename( strFileName );
		String strIdName =  StaticFuncs.stripVersionNumber( strFileName );
		// If no type could be found, the identifier's type stays unset.
		if (strFileType != null)
		{
			objIdentifier.setType( strFileType );
		}
		if (strVersion != null && strVersion.length( )>0)
		{
			// The version text is parsed as an int and then boxed as a Long, so text that is not a
			// number or is beyond the int range throws NumberFormatException.
			objIdentifier.setVersion( new java.lang.Long( Integer.parseInt( strVersion ) ) );
		}
		// The name is always set, even when the type, version or id are not.
		objIdentifier.setName(strIdName);

		return objIdentifier;
	}
	
	/**
	 * Helper method to build the object identifier from the filename
	 * passed in strFileName.
	 * 
	 * @param strFileName
	 * @return
	 */
	private ObjectIdentifier createObjectIdentifier( String strFileName)
	{
		// Passing null makes the type come from the file name's extension.
		return createObjectIdentifier(strFileName, null);
	}
	
	/**
	 * Release the SOAP port 
	 */
	public void releaseProxy()
	{
		// Return the resource back to the provider
		this.session.getAdapter( ).releaseProxy( this.proxy ); 
		// make sure the resource can not be accessed again since it should have
		// been given back to the provider 
		proxy = null;
	}
	
	/**
	 * Always throws, so no caller continues past its catch block with a null response. Axis faults
	 * become ServerSoapFault carrying the fault and locale. Any other RemoteException becomes
	 * ActuReportServiceException with the given error code, the exception's localized message and
	 * the exception as cause.
	 */
	private void processRemoteException(int ErrCode, RemoteException ex, Locale locale ) throws ServerSoapFault, ActuReportServiceException
	{
		if (ex instanceof AxisFault)
		{
			throw new ServerSoapFault((org.apache.axis.AxisFault)ex, locale);
		}
		else
		{
			throw new ActuReportServiceException( ErrCode, ex.getLocalizedMessage( ), ex, locale);
		}
	}
	
    /**
     * Returns null without contacting the server or touching the proxy.
     */
    public String expandDocumentToFolder(String iDocument, String transFolder, Locale locale) throws ActuReportServiceException
    {
 	   return null;
    }
    
	/**
	 * Execute the report that is specified in strInput. The input can be a report design
	 * or a report document.
	 */
    public String runReport(String strInput, String toc, Locale locale, List<ReportParameterValue>parameters, Map mapReportProperties, Map mapOutputParam) throws ActuReportServiceException, ServerSoapFault
    {
		// log a message that the method is called
    	String strMethodName = ReportServiceRemote.class.getName( ) + " runReport";
		// The start value goes back to endTimer only on the normal path; the failed-execution
		// return and every thrown exception skip endTimer.
		long lStart = ReportServiceUtil.startTimer(strMethodName);
		
		// Both names are resolved against the report properties before use. A null output name
		// selects transient output further down.
		String strReportName = BirtViewerUtil.resolvePath(strInput, mapReportProperties);
		String strNewFileName = BirtViewerUtil.resolvePath(toc, mapReportProperties);
		
		// The extension of the resolved input sets the port's file type, decides the sox
		// output-format branch and decides the dashboard output type below.
		String strFileType = StaticFuncs.getFileExtension(strReportName);
        
        // Get the Soap Port
        ActuateSoapPort soapport = GetSoapPort( strFileType, null, locale );
    	
    	ExecuteReport executeReport = new ExecuteReport( );
    	ExecuteReportResponse executeReportResponse = null;
    	
    	// Set the output format for sox files
        if(strFileType.equalsIgnoreCase("sox")) 
        {
        	// For sox inputs the FileType property becomes the output format. This lookup needs
        	// mapReportProperties to be non-null, unlike the later lookups, which accept a null
        	// map.
        	String strContainterType = (String)mapReportProperties.get("FileType");
        	if (strContainterType != null && strContainterType.length() > 0) 
            {
            	executeReport.setOutputFormat(strContainterType); 
            }
        }
    	
    	// Set the input report file name
    	executeReport.setInputFileName(strReportName);

    	// Use a fixed job name
    	executeReport.setJobName("Synchronous");
    	
        // Set the wait time, 0 unless configured in the servlet context
        String strWaitTime = servletContext.getInitParameter ("EXECUTE_REPORT_WAIT_TIME");
        // A missing init parameter gives a wait time of 0. A non-numeric value throws
        // NumberFormatException after the port has been acquired and before the request is sent.
        // For example, EXECUTE_REPORT_WAIT_TIME set to 30 sends 30.
        int waitTime = 0;
        if (strWaitTime != null)
        	waitTime = Integer.parseInt(strWaitTime);
        executeReport.setWaitTime( new Integer( waitTime ) );
        
        // get Progressive Viewing
        Object objIsProgressiveViewing = mapReportProperties != null ? 
        		mapReportProperties.get( "isProgressive" ) : null;
        
        // Progressive viewing is set only when the property exists. The assert checks the type
        // only when assertions are enabled; otherwise a non-Boolean value fails at the cast with
        // ClassCastException.
        if (objIsProgressiveViewing != null) {
        	assert objIsProgressiveViewing instanceof java.lang.Boolean;
        	executeReport.setProgressiveViewing((Boolean) objIsProgressiveViewing );
        }

        // this is the new file that we are generating of
        String strVersionName = null;
        // versionName must be a String when present and is applied only to a named output file.
        Object objVersionName = mapReportProperties != null ? 
	             mapReportProperties.get( "versionName" ) : null;
      if (objVersionName != null){
    	  assert objVersionName instanceof java.lang.String;
    	  strVersionName = (String) objVersionName;
      }
      
      // replaceExisting defaults to false and is sent on every named output file, so the request
      // carries true only when the property is Boolean.TRUE.
      Boolean boolReplaceExisting = Boolean.FALSE;
      Object objReplaceExisting = mapReportProperties != null ? 
	             mapReportProperties.get( "replaceExisting" ) : null;
      if (objReplaceExisting != null) {
    	  assert objReplaceExisting instanceof java.lang.Boolean;
    	  boolReplaceExisting = (Boolean) objReplaceExisting;
      }
      
      // maxVersions must be a Long when present; an Integer value fails the cast, or the assert
      // when assertions are enabled.
      Long lMaxVersions = null;
      Object objMaxVersions = mapReportProperties != null ? 
	             mapReportProperties.get( "maxVersions" ) : null;
      if (objMaxVersions != null) {
    	  assert objMaxVersions instanceof java.lang.Long;
    	  lMaxVersions = (Long) objMaxVersions;
      }
      
      // initialize report parameter if it exists.
      if ( parameters != null ) {
    	  // A null list leaves the parameter values unset, while an empty list is still converted
    	  // and sent.
    	  executeReport.setParameterValues( ConversionUtil.convertJREMParameterValueToSoapType( parameters ) );
      }
      
      // A named output is saved with its optional version name, maximum versions, replace flag and
      // ACL. Without a name, SaveOutputFile is false and the caller later addresses the result by
      // the transient path built at the end.
      if (strNewFileName != null)
      {
    	  NewFile newFile = new NewFile ( );
    	  newFile.setName( strNewFileName );
    	  if (strVersionName != null)
    	  {
    		  newFile.setVersionName( strVersionName );
    	  }
    	  
    	  if (lMaxVersions != null)
          {
    		  newFile.setMaxVersions( lMaxVersions );
          }
    	  
    	  newFile.setReplaceExisting( boolReplaceExisting.booleanValue( ) );
    	  
    	  // get any ACL
    	  ArrayOfPermission aclList = mapReportProperties != null ? 
    			  (ArrayOfPermission) mapReportProperties.get( "FileAcl" ) : null;
    	  // FileAcl must already be a SOAP ArrayOfPermission; it is passed through unchanged.
    	  if (aclList != null)
    	  {
    		  // Set the Acls to a new version of the file
    		  newFile.setACL( aclList );
    	  }
    	  
    	  executeReport.setRequestedOutputFile( newFile  );
    	  executeReport.setSaveOutputFile( Boolean.TRUE );
      }
      else
      {
    	  executeReport.setSaveOutputFile( Boolean.FALSE );
      }
         
	   	// The proxy is released in finally on every outcome, so the code after this block reads
	   	// the response only from the local variable.
	   	try
	    {
	   		// Call SOAP API
	   		executeReportResponse = soapport.executeReport( executeReport );
	    }
		catch(RemoteException remoteException)
		{
			// processRemoteException always throws, so the response is never read as null after a
			// remote failure.
			processRemoteException(ActuReportServiceException.GENERATE_REPORT_ERROR, remoteException, locale);
		}
	    catch(RuntimeException rtExcept)
	    {
	    	ReportServiceUtil.logMsg(rtExcept);
	    	throw rtExcept;
	    }
	   	finally
	   	{
	   		// Release it.
	   		releaseProxy( );
	   	}
	   	
	   	// Get the object id
	   	String strObjectId = executeReportResponse.getObjectId( );
	   	if (strObjectId != null)
	   	{
	   		// mapOutputParam must be non-null. It receives ObjectID when present,
	   		// connectionHandle, taskStatus, and, depending on the status, isViewable or
	   		// ErrorDescription.
	   		mapOutputParam.put( "ObjectID", strObjectId );
	   	}

	   	// Get the output file type
	   	String strOutputFileType = null;
	   	// A dashboard input is reported with the dashboard document type instead of the server's
	   	// output type. That type is used only to build the transient name below.
	   	if (strFileType.equals( FileType.DASHBOARD.toString( ) ))
	   	{
	   		strOutputFileType = FileType.DASHBOARDDOCUMENT.toString( );
	   	}
	   	else
	   	{
	   		strOutputFileType = executeReportResponse.getOutputFileType( ); // set up the extension
	   	}
	   	
	   	// The connection handle is stored before the status check, so callers get it even when
	   	// execution failed.
	   	mapOutputParam.put("connectionHandle", executeReportResponse.getConnectionHandle( ) );
	   		
	   	// taskStatus codes: 1 means started, with isViewable true for FirstPage and false for
	   	// Pending; 2 means done; 3 means failed. Any other status leaves taskStatus and isViewable
	   	// unset.
	   	if (executeReportResponse.getStatus( ) == com.obvivio.schemas.ExecuteReportStatus.Failed )
	   	{
	   		Logger.getLogger(ReportServiceRemote.class.getName( )).info("Execution Failed for " 
	   				+ strReportName 
	   				+ ": " + executeReportResponse.getErrorDescription( ));
	   		// Failed
	   		mapOutputParam.put( "taskStatus", new Integer( 3 ) );
	   		mapOutputParam.put("ErrorDescription", executeReportResponse.getErrorDescription( ) );
	   		// A failed execution returns null instead of throwing. Callers must check for null and
	   		// read ErrorDescription from the map.
	   		return null;
	   	}
	   	else if (executeReportResponse.getStatus( ) == com.obvivio.schemas.ExecuteReportStatus.FirstPage )
	   	{
	   		mapOutputParam.put( "taskStatus", new Integer( 1 ) ); // started
	   		mapOutputParam.put( "isViewable", Boolean.TRUE ); // is viewable 
	   	}
	   	else if (executeReportResponse.getStatus( ) == com.obvivio.schemas.ExecuteReportStatus.Pending )
	   	{
	   		mapOutputParam.put( "taskStatus", new Integer( 1 ) ); // started
	   		mapOutputParam.put( "isViewable", Boolean.FALSE ); // is not viewable 
	   	}
	   	else if (executeReportResponse.getStatus( ) == com.obvivio.schemas.ExecuteReportStatus.Done )
	   	{
	   		// Done 
	   		mapOutputParam.put( "taskStatus", new Integer( 2 ) );
	   	}
  			
	   	// Example: with no output name, object id 42 and output type rptdocument, the result is
	   	// /$$$Transient/42.rptdocument. createObjectIdentifier later turns that name back into id
	   	// 42.
	   	String strReturnOutputFileName = null;
	   	if (strNewFileName != null)
	   	{
	   		strReturnOutputFileName = strNewFileName;
	   	}
	   	else
	   	{
	   		// create the transient file name here
	   		strReturnOutputFileName = "/$$$Transient/" + strObjectId + 
	   			"." + strOutputFileType;
	   	}
  			
	   	ReportServiceUtil.endTimer(strMethodName, lStart);
	   	// Returns the resolved output name when one was given, otherwise the transient path.
	   	return strReturnOutputFileName;
    }
    
    /**
     * Not supported in enterprise mode.
     * 
     * @param reportDesignHandle
     * @param locale
     * @param parameters
     * @param mapReportProperties
     * @param mapOutputParam
     * @return
     * */
    public String runReport(IViewerReportDesignHandle reportDesignHandle,
			Locale locale, List<ReportParameterValue>parameters,
			Map mapReportProperties, Map mapOutputParam) 
			throws ActuReportServiceException, ServerSoapFault, ActuLicenseException
	{
    	// Throws IllegalStateException unconditionally, before any port is acquired, so this
    	// service cannot run from a design handle.
    	throw new IllegalStateException( "This api is not supported in enterprise mode. ");
	}
   
    public Object getReportDesignObject(String document,
                    String objectName, Locale locale, Map<String, String> options,
                    ProductFeatures.Options productFeatures)
                    throws ActuReportServiceException 
    {
    	// Returns null without a server call; callers get no design object from this service.
    	return null;
    }

    /**
     * Get the document conversion options for the given file type and output format.
     */
    public List<DocumentConversionOption> getReportConversionOptions(String strFileType, String strOutputFormat, Locale locale) throws ActuReportServiceException, ServerSoapFault
    {
		// The timer name differs from the method name, which matters only when matching log
		// entries.
		String strTimerName = ReportServiceRemote.class.getName( ) + " getReportDocumentConversionOptions";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		
		// The port is always configured with the report document file type, whatever strFileType
		// is. The requested type travels only in the request body.
		ActuateSoapPort port = GetSoapPort( FileType.RPTDOCUMENT.toString( ), null, locale );
		
		GetDocumentConversionOptions getConversionOptions = new GetDocumentConversionOptions( );
		GetDocumentConversionOptionsResponse getConversionOptionsResponse = null;
		// Each field is set whenever its argument is non-null, and an empty string is sent as is.
		if (strFileType != null && strFileType.length( ) >= 0)
		{
			getConversionOptions.setFileType( strFileType );
		}
		if (strOutputFormat != null && strOutputFormat.length( ) >= 0)
		{
			getConversionOptions.setOutputFormat( strOutputFormat );
		}

        try
        {
        	getConversionOptionsResponse = port.getDocumentConversionOptions( getConversionOptions );
        }
        catch(RemoteException remoteExcept)
        {
        	processRemoteException(ActuReportServiceException.GET_DOCUMENT_CONVERSION_OPTIONS_ERROR, remoteExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }
        
        // Returns null when the server sends no options, because the conversion helper returns
        // null for an absent or empty array.
        List conversionOptions = convertToJREMConversionOptionsList( getConversionOptionsResponse.getConversionOptions( ) );
        
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
        return conversionOptions;
    }

    /**
     * Get the report parameters. Parameter type 0 returns the execution
     * parameters, 1 the view parameters, anything else both.
     */
    public List<ReportParameter> getReportParameters(String strReportName, int parameterType, Locale locale, boolean withoutDynamicPickList, String connectionHandle) throws ActuReportServiceException, ServerSoapFault
    {
		String strTimerName = ReportServiceRemote.class.getName( ) + " getReportParameters";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		
		// No file type is set on the port here; only the connection handle and locale go with the
		// request.
		ActuateSoapPort port = GetSoapPort( null, connectionHandle, locale );
		
		GetReportParameters getReportParameters = new GetReportParameters( );
		GetReportParametersResponse getReportParametersResponse = null;
		getReportParameters.setReportFileName( strReportName );
		getReportParameters.setWithoutDynamicPickList( new Boolean( withoutDynamicPickList ) );
		// Example: parameterType 0 requests execution parameters, 1 requests view parameters, and
		// any other value, such as 2 or -1, requests All.
		if (parameterType == 0)
		{
			getReportParameters.setReportParameterType( ReportParameterType.Execution );
		}
		else if (parameterType == 1)
		{
			getReportParameters.setReportParameterType( ReportParameterType.View );
		}
		else
		{
			getReportParameters.setReportParameterType( ReportParameterType.All );
		}

        try
        {
        	getReportParametersResponse = port.getReportParameters( getReportParameters );
        }
        catch(RemoteException remoteExcept)
        {
        	processRemoteException(ActuReportServiceException.GET_REPORT_PARAMETER_ERROR, remoteExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }
        
        // The same switch on parameterType decides which response lists are read, so request and
        // response stay consistent.
        List parameterList;
        if (parameterType == 0)
        {
        	parameterList = ConversionUtil.convertSoapParamListJREMParamList( getReportParametersResponse.getParameterList( ) );
        }
        else if (parameterType == 1)
        {
        	parameterList = ConversionUtil.convertSoapParamListJREMParamList( getReportParametersResponse.getViewParameterList( ) );
        }
        else
        {
        	parameterList = ConversionUtil.convertSoapParamListJREMParamList( getReportParametersResponse.getParameterList( ) );
        	// For All, view parameters are appended after execution parameters in one list. addAll
        	// changes the list returned by ConversionUtil, so that list must be modifiable.
        	parameterList.addAll( ConversionUtil.convertSoapParamListJREMParamList( getReportParametersResponse.getViewParameterList( ) ) );
        }
        
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
        return parameterList;
    }
                   
    /**
	 * extract the report specified in strInput. The input can be a report design
	 * or a report document.
	 */
	public void extractData(String strInput, Map mapExtractSettings,
			Collection colExtractColumns, Set filterList, Set sortColumnList,
			Integer startRowNumber, Locale locale, String strFileType, OutputStream outputStream, String connectionHandle, Map outputParameters) throws ActuReportServiceException, ServerSoapFault
	{
		String strTimerName = ReportServiceRemote.class.getName( ) + " extractData";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		
		// The name is resolved against outputParameters, the same map that then gains the Locale
		// entry and becomes the request properties.
		String strReportName = BirtViewerUtil.resolvePath( strInput, outputParameters);
		
		String strExtensane = StaticFuncs.getFileExtension( strReportName );
		ActuateSoapPort port = GetSoapPort(strExtensane, connectionHandle, locale);

		DataExtraction dataExtraction = new DataExtraction( );
    	dataExtraction.setObject( createObjectIdentifier( strReportName ) );
    	// outputParameters and locale must be non-null. The caller's map is changed in place, and
    	// the Locale entry is sent along with every other String-valued entry as a request
    	// property.
    	outputParameters.put("Locale", locale.toString( ));
    	
    	dataExtraction.setProperties( convertToArrayOfNameValuePair ( outputParameters ) );
    	// mapExtractSettings becomes the request component; its non-null values must be Strings.
    	dataExtraction.setComponent( convertToArrayOfNameValuePair( mapExtractSettings ) );

    	// colExtractColumns must be non-null, and its iteration order is the column order sent.
    	ArrayOfString arrColumns = convertToArrayOfString( colExtractColumns );
    	dataExtraction.setColumns( arrColumns );
    	
		// The filter and sort conversions run after the port is acquired; an unsupported sort
		// direction throws from here.
		ArrayOfDataFilterCondition filterConditions = convertToSoapArrayOfFilterCondition(filterList); 					 			
    	dataExtraction.setFilterList( filterConditions );

    	ArrayOfDataSortColumn sortColumns  = convertToSoapArrayofDataSortColumn( sortColumnList, locale );
    	dataExtraction.setSortColumnList( sortColumns );

		// A null start row leaves the field unset.
		if (startRowNumber != null)
		{
			dataExtraction.setStartRowNumber( startRowNumber.intValue( ));
		}    	
    	    	    	
		// The call's return value is ignored. The extracted data comes back as an attachment on
		// the stub and is copied in the second try block.
		try
        {
    		port.dataExtraction( dataExtraction );
    		
        }
        catch (RemoteException remoteException)
        {
        	// The proxy is released here because this try block has no finally and
        	// processRemoteException always throws; on the normal path the second try's finally
        	// releases it.
        	releaseProxy();
        	processRemoteException(ActuReportServiceException.EXTRACT_DATA_ERROR, remoteException, locale);
        }        
        catch (RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }        

        try
        {
        	// The port is cast to the Axis binding stub to reach the response attachment, so
        	// GetSoapPort must return that stub type, and the copy must run before releaseProxy.
        	ReportServiceUtil.extractDataFromSoapAttachment( ( ActuateSoapBindingStub ) port, outputStream );
        }
        catch (SOAPException soapExcept)
        {
        	throw new ActuReportServiceException(ActuReportServiceException.EXTRACT_DATA_ERROR, soapExcept, locale);
        }
        catch (IOException ioExcept)
        {
        	throw new ActuReportServiceException( ActuReportServiceException.EXTRACT_DATA_ERROR, ioExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }        
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }
        // endTimer runs only when both the call and the copy succeed.
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
	}
	
	/**
	 * Execute the report specified in strInput
	 */
	public void renderReport( String strInput, String strOutputPages, Locale locale, String strOutputFormat, List parameters, Map options, Map outputParams, OutputStream outputStream, String connectionHandle ) throws ActuReportServiceException, ServerSoapFault 
	{
		// log a message that the method is called
		String strTimerName = ReportServiceRemote.class.getName( ) + " renderReport";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);

		String strReportName = BirtViewerUtil.resolvePath(strInput, options);
		
		// Get the file type here, if the file type is passed in the
		// options field, thenuse it. Otherwise go extract it from the file name
		String strFileType = (String)options.get("__fileType");
		if (strFileType == null || strFileType.trim( ).length( ) <= 0)
		{
			strFileType = StaticFuncs.getFileExtension(strReportName);
		}
		
		// Remove any possible entries then call soap call
		options.remove("__fileType");
		
		// Get the Soap Port
		ActuateSoapPort port = GetSoapPort(strFileType, connectionHandle, locale);
		
		SelectJavaReportPage selectJavaReportPage = new SelectJavaReportPage();
		com.obvivio.schemas.SelectJavaReportPageResponse  selectReportResponse = null;
		// The resolved type is passed explicitly so the identifier's type matches the port's, even
		// when it differs from the extension.
		selectJavaReportPage.setObject( createObjectIdentifier(strReportName, strFileType )  );
		// The caller's output format is sent unchanged; embedded attachment download stays off, so
		// the page arrives as a stub attachment.
		selectJavaReportPage.setOutputFormat( strOutputFormat );

		// Disallow embedded attachment download.
		selectJavaReportPage.setDownloadEmbedded(Boolean.FALSE);
		
		// Set up the page info
		PageIdentifier pageIdentifier = new PageIdentifier( );
		// Assign the range
		pageIdentifier.setRange( strOutputPages );
		// Assign the view mode here	
		Integer viewMode = (Integer)options.get("viewMode");
		// viewMode must be an Integer when present; when absent, view mode 1 is sent.
		if (viewMode != null)
		{
			pageIdentifier.setViewMode( viewMode.intValue( ) );	
		}
		else
		{
			pageIdentifier.setViewMode( 1 );	
		}
		selectJavaReportPage.setPage( pageIdentifier );

		// A null list leaves the view parameter values unset.
		if ( parameters != null )
		{
			selectJavaReportPage.setViewParameterValues(ConversionUtil.convertJREMParameterValueToSoapType(parameters ));
		}
		
		// Set up the view properties (options)
		if (options != null)
		{
			// Every remaining option, viewMode included, is sent as a view property.
			selectJavaReportPage.setViewProperties( ConversionUtil.convertMapToNameValuePair(options));
		}
        try
        {
        	selectReportResponse = port.selectJavaReportPage( selectJavaReportPage );
        	// The attachment is copied before the proxy is released in finally; this order is
        	// required for the stub to still hold the response parts.
        	ReportServiceUtil.extractDataFromSoapAttachment((ActuateSoapBindingStub) port, outputStream);
        	// outputParams must be non-null when a response arrives. It receives the converted
        	// output properties and then connectionHandle, so a connectionHandle output property
        	// is overwritten by the response's handle.
        	if (selectReportResponse != null)
        	{
        		ConversionUtil.convertNameValuePairToMap(selectReportResponse.getOutputProperties(), outputParams);
        		outputParams.put("connectionHandle", selectReportResponse.getConnectionHandle());
        	}
        }
        catch (RemoteException remoteException)
        {
        	// Remote errors are reported with RENDER_REPORT_ERROR; attachment copy errors below
        	// carry their localized message as well.
        	processRemoteException(ActuReportServiceException.RENDER_REPORT_ERROR, remoteException, locale);
        }
        catch(RuntimeException runtimeException)
        {
        	ReportServiceUtil.logMsg(runtimeException);
        	throw runtimeException;
        }
        catch (SOAPException soapExcept)
        {
        	throw new ActuReportServiceException(ActuReportServiceException.RENDER_REPORT_ERROR, soapExcept.getLocalizedMessage( ), soapExcept, locale);
        }
        catch (IOException ioExcept)
        {
        	throw new ActuReportServiceException( ActuReportServiceException.RENDER_REPORT_ERROR, ioExcept.getLocalizedMessage( ), ioExcept, locale);
        }
        finally
        {
       		// Here we always release the proxy.
       		this.releaseProxy();
        }
        
        // The timer stops only after a successful render.
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
	}
	
	
	/**
	 * Close the connection
	 */
	public void release()
	{
	}        
		
	/**
	 * Always returns false without a server call.
	 */
	public boolean isDatamartSecurityEnabled(String DMName, String folder, int version) throws RepositoryFileInvalidItemException, RepositoryFileException, JREMException
	{
		return false;
	}
   
    
	public List <ResultSetMetaData>getResultSetMetaData(String strInput, Map taskEnvOptions, String connectionHandle, Locale locale) throws ActuReportServiceException, ServerSoapFault
	{
		// log a message that the method is called
		String strTimerName = ReportServiceRemote.class.getName( ) + " getResultSetMetaData";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		
		// The extension of the unresolved input sets the port's file type, and the same input is
		// used unchanged for the identifier.
		String strExtension =  StaticFuncs.getFileExtension(strInput);
		
		ActuateSoapPort port = GetSoapPort( strExtension, connectionHandle, locale );
		
		GetMetaData gettMetaData = new GetMetaData( );
		GetMetaDataResponse getMetaDataResponse = null;
        gettMetaData.setObject( createObjectIdentifier( strInput )  );
        // taskEnvOptions must be non-null and its values Strings; its entries become the request
        // component.
        gettMetaData.setComponent( convertToArrayOfNameValuePair( taskEnvOptions ) );

        try
        {
        	getMetaDataResponse = port.getMetaData( gettMetaData );
        }
        catch(RemoteException remoteExcept)
        {
        	processRemoteException(ActuReportServiceException.GET_META_DATA_ERROR, remoteExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }
        
        // The conversion returns an empty list when the response has no schemas, so a missing
        // schema array does not lead to a null return.
        List <ResultSetMetaData>dataResultList = convertSOAPResultSetToJREMResultSet(getMetaDataResponse.getArrayOfResultSetSchema( ));
        
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
        return dataResultList;
    }

	public List <ResultSetMetaData>getCubeResultSetMetaData(String strInput, Map taskEnvOptions, String connectionHandle, Locale locale) throws ActuReportServiceException, ServerSoapFault
	{
		// log a message that the method is called
		String strTimerName = ReportServiceRemote.class.getName( ) + " getCubeResultSetMetaData";
		// Follows the same flow as getResultSetMetaData, with the cube request, the cube error
		// code and the cube response's schemas.
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		
		String strExtension =  StaticFuncs.getFileExtension(strInput);
		
		ActuateSoapPort port = GetSoapPort( strExtension, connectionHandle, locale );
		
		GetCubeMetaData getCubeMetaData = new GetCubeMetaData( );
		GetCubeMetaDataResponse getCubeMetaDataResponse = null;
        getCubeMetaData.setObject( createObjectIdentifier( strInput )  );
        // taskEnvOptions must be non-null and String-valued here too.
        getCubeMetaData.setComponent( convertToArrayOfNameValuePair( taskEnvOptions ) );

        try
        {
        	getCubeMetaDataResponse = port.getCubeMetaData( getCubeMetaData );
        }
        catch(RemoteException remoteExcept)
        {
        	processRemoteException(ActuReportServiceException.GET_CUBE_META_DATA_ERROR, remoteExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }
        
        // Cube schemas are converted with the same helper as plain result sets, so cube results
        // have the same shape.
        List <ResultSetMetaData>dataResultList = convertSOAPResultSetToJREMResultSet(getCubeMetaDataResponse.getArrayOfResultSetSchema( ));
        
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
        return dataResultList;
    }

	public List<DataExtractionFormat> getDataExtractionFormats(String strFileType, Locale locale) throws ActuReportServiceException, ServerSoapFault
	{
		// log a message that the method is called
		String strTimerName = ReportServiceRemote.class.getName( ) + " getDataExtractionFormats";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		
		// The same file type is set on both the port and the request.
		ActuateSoapPort port = GetSoapPort( strFileType, null, locale );
		
		GetDataExtractionFormats getDataExtractionFormats = new GetDataExtractionFormats( );
		GetDataExtractionFormatsResponse getDataExtractionFormatsResponse = null;
		getDataExtractionFormats.setFileType( strFileType );

        try
        {
        	getDataExtractionFormatsResponse = port.getDataExtractionFormats( getDataExtractionFormats );
        }
        catch(RemoteException remoteExcept)
        {
        	processRemoteException(ActuReportServiceException.GET_DATA_EXTRACTION_FORMATS_ERROR, remoteExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }
        
        // The conversion of the returned formats is left to ConversionUtil; this method adds no
        // filtering or ordering.
        List formatList = ConversionUtil.convertToJREMDataExtrFormatList( getDataExtractionFormatsResponse.getDataExtractionFormats( ) );
        
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
        return formatList;
	}
  
	public Collection<Object> getDatamartResultSetMetaData(String DMName,
			int version, String folder, Locale locale)
			throws RepositoryFileInvalidItemException,
			RepositoryFileException, ActuReportServiceException  
	{
		// Throws IllegalStateException unconditionally, without acquiring a port.
		throw new IllegalStateException( "The API getResultSetMetaData is not supported to be called through IDAPI. ");
	}
    
    /**
	 * Generate the table of contents for the report that is specified in strInput. 
	 * The input can be a report design or a report document.
	 */
	public ByteArrayOutputStream getTOC( String strInput, String componentId, boolean isGetIdByName, 
			String connectionHandle, Locale locale ) throws ActuReportServiceException, ServerSoapFault
	{
		// log the message
		String lTimerName = ReportServiceRemote.class.getName( ) + " getTOC";
		long lTimerStart = ReportServiceUtil.startTimer(lTimerName);
		// The TOC is buffered in memory and returned, unlike extraction and rendering, which write
		// attachments to a caller's stream.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );

		String strExtension =  StaticFuncs.getFileExtension(strInput);
		ActuateSoapPort port = GetSoapPort( strExtension, connectionHandle, locale);
		
		GetJavaReportTOC getJavaReportTOC = new GetJavaReportTOC( );
		com.obvivio.schemas.Attachment attachment = null;

		getJavaReportTOC.setObject( createObjectIdentifier( strInput )  );
		// Embedded download is turned on here, and the content is read from the response's TOCRef
		// attachment rather than from the stub.
		getJavaReportTOC.setDownloadEmbedded(Boolean.TRUE);
		// Fill up the properties
		ArrayOfNameValuePair arrLName = new ArrayOfNameValuePair ( );
		// Example: componentId n1 with isGetIdByName true sends nodeName=n1, and with false sends
		// nodeId=n1. A null componentId sets no component on the request.
		NameValuePair nameValues[] = new NameValuePair[1]; 
		arrLName.setNameValuePair( nameValues );
		nameValues[0] = new NameValuePair ( );
		if (componentId != null){
			if (isGetIdByName) {
				nameValues[0].setName("nodeName");
				nameValues[0].setValue(componentId);
			} else {
				nameValues[0].setName("nodeId");
				nameValues[0].setValue(componentId);
			}
			getJavaReportTOC.setComponent(arrLName);
		}
		try
		{
			GetJavaReportTOCResponse jreTOCResponse =   port.getJavaReportTOC( getJavaReportTOC );
			attachment = jreTOCResponse.getTOCRef( );

			// Write the TOC content to the output stream if there is any
			if (attachment != null)
			{
				byte[] attachmentContent = attachment.getContentData( );
				// A write failure is reported as GET_TOC_ERROR through the IOException catch
				// below.
				outputStream.write(attachmentContent);
			}
		}
		catch(RemoteException remoteExcept)
		{
			processRemoteException(ActuReportServiceException.GET_TOC_ERROR, remoteExcept, locale);
		}
		catch(IOException ioExcept)
		{
			throw new ActuReportServiceException(ActuReportServiceException.GET_TOC_ERROR, ioExcept, locale);
		}
		catch(RuntimeException rtExcept)
		{
			ReportServiceUtil.logMsg(rtExcept);
			throw rtExcept;
		}
		finally
		{
			// Release it.
			this.releaseProxy();
		}
		
        ReportServiceUtil.endTimer(lTimerName, lTimerStart);
		return outputStream;
	}

    public void getEmbeddedComponent( String strType, String compId, String objectId, int objectVersion, OutputStream outputStream, String connectionHandle, Locale locale) throws ActuReportServiceException, ServerSoapFault
	{
		String lTimerName = ReportServiceRemote.class.getName( ) + " getEmbeddedComponent";
		long lTimerStart = ReportServiceUtil.startTimer(lTimerName);
    	
		// strType is used both as the port's file type and as the identifier's type, replacing any
		// type derived from objectId's extension.
		ActuateSoapPort port = GetSoapPort(strType, connectionHandle, locale);
    	
		GetJavaReportEmbededComponent getJavaReportComponent = new GetJavaReportEmbededComponent( );
		
    	ObjectIdentifier identifier = createObjectIdentifier( objectId );
    	identifier.setType(strType);
    	
		// Negative versions are clamped to 0; for example, -1 is sent as version 0. The value
		// replaces any version createObjectIdentifier took from the name.
		if (objectVersion < 0)
			objectVersion = 0;
		identifier.setVersion (new java.lang.Long( objectVersion ) );
		getJavaReportComponent.setObject( identifier );
		
		// Fill up the properties
		NameValuePair nameValues[] = new NameValuePair[1]; 
		nameValues[0] = new NameValuePair ( );
		nameValues[0].setName( "compId" );
		// The component id travels as a single pair named compId.
		nameValues[0].setValue(compId);
		ArrayOfNameValuePair arrLName = new ArrayOfNameValuePair ( nameValues );
		getJavaReportComponent.setComponent(arrLName);
		// Embedded download is off, so the component is read from the stub's attachment right
		// after the call.
		getJavaReportComponent.setDownloadEmbedded(false);

		try
		{
	        // call the soap api
			port.getJavaReportEmbededComponent( getJavaReportComponent );
			ReportServiceUtil.extractDataFromSoapAttachment((ActuateSoapBindingStub) port, outputStream);
		}
		catch(RemoteException remoteExcept)
		{
			processRemoteException(ActuReportServiceException.GET_EMBEDDED_COMPONENT_ERROR, remoteExcept, locale);
		}
		catch(IOException ioExcept)
		{
			throw new ActuReportServiceException(ActuReportServiceException.GET_EMBEDDED_COMPONENT_ERROR, ioExcept.getLocalizedMessage( ), ioExcept, locale);
		}
		catch(SOAPException soapExcept)
		{
			throw new ActuReportServiceException(ActuReportServiceException.GET_EMBEDDED_COMPONENT_ERROR, soapExcept.getLocalizedMessage( ), soapExcept, locale);
		}
		catch(RuntimeException rtExcept)
		{
			ReportServiceUtil.logMsg(rtExcept);
			throw rtExcept;
		}
		finally
		{
    		   // Here we always release the proxy.
    		   this.releaseProxy();
		}
		
        ReportServiceUtil.endTimer(lTimerName, lTimerStart);
	}
    
    
    public long getPageCount(String reportDocument, String toc, InputOptions inputOptions, Map taskEnviromentOptions, Locale locale) throws ActuReportServiceException, ServerSoapFault 
	{
		String strTimerName = ReportServiceRemote.class.getName( ) + " getPageCount";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		
		String strExtension =  StaticFuncs.getFileExtension(reportDocument);
		// The toc argument serves as the connection handle for the port and is compared with the
		// returned handle below.
		ActuateSoapPort port = GetSoapPort( strExtension, toc, locale );
		
		long lPageCount = 0;
		// Extract the string buffer for any possible parameters
		String strFileName = BirtViewerUtil.resolvePath(reportDocument, inputOptions);
		GetPageCount soapGetPageCount = new GetPageCount( );
		com.obvivio.schemas.GetPageCountResponse pageCountResponse= null;
        soapGetPageCount.setObject( createObjectIdentifier( strFileName )  );

        try
        {
        	pageCountResponse = port.getPageCount( soapGetPageCount );
        }
        catch(RemoteException remoteExcept)
        {
        	processRemoteException(ActuReportServiceException.GET_PAGE_COUNT_ERROR, remoteExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }

        
       // taskEnviromentOptions must be non-null. Under the lowercase key connectionhandle it
       // receives the server's handle when none was passed in or when it differs from the one
       // passed; an equal handle leaves the map unchanged. Example: passing h1 and receiving h2
       // stores h2.
       String connectionHandle = pageCountResponse.getConnectionHandle();
       if(connectionHandle != null)
       {
    	   // if the connection handle does not exit, set it a new one
    	   if (toc == null)
    	   {
    		   taskEnviromentOptions.put("connectionhandle", connectionHandle);
    	   }
    	   else if (connectionHandle.compareTo( toc ) != 0)
    	   {
    		   // if the connection handle does not match, reset to the new one.
    		   taskEnviromentOptions.put("connectionhandle", connectionHandle );
      	   }
       }
        
		// After the web method is done, we can convert the result into long. 
		lPageCount = Long.parseLong(pageCountResponse.getPageCount( ));
   		// The page count arrives as text and is parsed, so non-numeric text throws
   		// NumberFormatException; the completion flag is then stored under completed.
   		taskEnviromentOptions.put("completed", pageCountResponse.isIsReportCompleted( ) );
		
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);
   	    return lPageCount;
	}
    
    
   public List getParameterPickList( String document, String parameterName, String groupName, List parmeterValues, Locale locale, String strFileType, Map<String, Object> inputOptions, Map<String, Object> outputOptions, String connectionHandle ) throws ActuReportServiceException, ServerSoapFault
	{
   		// log message
		String lTimerName = ReportServiceRemote.class.getName( ) + " getParameterPickList";
		long lTimerStart = ReportServiceUtil.startTimer(lTimerName);
    	    	
   		// Preceding values are converted before the port is acquired, so a conversion failure
   		// happens while no proxy is held.
   		ArrayOfParameterValue soapParameterValue = ConversionUtil.convertJREMParameterValueToSoapType( parmeterValues );
   		if (strFileType == null)
   		{
   			strFileType = StaticFuncs.getFileExtension(document);
   		}
   		ActuateSoapPort port = GetSoapPort(strFileType, connectionHandle, locale );
		GetParameterPickList getParameterPickList = new GetParameterPickList ( );
		GetParameterPickListResponse getParameterPickListResponse = null;
				
        ObjectIdentifier objIdentifier = new ObjectIdentifier ( );
        // Unlike createObjectIdentifier, the full document name is kept as the name and no type or
        // id is set. Only the version is parsed, with Long.valueOf, so values beyond the int range
        // are accepted.
        objIdentifier.setName( document );
		String strVersion = StaticFuncs.getVersionFromFilename( document );
		if (strVersion != null && strVersion.length( )>0)
		{
			objIdentifier.setVersion( Long.valueOf( strVersion ) );
		}

        getParameterPickList.setObject(objIdentifier);
        getParameterPickList.setParameterName( parameterName );
        getParameterPickList.setCascadingGroupName( groupName );
        getParameterPickList.setPrecedingParameterValues( soapParameterValue );
	    // inputOptions must be non-null. Each pick-list option is applied only when present, and
	    // the numeric ones must be Longs. PickListAppendBlank is checked with instanceof, so a
	    // non-Boolean value is ignored instead of failing.
	    if ( inputOptions.get("PickListFilter") != null )
	    	getParameterPickList.setFilter( (String)inputOptions.get("PickListFilter") );
		if ( inputOptions.get("PickListStartIndex") != null )
			getParameterPickList.setStartIndex( ((Long)inputOptions.get("PickListStartIndex")).longValue() );
		if ( inputOptions.get("PickListFetchSize") != null )
			getParameterPickList.setFetchSize( ((Long)inputOptions.get("PickListFetchSize")).longValue() );
		if ( inputOptions.get("PickListCountLimit") != null )
			getParameterPickList.setCountLimit( ((Long)inputOptions.get("PickListCountLimit")).longValue() );
		if ( inputOptions.get("PickListAppendBlank") instanceof Boolean )
			getParameterPickList.setAppendBlank( ((Boolean)inputOptions.get("PickListAppendBlank")).booleanValue() );

        try
        {
        	
        	getParameterPickListResponse = port.getParameterPickList( getParameterPickList );
        }
        catch(RemoteException remoteExcept)
        {
        	processRemoteException(ActuReportServiceException.GET_PARAMETER_PICK_LIST_ERROR, remoteExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }

		ArrayOfNameValuePair soapPickList = getParameterPickListResponse.getParameterPickList( );
		// A null pick list returns an empty list early, without stopping the timer or setting
		// PickListTotalCount.
		if (soapPickList == null)
		{
			return new ArrayList( ); // return an empty list
		}
		else
		{
			List pickList = ConversionUtil.convertSoapNameValuePairsToJREMNameValuePairs( soapPickList );
			ReportServiceUtil.endTimer(lTimerName, lTimerStart);
			// outputOptions must be non-null on this path; the total count comes from the same
			// response as the list.
			outputOptions.put("PickListTotalCount", getParameterPickListResponse.getTotalCount() );
			return pickList;
		}
	}
 
   public String getIntanceIdByBookmark( String reportDocument, String strMarkerValue, String connectionHandle, Locale locale) throws ActuReportServiceException, ServerSoapFault 
   {
	   // Returns null without a server call.
	   return null;
   }
    
   /**
    * Query bookmark page number in given document
    *
    * @param strReportName String
    * @param strMarkerValue String
    * 
    * @return Long
    * 
    * @exception ActuReportServiceException
    */
   public long getPageNumberByBookmark(String strReportName, String strMarkerValue, String connectionHandle, Locale locale) throws ActuReportServiceException, ServerSoapFault
   {
	   // Do the jrem work to obtain the page number
	   String strTimerName = ReportServiceRemote.class.getName( ) + " getPageNumberByBookmark";
	   long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
	   
	   // The port is always configured for rptdocument, while the identifier's type comes from the
	   // name's extension.
	   ActuateSoapPort port = GetSoapPort( "rptdocument", connectionHandle, locale );
	   
	   GetPageNumber getPageNumber = new GetPageNumber( );
	   GetPageNumberResponse getPageNumberResponse = null;
	   long lPageNumber = 0;
	   
	   getPageNumber.setObject( createObjectIdentifier( strReportName ) );
	   NameValuePair nameValuePair[] = new NameValuePair[1];
	   nameValuePair[0] = new NameValuePair( );
	   // The bookmark text travels as a single component pair named bookMark.
	   nameValuePair[0].setName( "bookMark" );
	   nameValuePair[0].setValue( strMarkerValue );
	   
	   ArrayOfNameValuePair nameValuePairs = new ArrayOfNameValuePair( nameValuePair );
	   getPageNumber.setComponent( nameValuePairs );
	   
	   try
	   {
		   getPageNumberResponse = port.getPageNumber( getPageNumber );
	   }
	   catch ( RemoteException remoteExcept )
	   {
		   processRemoteException(ActuReportServiceException.GET_PAGE_NUMBER_ERROR, remoteExcept, locale);
	   }
	   catch(RuntimeException rtExcept)
	   {
		   ReportServiceUtil.logMsg(rtExcept);
		   throw rtExcept;
	   }
	   finally
       {
      	 // Release the proxy here.
		 releaseProxy( );
       }

	   // The page number arrives as text and is parsed; non-numeric text throws
	   // NumberFormatException.
	   lPageNumber = Long.parseLong( getPageNumberResponse.getPageNumber( ) );
	   
       ReportServiceUtil.endTimer(strTimerName, lTimerStart);
       return lPageNumber;
   }
   
   
	public List<IBookmark> getBookmarksFromDesign( String strDesignName, Locale locale ) throws ReportServiceException, ActuReportServiceException, ActuLicenseException
	{
		// The timer is stopped before getBookmarks runs, so the logged time excludes the remote
		// call. Designs and documents share getBookmarks, which takes the file type from the name.
		String strTimerName = ReportServiceRemote.class.getName( ) + " getBookmarksFromDocument";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		ReportServiceUtil.endTimer(strTimerName, lTimerStart);
		return getBookmarks(strDesignName, locale);
	}

	public List<IBookmark> getBookmarksFromDocument( String strDocumentName, Locale locale ) throws ReportServiceException, ActuReportServiceException, ActuLicenseException
	{
		String strTimerName = ReportServiceRemote.class.getName( ) + " getBookmarksFromDocument";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		ReportServiceUtil.endTimer(strTimerName, lTimerStart);
		// Same path as getBookmarksFromDesign with a name; the two differ only in the argument's
		// meaning to callers.
		return getBookmarks(strDocumentName, locale);
	}

	
	public List<IBookmark> getBookmarksFromDesign( IViewerReportDesignHandle reportDesignHandle, Locale locale) throws ReportServiceException, ActuReportServiceException, ActuLicenseException 
	{
		// Throws IllegalStateException unconditionally, without acquiring a port.
		throw new IllegalStateException( "The API getBookmarksFromDesign is not supported to be called through IDAPI. ");
	}
	
	
	public boolean isDashboardGenerationDone(String dashboardName, Locale locale) throws ActuReportServiceException {
		// Throws IllegalStateException unconditionally.
		throw new IllegalStateException( "The API isDashboardGenerationDone is not supported to be called through IDAPI. ");

	}

	
	public boolean checkDashboardGenerationStatus(String dashboardName, Map statusMap)throws ActuReportServiceException {
		// Always returns false and leaves statusMap unchanged.
		return false;
	}

	
	public boolean checkGadgetGenerationStatus(String gadgetName, Map statusMap)throws ActuReportServiceException {
		// Always returns false and leaves statusMap unchanged.
		return false;
	}

	
	public String cancelGadgetGeneration(String[] gadgetNames, String connectionHandle,Locale locale) {
		// Returns null without a server call.
		return null;
	}

	public String cancelReport( String objectId, String connectionHandle, Locale locale ) throws ActuReportServiceException, ServerSoapFault
	{
		// log the message
		String strTimerName = ReportServiceRemote.class.getName( ) + " cancelReport";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		// The log message is built only when INFO logging is enabled.
		if (Logger.getLogger(ReportServiceRemote.class.getName( )).isLoggable(Level.INFO))
		{
			Logger.getLogger(ReportServiceRemote.class.getName( )).info("cancelReport( " + objectId + ", " + connectionHandle + " ) received.");
		}
		// Only the connection handle identifies the target; no file type is set on the port.
		ActuateSoapPort port = GetSoapPort( null, connectionHandle, locale );

		CancelReport cancelReport = new CancelReport( );
		cancelReport.setObjectId( objectId );

		try
		{
			CancelReportResponse cancelReportResponse = port.cancelReport( cancelReport );
			ReportServiceUtil.endTimer(strTimerName, lTimerStart);
			// The server's status string is returned unchanged. endTimer runs only on this success
			// path, before finally releases the proxy.
			return cancelReportResponse.getStatus( );
		}
		catch ( RemoteException remoteExcept )
		{
			Logger.getLogger(ReportServiceRemote.class.getName( )).severe("Exception during cancelReport: " + remoteExcept.getLocalizedMessage( ));
			processRemoteException(ActuReportServiceException.CANCEL_REPORT_ERROR, remoteExcept, locale);
			// not reached: processRemoteException always throws
			return strTimerName;
		}
		catch ( RuntimeException rtExcept )
		{
			ReportServiceUtil.logMsg(rtExcept);
			throw rtExcept;
		}
		finally 
		{
			releaseProxy( );
		}
	}

	public void saveTransientReportDocument( String strExecutedReport, String strSaveToReportName, 
			String description, boolean isSaveAsNewFile, Locale locale, String strConnectionHandle ) 
		throws ActuReportServiceException, ServerSoapFault
	{
		// log the message
		String strTimerName = this.getClass( ).getName( ) + " saveTransientReportDocument";
		// The timer name uses the runtime class rather than this class's name, so a subclass logs
		// under its own name.
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		// Get the Soap Port
		ActuateSoapPort port = GetSoapPort( StaticFuncs.getFileExtension( strExecutedReport ), strConnectionHandle, locale );

		SaveTransientReport saveTransientDocument = new SaveTransientReport( );
		ObjectIdentifier identifier = new ObjectIdentifier ( );
		// The executed report name is sent as is, with no type, version or id parsing.
		identifier.setName( strExecutedReport );
		saveTransientDocument.setObject( identifier );
		NewFile newFile = new NewFile( );
		newFile.setName( strSaveToReportName );
		newFile.setDescription( description );
		// With isSaveAsNewFile the versioning option ReplaceLatestIfNoDependents is sent;
		// otherwise no versioning option is set on the new file.
		if (isSaveAsNewFile)
		{
			newFile.setVersioning(VersioningOption.ReplaceLatestIfNoDependents);
		}
		saveTransientDocument.setNewFile( newFile );

		try
		{
			port.saveTransientReport( saveTransientDocument );
		}
		catch ( RemoteException remoteExcept )
		{
			processRemoteException(ActuReportServiceException.SAVE_TRANSIENT_REPORT_ERROR, remoteExcept, locale);
		}
		catch ( RuntimeException rtExcept )
		{
			ReportServiceUtil.logMsg(rtExcept);
			throw rtExcept;
		}
		finally 
		{
			releaseProxy( );
		}
		ReportServiceUtil.endTimer(strTimerName, lTimerStart);
	}

	/**
	 * Wait for the execution of the given report to finish and put the
	 * result into outputParams.
	 */
	public String waitForReportExecution( String objectId, String connectionHandle, Map outputParams, Locale locale ) throws ActuReportServiceException, ServerSoapFault
	{
		// The log message is built only when INFO logging is enabled; no timer is used in this
		// method.
		if (Logger.getLogger(ReportServiceRemote.class.getName( )).isLoggable(Level.INFO))
		{
			Logger.getLogger(ReportServiceRemote.class.getName( )).info("waitForExecution( " + objectId + ", " + connectionHandle + " ) received.");
		}
		ActuateSoapPort port = GetSoapPort( null, connectionHandle, locale );

		WaitForExecuteReport waitForExecuteReport = new WaitForExecuteReport( );
		WaitForExecuteReportResponse waitForExecuteReportResponse = null;
		waitForExecuteReport.setObjectId( objectId );

		try
		{
			waitForExecuteReportResponse = port.waitForExecuteReport( waitForExecuteReport );
		}
		catch ( RemoteException remoteExcept )
		{
			Logger.getLogger(ReportServiceRemote.class.getName( )).severe("Exception during waitForExecuteReport: " + remoteExcept.getLocalizedMessage( ));
			// A null locale is passed, so the exception is built without the caller's locale.
			processRemoteException(ActuReportServiceException.WAIT_FOR_REPORT_EXECUTION_ERROR, remoteExcept, null);
		}
		catch ( RuntimeException rtExcept )
		{
			ReportServiceUtil.logMsg(rtExcept);
			throw rtExcept;
		}
		finally 
		{
			releaseProxy( );
		}

		// outputParams must be non-null. It receives FileType, taskStatus, ObjectID,
		// ErrorDescription and connectionHandle. Here taskStatus is the server's status string,
		// not the integer codes that runReport stores under the same key.
		outputParams.put( "FileType", waitForExecuteReportResponse.getOutputFileType( ) );
		outputParams.put( "taskStatus", waitForExecuteReportResponse.getStatus( ) );
		outputParams.put( "ObjectID", waitForExecuteReportResponse.getObjectId( ) );
		outputParams.put( "ErrorDescription", waitForExecuteReportResponse.getErrorDescription( ) );
		outputParams.put( "connectionHandle", waitForExecuteReportResponse.getConnectionHandle( ) );
		return waitForExecuteReportResponse.getStatus( );
	}

	/**
	 * Empty body: no request is sent and nothing is written to outputStream.
	 */
	public void extractCubeDataByQueryDefinition(String strReportName, Map dataSettings, IDataQueryDefinition queryDefinition, Locale locale, String extentionName, OutputStream outputStream, String connectionHandle, Map options, String[] names) throws ActuReportServiceException, ServerSoapFault
	{
	}

	public void extractCubeData(String strReportName, Map dataSettings, 
			Collection queryNames, Set filterList, 
			Set sortList, Locale locale, String extentionName,
			OutputStream outputStream, String connectionHandle, Map options ) throws ActuReportServiceException, ServerSoapFault
	{
		// log message
		String strTimerName = ReportServiceRemote.class.getName( ) + " extractCubeData";
		long lTimerStart = ReportServiceUtil.startTimer(strTimerName);
		// The resolved name drives both the port's file type and the identifier.
		String strParameterReportName = BirtViewerUtil.resolvePath( strReportName, options );
		
		String strExtension =  StaticFuncs.getFileExtension(strParameterReportName);
		ActuateSoapPort port = GetSoapPort( strExtension, connectionHandle, locale);
		
    	CubeExtraction cubeExtraction = new CubeExtraction( );
    	cubeExtraction.setObject( createObjectIdentifier( strParameterReportName ) );
    	// options must be non-null and is changed in place; queryNames must be non-null and hold
    	// Strings, and its order is the order sent.
    	options.put("Locale", locale.toString( ));
    	cubeExtraction.setProperties( convertToArrayOfNameValuePair ( options ) );
    	cubeExtraction.setComponent( convertToArrayOfNameValuePair( dataSettings ) );

    	ArrayOfString arrColumns = convertToArrayOfString(queryNames);
    	cubeExtraction.setColumns( arrColumns );
    	
		ArrayOfDataFilterCondition arrFilterCondtion = convertToSoapArrayOfFilterCondition( filterList );
    	cubeExtraction.setFilterList( arrFilterCondtion );

    	ArrayOfDataSortColumn sortColumns  = convertToSoapArrayofDataSortColumn( sortList, locale );
    	cubeExtraction.setSortColumnList( sortColumns );
    	
		try
        {
    		port.cubeExtraction( cubeExtraction );
    		
        }
        catch (RemoteException remoteException)
        {
        	// Released here for the same reason as in extractData: this try has no finally, and
        	// processRemoteException always throws.
        	releaseProxy();
        	processRemoteException(ActuReportServiceException.EXTRACT_CUBE_ERROR, remoteException, locale);
        }        
        catch (RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }        

        try
        {
        	// The cube data arrives as a stub attachment and must be copied before the finally
        	// block releases the proxy.
        	ReportServiceUtil.extractDataFromSoapAttachment( ( ActuateSoapBindingStub ) port, outputStream );
        }
        catch (SOAPException soapExcept)
        {
        	// Attachment copy errors use EXTRACT_DATA_ERROR, while the remote call above uses
        	// EXTRACT_CUBE_ERROR.
        	throw new ActuReportServiceException(ActuReportServiceException.EXTRACT_DATA_ERROR, soapExcept, locale);
        }
        catch (IOException ioExcept)
        {
        	throw new ActuReportServiceException( ActuReportServiceException.EXTRACT_DATA_ERROR, ioExcept, locale);
        }
        catch(RuntimeException rtExcept)
        {
        	ReportServiceUtil.logMsg(rtExcept);
        	throw rtExcept;
        }        
        finally
        {
        	// Release the proxy here.
        	releaseProxy();
        }
        ReportServiceUtil.endTimer(strTimerName, lTimerStart);		
	}
	
	/**
	 * Empty body: nothing is requested or written.
	 */
	public void extractDataByQueryDefinition(String strReportName, Map dataSettings, IDataQueryDefinition queryDefinition, Locale locale, String strFileType, OutputStream outputStream, String connectionHandle, Map options)throws ActuReportServiceException, ServerSoapFault
	{
	
	}
	
	public void previewDataset(String strReportName, DataSetHandle dataSetHandle, Collection<String> columns, Set<FilterCondition> filterList, Set<SortCriteria> sortList, Integer startRow, Integer rowCount, Locale locale, OutputStream outputStream, String connectionHandle, HashMap options) throws ActuReportServiceException, ServerSoapFault
	{
		// Throws IllegalStateException unconditionally.
		throw new IllegalStateException( "This api is not supported in enterprise mode. ");
	}

	public LibraryHandle getLibraryHandle(String libraryName, InputOptions inputOptions) throws ActuReportServiceException
	{
		// Returns null without a server call.
		return null;
	}

	public IResultSet extractDatamartData(String datamartName, int version, String folder, Map<String, Object> params, Integer startRow, Integer rowCount, String queryName, IDataQueryDefinition queryDefinition, Locale locale, String fileType) throws RepositoryFileInvalidItemException, RepositoryFileException, ActuReportServiceException	{
		// Returns null without a server call.
		return null;
	}

	public void extractDatamartDataAsOutputStream(String datamartName, int version, String folder, Map<String, Object> params, Integer startRow, Integer rowCount, Collection columns, String queryName, boolean flag, Set filterList, Set sortList, Locale locale, String fileType, Map options, OutputStream outputStream, boolean isArchiveOnDemand) throws RepositoryFileInvalidItemException, RepositoryFileException,	ActuReportServiceException
	{
	   // Throws IllegalStateException unconditionally.
	   throw new IllegalStateException( "The API extractDatamartData is not supported to be called through IDAPI. ");
	}

	public void extractDatamartDataAsOutputStream(String datamartName, int version, String folder, Map<String, Object> params, Integer startRow, Integer rowCount, String queryName, IDataQueryDefinition queryDefinition, Collection<String> columns, Locale locale, String fileType, Map options, OutputStream outputStream, boolean isArchiveOnDemand) throws RepositoryFileInvalidItemException, RepositoryFileException, ActuReportServiceException
	{
	   // Throws IllegalStateException unconditionally.
	   throw new IllegalStateException( "The API extractDatamartData is not supported to be called through IDAPI. ");
	}
    
    /**
     * Helper function to get the bookmarks of a design or document.
     * Soap faults are only printed, other remote errors are thrown.
     * @param bookmarkName
     * @param locale
     * @return
     * @throws ActuReportServiceException
     */
   private List<IBookmark> getBookmarks( String bookmarkName, Locale locale ) throws ActuReportServiceException
   {
	   // The extension sets the port's file type and, below, the identifier's type explicitly.
	   final String strExtension = StaticFuncs.getFileExtension(bookmarkName);
	   ActuateSoapPort port = GetSoapPort( strExtension, null, locale);
	   
	   GetBookmarks getBookmarks = new GetBookmarks( );
	   GetBookmarksResponse getBookmarksResponse = null;
	   
	   ObjectIdentifier objIdentifier = createObjectIdentifier( bookmarkName );
	   objIdentifier.setType(strExtension); // we specify type explicitly here.
	   getBookmarks.setObject( objIdentifier  );
	   
	   try
	   {
		   getBookmarksResponse = port.getBookmarks( getBookmarks );
	   }
	   catch( RemoteException remoteExecpt )
	   {
		   try
		   {
			   // An Axis fault is caught and printed, after which the method continues with a null
			   // response and returns an empty list. Any other remote error still propagates as
			   // ActuReportServiceException.
			   processRemoteException(ActuReportServiceException.GET_BOOKMARK_ERROR, remoteExecpt, locale);
		   }
		   catch( ServerSoapFault soapFault )
		   {
			   soapFault.printStackTrace( );
		   }
	   }
	   catch(RuntimeException rtExcept)
       {
       	ReportServiceUtil.logMsg(rtExcept);
       	throw rtExcept;
       }
	   finally
       {
       	// Release the proxy here.
       	releaseProxy();
       }
       
	   // The result is never null: a missing response or a missing bookmark list both give an
	   // empty list.
	   List<IBookmark> bookMarkCollection = new ArrayList<IBookmark>( );
       if (getBookmarksResponse != null)
       {
		   ArrayOfBookMark bookMarks = getBookmarksResponse.getBookmarkList( );
		   if ( bookMarks != null )
		   {
			   // The inner array must be non-null when the wrapper is present; each entry becomes
			   // one Bookmark, in server order.
			   BookMark[] soapBookMark = bookMarks.getBookMark( );
			   for( BookMark bookmark : soapBookMark )
			   {
				   IBookmark iBookmark = new Bookmark( bookmark.getBookMarkValue( ),
						   bookmark.getDisplayName( ),
						   bookmark.getElementType( ),
						   toBookmarkType( bookmark.getBookMarkType( ) ) );
				   bookMarkCollection.add( iBookmark );
			   }
		   }
       }
	   return bookMarkCollection;
   }

   private IBookmark.BOOKMARK_TYPE toBookmarkType( String bookmarkType )
   {
	   // Only the exact, case-sensitive strings CONSTANT and EXPRESSION are recognised. null,
	   // expression or any other text gives CONSTANT.
	   if ( "CONSTANT".equals( bookmarkType ) )
	   {
		   return IBookmark.BOOKMARK_TYPE.CONSTANT;
	   }
	   else if ( "EXPRESSION".equals( bookmarkType ) )
	   {
		   return IBookmark.BOOKMARK_TYPE.EXPRESSION;
	   }
	   else
	   {
		   return IBookmark.BOOKMARK_TYPE.CONSTANT;
	   }
   }
}
