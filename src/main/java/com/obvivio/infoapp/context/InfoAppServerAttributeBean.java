package com.obvivio.infoapp.context;

import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.infoapp.util.InfoAppResources;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.PropertyValue;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.resource.BirtResources;

/**
 * <code>InfoAppServerAttributeBean</code> is derived from the
 * <code>IInfoAppAttributeBean</code> interface to provide attribute values to
 * Business interface for Web Service mode.
 */

public class InfoAppServerAttributeBean implements IInfoAppAttributeBean
{

	/**
	 * The Ac locale.
	 */
	protected AcLocale acLocale = null;

	/**
	 * The Auth id.
	 */
	protected String authId = null;

	/**
	 * The Bookmark.
	 */

	private String bookmark = null;

	/**
	 * The Floating footer property.
	 */
	private boolean folatingFooter = false;

	/**
	 * The View port property.
	 */
	private boolean viewPort = false;

	/**
	 * The Generation waiting time.
	 */
	private int generationWaitingTime = 20;

	/**
	 * The Master page content.
	 */
	private boolean masterPageContent = true;

	/**
	 * The Html pagination.
	 */
	private final boolean htmlPagination = true;

	/**
	 * The Max page size.
	 */
	private int maxPageSize = 4096;

	/**
	 * The Max rows per query.
	 */
	private int maxRowsPerQuery = -1;

	/**
	 * The Object id.
	 */

	private String objectId = null;

	/**
	 * The Orientation.
	 */
	private String orientation = "auto";

	/**
	 * The Page no from soap.
	 */
	private int pageNoFromSoap = -1;

	/**
	 * The Page number.
	 */
	private int pageNumber = -1;

	/**
	 * The Personal dashboard path.
	 */
	private String personalDashboardPath = null;

	/**
	 * The Progressive property.
	 */
	private boolean progressive = false;

	/**
	 * The Target volume.
	 */
	protected String targetVolume = null;

	/**
	 * The Time zone.
	 */
	private String timeZone = null;

	/**
	 * The Toc name.
	 */
	private String tocName = null;

	/**
	 * The User agent string.
	 */
	private String userAgentString = null;

	/**
	 * The Volume profile.
	 */
	private String volumeProfile = null;

	/**
	 * The Is mobile report page.
	 */
	private boolean isMobile = false;

	/**
	 * Instantiates a new Info app server attribute bean.
	 * 
	 * @param context
	 *            the context
	 */
	
	// constructor
	public InfoAppServerAttributeBean( Context context )
	{
		initialize( context );
	}

	/**
	 * Gets ac locale.
	 * 
	 * @return the ac locale
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getAcLocale()
	 */
	
	public AcLocale getAcLocale( )
	{
		return acLocale;
	}

	/**
	 * Gets auth id.
	 * 
	 * @return the auth id
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getAuthId()
	 */
	
	public String getAuthId( )
	{
		return authId;
	}

	/**
	 * Gets bookmark.
	 * 
	 * @return the bookmark
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getBookmark()
	 */
	
	public String getBookmark( )
	{
		return bookmark;
	}

	/**
	 * Gets generation waiting time.
	 * 
	 * @return the generation waiting time
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getGenerationWaitingTime()
	 */
	
	public int getGenerationWaitingTime( )
	{
		return generationWaitingTime;
	}

	/**
	 * Gets max page size.
	 * 
	 * @return the max page size
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getMaxPageSize()
	 */
	
	public int getMaxPageSize( )
	{
		return maxPageSize;
	}

	/**
	 * Gets max rows per query.
	 * 
	 * @return the max rows per query
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getMaxRowsPerQuery()
	 */
	
	public int getMaxRowsPerQuery( )
	{
		return maxRowsPerQuery;
	}

	/**
	 * Gets object id.
	 * 
	 * @return the object id
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getObjectId()
	 */
	
	public String getObjectId( )
	{
		return objectId;
	}

	/**
	 * Gets orientation.
	 * 
	 * @return the orientation
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getOrientation()
	 */
	
	public String getOrientation( )
	{
		return orientation;
	}

