/*
 * Builds one request's dashboard attribute values from two sources: the SOAP header of the current
 * Axis request and the Context passed to the constructor. Header elements named AuthId, Locale and
 * TargetVolume are read first. The locale is resolved, falling back to the default, and its Java
 * locale is pushed into the resource classes and the expression parser factory. Context fields and
 * then its name/value properties follow. Each field starts with a default that stays in place
 * whenever neither source supplies a value, and a few setters let callers overwrite values after
 * construction.
 */
package com.obvivio.da.context.bean;

import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.da.resource.DAResources;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.PropertyValue;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.MessageContext;
import org.eclipse.birt.report.resource.BirtResources;

public class DAServerAttributeBean implements IDAAttributeBean
{

	private AcLocale acLocale = null;

	protected String authId = null;

	protected String targetVolume = null;

	private String bookmark = null;

	private int maxPageSize = 256;

	private int maxDrillSize = 2000;

	private boolean displayAttributeItem = true;

	private int generationWaitingTime = 20;

	private boolean enableCheckDimensionSize = true;

	private int dimensionSizeThreshold = 100;

	private int defaultRowPageBreakInterval = 40;

	private int defaultColumnPageBreakInterval = 10;

	/**
	 * Stays at -1 unless a property named by PROPERTY_CUBE_ROWEDGE_LIMIT is present; the column
	 * limit below works the same way.
	 */
	private int cubeRowEdgeLimit = -1;

	private int cubeColumnEdgeLimit = -1;

	/**
	 * Stays at -1 unless Context.getMaxRowsPerQuery returns a non-null value.
	 */
	private int maxRowsPerQuery = -1;

	private PropertyValue[] properties = null;

	private String objectId = null;

	private String gadgetId = null;

	/**
	 * Stays at -1 unless the Context carries a page or setPageNumber is called.
	 */
	private int pageNumber = -1;

	private String personalDashboardPath = null;

	private boolean rtl = false;

	private boolean progressive = false;

	private String timeZone = null;

	private String helpBase = null;

	public DAServerAttributeBean( Context context ) {
		
		initialize( context );
	}

	@Override
	public AcLocale getAcLocale( ) {
		return this.acLocale;
	}

	@Override
	public String getTimeZone( )
	{
		return this.timeZone;
	}
	
	@Override
	public String getAuthId( ) {
		return this.authId;
	}

	@Override
	public String getBookmark( ) {
		return this.bookmark;
	}

	/**
	 * Maximum page size.
	 * 
	 * Taken from the request context, or defaulted to 256.
	 * 
	 * @return the maximum page size
	 */
	@Override
	public int getMaxPageSize( ) {
		return this.maxPageSize;
	}

	/**
	 * Maximum drill size.
	 * 
	 * Taken from the context properties, or defaulted to 2,000.
	 * 
	 * @return the maximum drill size
	 */
	@Override
	public int getMaxDrillSize( ) {
		return this.maxDrillSize;
	}

	@Override
	public int getDefaultRowPageBreakInterval( ) {
		return this.defaultRowPageBreakInterval;
	}

	@Override
	public int getDefaultColumnPageBreakInterval( ) {
		return this.defaultColumnPageBreakInterval;
	}

	@Override
	public int getCubeRowEdgeLimit( ) {
		return this.cubeRowEdgeLimit;
	}

	@Override
	public int getCubeColumnEdgeLimit( ) {
		return this.cubeColumnEdgeLimit;
	}

	@Override
	public String getHelpBase( ) {
		return this.helpBase;
	}

	@Override
	public int getMaxRowsPerQuery( ) {
		return this.maxRowsPerQuery;
	}

	@Override
	public String getObjectId( ) {
		return this.objectId;
	}

	@Override
	public String getGadgetId( ) {
		return this.gadgetId;
	}

	@Override
	public int getPageNumber( ) {
		return this.pageNumber;
	}

	@Override
	public String getPersonalDashboardPath( ) {
		return this.personalDashboardPath;
	}

	@Override
	public String getTargetVolume( ) {
		return this.targetVolume;
	}

	@Override
	public int getGenerationWaitingTime( ) {
		return this.generationWaitingTime;
	}

