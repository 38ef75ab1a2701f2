/*
 * Wraps a GetMyFilesRequest as an adapter: its auth token, locale and target volume go to
 * BaseSSIAdapter, which applies them to any proxy getProxy borrows.
 */
package com.obvivio.myfiles.web.client.idapi.adapter;

import com.obvivio.myfiles.schema.GetMyFilesRequest;

import java.rmi.RemoteException;
import java.util.Locale;

public class GetVolumesSSIAdapter extends BaseSSIAdapter 
{
	public GetVolumesSSIAdapter(GetMyFilesRequest request, Locale locale)
	{
		
		super(locale, request.getAuthToken(), request.getTargetVolume());
	
	}


	@Override
	protected Object invokeService() throws RemoteException 
	{
		return null;
	}
}
