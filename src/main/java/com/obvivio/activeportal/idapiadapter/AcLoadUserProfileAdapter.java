package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.ProfileBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetUserPreference;
import com.obvivio.schemas.GetUserPreferenceResponse;
import com.obvivio.schemas.NameValuePair;

import java.rmi.RemoteException;

/**
 * Loads the user's portal profile (view and skin) from the user's preferences on the server into
 * the ProfileBean; settings the server does not have keep the bean's values. The other profile
 * settings come with the login's preference read (LoginHandler).
 * 
 * The profile belongs to the session's user, whose id on the server is given; the server keeps
 * preferences by user name, which is taken from the session.
 */
public class AcLoadUserProfileAdapter extends AcBaseAdapter
{
	static final String PREF_VIEW = "view"; //$NON-NLS-1$

	static final String PREF_SKIN = "skin"; //$NON-NLS-1$

	private String userId;

	private ProfileBean profile;

	/**
	 * @param userId the user's id on the server
	 * @param profile the bean to fill
	 */
	public AcLoadUserProfileAdapter( String userId, ProfileBean profile )
	{
		this.userId = userId;
		this.profile = profile;
	}

	/**
	 * The session user's name; the id is the fallback when there is no session user.
	 */
	static String getUserName( UserInfoBean uib, String userId )
	{
		if ( uib != null && uib.getUserid( ) != null )
			return uib.getUserid( );
		return userId;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		GetUserPreference request = new GetUserPreference( );
		request.setUserName( getUserName( m_requestHandler == null
				? null
				: m_requestHandler.getUserInfoBeanFromSession( ), userId ) );
		request.setProductFamily( "0" ); //$NON-NLS-1$
		ArrayOfString names = new ArrayOfString( );
		names.setString( new String[]{
				PREF_VIEW, PREF_SKIN
		} );
		request.setPreferenceNameList( names );

		GetUserPreferenceResponse response = proxy.getProxyPort( )
				.getUserPreference( request );
		if ( response != null && profile != null )
		{
			ArrayOfNameValuePair preferences = response.getPreference( );
			NameValuePair[] pairs = preferences == null ? null : preferences
					.getNameValuePair( );
			for ( int i = 0; pairs != null && i < pairs.length; i++ )
			{
				String value = pairs[i].getValue( );
				if ( value == null || value.length( ) == 0 )
					continue;
				if ( PREF_VIEW.equals( pairs[i].getName( ) ) )
					profile.setView( value );
				else if ( PREF_SKIN.equals( pairs[i].getName( ) ) )
					profile.setSkin( value );
			}
		}
		return response;
	}
}
