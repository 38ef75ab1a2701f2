// Stand-in for the report server's base servlet of the web services it hosts: SOAP requests are handled by the Axis servlet.
package com.obvivio.middleware.servlet;

import org.apache.axis.transport.http.AxisServlet;

public class BaseServerServlet extends AxisServlet
{

	private static final long serialVersionUID = 1L;
}
