package com.obvivio.ajax.request;

/**
 * Simple factory class to spawn new ProxyRequestsHandler instances.
 */
public abstract class ProxyRequestsHandlerFactory {
	
	/**
	 * Subclasses decide which storage the created handlers use.
	 */
	public abstract ProxyRequestsHandler create();
}
