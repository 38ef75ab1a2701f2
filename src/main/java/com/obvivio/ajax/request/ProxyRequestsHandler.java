package com.obvivio.ajax.request;

import java.io.Serializable;

/**
 * Base class to handle multiple proxy requests.
 * At a basic level, it is simply a Map structure keyed by request ID.
 */
public abstract class ProxyRequestsHandler implements Serializable {

	private static final long serialVersionUID = 8807940959291390956L;
	
	/**
	 * Handlers are Serializable through this class, so whatever a subclass stores must also
	 * serialize.
	 */
	public abstract ProxyRequest getProxyRequest(String id);
	public abstract void setProxyRequest(ProxyRequest request);
	public abstract void removeProxyRequest(String id);
}
