// Stand-in for the report server's volume manager, which the portal looks up by name: it is the portal's own volume manager (getInstance is inherited).
package com.obvivio.javaserver;

public class VolumeManager extends com.obvivio.reportservice.VolumeManager
{
}
