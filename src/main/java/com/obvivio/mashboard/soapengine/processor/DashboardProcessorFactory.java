package com.obvivio.mashboard.soapengine.processor;

import com.obvivio.mashboard.exception.DashboardExecutionException;

/**
 * A factory of the dashboard processors, of which there's a singleton instance. The processor of
 * a target type is the class Dashboard&lt;type&gt;Processor of this package, e.g. "Engine" gives
 * DashboardEngineProcessor.
 */
public class DashboardProcessorFactory
{
	/**
	 * Singleton instance
	 */
	protected static DashboardProcessorFactory instance = null;

	/**
	 * Mutex
	 */
	final private static Object mutex = new Object( );

	/**
	 * Get the singleton instance.
	 * 
	 * @return singleton instance
	 */
	public static DashboardProcessorFactory getInstance( )
	{
		synchronized ( mutex )
		{
			if ( instance == null )
			{
				instance = new DashboardProcessorFactory( );
			}
		}
		return instance;
	}

	/**
	 * Creates the processor of a target type. A new processor is made on every call; the
	 * processors keep their operation tables in static fields, so this is cheap.
	 * 
	 * @param componentType
	 *            the target type, e.g. "Engine"
	 * @return the processor of the type
	 * @throws DashboardExecutionException
	 *             when there is no processor for the type
	 */
	public IDashboardComponentProcessor createProcessor( String componentType )
			throws DashboardExecutionException
	{
		String className = "com.obvivio.mashboard.soapengine.processor.Dashboard" //$NON-NLS-1$
				+ componentType + "Processor"; //$NON-NLS-1$
		try
		{
			Object processor = Class.forName( className ).newInstance( );
			if ( processor instanceof IDashboardComponentProcessor )
			{
				return (IDashboardComponentProcessor) processor;
			}
			throw new DashboardExecutionException( DashboardExecutionException.UNKNOWN_ERROR,
					null,
					new Object[]{
						className
					} );
		}
		catch ( InstantiationException e )
		{
			throw new DashboardExecutionException( e,
					DashboardExecutionException.UNKNOWN_ERROR,
					null );
		}
		catch ( IllegalAccessException e )
		{
			throw new DashboardExecutionException( e,
					DashboardExecutionException.ILLEGAL_ACCESS_PROCESSOR_ERROR,
					null );
		}
		catch ( ClassNotFoundException e )
		{
			throw new DashboardExecutionException( e,
					DashboardExecutionException.UNKNOWN_ERROR,
					null );
		}
	}
}
