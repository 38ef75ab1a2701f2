/*
 * Holds the state of one SOAP request. That state includes the servlet request and response, the
 * connection handle, locale and request id taken from the SOAP header, and the design session id
 * and named context properties taken from the request body. The constructor registers the instance
 * with ERNISessionInfo, and initialize then fills it. The design session id stays -1 until
 * initialize runs, and getDesignInfo only looks up design info for a non-negative id. Accessors
 * that depend on the design lazily fetch an ERNIDesignInfo from ERNIDesignInfoManager, and they
 * return null, false or a default when there is none. __initializeProperties parses name/value
 * pairs into fields. getContextProperties writes those fields back out, with flags as "1"/"0" and
 * lists as Base64 text of Java serialization. On reading, that serialized form is limited to
 * ArrayList and String classes.
 */
package com.obvivio.erni.context;

import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.oda.OdaDescriptor;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.PropertyValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

/**
 * It holds the context of soap request.
 *
 */
public abstract class ERNIContextBase implements IERNIContext
{
	
	/**
	 * The only use in this class is in getObjectAsString, which logs a serialization failure here
	 * at WARNING level.
	 */
	private static final Logger logger = Logger
			.getLogger( ERNIContextBase.class.getName( ) );
	
	/**
	 * Set by initialize and returned unchanged by getSOAPRequest; it is null until initialize has
	 * run.
	 */
	protected GetUpdatedObjects soapRequest = null;
	
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	/**
	 * Fixed to "ERNI" by the constructor; getCategory returns it.
	 */
	protected String category;
	
	/**
	 * Starts null; getException returns it as is.
	 */
	protected Exception exception = null;
	/**
	 * The document name and its connection handle are meant as a pair, and setTransientDoc assigns
	 * both together.
	 */
	protected String transientDocName = null;
	protected String transientDocConnHandle = null;
	/**
	 * Filled from a ConnectionHandle element in the SOAP header during initialize, or later
	 * through setConnectionHandle.
	 */
	protected String connectionHandle = null;
	
	protected String appBaseURL = null;
	protected String httpSessionId = null;
	
	protected String designFileId = null;

	/**
	 * Holds the raw session id text from the request body; designSessionId holds the parsed
	 * number.
	 */
	protected String designSessionIdString = null; 
	/**
	 * -1 means initialize has not parsed an id yet, and getDesignInfo skips the manager lookup
	 * while the value is negative.
	 */
	protected long designSessionId = -1;
	/**
	 * Cached result of the ERNIDesignInfoManager lookup; resetDesignInfo clears it so the next
	 * getDesignInfo call fetches it again.
	 */
	protected ERNIDesignInfo designInfo = null;
	
	/**
	 * Property names are matched ignoring case when read in __initializeProperties and are written
	 * exactly as spelled here by getContextProperties.
	 */
	protected static final String Property_FilterOptimizationType = "FilterOptimizationType";
	protected static final String Property_NeedOptimizeFilter = "NeedOptimizeFilter";
	protected static final String Property_UpdateDesignOnSave = "UpdateDesignOnSave";

	protected static final String Property_IOUsed = "IOUsed";
	protected static final String Property_IOParameter = "IOParameter";
	
	protected static final String Property_ReportUsed = "ReportUsed";
	protected static final String Property_ReportParameter = "ReportParameter";

	protected static final String Property_OdaDesignSession = "OdaDesignSession";
	protected static final String Property_OdaDescriptor = "OdaDescriptor";
	
	/**
	 * __initializeProperties reads these two directory properties, but getContextProperties does
	 * not write them back out.
	 */
	protected static final String Property_FileSelectionDir = "FileSelectionDir";
	protected static final String Property_IOSelectionDir = "IOSelectionDir";
		
