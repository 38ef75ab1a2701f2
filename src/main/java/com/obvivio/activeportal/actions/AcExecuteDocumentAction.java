/*
 * Looks up the files that depend on a named document and forwards to the success view with them in
 * the `__executablename` parameter. After the shared action checks, it runs a file search on the
 * dependent file name through `AcSelectFilesAdapter`. It joins each file's name and version into
 * one string, and forwards to the "error" mapping with a recorded message when the search fails or
 * finds nothing. The request's original query string is appended after the new parameter.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcSelectFilesAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.SelectFilesResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcExecuteDocumentAction extends AcBaseAction
{
    @Override
    public ActionForward execute( ActionMapping mapping, ActionForm aForm, HttpServletRequest request,
        HttpServletResponse response ) throws IOException, ServletException
    {
        // Wrap the HttpServletRequest into RequestHandlerBean
        AcRequestHandlerBean httpRequest = null;
        httpRequest = new AcRequestHandlerBean( );
        httpRequest.setRequest( request );

        // Common Action Operations
        String returnPath = null;
        returnPath = commonActionOperations( httpRequest, response );
        if ( returnPath != null )
        {
            httpRequest.release( );
            httpRequest = null;
            return mapping.findForward( returnPath );
        }

        String name = "";
        // The name defaults to an empty string when the request has none, so `FileSearch` always
        // gets a non-null value.
        name = httpRequest.getParameterFromHttpRequest( "name", name );

        // Invoke the select files API
        String[] columns = new String[4];
        columns[0] = "Id";
        columns[1] = "Name";
        columns[2] = "FileType";
        columns[3] = "Version";

        FileSearch searchSpec = new FileSearch( );
        searchSpec.setDependentFileName( name );

        AcSelectFilesAdapter selectFiles = null;
        selectFiles = new AcSelectFilesAdapter( columns, searchSpec );
        selectFiles.setParameterHandler( httpRequest );

        SelectFilesResponse filesResponse = null;
        filesResponse = ( SelectFilesResponse )selectFiles.execute( );

        // The message is recorded through `resolveMessageTarget`, but the fixed "error" mapping is
        // returned rather than the resolved target.
        if ( filesResponse == null ) // the request failed
        {
            httpRequest.release( );
            httpRequest = null;
            resolveMessageTarget( request, selectFiles.getErrorObj( ) );
            return mapping.findForward( "error" );
        }

        File[] files = null;
        files = filesResponse.getItemList( ).getFile( );

        // For example, a file named "Report" with version 3 adds "Report;3", and a file without a
        // version adds only "Report".
        StringBuffer dependencies = new StringBuffer( );
        String version = "";
        if ( files != null )
        {
            for ( int i = 0 ; i < files.length; i++ )
            {
                dependencies.append( files[i].getName( ) );

                version = "";
                if ( files[i].getVersion( ) != null )
                {
                    version = String.valueOf( files[i].getVersion( ).toString( ) );
                    dependencies.append( ";" );
                    dependencies.append( version );
                }
            }
        }

        // The buffer is empty when the search returned no files or only files with empty names.
        if ( dependencies.length( ) == 0 ) // no dependent files found
        {
            MessageItem messageItem = null;
            messageItem = new MessageItem( );
            messageItem.setKey( "ERRMSG_NO_DEPENDENCIES" );
            messageItem.addArgument( name );
            resolveMessageTarget( request, messageItem );
            httpRequest.release( );
            httpRequest = null;
            messageItem = null;
            return mapping.findForward( "error" );
        }

        StringBuffer redirectedQueryString = null;
        // The encoded dependency string comes first, and the original query string follows
        // unchanged, so all incoming parameters still reach the success view.
        redirectedQueryString = new StringBuffer( "__executablename=" + StaticFuncs.encode( dependencies.toString( ) ) );

        String query = request.getQueryString( );

        if ( query != null )
        {
            redirectedQueryString.append( "&" + query );
        }

        ActionForward viewForward = null;
        // The forward is built from the "success" mapping with the new query string attached.
        viewForward = createForwardFromDashboard( httpRequest, mapping, "success", redirectedQueryString
            .toString( ) );

        // Ok, clean up
        httpRequest.release( );
        // The wrapper is released only after the forward has been built, because the forward is
        // built from the wrapper.
        httpRequest = null;

        return viewForward;
    }
}
