package com.obvivio.activeportal.idapiadapter;

import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.blowfish.BlowfishECB;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Login;
import com.obvivio.schemas.LoginClientVersion;

import java.io.IOException;

/**
 * The class which implements the Login adapter Class, which is the delegator to
 * the Login web service
 */
public class AcLoginAdapter extends AcBaseAdapter
{

	private String username = ""; //$NON-NLS-1$

	private String password = ""; //$NON-NLS-1$

	private byte[] extendedCredentials = null;

	boolean userSetting = false;

	private static boolean encryptPassword = true;

	private String[] rolesToValidate = null;

	/**
	 * Builds a Login request as ihub3 client, sending the password Blowfish-encrypted and
	 * Base64-encoded when possible, otherwise in plain form.
	 */
	protected Object invokeService( ) throws java.rmi.RemoteException
	{
		Login loginRequest = new Login( );
		loginRequest.setUser( username );

		// Check if we should send the password in encrypted format.
		String encryptedpwd = null;
		// encryptPassword is static and always true here, so the plain password is sent only when
		// the encoding fails or the password is null.
		if ( null != password && AcLoginAdapter.encryptPassword )
		{
			byte[] bb = BlowfishECB.instance( ).encryptAnyString(
					password.getBytes( ) );
			try
			{
				encryptedpwd = Base64Encode.encode( bb );
			}
			catch ( IOException ioe )
			{
				// Ignore; the plain password is sent instead.
			}

		}

		if ( null != encryptedpwd )
		{
			loginRequest.setEncryptedPwd( encryptedpwd );
		}
		else
		{
			loginRequest.setPassword( password );
		}

		// The boolean is passed as a Boolean object, through its string form.
		loginRequest.setUserSetting( Boolean.valueOf( String
				.valueOf( userSetting ) ) );

		if ( getRolesToValidate( ) != null )
		{
			ArrayOfString arrayOfDDF = new ArrayOfString( );
			arrayOfDDF.setString( getRolesToValidate( ) ); // TODO use defensive
															// copy
			loginRequest.setValidateUserGroups( arrayOfDDF );
		}

		if ( extendedCredentials != null )
		{
			loginRequest.setCredentials( extendedCredentials );
		}

		loginRequest.setClientVersion( LoginClientVersion.ihub3 );

		return proxy.getProxyPort( ).login( loginRequest );
	}

	public String getPassword( )
    {
		return password;
    }

	public String getUsername( )
	{
		return username;
	}

	public void setPassword( String string )
    {
		password = string;
    }

	public void setUsername( String string )
	{
		username = string;
	}

	/**
	 * @return the extendedCredentials
	 */
	public byte[] getExtendedCredentials( )
	{
		return extendedCredentials;
	}

	/**
	 * @param extendedCredentials the extendedCredentials to set
	 */
	public void setExtendedCredentials( byte[] extendedCredentials )
	{
		this.extendedCredentials = extendedCredentials;
	}

	/**
	 * @return the userSetting
	 */
	public boolean isUserSetting( )
	{
		return userSetting;
	}

	/**
	 * @param userSetting the userSetting to set
	 */
	public void setUserSetting( boolean userSetting )
	{
		this.userSetting = userSetting;
	}

	public String[] getRolesToValidate( )
	{
		return rolesToValidate;
	}

	public void setRolesToValidate( String[] s )
	{
		this.rolesToValidate = s;
	}

}
