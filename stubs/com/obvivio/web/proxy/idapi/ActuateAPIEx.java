// Stand-in for the shared web-client library's service locator of the report server's SOAP API.
// It is the portal's own com.obvivio.activeportal.idapiadapter.ActuateAPIEx under the library's
// name: the same SOAP headers (AuthId, TargetVolume, Locale, ConnectionHandle, FileType, request
// id) on every call.
package com.obvivio.web.proxy.idapi;

public class ActuateAPIEx extends com.obvivio.activeportal.idapiadapter.ActuateAPIEx
{
	private static final long serialVersionUID = 1L;

	public ActuateAPIEx( )
	{
		super( );
	}
}
