package com.obvivio.iportal.security;

import java.util.Properties;

import javax.servlet.ServletRequest;

/**
 * This class implements the CredentialsManager interface.
 */
public class JAASCredentialsManager implements CredentialsManager {

	public final String SUBJECT_REQUEST_KEY = "Subject";

	/**
	 * NULL implementation. DO NOTHING.
	 */
	public void getCredentials(ServletRequest req, Properties configPrps) {
		// DO NOTHING
	}
}
