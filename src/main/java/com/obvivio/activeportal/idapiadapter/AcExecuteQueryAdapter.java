package com.obvivio.activeportal.idapiadapter;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ExecuteQuery;
import com.obvivio.schemas.ExecuteQueryResponse;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.Query;

import java.rmi.RemoteException;

/**
 * Runs a query on a data source as a transient job and keeps the response, whose status, object
 * id, connection handle and output type the getters give after the run.
 */
public class AcExecuteQueryAdapter extends IPortalBaseAdapter
{
	private String inputFileName = null;

	private String inputFileId = null;

	private boolean saveOutputFile = false;

	private NewFile requestedOutputFile = null;

	private Query query = null;

	private boolean progressiveViewing = false;

	private boolean runLatestVersion = true;

	private ExecuteQueryResponse response = null;

	public void setInputFileName( String inputFileName )
	{
		this.inputFileName = inputFileName;
	}

	public void setInputFileId( String inputFileId )
	{
		this.inputFileId = inputFileId;
	}

	public void setSaveOutputFile( boolean saveOutputFile )
	{
		this.saveOutputFile = saveOutputFile;
	}

	public boolean isSaveOutputFile( )
	{
		return saveOutputFile;
	}

	public void setRequestedOutputFile( NewFile requestedOutputFile )
	{
		this.requestedOutputFile = requestedOutputFile;
	}

	public void setQuery( Query query )
	{
		this.query = query;
	}

	/**
	 * The query that is sent; changes to it before execute() go out with the request.
	 */
	public Query getQuery( )
	{
		return query;
	}

	public void setProgressiveViewing( boolean progressiveViewing )
	{
		this.progressiveViewing = progressiveViewing;
	}

	public void setRunLatestVersion( boolean runLatestVersion )
	{
		this.runLatestVersion = runLatestVersion;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		response = null;
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "ExecuteQuery" ); //$NON-NLS-1$
			return null;
		}
		ExecuteQuery request = new ExecuteQuery( );
		request.setJobName( "TRANSIENT_JOB" ); //$NON-NLS-1$
		if ( inputFileId != null )
			request.setInputFileId( inputFileId );
		else
			request.setInputFileName( inputFileName );
		request.setRunLatestVersion( Boolean.valueOf( runLatestVersion ) );
		request.setSaveOutputFile( Boolean.valueOf( saveOutputFile ) );
		if ( saveOutputFile )
			request.setRequestedOutputFile( requestedOutputFile );
		request.setQuery( query );
		request.setProgressiveViewing( Boolean.valueOf( progressiveViewing ) );
		request.setWaitTime( StaticFuncs.getExecuteReportWaitTime( ) );

		response = proxy.getProxyPort( ).executeQuery( request );
		return response;
	}

	/**
	 * The execution status of the last run ("Done", "FirstPage", "Pending", "Failed"), or null.
	 */
	public String getStatus( )
	{
		if ( response == null || response.getStatus( ) == null )
			return null;
		Object status = response.getStatus( );
		return status.toString( );
	}

	public String getErrorDescription( )
	{
		return response == null ? null : response.getErrorDescription( );
	}

	public String getObjectId( )
	{
		return response == null ? null : response.getObjectId( );
	}

	public String getOutputFileType( )
	{
		return response == null ? null : response.getOutputFileType( );
	}

	public String getExecutableFileId( )
	{
		return response == null ? null : response.getExecutableFileId( );
	}

	/**
	 * After a run, the connection handle of the transient document; before, the one the request
	 * goes out with.
	 */
	@Override
	public String getConnectionHandle( )
	{
		if ( response != null )
			return response.getConnectionHandle( );
		return super.getConnectionHandle( );
	}
}
