package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.Channel;
import com.obvivio.schemas.CreateChannel;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.UpdateChannel;
import com.obvivio.schemas.UpdateChannelOperation;
import com.obvivio.schemas.UpdateChannelOperationGroup;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a channel from the request parameters of the channel page (the same ones that
 * AcUpdateChannelAdapter reads): name, description, largeiconurl/liconurl,
 * smalliconurl/siconurl, refreshsecond, expirationdays, and addroles ("group|right" entries).
 * 
 * One Administrate request carries the CreateChannel and, when roles are given, an UpdateChannel
 * that grants them access to the new channel.
 */
public class AcCreateChannelAdapter extends AcBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		String channelName = m_requestHandler.getParameterFromHttpRequest(
				"name", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		Channel channel = new Channel( );
		channel.setName( channelName );
		channel.setDescription( m_requestHandler.getParameterFromHttpRequest(
				"description", null ) ); //$NON-NLS-1$
		String largeImageUrl = m_requestHandler.getParameterFromHttpRequest(
				"largeiconurl", null ); //$NON-NLS-1$
		if ( largeImageUrl == null )
			largeImageUrl = m_requestHandler.getParameterFromHttpRequest(
					"liconurl", null ); //$NON-NLS-1$
		String smallImageUrl = m_requestHandler.getParameterFromHttpRequest(
				"smalliconurl", null ); //$NON-NLS-1$
		if ( smallImageUrl == null )
			smallImageUrl = m_requestHandler.getParameterFromHttpRequest(
					"siconurl", null ); //$NON-NLS-1$
		channel.setLargeImageURL( largeImageUrl );
		channel.setSmallImageURL( smallImageUrl );

		// Expiration is given in days and sent in seconds; zero, negative or non-numeric values
		// leave it unset, as a missing or non-numeric polling interval does.
		try
		{
			long days = Long.parseLong( m_requestHandler
					.getParameterFromHttpRequest( "expirationdays", "" ) ); //$NON-NLS-1$ //$NON-NLS-2$
			if ( days > 0 )
				channel.setExpiration( Long.valueOf( days * 24 * 3600 ) );
		}
		catch ( NumberFormatException e )
		{
		}
		try
		{
			channel.setPollingInterval( Long.valueOf( m_requestHandler
					.getParameterFromHttpRequest( "refreshsecond", "" ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch ( NumberFormatException e )
		{
		}

		CreateChannel createChannel = new CreateChannel( );
		createChannel.setChannel( channel );
		createChannel.setIgnoreDup( Boolean.FALSE );

		List<AdminOperation> operations = new ArrayList<AdminOperation>( );
		AdminOperation createOperation = new AdminOperation( );
		createOperation.setCreateChannel( createChannel );
		operations.add( createOperation );

		Permission[] permissions = parsePermissions( m_requestHandler
				.getParameterValues( "addroles" ) ); //$NON-NLS-1$
		if ( permissions.length > 0 )
		{
			ArrayOfPermission grant = new ArrayOfPermission( );
			grant.setPermission( permissions );
			UpdateChannelOperation grantOperation = new UpdateChannelOperation( );
			grantOperation.setGrantPermissions( grant );
			UpdateChannelOperationGroup group = new UpdateChannelOperationGroup( );
			group.setUpdateChannelOperation( new UpdateChannelOperation[]{
				grantOperation
			} );
			UpdateChannel updateChannel = new UpdateChannel( );
			updateChannel.setName( channelName );
			updateChannel.setUpdateChannelOperationGroup( group );
			AdminOperation updateOperation = new AdminOperation( );
			updateOperation.setUpdateChannel( updateChannel );
			operations.add( updateOperation );
		}

		Administrate request = new Administrate( );
		request.setAdminOperation( operations
				.toArray( new AdminOperation[operations.size( )] ) );
		return proxy.getProxyPort( ).administrate( request );
	}

	/**
	 * Each entry is "group|right", e.g. "Admins|VR"; entries without a group or a right are
	 * skipped.
	 */
	private static Permission[] parsePermissions( String[] entries )
	{
		List<Permission> result = new ArrayList<Permission>( );
		for ( int i = 0; entries != null && i < entries.length; i++ )
		{
			String entry = entries[i];
			int f = entry == null ? -1 : entry.indexOf( '|' );
			if ( f > 0 && f < entry.length( ) - 1 )
			{
				Permission permission = new Permission( );
				permission.setUserGroupName( entry.substring( 0, f ) );
				permission.setAccessRight( entry.substring( f + 1 ) );
				result.add( permission );
			}
		}
		return result.toArray( new Permission[result.size( )] );
	}
}
