package com.obvivio.activeportal.idapiadapter;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.PropertyValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.activation.DataSource;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;

/**
 * This class is used to call corresponding iPortal Dynamic Accelerator Service API
 * <code>getUpdatedObjects</code> in order to get updated objects.
 */
public class AcGetDAUpdatedObjectAdapter extends IPortalBaseAdapter {

    // Whether all the elements in SVG format are allowed to pass to the client.
    private boolean    allowSVG                 = true;

    private String     appBaseUrl               = null;
    private String     bookmark;
    private String     objectId                 = null;
    private String     documentName             = null;
    private String     httpSessionId            = null;
    private String     iPortalID                = null;
    private String     daSessionId;
    private String     localeId                 = null;
    /**
     * Sent to the server as the maximum page size; nothing here checks its range, and it stays 0
     * unless the setter is called.
     */
    private int        maxPageSize;
    /**
     * Sent to the server as the generation waiting time; nothing here checks its range, and it
     * stays 0 unless the setter is called.
     */
    private int        generationWaitingTime;

    // Set this value to server default value(-1)
    private int        maxRowsPerQuery          = -1;

    private String     numberOfFilterValues     = null;
    private Operation  operation                = null;
    /**
     * Must be set before execution, because every attachment is written into it; if it is still
     * null when an attachment arrives, the write throws a NullPointerException.
     */
    private ByteArrayOutputStream outputStream  = null;
    private int        pageNumber;
    private String     personalDashboardPath    = null;
    private String     reportDesignName;
    /**
     * Holds the last service response; a SOAP or IO failure makes invokeService throw instead of
     * returning it.
     */
    private GetUpdatedObjectsResponse    response = null;
    private boolean                      rtl;
    private boolean    progressive;
    private String     webAppPath               = null;
    private boolean    needCommit               = false;
    private boolean    iVMode                   = false;
    private String     volumeResourcePath       = null;
    private String     viewerId                 = null;
    private PropertyValue[] properties          = null;

    public AcGetDAUpdatedObjectAdapter() {

        super();
    }

    /**
     * This is the interface used to call corresponding iPortal Dynamic Accelerator API
     * <code>getUpdatedObjects</code>.
     *
     * @return This method will return a <code>{@link GetUpdatedObjectsResponse}</code> object.
     *
     * @throws DAExecutionException
     */
    public Object executeGetDAUpdatedObject() throws DAExecutionException {

        // Any failure, whether remote, runtime or AxisFault, leaves this method only as a
        // DAExecutionException with code 12.
        try {
            return executeInternal();
        } catch (Exception e) {

            // For ERROR_AXIS_FAULT errors, we want to specifically determine the exact cause of the
            // failure.
            if (e instanceof AxisFault) {
                // generate the error object from the AxisFault
                generateErrorObject((AxisFault) e);
            }

            // Prefer the message of the generated error object, otherwise use the exception message.
            if ((m_errorObj != null) && (m_errorObj.getMessage() != null)) {
                // m_errorObj is inherited and only set here for an AxisFault, so a message from an
                // earlier call on this adapter may be reported for a later non-Axis failure.
                throw new DAExecutionException(
                        12, new Object[] {
                            m_errorObj.getMessage()
                        });
            }

            // A null localized message becomes an empty string, so the exception always carries
            // exactly one message argument.
            throw new DAExecutionException(
                    12, new Object[] {
                        e.getLocalizedMessage() != null ? e.getLocalizedMessage() : ""
                    });
        }
    }

    /**
     * Returns the value of localeId.
     *
     * @return Returns the localeId.
     */
    public String getLocaleId() {

        return localeId;
    }

    /**
     * Returns the value of object ID.
     * @return the object ID.
     */
    public String getObjectId() {

        return objectId;
    }

    /**
     * This method is used to get the content stream of updated document.
     *
     * @return The content stream of updated documents.
     */
    public ByteArrayOutputStream getOutputStream() {

        return outputStream;
    }

    /**
     * Returns the value of reportDesignName.
     * @return the reportDesignName.
     */
    public String getReportDesignName() {

        return reportDesignName;
    }

