/*
 * Produces the startup dashboard JSON for the client. It uses the user's license, role and profile
 * state to choose between serializing the stored design and sending a default or first-time JSON.
 * The constructor reads the request parameters into fields that later steps share. remoteExecute
 * either calls super.remoteExecute or writes a prepared JSON directly. doExecute builds the JSON
 * through getDashboard and addGadgetWidth and appends it as a "Startup" update.
 * processActionDoRemoteExecute stores first-time JSON and adds user or template information to the
 * response.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.utility.DashboardParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.Update;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class DashboardStartupActionHandler extends
        AbstractActionHandler
{
    private static final String FORCE_LOAD_PROFILE = "ForceLoadProfile";
    private static final String USE_PROFILE = "UseProfile";

    private static Logger logger = Logger.getLogger( DashboardStartupActionHandler.class.getName( ) );

    protected String _designName;
    protected boolean needRender = true;

    private String publicFilePath = null;
    private boolean isPublicGadgetFile = false;
    private boolean forceLoadProfile = false;
    private String useProfile = null;
    /**
     * Shared holder handed to DashboardUtil.getDashboard; doExecute resets it to false before
     * every run.
     */
    private DashboardUtil.BooleanValue isDashboardModified = new DashboardUtil.BooleanValue( false );
    /**
     * True when the operation data's feature options equal "Template", ignoring case; it is passed
     * to DashboardUtil.getDashboard.
     */
    private boolean isTemplate = false;
    /**
     * Set only in remoteExecute, from the user's developer or business-user role, so it reads
     * false until remoteExecute has run.
     */
    private boolean isDashboardAdvancedUser = false;
    private String templatePath = null;
    private String embedTemplate = null;
    private boolean bEmbedTemplate = false;

    public DashboardStartupActionHandler( IDashboardContext context,
            Operation operation, GetUpdatedObjectsResponse response )
    {
        super( context, operation, response );
        // With no operation data, every parameter field keeps its default. That means no public
        // file, no forced profile load, a null useProfile (so isUseProfile returns true) and no
        // embedded template.
        Data data = operation.getData( );
        if ( data == null )
        {
            return;
        }

        ParameterValues paramValues = data.getParameterValues( );
        publicFilePath = DashboardUtil.findParameterValue( paramValues,
                "PublicFile" );
        if ( publicFilePath != null && publicFilePath.trim( ).length( ) > 0 )
        {
            // The file extension decides whether the public file is treated as a gadget file or a
            // tab file, and so how getDashboard looks for it in the design.
            isPublicGadgetFile = StaticFuncs.isGadgetFile( StaticFuncs.getFileExtension( publicFilePath ) );
        }

        String forceLoadProfileParam = DashboardUtil.findParameterValue( paramValues,
                FORCE_LOAD_PROFILE );
        // A missing ForceLoadProfile means false; a present value is true only for "true" ignoring
        // case. The Embed flag below follows the same rule.
        forceLoadProfile = forceLoadProfileParam == null?
                false : Boolean.parseBoolean( forceLoadProfileParam );

        useProfile = DashboardUtil.findParameterValue( paramValues, USE_PROFILE );

        templatePath = DashboardUtil.findParameterValue( paramValues,  "Template"  );
        embedTemplate = DashboardUtil.findParameterValue( paramValues,  "Embed" );
        bEmbedTemplate = embedTemplate == null? false: Boolean.parseBoolean( embedTemplate );
        if( "Template".equalsIgnoreCase( data.getFeatureOptions( ) ) )
        {
            isTemplate = true;
        }
    }

    public String getPublicFilePath( )
    {
        return publicFilePath;
    }

    @Override
    public boolean allowRemoteExecution( )
    {
        return true;
    }

    /**
     * Makes sure any public file is present in the dashboard, then serializes the dashboard
     * together with the context's referenced tab designs. A JSONException becomes
     * CREATING_JSON_RESPONSE_ERROR and any other exception becomes START_UP_ERROR. Both are logged
     * as severe first, and the catch order keeps JSON errors from falling into the general branch.
     */
    private JSONObject getDashboard( )
            throws DashboardExecutionException
    {
        JSONObject dashboardResponse = null;
        try
        {

            ReportDesignHandle reportHandle = context
                    .getReportDesignHandle( );
            IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( reportHandle );

            if ( publicFilePath != null
                    && publicFilePath.trim( ).length( ) > 0 )
            {
                boolean foundPublicTab = false;
                List tabs = dashboardHandle.getTabs( );
                // A tab file matches, ignoring case, the external tab reference of an ITabHandle
                // entry; other tab kinds are skipped. A gadget file is looked up with the
                // three-argument form of DashboardUtil.findGadget.
                if ( !isPublicGadgetFile )
                {
                    for ( int i = 0; i < tabs.size( ); i++ )
                    {
                        if ( tabs.get( i ) instanceof ITabHandle
                                && publicFilePath.equalsIgnoreCase( ( (ITabHandle) tabs.get( i ) ).getExternalTabReference( ) ) )
                        {
                            foundPublicTab = true;
                            break;
                        }
                    }
                }
                else
                {
                    if ( null != DashboardUtil.findGadget( tabs,
                            publicFilePath,
                            true ) )
                    {
                        foundPublicTab = true;
                    }
                }

                // The file is added only when no match was found, so repeated startups with the
                // same PublicFile do not add it again.
                if ( !foundPublicTab )
                {
                    DashboardUtil.addTabToDashboard( reportHandle,
                            publicFilePath,
                            isPublicGadgetFile );
                }
            }

            Map referenceDesignHandles = context
                    .getReferencedTabDesignHandles( );
            dashboardResponse = DashboardUtil.getDashboard( dashboardHandle,
                    context,
                    referenceDesignHandles,
                    isDashboardModified,
                    isTemplate );
        }
        catch ( JSONException e )
        {
            JulUtil.logMsg( logger,
                    e,
                    Level.SEVERE,
                    "Dashboard startup JSON exception. " );
            throw new DashboardExecutionException( DashboardExecutionException.CREATING_JSON_RESPONSE_ERROR,
                    context.getLocale( ),
                    new Object[]{
                        e.getLocalizedMessage( )
                    } );
        }
        catch ( Exception e )
        {
            JulUtil.logMsg( logger,
                    e,
                    Level.SEVERE,
                    "Dashboard startup exception." );

            throw new DashboardExecutionException( DashboardExecutionException.START_UP_ERROR,
                    context.getLocale( ),
                    new Object[]{
                        e.getLocalizedMessage( )
                    } );
        }
        return dashboardResponse;
    }

    /**
     * Appends the JSON as a "Startup" update. The connection handle is copied only when it is
     * non-empty, so an empty handle leaves the response's value untouched. The locale is always
     * set.
     */
    protected void updateStartupOperationResponse( String dashboardResponse ) throws DashboardExecutionException
    {
        Data responseData = new Data( );
        responseData.setJson( dashboardResponse );
        appendUpdate( response, createUpdateData( "Startup", null, responseData ) );

        String connHandle = context.getConnectionHandle( );
        if ( connHandle != null && connHandle.length( ) > 0 )
        {
            response.setConnectionHandle( context
                    .getConnectionHandle( ) );
        }
        response.setLocale( context
                .getLocale( )
                .toString( ) );
    }

    /**
     * The license check and user info apply only when the context is a DashboardContext. For other
     * contexts userBean stays null, so the addInfo step at the end is skipped.
     */
    protected void doExecution( ) throws DashboardExecutionException
    {
        UserInfoBean userBean = null;
        if ( context instanceof DashboardContext )
        {
            HttpServletRequest request = context.getRequest( );
            userBean = DashboardParameterAccessor.getUserInfoBean( request );
            try
            {
                LicenseManager.checkBIRT360Licensed( userBean.getFeatureOptionsBean( ),
                        userBean.isEnterpriseRepository( ) );
            }
            catch ( ActuLicenseException e )
            {
                throw new DashboardExecutionException( 24046,
                        context.getLocale( ),
                        new Object[]{
                            e.getMessage( )
                        } );
            }
        }

        JSONObject dashboardResponse = getDashboard( );

        // Widths must be added to the JSON object before it is turned into a string for the
        // response; after that point, changes would not reach the client.
        this.addGadgetWidth( dashboardResponse );

        this.updateStartupOperationResponse( dashboardResponse.toString( ) );

        if ( userBean != null )
        {
            addInfo( userBean, response, false, null, null );
        }

    }

    /**
     * Acts only when the design itself is a gadget file. Each floating gadget on the first tab of
     * the JSON gets a width of "400px" unless it already has a width; for example, a gadget with
     * width "250px" keeps it. The JSON must contain a tabs array whose first entry holds
     * floatingGadgets.gadgets.
     */
    private void addGadgetWidth( JSONObject dashboard )
    {
        if ( StaticFuncs.isGadgetFile( StaticFuncs.getFileExtension( context.getReportDesignName( ) ) ) )
        {
            JSONArray tabs = dashboard.getJSONArray( "tabs" );
            JSONObject firstTab = tabs.getJSONObject( 0 );
            JSONArray gadgets = firstTab.getJSONObject( "floatingGadgets" ).getJSONArray( "gadgets" );

            for ( int i = 0; i < gadgets.size( ); i++ )
            {
                JSONObject aGadget = (JSONObject) gadgets.get( i );

                JSONObject gadgetContent = aGadget.getJSONObject( "gadgetContent" );

                // Every gadget without a width gets a default one, except a
                // current selections gadget that has no url.
                if ( !( aGadget.get( "url" ) == null &&
                        "CurrentSelectionsItem".equalsIgnoreCase( (String)gadgetContent.get( "gadgetType" ) ) )
                        && !aGadget.containsKey( "width" ) )
                {
                    aGadget.put( "width", "400px" );
                }
            }
        }
    }

    protected void prepareResponse( ) throws DashboardExecutionException
    {
    }

    @Override
    protected IActionHandler doExecute( ) throws DashboardExecutionException
    {
        // Reset first so the flag reflects only this execution. Returning null names no follow-up
        // handler, whereas the editing handlers return a save handler.
        isDashboardModified.setValue( false );
        doExecution( );
        prepareResponse( );
        return null;
    }

    /**
     * return isDashboardAdvancedUser
     */
    public boolean isAdvancedUser( )
    {
        return isDashboardAdvancedUser;
    }

    /**
     * When the user is flagged to save dashboard JSON and the response has updates, the JSON of
     * the first update is stored as first-time JSON. The flag is then cleared, so this happens
     * only once. User info is added when a profile exists or profiles are not in use. Otherwise
     * the template path and embed flag are processed into the response through a request handler
     * bean, which is released afterwards.
     */
    @Override
    public void processActionDoRemoteExecute( GetUpdatedObjectsResponse response )
            throws DashboardExecutionException
    {
        UserInfoBean userBean = DashboardParameterAccessor.getUserInfoBean( context.getRequest( ) );
        if ( userBean.isSaveDashboardJson( ) )
        {
            Update[] updates = response.getUpdate( );
            if ( updates != null )
            {
                DashboardUtil.addFirstTimeJSon( userBean,
                        updates[0].getUpdateData( ).getData( ).getJson( ) );
                userBean.setSaveDashboardJson( false );
            }
        }

        if ( userBean.isDashboardProfileExist( ) || !isUseProfile( ) )
        {
            addInfo( userBean,
                    response,
                    false,
                    null,
                    null );
        }
        else
        {
            HttpServletRequest request = context.getRequest( );
            AcRequestHandlerBean handlerBean = new AcRequestHandlerBean( );
            handlerBean.setRequest( request );
            processTemplate( handlerBean, userBean, response, templatePath, bEmbedTemplate );
            handlerBean.release( );
        }
    }

    /**
     * Without profile use, an unlicensed user gets an exception carrying the license message and a
     * licensed user gets the normal execution. With profile use, an unlicensed user gets the
     * default JSON, and an advanced user with an existing profile gets the normal execution. An
     * advanced user without a profile gets the stored first-time JSON; every other user gets the
     * default JSON. Each path returns null.
     */
    @Override
    public IActionHandler remoteExecute( ) throws DashboardExecutionException
    {
        UserInfoBean userBean = DashboardParameterAccessor.getUserInfoBean( context.getRequest( ) );
        HttpServletRequest request = context.getRequest( );
        AcRequestHandlerBean handlerBean = new AcRequestHandlerBean( );
        handlerBean.setRequest( request );
        boolean loadProfile = forceLoadProfile;
        loadProfile = isUseProfile( ) ? true
                : ( loadProfile ? false : bEmbedTemplate && !userBean.isDashboardProfileExist( ) );
        boolean valid = LicenseManager.isBIRT360Allowed( userBean.getFeatureOptionsBean( ),
                userBean.isEnterpriseRepository( ) );
        this.isDashboardAdvancedUser = ( userBean.isDashboardDeveloper( ) || userBean.isDashboardBusinessUser( ) );
        if ( !isUseProfile( ) )
        {
            try
            {
                // checkBIRT360Licensed is called only after isBIRT360Allowed has refused, and any
                // ActuLicenseException it throws becomes the error.
                if ( !valid )
                {
                    LicenseManager.checkBIRT360Licensed( userBean.getFeatureOptionsBean( ),
                            userBean.isEnterpriseRepository( ) );
                }
            }
            catch ( ActuLicenseException e )
            {
                throw new DashboardExecutionException( 24046,
                        context.getLocale( ),
                        new Object[]{
                            e.getMessage( )
                        } );
            }
            super.remoteExecute( );
        }
        else
        {
            if ( !valid )
            {
                updateDashboardResponse( DashboardUtil.getDefaultJson( ),
                        userBean,
                        handlerBean );
                return null;
            }

            // Both conditions are required for the normal execution; failing either one leads to
            // the prepared-JSON branch below.
            if ( userBean.isDashboardProfileExist( )
                    && this.isDashboardAdvancedUser )
            {
                boolean reloadGadget = true;
                if ( userBean.isInitializeDashboard( ) )
                {
                    reloadGadget = false;
                }
                super.remoteExecute( );
            }
            else
            {
                String json = DashboardUtil.getFirstTimeJSon( userBean );
                if ( !this.isDashboardAdvancedUser )
                {
                    json = DashboardUtil.getDefaultJson( );
                }
                updateDashboardResponse( json, userBean, handlerBean );
            }

        }
        return null;
    }

    /**
     * Writes an already built JSON as the Startup update, adds template information and stamps the
     * dashboard session id. getDashboard and addGadgetWidth are not run on this path.
     */
    private void updateDashboardResponse( String dashboardJSon,
            UserInfoBean userBean, AcRequestHandlerBean handlerBean )
            throws DashboardExecutionException
    {
        updateStartupOperationResponse( dashboardJSon );
        processTemplate( handlerBean,
                userBean,
                response,
                templatePath,
                bEmbedTemplate );
        response.setDashboardSessionID( context
                .getDashboardSessionId( ) );
    }

    /**
     * A missing UseProfile parameter means true. A present value is true only for "true" ignoring
     * case, so "false" or "no" turn profile use off.
     */
    public boolean isUseProfile( )
    {
        return useProfile == null ?  true : Boolean.parseBoolean( useProfile );
    }
}
