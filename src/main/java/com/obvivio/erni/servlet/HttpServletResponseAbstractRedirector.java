package com.obvivio.erni.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that keeps the body away from the client. Subclasses set the target stream
 * (output), the byte stream handed out by getOutputStream (interceptor) and the character writer
 * handed out by getWriter (writer); headers and status still go to the wrapped response.
 */
public abstract class HttpServletResponseAbstractRedirector extends HttpServletResponseWrapper
{

	private static Logger logger = Logger.getLogger( HttpServletResponseAbstractRedirector.class.getName( ) );

	/** Where the body finally ends up. */
	protected OutputStream output = null;

	/** Byte stream given to the servlet or JSP; writes into output. */
	protected ServletOutputStream interceptor = null;

	/** Character writer given to the servlet or JSP; encodes into interceptor. */
	protected PrintWriter writer = null;

	public HttpServletResponseAbstractRedirector( ServletResponse response )
	{
		super( (HttpServletResponse) response );
	}

	@Override
	public ServletOutputStream getOutputStream( ) throws IOException
	{
		return interceptor;
	}

	@Override
	public PrintWriter getWriter( ) throws IOException
	{
		return writer;
	}

	/**
	 * Flushes what was written so far into the target; the wrapped response is not touched.
	 */
	@Override
	public void flushBuffer( ) throws IOException
	{
		if ( writer != null )
		{
			writer.flush( );
		}
		if ( interceptor != null )
		{
			interceptor.flush( );
		}
		if ( output != null )
		{
			output.flush( );
		}
	}

	/**
	 * Nothing reaches the client, so the body is never committed through this wrapper.
	 */
	@Override
	public boolean isCommitted( )
	{
		return false;
	}

	@Override
	public void resetBuffer( )
	{
		// The redirected body can't be taken back once written.
	}

	/**
	 * Flushes and closes the writer and the target stream. Call it once the body is complete; the
	 * redirector must not be used afterwards.
	 */
	public void release( )
	{
		try
		{
			flushBuffer( );
		}
		catch ( IOException e )
		{
			logger.log( Level.WARNING, "Error to flush.", e ); //$NON-NLS-1$
		}
		if ( writer != null )
		{
			writer.close( );
		}
		if ( output != null )
		{
			try
			{
				output.close( );
			}
			catch ( IOException e )
			{
				logger.log( Level.WARNING, "Error to close.", e ); //$NON-NLS-1$
			}
		}
	}
}
