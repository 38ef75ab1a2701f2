package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileAccess;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.UpdateFile;
import com.obvivio.schemas.UpdateFileOperation;
import com.obvivio.schemas.UpdateFileOperationGroup;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Updates the attributes (access type, description) and privileges of the named files or
 * folders in one Administrate request.
 * 
 * Privileges either replace the access control list (setPermission) or are added to it
 * (setGrantPermission, or setPermission(list, false)). When the adapter is made to apply to the
 * contents, the privileges also go to the items inside the folder named by
 * setWorkingFolderName(folder, name), and with setContentRecursive(true) to those of its
 * subfolders.
 */
public class AcUpdateFileAdapter extends IPortalBaseAdapter
{
	private boolean applyToContents;

	private boolean contentRecursive = false;

	private String workingFolderName = null;

	private String itemName = null;

	private String[] nameList = null;

	private File attributes = null;

	private ArrayOfPermission setPermissions = null;

	private ArrayOfPermission grantPermissions = null;

	/**
	 * @param applyToContents whether the privileges also go to the contents of the folder
	 */
	public AcUpdateFileAdapter( boolean applyToContents )
	{
		this.applyToContents = applyToContents;
	}

	/**
	 * @param workingFolderName the folder the names are relative to
	 * @param itemName the full name of the item, the folder whose contents get the privileges
	 */
	public void setWorkingFolderName( String workingFolderName, String itemName )
	{
		this.workingFolderName = workingFolderName;
		this.itemName = itemName;
	}

	public void setNameList( String[] nameList )
	{
		this.nameList = nameList;
	}

	private File getAttributes( )
	{
		if ( attributes == null )
			attributes = new File( );
		return attributes;
	}

	public void setFileAccess( FileAccess access )
	{
		getAttributes( ).setAccessType( access );
	}

	public void setDescription( String description )
	{
		getAttributes( ).setDescription( description );
	}

	private static ArrayOfPermission toArray( Permission[] permissions )
	{
		ArrayOfPermission array = new ArrayOfPermission( );
		array.setPermission( permissions == null
				? new Permission[0]
				: permissions );
		return array;
	}

	/**
	 * Replaces the access control list; null or an empty list removes every privilege.
	 */
	public void setPermission( Permission[] permissions )
	{
		setPermissions = toArray( permissions );
		grantPermissions = null;
	}

	/**
	 * Replaces the access control list when replaceExisting is set, else adds the privileges to
	 * it.
	 */
	public void setPermission( Permission[] permissions, boolean replaceExisting )
	{
		if ( replaceExisting )
		{
			setPermission( permissions );
		}
		else
		{
			setGrantPermission( permissions );
		}
	}

	/**
	 * Adds the privileges to the access control list.
	 */
	public void setGrantPermission( Permission[] permissions )
	{
		grantPermissions = toArray( permissions );
		setPermissions = null;
	}

	public void setContentRecursive( boolean contentRecursive )
	{
		this.contentRecursive = contentRecursive;
	}

	private List<UpdateFileOperation> getPermissionOperations( )
	{
		List<UpdateFileOperation> operations = new ArrayList<UpdateFileOperation>( );
		if ( setPermissions != null )
		{
			UpdateFileOperation operation = new UpdateFileOperation( );
			operation.setSetPermissions( setPermissions );
			operations.add( operation );
		}
		if ( grantPermissions != null )
		{
			UpdateFileOperation operation = new UpdateFileOperation( );
			operation.setGrantPermissions( grantPermissions );
			operations.add( operation );
		}
		return operations;
	}

	private static UpdateFileOperationGroup toGroup(
			List<UpdateFileOperation> operations )
	{
		UpdateFileOperationGroup group = new UpdateFileOperationGroup( );
		group.setUpdateFileOperation( operations
				.toArray( new UpdateFileOperation[operations.size( )] ) );
		return group;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "UpdateFile" ); //$NON-NLS-1$
			return null;
		}
		List<AdminOperation> adminOperations = new ArrayList<AdminOperation>( );

		// the items themselves
		List<UpdateFileOperation> itemOperations = new ArrayList<UpdateFileOperation>( );
		if ( attributes != null )
		{
			UpdateFileOperation operation = new UpdateFileOperation( );
			operation.setSetAttributes( attributes );
			itemOperations.add( operation );
		}
		itemOperations.addAll( getPermissionOperations( ) );

		String[] names = nameList;
		if ( names == null && itemName != null )
			names = new String[]{
				itemName
			};
		UpdateFile updateItems = new UpdateFile( );
		if ( workingFolderName != null && workingFolderName.length( ) > 0 )
			updateItems.setWorkingFolderName( workingFolderName );
		updateItems.setNameList( new ArrayOfString( names ) );
		updateItems.setUpdateFileOperationGroup( toGroup( itemOperations ) );
		AdminOperation itemOperation = new AdminOperation( );
		itemOperation.setUpdateFile( updateItems );
		adminOperations.add( itemOperation );

		// the contents of the folder
		List<UpdateFileOperation> contentOperations = getPermissionOperations( );
		if ( applyToContents && itemName != null
				&& !contentOperations.isEmpty( ) )
		{
			FileCondition all = new FileCondition( );
			all.setField( FileField.Name );
			all.setMatch( "*" ); //$NON-NLS-1$
			FileSearch contents = new FileSearch( );
			contents.setCondition( all );

			UpdateFile updateContents = new UpdateFile( );
			updateContents.setWorkingFolderName( itemName );
			updateContents.setSearch( contents );
			updateContents.setRecursive( Boolean.valueOf( contentRecursive ) );
			updateContents
					.setUpdateFileOperationGroup( toGroup( contentOperations ) );
			AdminOperation contentOperation = new AdminOperation( );
			contentOperation.setUpdateFile( updateContents );
			adminOperations.add( contentOperation );
		}

		Administrate request = new Administrate( );
		request.setAdminOperation( adminOperations
				.toArray( new AdminOperation[adminOperations.size( )] ) );
		return proxy.getProxyPort( ).administrate( request );
	}
}
