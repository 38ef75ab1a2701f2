package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfComponent;
import com.obvivio.schemas.ArrayOfComponentIdentifier;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.SaveSearch;

import java.rmi.RemoteException;

/**
 * Saves a search of a document (the components to show and the search conditions) as a search
 * file. The file type header names the document's type (setFileType).
 */
public class AcSaveSearchAdapter extends IPortalBaseAdapter
{
	private SaveSearch request = new SaveSearch( );

	public void setSelectList( ArrayOfComponentIdentifier selectList )
	{
		request.setSelectList( selectList );
	}

	public void setSearchList( ArrayOfComponent searchList )
	{
		request.setSearchList( searchList );
	}

	public void setSearchFile( NewFile searchFile )
	{
		request.setNewFile( searchFile );
	}

	public void setBasedOnFile( ObjectIdentifier basedOnFile )
	{
		request.setObject( basedOnFile );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "SaveSearch" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).saveSearch( request );
	}
}
