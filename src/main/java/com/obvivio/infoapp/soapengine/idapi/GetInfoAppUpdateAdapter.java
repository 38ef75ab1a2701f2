package com.obvivio.infoapp.soapengine.idapi;

import com.obvivio.activeportal.idapiadapter.IPortalBaseAdapter;
import com.obvivio.infoapp.InfoAppException;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;

/**
 * Wraps the Soap request of GetInfoAppUpdateAdapter, calls the GetIVUpdatedObjects soap
 * and returns the returned soap response object.
 */
public class GetInfoAppUpdateAdapter extends IPortalBaseAdapter
{

    /**
     * the properties.
     */
    Properties props = null;

    /**
     * Every value is copied into the SOAP context by invokeService, so setters must be called
     * before the request is executed.
     */
    private String appBaseUrl = null, documentName = null,
            httpSessionId = null, iPortalID = null, ivSessionId,
            localeId = null, numberOfFilterValues = null, repositorytype = null,
            timeZone = null, userAgentString = null, viewerId = null,
            volumeProfile = null, webAppPath = null;

    private boolean allowSVG = true, isMobile = false;

    /**
     * -1 is passed through unchanged when no row limit has been set.
     */
    private int maxRowsPerQuery = -1;

    private GetUpdatedObjectsResponse response = null;

    private String reportDesignName;

    /**
     * This default folder is sent unless a caller sets another one.
     */
    private String volumeResourceFolder = "/Resources"; //$NON-NLS-1$

    /**
     * A HashSet keeps its own iteration order, so the order of properties in the request may
     * differ from the order they were added.
     */
    private final Set<PropertyValue> properties = new HashSet<PropertyValue>( );

    private Operation[] operations = null;

    /**
     * Attachment bodies are keyed by SOAP content ID, and a later attachment with the same ID
     * replaces the earlier one.
     */
    private final Map<String, ByteArrayOutputStream> outputStreams = new HashMap<String, ByteArrayOutputStream>( );

    public void addProperty( String name, String value )
    {
        properties.add( new PropertyValue( name, value ) );
    }

    /**
     * Executes the request, returns the GetUpdatedObjectsResponse object.
     * 
     * @return GetUpdatedObjectsResponse received from remote engine, or null
     *         for failure.
     * @throws InfoAppException
     *             if any error occurs.
     */
    public Object executeGetIVUpdatedObject( ) throws InfoAppException
    {
        try
        {
            return executeInternal( );
        }
        catch ( Exception e )
        {
            // Only Axis faults are turned into an error object; other exceptions report their own
            // localized message.
            if ( e instanceof AxisFault )
                generateErrorObject( (AxisFault) e );

            // The server's error message takes priority over the exception text when both are
            // present.
            if ( m_errorObj != null && m_errorObj.getMessage( ) != null )
                throw new InfoAppException( 12,
                        new Object[]{
                            m_errorObj.getMessage( )
                        } );
            else
                throw new InfoAppException( 12,
                        new Object[]{
                            e.getLocalizedMessage( )
                        } );
        }
    }

    /**
     * @return Returns the localeId.
     */
    public String getLocaleId( )
    {
        return localeId;
    }

    /**
     * @return the outputStreams
     */

    public Map<String, ByteArrayOutputStream> getOutputStreams( )
    {
        return outputStreams;
    }

    /**
     * @return Returns the reportDesignName.
     */
    public String getReportDesignName( )
    {
        return reportDesignName;
    }

    /**
     * @return Returns the repositorytype.
     */
    public String getRepositorytype( )
    {
        return repositorytype;
    }

    /**
     * @return Returns the viewerId.
     */
    public String getViewerId( )
    {
        return viewerId;
    }

    /**
     * @return Returns the volumeProfile.
     */
    public String getVolumeProfile( )
    {
        return volumeProfile;
    }

    /**
     * @return Returns the volumeResourceFolder.
     */
    public String getVolumeResourceFolder( )
    {
        return volumeResourceFolder;
    }

