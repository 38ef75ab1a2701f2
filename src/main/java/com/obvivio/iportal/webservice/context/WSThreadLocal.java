/*
 * Keeps one IWSContext per thread, so code running on the thread that built a WSContext can fetch
 * it without passing it along.
 */
package com.obvivio.iportal.webservice.context;

public class WSThreadLocal 
{
    protected static final ThreadLocal contextTraker = new ThreadLocal();
    
    public static IWSContext getContext()
    {
        return (IWSContext)contextTraker.get();
    }
    
    public static void setContext(IWSContext context)
    {
    	contextTraker.set(context);
    }
    
    public static void unSetContext()
    {
    	contextTraker.set(null);
    }
}
