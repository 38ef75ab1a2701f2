/*
 * Root exception for this package, whose message is a key resolved per locale through Messages and
 * may carry format arguments and a cause. Every convenience constructor funnels into one of the
 * two array-taking constructors. A single argument is wrapped in a one-element array, and the
 * other forms supply an empty array.
 */
package com.obvivio.erni.exception;

import com.obvivio.common.exception.AbstractLocalizedException;
import com.obvivio.erni.resource.Messages;

import java.util.Locale;

public class ERNIException extends AbstractLocalizedException {

    private static final long serialVersionUID = -2256015838294912865L;

    public ERNIException( String message )
    {
        this( message, new Object[0] );
    }

    public ERNIException( String message, Throwable cause )
    {
        this( message, new Object[0], cause );
    }

    public ERNIException( String message, Object arg, Throwable cause )
    {
        this( message, new Object[]{
            arg
        }, cause );
    }

    public ERNIException( String message, Object arg )
    {
        this( message, new Object[]{
            arg
        } );
    }

    public ERNIException( Throwable cause )
    {
        // With only a cause, the message key is null and there are no arguments.
        this( null, new Object[0], cause );
    }

    public ERNIException( String message, Object[] arguments )
    {
        super( message, arguments );
    }

    public ERNIException( String message, Object[] arguments, Throwable cause )
    {
        super( message, arguments, cause );
    }

    @Override
    protected String getLocalizedMessageString( String messageKey, Locale locale )
    {
        return Messages.getString( messageKey, locale );
    }

}