	protected static final String Property_MoreValueRowCount = "MoreValueRowCount";
	protected static final String Property_DefaultCacheRowCount = "DefaultCacheRowCount";
	protected static final String Property_MemoryCacheRowCount = "MemoryCacheRowCount";
	protected static final String Property_DefaultPageBreakInterval = "DefaultPageBreakInterval";
	protected static final String Property_EnableCaseSensitiveStringFilter = "EnableCaseSensitiveStringFilter";
	protected static final String Property_EnableFilterOnFormattedValue = "EnableFilterOnFormattedValue";
	protected static final String Property_IsNewAggregationStyle = "IsNewAggregationStyle";
	protected static final String Property_EnableTableBuilder = "EnableTableBuilder";
	protected static final String Property_ShowTableBuilderFilterMissingWarining = "showTableBuilderFilterMissingWarining";
	protected static final String Property_IsDisableNonPushDownOperators = "isDisableNonPushDownOperators";
	protected static final String Property_IsEnableSampleDataInPreview = "isEnableSampleDataInPreview";
	protected static final String Property_DataFieldsDisplayOrder = "DataFieldsDisplayOrder";
	protected static final String Property_AutoSummarizationMode = "AutoSummarizationMode";
	protected static final String Property_DisplayAttributeItem = "DisplayAttributeItem";
	
	/**
	 * These identity and server properties are copied as raw strings in both directions, with no
	 * parsing.
	 */
	protected static final String Property_AuthID = "AuthID";
	protected static final String Property_Volume = "Volume";
	protected static final String Property_ServerURL = "ServerURL";
	protected static final String Property_UserName = "UserName";
	protected static final String Property_UserHomeFolder = "UserHomeFolder";
	protected static final String Property_VolumeResourcePath = "VolumeResourcePath";
	protected static final String Property_VolumeProfile = "VolumeProfile";
	
	
	/**
	 * Only stores the servlet objects; every field that depends on the request keeps its default
	 * until initialize is called.
	 */
	public ERNIContextBase(HttpServletRequest request, HttpServletResponse response)
	{
		this.request = request;
		this.response = response;
		category = "ERNI";
		
		// Passes this object to ERNISessionInfo while the constructor is still running, so any
		// subclass constructor body has not run yet at that moment.
		ERNISessionInfo.setContext( this );
	}

	/**
	 * Initializes the context from the SOAP request: the SOAP header supplies
	 * the connection handle, locale and request id, the request body supplies
	 * the design session and the context properties.
	 */
	public void initialize(GetUpdatedObjects soapRequest)
	{
		// Kept so that getSOAPRequest can hand back the original request object later.
		this.soapRequest = soapRequest;
		
		
		//Get soap header to populate connection handle and locale
		SOAPHeader soapHeader = null;
		try
		{
			// Axis supplies the message of the request the current thread is handling; if it
			// throws a SOAPException, soapHeader stays null and the header loop is skipped.
			soapHeader = MessageContext.getCurrentContext( )
					.getRequestMessage( ).getSOAPHeader( );
		}
		catch ( SOAPException e )
		{
			//nothing
		}
		// Without a header, connectionHandle, acLocale and viewRequestID keep their earlier
		// values, and getAcLocale then falls back to the default locale.
		if(soapHeader != null)
		{
			Iterator iter = soapHeader.getChildElements( );
			if ( iter != null )
			{
				while ( iter.hasNext( ) )
				{
					// Each child of the header is treated as a SOAPElement and is identified by
					// its node name alone.
					SOAPElement soapElement = (SOAPElement) iter.next( );
					String nodeName = soapElement.getNodeName( );
					// Names are compared ignoring case, and if a name appears twice the later
					// element overwrites the earlier value.
					if ( "ConnectionHandle".equalsIgnoreCase( nodeName ) )
					{
						//Get connection handle from soap header
						connectionHandle = soapElement.getValue( );
					}
					else if ( "Locale".equalsIgnoreCase( nodeName ) )
					{
						String localName = soapElement.getValue( );
						// The locale comes from LocaleManager by name; getAcLocale falls back to
						// the manager's default only when this value is null.
						acLocale = LocaleManager.instance().getLocale(localName);
					}
					else if ( "SoapRequestID".equalsIgnoreCase( nodeName ) )
					{
						// Stored through setViewRequestID, so a subclass that overrides the setter
						// also sees this value.
						setViewRequestID( soapElement.getValue( ) );
					}
				}
			}	
		}
		
		//design session id
		designSessionIdString = soapRequest.getBRSSessionID();
		// parseLong throws NumberFormatException on a null or non-numeric id, which ends
		// initialize before the context and its properties are read.
		designSessionId = Long.parseLong( designSessionIdString );
		// Looked up eagerly here; the result may be null, in which case getDesignInfo retries on
		// later calls.
		designInfo = ERNIDesignInfoManager.getInstance().getDesignInfo( designSessionId );
		
		//context
		Context context = soapRequest.getBRSContext();
		// Both values come from the Context in the body and are only stored here.
		appBaseURL = context.getAppBaseUrl();
		httpSessionId = context.getHttpSessionId();
		
		//setup properties
		__initializeProperties(context.getProperties());
		
		//default local
		BirtExpressionParserFactory.getFactoryInstance( this.getLocale() );
	}
	
