package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetQuery;
import com.obvivio.schemas.GetQueryResponse;
import com.obvivio.schemas.Query;

import java.rmi.RemoteException;

/**
 * Reads the query of a query file or data source, by name or by id; callers set further options
 * through getRequest(). The file type header names the file's type (setFileType).
 */
public class AcGetQueryAdapter extends IPortalBaseAdapter
{
	private GetQuery request = new GetQuery( );

	private GetQueryResponse response = null;

	public GetQuery getRequest( )
	{
		return request;
	}

	public void setQueryFileName( String queryFileName )
	{
		request.setQueryFileName( queryFileName );
	}

	public void setQueryFileId( String queryFileId )
	{
		request.setQueryFileId( queryFileId );
	}

	/**
	 * The query read by the last run, or null before a successful run.
	 */
	public Query getQuery( )
	{
		return response == null ? null : response.getQuery( );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		response = null;
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetQuery" ); //$NON-NLS-1$
			return null;
		}
		response = proxy.getProxyPort( ).getQuery( request );
		return response;
	}
}
