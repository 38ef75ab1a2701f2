package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.mds.Manager;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

/**
 * Base of the adapters that send one request of the report server's API.
 * 
 * A subclass builds its request from its setters and sends it in invokeService() through
 * proxy.getProxyPort(). execute() borrows a proxy for the server, puts the SOAP headers on it,
 * runs invokeService() and hands the proxy back; a failure never escapes execute(): it returns
 * null and getErrorObj() tells why.
 * 
 * The server URL, volume, auth id and locale are taken from the setters when set, otherwise from
 * the request handler (request parameters, then the session's user).
 */
public abstract class AcBaseAdapter
{
	private static Logger logger = Logger.getLogger( AcBaseAdapter.class
			.getName( ) );

	protected IdapiProxy proxy;

	protected AcRequestHandlerBean m_requestHandler;

	protected HttpServletRequest m_httpRequest;

	protected MessageItem m_errorObj = null;

	protected String serverUrl = null;

	protected String volume = null;

	protected String authid = null;

	protected String locale = null;

	protected String m_connectionHandle = null;

	/**
	 * When set, no connection handle goes out with the request, not even the one of the request.
	 */
	protected boolean ignoreConnectionHandle = false;

	/**
	 * Set for a request of the repository service; see setIsRepositoryService.
	 */
	protected boolean isRepositoryService = false;

	/**
	 * Sends the adapter's request through proxy.getProxyPort() and returns the response.
	 */
	protected abstract Object invokeService( ) throws RemoteException;

	/**
	 * Runs the request; returns its response, or null after a failure, which getErrorObj() then
	 * describes.
	 */
	public Object execute( )
	{
		m_errorObj = null;
		Object result = null;
		String requestID = HttpRequest.getInstanceCount( );
		long startTime = Calendar.getInstance( ).getTimeInMillis( );
		try
		{
			result = executeInternal( );
		}
		catch ( RemoteException re )
		{
			long endTime = Calendar.getInstance( ).getTimeInMillis( );
			AxisFault axisFault = AxisFault.makeFault( re );
			generateErrorObject( axisFault );
			String description = "Proxy failed, Soap fault" //$NON-NLS-1$
					+ System.getProperty( "line.separator" ) + "RequestID=" //$NON-NLS-1$ //$NON-NLS-2$
					+ requestID + " wait period (ms)=" + ( endTime - startTime ) //$NON-NLS-1$
					+ System.getProperty( "line.separator" ) //$NON-NLS-1$
					+ axisFault.dumpToString( );
			StaticFuncs.error( this.getClass( ).getName( ), description );
			logger.severe( description );
		}
		catch ( NullPointerException ne )
		{
			String description = "Proxy failed" //$NON-NLS-1$
					+ System.getProperty( "line.separator" ) + "RequestID=" //$NON-NLS-1$ //$NON-NLS-2$
					+ requestID + System.getProperty( "line.separator" ) //$NON-NLS-1$
					+ "Please check your serverURL & targetVolume"; //$NON-NLS-1$
			logger.severe( description );
			StaticFuncs.error( this.getClass( ).getName( ), description );
			generateCommonErrorObj( ne, "ERROR_UNKNOWNERROR_ADAPTER", //$NON-NLS-1$
					ne.getLocalizedMessage( ) );
		}
		catch ( Exception e )
		{
			StaticFuncs.error( this.getClass( ).getName( ),
					"Proxy failed, java internal exceptions RequestID=" //$NON-NLS-1$
							+ requestID );
			generateCommonErrorObj( e, "ERROR_UNKNOWNERROR_ADAPTER", //$NON-NLS-1$
					e.getLocalizedMessage( ) );
		}
		return result;
	}

	/**
	 * Borrows a proxy for a live node of the server, sets the headers, runs invokeService() and
	 * returns the proxy to the pool on every exit. A refused or reset connection, or an HTTP
	 * fault, marks the node as failed and the request is tried again, up to
	 * StaticFuncs.getMaximumRetry() times; any other fault is thrown.
	 */
	protected Object executeInternal( ) throws Exception
	{
		m_errorObj = null;
		Object result = null;
		boolean bRetry = false;
		int nRetry = 0;
		Manager mdsmgr = Manager.getInstance( );
		String url = getServerUrl( );
		String requestID = HttpRequest.getInstanceCount( );
		do
		{
			bRetry = false;
			String svcurl = mdsmgr.getNodeURL( url );
			if ( svcurl == null )
			{
				m_errorObj = new MessageItem( );
				m_errorObj.setKey( "CLUSTER_OFFLINE" ); //$NON-NLS-1$
				m_errorObj.setMessage( "Server unavailable" ); //$NON-NLS-1$
				m_errorObj.addArgument( url );
				return null;
			}
			try
			{
				proxy = (IdapiProxy) IdapiProxyPool.getInstance( )
						.getProxyObject( svcurl );
				setSoapHeaders( requestID );
				StaticFuncs.info( "Submitting request: " //$NON-NLS-1$
						+ this.getClass( ).getName( ) + " RequestID=" //$NON-NLS-1$
						+ requestID );
				result = invokeService( );
				mdsmgr.setFailure( svcurl, false );
			}
			catch ( RemoteException re )
			{
				if ( isConnectionFailure( AxisFault.makeFault( re ) ) )
				{
					mdsmgr.setFailure( svcurl, true );
					bRetry = nRetry < StaticFuncs.getMaximumRetry( );
					nRetry++;
				}
				if ( !bRetry )
				{
					throw re;
				}
			}
			finally
			{
				if ( proxy != null )
				{
					IdapiProxyPool.getInstance( ).releaseProxyObject( proxy );
					proxy = null;
				}
			}
		} while ( bRetry );
		return result;
	}

