/*
 * Sends one RemoveConfigurationObject request built from the stored domain and object references
 * and returns the server's answer; a reference whose setter was not called goes into the request
 * as null.
 */
package com.obvivio.reportcast.idapiadapter;

import com.obvivio.schemas.internal.ObjectReference;
import com.obvivio.schemas.internal.RemoveConfigurationObject;

import java.rmi.RemoteException;

/**
 * Deletes one object from the server configuration, in its domain.
 */
public class RemoveConfigurationObjectAdapter extends BaseSystemAdapter
{
	private ObjectReference domain = null;
	private ObjectReference object = null;

	public void setDomain( ObjectReference domain )
	{
		this.domain = domain;
	}

	public void setObject( ObjectReference object )
	{
		this.object = object;
	}

	protected Object invokeService( ) throws RemoteException
	{
		RemoveConfigurationObject request = new RemoveConfigurationObject( );
		request.setDomain( domain );
		request.setObject( object );
		// The answer is returned as is; no field of the adapter records the outcome.
		return proxy.getProxyPort( ).removeConfigurationObject( request );
	}
}
