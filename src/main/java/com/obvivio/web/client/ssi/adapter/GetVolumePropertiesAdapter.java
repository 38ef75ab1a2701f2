/*
 * Fetches volume properties using a result definition that defaults to the single entry
 * VolumeProperties. invokeService reads the field when it builds the request, so setResultDef
 * takes effect only if called before execute.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.ac.exception.ACException;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetVolumeProperties;
import com.obvivio.schemas.GetVolumePropertiesResponse;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

public class GetVolumePropertiesAdapter extends BaseSSIAdapter {
	
	private String[] resultDef = { "VolumeProperties" };

	/**
	 * The last response is kept in this field. A later successful call overwrites it, but a setup
	 * failure leaves the previous value in place, and that value is returned.
	 */
	private GetVolumePropertiesResponse response = null;

	public GetVolumePropertiesAdapter(Locale locale, String authToken){
		super(locale, authToken);
	}

	protected Object invokeService() throws RemoteException, ACException {
		GetVolumeProperties getVolumePropertiesSchema = new GetVolumeProperties();
		getVolumePropertiesSchema.setResultDef(new ArrayOfString(
				resultDef));
		try {
			response = getProxy().getProxyPort().getVolumeProperties(
					getVolumePropertiesSchema);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return response;
	}

	public void setResultDef(String[] resultDef) {
		this.resultDef = resultDef;
	}

	public String[] getResultDef() {
		return resultDef;
	}
}