	public GetUpdatedObjects getSOAPRequest() {
		return soapRequest;
	}
	
	/**
	 * Gets the servlet request
	 */
	public HttpServletRequest getRequest()
	{
		return request;
	}
	
	public HttpServletResponse getResponse()
	{
		return response;
	}
	
	/**
	 * Gets the context path of the servlet request
	 */
	public String getContextKey()
	{
		// Uses the servlet context path as the key, so contexts served from the same web
		// application share one key.
		return request.getContextPath( );
	}
	
	public ERNIDesignInfo getDesignInfo()
	{
		// Looks up again only when nothing is cached and an id has been parsed. For example, after
		// resetDesignInfo with id 42, the next call fetches info for 42 again.
		if(designInfo == null && designSessionId >= 0)
			designInfo = ERNIDesignInfoManager.getInstance().getDesignInfo( designSessionId );
		return designInfo;
	}
	
	public void resetDesignInfo()
	{
		// Clears only the cached reference; the next getDesignInfo call repeats the lookup for the
		// same session id.
		designInfo = null;
	}
	
	public String getCacheId()
	{
		// Yields null rather than failing when no design info is available.
		ERNIDesignInfo dInfo = getDesignInfo();
		if(dInfo != null)
			return dInfo.getCacheId();
		return null;
	}
	
	/**
	 * Returns the report runnable
	 * 
	 * @return the report runnable
	 */
	public IReportRunnable getReportRunnable()
	{
		// Calling getDesignInfo fills the designInfo field, so the direct field read on the next
		// line sees that same non-null object.
		if(getDesignInfo() != null)
			return designInfo.getReportRunnable();
		return null;
	}
	
	public IViewerReportDesignHandle getViewerDesignHandle()
			throws ExecutionException
	{
		if(getDesignInfo() != null)
			return designInfo.getViewerDesignHandle();
		return null;
	}
	
	
	public boolean getDisplayAttributeItem()
	{
		return displayAttributeItem;
	}
	
	/**
	 * Gets the report design handle
	 * 
	 * @return the report design handle
	 */
	public ReportDesignHandle getRptDesignHandle()
	{
		IReportRunnable runnable = getReportRunnable();
		if( runnable != null )
		{
			// Casts the runnable's design handle to ReportDesignHandle.
			return (ReportDesignHandle) runnable.getDesignHandle( );
		}
		return null;
	}

	public String getCategory()
	{
		return category;
	}
	
	/**
	 * Gets the design session connection string
	 */
	public String getConnectionHandle()
	{
		return connectionHandle;
	}
	
	public void setConnectionHandle(String connString)
	{
		// Overrides whatever the SOAP header supplied during initialize.
		connectionHandle = connString;
	}
	
	/**
	 * Get the designer selection document name
	 * @return
	 */
	public String getTransientDocName()
	{
		return transientDocName;
	}
	
	/**
	 * Get the designer selection document connection handler
	 * @return
	 */
	public String getTransientDocConnHandle()
	{
		return transientDocConnHandle;
	}
	
	public void setTransientDoc(String docName, String docConnHandle)
	{
		// Both values are replaced together, and either may be null.
		transientDocName = docName;
		transientDocConnHandle = docConnHandle;
	}
	
	public String getHttpSessionId()
	{
		return httpSessionId;
	}
	
	public String getAppBaseURL()
	{
		return appBaseURL;
	}
	
	/**
	 * Gets the design session Id String
	 * @return
	 */
	public String getDesignSessionIdString()
	{
		return designSessionIdString;
	}
	
	/**
	 * Gets the design session id
	 * @return
	 */
	public long getDesignSessionId()
	{
		return designSessionId;
	}
	
