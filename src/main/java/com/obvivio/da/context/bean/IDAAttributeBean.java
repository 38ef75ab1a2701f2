/*
 * Declares the settings contract for a DA request, together with the property names that
 * implementations look for among Context properties. DAServerAttributeBean compares these names
 * case-insensitively, so changing a constant changes which incoming property is recognized.
 */
package com.obvivio.da.context.bean;

import com.obvivio.common.util.AcLocale;

public interface IDAAttributeBean
{

	/**
	 * Matched ignoring case by DAServerAttributeBean.initProperties; values under numeric keys
	 * must parse as an int, and boolean keys are true only for "true".
	 */
	public static final String PROPERTY_ENABLE_CHECK_DIMENSION_SIZE = "enableCheckDimensionSize";

	public static final String PROPERTY_DIMENSION_SIZE_THRESHOLD = "dimensionSizeThreshold";

	public static final String PROPERTY_ROW_PAGE_BREAK_INTERVAL = "rowPageBreakInterval";

	public static final String PROPERTY_COLUMN_PAGE_BREAK_INTERVAL = "columnPageBreakInterval";

	public static final String PROPERTY_HELP_BASE = "helpBase";

	public static final String PROPERTY_MAX_DRILL_SIZE = "maxDrillSize";

	public static final String PROPERTY_CUBE_ROWEDGE_LIMIT = "cubeRowEdgeLimit";

	public static final String PROPERTY_CUBE_COLUMNEDGE_LIMIT = "cubeColumnEdgeLimit";

	public static final String PROPERTY_TIME_ZONE = "timeZone";
	
	public static final String PROPERTY_DISPLAY_ATTRIBUTE_ITEM = "displayAttributeItem";
	
	/**
	 * DAServerAttributeBean returns null here when the SOAP request had no header.
	 */
	public AcLocale getAcLocale( );

	public String getTimeZone( );
	
	public String getAuthId( );

	public String getBookmark( );

	public int getMaxPageSize( );

	public int getMaxDrillSize( );

	public int getDefaultRowPageBreakInterval( );

	public int getDefaultColumnPageBreakInterval( );

	public int getCubeRowEdgeLimit( );

	public int getCubeColumnEdgeLimit( );

	public String getHelpBase( );

	public int getMaxRowsPerQuery( );

	public String getObjectId( );

	public String getGadgetId( );

	public int getPageNumber( );

	public String getPersonalDashboardPath( );

	public String getTargetVolume( );

	public boolean isRtl( );

	public boolean isProgressive( );

	public int getGenerationWaitingTime( );

	public boolean isEnableCheckDimensionSize( );

	public int getDimensionSizeThreshold( );

	/**
	 * Only the fields with setters can change after construction; limits, locale, auth id and
	 * target volume cannot.
	 */
	public void setBookmark( String bookmark );

	public void setObjectId( String objectId );

	public void setGadgetId( String gadgetId );

	public void setPageNumber( int pageNumber );

	public void setPersonalDashboardPath( String personalDashboardPath );

	public void setRtl( boolean rtl );

	public void setProgressive( boolean progressive );

	public void setTimeZone( String timezone );
	
	public boolean getDisplayAttributeItem();
}
