package com.obvivio.reportcast.idapiadapter;

import com.obvivio.activeportal.idapiadapter.AcBaseAdapter;
import com.obvivio.common.util.AcLocale;

/**
 * Base of the adapters that send one request of the server's system administration API (system
 * login, license terms, configuration). They run like the portal's other adapters; the server
 * URL is the one set with setParameters, else the system administrator's "serverURL" (request
 * parameter or session attribute).
 */
public abstract class BaseSystemAdapter extends AcBaseAdapter
{
	/**
	 * Sets the locale the server answers in.
	 */
	public void setLocale( AcLocale locale )
	{
		setLocale( locale == null ? (String) null : locale.getID( ) );
	}

	/**
	 * Sets the authentication id of the system administrator's session.
	 */
	public void setAuthID( String authID )
	{
		setAuthId( authID );
	}

	/**
	 * Sets the server to send the request to and the connection handle to send with it.
	 */
	public void setParameters( String serverURL, String connectionHandle )
	{
		setServerUrl( serverURL );
		setConnectionHandle( connectionHandle );
	}

	/**
	 * The server URL set on the adapter, else the system administrator's "serverURL".
	 */
	public String getServerUrl( )
	{
		if ( serverUrl != null && serverUrl.length( ) > 0 )
			return serverUrl;
		if ( m_requestHandler != null )
		{
			String url = m_requestHandler.getSystemAdminParameter( "serverURL", null ); //$NON-NLS-1$
			if ( url != null && url.length( ) > 0 )
				return url;
		}
		return super.getServerUrl( );
	}
}
