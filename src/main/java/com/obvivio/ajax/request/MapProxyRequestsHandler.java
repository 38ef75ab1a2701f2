package com.obvivio.ajax.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple implementation that uses a synchronized java.util.Map to keep track of the requests.
 */
public class MapProxyRequestsHandler extends ProxyRequestsHandler {

	/**
	 * Synchronized wrapper so that gets, puts and removes from concurrent callers each act
	 * atomically on the map.
	 */
	private Map requests = Collections.synchronizedMap(new HashMap());
	
	public ProxyRequest getProxyRequest(String id) {
		return (ProxyRequest)requests.get(id);
	}

	public void removeProxyRequest(String id) {
		requests.remove(id);
	}

	public void setProxyRequest(ProxyRequest request) {
		requests.put(request.getId(), request);
	}
}
