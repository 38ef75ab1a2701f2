package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.SetUserPreference;
import com.obvivio.schemas.UpdateUserOperation;
import com.obvivio.schemas.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a user's preferences, after updating the user's attributes when a User is given. The
 * preferences are written only when the attribute update succeeded; the preference response is
 * returned (or the update's when there are no preferences).
 */
public class AcUpdateUserPrefAdapter extends AcBaseAdapter
{
	private User user;

	private SetUserPreference preference;

	private String userName;

	/**
	 * @param user the attributes to set, or null to leave them
	 * @param preference the preferences to write (naming their user), or null
	 * @param userName the user's name
	 */
	public AcUpdateUserPrefAdapter( User user, SetUserPreference preference,
			String userName )
	{
		this.user = user;
		this.preference = preference;
		this.userName = userName;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		Object result = null;
		if ( user != null )
		{
			UpdateUserOperation operation = new UpdateUserOperation( );
			operation.setSetAttributes( user );
			List<UpdateUserOperation> operations = new ArrayList<UpdateUserOperation>( );
			operations.add( operation );
			AdministrateResponse updateResponse = proxy.getProxyPort( )
					.administrate( AcUpdateUserAdapter.createRequest( userName,
							operations ) );
			if ( updateResponse == null )
				return null;
			result = updateResponse;
		}
		if ( preference != null )
		{
			result = proxy.getProxyPort( ).setUserPreference( preference );
		}
		return result;
	}
}
