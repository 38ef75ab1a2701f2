/*
 * Turns BIRT report actions into viewer URLs for HTML output. getURL dispatches on the action
 * type: hyperlinks pass through, bookmarks and drill-throughs go to buildURLAction, data
 * extraction goes to buildDataAction, and any other type falls back to the BIRT base handler. Both
 * builders read the base URL, session identifiers, locale, document name and master-page flag from
 * an ERNIHTMLRenderOption passed as the context. They return null when the context is not that
 * type or has no base URL. Target names, parameters and bookmarks are URL-encoded as UTF-8 before
 * they go into the query string.
 */
package com.obvivio.erni.service;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.HTMLActionHandler;
import org.eclipse.birt.report.engine.api.IAction;
import org.eclipse.birt.report.engine.api.IDataAction;
import org.eclipse.birt.report.model.api.util.ParameterValidationUtil;
import org.eclipse.birt.report.utility.ParameterAccessor;

class ERNIHTMLActionHandler extends HTMLActionHandler
{
    /**
     * Records encoding failures at FINE level only; the URL is still returned after such a
     * failure.
     */
    protected Logger logger = Logger.getLogger(ERNIHTMLActionHandler.class.getName());

    /**
     * Path appended after the base URL and a slash for bookmark and drill-through links; data
     * extraction uses /wr instead.
     */
    protected static final String JREM_BIRT_URL_HANDLER_PREFIX = "servlet/GenericRedirector"; //$NON-NLS-1$

    /**
     * Query prefix used when the target name ends in .rptdocument; it ends with the parameter
     * name, so the encoded document name must be appended directly after it.
     */
    protected static final String sDocURLCommand = "command=iv&__report="; //$NON-NLS-1$

    /**
     * Query prefix used for every other target name; as with the document prefix, the encoded name
     * is appended right after it.
     */
    protected static final String sDesignURLCommand = "command=submit&__requesttype=immediate&invokeSubmit=true&__executableName="; //$NON-NLS-1$

    /**
     * A drill-through system ID equal to this text, ignoring case, is treated as absent and
     * replaced by the current document name.
     */
    protected static final String STREAM_SYSTEMID = "<stream>"; //$NON-NLS-1$

    public String getURL( IAction action, Object context )
    {
        if ( action == null )
        {
            return null;
        }

        switch ( action.getType( ) )
        {
            case IAction.ACTION_HYPERLINK :
                // Hyperlink targets are returned exactly as given, with no base URL, session or
                // locale added.
                return action.getActionString( );
            case IAction.ACTION_BOOKMARK :
                // Bookmarks stay inside the current document, so isBirtReport is false and the
                // target becomes the context's document name.
                return buildURLAction( action, context, false );
            case IAction.ACTION_DRILLTHROUGH :
                // Drill-throughs resolve their target report relative to the source system ID.
                return buildURLAction( action, context, true );
            case 4 :
                // data extraction action
                return buildDataAction( (IDataAction) action, context );
            default :
                return super.getURL( action, context );
        }
    }

    /**
     * Builds baseURL/wr?iPortalID=<session> followed by the design session ID and the extraction
     * parameters. Returns null when the action or context is null, the context is not an
     * ERNIHTMLRenderOption, or it carries no base URL.
     */
    protected String buildDataAction( IDataAction action, Object context )
    {
        if ( action != null && context != null )
        {
            String baseURL = null;
            ERNIHTMLRenderOption option = null;
            if ( context != null
                    && context instanceof ERNIHTMLRenderOption )
            {
                option = (ERNIHTMLRenderOption) context;
                baseURL = option.getBaseURL( );
            }

            // Checking baseURL also covers a context of another type, because option then stays
            // null and is never dereferenced below.
            if ( baseURL == null )
                return null;

            // Build the action based on the context
            StringBuffer urlBuffer = new StringBuffer( );
            urlBuffer.append( baseURL );
            urlBuffer
                    .append( "/wr" ); //$NON-NLS-1$
            urlBuffer.append( "?" ); //$NON-NLS-1$

            // build session identifier
            urlBuffer.append( "iPortalID" ); //$NON-NLS-1$
            urlBuffer.append( "=" ); //$NON-NLS-1$
            // The session ID is appended without URL encoding, and a null ID appears as the text
            // null.
            urlBuffer.append( option.getIPortalSessionID( ) );

            // Build current design session
            urlBuffer
                    .append( ParameterAccessor
                            .getQueryParameterString(
                                    "__dsSessionId", //$NON-NLS-1$
                                    option.getDesignSessionID( ) ) );

            // add parameters for extracting data
            createURLWithExtractInfo( action, urlBuffer );
            return urlBuffer.toString( );
        }
        return null;
    }