	/**
	 * Get the report name
	 * 
	 * @return the report name
	 */
	public String getReportPath()
	{
		if(getDesignInfo() != null)
			return designInfo.getReportName();
		return null;
	}
	
	public String getReportBaseName()
	{
		if(getDesignInfo() != null)
			return designInfo.getReportBaseName();
		return null;
	}
	
	public String getContainingFolder()
	{
		if(getDesignInfo() != null)
			return designInfo.getContainingFolder();
		return null;
	}

	/**
	 * Sets the cache row cout for current request
	 */
	public void setCacheRowCount(int cachedRowCount)
	{
		// Does nothing when there is no design info, so the count is not kept anywhere else.
		if(getDesignInfo() != null)
			designInfo.setCacheRowCount(cachedRowCount);
	}
	
	public int getDefaultCacheRowCount()
	{
		return defaultCacheRowCount;
	}
	
	/**
	 * Gets the estimated cached row count
	 */
	public int getCacheRowCount()
	{
		// Without design info this falls back to defaultCacheRowCount, which is 50 unless a
		// DefaultCacheRowCount property changed it.
		if(getDesignInfo() != null)
			return designInfo.getCacheRowCount();
		return getDefaultCacheRowCount( );		
	}
	
	/**
	 * Sets parameter value
	 */
	public boolean setParameterValue( HashMap<String, String> name2ValueMap )
			throws ExecutionException
	{
		// Returns false without touching any map when there is no design info.
		if(getDesignInfo() != null)
			return designInfo.setParameterValue( name2ValueMap );
		return false;
	}
	
	public Object getParameterValueObject( String name )
	{
		if(getDesignInfo() != null)
			return designInfo.getParameterValueObject(name );
		return null;
	}
	
	public List getTemplateElements()
	{
		if(getDesignInfo() != null)
			return designInfo.getTemplateElements();
		return null;
	}
	
	public void setTemplateElements( List elements )
	{
		if(getDesignInfo() != null)
			designInfo.setTemplateElements( elements );
	}
	
	/**
	 * Gets thrown exception
	 */
	public Exception getException()
	{
		return exception;
	}
	
	/**
	 * Stay null unless the matching property arrives in the request body.
	 */
	protected String authID = null;
	protected String volume = null;
	protected String serverURL = null;
	protected String userName = null;
	protected String userHomeFolder = null;
	protected String volumeResourcePath = null;
	protected String volumeProfile = null;
	
	
	public String getVolume()
	{
		return volume;
	}

	public String getServerURL()
	{		
		return serverURL;
	}

	public String getAuthid()
	{
		return authID;
	}	
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getUserHomeFolder()
	{
		return userHomeFolder;
	}

	public String getVolumeResourcePath()
	{
		return volumeResourcePath;
	}

	public String getVolumeProfile()
	{
		return volumeProfile;
	}
	
	public boolean canEdit()
	{
		// Editing is allowed exactly when design info can be found for the current session id.
		return getDesignInfo( ) != null;
	}
	
	protected AcLocale acLocale = null;
	
	public AcLocale getAcLocale()
	{
		// A missing or unset locale falls back to the manager's default, so callers of getAcLocale
		// get the default rather than null from this method.
		if ( acLocale == null )
			return LocaleManager.instance( ).getDefaultLocale( );
		return acLocale;
	}
	
	public Locale getLocale()
	{
		// Converts the current AcLocale, or the fallback, to a java.util.Locale.
		return getAcLocale( ).getJavaLocale( );
	}
	
	protected String filterOptimizationType = null;
	protected boolean needOptimizeFilter = false;
	protected boolean updateDesignOnSave = false;
	
	protected ArrayList ioParameters = null; 
	protected String ioUsed = null;
	protected ArrayList reportParameters = null;
	protected String reportUsed = null;
	
	protected OdaDesignSession odaSession = null;
	protected OdaDescriptor odaDescriptor = null;
	
	protected String ioSelectionDir = null; 
	protected String fileSelectionDir = null; 
	
