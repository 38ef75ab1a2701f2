package com.obvivio.infoapp.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.resource.BirtResources;

/**
 * Holds viewer settings resolved from one HTTP request, its web.xml parameters and the user's info
 * bean. Every value is set once in the constructor, and the setters can override it afterwards.
 */
public class InfoAppAttributeBean implements IInfoAppAttributeBean {

    private AcLocale acLocale = null;

    private String bookmark = null;
    private boolean folatingFooter = false;
    private boolean viewPort = false;

    /**
     * Defaults below apply until initialize runs, and where initialize returns early they remain
     * in use.
     */
    private int generationWaitingTime = 20;

    private boolean masterPageContent = true;

    private int maxPageSize = 4096;

    private int maxRowsPerQuery = -1;

    private String objectId = null;

    private String orientation = "auto";

    /**
     * -1 marks a page number that has not been set; only the setter changes this field.
     */
    private int pageNoFromSoap = -1;

    private int pageNumber = -1;

    private String personalDashboardPath = null;

    private boolean progressive = false;

    private String timeZone = null;

    private String tocName = null;

    private String userAgentString = null;

    private String volumeProfile = null;

    private boolean htmlPagination = true;

    private boolean isMobile = false;

    /**
     * The request must carry a user info bean; initialize dereferences it with no null check.
     */
    public InfoAppAttributeBean( HttpServletRequest request )
    {
        initialize( request );
    }

    /**
     * Gets ac locale.
     * 
     * @return ac locale.
     */
    public AcLocale getAcLocale( )
    {
        return this.acLocale;
    }

    /**
     * Gets auth id.
     * 
     * @return auth id.
     */
    public String getAuthId( )
    {
        // Always null here; this bean does not resolve an auth id.
        return null;
    }

    /**
     * Gets bookmark.
     * 
     * @return bookmark
     */
    public String getBookmark( )
    {
        return this.bookmark;
    }

    /**
     * Gets generation watiing time.
     * 
     * @return time.
     */
    public int getGenerationWaitingTime( )
    {
        return this.generationWaitingTime;
    }

    /**
     * Gets max page size.
     * 
     * @return size.
     */
    public int getMaxPageSize( )
    {
        return this.maxPageSize;
    }

    /**
     * Gets max rows per query.
     * 
     * @return rows.
     */
    public int getMaxRowsPerQuery( )
    {
        return this.maxRowsPerQuery;
    }

    /**
     * Gets objectId
     * 
     * @return objectId.
     */
    public String getObjectId( )
    {
        return this.objectId;
    }

    /**
     * Gets orientation string.
     * 
     * @return orientation.
     */
    public String getOrientation( )
    {
        return this.orientation;
    }

    /**
     * Gets page no from soap.
     * 
     * @return no.
     */
    public int getPageNoFromSoap( )
    {
        return this.pageNoFromSoap;
    }

    /**
     * Gets page no.
     * 
     * @return no.
     */
    public int getPageNumber( )
    {
        return this.pageNumber;
    }

    /**
     * Gets personal dashboard path.
     * 
     * @return path.
     */
    public String getPersonalDashboardPath( )
    {
        return this.personalDashboardPath;
    }

    /**
     * Gets target volume.
     * 
     * @return volume.
     */
    public String getTargetVolume( )
    {
        // Always null here; this bean does not resolve a target volume.
        return null;
    }

    /**
     * Gets time zone.
     * 
     * @return zone.
     */
    public String getTimeZone( )
    {
        return this.timeZone;
    }

    /**
     * Gets toc name.
     * 
     * @return name.
     */
    public String getTocName( )
    {
        return this.tocName;
    }

    /**
     * Gets user agent string.
     * 
     * @return string.
     */
    public String getUserAgentString( )
    {
        return this.userAgentString;
    }

    /**
     * Gets volume profile.
     * 
     * @return profile.
     */
    public String getVolumeProfile( )
    {
        return this.volumeProfile;
    }