    /**
     * Appends the extract command and, only when present, the data format, the encoded instance ID
     * and the encoded bookmark; an absent value leaves its parameter out entirely.
     */
    private void createURLWithExtractInfo( IDataAction action,
            StringBuffer urlBuffer )
    {
        assert ( action != null );
        assert ( urlBuffer != null );

        urlBuffer.append( ParameterAccessor.getQueryParameterString(
                "__ernicmd", "extractdata" ) );//$NON-NLS-1$ //$NON-NLS-2$
        if ( action.getDataType( ) != null )
        {
            urlBuffer.append( ParameterAccessor.getQueryParameterString(
                    "__extractformat", //$NON-NLS-1$
                    action.getDataType( ) ) );
        }

        if ( action.getInstanceID( ) != null )
        {
            String instanceID = null;
            try
            {
                // The instance ID is turned into its unique string form and UTF-8 encoded; if
                // encoding throws, instanceID stays null and the parameter is skipped.
                instanceID = URLEncoder.encode( action.getInstanceID( )
                        .toUniqueString( ), "utf-8" ); //$NON-NLS-1$
            }
            catch ( UnsupportedEncodingException e )
            {
            }

            if ( instanceID != null )
            {
                urlBuffer
                        .append( ParameterAccessor.getQueryParameterString(
                                "__instanceid", //$NON-NLS-1$
                                instanceID ) );
            }
        }

        if ( action.getBookmark( ) != null )
        {
            String bookmark = null;
            try
            {
                // Same pattern as the instance ID: a failed encoding leaves bookmark null, so no
                // __bookmark pair is added.
                bookmark = URLEncoder.encode( action.getBookmark( ), "utf-8" ); //$NON-NLS-1$
            }
            catch ( UnsupportedEncodingException e )
            {
                // Ignore
            }
            if ( bookmark != null )
            {
                urlBuffer.append( ParameterAccessor.getQueryParameterString(
                        "__bookmark", bookmark ) ); //$NON-NLS-1$
            }
        }
    }

