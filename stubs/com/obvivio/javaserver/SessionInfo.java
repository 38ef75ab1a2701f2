// Stand-in for the report server's session information, which the portal creates by name when it runs inside the server.
package com.obvivio.javaserver;

import com.obvivio.reportapi.enginemanager.ISessionInfo;

public class SessionInfo implements ISessionInfo
{
}
