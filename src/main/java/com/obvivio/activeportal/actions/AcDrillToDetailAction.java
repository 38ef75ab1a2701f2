/*
 * Runs a cube profile as a transient, unsaved job and forwards the viewer to its output, so that a
 * drill to detail can be shown. `execute` validates through `AcCubeDetailRequestHelper` and the
 * shared action checks, then hands over to `executeReport`. That method configures an
 * `AcExecuteReportAdapter2` and lets `buildParameters` pack the allowed request parameters into
 * one value, also filling an `AcCubeDetailExtension` holder. It then names the new output file
 * from the profile ID and the holder's extension. `createReportForward` turns a successful
 * response into a redirect path that carries the file id, the connection handle and the output
 * type.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcExecuteReportAdapter2;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ExecuteReportResponse;
import com.obvivio.schemas.ExecuteReportStatus;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ParameterValue;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcDrillToDetailAction extends AcBaseAction
{
    /**
     * These are the only request parameter names passed on to the cube. `buildParameters` matches
     * them without regard to case and drops every other parameter.
     */
    public static final String[] DToDQueryParameters =
    { "stringLocale", "profilelocale",
        "dataSource", "URLSource", "emitAcceptedData", "range", "cubeid", "encoding", "action",
        "chartType", "VAxisDims", "HAxisDims", "clientIP", "datasourceformat", "separator",
        "odbccolumns", "firstfieldnames", "query", "filter", "dates"
    };

    @Override
    public ActionForward execute( ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
        HttpServletResponse response ) throws IOException, ServletException
    {
        // Wrap the HttpServletRequest into RequestHandlerBean
        AcRequestHandlerBean httpRequest = null;
        httpRequest = new AcRequestHandlerBean( );
        httpRequest.setRequest( request );

        AcCubeDetailRequestHelper helper = null;
        // The helper decides whether the profile is picked by ID or by name, and it supplies the
        // validation for this request.
        helper = new AcCubeDetailRequestHelper( httpRequest );

        // Validate request
        MessageItem messageItem = null;
        messageItem = helper.validateRequest( );
        if ( messageItem != null )
        {
            httpRequest.release( );
            httpRequest = null;
            return mapping.findForward( resolveMessageTarget( request, messageItem ) );
        }

        // Common Action Operations
        String returnPath = null;
        returnPath = commonActionOperations( httpRequest, response );
        if ( returnPath != null )
        {
            httpRequest.release( );
            return mapping.findForward( returnPath );
        }

        ActionForward executeReport = null;
        executeReport = executeReport( mapping, helper, httpRequest );
        httpRequest.release( );
        httpRequest = null;
        return executeReport;
    }


    /**
     * Returns an error forward on each failure: bad parameters, no detail extension, or a null
     * adapter response. Otherwise it returns the forward built from the report response.
     */
    private ActionForward executeReport( ActionMapping mapping, AcCubeDetailRequestHelper helper,
        AcRequestHandlerBean httpRequest )
    {
        HttpServletRequest request = null;
        request = httpRequest.getRequest( );

        // Run a cube
        AcExecuteReportAdapter2 executeReportAdapter = null;
        executeReportAdapter = new AcExecuteReportAdapter2( );
        executeReportAdapter.setParameterHandler( httpRequest );
        executeReportAdapter.setJobName( "TRANSIENT_JOB" );

        // Select the input file by profile id or by profile name
        if ( helper.byProfileID( ) )
        {
            // When selecting by ID, the flag must be set together with the ID so that the adapter
            // uses the ID field rather than the name.
            executeReportAdapter.setInputFileId( helper.getProfileID( ) );
            executeReportAdapter.setUseInputFileId( true );
        }
        else
        {
            executeReportAdapter.setInputFileName( helper.getProfileName( ) );
            executeReportAdapter.setUseInputFileId( false );
        }

        // Execute report in non-persistence mode, and not to show progress
        executeReportAdapter.setSaveOutput( false );
        // The output is not kept and is not shown progressively, which matches the
        // saveoutput=false value added to the view path later.
        executeReportAdapter.setProgressiveViewing( false );
        executeReportAdapter.setWaitTime( 0 );

        // Pass parameters to cube
        ArrayList<ParameterValue> parameters = new ArrayList<ParameterValue>( );
        // `buildParameters` fills the holder with the datasourceformat value, if the request has
        // one.
        AcCubeDetailExtension holder = new AcCubeDetailExtension( );

        MessageItem messageItem = null;
        messageItem = buildParameters( httpRequest, parameters, holder );
        if ( messageItem != null )
        {
            return mapping.findForward( resolveMessageTarget( request, messageItem ) );
        }

        // The list holds at most one value, the combined drill parameter added by
        // `buildParameters`.
        executeReportAdapter.setArrayOfParameterValue( parameters.toArray( new ParameterValue[parameters.size( )] ) );

        // This check comes after `buildParameters` so the holder has had its chance to receive the
        // format; if it still has no extension, the run stops with the no-parameters error.
        if ( !holder.hasCubeDetailExtension( ) )
        {
            messageItem = new MessageItem( );
            messageItem.setKey( "ERROR_CUBEDETAIL_NO_PARAMETERS" );
            return mapping.findForward( resolveMessageTarget( request, messageItem ) );
        }

        // For example, profile ID "123" and extension "csv" give the output file name "123.csv".
        String newFileName = helper.getProfileID( ) + "." + holder.getCubeDetailExtension( );
        NewFile newFile = new NewFile( );
        newFile.setName( newFileName );
        executeReportAdapter.setNewFile( newFile );

        ExecuteReportResponse result = null;
        result = ( ExecuteReportResponse )executeReportAdapter.execute( );
        // A null result means the adapter call failed, and the adapter's error object decides the
        // target.
        if ( result == null )
        {
            return mapping.findForward( resolveMessageTarget( httpRequest.getRequest( ), executeReportAdapter
                .getErrorObj( ) ) );
        }

        ActionForward forward = null;
        // A response that exists but reports a failed status is handled in `createReportForward`.
        forward = createReportForward( mapping, httpRequest, result );

        httpRequest.release( );
        httpRequest = null;
        return forward;
    }


    /**
     * Collects the allowed parameters into one URL-style string stored as "AC_DRILL_TO_DETAILS" in
     * `parameters`. It returns a message item when the request has no parameter names or no
     * allowed ones.
     */
    private MessageItem buildParameters( AcRequestHandlerBean httpRequest, ArrayList<ParameterValue> parameters,
        AcCubeDetailExtension holder )
    {
        String[] parameterNames = httpRequest.getParameterNames( );
        if ( parameterNames == null )
        {
            MessageItem messageItem = new MessageItem( );
            messageItem.setKey( "ERROR_CUBEDETAIL_NO_PARAMETERS" );
            return messageItem;
        }

        ArrayList<String> queryParameters = new ArrayList<String>( );
        // A lower-cased copy of the list lets the `contains` check ignore case.
        for ( int ii = 0 ; ii < DToDQueryParameters.length; ++ii )
        {
            queryParameters.add( DToDQueryParameters[ii].toLowerCase( ) );
        }

        StringBuffer sb = new StringBuffer( );
        boolean firstParameter = true;
        for ( int ii = 0 ; ii < parameterNames.length; ++ii )
        {
            String key = parameterNames[ ii];
            if ( queryParameters.contains( key.toLowerCase( ) ) )
            {
                String value = httpRequest.getParameter( key );

                // Tracing the code, a request with range=1 and filter=x builds
                // "&&range=1&filter=x", because the first match adds an extra "&" before its own.
                if ( firstParameter )
                {
                    sb.append( "&" );
                    firstParameter = false;
                }

                sb.append( "&" );
                sb.append( key );
                sb.append( "=" );
                // Only the value goes through `StaticFuncs.encode`; the key is appended as the
                // client sent it.
                sb.append( StaticFuncs.encode( value ) );

                // The datasourceformat value is the only input the holder gets, and so it is the
                // only source of the output file extension.
                if ( "datasourceformat".compareToIgnoreCase( key ) == 0 )
                {
                    holder.setCubeDetailFormat( value );
                }

            }
        }

        // The buffer stays empty only when no request parameter matched the allowed list.
        if ( sb.length( ) == 0 )
        {
            MessageItem messageItem = new MessageItem( );
            messageItem.setKey( "ERROR_CUBEDETAIL_NO_PARAMETERS" );
            return messageItem;
        }

        ParameterValue parameterValue = new ParameterValue( );
        // All collected pairs travel to the report as this single string parameter.
        parameterValue.setName( "AC_DRILL_TO_DETAILS" );
        parameterValue.setValue( sb.toString( ) );

        parameters.add( parameterValue );

        return null;
    }


    /**
     * Copies the path and redirect flag of the configured "success" forward into a new
     * `ActionForward`, then appends the result details to the copied path.
     */
    private ActionForward createReportForward( ActionMapping mapping, AcRequestHandlerBean httpRequest,
        ExecuteReportResponse response )
    {
        HttpServletRequest request = null;
        request = httpRequest.getRequest( );

        MessageItem errorMsg = null;

        // A Failed status becomes the EXECUTE_REPORT_FAILED message, which carries the server's
        // error description.
        if ( response.getStatus( ) == ExecuteReportStatus.Failed )
        {
            errorMsg = new MessageItem( );
            errorMsg.setKey( "EXECUTE_REPORT_FAILED" );
            errorMsg.setMessage( response.getErrorDescription( ) );
            return mapping.findForward( resolveMessageTarget( request, errorMsg ) );
        }

        String fileId = response.getObjectId( );
        String connectionHandle = response.getConnectionHandle( );
        String outputFileType = response.getOutputFileType( );

        ActionForward viewAction = mapping.findForward( "success" );
        boolean redirect = viewAction.getRedirect( );
        String viewPath = viewAction.getPath( );
        // The required data is added to the base path first, so each field appended after it is
        // joined with "&".
        viewPath = StaticFuncs.appendRequiredDataToBasePath( viewPath );
        viewPath += "&fileid=" + fileId;

        // Of the appended values, only the connection handle is encoded.
        viewPath += "&connectionHandle=" + StaticFuncs.encode( connectionHandle );
        viewPath += "&outputType=" + outputFileType;

        // This value matches `setSaveOutput(false)` above, so the viewer treats the output as
        // unsaved.
        final String saveoutput = "false";
        viewPath += "&saveoutput=" + saveoutput;

        ActionForward forward = null;
        forward = new ActionForward( );
        forward.setPath( viewPath );
        forward.setRedirect( redirect );
        return forward;
    }
}