    /**
     * Overrides the method in BaseAdapter, sends the GetIVUpdatedObjects
     * request and returns its response.
     * 
     * @return the received response.
     * @throws RemoteException
     *             if error occurs when invoking the service.
     */
    protected Object invokeService( ) throws RemoteException
    {
        try
        {
            // The locale is applied only when it has been set and the API object exists.
            if ( localeId != null && proxy.getActuateAPI( ) != null )
            {
                proxy.getActuateAPI( ).setLocale( localeId );
            }

            final GetUpdatedObjects updateRequest = new GetUpdatedObjects( );

            final ObjectIdentifier identifier = new ObjectIdentifier( );
            identifier.setName( documentName );
            updateRequest.setObject( identifier );
            updateRequest.setViewerId( viewerId );

            Context ivContext = new Context( );
            ivContext.setUserAgentString( userAgentString );
            ivContext.setWebAppPath( webAppPath );
            ivContext.setAppBaseUrl( appBaseUrl );
            ivContext.setIPortalID( iPortalID );
            ivContext.setNumberOfFilterValues( numberOfFilterValues );
            ivContext.setIVSessionID( ivSessionId );
            ivContext.setReportDesignName( reportDesignName );
            ivContext.setAllowSVG( allowSVG );
            ivContext.setMaxRowsPerQuery( maxRowsPerQuery );
            ivContext.setHttpSessionId( httpSessionId );
            ivContext.setVolumeResourceFolder( volumeResourceFolder );
            ivContext.setVolume( volume );
            ivContext.setServerUrl( serverUrl );
            ivContext.setRepositorytype( repositorytype );
            ivContext.setVolumeProfile( volumeProfile );
            // These are added on every call, so calling invokeService again adds new PropertyValue
            // objects to the same set rather than replacing the earlier ones.
            addProperty( "TimeZone", timeZone ); //$NON-NLS-1$
            addProperty( "IsMobile", String.valueOf( isMobile ) ); //$NON-NLS-1$
            // The array is sized to the set first, then filled by index, so the count and the
            // positions always match.
            ivContext.setProperties( new PropertyValue[properties.size( )] );
            Iterator iterator = properties.iterator( );
            int i = 0;
            while ( iterator.hasNext( ) )
            {
                ivContext.setProperties( i++, (PropertyValue) iterator.next( ) );
            }

            updateRequest.setIVContext( ivContext );
            updateRequest.setOperation( operations );

            // The literal is never null, so this check depends only on the proxy and its API
            // object.
            if ( "rptdocument" != null && proxy != null //$NON-NLS-1$
                    && proxy.getActuateAPI( ) != null )
            {
                proxy.getActuateAPI( ).setFileType( "rptdocument" ); //$NON-NLS-1$
            }

            if ( proxy != null && proxy.getProxyPort( ) != null )
            {
                response = proxy.getProxyPort( )
                        .getIVUpdatedObjects( updateRequest );
                // Attachments are read from the stub right after the call, since they belong to
                // the last response received.
                final Object[] attachments = ( (ActuateSoapBindingStub) proxy.getProxyPort( ) ).getAttachments( );
                if ( attachments != null )
                {
                    for ( Object attachment : attachments )
                    {
                        // Any attachment object that is not an AttachmentPart is skipped.
                        if ( !( attachment instanceof AttachmentPart ) )
                        {
                            continue;
                        }
                        AttachmentPart part = (AttachmentPart) attachment;
                        DataHandler dataHandler = part.getDataHandler( );
                        // A part without a data handler is still recorded, with an empty stream
                        // under its content ID.
                        DataSource ds = dataHandler == null
                                ? null
                                : dataHandler.getDataSource( );
                        retrieveDataFromDataSource( part.getContentId( ), ds );
                    }
                }
            }
        }
        catch ( SOAPException se )
        {
            throw new RemoteException( se.getLocalizedMessage( ), se );
        }
        catch ( RemoteException re )
        {
            throw re;
        }
        catch ( IOException ioe )
        {
            throw new RemoteException( ioe.getLocalizedMessage( ), ioe );
        }
        return response;
    }

    private void retrieveDataFromDataSource( String contentID,
            DataSource dataSource ) throws IOException
    {
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream( );
        InputStream is = dataSource == null ? null : dataSource.getInputStream( );
        byte[] buf = new byte[4096];
        int n = 0;
        // A read of 0 bytes is skipped but does not end the loop; only -1 marks the end of the
        // stream. The input stream is never closed here.
        while ( is != null && ( n = is.read( buf, 0, buf.length ) ) >= 0 )
        {
            if ( n > 0 )
            {
                outputstream.write( buf, 0, n );
            }
        }
        if ( outputStreams != null )
            outputStreams.put( contentID, outputstream );
    }

