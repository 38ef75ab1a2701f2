// Stand-in for the shared web-client library's proxy to the report server. It is the portal's
// own com.obvivio.activeportal.utils.IdapiProxy under the library's name, holding this package's
// ActuateAPIEx.
package com.obvivio.web.proxy.idapi;

import java.net.MalformedURLException;

import javax.xml.rpc.ServiceException;

public class IdapiProxy extends com.obvivio.activeportal.utils.IdapiProxy
{
	public IdapiProxy( String serverURL ) throws MalformedURLException,
			ServiceException
	{
		super( serverURL, new ActuateAPIEx( ) );
	}

	@Override
	public ActuateAPIEx getActuateAPI( )
	{
		return (ActuateAPIEx) super.getActuateAPI( );
	}
}
