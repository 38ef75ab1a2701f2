/*
 * Requests volume properties with the single result definition "volumeproperties" and returns the
 * raw response. The constructor uses only the settings request's auth token and the locale.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetUserManagementSettingsRequest;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetVolumeProperties;
import com.obvivio.schemas.GetVolumePropertiesResponse;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class GetSecurityTypeAdapter extends BaseSSIAdapter {
	
	public GetSecurityTypeAdapter(){
		super();
	}

	public GetSecurityTypeAdapter(GetUserManagementSettingsRequest request, Locale locale) {
		super(locale, request.getAuthToken());	
	}

	protected Object invokeService() throws RemoteException, ACException {
		GetVolumePropertiesResponse response = null;
		try {
			GetVolumeProperties getVolumePropReq = new GetVolumeProperties();
			ArrayOfString arrayOfStr = new ArrayOfString();
			String[] arr = {"volumeproperties"};
			arrayOfStr.setString(arr);
			getVolumePropReq.setResultDef(arrayOfStr);
						
			// Only a RemoteException escapes from here. URL or service-setup errors are printed
			// and the method returns null.
			response =  getProxy().getProxyPort().getVolumeProperties(getVolumePropReq);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return response;
	}
}