	@Override
	public boolean isEnableCheckDimensionSize( ) {
		return this.enableCheckDimensionSize;
	}

	@Override
	public int getDimensionSizeThreshold( ) {
		return this.dimensionSizeThreshold;
	}

	private void initialize( Context context )
	{
		SOAPHeader header = null;
		try
		{
			// The header comes from the request message of Axis's current message context. A
			// SOAPException leaves header null, so the header loop is skipped and only Context
			// values are read.
			header = MessageContext.getCurrentContext( )
					.getRequestMessage().getSOAPHeader( );
		}
		catch ( SOAPException e )
		{
			header = null;
		}

		// Without a SOAP header no header values are read; the locale then falls back to the
		// default below, and the Context is still read.
		String locale = null;
		Iterator it = header == null ? null : header.getChildElements( );
		if ( it != null )
		{
			while ( it.hasNext( ) )
			{
				SOAPElement ele = (SOAPElement) it.next( );
				// Element names are matched ignoring case, so "authid" also matches. Names not
				// listed here are ignored. If an element repeats, the later value overwrites the
				// earlier one.
				if ( ele.getNodeName( ).compareToIgnoreCase( "AuthId" ) == 0 )
				{
					this.authId = ele.getValue( );
					continue;
				}
				else if ( ele.getNodeName( )
						.compareToIgnoreCase( "Locale" ) == 0 )
				{
					locale = ele.getValue( );

					continue;
				}
				else if ( ele.getNodeName( )
						.compareToIgnoreCase( "TargetVolume" ) == 0 )
				{
					this.targetVolume = ele.getValue( );
				}
			}
		}

		// locale is still null here if no Locale element was seen.
		this.acLocale = LocaleManager.instance( ).getLocale( locale );

		// If the lookup gives null, the default locale is used. This keeps acLocale non-null for
		// the getJavaLocale calls that follow.
		if ( null == acLocale )
		{
			this.acLocale = LocaleManager.instance( ).getDefaultLocale( );
		}

		// Set current locale.
		BirtResources.setLocale( this.acLocale.getJavaLocale( ) );
		DAResources.setLocale( this.acLocale.getJavaLocale( ) );
		CommonResources.setLocale( this.acLocale.getJavaLocale( ) );

		// The returned factory is not kept, so the call is made only for whatever it does for this
		// locale.
		BirtExpressionParserFactory
				.getFactoryInstance( this.acLocale.getJavaLocale( ) );

		// Page, RTL, Progressive and the numeric limits are boxed values. Each null check keeps
		// the field's default and avoids unboxing a null.
		if ( context.getPage( ) != null )
		{
			this.pageNumber = context.getPage( );
		}
		this.personalDashboardPath = context.getPersonalDashboardPath( );
		this.bookmark = context.getBookmark( );
		this.objectId = context.getObjectId( );

		if ( context.getRTL( ) != null )
		{
			this.rtl = context.getRTL( );
		}

		if ( context.getProgressive( ) != null )
		{
			this.progressive = context.getProgressive( );
		}

		if ( context.getMaxRowsPerQuery( ) != null )
			this.maxRowsPerQuery = context.getMaxRowsPerQuery( );

		if ( context.getMaxPageSize( ) != null )
			this.maxPageSize = context.getMaxPageSize( );

		if ( context.getGenerationWaitingTime( ) != null )
			this.generationWaitingTime = context.getGenerationWaitingTime( );

		// Properties
		this.properties = context.getProperties( );

		// Must run after properties is assigned, because initProperties reads only that field.
		this.initProperties( );
	}