	/**
	 * Gets page no from soap.
	 * 
	 * @return the page no from soap
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getPageNoFromSoap()
	 */
	
	public int getPageNoFromSoap( )
	{
		return pageNoFromSoap;
	}

	/**
	 * Gets page number.
	 * 
	 * @return the page number
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getPageNumber()
	 */
	
	public int getPageNumber( )
	{
		return pageNumber;
	}

	/**
	 * Gets personal dashboard path.
	 * 
	 * @return the personal dashboard path
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getPersonalDashboardPath()
	 */
	
	public String getPersonalDashboardPath( )
	{
		return personalDashboardPath;
	}

	/**
	 * Gets target volume.
	 * 
	 * @return the target volume
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getTargetVolume()
	 */
	
	public String getTargetVolume( )
	{
		return targetVolume;
	}

	/**
	 * Gets time zone.
	 * 
	 * @return the time zone
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getTimeZone()
	 */
	
	public String getTimeZone( )
	{
		return timeZone;
	}

	/**
	 * Gets toc name.
	 * 
	 * @return the toc name
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getTocName()
	 */
	
	public String getTocName( )
	{
		return tocName;
	}

	/**
	 * Gets user agent string.
	 * 
	 * @return the user agent string
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getUserAgentString()
	 */
	
	public String getUserAgentString( )
	{
		return userAgentString;
	}

	/**
	 * Gets volume profile.
	 * 
	 * @return the volume profile
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#getVolumeProfile()
	 */
	
	public String getVolumeProfile( )
	{
		return volumeProfile;
	}

