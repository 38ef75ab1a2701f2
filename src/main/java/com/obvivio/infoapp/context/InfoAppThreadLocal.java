/*
 * Keeps one IContext per thread in a static ThreadLocal; InfoAppServerContext sets it on
 * construction and unSetContext clears it.
 */
package com.obvivio.infoapp.context;

public class InfoAppThreadLocal {

	protected static ThreadLocal<IContext> contextTraker = new ThreadLocal<IContext>();

	public static IContext getContext() {
		return contextTraker.get();
	}
	
	public static void setContext(IContext context) {
		contextTraker.set(context);
	}
	
	public static void unSetContext() {
		contextTraker.set(null);
	}

}
