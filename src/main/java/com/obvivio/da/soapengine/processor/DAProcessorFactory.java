package com.obvivio.da.soapengine.processor;

/**
* This is factory class that returns component processor handler object
**/

public class DAProcessorFactory 
{
	protected static DAProcessorFactory instance = null;
	private static final Object mutex = new Object();

	/**
	 * singleton
	 * 
	 */
	public static DAProcessorFactory getInstance() 
	{
		// Locks on every call, not just the first. Concurrent first callers therefore cannot each
		// build a factory.
		synchronized (mutex) 
		{
			if (instance == null) 
			{
				instance = new DAProcessorFactory();
			}
		}
		return instance;
	}
 
	
	
	/*method to generate an instance of a IDAComponentProcessor class
	input is a appropriate component or other identity)
	output is a IDAComponentProcessor instance or null
	*/	
	
	public IDAComponentProcessor createProcessor(String componentName)
	{		
			
		//fix the componentName		
		String clean = componentName.replaceAll("_","");
		// Example: "Crosstab_T" becomes "CrosstabT", which loads DACrosstabTProcessor from this
		// package. A null name throws NullPointerException at replaceAll, before the try below.
		String impl = "com.obvivio.da.soapengine.processor.DA" + clean + "Processor";
		
		IDAComponentProcessor result=null;
		Object o=null;
		
		if (impl != null)
			try
			{
			  	// Loading a class for the first time also runs its static initializers.
			  	// NoClassDefFoundError and ExceptionInInitializerError are Errors, not Exceptions,
			  	// so they escape the catch below.
			  	Class aClass =  Class.forName( impl );
				// Needs an accessible no-argument constructor. A new processor object is made on
				// every call, so nothing is shared between requests through this factory.
				o = aClass.newInstance();
				  
				// A class that loads but does not implement IDAComponentProcessor gives null, the
				// same as an unknown name.
				if (o instanceof IDAComponentProcessor)
					result = (IDAComponentProcessor)o;
			}
			catch (Exception e)
			{	
				// Any failure to find or build the class shows up only as a null result, so
				// callers must check for null.
				result = null;		
			}
										
		return result;
	}
}
