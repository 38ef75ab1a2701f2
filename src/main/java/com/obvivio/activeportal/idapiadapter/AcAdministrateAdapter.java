package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.DeleteFile;
import com.obvivio.schemas.UpdateFile;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one Administrate request made of the file operations set on the adapter: an UpdateFile
 * and/or a DeleteFile, in that order. Works with an explicit server URL, volume, auth id and
 * locale as well as with a request handler.
 */
public class AcAdministrateAdapter extends AcBaseAdapter
{
	private UpdateFile updateFile = null;

	private DeleteFile deleteFile = null;

	public void setUpdateFile( UpdateFile updateFile )
	{
		this.updateFile = updateFile;
	}

	public void setDeleteFile( DeleteFile deleteFile )
	{
		this.deleteFile = deleteFile;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		List<AdminOperation> operations = new ArrayList<AdminOperation>( );
		if ( updateFile != null )
		{
			AdminOperation operation = new AdminOperation( );
			operation.setUpdateFile( updateFile );
			operations.add( operation );
		}
		if ( deleteFile != null )
		{
			AdminOperation operation = new AdminOperation( );
			operation.setDeleteFile( deleteFile );
			operations.add( operation );
		}

		Administrate request = new Administrate( );
		request.setAdminOperation( operations
				.toArray( new AdminOperation[operations.size( )] ) );
		return proxy.getProxyPort( ).administrate( request );
	}
}
