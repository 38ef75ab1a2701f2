/*
 * Builds and sends one AddConfigurationObject call: the setters hold the domain, parent, new
 * object and attribute values, and invokeService copies them into a fresh request sent through the
 * inherited proxy port. A setter that was not called leaves its field null in the request.
 */
package com.obvivio.reportcast.idapiadapter;

import com.obvivio.schemas.internal.AddConfigurationObject;
import com.obvivio.schemas.internal.ArrayOfAttributeNameValuePair;
import com.obvivio.schemas.internal.AttributeNameValuePair;
import com.obvivio.schemas.internal.ObjectReference;

import java.rmi.RemoteException;

/**
 * Adds an object to the server configuration: a new object of a type under its parent object,
 * in a domain, with its first attribute values.
 */
public class AddConfigurationObjectAdapter extends BaseSystemAdapter
{
	private ObjectReference domain = null;
	private ObjectReference parentObject = null;
	private ObjectReference newObject = null;
	private AttributeNameValuePair[] attributes = null;

	public void setDomain( ObjectReference domain )
	{
		this.domain = domain;
	}

	public void setParentObject( ObjectReference parentObject )
	{
		this.parentObject = parentObject;
	}

	public void setNewObject( ObjectReference newObject )
	{
		this.newObject = newObject;
	}

	public void setAttributes( AttributeNameValuePair[] attributes )
	{
		this.attributes = attributes;
	}

	protected Object invokeService( ) throws RemoteException
	{
		AddConfigurationObject request = new AddConfigurationObject( );
		request.setDomain( domain );
		request.setParentObject( parentObject );
		request.setNewObject( newObject );
		// With no attributes the request's list stays unset, rather than wrapping a null array.
		if ( attributes != null )
		{
			ArrayOfAttributeNameValuePair list = new ArrayOfAttributeNameValuePair( );
			list.setAttributeNameValuePair( attributes );
			request.setAttributes( list );
		}
		// The port's response is returned unchanged, and a RemoteException from the call passes
		// straight to the caller.
		return proxy.getProxyPort( ).addConfigurationObject( request );
	}
}