    /**
     * Initializes the attributes from the http servlet request.
     * 
     * @param request
     */
    private void initialize( HttpServletRequest request )
    {
        // A missing User-Agent header stores null.
        setUserAgentString( request.getHeader( "User-Agent" ) );

        this.pageNumber = IVParameterAccessor.getPage( request );
        this.orientation = IVParameterAccessor.getOrientation( request );

        this.progressive = true;

        // Progressive viewing defaults to on and is turned off only when the web.xml value is
        // exactly "false", ignoring case; a missing or other value leaves it on.
        String progressiveStr = IVParameterAccessor.getParameterFromWebXml( request,
                "PROGRESSIVE_VIEWING_ENABLED" );
        if ( progressiveStr != null && progressiveStr.equalsIgnoreCase( "false" ) )
        {
            this.progressive = false;
        }
        // When MAX_PAGE_SIZE is not configured the size becomes 64, not the field default of 4096,
        // because the default passed here replaces the initializer.
        this.maxPageSize = IVParameterAccessor.getParameterFromWebXMLAsInt( request, "MAX_PAGE_SIZE",
                64 );
        // The wait time falls back to 20 when GADGET_GENERATION_WAITING_TIME is not configured,
        // the same value as the field initializer.
        this.generationWaitingTime = IVParameterAccessor.getParameterFromWebXMLAsInt( request,
                "GADGET_GENERATION_WAITING_TIME", 20 );

        // The user info bean is fetched again below; both calls use the same request.
        this.volumeProfile = IVParameterAccessor.getUserInfoBean( request ).getVolumeProfile( );

        String localeString = IVParameterAccessor.getLocaleString( request );
        // A blank or whitespace-only locale string is treated as absent, so the locale from the
        // user bean is used instead.
        if ( localeString != null && localeString.trim( ).length( ) > 0 )
        {

            this.acLocale = LocaleManager.instance( ).getLocale( localeString );
        }

        UserInfoBean userBean = IVParameterAccessor.getUserInfoBean( request );

        // The locale from the request wins; the user bean supplies it only when the request gave
        // none or the lookup returned null. The three setLocale calls below assume a non-null
        // locale at this point.
        if ( this.acLocale == null )
        {
            this.acLocale = userBean.getAcLocale( );
        }
        // The locale is pushed into the shared resource classes before the image-request return,
        // so image requests also resolve messages in the caller's locale.
        BirtResources.setLocale( this.acLocale.getJavaLocale( ) );
        IVResources.setLocale( this.acLocale.getJavaLocale( ) );
        CommonResources.setLocale( this.acLocale.getJavaLocale( ) );

        // A time zone from the request wins when it is non-empty; otherwise the ID of the user
        // bean's time zone is used.
        if ( IVParameterAccessor.getTimeZone( request ) != null
                && IVParameterAccessor.getTimeZone( request ).length( ) > 0 )
        {
            this.timeZone = IVParameterAccessor.getTimeZone( request );
        }
        else
        {
            this.timeZone = userBean.getTimezone( ).getID( );
        }

        // image requests need only the locale and time zone settings above
        if ( IVParameterAccessor.isGetImageOperator( request ) )
        {
            return;
        }
        // Everything from here on is read only for non-image requests; image requests keep the
        // field defaults for these values (master page content and html pagination on, floating
        // footer and view port off, maxRowsPerQuery -1).
        this.masterPageContent = IVParameterAccessor.isMasterPageContent( request );

        this.htmlPagination = IVParameterAccessor.isHtmlPagination( request );
        this.folatingFooter = IVParameterAccessor.getFloatingFooterFlag( request );
        this.viewPort = IVParameterAccessor.getViewPortFlag( request );

        this.objectId = IVParameterAccessor.getParameter( request, "__instanceid" );
        this.tocName = IVParameterAccessor.getParameter( request, "__toc" );

        this.bookmark = IVParameterAccessor.getParameter( request, "__bookmark" );

        this.maxRowsPerQuery = IVParameterAccessor.getParameterAsInt( request, "__maxrows" );

        // The parser factory is fetched with the resolved locale; its return value is not kept.
        BirtExpressionParserFactory.getFactoryInstance( this.acLocale.getJavaLocale( ) );

        this.personalDashboardPath = userBean.getPersonalDashboardPath( );
        // Mobile is true only when the "__userenv" request header equals "TABLET", ignoring case;
        // a missing header gives false.
        this.isMobile = "TABLET".equalsIgnoreCase( request.getHeader( "__userenv" ) );
    }

