package com.obvivio.activeportal.idapiadapter;

import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.GetFileACL;
import com.obvivio.schemas.GetFileACLResponse;

import java.rmi.RemoteException;

/**
 * Reads the access control list of a file or folder, by name or by id, optionally a page at a
 * time (count limit, fetch size, direction and handle).
 */
public class AcGetFileACLAdapter extends AcBaseAdapter
{
	private GetFileACL request = new GetFileACL( );

	private GetFileACLResponse response = null;

	public void setFileName( String fileName )
	{
		request.setFileName( fileName );
	}

	public void setFileId( String fileId )
	{
		request.setFileId( fileId );
	}

	public void setCountLimit( int countLimit )
	{
		request.setCountLimit( Integer.valueOf( countLimit ) );
	}

	public void setFetchSize( int fetchSize )
	{
		request.setFetchSize( Integer.valueOf( fetchSize ) );
	}

	public void setFetchDirection( Boolean fetchDirection )
	{
		request.setFetchDirection( fetchDirection );
	}

	public void setFetchHandle( String fetchHandle )
	{
		request.setFetchHandle( fetchHandle );
	}

	/**
	 * The response of the last run, or null before a successful run.
	 */
	public GetFileACLResponse getResponse( )
	{
		return response;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		response = null;
		response = proxy.getProxyPort( ).getFileACL( request );
		return response;
	}

	/**
	 * Looks up the privileges that a job's output file is to get, as chosen by privilegeType:
	 * "folder" takes the access control list of the output folder, "latest" the one of the
	 * latest version of the output file (whose extension becomes outputFormat when one is
	 * given). Returns the executed adapter, whose getResponse() or getErrorObj() tells the
	 * result, or null when no privileges are to be copied.
	 * 
	 * @param outputFileName the output file's full name
	 * @param outputFolder the output folder, or null for the folder of the output file
	 * @param outputFormat the format the output is converted to, or null
	 * @param privilegeType "folder", "latest", or anything else for none
	 */
	public static AcGetFileACLAdapter getOutputFilePrivilege(
			String outputFileName, String outputFolder, String outputFormat,
			String privilegeType, AcRequestHandlerBean requestHandler )
	{
		String source = null;
		if ( "folder".equalsIgnoreCase( privilegeType ) ) //$NON-NLS-1$
		{
			source = outputFolder;
			if ( ( source == null || source.length( ) == 0 )
					&& outputFileName != null )
				source = StaticFuncs.getFolderFromFilename( outputFileName );
		}
		else if ( "latest".equalsIgnoreCase( privilegeType ) ) //$NON-NLS-1$
		{
			source = outputFileName;
			if ( source != null && outputFormat != null
					&& outputFormat.length( ) > 0 )
				source = StaticFuncs.stripFileExtension( source ) + "." //$NON-NLS-1$
						+ outputFormat;
		}
		if ( source == null || source.length( ) == 0 )
		{
			return null;
		}

		AcGetFileACLAdapter adapter = new AcGetFileACLAdapter( );
		adapter.setParameterHandler( requestHandler );
		adapter.setFileName( source );
		adapter.execute( );
		return adapter;
	}
}
