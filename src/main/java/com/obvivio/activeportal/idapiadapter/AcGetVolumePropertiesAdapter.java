package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetVolumeProperties;
import com.obvivio.schemas.GetVolumePropertiesResponse;
import com.obvivio.schemas.Volume;

import java.rmi.RemoteException;

/**
 * Reads the volume's properties, by default only the "VolumeProperties" part; setResultDef asks
 * for more (event options, translated role names, ...). The getters read the volume properties of
 * the last response.
 */
public class AcGetVolumePropertiesAdapter extends AcBaseAdapter
{
	private String[] resultDef = {
		"VolumeProperties" //$NON-NLS-1$
	};

	private GetVolumePropertiesResponse response = null;

	public void setResultDef( String[] resultDef )
	{
		this.resultDef = resultDef;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		response = null;
		GetVolumeProperties request = new GetVolumeProperties( );
		request.setResultDef( new ArrayOfString( resultDef ) );
		response = proxy.getProxyPort( ).getVolumeProperties( request );
		return response;
	}

	private Volume getVolumeProperties( )
	{
		return response == null ? null : response.getVolumeProperties( );
	}

	/**
	 * The volume's security integration option: 0 for the volume's own user management, larger
	 * values for external security. 0 when unknown.
	 */
	public int getSecurityIntegrationOption( )
	{
		Volume volume = getVolumeProperties( );
		if ( volume == null || volume.getSecurityIntegrationOption( ) == null )
			return 0;
		try
		{
			return Integer.parseInt( String.valueOf( volume
					.getSecurityIntegrationOption( ) ) );
		}
		catch ( NumberFormatException e )
		{
			return 0;
		}
	}

	/**
	 * The server's version, or null when unknown.
	 */
	public String getActuateVersion( )
	{
		Volume volume = getVolumeProperties( );
		return volume == null ? null : volume.getActuateVersion( );
	}

	/**
	 * The server's build number, or null when unknown.
	 */
	public String getActuateBuildNumber( )
	{
		Volume volume = getVolumeProperties( );
		return volume == null ? null : volume.getActuateBuildNumber( );
	}
}
