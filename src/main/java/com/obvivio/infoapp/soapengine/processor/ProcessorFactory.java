/*
 * Hands out one lazily created factory and builds processors by name. The category string becomes
 * the class name of a processor in this package, which is loaded and constructed by reflection.
 * When that fails, the result is null.
 */
package com.obvivio.infoapp.soapengine.processor;

public class ProcessorFactory
{
    private static ProcessorFactory instance = null;
    private static final Object mutex = new Object();

    public static ProcessorFactory getInstance( )
    {
        synchronized ( mutex )
        {
            if ( instance == null )
            {
                instance = new ProcessorFactory( );
            }
        }

        return instance;
    }

    public IProcessor createProcessor( String category )
    {
        IProcessor p = null;

        // For example, category "Screen" gives
        // com.obvivio.infoapp.soapengine.processor.ScreenProcessor.
        String className = "com.obvivio.infoapp.soapengine.processor." + category
                + "Processor";
        try
        {
            Class<?> c = Class.forName( className );
            // newInstance uses the public no-argument constructor. For a Processor subclass, that
            // constructor fills the shared operator map. A missing class, a failing constructor or
            // a class that is not an IProcessor all leave p null.
            p = (IProcessor) c.newInstance( );
        }
        catch ( Exception e )
        {
        }
        ;

        return p;
    }
}
