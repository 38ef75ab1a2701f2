/*
 * Keeps pending proxy requests in memory in a synchronized map keyed by request id; storing a
 * request replaces any earlier one with the same id, and lookups of unknown ids return null.
 */
package com.obvivio.infoapp.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MapProxyRequestsHandler extends ProxyRequestsHandler
{
    private Map requests = Collections.synchronizedMap(new HashMap());

    public ProxyRequest getProxyRequest(String id)
    {
        return (ProxyRequest) requests.get(id);
    }

    public void removeProxyRequest(String id)
    {
        requests.remove(id);
    }

    public void setProxyRequest(ProxyRequest request)
    {
        requests.put(request.getId(), request);
    }
}
