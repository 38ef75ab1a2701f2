package com.obvivio.iv.context.bean;

import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.PropertyValue;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.resource.BirtResources;

/**
 * This class is solely used in deployed environment, i.e. only accessible
 * from a servlet that processes a web soap request.
 * 
 */
public class IVServerAttributeBean implements IIVAttributeBean {

	protected AcLocale acLocale = null;
	protected String authId = null;
	private String bookmark = null;
	private boolean folatingFooter = false;
	private boolean viewPort = false;
	/**
	 * Default wait time, kept unless the Context supplies GenerationWaitingTime.
	 */
	private int generationWaitingTime = 20;
	private boolean masterPageContent = true;
	private final boolean htmlPagination = true; // interactive viewer always in
													// HTML page
													// format
	private int maxPageSize = 4096;
	/**
	 * -1 is kept when the Context gives no MaxRowsPerQuery.
	 */
	private int maxRowsPerQuery = -1;
	private String objectId = null;
	private String orientation = "auto";
	// whether the page number is from soap header
	private int pageNoFromSoap = -1;
	/**
	 * Stays -1 when there is no Context; otherwise it takes context.getPage().
	 */
	private int pageNumber = -1;
	private String personalDashboardPath = null;
	private boolean progressive = false;
	protected String targetVolume = null;
	private String timeZone = null;
	private boolean applicationMode = false;
	private String tocName = null;
	private String userAgentString = null;
	private String volumeProfile = null;
	private String userEnv = null;

	public IVServerAttributeBean(Context context) {
		initialize(context);
	}

