package com.obvivio.iportal.security;

import java.util.Properties;

import javax.servlet.ServletRequest;

public interface CredentialsManager {
	/**
	 * Collects the credentials.
	 * 
	 * @param request the <code>ServletRequest</code> object
	 * @param configPrps the configuration properties
	 */
	public void getCredentials(ServletRequest request, Properties configPrps);
}