	/**
	 * A connection that was refused or reset, or a fault of the HTTP transport.
	 */
	protected static boolean isConnectionFailure( AxisFault fault )
	{
		String message = fault.getFaultString( );
		QName code = fault.getFaultCode( );
		if ( code != null && "HTTP".equals( code.getLocalPart( ) ) ) //$NON-NLS-1$
			return true;
		return message != null
				&& ( message.startsWith( "java.net.ConnectException" ) //$NON-NLS-1$
				|| message.equals( "java.net.SocketException: Connection reset" ) ); //$NON-NLS-1$
	}

	private void setSoapHeaders( String requestID )
	{
		ActuateAPIEx api = proxy.getActuateAPI( );
		api.setAuthId( getAuthId( ) );
		api.setTargetVolume( getVolume( ) );
		api.setLocale( getLocaleId( ) );
		api.setConnectionHandle( ignoreConnectionHandle ? null
				: getConnectionHandle( ) );
		api.setRequestID( requestID );
	}

	private UserInfoBean getUserInfoBean( )
	{
		return m_requestHandler == null ? null : m_requestHandler
				.getUserInfoBeanFromSession( );
	}

	public void setParameterHandler( AcRequestHandlerBean rhb )
	{
		m_requestHandler = rhb;
	}

	public void setHttpRequest( HttpServletRequest request )
	{
		m_httpRequest = request;
	}

	public void setServerUrl( String serverUrl )
	{
		this.serverUrl = serverUrl;
	}

	/**
	 * The server URL set on the adapter, else the request's "serverurl", else the user's.
	 */
	public String getServerUrl( )
	{
		if ( serverUrl != null && serverUrl.length( ) > 0 )
			return serverUrl;
		String url = null;
		if ( m_requestHandler != null )
		{
			url = m_requestHandler.getGenericParameter( "serverurl", null ); //$NON-NLS-1$
			UserInfoBean uib = getUserInfoBean( );
			if ( url == null && uib != null )
				url = uib.getServerurl( );
		}
		return url;
	}

	public void setVolume( String volume )
	{
		this.volume = volume;
	}

	private String getVolume( )
	{
		if ( volume != null )
			return volume;
		String value = null;
		if ( m_requestHandler != null )
		{
			value = m_requestHandler.getGenericParameter( "volume", null ); //$NON-NLS-1$
			UserInfoBean uib = getUserInfoBean( );
			if ( value == null && uib != null )
				value = uib.getVolume( );
		}
		return value;
	}

	public void setAuthId( String authId )
	{
		this.authid = authId;
	}

	private String getAuthId( )
	{
		if ( authid != null )
			return authid;
		String value = null;
		if ( m_requestHandler != null )
		{
			value = m_requestHandler.getGenericParameter( "authid", null ); //$NON-NLS-1$
			UserInfoBean uib = getUserInfoBean( );
			if ( value == null && uib != null )
				value = uib.getAuthid( );
		}
		return value;
	}

	/**
	 * @param localeId a Java locale id such as en_US
	 */
	public void setLocale( String localeId )
	{
		this.locale = localeId;
	}

	private String getLocaleId( )
	{
		if ( locale != null )
			return locale;
		if ( getUserInfoBean( ) != null )
			return m_requestHandler.getJavaLocaleId( );
		return null;
	}

	private Locale getJavaLocale( )
	{
		Locale result = null;
		if ( getUserInfoBean( ) != null )
			result = m_requestHandler.getJavaLocale( );
		return result != null ? result : Locale.getDefault( );
	}

	public void setConnectionHandle( String connectionHandle )
	{
		m_connectionHandle = connectionHandle;
	}

	/**
	 * The connection handle set on the adapter, else the request's "connectionHandle".
	 */
	public String getConnectionHandle( )
	{
		if ( m_connectionHandle != null
				&& m_connectionHandle.trim( ).length( ) > 0 )
			return m_connectionHandle.trim( );
		if ( m_requestHandler != null )
			return m_requestHandler.getGenericParameter( "connectionHandle", //$NON-NLS-1$
					null );
		return null;
	}

	public void setIgnoreConnectionHandle( boolean ignore )
	{
		ignoreConnectionHandle = ignore;
	}

	/**
	 * Marks a request of the repository service (the file and folder listing), which the IPortal
	 * adapters send through the user's portal session: to the volume, or to the local
	 * repository.
	 */
	public void setIsRepositoryService( boolean isRepositoryService )
	{
		this.isRepositoryService = isRepositoryService;
	}

	public MessageItem getErrorObj( )
	{
		return m_errorObj;
	}

	/**
	 * Turns a SOAP fault of the server into the error object: its error code becomes the key and
	 * its description the message.
	 */
	protected void generateErrorObject( AxisFault fault )
	{
		m_errorObj = new MessageItem( fault, getJavaLocale( ) );
	}

	/**
	 * An error object for a failure of the portal itself rather than of the server.
	 */
	protected void generateCommonErrorObj( Exception e, String key,
			String message )
	{
		m_errorObj = new MessageItem( );
		m_errorObj.setKey( key );
		if ( message == null )
			message = e.toString( );
		m_errorObj.setMessage( message );
		m_errorObj.addArgument( message );
	}

	/**
	 * The error of an adapter whose operation needs the report server while the user works on a
	 * local repository.
	 */
	protected MessageItem createServerRequiredError( String operation )
	{
		MessageItem item = new MessageItem( );
		item.setKey( "ERRMSG_OPERATION_REQUIRES_SERVER" ); //$NON-NLS-1$
		item.setMessage( "The operation " + operation //$NON-NLS-1$
				+ " needs the report server; it is not available on a local repository." ); //$NON-NLS-1$
		item.addArgument( operation );
		return item;
	}
}