    /**
     * @param allowSVG
     *            The allowSVG to set.
     */
    public void setAllowSVG( boolean allowSVG )
    {
        this.allowSVG = allowSVG;
    }

    /**
     * @param appBaseUrl
     *            The appBaseUrl to set.
     */
    public void setAppBaseUrl( String appBaseUrl )
    {
        this.appBaseUrl = appBaseUrl;
    }

    /**
     * @param documentName
     *            The documentName to set.
     */
    public void setDocumentName( String documentName )
    {
        this.documentName = documentName;
    }

    /**
     * @param httpSessionId
     *            The httpSessionId to set.
     */
    public void setHttpSessionId( String httpSessionId )
    {
        this.httpSessionId = httpSessionId;
    }

    /**
     * @param id
     *            The iPortalID to set.
     */
    public void setIPortalID( String id )
    {
        iPortalID = id;
    }

    /**
     * @param ivSessionId
     *            The ivSessionId to set.
     */
    public void setIVSessionId( String ivSessionId )
    {
        this.ivSessionId = ivSessionId;
    }

    /**
     * @param localeId
     *            The localeId to set.
     */
    public void setLocaleId( String localeId )
    {
        this.localeId = localeId;
    }

    /**
     * @param maxRowsPerQuery
     *            The maxRowsPerQuery to set.
     */
    public void setMaxRowsPerQuery( int maxRowsPerQuery )
    {
        this.maxRowsPerQuery = maxRowsPerQuery;
    }

    /**
     * @param isMobile
     *            The flag to set.
     */
    public void setMobile( boolean isMobile )
    {
        this.isMobile = isMobile;
    }

    /**
     * @param numberOfFilterValues
     *            The numberOfFilterValues to set.
     */
    public void setNumberOfFilterValues( String numberOfFilterValues )
    {
        this.numberOfFilterValues = numberOfFilterValues;
    }

    /**
     * Sets the array of GetIVUpdatedObject operation.
     * 
     * @param operations
     *            array of GetIVUpdatedObject operation.
     */
    public void setOperations( Operation[] operations )
    {
        this.operations = operations;
    }

    /**
     * @param reportDesignName
     *            The reportDesignName to set.
     */
    public void setReportDesignName( String reportDesignName )
    {
        this.reportDesignName = reportDesignName;
    }

    /**
     * @param repositorytype
     *            The repositorytype to set.
     */
    public void setRepositorytype( String repositorytype )
    {
        this.repositorytype = repositorytype;
    }

    /**
     * @param serverUrl
     *            The serverUrl to set.
     */
    public void setServerUrl( String serverUrl )
    {
        this.serverUrl = serverUrl;

    }

    /**
     * Sets the time zone.
     * 
     * @param timeZone
     *            The time zone ID.
     */
    public void setTimeZone( String timeZone )
    {
        this.timeZone = timeZone;
    }

    /**
     * @param userAgentString
     *            The userAgentString to set.
     */
    public void setUserAgentString( String userAgentString )
    {
        this.userAgentString = userAgentString;
    }

    /**
     * @param viewerId
     *            The viewerId to set.
     */
    public void setViewerId( String viewerId )
    {
        this.viewerId = viewerId;
    }

    /**
     * @param volume
     *            The volume to set.
     */
    public void setVolume( String volume )
    {
        this.volume = volume;
    }

    /**
     * @param volumeProfile
     *            The volumeProfile to set.
     */
    public void setVolumeProfile( String volumeProfile )
    {
        this.volumeProfile = volumeProfile;
    }

    /**
     * @param volumeResourceFolder
     *            The volumeResourceFolder to set.
     */
    public void setVolumeResourceFolder( String volumeResourceFolder )
    {
        this.volumeResourceFolder = volumeResourceFolder;
    }

    /**
     * @param webAppPath
     *            The webAppPath to set.
     */
    public void setWebAppPath( String webAppPath )
    {
        this.webAppPath = webAppPath;
    }
}
