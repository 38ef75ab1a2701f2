package com.obvivio.iportal.repository.jcr;

import java.util.Properties;

import javax.jcr.Credentials;

/**
 * This class implements the Credentials interface specific to Actuate. A Java 
 * Content Repository will be able to allow the login based on the UserId 
 * and password included.
 *
 */
public class ActuateCredentials implements Credentials {

	private static final long serialVersionUID = 2208344018085622307L;

	private String username;
	private String password;
	private Properties properties = new Properties();

	public ActuateCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUserID() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setAttribute(String key, String value) {
		properties.setProperty(key, value);
	}

	public String getAttribute(String key) {
		return properties.getProperty(key);
	}
}
