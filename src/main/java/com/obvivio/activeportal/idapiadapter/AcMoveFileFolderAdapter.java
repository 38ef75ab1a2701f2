package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.CopyFile;
import com.obvivio.schemas.MoveFile;

import java.rmi.RemoteException;

/**
 * Moves or copies a file or folder: whichever of the two operations given is not null is sent in
 * one Administrate request.
 */
public class AcMoveFileFolderAdapter extends IPortalBaseAdapter
{
	private MoveFile moveFile;

	private CopyFile copyFile;

	public AcMoveFileFolderAdapter( MoveFile moveFile, CopyFile copyFile )
	{
		this.moveFile = moveFile;
		this.copyFile = copyFile;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( moveFile != null
					? "MoveFile" : "CopyFile" ); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		AdminOperation operation = new AdminOperation( );
		if ( moveFile != null )
			operation.setMoveFile( moveFile );
		else
			operation.setCopyFile( copyFile );
		Administrate request = new Administrate( );
		request.setAdminOperation( new AdminOperation[]{
			operation
		} );
		return proxy.getProxyPort( ).administrate( request );
	}
}