	/**
	 * These defaults stay in effect unless a property with the matching name overwrites them in
	 * __initializeProperties.
	 */
	protected int defaultCacheRowCount = 50;
	protected int memoryCacheRowCount = 50;
	protected int defaultPageBreakInterval = 200;
	protected boolean enableCaseSensitiveStringFilter = false;
	protected boolean enableCaseSensitiveStringSort = true;
	protected boolean enableFilterOnFormattedValue = true;
	protected boolean isNewAggregationStyle = true;
	protected boolean enableTableBuilder = true;
	protected boolean showTableBuilderFilterMissingWarining = true;
	protected boolean isDisableNonPushDownOperators = false; 
	protected boolean isEnableSampleDataInPreview = false;
	/**
	 * -1 is kept when no AutoSummarizationMode property is supplied, and it is written back as
	 * "-1".
	 */
	protected int autSummarizationMode = -1;
	protected String dataFieldsDisplayOrder = null;
	protected int moreValueRowCount = 200;
	protected boolean displayAttributeItem = true;
	
	public String getFileSelectionDir()
	{
		return fileSelectionDir;
	}

	public String getIOSelectionDir()
	{
		return ioSelectionDir;
	}
	public int getMemoryCacheRowCount() 
	{
		return memoryCacheRowCount;
	}
	
	public int getDefaultPageBreakInterval()
	{
		return defaultPageBreakInterval;
	}
	
	public boolean isEnableCaseSensitiveStringFilter()
	{
		return enableCaseSensitiveStringFilter;
	}
	
	public boolean isEnableFilterOnFormattedValue()
	{
		return enableFilterOnFormattedValue;
	}
	
	public boolean isNewAggregationStyle()
	{
		return isNewAggregationStyle; 
	}
	
	public boolean isEnableTableBuilder()
	{
		return enableTableBuilder;
	}
	
	public boolean showTableBuilderFilterMissingWarining( )
	{
		return showTableBuilderFilterMissingWarining;
	}
	
	public boolean isDisableNonPushDownOperators( )
	{
		return isDisableNonPushDownOperators;
	}
	
	public boolean isEnableSampleDataInPreview( )
	{
		return isEnableSampleDataInPreview;
	}
	
	public int getAutoSummarizationMode()
	{
		return autSummarizationMode;
	}

	public String getDataFieldsDisplayOrder( )
	{
		return dataFieldsDisplayOrder;
	}
	
	public int getMoreValueRowCount()
	{
		return moreValueRowCount;
	}
	
	public String getFilterOptimizationType() {
		return filterOptimizationType;
	}
	
	public boolean needOptimizeFilter()
	{
		return needOptimizeFilter;
	}
	
	public boolean updateDesignOnSave()
	{
		return updateDesignOnSave;
	}

	public ArrayList getIOParameters() {
		return ioParameters;
	}
	
	public String getIOUsed()
	{
		return ioUsed;
	}
	
	public ArrayList getReportParameters()
	{
		return reportParameters;
	}
	
	public String getReportUsed()
	{
		return reportUsed;
	}

	public OdaDesignSession getOdaDesignSession()	{
		return odaSession;
	}

	public OdaDescriptor getOdaDescriptor() {
		return odaDescriptor;
	}
	
	protected String viewRequestID = null;
	
	public String getViewRequestID()
	{
		return viewRequestID;
	}
	
	public void setViewRequestID(String viewId)
	{
		viewRequestID = viewId;
	}
	
