package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetDocumentConversionOptions;

import java.rmi.RemoteException;

/**
 * Lists every document conversion the server offers (file type, output format, options).
 */
public class AcGetDocumentConversionOptionsAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetDocumentConversionOptions" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).getDocumentConversionOptions(
				new GetDocumentConversionOptions( ) );
	}
}
