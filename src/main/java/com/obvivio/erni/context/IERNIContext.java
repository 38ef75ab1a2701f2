/*
 * Declares what ERNI code needs from its hosting integration. That covers the servlet request and
 * response, the forwarded GetUpdatedObjects request, session, user, volume and locale details, and
 * the report design and ODA design session in use. It also covers the tuning settings for caching,
 * filtering, aggregation and the table builder. An implementation is set up through initialize
 * with the SOAP request, and the three constants name header fields carried in that request.
 * Several values come as getter/setter pairs, while a few related values are set together in a
 * single call.
 */
package com.obvivio.erni.context;

import com.obvivio.common.util.AcLocale;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.oda.OdaDescriptor;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.PropertyValue;
import com.obvivio.transientstore.ITransientFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

/**
* Interface supporting ERNI's context environment.
* Implementations supply the context information of the hosting integration.
*/
public interface IERNIContext
{

	// Headers in cmd GetUpdatedObjects
	public static final String SOAP_HEADER_REQUEST_ID = "SoapRequestID"; //$NON-NLS-1$
	/**
	 * The constant's string, not its name, is what is matched against the header, so changing the
	 * string changes which header is read.
	 */
	public static final String SOAP_HEADER_CONNNECTION_HANDLE = "ConnectionHandle"; //$NON-NLS-1$
	public static final String SOAP_HEADER_LOCALE = "Locale"; //$NON-NLS-1$
	
	//Return soap request which forwarded to ERNI
	public GetUpdatedObjects getSOAPRequest( );
	
	public HttpServletRequest getRequest();
	
	public String getContextKey();
	
	public HttpServletResponse getResponse();
	
	//By using given soap request to initialize context.
	public void initialize(GetUpdatedObjects request);

	//Return ViewerReportDesignHandle which represent the templates selected.
	public IViewerReportDesignHandle getReportFromResourceDir( String templateName ) 
			throws ExecutionException;

	public String getRedirectURL( );

	public String getIOSelectionDir( );

	public void setIOSelectionDir( String ioSelectionDir );
	
	public String getFileSelectionDir( );

	public void setFileSelectionDir( String fileSelectionDir );
	
	public String getCategory( );

	public Exception getException( );

	public String getConnectionHandle( );
	
	public void setConnectionHandle( String connectionHandle );

	public String getTransientDocName( );

	public String getTransientDocConnHandle( );

	/**
	 * The transient document's name and connection handle are set in one call, so they are always
	 * supplied together and read back through the two getters above.
	 */
	public void setTransientDoc( String transientDocName,
			String transientDocConnHandle );

	public String getAppBaseURL( );

	public String getHttpSessionId( );

	public String getVolumeProfile( );

	public AcLocale getAcLocale( );

	public Locale getLocale( );

	public String getVolume( );

	public String getServerURL( );

	public String getUserName( );

	public String getUserHomeFolder( );

	public String getVolumeResourcePath( );

	public boolean isEnterpriseMode( );

	public String getAuthid( );

	public String getViewRequestID( );

	public void setViewRequestID( String viewRequestID );

	public long getDesignSessionId( );

	/**
	 * The same design session id as getDesignSessionId, supplied in string form.
	 */
	public String getDesignSessionIdString( );

	public String getFilterOptimizationType( );

	public boolean needOptimizeFilter( );

	public boolean updateDesignOnSave( );

	public int getDefaultCacheRowCount( );

	public int getMemoryCacheRowCount( );

	public int getDefaultPageBreakInterval( );

	public int getMoreValueRowCount( );

	public boolean isEnableCaseSensitiveStringFilter( );

	public boolean isEnableFilterOnFormattedValue( );

	public String getDataFieldsDisplayOrder( );

	public int getAutoSummarizationMode( );

	public boolean isNewAggregationStyle( );

	public boolean isEnableTableBuilder( );

	public boolean showTableBuilderFilterMissingWarining( );

	public boolean isDisableNonPushDownOperators( );

	public boolean isEnableSampleDataInPreview( );

	public boolean getDisplayAttributeItem( );

	public OdaDesignSession getOdaDesignSession( );

	public void setOdaDesignSession( OdaDesignSession odaDesignSession );
	
	public OdaDescriptor getOdaDescriptor( );
	
	public void setOdaDescriptor( OdaDescriptor desc );
	
	public String getIOUsed( );

	public ArrayList getIOParameters( );

	public String getReportUsed( );

	public ArrayList getReportParameters( );

	/**
	 * The IO name and its parameter list are set together and read back through getIOUsed and
	 * getIOParameters; the raw ArrayList types leave element types to implementations.
	 */
	public void setIOToUse( String ioUsed, ArrayList ioParameters );

	public PropertyValue[] getContextProperties( );

	public ERNIDesignInfo getDesignInfo( );

	public void resetDesignInfo( );

	public String getCacheId( );

	public IReportRunnable getReportRunnable( );

	/**
	 * Unlike getRptDesignHandle, this lookup can fail with ExecutionException, so callers must
	 * handle that.
	 */
	public IViewerReportDesignHandle getViewerDesignHandle( ) throws ExecutionException;

	public ReportDesignHandle getRptDesignHandle( );

	public String getReportPath( );

	public String getReportBaseName( );

	public String getContainingFolder( );

	public int getCacheRowCount( );

	public void setCacheRowCount( int cacheRowCount );

	public List getTemplateElements( );

	public void setTemplateElements( List templateElements );

	/**
	 * Takes a map from column name to value; the boolean result and the ExecutionException report
	 * outcomes separately.
	 */
	public boolean setParameterValue( HashMap<String, String> columnName2value ) 
			throws ExecutionException;

	public Object getParameterValueObject( String param );

	public boolean canEdit( );

	public IVolumeManager getVolumeManager( );

	public ISessionInfo getSessionInfo( );

	public String saveTransientReportDesign( ReportDesignHandle reportHandle ) 
			throws ExecutionException;

	/**
	 * Declared to throw any Exception, so callers have to handle checked failures of every kind.
	 */
	public ITransientFile createTransientFile( String fileExtension ) 
			throws Exception;

	public String getDataObjectRelativePath( String reportDesignLocation );

	/////////////////////////////////////////////////////////////////////////
	// Tells whether the underlying processing runs remotely on the server.
	/////////////////////////////////////////////////////////////////////////
	public boolean canRemoteProcess( );
	
	/////////////////////////////////////////////////////////////////////////
	// this method will tell whether we are running on JREM
	/////////////////////////////////////////////////////////////////////////	
	public boolean enableJREM( );

	/////////////////////////////////////////////////////////////////////////
	// indicate whether we are currently running our ERNI code in the 
	// data engine.
	/////////////////////////////////////////////////////////////////////////

	public boolean isServerSide( );

}
