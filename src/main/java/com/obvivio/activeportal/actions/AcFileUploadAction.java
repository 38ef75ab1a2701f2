/*
 * Accepts a Struts file upload and writes it either to a new unique file in a skincustomization
 * folder under the temporary directory or to the portal license file under WEB-INF. The license
 * file is first copied to a .bak backup. execute wraps the request, runs the common checks unless
 * a "licenseupload" parameter is present, validates, saves the file, then forwards to "goto" or
 * "success". Failures come back as a MessageItem whose forward is chosen by resolveMessageTarget,
 * and the request bean is released before each return.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.forms.FileUploadActionForm;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class AcFileUploadAction extends AcBaseAction
{

    @Override
    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response ) throws IOException, ServletException
    {

        // Wrap the HttpServletRequest into RequestHandlerBean
        AcRequestHandlerBean httpRequest = null;
        httpRequest = new AcRequestHandlerBean( );
        httpRequest.setRequest( request );

        // Required Action
        boolean licenseUpload = false;
        // Only the parameter's presence matters, so any value, even an empty one, selects a
        // license upload.
        licenseUpload = ( httpRequest.getParameter( "licenseupload" ) != null );
        // Common Action Operations
        String returnPath = null;
        if ( licenseUpload == false )
        {
            // A non-null result names a forward that ends the request here, and license uploads
            // never reach this check.
            returnPath = commonActionOperations( httpRequest, response );
            if ( returnPath != null )
            {
                httpRequest.release( );
                httpRequest = null;
                return mapping.findForward( returnPath );
            }

        }

        // Validate request
        MessageItem messageItem = null;
        // validateRequest here always returns null, so this branch is taken only when a subclass
        // overrides it.
        messageItem = validateRequest( httpRequest );
        if ( messageItem != null )
        {
            httpRequest.release( );
            return mapping.findForward( resolveMessageTarget( request, messageItem ) );
        }

        FileUploadActionForm fileForm = null;
        fileForm = ( FileUploadActionForm )form;
        // Null comes back on success, for a missing or empty file, and when the license backup
        // fails, so all of these go on to the redirect check.
        messageItem = saveUploadedFile( fileForm, request, licenseUpload );
        if ( messageItem != null )
        {
            httpRequest.release( );
            return mapping.findForward( resolveMessageTarget( request, messageItem ) );
        }

        // If we need to redirect to something... do it
        String redirectTo = null;
        // The target is only tested for null and is not passed on, so the "goto" mapping decides
        // the destination.
        redirectTo = getRedirectTarget( httpRequest );
        httpRequest.release( );
        httpRequest = null;
        if ( redirectTo != null )
        {
            return mapping.findForward( "goto" );
        }
        return mapping.findForward( "success" );
    }

    // Validate request
    public MessageItem validateRequest( AcRequestHandlerBean httpRequest )
    {
        return null;
    }

    /** This returns a unique file name */
    public String getSkinCustomizationPath( )
    {
        // For example, with temporary directory T the path becomes T/skincustomization/ with a
        // trailing separator, which is handed to StaticFuncs.getUniqueFile as the folder.
        String str = FileUtility.getTemporaryDirectory( ).getAbsolutePath( );

        str = str + File.separator + "skincustomization" + File.separator;
        File tempDir = new File( str );

        if ( !tempDir.exists( ) )
        {
            try
            {
                // mkdir creates only the last directory level, and both its result and a
                // SecurityException are ignored, so a missing folder shows up later as a
                // FileNotFoundException when the output stream opens.
                tempDir.mkdir( );
            }
            catch ( SecurityException ex )
            {

            }
        }
        return StaticFuncs.getUniqueFile( str );
    }

    /** This returns the license file path, backing up an existing license file first */
    public String getLicenseFilePath( )
    {
        String licensePath = FileUtility.getRealPath( "/WEB-INF/aciportallicense.xml" );

        if ( FileUtility.isFileExists( licensePath ) )
        {
            try
            {
                // If the backup copy fails, null is returned and the caller skips the upload
                // without producing an error message.
                FileUtility.copy( licensePath, licensePath + ".bak" );
            }
            catch ( IOException ioe )
            {
                // failed backing up the old license file
                return null;
            }
        }

        return licensePath;
    }

    public MessageItem saveUploadedFile( FileUploadActionForm fileForm, HttpServletRequest request,
        boolean licenseUpload )
    {
        FormFile myFile = fileForm.getTheFile( );

        // A zero-size file counts as no upload, so nothing is written, the uploaded flag stays
        // unset and null is returned.
        if ( myFile != null && myFile.getFileSize( ) > 0 )
        {
            String filePath = ( licenseUpload ) ? getLicenseFilePath( ) : getSkinCustomizationPath( );

            if ( filePath == null )
            {
                return null;
            }

            // The output stream below reads the path back from the form, so this call must come
            // before it.
            fileForm.setFilePath( filePath );

            OutputStream os = null;
            InputStream is = null;

            try
            {
                is = myFile.getInputStream( );
                os = new FileOutputStream( fileForm.getFilePath( ) );

                int numBytes = 0;
                // The copy runs in 8192-byte chunks, so a 20000-byte file is read as 8192, 8192
                // and 3616 bytes, and then read returns -1.
                byte[] buffer = new byte[8192];

                while ( ( numBytes = is.read( buffer, 0, 8192 ) ) != -1 )
                {
                    os.write( buffer, 0, numBytes );
                }
            }
            catch ( FileNotFoundException fnfex )
            {
                // the file could not be written: the error page, not the upload status
                MessageItem error = new MessageItem( "0" );
                error.setMessage( fnfex.getLocalizedMessage( ) );
                return error;
            }
            catch ( IOException ioex )
            {
                // Both failure branches return code "0", which leaves the form unmarked and the
                // FormFile not destroyed.
                MessageItem error = new MessageItem( "0" );
                error.setMessage( ioex.getLocalizedMessage( ) );
                return error;
            }
            finally
            {
                // clean up
                try
                {
                    // The output stream is closed before the input stream, each in its own try
                    // block, so a failure closing one still lets the other close.
                    if ( os != null )
                    {
                        os.close( );
                    }
                }
                catch ( IOException ignore )
                {
                }
                try
                {
                    if ( is != null )
                    {
                        is.close( );
                    }
                }
                catch ( IOException ignore )
                {
                }
            }

            // This point is reached only after a complete copy, and it releases the upload's
            // storage and clears the form's file reference.
            myFile.destroy( );
            fileForm.setUploaded( true );
            fileForm.setTheFile( null );
        }

        return null;
    }
}
