package com.obvivio.reportcast.idapiadapter;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.SystemLogin;
import com.obvivio.schemas.SystemLoginResponse;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

/**
 * Logs the system administrator in to the server: sends the system password, encrypted, and
 * returns the SystemLoginResponse, whose auth id identifies the administrator's session.
 */
public class SystemLoginAdapter extends BaseSystemAdapter
{
	private String password = null;

	public void setPassword( String password )
	{
		this.password = password;
	}

	protected Object invokeService( ) throws RemoteException
	{
		SystemLogin request = new SystemLogin( );
		String pwd = ( password == null ) ? "" : password; //$NON-NLS-1$
		try
		{
			request.setSystemPassword( StaticFuncs.getEncryptedUTF8PWD( pwd ) );
			// level 1: Blowfish encrypted and Base64 encoded
			request.setSystemPasswordEncryptLevel( Integer.valueOf( 1 ) );
		}
		catch ( UnsupportedEncodingException e )
		{
			request.setSystemPassword( pwd );
			request.setSystemPasswordEncryptLevel( Integer.valueOf( 0 ) );
		}
		SystemLoginResponse response = proxy.getProxyPort( ).systemLogin( request );
		return response;
	}
}
