/*
 * Sends one SetConfigurationList request naming the domain, the object and one of its lists,
 * together with the new items, all taken from the values the setters stored, and returns the
 * server's answer. Fields keep their values between requests.
 */
package com.obvivio.reportcast.idapiadapter;

import com.obvivio.schemas.internal.ArrayOfString;
import com.obvivio.schemas.internal.ObjectReference;
import com.obvivio.schemas.internal.SetConfigurationList;

import java.rmi.RemoteException;

/**
 * Replaces the items of one list of an object of the server configuration.
 */
public class SetConfigurationListAdapter extends BaseSystemAdapter
{
	private ObjectReference domain = null;
	private ObjectReference object = null;
	private String listName = null;
	private String[] listItems = null;

	public void setDomain( ObjectReference domain )
	{
		this.domain = domain;
	}

	public void setObject( ObjectReference object )
	{
		this.object = object;
	}

	public void setListName( String listName )
	{
		this.listName = listName;
	}

	public void setListItems( String[] listItems )
	{
		this.listItems = listItems;
	}

	protected Object invokeService( ) throws RemoteException
	{
		SetConfigurationList request = new SetConfigurationList( );
		request.setDomain( domain );
		request.setObject( object );
		request.setListName( listName );
		ArrayOfString items = new ArrayOfString( );
		// A null item array is sent as an empty list, so the request still holds an items element;
		// the list name is passed on as stored, even when null.
		items.setString( listItems == null ? new String[0] : listItems );
		request.setListItems( items );
		return proxy.getProxyPort( ).setConfigurationList( request );
	}
}