	/**
	 * Collects all values into PropertyValue pairs in a fixed order: the identity strings first,
	 * then the flags and counts, then entries that appear only when their value is present.
	 */
	public PropertyValue[] getContextProperties() {
		List propList = new ArrayList();
		
		/*
		 * the deployed erni also need to get the properties 
		 */
		propList.add(new PropertyValue(Property_AuthID, authID));
		// Null string fields are still added, with a null value, unlike the optional entries
		// further down.
		propList.add(new PropertyValue(Property_Volume, volume));
		propList.add(new PropertyValue(Property_ServerURL, serverURL));
		propList.add(new PropertyValue(Property_UserName, userName));
		propList.add(new PropertyValue(Property_UserHomeFolder, userHomeFolder));
		propList.add(new PropertyValue(Property_VolumeResourcePath, volumeResourcePath));
		propList.add(new PropertyValue(Property_VolumeProfile, volumeProfile));
		
		propList.add(new PropertyValue(Property_FilterOptimizationType, filterOptimizationType));
		// Flags are encoded as "1" or "0" to match the "1".equals check used when they are read
		// back.
		propList.add(new PropertyValue(Property_NeedOptimizeFilter, needOptimizeFilter? "1": "0"));
		propList.add(new PropertyValue(Property_UpdateDesignOnSave, updateDesignOnSave? "1": "0"));
		propList.add(new PropertyValue(Property_DataFieldsDisplayOrder, dataFieldsDisplayOrder));
		propList.add(new PropertyValue(Property_EnableCaseSensitiveStringFilter, enableCaseSensitiveStringFilter? "1": "0"));
		propList.add(new PropertyValue(Property_EnableFilterOnFormattedValue, enableFilterOnFormattedValue? "1": "0"));
		propList.add(new PropertyValue(Property_IsNewAggregationStyle, isNewAggregationStyle? "1": "0"));
		propList.add(new PropertyValue(Property_EnableTableBuilder, enableTableBuilder? "1": "0"));
		propList.add(new PropertyValue(Property_ShowTableBuilderFilterMissingWarining, showTableBuilderFilterMissingWarining? "1": "0"));
		propList.add(new PropertyValue(Property_IsDisableNonPushDownOperators, isDisableNonPushDownOperators? "1": "0"));
		propList.add(new PropertyValue(Property_IsEnableSampleDataInPreview, isEnableSampleDataInPreview? "1": "0"));
		// Numbers become decimal text; for example, the default -1 becomes "-1" and a count of 50
		// becomes "50".
		propList.add(new PropertyValue(Property_AutoSummarizationMode, Integer.valueOf( autSummarizationMode ).toString() ));
		propList.add(new PropertyValue(Property_DefaultCacheRowCount, Integer.valueOf(defaultCacheRowCount).toString()));
		propList.add(new PropertyValue(Property_MemoryCacheRowCount, Integer.valueOf(memoryCacheRowCount).toString()));
		propList.add(new PropertyValue(Property_MoreValueRowCount, Integer.valueOf(moreValueRowCount).toString()));
		propList.add(new PropertyValue(Property_DefaultPageBreakInterval, Integer.valueOf(defaultPageBreakInterval).toString()));
		// This flag is written as "true" or "false" rather than "1" or "0", and it is read back
		// with Boolean.valueOf.
		propList.add(new PropertyValue(Property_DisplayAttributeItem, Boolean.valueOf(displayAttributeItem).toString()));
		
		// Leaving out a null value means a receiving context keeps its own default of null for
		// this field.
		String theString = getIOUsed( );
		if ( theString != null )
			propList.add( new PropertyValue( Property_IOUsed, theString ));
		
		ArrayList<String> list = getIOParameters(); 
		// Empty lists are left out as well. A list goes through getObjectAsString, so if
		// serialization fails the entry is added with a null value.
		if ( list != null && list.size() > 0 )
		{
			theString = getObjectAsString( list );
			propList.add( new PropertyValue( Property_IOParameter, theString ));
		}
		
		theString = getReportUsed( );
		if ( theString != null )
			propList.add( new PropertyValue( Property_ReportUsed, theString ));
		
		list = getReportParameters(); 
		if ( list != null && list.size() > 0 )
		{
			theString = getObjectAsString( list );
			propList.add( new PropertyValue( Property_ReportParameter, theString ));
		}
		
		OdaDesignSession odaDesignSession = getOdaDesignSession( );
		if ( odaDesignSession != null )
		{
			// OdaDesignSessionUtil produces the text that __initializeProperties later passes to
			// OdaDesignSessionUtil.deserialize.
			theString = OdaDesignSessionUtil.serialize( odaDesignSession );
			propList.add( new PropertyValue( Property_OdaDesignSession, theString ));
		}
		
		OdaDescriptor odaDescriptor = getOdaDescriptor( );
		if ( odaDescriptor != null )
		{
			// Written as JSON and read back through OdaDescriptor.fromJSON.
			theString = odaDescriptor.toJSON( );
			propList.add( new PropertyValue( Property_OdaDescriptor, theString ));
		}
		
		// Passing an array of exactly the right size lets toArray fill that array and return it.
		PropertyValue[] tmpArray = new PropertyValue[propList.size()];
		return (PropertyValue[]) propList.toArray(tmpArray);
	}

