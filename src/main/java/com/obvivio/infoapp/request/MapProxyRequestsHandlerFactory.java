/*
 * Supplies a new in-memory, map-backed request handler on each create call.
 */
package com.obvivio.infoapp.request;

public class MapProxyRequestsHandlerFactory extends ProxyRequestsHandlerFactory
{
@Override
public ProxyRequestsHandler create()
{
    return new MapProxyRequestsHandler();
}
}
