package com.obvivio.iportal.security;

/**
 * This class represent the exception thrown from AccessManager
 */
public class AccessManagerException extends Exception {
	
	private static final long serialVersionUID = 1521488320519944797L;


	/**
	 * Default Constructor.
	 */
	public AccessManagerException() {
		super();
	}

	/**
	 * Constructor.
	 * @param message the message
	 */
	public AccessManagerException(String message) {
		super(message);
	}


	/**
	 * Constructor.
	 * @param message the message
	 * @param cause the root cause
	 */
	public AccessManagerException(String message, Throwable cause) {
		super(message, cause);
	}


	/**
	 * Constructor.
	 * @param cause the root cause
	 */
	public AccessManagerException(Throwable cause) {
		super(cause);
	}
}
