/*
 * Builds one SetConfigurationAttributes request from the domain, object and name/value pairs
 * stored by the setters, wraps the pairs in the request's list type, and returns the server's
 * answer. Each request sends the fields as they stand, so values set for one request remain for
 * the next.
 */
package com.obvivio.reportcast.idapiadapter;

import com.obvivio.schemas.internal.ArrayOfAttributeNameValuePair;
import com.obvivio.schemas.internal.AttributeNameValuePair;
import com.obvivio.schemas.internal.ObjectReference;
import com.obvivio.schemas.internal.SetConfigurationAttributes;

import java.rmi.RemoteException;

/**
 * Sets attribute values of one object of the server configuration, in its domain.
 */
public class SetConfigurationAttributesAdapter extends BaseSystemAdapter
{
	private ObjectReference domain = null;
	private ObjectReference object = null;
	private AttributeNameValuePair[] attributes = null;

	public void setDomain( ObjectReference domain )
	{
		this.domain = domain;
	}

	public void setObject( ObjectReference object )
	{
		this.object = object;
	}

	public void setAttributes( AttributeNameValuePair[] attributes )
	{
		this.attributes = attributes;
	}

	protected Object invokeService( ) throws RemoteException
	{
		SetConfigurationAttributes request = new SetConfigurationAttributes( );
		request.setDomain( domain );
		request.setObject( object );
		ArrayOfAttributeNameValuePair list = new ArrayOfAttributeNameValuePair( );
		// A null pair array becomes an empty one, so the request always carries a list element,
		// holding no pairs in that case.
		list.setAttributeNameValuePair( attributes == null ? new AttributeNameValuePair[0] : attributes );
		request.setAttributes( list );
		return proxy.getProxyPort( ).setConfigurationAttributes( request );
	}
}