	/**
	 * Initialize.
	 * 
	 * @param context
	 *            the context
	 */
	@SuppressWarnings("unchecked")
	private void initialize( Context context )
	{

		// The header is read from the Axis request that is current on this thread, so this bean
		// must be built while a SOAP call is being handled. If there is no current context or
		// request message, the call throws rather than yielding null.
		SOAPHeader header = null;
		try
		{
			header = MessageContext.getCurrentContext( )
					.getRequestMessage( )
					.getSOAPHeader( );
		}
		catch ( SOAPException ignore )
		{

		}

		// If the header is absent or cannot be read, no header values are read. The locale then
		// falls back to the default below, and the Context argument is still read.
		Iterator<SOAPElement> itr = header == null ? null : header.getChildElements( );

		if ( itr != null )
		{
			while ( itr.hasNext( ) )
			{
				SOAPElement el = itr.next( );
				// Header names are matched without regard to case, so "authid" and "AUTHID" both
				// fill authId. If an element is repeated, the last one in document order wins.
				// Elements with other names are skipped.
				if ( el.getNodeName( ).compareToIgnoreCase( "AuthId" ) == 0 ) // NON-NLS-1$
				{
					authId = el.getValue( );
				}
				else if ( el.getNodeName( ).compareToIgnoreCase( "Locale" ) == 0 ) // NON-NLS-1$
				{
					// A Locale header is resolved through LocaleManager. The result may still be
					// null; that case is handled after the loop by falling back to the default
					// locale.
					acLocale = LocaleManager.instance( )
							.getLocale( el.getValue( ) );
				}
				else if ( el.getNodeName( )
						.compareToIgnoreCase( "TargetVolume" ) == 0 ) // NON-NLS-1$
				{
					targetVolume = el.getValue( );
				}
			}
		}

		// This fallback also runs when no header exists. It guarantees that acLocale is non-null
		// before getJavaLocale is called on it below.
		if ( null == acLocale )
		{
			acLocale = LocaleManager.instance( ).getDefaultLocale( );
		}

		// set locale to use to find the resources right language strings
		BirtResources.setLocale( acLocale.getJavaLocale( ) );
		// All three resource holders get the same Java locale. That keeps BIRT, InfoApp and common
		// message lookups in one language for this request.
		InfoAppResources.setLocale( acLocale.getJavaLocale( ) );
		CommonResources.setLocale( acLocale.getJavaLocale( ) );

		//initialize the BIRT Expression Parser
		BirtExpressionParserFactory.getFactoryInstance( acLocale.getJavaLocale( ) );

		// A null Context leaves every report field at its declared default: masterPageContent
		// true, maxPageSize 4096, maxRowsPerQuery -1, generationWaitingTime 20 and orientation
		// "auto".
		if ( context != null )
		{
			// bookmark, objectId, tocName, orientation and personalDashboardPath are copied
			// unconditionally. A null in the Context therefore overwrites the default with null;
			// for orientation that replaces "auto".
			bookmark = context.getBookmark( );

			objectId = context.getObjectId( );

			tocName = context.getTocName( );

			// Each optional flag and number is applied only when present, so an omitted value
			// keeps its field default. The boolean flags are cast to Boolean before unboxing.
			if ( context.getMasterPageContent( ) != null )
			{
				masterPageContent = ( (Boolean) context.getMasterPageContent( ) ).booleanValue( );
			}

			if ( context.getFloatingFooter( ) != null )
			{
				folatingFooter = ( (Boolean) context.getFloatingFooter( ) ).booleanValue( );
			}

			orientation = context.getOrientation( );

			if ( context.getProgressive( ) != null )
			{
				progressive = ( (Boolean) context.getProgressive( ) ).booleanValue( );
			}

			// The user agent goes through its setter rather than a direct assignment, and only a
			// non-null value replaces the current one.
			if ( context.getUserAgentString( ) != null )
			{
				setUserAgentString( context.getUserAgentString( ));
			}

			if ( context.getMaxRowsPerQuery( ) != null )
			{
				maxRowsPerQuery = context.getMaxRowsPerQuery( ).intValue( );
			}

			if ( context.getMaxPageSize( ) != null )
			{
				maxPageSize = context.getMaxPageSize( ).intValue( );
			}

			if ( context.getGenerationWaitingTime( ) != null )
			{
				generationWaitingTime = context.getGenerationWaitingTime( )
						.intValue( );
			}

			if ( context.getViewPort( ) != null )
			{
				viewPort = ( (Boolean) context.getViewPort( ) ).booleanValue( );
			}

			if ( context.getVolumeProfile( ) != null )
			{
				volumeProfile = context.getVolumeProfile( );
			}

			this.personalDashboardPath = context.getPersonalDashboardPath( );

			// Extra settings arrive as name/value pairs and are matched by name without regard to
			// case. Unknown names are ignored, and if a name repeats, the later pair wins.
			PropertyValue[] propertyValues = context.getProperties( );
			if ( propertyValues != null )
			{
				for ( PropertyValue pv : propertyValues )
				{
					// A pair with a null name matches neither branch, because equalsIgnoreCase
					// returns false for a null argument.
					String name = pv.getName( );
					if ( "TimeZone".equalsIgnoreCase( name ) )
					{
						timeZone = pv.getValue( );
					}
					else if ( "IsMobile".equalsIgnoreCase( name ) )
					{
						// avoid NULL-POINTER exception
						isMobile = Boolean.parseBoolean( pv.getValue( ));
					}
				}
			}
		}
	}

	/**
	 * Is floating footer boolean.
	 * 
	 * @return the boolean
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#isFloatingFooter()
	 */
	
	public boolean isFloatingFooter( )
	{
		return folatingFooter;
	}

	/**
	 * Is html pagination boolean.
	 * 
	 * @return the boolean
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#isHtmlPagination()
	 */
	
	public boolean isHtmlPagination( )
	{
		// This always returns true, because the field is final and is never assigned from the
		// Context.
		return htmlPagination;
	}

	/**
	 * Is master page content boolean.
	 * 
	 * @return the boolean
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#isMasterPageContent()
	 */
	
	public boolean isMasterPageContent( )
	{
		return masterPageContent;
	}

	/**
	 * Is mobile boolean.
	 * 
	 * @return the boolean
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#isMobile()
	 */
	
	public boolean isMobile( )
	{
		return isMobile;
	}

	/**
	 * Is progressive boolean.
	 * 
	 * @return the boolean
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#isProgressive()
	 */
	
	public boolean isProgressive( )
	{
		return progressive;
	}

