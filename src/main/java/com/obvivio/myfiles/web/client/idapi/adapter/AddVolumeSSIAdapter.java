/*
 * Wraps an AddVolumeRequest as an adapter and keeps its volume name; the auth token and locale go
 * to BaseSSIAdapter.
 */
package com.obvivio.myfiles.web.client.idapi.adapter;

import com.obvivio.myfiles.schema.AddVolumeRequest;

import java.rmi.RemoteException;
import java.util.Locale;

public class AddVolumeSSIAdapter extends BaseSSIAdapter
{
	private String volumeName;
	
	public AddVolumeSSIAdapter(AddVolumeRequest request, Locale locale)
	{
		// With a null target volume, getProxy leaves the proxy's target volume unset.
		super(locale, request.getAuthToken(), null);
		this.volumeName = request.getvolumeName();
	}
	
	@Override
	protected Object invokeService() throws RemoteException 
	{
		return null;
	}

}
