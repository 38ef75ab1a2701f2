/*
 * Turns a component name into a processor object by reflection, behind one lazily created shared
 * factory. createProcessor first maps a few names (for example "Table_T" to "TemplateTable"), then
 * removes underscores and loads "ERNI<name>Processor" from this package.
 */
package com.obvivio.erni.soapengine.processor;

import org.apache.axis.AxisFault;

/**
 * This class is to initialize the processor for the specified component name.
 */
public class ERNIProcessorFactory
{

	protected static ERNIProcessorFactory instance = null;

	private static final Object mutex = new Object( );

	public static ERNIProcessorFactory getInstance( )
			throws AxisFault
	{
		// The second null check inside the lock keeps two threads that both saw null from each
		// creating a factory.
		if ( instance == null )
		{
			synchronized ( ERNIProcessorFactory.mutex )
			{
				if ( instance == null )
				{
					instance = new ERNIProcessorFactory( );
				}
			}
		}
		return instance;
	}

	public IERNIComponentProcessor createProcessor( String compName )
	{
		IERNIComponentProcessor processor = null;

		// Example: "Table_T" leads to ERNITemplateTableProcessor and "Data" to
		// ERNIDataItemProcessor.
		if ( "Table_T".equals( compName ) ) //$NON-NLS-1$
			compName = "TemplateTable"; //$NON-NLS-1$
		else if ( "Crosstab_T".equals( compName ) ) //$NON-NLS-1$
			compName = "TemplateCrosstab"; //$NON-NLS-1$
		else if ( "Label_T".equals( compName ) ) //$NON-NLS-1$
			compName = "TemplateLabel"; //$NON-NLS-1$
		else if ( "Data".equals( compName ) ) //$NON-NLS-1$
			compName = "DataItem"; //$NON-NLS-1$

		String processorName = compName.replaceAll( "_", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		String processorClassName = "com.obvivio.erni.soapengine.processor.ERNI" //$NON-NLS-1$
				+ processorName + "Processor"; //$NON-NLS-1$

		if ( processorClassName != null )
		{
			// A missing class, a failed instantiation or a failed cast all give null, so callers
			// must check the result.
			try
			{
				Class cls = Class.forName( processorClassName );

				processor = (IERNIComponentProcessor) cls.newInstance( );
			}
			catch ( Exception e )
			{
				processor = null;
			}
		}

		return processor;
	}
}
