/*
 * Logs in with a user name and password and returns the login response. It uses the no-argument
 * base constructor, so the proxy's auth token is set to null and no locale is set.
 */
package com.obvivio.web.client.ssi.adapter;

import com.obvivio.schemas.Login;
import com.obvivio.schemas.LoginClientVersion;
import com.obvivio.schemas.LoginResponse;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

public class LoginSSIAdapter extends BaseSSIAdapter {
	
	private String password = null;
	private String username = null;	
	
	public LoginSSIAdapter(String username, String password){
		this.username = username;
		this.password = password;
	}

	protected Object invokeService() throws RemoteException {
		Login login = new Login();
		login.setUser(this.username);
    	login.setPassword(this.password);
    	// User settings are requested with the login, and the client version is fixed to one enum
    	// constant. Setup failures are printed and give null.
    	login.setUserSetting(true);

    	LoginResponse resp = null;
    	try {
    		login.setClientVersion(LoginClientVersion.ihub3);
			resp = getProxy().getProxyPort().login(login);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return resp;
	}


}