    /**
     * This method is used to call the Dynamic Accelerator Service API
     * <code>getUpdatedObjects</code>.
     *
     * @return <code>{@link GetUpdatedObjectsResponse} </code>
     * @throws RemoteException
     */
    @Override
    protected Object invokeService() throws RemoteException {

        try {
            // Step1: Set locale information.

            if (localeId != null) {

                // The locale goes onto the shared API header before the request is built, so it
                // applies to this call; a null localeId leaves whatever locale the proxy already
                // holds.
                proxy.getActuateAPI().setLocale(localeId);
            }

            // Step2: Prepare parameters for API.
            //Step2.1 Prepare "GetUpdatedObjects" parameter
            GetUpdatedObjects objects = new GetUpdatedObjects();

            //Step2.1.1 Prepare the ObjectIdentifier parameter of GetUpdatedObjects.
            ObjectIdentifier identifier = new ObjectIdentifier();
            // The document name identifies the target object; it also supplies the file extension
            // used as the file type further down.
            identifier.setName( documentName );
            objects.setObject( identifier );

            // The unique ID for this report viewer instance
            objects.setViewerId( viewerId );

            // Step2.1.2 Prepare the DAcontext parameter of GetUpdatedObjects.
            Context context = new Context();
            context.setWebAppPath( webAppPath );
            context.setAppBaseUrl( appBaseUrl );
            context.setIPortalID( iPortalID );
            context.setNumberOfFilterValues( numberOfFilterValues );
            context.setDASessionID( daSessionId );
            // The page number stays 0 unless setPageNumber is called, since nothing here gives it
            // a default.
            context.setPage( pageNumber );
            context.setBookmark( bookmark );
            context.setObjectId( objectId );
            context.setRTL( rtl );
            context.setProgressive( progressive );
            context.setReportDesignName( reportDesignName );
            context.setAllowSVG( allowSVG );
            context.setMaxPageSize( maxPageSize );
            context.setGenerationWaitingTime( generationWaitingTime );
            // Left at -1 unless a caller overrides it, which asks the server to use its own
            // default.
            context.setMaxRowsPerQuery( maxRowsPerQuery );
            context.setHttpSessionId( httpSessionId );
            context.setNeedCommit( needCommit );
            context.setIVMode( iVMode );

            // Set folder path under which volume resource is installed.
            context.setVolumeResourceFolder( volumeResourcePath );

            // The relative path of personal dashboard
            context.setPersonalDashboardPath( personalDashboardPath );
            // The array is passed by reference, so changes the caller makes to it before the call
            // is sent are included.
            context.setProperties( properties );

            objects.setDAContext( context );

            // Step2.1.3 Prepare the Operation parameter of GetUpdatedObjects.
            Operation[] operations = new Operation[1];
            operations[0] = new Operation();
            // The fresh Operation created on the line above is replaced at once; the array's
            // single slot always holds the configured operation, which may be null.
            operations[0] = operation;
            objects.setOperation( operations );

            // Step3: Set mime type
            String fileExtension = StaticFuncs.getFileExtension( documentName );

            // Without a file extension no file type is set, and the proxy keeps any file type left
            // from an earlier call.
            if ( fileExtension != null ) {

                proxy.getActuateAPI().setFileType( fileExtension );
            }

            // Step5: Invocate the service.
            response = proxy.getProxyPort().getDAUpdatedObjects( objects );

            // Step6: Get the content of updated document.
            Object[] attachments = ( (ActuateSoapBindingStub) proxy.getProxyPort()).getAttachments();

            // The attachments are read from the stub after the call, so they belong to this
            // response; their contents are appended to outputStream in the order they are
            // returned.
            for ( int i = 0; i < attachments.length; i++ ) {

                DataSource source = ( (AttachmentPart) attachments[i]).getDataHandler()
                    .getDataSource();
                retrieveDataFromDataSource( source );
            }
        } catch ( SOAPException e ) { throw new RemoteException( e.getMessage(), e ); }
        // This raw exception will be processed in java.lang.Exception, any
        // SOAP fault generated by server side will be transformed to AxisFault
        // object here.
          catch ( RemoteException e ) {
        // Rethrown unchanged so executeGetDAUpdatedObject can pull the server's error details out
        // of an AxisFault; SOAP and IO failures are wrapped in a RemoteException instead.
        throw e;
        } catch ( IOException e ) { throw new RemoteException( e.getMessage(), e ); }

        return response;
    }

    /**
     * Copies the content of the given data source into the output stream.
     *
     * @param source the attachment data source
     * @throws IOException
     */
    private void retrieveDataFromDataSource( DataSource source ) throws IOException {

        // The input stream is never closed here.
        InputStream input = source.getInputStream();
        byte[] buffer = new byte[4096];
        int n = 0;

        // Reads until end of stream (-1). A zero-length read writes nothing and the loop keeps
        // going; for example a 10000-byte attachment arrives as reads of 4096, 4096 and 1808
        // bytes.
        while ( ( n = input.read( buffer, 0, buffer.length ) ) >= 0 ) {

            if ( n > 0 ) {

                outputStream.write( buffer, 0, n );
            }
        }
    }

    /**
     * Sets the value for allowSVG.
     *
     * @param allowSVG     Whether all the elements in SVG format are allowed to pass to the
     *                        client.
     */
    public void setAllowSVG( boolean allowSVG ) {

        this.allowSVG = allowSVG;
    }

    /**
     * Sets the value for appBaseUrl.
     *
     * @param appBaseUrl     This parameter is used to indicate where to find the report viewer Web
     *                        application.
     */
    public void setAppBaseUrl( String appBaseUrl ) {

        this.appBaseUrl = appBaseUrl;
    }

