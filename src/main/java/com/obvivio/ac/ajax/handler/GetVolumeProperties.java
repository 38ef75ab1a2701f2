/*
 * Fetches volume properties through the remote adapter, limited to the handler's result set
 * definition, and returns the response serialized to JSON.
 */
package com.obvivio.ac.ajax.handler;

import com.obvivio.ac.exception.ACException;
import com.obvivio.ac.schema.GetVolumePropertiesRequest;
import com.obvivio.schemas.GetVolumePropertiesResponse;
import com.obvivio.web.client.ssi.adapter.GetVolumePropertiesAdapter;

import java.rmi.RemoteException;

import net.sf.json.JSON;
import net.sf.json.JSONSerializer;

public class GetVolumeProperties extends AbstractHandler {

	@Override
	public JSON getResult() throws ACException, RemoteException {
		GetVolumePropertiesResponse result = null;
		try {
			GetVolumePropertiesRequest getVolPropRequest = getRequest(GetVolumePropertiesRequest.class);
			String authToken = getVolPropRequest.getAuthToken();
			String[] resultSetDef = getResultSetDef();
			GetVolumePropertiesAdapter getVolPropAdapter = new GetVolumePropertiesAdapter(locale, authToken);
			getVolPropAdapter.setResultDef(resultSetDef);
			result = (GetVolumePropertiesResponse) getVolPropAdapter.execute();
			return JSONSerializer.toJSON(result);
		} catch (RemoteException re) {
			throw re;
		} catch (Exception e) {
			// Remote failures propagate unchanged; any other exception, including one from parsing
			// the request inside the try, becomes ACException 15.
			throw new ACException(15, locale);
		}
	}
}
