package com.obvivio.reportcast.idapiadapter;

import com.obvivio.schemas.internal.ConfigFilterParams;
import com.obvivio.schemas.internal.ConfigObject;
import com.obvivio.schemas.internal.GetConfigurationObject;
import com.obvivio.schemas.internal.GetConfigurationObjectResponse;
import com.obvivio.schemas.internal.ObjectReference;

import java.rmi.RemoteException;

/**
 * Reads one object of the server configuration (a server, a volume, a resource group, ...) in
 * its domain: its attributes and lists by category, and its sub-objects. For a new object the
 * server answers with the attributes and defaults of its type.
 */
public class GetConfigurationObjectAdapter extends BaseSystemAdapter
{
	private ObjectReference domain = null;
	private ObjectReference object = null;
	private ConfigFilterParams filterParams = null;
	private boolean isNewObject = false;
	private ConfigObject responseObject = null;

	public void setDomain( ObjectReference domain )
	{
		this.domain = domain;
	}

	public void setObject( ObjectReference object )
	{
		this.object = object;
	}

	public void setFilterParams( ConfigFilterParams filterParams )
	{
		this.filterParams = filterParams;
	}

	public void setIsNewObject( boolean isNewObject )
	{
		this.isNewObject = isNewObject;
	}

	/**
	 * The object read by the last execute(), null when it failed or has not run.
	 */
	public ConfigObject getResponseObject( )
	{
		return responseObject;
	}

	protected Object invokeService( ) throws RemoteException
	{
		responseObject = null;
		GetConfigurationObject request = new GetConfigurationObject( );
		request.setDomain( domain );
		request.setObject( object );
		request.setFilterParams( filterParams );
		request.setIsNewObject( Boolean.valueOf( isNewObject ) );
		GetConfigurationObjectResponse response = proxy.getProxyPort( )
				.getConfigurationObject( request );
		// the answer lists the object asked for first
		if ( response != null && response.getConfigObject( ) != null
				&& response.getConfigObject( ).length > 0 )
			responseObject = response.getConfigObject( )[0];
		return response;
	}
}
