/*
 * Wraps an enterprise-mode iPortal session to make two IDAPI SOAP calls: finding a report's file
 * id by its name, and downloading a file by id into a local file. Each call borrows a proxy from
 * the session and returns it in a finally block. Errors are printed and become null results
 * instead of being thrown.
 */
package com.obvivio.erni.service;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportservice.ReportServiceUtil;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.DownloadFile;
import com.obvivio.schemas.GetFileDetails;
import com.obvivio.schemas.GetFileDetailsResponse;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Encapsulated the access to iPortal IDAPI
 * 
 */
public class ERNIIDAPIService
{

    /**
     * Builds the service from the repository proxy's session; any mode other than enterprise
     * raises ExecutionException with the message key.
     */
    public static ERNIIDAPIService getService( ) throws ExecutionException
    {
        iPortalSession session = ERNISessionInfo
                .getRepositoryProxy( ).getiPortalSession( );

        if ( !session.isEnterprise( ) )
        {
            throw new ExecutionException( "Common.Error.IONotSupportedByMode", //$NON-NLS-1$
                    null );
        }

        return new ERNIIDAPIService( session );
    }

    protected iPortalSession session = null;

    public ERNIIDAPIService( iPortalSession session )
    {
        this.session = session;
    }

    /**
     * Downloads the IO.
     */
    public File downloadIOFile( String ioId, File targetFile )
    {
        // The target must be non-null and either absent or a regular file; a null target or an
        // existing directory returns null before any proxy is borrowed.
        File oFile = targetFile;

        // validate if the file is ready
        if ( oFile != null && ( !oFile.exists( ) || !oFile.isDirectory( ) ) )
        {
        }
        else
        {
            return null;
        }

        // Asks for the file as stored, without decomposing compound documents or adding embedded
        // content.
        DownloadFile downloadFile = new DownloadFile( );
        downloadFile.setFileId( ioId );
        downloadFile.setDecomposeCompoundDocument( false );
        downloadFile.setDownloadEmbedded( false );

        IdapiProxy idapiProxy = session.getProxy( );
        ActuateSoapPort proxyPortType = idapiProxy != null ? idapiProxy
                .getProxyPort( ) : null;

        // if we have an idapi call
        try
        {
            if ( proxyPortType != null )
            {
                // The response content arrives as a SOAP attachment that is read from the same
                // stub below, so extraction must follow this call before the proxy is released.
                proxyPortType.downloadFile( downloadFile );

                // Opening the stream creates or truncates the target file; if the port is not the
                // binding stub, the cast fails, the exception is caught and null is returned.
                FileOutputStream oFileOutputStream = new FileOutputStream(
                        targetFile );
                ReportServiceUtil.extractDataFromSoapAttachment(
                        (ActuateSoapBindingStub) proxyPortType,
                        oFileOutputStream );
            }

            // The target file is returned when the download succeeded, and also with no proxy
            // port, where nothing is written; a failed download returns null below.
            return targetFile;
        }
        catch ( Exception exp )
        {
        	exp.printStackTrace();
        }
        finally
        {
            // This also runs after the return inside try, so a borrowed proxy is released on every
            // path.
            if ( idapiProxy != null )
            {
                session.releaseProxy( idapiProxy );
                idapiProxy = null;
            }
        }

        return null;
    }

    /**
     * Get the file id of the target report.
     * 
     * @param reportName
     * @return
     */
    public String getFileID( String reportName )
    {
        String fileId = null;

        IdapiProxy idapiProxy = session.getProxy( );
        ActuateSoapPort proxyPortType = idapiProxy != null ? idapiProxy
                .getProxyPort( ) : null;

        try
        {
            // Having no proxy port gives the same null result as a failed lookup.
            if ( proxyPortType == null )
            {
                return null;
            }

            // This API return IO real information
            GetFileDetails getFileDetails = new GetFileDetails( );
            getFileDetails.setFileName( reportName );

            GetFileDetailsResponse response = proxyPortType
                    .getFileDetails( getFileDetails );

            // A response without a file throws here; the exception is caught, so fileId stays
            // null.
            fileId = response.getFile( ).getId( );
        }
        catch ( Exception exp )
        {
        	exp.printStackTrace();
        }
        finally
        {
            if ( idapiProxy != null )
            {
                session.releaseProxy( idapiProxy );
                idapiProxy = null;
            }
        }

        return fileId;
    }

}
