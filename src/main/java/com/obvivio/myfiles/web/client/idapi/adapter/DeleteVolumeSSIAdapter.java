/*
 * Wraps an AddVolumeRequest as an adapter and keeps its volume name; the base gets a null target
 * volume, so getProxy leaves it unset.
 */
package com.obvivio.myfiles.web.client.idapi.adapter;

import com.obvivio.myfiles.schema.AddVolumeRequest;

import java.rmi.RemoteException;
import java.util.Locale;

public class DeleteVolumeSSIAdapter extends BaseSSIAdapter 
{
	private String volumeName;
	
	public DeleteVolumeSSIAdapter(AddVolumeRequest request, Locale locale)
	{
		super(locale, request.getAuthToken(), null);
		this.volumeName = request.getvolumeName();
	}
	
	@Override
	protected Object invokeService() throws RemoteException 
	{
		return null;
	}

}