    /**
     * Builds baseURL/servlet/GenericRedirector? followed by a command, the encoded target, then
     * format, parameter, locale, session, master-page, bookmark and new-window pairs. isBirtReport
     * is true for drill-throughs, which resolve a target report, and false for bookmarks, which
     * reopen the context's document. If the target name is null or empty, only the prefix ending
     * in '?' is returned.
     */
    protected String buildURLAction( IAction action, Object context,
            boolean isBirtReport )
    {
        // String buffer for final result
        StringBuffer urlBuffer = new StringBuffer( );
        // base URL for cluster information
        String baseURL = null;
        // locale information
        Locale locale = null;
        // session id information
        String sessionID = null;
        // whether is master page content
        boolean isMasterPage = false;
        // parent document name
        String parentDoc = null;
        // Predefinfed string for url command.
        String docURLCommand = sDocURLCommand;
        String designURLCommand = sDesignURLCommand;

        if ( context != null && context instanceof ERNIHTMLRenderOption )
        {
            ERNIHTMLRenderOption htmlOption = (ERNIHTMLRenderOption) context;
            baseURL = htmlOption.getBaseURL( );
            locale = htmlOption.getLocale( );
            sessionID = htmlOption.getIPortalSessionID( );
            isMasterPage = htmlOption.isMasterPageContent( );
            parentDoc = htmlOption.getDocName( );
        }

        if ( baseURL == null )
            return null;

        // Build the action based on the context
        urlBuffer.append( baseURL );
        urlBuffer.append( "/" + JREM_BIRT_URL_HANDLER_PREFIX ); //$NON-NLS-1$
        urlBuffer.append( "?" ); //$NON-NLS-1$

        String targetDocName = null;
        if ( isBirtReport )
        {
            String systemId = null;
            String reportName = action.getReportName( );
            // Use activeportal report as base
            systemId = action.getSystemId( );
            // A missing, empty or stream system ID falls back to the current document, so relative
            // report names resolve beside it.
            if ( systemId == null || systemId.length( ) <= 0
                    || systemId.equalsIgnoreCase( STREAM_SYSTEMID ) )
            {
                systemId = parentDoc;
            }
            targetDocName = getReportAbsolutePath( systemId, reportName );
        }
        else
        {
            targetDocName = parentDoc;
        }

        // the target rptdocument may resides in different folder hierarchy as
        // current rptdocument. We always use absolute path instead of relative
        // path here.
        if ( targetDocName != null && targetDocName.length( ) > 0 )
        {
            // Example: 'Sales/Q1.RPTDOCUMENT' matches, ignoring case, and gets the document
            // command; 'Sales/Q1.rptdesign' gets the design command.
            if ( targetDocName.toLowerCase( ).endsWith(
                    ".rptdocument" ) ) //$NON-NLS-1$
            {
                urlBuffer.append( docURLCommand );
            }
            else
            {
                urlBuffer.append( designURLCommand );
            }

            try
            {
                urlBuffer
                        .append( URLEncoder.encode( targetDocName, "UTF-8" ) ); //$NON-NLS-1$
            }
            catch ( UnsupportedEncodingException e )
            {
                // On failure the target name is left out, but the command prefix already appended
                // stays in the URL.
                logger.log( Level.FINE,
                        "Error when encoding report name: " + targetDocName, e ); //$NON-NLS-1$
            }

            String format = action.getFormat( );
            // Without a format the target counts as HTML; this only affects which bookmark
            // parameter is chosen below.
            boolean isHtmlFormat = true;
            if ( format != null && format.length( ) > 0 )
            {
                urlBuffer.append( ParameterAccessor
                        .getQueryParameterString(
                                "__format", format ) ); //$NON-NLS-1$
                isHtmlFormat = format.equalsIgnoreCase( "html" ); //$NON-NLS-1$
            }

            if ( action.getParameterBindings( ) != null )
            {
                for ( Iterator i = action.getParameterBindings( ).entrySet( )
                        .iterator( ); i.hasNext( ); /* empty block */)
                {
                    Map.Entry e = (Map.Entry) i.next( );
                    String name = (String) e.getKey( );
                    String value = null;
                    Object theValue = e.getValue( );
                    // Bindings with null values are left out of the URL; the others are converted
                    // to their display form by ParameterValidationUtil before encoding.
                    if ( theValue != null )
                    {
                        value = ParameterValidationUtil
                                .getDisplayValue( theValue );

                        try
                        {
                            name = URLEncoder.encode( name, "UTF-8" ); //$NON-NLS-1$
                            value = URLEncoder.encode( value, "UTF-8" ); //$NON-NLS-1$
                        }
                        catch ( UnsupportedEncodingException e1 )
                        {
                            logger.log( Level.FINE,
                                    "Error when encoding report parameter. KEY = " + name //$NON-NLS-1$
                                            + " Value = " + value //$NON-NLS-1$
                                            + targetDocName, e1 );
                        }

                        urlBuffer.append( ParameterAccessor
                                .getQueryParameterString( name, value ) );
                    }
                }
            }

            if ( locale != null )
            {
                urlBuffer.append( ParameterAccessor.getQueryParameterString(
                        "__locale", locale.toString( ) ) ); //$NON-NLS-1$
            }

            // Session identifier
            if ( sessionID != null )
            {
                urlBuffer
                        .append( ParameterAccessor
                                .getQueryParameterString(
                                        "iPortalID", //$NON-NLS-1$
                                        sessionID ) );
            }

            // The master-page flag is always sent, as the text true or false.
            urlBuffer
                    .append( ParameterAccessor.getQueryParameterString(
                            "__masterpage", String //$NON-NLS-1$
                                    .valueOf( isMasterPage ) ) );

            // bookmark
            if ( action.getBookmark( ) != null )
            {
                try
                {
                    String para = "__bookmark"; //$NON-NLS-1$
                    // Bookmark actions always use __bookmark. A drill-through whose target is not
                    // a bookmark uses __toc. A bookmark drill-through to a non-HTML format such as
                    // pdf uses __clientbookmark. Otherwise __bookmark is used.
                    if ( isBirtReport )
                    {
                        if ( !action.isBookmark( ) )
                            para = "__toc"; //$NON-NLS-1$
                        else if ( !isHtmlFormat )
                            para = "__clientbookmark"; //$NON-NLS-1$
                    }
                    urlBuffer.append( "&" + para + "=" ); //$NON-NLS-1$ //$NON-NLS-2$
                    urlBuffer.append( URLEncoder.encode( action.getBookmark( ),
                            "UTF-8" ) ); //$NON-NLS-1$
                }
                catch ( UnsupportedEncodingException e1 )
                {
                    logger.log( Level.FINE, "Error when encoding bookmark: "
                            + action.getBookmark( ), e1 );
                }
            }

            // Every link built here carries __newWindow=false.
            urlBuffer.append( ParameterAccessor.getQueryParameterString(
                    "__newWindow", String //$NON-NLS-1$
                            .valueOf( false ) ) );
        }

        return urlBuffer.toString( );
    }

    /**
     * Answers with report absolute path
     * 
     * @param systemId
     * @param reportName
     * @return
     */
    private String getReportAbsolutePath( final String systemId,
            final String reportName )
    {
        // Returns reportName unchanged when either argument is null, the name is already absolute
        // or starts with '/', or systemId contains no '/'.
        String result = reportName;
        if ( systemId == null || reportName == null )
            return result;
        if ( ( !( new File( reportName ) ).isAbsolute( ) )
                && ( !reportName.startsWith( "/" ) ) ) //$NON-NLS-1$
        {
            // Example: systemId '/Home/sales/q1.rptdocument' has its last '/' at index 11, so
            // 'detail.rptdesign' becomes '/Home/sales/detail.rptdesign'.
            int idx = systemId.lastIndexOf( "/" ); //$NON-NLS-1$
            if ( idx == -1 )
                return result;
            result = systemId.substring( 0, idx ) + "/" + reportName; //$NON-NLS-1$
        }

        return result;
    }
}
