package com.obvivio.iportal.session;

/**
 * Thrown when there was a user authentication a parameter and authorization problem
 * IPortalLoginException
 */

public class IPortalLoginException extends Exception { 
	 
	private static final long serialVersionUID = -7518111699681532057L;

	/**
     * Creates a new <code>IPortalLoginException</code> object to represent
     * an unrecoverable Actuate security exception.
     */
    public IPortalLoginException() {
        super();
    }

    /**
     * Creates a new <code>IPortalLoginException</code> object to represent
     * an unrecoverable Actuate security exception.
     * @param message a message for this exception.
     */
    public IPortalLoginException( String message ) {
        super( message );
    }
    
	public IPortalLoginException( String message, Throwable cause ) {
		super( message, cause );
	}
	
	public IPortalLoginException( Throwable cause ) {
		super( cause );
	}
    
}
