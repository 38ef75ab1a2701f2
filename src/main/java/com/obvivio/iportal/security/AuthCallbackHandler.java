package com.obvivio.iportal.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Hands the user name and password of a login to the JAAS login modules of
 * the "iPortal" login configuration.
 */
public class AuthCallbackHandler implements CallbackHandler {
	private final String user;
	private final String password;

	public AuthCallbackHandler(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Answers name and password callbacks; any other callback is refused.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof NameCallback) {
				((NameCallback) callbacks[i]).setName(user);
			} else if (callbacks[i] instanceof PasswordCallback) {
				((PasswordCallback) callbacks[i]).setPassword(password != null ? password.toCharArray() : new char[0]);
			} else {
				throw new UnsupportedCallbackException(callbacks[i], "Unrecognized callback");
			}
		}
	}
}
