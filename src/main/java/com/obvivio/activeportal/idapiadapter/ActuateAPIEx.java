package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ActuateAPILocator;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * The service locator of the report server's SOAP API, extended with the SOAP headers that every
 * request of the portal carries: the authentication id, the target volume, the locale, the
 * connection handle of a transient document, the file type and the request id used to trace a
 * request in the server's log.
 * 
 * The values are kept on this object and put on each call that the port creates through
 * createCall(); a value that is null is left out of the request. One instance belongs to one
 * pooled proxy, so the values set by one borrower are cleared when the proxy goes back to the
 * pool (see clearHeaders()).
 */
public class ActuateAPIEx extends ActuateAPILocator
{
	private static final long serialVersionUID = 1L;

	/**
	 * Namespace of the report server's API, the namespace of the header elements.
	 */
	public static final String NAMESPACE = "http://schemas.obvivio.com/actuate11"; //$NON-NLS-1$

	public static final String HEADER_AUTH_ID = "AuthId"; //$NON-NLS-1$
	public static final String HEADER_TARGET_VOLUME = "TargetVolume"; //$NON-NLS-1$
	public static final String HEADER_LOCALE = "Locale"; //$NON-NLS-1$
	public static final String HEADER_CONNECTION_HANDLE = "ConnectionHandle"; //$NON-NLS-1$
	public static final String HEADER_FILE_TYPE = "FileType"; //$NON-NLS-1$
	/**
	 * The request id goes out under the element name that the portal's own server side reads
	 * (ActuateSoapBindingImpl.getSoapRequestID()).
	 */
	public static final String HEADER_REQUEST_ID = "SoapRequestID"; //$NON-NLS-1$

	/**
	 * Besides being SOAP headers, the values are put on the call as properties under this prefix
	 * followed by the header name, so that code handling the call in process can read them
	 * without parsing the message.
	 */
	public static final String HEADER_PROPERTY_PREFIX = "com.obvivio.idapi.header."; //$NON-NLS-1$

	private String authId = null;
	private String targetVolume = null;
	private String locale = null;
	private String connectionHandle = null;
	private String fileType = null;
	private String requestID = null;

	public ActuateAPIEx( )
	{
		super( );
	}

	/**
	 * Creates the call through Axis and adds the headers that are set.
	 */
	@Override
	public javax.xml.rpc.Call createCall( ) throws ServiceException
	{
		Call call = (Call) super.createCall( );
		addHeader( call, HEADER_AUTH_ID, authId );
		addHeader( call, HEADER_TARGET_VOLUME, targetVolume );
		addHeader( call, HEADER_LOCALE, locale );
		addHeader( call, HEADER_CONNECTION_HANDLE, connectionHandle );
		addHeader( call, HEADER_FILE_TYPE, fileType );
		addHeader( call, HEADER_REQUEST_ID, requestID );
		return call;
	}

	/**
	 * The element is written without a prefix (in the default namespace), so that a reader that
	 * compares node names, as the server side does, sees the plain name.
	 */
	private static void addHeader( Call call, String name, String value )
	{
		if ( value == null )
			return;
		SOAPHeaderElement header = new SOAPHeaderElement( NAMESPACE, name,
				value );
		header.setPrefix( "" ); //$NON-NLS-1$
		header.setMustUnderstand( false );
		call.addHeader( header );
		call.setProperty( HEADER_PROPERTY_PREFIX + name, value );
	}

	/**
	 * Forgets every header value; called when the owning proxy is handed back to the pool.
	 */
	public synchronized void clearHeaders( )
	{
		authId = null;
		targetVolume = null;
		locale = null;
		connectionHandle = null;
		fileType = null;
		requestID = null;
	}

	public void setAuthId( String authId )
	{
		this.authId = authId;
	}

	public void setTargetVolume( String targetVolume )
	{
		this.targetVolume = targetVolume;
	}

	public void setLocale( String locale )
	{
		this.locale = locale;
	}

	public void setConnectionHandle( String connectionHandle )
	{
		this.connectionHandle = connectionHandle;
	}

	public void setFileType( String fileType )
	{
		this.fileType = fileType;
	}

	public void setRequestID( String requestID )
	{
		this.requestID = requestID;
	}
}