	/**
	 * Is view port boolean.
	 * 
	 * @return the boolean
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#isViewPort()
	 */
	
	public boolean isViewPort( )
	{
		return viewPort;
	}

	/**
	 * Sets ac locale.
	 * 
	 * @param acLocale
	 *            the ac locale
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setAcLocale(com.obvivio.common.util.AcLocale)
	 */
	
	public void setAcLocale( AcLocale acLocale )
	{
		// The setter only replaces the stored locale. The resource locales and the parser factory
		// keep the locale chosen in initialize.
		this.acLocale = acLocale;
	}

	/**
	 * Sets bookmark.
	 * 
	 * @param bookmark
	 *            the bookmark
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setBookmark(java.lang.String)
	 */
	
	public void setBookmark( String bookmark )
	{
		this.bookmark = bookmark;
	}

	/**
	 * Sets floating footer.
	 * 
	 * @param folatingFooter
	 *            the folating footer
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setFloatingFooter(boolean)
	 */
	
	public void setFloatingFooter( boolean folatingFooter )
	{
		this.folatingFooter = folatingFooter;
	}

	/**
	 * Sets master page content.
	 * 
	 * @param masterPageContent
	 *            the master page content
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setMasterPageContent(boolean)
	 */
	
	public void setMasterPageContent( boolean masterPageContent )
	{
		this.masterPageContent = masterPageContent;
	}

	/**
	 * Sets object id.
	 * 
	 * @param objectId
	 *            the object id
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setObjectId(java.lang.String)
	 */
	
	public void setObjectId( String objectId )
	{
		this.objectId = objectId;
	}

	/**
	 * Sets orientation.
	 * 
	 * @param orientation
	 *            the orientation
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setOrientation(java.lang.String)
	 */
	
	public void setOrientation( String orientation )
	{
		this.orientation = orientation;
	}

	/**
	 * Sets page no from soap.
	 * 
	 * @param pageNoFromSoap
	 *            the page no from soap
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setPageNoFromSoap(int)
	 */
	
	public void setPageNoFromSoap( int pageNoFromSoap )
	{
		// pageNoFromSoap and pageNumber start at -1 and are never read from the Context. They
		// change only through these setters.
		this.pageNoFromSoap = pageNoFromSoap;
	}

	/**
	 * Sets page number.
	 * 
	 * @param pageNumber
	 *            the page number
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setPageNumber(int)
	 */
	
	public void setPageNumber( int pageNumber )
	{
		this.pageNumber = pageNumber;
	}

	/**
	 * Sets personal dashboard path.
	 * 
	 * @param path
	 *            the path
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setPersonalDashboardPath(java.lang.String)
	 */
	
	public void setPersonalDashboardPath( String path )
	{
		this.personalDashboardPath = path;
	}

	/**
	 * Sets progressive.
	 * 
	 * @param progressive
	 *            the progressive
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setProgressive(boolean)
	 */
	
	public void setProgressive( boolean progressive )
	{
		this.progressive = progressive;
	}

	/**
	 * Sets time zone.
	 * 
	 * @param timeZone
	 *            the time zone
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setTimeZone(java.lang.String)
	 */
	
	public void setTimeZone( String timeZone )
	{
		this.timeZone = timeZone;
	}

	/**
	 * Sets toc name.
	 * 
	 * @param tocName
	 *            the toc name
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setTocName(java.lang.String)
	 */
	
	public void setTocName( String tocName )
	{
		this.tocName = tocName;
	}

	/**
	 * Sets user agent string.
	 * 
	 * @param userAgentString
	 *            the user agent string
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setUserAgentString( java.lang.String)
	 */
	
	public void setUserAgentString( String userAgentString )
	{
		this.userAgentString = userAgentString;
	}

	/**
	 * Sets view port.
	 * 
	 * @param viewPort
	 *            the view port
	 * @see com.obvivio.infoapp.context.IInfoAppAttributeBean#setViewPort(boolean)
	 */
	
	public void setViewPort( boolean viewPort )
	{
		this.viewPort = viewPort;
	}
}
