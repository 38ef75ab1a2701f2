package com.obvivio.iportal.session;

/**
 * Is the generic exception for problems creating a portal session.
 * IPortalSessionException
 */
public class IPortalSessionException extends Exception {

	private static final long serialVersionUID = -5249179608597514345L;
	/**
	 * Type of the error, one of the <code>REPOSITORY_EXCEPTION_XXX</code> values.
	 */
	protected int exceptionCode = 0;
	public static final int REPOSITORY_EXCEPTION_DEFAULT = 0;
	public static final int REPOSITORY_EXCEPTION_SECURITY = 1;
	public static final int REPOSITORY_EXCEPTION_INVALID_ITEM	 = 2;
	
	/**
	 * Creates a new <code>IPortalSessionException</code> object with no
	 * indication of error message or circumstance.
	 */
	public IPortalSessionException() {
	    super();
	}

	/**
	 * Creates a new <code>IPortalSessionException</code> object to represent
	 * an unkown Actuate repository exception.
	 *
	 * @param message a message for this exception.
	 */
	public IPortalSessionException(String message) {
	    super(message);
	}
	
	public IPortalSessionException( Throwable cause ) {
		
		super( cause );
	}
	
	public IPortalSessionException( String message, Throwable cause ) {
		
		super( message, cause );
	}
	/**
	 * @return thist.excpetionCode
	 */
	public long getType() {
	    return this.exceptionCode;
	}
}
