/*
 * Wraps failures from licensing, report services, expression parsing, I/O, printing, servlets,
 * JSON and other sources as one localized exception type. Each constructor chooses a bundle key of
 * the form "err-N" and passes an argument array, usually the source's localized message and, for
 * sources that have one, its error code first. The text is produced later by
 * getLocalizedMessageString, which looks the key up in the exception resource bundle for the
 * requested locale.
 */
package com.obvivio.da.exception;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.exception.AbstractLocalizedException;
import com.obvivio.common.exception.CommonExecutionException;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.da.resource.DAResources;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.repository.file.RepositoryFileException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import javax.print.PrintException;
import javax.servlet.ServletException;

import net.sf.json.JSONException;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAExecutionException extends AbstractLocalizedException
{
	private static final long serialVersionUID = -1986881669771519009L;

	private static final String DEFAULT_BUNDLE_NAME = "com.obvivio.da.resource.Exception"; //$NON-NLS-1$

	public DAExecutionException( ActuLicenseException exception )
	{
		// The source's error code goes before its message, so the "err-29" pattern can show both.
		super( "err-29", new Object[]{ //$NON-NLS-1$
				exception.getErrorCode( ), exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( ActuReportServiceException exception )
	{
		super( "err-10", new Object[]{ //$NON-NLS-1$
				exception.getErrorCode( ), exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( BirtExpressionParseException exception )
	{
		super( "err-16", new Object[]{ //$NON-NLS-1$
			exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( CommonExecutionException exception )
	{
		super( "err-14", new Object[]{ //$NON-NLS-1$
				exception.getErrorCode( ), exception.getLocalizedMessage( )
		}, null );
	}

	/**
	 * Builds the key from the number: code 29 gives "err-29", the same key the license constructor
	 * uses. The parameters are passed on unchanged. DAWarning creates its instances through this
	 * constructor.
	 */
	public DAExecutionException( int errorCode, Object[] parameters )
	{
		super( "err-" + Integer.toString( errorCode ), parameters, null ); //$NON-NLS-1$
	}

	public DAExecutionException( InvocationTargetException exception )
	{
		super( "err-24", new Object[]{ //$NON-NLS-1$
			exception.getCause( ).getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( IOException exception )
	{
		super( "err-17", new Object[]{ //$NON-NLS-1$
			exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( PrintException exception )
	{
		super( "err-23", new Object[]{ //$NON-NLS-1$
			exception.getLocalizedMessage( )
		}, null );
	}

	/**
	 * Concatenates the distinct messages of the exception and of up to ten
	 * of its causes.
	 */
	public static Object[] handleDetailedException( Exception e )
	{
		// Messages are joined with no separator, so the result reads as one run-on string.
		StringBuffer sb = new StringBuffer( );
		String cur = e.getLocalizedMessage( );
		if ( cur != null )
		{
			sb.append( cur );
		}
		Throwable t = e.getCause( );
		int i = 0;
		// The post-increment checks i before raising it, so the loop visits at most ten causes,
		// even when the cause chain is longer or loops back on itself.
		while ( t != null && i++ < 10 )
		{
			cur = t.getLocalizedMessage( );
			// A cause is skipped when its text already appears anywhere in the buffer. With "B
			// failed" and then cause "failed", the result stays "B failed". With "A" and then
			// cause "A: x", the result becomes "AA: x".
			if ( cur != null && sb.indexOf( cur ) < 0 )
			{
				sb.append( cur );
			}
			t = t.getCause( );
		}
		// Returns a single-element array, so the whole joined text fills one message argument.
		return new Object[]{sb.toString( )};
	}

	public DAExecutionException( ReportServiceException exception )
	{
		// Unlike the other constructors, this one includes the messages from the whole cause
		// chain, not just the top exception's message.
		super( "err-13", handleDetailedException( exception ), null ); //$NON-NLS-1$
	}

	/**
	 * Java picks overloads by the declared type of the argument. A BirtException held in a
	 * Throwable variable therefore comes here and gets "err-12", not "err-47".
	 */
	public DAExecutionException( Throwable throwable )
	{
		super( "err-12", new Object[]{ //$NON-NLS-1$
			throwable.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( RepositoryFileException exception )
	{
		super( "err-18", new Object[]{ //$NON-NLS-1$
				exception.getErrorCode( ), exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( SemanticException exception )
	{
		super( "err-15", new Object[]{ //$NON-NLS-1$
				exception.getErrorCode( ), exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( ServerSoapFault exception )
	{
		super( "err-11", new Object[]{ //$NON-NLS-1$
			exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( ServletException exception )
	{
		super( "err-19", new Object[]{ //$NON-NLS-1$
			exception.getLocalizedMessage( )
		}, null );
	}

	public DAExecutionException( BirtException exception )
	{
		super( "err-47", new Object[]{
			exception.getLocalizedMessage( )
		} );
	}

	public DAExecutionException( JSONException exception )
	{
		super( "err-100", new Object[]{
			exception.getLocalizedMessage( )
		}, exception );
	}

	@Override
	protected String getLocalizedMessageString( String message, Locale locale )
	{
		// The key passed in as message, such as "err-13", is resolved against this class's
		// resource bundle for the given locale.
		return DAResources.getString( DEFAULT_BUNDLE_NAME, message, locale );
	}
}