	protected void __initializeProperties(PropertyValue[] propArray) {
		// With no properties, every field keeps its declared default.
		if ( propArray == null || propArray.length == 0 )
			return;
		
		// Each entry is matched by name ignoring case. Unknown names are ignored, and a repeated
		// name leaves the last value in effect.
		for (int i = 0; i < propArray.length; i++) {
			String propName = propArray[i].getName();
			if ( Property_AuthID.equalsIgnoreCase( propName ) )
			{
				authID = propArray[i].getValue( );
			}
			else if ( Property_Volume.equalsIgnoreCase( propName ) )
			{
				volume = propArray[i].getValue( );
			}
			else if ( Property_ServerURL.equalsIgnoreCase( propName ) )
			{
				serverURL = propArray[i].getValue( );
			}
			else if ( Property_UserName.equalsIgnoreCase( propName ) )
			{
				userName = propArray[i].getValue( );
			}
			else if ( Property_UserHomeFolder.equalsIgnoreCase( propName ) )
			{
				userHomeFolder = propArray[i].getValue( );
			}
			else if ( Property_VolumeResourcePath.equalsIgnoreCase( propName ) )
			{
				volumeResourcePath = propArray[i].getValue( );
			}
			else if ( Property_VolumeProfile.equalsIgnoreCase( propName ) )
			{
				volumeProfile = propArray[i].getValue( );
			}
			else if ( Property_FilterOptimizationType.equalsIgnoreCase( propName ) )
			{
				filterOptimizationType = propArray[i].getValue( );
			}
			else if ( Property_NeedOptimizeFilter.equalsIgnoreCase( propName ) )
			{
				// Only the exact text "1" sets this flag; "true", "yes" or null all give false.
				// The same rule holds for the other "1"-encoded flags below.
				needOptimizeFilter = "1".equals( propArray[i].getValue( ) );
			}
			else if ( Property_UpdateDesignOnSave.equalsIgnoreCase( propName ) )
			{
				updateDesignOnSave = "1".equals( propArray[i].getValue( ) );
			}
			else if ( Property_IOParameter.equalsIgnoreCase( propName ) )
			{
			   	// getObjectFromString returns null for unreadable or disallowed data, so the field
			   	// becomes null instead of the call failing.
			   	ioParameters = (ArrayList) getObjectFromString( propArray[i].getValue() );
			}
			else if ( Property_IOUsed.equalsIgnoreCase( propName ) )
			{
				ioUsed = propArray[i].getValue( );
			}
			else if ( Property_ReportParameter.equalsIgnoreCase( propName ) )
			{
				reportParameters = (ArrayList) getObjectFromString( propArray[i].getValue() );
			}
			else if ( Property_ReportUsed.equalsIgnoreCase( propName ) )
			{
				reportUsed = propArray[i].getValue( );
			}
			else if ( Property_OdaDesignSession.equalsIgnoreCase( propName ) )
			{
				odaSession = OdaDesignSessionUtil.deserialize( propArray[i].getValue() );
			}
			else if ( Property_OdaDescriptor.equalsIgnoreCase( propName ) )
			{
				odaDescriptor = OdaDescriptor.fromJSON( propArray[i].getValue() );
			}
			else if ( Property_IOSelectionDir.equalsIgnoreCase( propName ) )
			{
				ioSelectionDir = propArray[i].getValue( );
			}
			else if ( Property_FileSelectionDir.equalsIgnoreCase( propName ) )
			{
				fileSelectionDir = propArray[i].getValue( );
			}
			else if ( Property_DataFieldsDisplayOrder.equalsIgnoreCase( propName ) )
			{
				dataFieldsDisplayOrder = propArray[i].getValue( );
			}
			else if ( Property_AutoSummarizationMode.equalsIgnoreCase( propName ) )
			{
				// Integer.valueOf throws NumberFormatException for non-numeric text, which stops
				// the loop and leaves later properties unread.
				autSummarizationMode = Integer.valueOf( propArray[i].getValue( ) );
			}
			else if ( Property_EnableCaseSensitiveStringFilter.equalsIgnoreCase(propName)) 
			{
				enableCaseSensitiveStringFilter = "1".equals(propArray[i].getValue());
			}
			else if ( Property_EnableFilterOnFormattedValue.equalsIgnoreCase(propName)) 
			{
				enableFilterOnFormattedValue = "1".equals(propArray[i].getValue());
			}
			else if ( Property_IsNewAggregationStyle.equalsIgnoreCase( propName )) 
			{
				isNewAggregationStyle = "1".equals(propArray[i].getValue());
			}
			else if ( Property_EnableTableBuilder.equalsIgnoreCase(propName)) 
			{
				enableTableBuilder = "1".equals(propArray[i].getValue());
			}
			else if ( Property_ShowTableBuilderFilterMissingWarining.equalsIgnoreCase(propName)) 
			{
				showTableBuilderFilterMissingWarining = "1".equals(propArray[i].getValue());
			}
			else if ( Property_IsDisableNonPushDownOperators.equalsIgnoreCase(propName)) 
			{
				isDisableNonPushDownOperators = "1".equals(propArray[i].getValue());
			}
			else if ( Property_IsEnableSampleDataInPreview.equalsIgnoreCase( propName ) ) 
			{
				isEnableSampleDataInPreview = "1".equals(propArray[i].getValue());
			}
			else if ( Property_DefaultCacheRowCount.equalsIgnoreCase(propName)) 
			{
				// The same parsing rule applies to each count below, and "abc" would throw.
				defaultCacheRowCount = Integer.valueOf( propArray[i].getValue() );
			}
			else if ( Property_MemoryCacheRowCount.equalsIgnoreCase(propName)) 
			{
				memoryCacheRowCount = Integer.valueOf( propArray[i].getValue() );
			}
			else if ( Property_MoreValueRowCount.equalsIgnoreCase( propName ) )
			{
				moreValueRowCount = Integer.valueOf( propArray[i].getValue( ) );
			}
			else if ( Property_DefaultPageBreakInterval.equalsIgnoreCase(propName)) 
			{
				defaultPageBreakInterval = Integer.valueOf( propArray[i].getValue() );
			}
			else if ( Property_DisplayAttributeItem.equalsIgnoreCase(propName)) 
			{
				// Boolean.valueOf ignores case. "TRUE" gives true, while "1" and null give false.
				displayAttributeItem = Boolean.valueOf( propArray[i].getValue() );
			}
		}
    }
	
