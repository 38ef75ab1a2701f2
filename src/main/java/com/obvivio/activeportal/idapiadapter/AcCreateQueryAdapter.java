package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.CreateQuery;
import com.obvivio.schemas.CreateQueryResponse;
import com.obvivio.schemas.File;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.Query;

import java.rmi.RemoteException;

/**
 * Saves a query as a new query file based on a data source file. The file type header names the
 * data source's type (setFileType). After a successful run, getQueryFile() describes the new
 * file, with the id the server gave it.
 */
public class AcCreateQueryAdapter extends IPortalBaseAdapter
{
	private String basedOnFileName = null;

	private Query query = null;

	private Boolean copyFromLatestVersion = null;

	private NewFile queryFile = null;

	private File createdFile = null;

	public void setBasedOnFileName( String basedOnFileName )
	{
		this.basedOnFileName = basedOnFileName;
	}

	public void setQuery( Query query )
	{
		this.query = query;
	}

	public void setCopyFromLatestVersion( Boolean copyFromLatestVersion )
	{
		this.copyFromLatestVersion = copyFromLatestVersion;
	}

	public void setQueryFile( NewFile queryFile )
	{
		this.queryFile = queryFile;
	}

	/**
	 * The query file made by the last run, or null before a successful run.
	 */
	public File getQueryFile( )
	{
		return createdFile;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		createdFile = null;
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "CreateQuery" ); //$NON-NLS-1$
			return null;
		}
		CreateQuery request = new CreateQuery( );
		request.setBasedOnFileName( basedOnFileName );
		request.setQuery( query );
		request.setCopyFromLatestVersion( copyFromLatestVersion );
		request.setQueryFile( queryFile );

		CreateQueryResponse response = proxy.getProxyPort( ).createQuery(
				request );
		if ( response != null )
		{
			createdFile = new File( );
			createdFile.setId( response.getFileId( ) );
			if ( queryFile != null )
				createdFile.setName( queryFile.getName( ) );
		}
		return response;
	}
}
