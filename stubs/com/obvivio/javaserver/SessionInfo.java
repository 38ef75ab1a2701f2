// Stand-in for the report server's session information, which the portal creates by name: it is the portal's own session information.
package com.obvivio.javaserver;

public class SessionInfo extends com.obvivio.reportservice.SessionInfo
{
}