	/**
	 * Serializes the object with Java serialization and Base64-encodes the bytes. Any exception is
	 * logged and the method returns null, so callers get null rather than an error.
	 */
	public static String getObjectAsString( Object anObj )
	{
		String returnString = null;
		try
		{
			ByteArrayOutputStream baStream = new ByteArrayOutputStream( );
		    new ObjectOutputStream( baStream ).writeObject( anObj );
			
		    returnString = Base64Encode.encode( baStream.toByteArray( ) );
		}
		catch (Exception e)
		{
		    logger.log( Level.WARNING, "Cannot serialize an object", e ); //$NON-NLS-1$
		}

	    return returnString;
	}
	
	/**
	 * Reverses getObjectAsString. A null or malformed string, a stream error or a disallowed class
	 * all make it return null.
	 */
	public static Object getObjectFromString( String aString )
	{
		Object anObj = null;
		
		try
		{
			byte[] byteT = Base64Encode.decode( aString );
		    ByteArrayInputStream bStream = new ByteArrayInputStream( byteT );
			// An anonymous ObjectInputStream subclass limits which classes the stream is allowed
			// to load.
			anObj = new ObjectInputStream( bStream ) {

				@Override
				protected Class<?> resolveClass( ObjectStreamClass desc )
						throws IOException, ClassNotFoundException
				{
					String name = desc.getName( );
					// Any class other than ArrayList or String is rejected. For example, an
					// ArrayList holding Integer values fails on the Integer descriptor, and the
					// catch then turns that failure into a null result.
					if ( !ArrayList.class.getName( ).equals( name )
							&& !String.class.getName( ).equals( name ) )
					{
						throw new InvalidClassException( name,
								"Unexpected serialized class" ); //$NON-NLS-1$
					}
					// Permitted names are resolved by the standard ObjectInputStream lookup.
					return super.resolveClass( desc );
				}
			}.readObject( );
		}
		catch (Exception e)
		{
		}

	    // Still null here if decoding or reading failed at any step.
	    return anObj;
	}
}
