/*
 * Wraps an UpdateVolumeStatusRequest as an adapter holding its list of volume names, with the
 * token, locale and target volume passed to BaseSSIAdapter.
 */
package com.obvivio.myfiles.web.client.idapi.adapter;

import com.obvivio.myfiles.schema.UpdateVolumeStatusRequest;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;

public class UpdateVolumeStatusSSIAdapter extends BaseSSIAdapter 
{
	private ArrayList<String> volumeList;
	
	public UpdateVolumeStatusSSIAdapter(UpdateVolumeStatusRequest request, Locale locale)
	{
		super(locale, request.getAuthToken(), request.getTargetVolume());
		// A list of names is kept here rather than a single name; the base still receives the
		// request's target volume.
		this.volumeList = request.getVolumeList();
		
	}


	@Override
	protected Object invokeService() throws RemoteException
	{
		return null;
	}

}