	private void initProperties( )
	{
		// A null or empty array leaves every property-backed field at its default.
		if ( this.properties != null && properties.length > 0 )
		{
			for ( PropertyValue property : properties )
			{
				// Names are compared ignoring case, and the first matching branch wins. Unknown
				// names are skipped, and a repeated name ends with its last value.
				// Boolean.parseBoolean gives true only for "true" in any case; any other text, or
				// null, gives false.
				if ( IDAAttributeBean.PROPERTY_ENABLE_CHECK_DIMENSION_SIZE
						.equalsIgnoreCase( property.getName( ) ) )
				{
					this.enableCheckDimensionSize = Boolean
							.parseBoolean( property.getValue( ) );
				}
				else if ( IDAAttributeBean.PROPERTY_DIMENSION_SIZE_THRESHOLD
						.equalsIgnoreCase( property.getName( ) ) )
				{
					// Integer.parseInt turns "150" into 150. Text such as "abc" or " 40" with a
					// space throws NumberFormatException, which is not caught here and so ends the
					// constructor. The same holds for every parseInt branch below.
					this.dimensionSizeThreshold = Integer
							.parseInt( property.getValue( ) );
				}
				else if ( IDAAttributeBean.PROPERTY_ROW_PAGE_BREAK_INTERVAL
						.equalsIgnoreCase( property.getName( ) ) )
				{
					this.defaultRowPageBreakInterval = Integer
							.parseInt( property.getValue( ) );
				}
				else if ( IDAAttributeBean.PROPERTY_COLUMN_PAGE_BREAK_INTERVAL
						.equalsIgnoreCase( property.getName( ) ) )
				{
					this.defaultColumnPageBreakInterval = Integer
							.parseInt( property.getValue( ) );
				}
				else if ( IDAAttributeBean.PROPERTY_CUBE_ROWEDGE_LIMIT
						.equalsIgnoreCase( property.getName( ) ) )
				{
					this.cubeRowEdgeLimit = Integer
							.parseInt( property.getValue( ) );
				}
				else if ( IDAAttributeBean.PROPERTY_CUBE_COLUMNEDGE_LIMIT
						.equalsIgnoreCase( property.getName( ) ) )
				{
					this.cubeColumnEdgeLimit = Integer
							.parseInt( property.getValue( ) );
				}
				else if ( IDAAttributeBean.PROPERTY_HELP_BASE
						.equalsIgnoreCase( property.getName( ) ) )
				{
					// Help base and time zone are stored as the raw string, with no parsing.
					this.helpBase = property.getValue( );
				}
				else if ( IDAAttributeBean.PROPERTY_MAX_DRILL_SIZE
						.equalsIgnoreCase( property.getName( ) ) )
				{
					this.maxDrillSize = Integer.parseInt( property.getValue( ) );
				}
				else if ( IDAAttributeBean.PROPERTY_TIME_ZONE
						.equalsIgnoreCase( property.getName( ) ) )
				{
					// setTimeZone can later replace this value.
					this.timeZone = property.getValue( );
				}
				else if ( IDAAttributeBean.PROPERTY_DISPLAY_ATTRIBUTE_ITEM
						.equalsIgnoreCase( property.getName( ) ) )
				{
					this.displayAttributeItem = Boolean
							.parseBoolean( property.getValue( ) );
				}

			}

		}
	}

	@Override
	public boolean isRtl( ) {
		return this.rtl;
	}

	@Override
	public void setBookmark( String bookmark )
	{
		// Overwrites the bookmark read from the Context.
		this.bookmark = bookmark;
	}

	@Override
	public void setObjectId( String objectId )
	{
		this.objectId = objectId;
	}

	@Override
	public void setGadgetId( String gadgetId )
	{
		this.gadgetId = gadgetId;
	}

	@Override
	public void setPageNumber( int pageNumber )
	{
		// Overwrites both the -1 default and any page taken from the Context.
		this.pageNumber = pageNumber;
	}

	@Override
	public void setPersonalDashboardPath( String personalDashboardPath )
	{
		this.personalDashboardPath = personalDashboardPath;
	}

	@Override
	public void setRtl( boolean rtl )
	{
		// Overwrites the RTL flag read from the Context.
		this.rtl = rtl;
	}

	@Override
	public boolean isProgressive( ) {
		return this.progressive;
	}

	@Override
	public void setProgressive( boolean progressive )
	{
		this.progressive = progressive;
	}

	@Override
	public void setTimeZone( String timeZone )
	{
		this.timeZone = timeZone;
	}
	
	@Override
	public boolean getDisplayAttributeItem( ) {
		// Its only source is the display-attribute-item property; true when that property is
		// absent.
		return this.displayAttributeItem;
	}
}
