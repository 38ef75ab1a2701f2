package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.GetMetaData;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ObjectIdentifier;

import java.rmi.RemoteException;

/**
 * Reads the result set schemas of a file: without a component, the list of its tables; with the
 * component set by setNameValuePair(table, value), the columns of that table.
 */
public class AcGetMetaDataAdapter extends IPortalBaseAdapter
{
	private String fileName = null;

	private ArrayOfNameValuePair component = null;

	public void setFileName( String fileName )
	{
		this.fileName = fileName;
	}

	public void setNameValuePair( String name, String value )
	{
		NameValuePair pair = new NameValuePair( );
		pair.setName( name );
		pair.setValue( value );
		component = new ArrayOfNameValuePair( );
		component.setNameValuePair( new NameValuePair[]{
			pair
		} );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetMetaData" ); //$NON-NLS-1$
			return null;
		}
		ObjectIdentifier object = new ObjectIdentifier( );
		object.setName( fileName );
		if ( fileType != null )
			object.setType( fileType );

		GetMetaData request = new GetMetaData( );
		request.setObject( object );
		if ( component != null )
			request.setComponent( component );
		return proxy.getProxyPort( ).getMetaData( request );
	}
}
