package com.obvivio.activeportal.idapiadapter;

import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.Operation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.activation.DataSource;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to call corresponding iPortal Dashboard Service API
 * <code>getDashboardUpdatedObjects</code> in order to get updated objects.
 */
public class AcGetDashboardUpdatedObjectAdapter extends IPortalBaseAdapter {

    private String     appBaseUrl               = null;
    private String     httpSessionId            = null;
    private String     iPortalID                = null;
    private String     dashboardSessionId;
    private String     localeId                 = null;
    private String     objectId                 = null;
    private Operation  operation                = null;
    private ByteArrayOutputStream outputStream  = null;
    private String     reportDesignName;
    private GetUpdatedObjectsResponse    response = null;
    private String     webAppPath               = null;
    private String     ivSessionId              = null;
    private String     personalDashboardPath    = null;

    /**
     * This is the interface used to call corresponding iPortal Dashboard API
     * <code>getDashboardUpdatedObjects</code>.
     *
     * @return This method will return a <code>{@link GetUpdatedObjectsResponse}</code> object.
     *
     * @throws DashboardExecutionException
     */
    public Object executeGetDashboardUpdatedObject() throws DashboardExecutionException {

        // Every failure is turned into a DashboardExecutionException that carries a numeric code
        // and a message.
        try {
            return executeInternal();

        } catch ( Exception exception ) {

            // Failures other than an AxisFault are reported with the default code and their own
            // message.
            if ( !( exception instanceof AxisFault ) ) {

                throw new DashboardExecutionException( 24021, exception.getLocalizedMessage() );
            }
            AxisFault fault = (AxisFault) exception;
            // This default code is used when the fault has no code at all, or when the code is not
            // numeric.
            int faultCode = 24021;

            String nativeErrorMessage = fault.getLocalizedMessage();

            QName code = fault.getFaultCode();
            if ( code != null ) {

                try {

                    // A numeric local part, such as "3005", becomes the exception code, and the
                    // fault's own localized message is kept as the message.
                    faultCode = Integer.parseInt( code.getLocalPart() );
                } catch ( NumberFormatException nfe ) {

                    // The fault code is not numeric, so build the message from the fault details.
                    Element[] faultDetails = fault.getFaultDetails();
                    Element element = null;
                    String errorCode = null;
                    String messageDetail = null;
                    String errorInfo = null;
                    // If a fault has no details, the array is assumed to be non-null and the
                    // message stays the fault's localized message.
                    for ( int i = 0; i < faultDetails.length; i++ ) {

                        element = faultDetails[i];
                        if ( element != null ) {

                            errorInfo = element.getLocalName();
                            String infoValue = XMLUtils.getInnerXMLString( element );

                            if ( infoValue == null ) {

                                continue;
                            }

                            // Detail names are compared without regard to case; if the same detail
                            // appears more than once, the last one wins.
                            if ( "errorCode".equalsIgnoreCase( errorInfo ) ) {

                                errorCode = infoValue;
                            } else if ( "Description".equalsIgnoreCase( errorInfo ) ) {

                                NodeList nodeList = element.getElementsByTagNameNS( element.getNamespaceURI(),
                                    "Message" );
                                if ( nodeList != null && nodeList.getLength() > 0 ) {

                                    // Only the first Message element in the Description's
                                    // namespace is used; its first child must be a text node.
                                    messageDetail = nodeList.item( 0 ).getFirstChild().getNodeValue();
                                }
                            }

                        }
                    }

                    // An error code without a message detail is ignored; with both, the result
                    // looks like "E100: Invalid input".
                    if ( messageDetail != null ) {

                        nativeErrorMessage = messageDetail;
                        if ( errorCode != null ) {

                            nativeErrorMessage = errorCode + ": " + messageDetail;
                        }
                    }
                }
            }

            throw new DashboardExecutionException( faultCode, nativeErrorMessage );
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
     * Returns the value of personal dashboard path.
     * @return the personal dashboard path.
     */
    public String getPersonalDashboardPath() {

        return personalDashboardPath;
    }

    /**
     * This method is used to call the Dashboard Service API
     * <code>getDashboardUpdatedObjects</code>.
     *
     * @return <code>{@link GetUpdatedObjectsResponse} </code>
     * @throws RemoteException
     */
    @Override
    protected Object invokeService() throws RemoteException {

        try {
            // Step1: Set locale information.

            if ( localeId != null ) {

                proxy.getActuateAPI().setLocale( localeId );
            }

            // Step2: Prepare parameters for API.

              //Step2.1 Prepare "GetDashboardUpdatedObjects" parameter
            GetUpdatedObjects objects = new GetUpdatedObjects();

            //Step2.1.1 Prepare the ObjectIdentifier parameter of GetDashboardUpdatedObjects.
            ObjectIdentifier identifier = new ObjectIdentifier();
            // Unlike the DA adapter, the object is identified by the report design name, which
            // also supplies the file type.
            identifier.setName( reportDesignName );
            objects.setObject( identifier );

            // Step2.1.2 Prepare the Dashboard context parameter of GetDashboardUpdatedObjects.
            Context context = new Context();
            context.setWebAppPath( webAppPath );
            context.setAppBaseUrl( appBaseUrl );
            context.setIPortalID( iPortalID );
            context.setDashboardSessionID( dashboardSessionId );
            context.setReportDesignName( reportDesignName );
            context.setHttpSessionId( httpSessionId );
            context.setIVSessionID( ivSessionId );
            context.setPersonalDashboardPath( personalDashboardPath );

            // The IV session id goes both into the context and onto the request itself.
            objects.setIVSessionID( ivSessionId );

            objects.setDashboardContext( context );

            // Step2.1.3 Prepare the Operation parameter of GetDashboardUpdatedObjects.
            Operation[] operations = new Operation[1];
            operations[0] = new Operation();
            // The new Operation on the line above is replaced at once; the array's single slot
            // always holds the configured operation, which may be null.
            operations[0] = operation;
            objects.setOperation( operations );

            // Step3: Set mime type
            String fileExtension = StaticFuncs.getFileExtension( reportDesignName );

            // With no extension, the file type left on the proxy from an earlier call stays in
            // effect.
            if ( fileExtension != null ) {

                proxy.getActuateAPI().setFileType( fileExtension );
            }

            // Step5: Invocate the service.
            response = proxy.getProxyPort().getDashboardUpdatedObjects( objects );

            // Step5.1: Update the dashboard developer options.
            updateDashboardDeveloperOptions( response, operations[0] );

            // Step6: Get the content of updated document.
            Object[] attachments =
                ( (ActuateSoapBindingStub) proxy.getProxyPort()).getAttachments();

            // Every attachment of this response is appended to outputStream, which must have been
            // set beforehand or the write will fail.
            for ( int i = 0; i < attachments.length; i++ ) {

                DataSource source = ( (AttachmentPart) attachments[i]).getDataHandler()
                    .getDataSource();

                retrieveDataFromDataSource( source );
            }
        } catch ( SOAPException e ) {
            throw new RemoteException( e.getMessage(), e );
        }
        // This raw exception will be processed in java.lang.Exception, any
        // SOAP fault generated by server side will be transformed to AxisFault
        // object here.
          catch ( RemoteException e ) {
        // Rethrown so the caller can decode the AxisFault; SOAP and IO failures are wrapped and
        // rethrown as well.
        throw e;
        } catch ( IOException e ) {
            throw new RemoteException( e.getMessage(), e );
        }

        return response;
    }

    /**
     * Updates the dashboard developer options; currently does nothing.
     *
     * @param response
     * @param operation2
     */
    private void updateDashboardDeveloperOptions( GetUpdatedObjectsResponse response,
        Operation operation2 ) {

    }

    /**
     * Copies the content of the given data source into the output stream.
     *
     * @param source the attachment data source
     * @throws IOException
     */
    private void retrieveDataFromDataSource( DataSource source ) throws IOException {

        InputStream input = source.getInputStream();
        byte[] buffer = new byte[4096];
        int n = 0;

        // Reads until end of stream (-1) and skips zero-length reads; the input stream is not
        // closed here.
        while ( ( n = input.read( buffer, 0, buffer.length ) ) >= 0 ) {

            if ( n > 0 ) {

                outputStream.write( buffer, 0, n );
            }
        }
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
     * Sets the value for dashboardSessionId.
     * @param dashboardSessionId the dashboard session id.
     */
    public void setDashboardSessionId( String dashboardSessionId ) {

        this.dashboardSessionId = dashboardSessionId;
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

        this.outputStream = outputStream;
    }

    /**
     * Sets the value for report design name.
     * @param reportDesignName
     */
    public void setReportDesignName( String reportDesignName ) {

        this.reportDesignName = reportDesignName;
    }

    /**
     * Set the value for personal dashboard path.
     * @param personalDashboardPath
     */
    public void setPersonalDashboardPath( String personalDashboardPath ) {

        this.personalDashboardPath = personalDashboardPath;
    }

    /**
     * Sets the value for the web application path of AD target.
     * @param webAppPath the web application path.
     */
    public void setWebAppPath( String webAppPath ) {

        this.webAppPath = webAppPath;
    }

    /**
     * Sets the value for the ivSessionId of AD target.
     * @param ivSessionId the iv session id.
     */
    public void setIVSessionId( String ivSessionId ) {

        this.ivSessionId = ivSessionId;
    }
}