    /**
     * Sets the value for bookmark.
     * @param bookmark the specific bookmark of viewing report document.
     */
    public void setBookmark( String bookmark ) {

        this.bookmark = bookmark;
    }

    /**
     * Sets the value for documentName.
     *
     * @param documentName     The name of document.
     */
    public void setDocumentName( String documentName ) {

        this.documentName = documentName;
    }

    /**
     * Sets the value for httpSessionId.
     * @param httpSessionId the HTTP session id.
     */
    public void setHttpSessionId( String httpSessionId ) {

        this.httpSessionId = httpSessionId;
    }

    /**
     * Sets the value for iPortalID.
     * @param portalID the iPortal id.
     */
    public void setIPortalID( String portalID ) {

        iPortalID = portalID;
    }

    /**
     * Sets the value for daSessionId.
     * @param daSessionId the Dynamic Accelerator session id.
     */
    public void setDASessionId( String daSessionId ) {

        this.daSessionId = daSessionId;
    }

    /**
     * Sets the localeId for locale of AD target.
     *
     * @param locale the localeId for the locale.
     */
    public void setLocaleId( String locale ) {

        this.localeId = locale;
    }

    /**
     * Sets the maximum number of pages.
     *
     * @param maxPageSize the page size in integer value.
     */
    public void setMaxPageSize( int maxPageSize ) {

        // No validation; the value is sent to the server unchanged.
        this.maxPageSize = maxPageSize;
    }

    /**
     * Sets the time to wait for the report generation.
     * @param generationWaitingTime the generation waiting time in integer.
     */
    public void setGenerationWaitingTime( int generationWaitingTime ) {

        this.generationWaitingTime = generationWaitingTime;
    }

    /**
     * Sets the max rows per query.
     * @param maxRowsPerQuery the max rows per query in integer value.
     */
    public void setMaxRowsPerQuery( int maxRowsPerQuery ) {

        // Pass -1 to go back to the server default.
        this.maxRowsPerQuery = maxRowsPerQuery;
    }

    /**
     * Sets the value for the specific numbers of filter values.
     * @param numberOfFilterValues the specific number of filter values.
     */
    public void setNumberOfFilterValues( String numberOfFilterValues ) {

        this.numberOfFilterValues = numberOfFilterValues;
    }

    /**
     * Sets the value for object iD.
     * @param objectId the object iD for report document object.
     */
    public void setObjectId( String objectId ) {

        this.objectId = objectId;
    }

    /**
     * Sets the value for operation.
     * @param operation the operation of document
     */
    public void setOperation( Operation operation ) {

        this.operation = operation;
    }

    /**
     * Sets the value for outputStream.
     * @param outputStream the outputstream for result data.
     */
    public void setOutputStream( ByteArrayOutputStream outputStream ) {

        // This stream receives every attachment, and it is never reset here, so data builds up
        // across calls unless the caller resets it.
        this.outputStream = outputStream;
    }

    /**
     * Sets the value for page number.
     * @param pageNumber the page number in integer value.
     */
    public void setPageNumber( int pageNumber ) {

        this.pageNumber = pageNumber;
    }

    /**
     * Set the value for personal dashboard path.
     * @param personalDashboardPath
     */
    public void setPersonalDashboardPath( String personalDashboardPath ) {

        this.personalDashboardPath = personalDashboardPath;
    }

    /**
     * Sets the value for report design name.
     * @param reportDesignName
     */
    public void setReportDesignName( String reportDesignName ) {

        this.reportDesignName = reportDesignName;
    }

    /**
     * Sets the value for whether using right-to-left layout for the report.
     * @param rtl
     */
    public void setRtl( boolean rtl ) {

        this.rtl = rtl;
    }

    /**
     * Sets the value for whether enables progressive viewing for the report.
     * @param progressive
     */
    public void setProgressive( boolean progressive ) {

        this.progressive = progressive;
    }

    /**
     * Sets the value for the web application path of AD target.
     * @param webAppPath the web application path.
     */
    public void setWebAppPath( String webAppPath ) {

        this.webAppPath = webAppPath;
    }

    /**
     * Sets the value for whether the IDAPI need commit after execution.
     * @param needCommit
     */
    public void setNeedCommit( boolean needCommit ) {

        this.needCommit = needCommit;
    }

    /**
     * Set the value for information volume mode.
     * @param iVMode
     */
    public void setIVMode( boolean iVMode ) {

        this.iVMode = iVMode;
    }

    /**
     * Set the folder path under which volume resource is installed.
     *
     * @param path
     */
    public void setVolumeResourcePath( String path ) {

        this.volumeResourcePath = path;
    }

    /**
     * Set the viewer id.
     *
     * @param viewerId
     */
    public void setViewerId( String viewerId ) {

        this.viewerId = viewerId;
    }

    /**
     * Set the values of properties
     *
     * @param properties
     */
    public void setProperties( PropertyValue[] properties ) {

        this.properties = properties;
    }
}
