/*
 * Builds one DeleteChannel operation per requested name and sends them all in a single
 * Administrate call. It makes no enterprise-session check, so it always goes to the proxy port.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.DeleteChannel;

import java.rmi.RemoteException;

/**
 * Deletes the channels named by the request parameter "name" (one or several values), in one
 * Administrate request.
 */
public class AcDeleteChannelAdapter extends AcBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		String[] names = m_requestHandler.getParameterValues( "name" ); //$NON-NLS-1$
		// When no value list comes back, falls back to the single "name" value, which defaults to
		// "", so at least one operation is always built.
		if ( names == null || names.length == 0 )
		{
			names = new String[]{
				m_requestHandler.getParameterFromHttpRequest( "name", "" ) //$NON-NLS-1$ //$NON-NLS-2$
			};
		}

		// The array has the same length and order as names, so {"a","a"} gives two separate
		// deletions of "a".
		AdminOperation[] operations = new AdminOperation[names.length];
		for ( int i = 0; i < names.length; i++ )
		{
			DeleteChannel deleteChannel = new DeleteChannel( );
			deleteChannel.setName( names[i] );
			operations[i] = new AdminOperation( );
			operations[i].setDeleteChannel( deleteChannel );
		}

		Administrate request = new Administrate( );
		request.setAdminOperation( operations );
		return proxy.getProxyPort( ).administrate( request );
	}
}
