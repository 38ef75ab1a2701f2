package com.obvivio.mashboard.context;

/**
 * Thread proof context tracker.
 * 
 */
public class DashboardThreadLocal
{
	/**
	 * One context per thread; the value outlives the request unless it is cleared with
	 * unSetContext.
	 */
	protected static final ThreadLocal<IDashboardContext> contextTraker = new ThreadLocal<IDashboardContext>( );

	/**
	 * Gets the dashboard context
	 * 
	 * @return the dashboard context
	 */
	public static IDashboardContext getContext( )
	{
		return contextTraker.get( );
	}

	/**
	 * Sets the context 
	 * 
	 * @param context
	 *            the dashboard context
	 */
	public static void setContext( IDashboardContext context )
	{
		contextTraker.set( context );
	}
	
	/**
	 * Nulls the context
	 */
	public static void unSetContext( )
	{
		// Sets null rather than removing the entry.
		contextTraker.set( null );
	}
}
