package com.obvivio.iv.soapengine.processor;

import com.obvivio.iv.exception.IVExecutionException;

/**
 * A factory of processors, of which there's a singleton instance.
 */
public class IVProcessorFactory
{
	/**
	 * Singleton instance
	 */
	protected static IVProcessorFactory instance = null;

	/**
	 * Mutex
	 */
	final private static Object mutex = new Object();

	/**
	 * Get the singleton instance.
	 * 
	 * @return singleton instance
	 */
	public static IVProcessorFactory getInstance()
	{
		// The check and the creation both sit inside the lock, so concurrent first calls still
		// create only one factory.
		synchronized ( mutex )
		{
			if ( instance == null )
			{
				instance = new IVProcessorFactory();
			}
		}

		return instance;
	}

	/**
	 * Create a processor for a particular component type
	 * 
	 * @param componentType
	 *            type such as label
	 * @return processor for the component type
	 */
	public IComponentProcessor createProcessor(String componentType)
			throws IVExecutionException
	{		
		// build the processor class name
		String className = "com.obvivio.iv.soapengine.processor.IV"
				+ componentType + "Processor";

		// For example, "Label" gives com.obvivio.iv.soapengine.processor.IVLabelProcessor. The
		// match is case-sensitive, and a null type gives "IVnullProcessor", which fails as not
		// found.
		try
		{
			// The class needs a public no-argument constructor. The processors shown rely on the
			// implicit one.
			return (IComponentProcessor) Class.forName( className ).newInstance();
		}
		catch ( InstantiationException e )
		{
			// All three reflection failures become error 55 carrying the original exception's
			// message.
			throw new IVExecutionException( 55,
					new String[]{
						e.getLocalizedMessage( )
					} );
		}
		catch ( IllegalAccessException e )
		{
			throw new IVExecutionException( 55,
					new String[]{
						e.getLocalizedMessage( )
					} );
		}
		catch ( ClassNotFoundException e )
		{
			throw new IVExecutionException( 55,
					new String[]{
						e.getLocalizedMessage( )
					} );
		}
	}
}
