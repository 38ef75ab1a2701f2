/*
 * Stores the user name, attributes and two channel-name lists from the setters, and on invocation
 * turns each part that was set into its own UpdateUserOperation before createRequest wraps them
 * into one UpdateUser inside one Administrate call. Only the user name, the AdminOperation and the
 * request are built once in createRequest, which AcUpdateUserPrefAdapter also calls with its own
 * operation list. No portal-session check precedes the request.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.UpdateUser;
import com.obvivio.schemas.UpdateUserOperation;
import com.obvivio.schemas.UpdateUserOperationGroup;
import com.obvivio.schemas.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Updates one user, named by setUsername: its attributes, and its channel subscriptions, in one
 * Administrate request.
 */
public class AcUpdateUserAdapter extends AcBaseAdapter
{
	private String username = null;

	private User attributes = null;

	private String[] subscribeToChannels = null;

	private String[] unsubscribeFromChannels = null;

	public void setUsername( String username )
	{
		this.username = username;
	}

	public void setAttributes( User attributes )
	{
		this.attributes = attributes;
	}

	public void setSubscribeToChannelsByName( String[] channelNames )
	{
		this.subscribeToChannels = channelNames;
	}

	public void setChannelUnSubscriptionByName( String[] channelNames )
	{
		this.unsubscribeFromChannels = channelNames;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		// Operations are added in a fixed order: attributes, then subscriptions, then
		// unsubscriptions, each only when its field is not null; for example, setting attributes
		// and one subscription list gives a group of two operations in that order.
		List<UpdateUserOperation> operations = new ArrayList<UpdateUserOperation>( );
		if ( attributes != null )
		{
			UpdateUserOperation operation = new UpdateUserOperation( );
			operation.setSetAttributes( attributes );
			operations.add( operation );
		}
		if ( subscribeToChannels != null )
		{
			UpdateUserOperation operation = new UpdateUserOperation( );
			// An empty array is not null, so it still adds an operation, one with an empty name
			// list.
			operation.setSubscribeToChannelsByName( new ArrayOfString(
					subscribeToChannels ) );
			operations.add( operation );
		}
		if ( unsubscribeFromChannels != null )
		{
			UpdateUserOperation operation = new UpdateUserOperation( );
			operation.setUnsubscribeFromChannelsByName( new ArrayOfString(
					unsubscribeFromChannels ) );
			operations.add( operation );
		}
		// When nothing was set, the list is empty and an UpdateUser with an empty operation group
		// is still sent.
		return proxy.getProxyPort( ).administrate(
				createRequest( username, operations ) );
	}

	/**
	 * An Administrate request holding one UpdateUser of the named user.
	 */
	static Administrate createRequest( String username,
			List<UpdateUserOperation> operations )
	{
		UpdateUserOperationGroup group = new UpdateUserOperationGroup( );
		// The array is sized to the list, so the group holds exactly the operations passed, in
		// list order.
		group.setUpdateUserOperation( operations
				.toArray( new UpdateUserOperation[operations.size( )] ) );
		UpdateUser updateUser = new UpdateUser( );
		updateUser.setName( username );
		updateUser.setUpdateUserOperationGroup( group );
		AdminOperation operation = new AdminOperation( );
		operation.setUpdateUser( updateUser );
		Administrate request = new Administrate( );
		request.setAdminOperation( new AdminOperation[]{
			operation
		} );
		return request;
	}
}
