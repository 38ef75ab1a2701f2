package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.UploadFile;

import java.rmi.RemoteException;

/**
 * Uploads content as a new file (or a new version of one) described by the NewFile.
 */
public class AcUploadFileAdapter extends IPortalBaseAdapter
{
	private NewFile newFile;

	private Attachment content;

	public AcUploadFileAdapter( NewFile newFile, Attachment content )
	{
		this.newFile = newFile;
		this.content = content;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "UploadFile" ); //$NON-NLS-1$
			return null;
		}
		UploadFile request = new UploadFile( );
		request.setNewFile( newFile );
		request.setContent( content );
		return proxy.getProxyPort( ).uploadFile( request );
	}
}
