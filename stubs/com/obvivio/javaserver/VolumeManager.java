// Stand-in for the report server's volume manager, which the portal looks up by name (getInstance) when it runs inside the server.
package com.obvivio.javaserver;

import com.obvivio.reportapi.enginemanager.IVolumeManager;

public class VolumeManager implements IVolumeManager
{

	private static final VolumeManager INSTANCE = new VolumeManager( );

	public static VolumeManager getInstance( )
	{
		return INSTANCE;
	}
}
