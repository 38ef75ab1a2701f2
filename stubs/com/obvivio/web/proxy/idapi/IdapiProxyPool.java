// Stand-in for the shared web-client library's pool of report server proxies. It is the portal's
// own com.obvivio.activeportal.utils.IdapiProxyPool under the library's name; it hands out this
// package's IdapiProxy.
package com.obvivio.web.proxy.idapi;

public class IdapiProxyPool extends com.obvivio.activeportal.utils.IdapiProxyPool
{
	private static final IdapiProxyPool instance = new IdapiProxyPool( );

	protected IdapiProxyPool( )
	{
		super( );
	}

	public static IdapiProxyPool getInstance( )
	{
		return instance;
	}

	@Override
	protected com.obvivio.activeportal.utils.IdapiProxy createProxy(
			String serverURL ) throws Exception
	{
		return new IdapiProxy( serverURL );
	}
}
