/*
 * Abstract, serializable store of proxy requests by id, letting callers save, look up and discard
 * partly received requests.
 */
package com.obvivio.infoapp.request;

import java.io.Serializable;

public abstract class ProxyRequestsHandler implements Serializable
{
private static final long serialVersionUID = 8807940959291390956L;

abstract public ProxyRequest getProxyRequest(String id);

abstract public void setProxyRequest(ProxyRequest proxyRequest);

abstract public void removeProxyRequest(String id);
}