    /**
     * Gets is floating footer.
     * 
     * @return is.
     */
    public boolean isFloatingFooter( )
    {
        return this.folatingFooter;
    }

    /**
     * Gets is html pagination.
     * 
     * @return is.
     */
    public boolean isHtmlPagination( )
    {
        return this.htmlPagination;
    }

    /**
     * Gets is master page content.
     * 
     * @return is.
     */
    public boolean isMasterPageContent( )
    {
        return this.masterPageContent;
    }

    /**
     * Gets is mobile.
     * 
     * @return is.
     */
    public boolean isMobile( )
    {
        return this.isMobile;
    }

    /**
     * Gets whehter or not it is progressive.
     * 
     * @return is.
     */
    public boolean isProgressive( )
    {
        return this.progressive;
    }

    /**
     * Gets is view port.
     * 
     * @return is.
     */
    public boolean isViewPort( )
    {
        return this.viewPort;
    }

    /**
     * Sets ac locale
     * 
     * @param acLocale
     *            locale object.
     */
    public void setAcLocale( AcLocale acLocale )
    {
        this.acLocale = acLocale;
    }

    /**
     * Sets bookmark.
     * 
     * @param bookmark
     */
    public void setBookmark( String bookmark )
    {
        this.bookmark = bookmark;
    }

    /**
     * Sets folating footer.
     * 
     * @param isFloatingFooter
     */
    public void setFloatingFooter( boolean isFloatingFooter )
    {
        this.folatingFooter = isFloatingFooter;
    }

    /**
     * Sets master page content flag.
     * 
     * @param isMasterPageContent
     */
    public void setMasterPageContent( boolean isMasterPageContent )
    {
        this.masterPageContent = isMasterPageContent;
    }

    /**
     * Sets obeject Id.
     * 
     * @param objectId
     */
    public void setObjectId( String objectId )
    {

        this.objectId = objectId;
    }

    /**
     * Sets orientation.
     * 
     * @param orientation
     */
    public void setOrientation( String orientation )
    {
        this.orientation = orientation;
    }

    /**
     * Sets page no from soap.
     * 
     * @param index
     */
    public void setPageNoFromSoap( int index )
    {
        this.pageNoFromSoap = index;
    }

    /**
     * Sets page number.
     * 
     * @param pageNumber
     *            index.
     */
    public void setPageNumber( int pageNumber )
    {
        this.pageNumber = pageNumber;
    }

    /**
     * Sets personal dashboard path.
     * 
     * @param personalDashboardPath
     */
    public void setPersonalDashboardPath( String personalDashboardPath )
    {
        this.personalDashboardPath = personalDashboardPath;
    }

    /**
     * Sets is progressive.
     * 
     * @param isProgressive
     */
    public void setProgressive( boolean isProgressive )
    {
        this.progressive = isProgressive;
    }

    /**
     * Sets time zone.
     * 
     * @param timeZone
     */
    public void setTimeZone( String timeZone )
    {
        this.timeZone = timeZone;
    }

    /**
     * Sets toc name.
     * 
     * @param tocName
     */
    public void setTocName( String tocName )
    {
        this.tocName = tocName;
    }

    /**
     * Sets user agent string.
     * 
     * @param userAgentString
     */
    public void setUserAgentString( String userAgentString )
    {
        this.userAgentString = userAgentString;
    }

    /**
     * Sets view point.
     * 
     * @param isViewPort
     */
    public void setViewPort( boolean isViewPort )
    {
        this.viewPort = isViewPort;
    }

}
