/*
 * Keeps one IIVContext per thread: IVServerContext stores itself on construction, getContext reads
 * it, and unSetContext clears it.
 */
package com.obvivio.iv.context;

public class IVThreadLocal
{
	protected static ThreadLocal contextTraker = new ThreadLocal();

	public static IIVContext getContext()
	{
		 return (IIVContext)contextTraker.get();
	}

	public static void setContext(IIVContext context)
	{
		contextTraker.set(context);
	}

	public static void unSetContext()
	{
		contextTraker.set(null);
	}
}
