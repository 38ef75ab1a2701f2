/*
 * Execution-stage subtype of ERNIException whose constructors all delegate unchanged; the
 * argument-array form accepts only an Exception as cause.
 */
package com.obvivio.erni.exception;

public class ExecutionException extends ERNIException {

    private static final long serialVersionUID = 247586537343276339L;

    public ExecutionException( Throwable cause )
    {
        super( cause );
    }

    public ExecutionException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public ExecutionException( String message, Object[] arguments,  Exception cause)
    {
        super( message, arguments, cause );
    }

}
