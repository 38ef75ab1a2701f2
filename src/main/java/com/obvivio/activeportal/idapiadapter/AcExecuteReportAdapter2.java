package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ExecuteReport;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ParameterValue;

import java.rmi.RemoteException;

/**
 * Runs a report as a transient job from values set on the adapter rather than from a form: the
 * input file by id or by name, the parameter values, and the requested output file, whose name
 * also tells the server the output type when the output is not saved.
 */
public class AcExecuteReportAdapter2 extends IPortalBaseAdapter
{
	private String jobName = null;

	private String inputFileId = null;

	private String inputFileName = null;

	private boolean useInputFileId = false;

	private boolean saveOutput = false;

	private boolean progressiveViewing = false;

	private int waitTime = 0;

	private ParameterValue[] parameterValues = null;

	private NewFile newFile = null;

	public void setJobName( String jobName )
	{
		this.jobName = jobName;
	}

	public void setInputFileId( String inputFileId )
	{
		this.inputFileId = inputFileId;
	}

	public void setInputFileName( String inputFileName )
	{
		this.inputFileName = inputFileName;
	}

	/**
	 * Chooses whether the input file is sent by id or by name.
	 */
	public void setUseInputFileId( boolean useInputFileId )
	{
		this.useInputFileId = useInputFileId;
	}

	public void setSaveOutput( boolean saveOutput )
	{
		this.saveOutput = saveOutput;
	}

	public void setProgressiveViewing( boolean progressiveViewing )
	{
		this.progressiveViewing = progressiveViewing;
	}

	/**
	 * Seconds the server waits for the execution before answering; 0 answers at once.
	 */
	public void setWaitTime( int waitTime )
	{
		this.waitTime = waitTime;
	}

	public void setArrayOfParameterValue( ParameterValue[] parameterValues )
	{
		this.parameterValues = parameterValues;
	}

	public void setNewFile( NewFile newFile )
	{
		this.newFile = newFile;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "ExecuteReport" ); //$NON-NLS-1$
			return null;
		}
		ExecuteReport request = new ExecuteReport( );
		request.setJobName( jobName );
		if ( useInputFileId )
			request.setInputFileId( inputFileId );
		else
			request.setInputFileName( inputFileName );
		request.setSaveOutputFile( saveOutput );
		if ( newFile != null )
			request.setRequestedOutputFile( newFile );
		if ( parameterValues != null )
		{
			ArrayOfParameterValue values = new ArrayOfParameterValue( );
			values.setParameterValue( parameterValues );
			request.setParameterValues( values );
		}
		request.setIsBundled( Boolean.FALSE );
		request.setProgressiveViewing( progressiveViewing );
		request.setWaitTime( waitTime );
		return proxy.getProxyPort( ).executeReport( request );
	}
}
