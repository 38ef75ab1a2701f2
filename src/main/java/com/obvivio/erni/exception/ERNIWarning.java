/*
 * Warning form of ExecutionException, so any handler that catches ExecutionException also catches
 * it; each constructor passes its arguments straight through.
 */
package com.obvivio.erni.exception;

public class ERNIWarning extends ExecutionException {

    private static final long serialVersionUID = -7008385792423971771L;

    public ERNIWarning( Throwable cause )
    {
        super( cause );
    }

    public ERNIWarning( String message, Throwable cause )
    {
        super( message, cause );
    }

    public ERNIWarning( String message, Object[] arguments, Exception cause )
    {
        super(message, arguments, cause);
    }

}
