package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetUserPreference;

import java.rmi.RemoteException;

/**
 * Reads the user preferences that the given request names; used at login with the auth id and
 * volume of the login response.
 */
public class GetUserPreferenceSSIAdapter extends AcBaseAdapter
{
	private GetUserPreference request = null;

	public void setUserPrefrenceRequest( GetUserPreference request )
	{
		this.request = request;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		return proxy.getProxyPort( ).getUserPreference( request );
	}
}
