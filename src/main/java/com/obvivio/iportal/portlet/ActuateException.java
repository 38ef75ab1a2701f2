package com.obvivio.iportal.portlet;

/**
 * Exceptions type used by this application
 *
 */
public class ActuateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a <code>ActuateException</code> with no detail message
	 */
	public ActuateException() {
		super();
	}

	/**
	 * Constructs a <code>ActuateException</code> with the specified detail message.
	 * @param s the detail message
	 */
	public ActuateException(String s) {
		super(s);
	}
	
	/**
	 * Constructs a <code>ActuateException</code> with a wrapped <code>Throwable</code> 
	 * and a detail message
	 * @param message the detail message
	 * @param ex the wrapped exception
	 */
	public ActuateException(String message, Throwable ex) {
		super(message, ex);
	}
}
