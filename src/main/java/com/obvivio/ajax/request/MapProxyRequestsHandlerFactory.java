package com.obvivio.ajax.request;

/**
 * Factory that creates handlers backed by a java.util.Map.
 */
public class MapProxyRequestsHandlerFactory extends ProxyRequestsHandlerFactory {

	/**
	 * Each call returns a new, empty handler, so handlers never share stored requests.
	 */
	public ProxyRequestsHandler create() {
		return new MapProxyRequestsHandler();
	}
}
