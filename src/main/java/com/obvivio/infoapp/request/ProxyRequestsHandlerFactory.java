/*
 * Abstract factory whose create method supplies a proxy request handler.
 */
package com.obvivio.infoapp.request;

public abstract class ProxyRequestsHandlerFactory
{
abstract public ProxyRequestsHandler create();
}
