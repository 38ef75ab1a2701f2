/*
 * Builds and sends one RemoveConfigurationAttributes request to the server's system administration
 * API from the domain, object and attribute names stored by the setters, and returns the server's
 * answer. The setters only store values, so the request carries whatever they held when it is
 * built, null where a setter was not called, and the fields stay set for later requests.
 */
package com.obvivio.reportcast.idapiadapter;

import com.obvivio.schemas.internal.ArrayOfString;
import com.obvivio.schemas.internal.ObjectReference;
import com.obvivio.schemas.internal.RemoveConfigurationAttributes;

import java.rmi.RemoteException;

/**
 * Removes attributes (by name) from one object of the server configuration, so the object takes
 * their inherited or default values again.
 */
public class RemoveConfigurationAttributesAdapter extends BaseSystemAdapter
{
	private ObjectReference domain = null;
	private ObjectReference object = null;
	private String[] attributeNames = null;

	public void setDomain( ObjectReference domain )
	{
		this.domain = domain;
	}

	public void setObject( ObjectReference object )
	{
		this.object = object;
	}

	public void setAttributes( String[] attributeNames )
	{
		this.attributeNames = attributeNames;
	}

	protected Object invokeService( ) throws RemoteException
	{
		RemoveConfigurationAttributes request = new RemoveConfigurationAttributes( );
		request.setDomain( domain );
		request.setObject( object );
		ArrayOfString names = new ArrayOfString( );
		// A null name array is sent as an empty one, so the request always holds a names element
		// even when no attribute is named.
		names.setString( attributeNames == null ? new String[0] : attributeNames );
		request.setAttributeNames( names );
		return proxy.getProxyPort( ).removeConfigurationAttributes( request );
	}
}
