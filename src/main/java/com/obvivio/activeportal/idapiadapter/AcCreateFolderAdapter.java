package com.obvivio.activeportal.idapiadapter;

import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.CreateFolder;

import java.rmi.RemoteException;

/**
 * Creates a folder named name in the working folder. On the server this is an Administrate
 * request with a CreateFolder; on a local repository the folder is made through the portal
 * session, and an empty AdministrateResponse stands for success.
 */
public class AcCreateFolderAdapter extends IPortalBaseAdapter
{
	private String name = null;

	private String description = null;

	private String workingFolderName = null;

	public void setName( String name )
	{
		this.name = name;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	/**
	 * Without a working folder, the server places the folder relative to the user's home folder
	 * and the local repository at its root.
	 */
	public void setWorkingFolderName( String workingFolderName )
	{
		this.workingFolderName = workingFolderName;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			return createLocalFolder( );
		}

		CreateFolder createFolder = new CreateFolder( );
		if ( workingFolderName != null )
			createFolder.setWorkingFolderName( workingFolderName );
		createFolder.setFolderName( name );
		createFolder.setDescription( description );
		createFolder.setIgnoreDup( Boolean.FALSE );

		AdminOperation operation = new AdminOperation( );
		operation.setCreateFolder( createFolder );
		Administrate request = new Administrate( );
		request.setAdminOperation( new AdminOperation[]{
			operation
		} );
		return proxy.getProxyPort( ).administrate( request );
	}

	private AdministrateResponse createLocalFolder( )
	{
		String path = name;
		if ( path != null && !path.startsWith( "/" ) ) //$NON-NLS-1$
		{
			String parent = workingFolderName == null
					|| workingFolderName.length( ) == 0 ? "/" : workingFolderName; //$NON-NLS-1$
			path = parent.endsWith( "/" ) ? parent + path : parent + "/" + path; //$NON-NLS-1$ //$NON-NLS-2$
		}
		try
		{
			portalSession.createFolder( path );
			return new AdministrateResponse( );
		}
		catch ( RepositoryFileException e )
		{
			m_errorObj = new MessageItem( );
			m_errorObj.setMessage( e.getLocalizedMessage( ) );
			return null;
		}
	}
}
