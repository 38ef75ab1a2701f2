package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetSystemInfo;

import java.rmi.RemoteException;

/**
 * Asks the server for its system information (system name, volumes); needs no login, so it also
 * runs on the login page.
 */
public class AcGetVolumesAdapter extends AcBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		return proxy.getProxyPort( ).getSystemInfo( new GetSystemInfo( ) );
	}
}
