package com.obvivio.infoapp.context;

import com.obvivio.common.util.AcLocale;

/**
 * Read and write view of the per-request viewer attributes, such as locale, paging, layout flags
 * and identifiers.
 */
public interface IInfoAppAttributeBean {

    /**
     * Gets ac locale.
     * 
     * @return ac locale.
     */
    public AcLocale getAcLocale( );

    /**
     * Gets auth id.
     * 
     * @return auth id.
     */
    public String getAuthId( );

    /**
     * Gets bookmark.
     * 
     * @return bookmark
     */
    public String getBookmark( );

    /**
     * Gets generation watiing time.
     * 
     * @return time.
     */
    public int getGenerationWaitingTime( );

    /**
     * Gets max page size.
     * 
     * @return size.
     */
    public int getMaxPageSize( );

    /**
     * Gets max rows per query.
     * 
     * @return rows.
     */
    public int getMaxRowsPerQuery( );

    /**
     * Gets objectId
     * 
     * @return objectId.
     */
    public String getObjectId( );

    /**
     * Gets orientation string.
     * 
     * @return orientation.
     */
    public String getOrientation( );

    /**
     * Gets page no from soap.
     * 
     * @return no.
     */
    public int getPageNoFromSoap( );

    /**
     * Gets page no.
     * 
     * @return no.
     */
    public int getPageNumber( );


    /**
     * Gets personal dashboard path.
     * 
     * @return path.
     */
    public String getPersonalDashboardPath( );

    /**
     * Gets target volume.
     * 
     * @return volume.
     */
    public String getTargetVolume( );

    /**
     * Gets time zone.
     * 
     * @return zone.
     */
    public String getTimeZone( );

    /**
     * Gets toc name.
     * 
     * @return name.
     */
    public String getTocName( );

    /**
     * Gets user agent string.
     * 
     * @return string.
     */
    public String getUserAgentString( );

    /**
     * Gets volume profile.
     * 
     * @return profile.
     */
    public String getVolumeProfile( );

    /**
     * Gets is floating footer.
     * 
     * @return is.
     */
    public boolean isFloatingFooter( );

    /**
     * Gets is html pagination.
     * 
     * @return is.
     */
    public boolean isHtmlPagination( );

    /**
     * Gets is master page content.
     * 
     * @return is.
     */
    public boolean isMasterPageContent( );

    /**
     * Gets is mobile.
     * 
     * @return is.
     */
    public boolean isMobile( );

    /**
     * Gets whehter or not it is progressive.
     * 
     * @return is.
     */
    public boolean isProgressive( );

    /**
     * Gets is view port.
     * 
     * @return is.
     */
    public boolean isViewPort( );

    /**
     * Sets ac locale
     * 
     * @param acLocale
     *            locale object.
     */
    public void setAcLocale( AcLocale acLocale );

    /**
     * Sets bookmark.
     * 
     * @param bookmark
     */
    public void setBookmark( String bookmark );

    /**
     * Sets folating footer.
     * 
     * @param isFloatingFooter
     */
    public void setFloatingFooter( boolean isFloatingFooter );

    /**
     * Sets master page content flag.
     * 
     * @param isMasterPageContent
     */
    public void setMasterPageContent( boolean isMasterPageContent );

    /**
     * Sets obeject Id.
     * 
     * @param objectId
     */
    public void setObjectId( String objectId );

    /**
     * Sets orientation.
     * 
     * @param orientation
     */
    public void setOrientation( String orientation );

    /**
     * Sets page no from soap.
     * 
     * @param index
     */
    public void setPageNoFromSoap( int index );

    /**
     * Sets page number.
     * 
     * @param pageNumber
     *            index.
     */
    public void setPageNumber( int pageNumber );

    /**
     * Sets personal dashboard path.
     * 
     * @param personalDashboardPath
     */
    public void setPersonalDashboardPath( String personalDashboardPath );

    /**
     * Sets is progressive.
     * 
     * @param isProgressive
     */
    public void setProgressive( boolean isProgressive );

    /**
     * Sets time zone.
     * 
     * @param timeZone
     */
    public void setTimeZone( String timeZone );

    /**
     * Sets toc name.
     * 
     * @param tocName
     */
    public void setTocName( String tocName );

    /**
     * Sets user agent string.
     * 
     * @param userAgentString
     */
    public void setUserAgentString( String userAgentString );

    /**
     * Sets view point.
     * 
     * @param isViewPort
     */
    public void setViewPort( boolean isViewPort );

}
