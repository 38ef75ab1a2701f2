/*
 * Wraps a SetVolumeAccessRequest as an adapter that keeps the user group name and volume name
 * beside the base's token, locale and target volume.
 */
package com.obvivio.myfiles.web.client.idapi.adapter;

import com.obvivio.myfiles.schema.SetVolumeAccessRequest;

import java.rmi.RemoteException;
import java.util.Locale;

public class SetVolumeAccessSSIAdapter extends BaseSSIAdapter 
{
	private String volumeName;
	private String userGroupName;
	

	public SetVolumeAccessSSIAdapter(SetVolumeAccessRequest request, Locale locale)
	{
		super(locale, request.getAuthToken(), request.getTargetVolume());
		this.userGroupName = request.getUserGroupName();
		// volumeName is taken from the request's target volume, the same value the base applies to
		// the proxy.
		this.volumeName = request.getTargetVolume();
		
	}
	
	@Override
	protected Object invokeService() throws RemoteException 
	{
		return null;
	}

}