	/*
	 * @see IIVAttributeBean
	 */
	public AcLocale getAcLocale() {
		return acLocale;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getAuthId() {
		return authId;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getBookmark() {
		return bookmark;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public int getGenerationWaitingTime( ) {
		return generationWaitingTime;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public int getMaxPageSize( ) {
		return maxPageSize;
	}
	
	/*
	 * @see IIVAttributeBean
	 */
	public int getMaxRowsPerQuery( ) {
		return maxRowsPerQuery;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getObjectId() {
		return objectId;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getOrientation() {
		return orientation;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public int getPageNoFromSoap( ) {
		return pageNoFromSoap;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getPersonalDashboardPath( ) {
		return personalDashboardPath;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getTargetVolume() {
		return targetVolume;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getTimeZone() {
		return timeZone;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public boolean isApplicationMode( ) {
		return applicationMode;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getTocName( ) {
		return tocName;
	}

	/**
	 * @see IIVAttributeBean
	 */
	public String getUserAgentString() {
		return userAgentString;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getVolumeProfile( ) {
		return volumeProfile;
	}

	/**
	 * Reads AuthId, Locale and TargetVolume from the SOAP header, sets the thread-local locales,
	 * then copies values from the Context. Matching is case-insensitive, and a repeated header
	 * element overwrites the earlier one.
	 */
	private void initialize(Context context) {
		SOAPHeader soapHeader = null;
		try {
			soapHeader = MessageContext.getCurrentContext( )
					.getRequestMessage( ).getSOAPHeader( );
		} catch (SOAPException e) {
			// retrieving the SOAP header is a soft-fail operation
		}
		// Without a SOAP header there is no AuthId, Locale or TargetVolume; the default locale
		// and the Context values still apply.
		Iterator soapElement = soapHeader == null ? null : soapHeader.getChildElements( );
		SOAPElement element = null;
		if ( soapElement != null ) {
			while ( soapElement.hasNext() ) {
				element = (SOAPElement) soapElement.next( );
				if ( element.getNodeName().compareToIgnoreCase( "AuthId" ) == 0 ) {
					authId = element.getValue( );
				} else if ( element.getNodeName( ).compareToIgnoreCase( "Locale" ) == 0 ) {
					// If no Locale element is present, or the lookup yields null, the default
					// locale is used below.
					acLocale = LocaleManager.instance( ).getLocale( element.getValue( ) );
				} else if ( element.getNodeName( ).compareToIgnoreCase( "TargetVolume" ) == 0 ) {
					targetVolume = element.getValue( );
				}
			}
		}
		// This fallback is required, because each of the following lines dereferences acLocale.
		if ( acLocale == null ) {
			acLocale = LocaleManager.instance( ).getDefaultLocale( );
		}
		// set thread local in order to format object information and error 
		// messages according to client preference 
		BirtResources.setLocale( acLocale.getJavaLocale( ) );
		IVResources.setLocale( acLocale.getJavaLocale( ) );
		CommonResources.setLocale( acLocale.getJavaLocale( ) );
		// Called for its effect on the factory for this locale; the returned instance is not kept.
		BirtExpressionParserFactory.getFactoryInstance( acLocale.getJavaLocale( ) );
		if ( context != null ) {
			// These fields are copied even when the Context value is null. A missing orientation
			// therefore replaces the "auto" default with null.
			pageNumber = context.getPage( );
			bookmark = context.getBookmark( );
			objectId = context.getObjectId( );
			tocName = context.getTocName();
			// Boolean and Integer values are only applied when present. Otherwise the field
			// defaults are kept, and unboxing a null is avoided.
			if ( context.getMasterPageContent( ) != null ) {
				masterPageContent = context.getMasterPageContent();
			}
			if ( context.getFloatingFooter( ) != null ) {
				folatingFooter = context.getFloatingFooter();
			}
			orientation = context.getOrientation();
			if( context.getProgressive() != null ) {
				progressive = context.getProgressive( );
			}
			if( context.getUserAgentString() != null ) {
				setUserAgentString( context.getUserAgentString( ) );
			}
			if( context.getMaxRowsPerQuery() != null ) {
				maxRowsPerQuery = context.getMaxRowsPerQuery().intValue();
			}
			if( context.getMaxPageSize( ) != null ) {
				maxPageSize = context.getMaxPageSize( ).intValue();
			}
			if ( context.getGenerationWaitingTime( ) != null ) {
				generationWaitingTime = context.getGenerationWaitingTime( ).intValue( );
			}
			if ( context.getViewPort( ) != null ) {
				viewPort = context.getViewPort( );
			}
			if ( context.getVolumeProfile( ) != null ) {
				volumeProfile = context.getVolumeProfile();
			}
			personalDashboardPath = context.getPersonalDashboardPath( );
			// Get the timezone, user environment and application mode from the context properties
			PropertyValue[] properties = context.getProperties( );
			// Property names are matched ignoring case, and a later duplicate overwrites an
			// earlier one.
			if ( properties != null ) {
				for ( int i = 0; i < properties.length; i ++ ) {
					String name = properties[i].getName( );
					if ( "TimeZone".equalsIgnoreCase( name ) ) {
						timeZone = properties[i].getValue( );
					}
					else if ( "UserEnv".equalsIgnoreCase( name ) ) {
						userEnv = properties[i].getValue( );
					}
					else if ( "IsAppMode".equalsIgnoreCase( name ) ) {
						// Any value other than "true" (in any case), including null, turns
						// application mode off.
						if ( "true".equalsIgnoreCase( properties[i].getValue( ) ) )
							applicationMode = true;
						else
							applicationMode = false;
					}
				}
			}
		}
	}

	/*
	 * @see IIVAttributeBean
	 */
	public boolean isFloatingFooter( ) {
		return folatingFooter;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public boolean isHtmlPagination( ) {
		return htmlPagination;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public boolean isMasterPageContent( ) {
		return masterPageContent;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public String getUserEnv( )
	{
		return userEnv;
	}
	
	/*
	 * @see IIVAttributeBean
	 */
	public boolean isProgressive( ) {
		return progressive;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public boolean isViewPort( ) {
		return viewPort;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setAcLocale(AcLocale locale) {
		acLocale = locale;
	}
	
	/*
	 * @see IIVAttributeBean
	 */
	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setFloatingFooter(boolean floatingFooter) {
		this.folatingFooter = floatingFooter;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setMasterPageContent(boolean masterPageContent) {
		this.masterPageContent = masterPageContent;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setPageNoFromSoap(int pageNoFromSoap) {
		this.pageNoFromSoap = pageNoFromSoap;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setPersonalDashboardPath( String path ) {
		this.personalDashboardPath = path;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setProgressive(boolean progressive) {
		this.progressive = progressive;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setApplicationMode(boolean applicationMode) {
		this.applicationMode = applicationMode;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setTocName(String tocName )
	{
		this.tocName = tocName;
	}

	/**
	 * @see IIVAttributeBean
	 */
	public void setUserAgentString(String userAgentString) {
		// set the user agent string
		this.userAgentString = userAgentString;
	}

	/*
	 * @see IIVAttributeBean
	 */
	public void setViewPort(boolean viewPort) {
		this.viewPort = viewPort;
	}
	
	
}
