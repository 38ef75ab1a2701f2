/*
 * Sends one operation to the server's GetUpdatedObjects SOAP call for the current design session,
 * and returns the server's response. Call setOperation first, then executeGetUpdatedObject, which
 * returns what executeInternal returns. invokeService builds the request from the session context
 * and sends it. It then appends the bytes of every attachment on the SOAP stub into one buffer,
 * which it stores as the session's HTML page.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.common.util.FileType;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;

/*
 * GetUpdatedObject adapter class, the main function is to wrap IDAPI communication with server's GetUpdatedObject call
 * 
 */
public class AcGetUpdatedObjectAdapter extends IPortalBaseAdapter
{
	/**
	 * The only operation sent; it stays null until setOperation is called.
	 */
	private Operation operation = null;

	private ByteArrayOutputStream outputStream = null;

	private GetUpdatedObjectsResponse response = null;

	/**
	 * The error object is built only from an AxisFault; every exception is wrapped in an
	 * ExecutionException.
	 */
	public Object executeGetUpdatedObject( ) throws ExecutionException
    {

		try
		{
			return executeInternal( );

		}
		catch ( Exception e )
        {
			// generate error object
			if ( e instanceof AxisFault )
				generateErrorObject( (AxisFault)e );
			// The original exception is kept as the cause, after any error object has been built.
			throw new ExecutionException( "Error in GetUpdatedObject", e ); //$NON-NLS-1$
        }
    }

	public ByteArrayOutputStream getOutputStream( )
	{
		return this.outputStream;
	}

	@Override
	protected Object invokeService( ) throws java.rmi.RemoteException
	{
		int i = 0;
		try
		{
			IERNIContext context = ERNISessionInfo.getContext( );
			GetUpdatedObjects request = new GetUpdatedObjects( );

			// Carries the current request's web app path, base URL, portal id, HTTP session id and
			// context properties to the server.
			Context brs = new Context( );
			brs.setWebAppPath( context.getRequest( ).getContextPath( ) );
			brs.setAppBaseUrl( context.getAppBaseURL( ) );
			brs.setIPortalID( ERNISessionInfo.getUserInfoBean( ).getIportalid( ) );
			brs.setHttpSessionId( context.getHttpSessionId( ) );
			brs.setProperties( ERNISessionInfo.getContext( )
					.getContextProperties( ) );
			request.setBRSContext( brs );
			// The numeric design session id is sent as a decimal string, so 42 becomes "42".
			request.setBRSSessionID( Long.toString( context
					.getDesignSessionId( ) ) );

			Operation opArray[] = new Operation[1];
			opArray[0] = new Operation( );
			opArray[0] = operation;
			// The request always holds exactly one operation, the one given to setOperation.
			request.setOperation( opArray );

			proxy.getActuateAPI( ).setFileType(
					FileType.RPTDESIGN.toString( ) );
			// Invoke the web service
			response = proxy.getProxyPort( ).getUpdatedObjects( request );

			// Collect the generated BIRT HTML page from the attachments
			// of the ActuateSoapBindingStub.
			ByteArrayOutputStream preViewHtml = new ByteArrayOutputStream( );
			ActuateSoapBindingStub actuateSoapBindingStub = (ActuateSoapBindingStub) proxy
					.getProxyPort( );
			Object[] objects = actuateSoapBindingStub.getAttachments( );
			// Attachments are appended in order to one buffer, so two parts of 3 and 5 bytes give
			// an 8-byte page.
			for ( i = 0; i < objects.length; i++ )
			{
				AttachmentPart part = (AttachmentPart) objects[i];
				DataHandler handler = part.getDataHandler( );
				DataSource source = handler.getDataSource( );
				retrieveDataFromDataSource( source, preViewHtml );
			}
			// The session page is replaced only when at least one byte arrived, so a reply with no
			// attachments leaves the previous page in place.
			if ( preViewHtml.size( ) > 0 )
				ERNISessionInfo.setHTMLPage( preViewHtml.toByteArray( ) );
		}
		catch ( SOAPException soapException )
        {
			// SOAP and I/O errors are rewrapped to fit the RemoteException signature; a
			// RemoteException is rethrown unchanged.
			throw new java.rmi.RemoteException( soapException.getLocalizedMessage( ), soapException );
        }
		catch ( java.rmi.RemoteException re )
        {
			throw re;
        }
		catch ( IOException ioe )
        {
			throw new java.rmi.RemoteException( ioe.getLocalizedMessage( ), ioe );
        }

		return response;

    }

	/**
	 * Copies the whole source stream to the end of outputStream, 4096 bytes at most per read.
	 */
	private void retrieveDataFromDataSource( DataSource source,
			ByteArrayOutputStream outputStream ) throws IOException
	{
		InputStream in = source.getInputStream( );
		byte[] buff = new byte[4096];
		int n = 0;
		// read returns -1 at end of stream; a read of 0 bytes loops again without writing.
		while ( ( n = in.read( buff, 0, buff.length ) ) >= 0 )
		{
			if ( n > 0 )
			{
				outputStream.write( buff, 0, n );
			}
		}
	}

	public void setOperation( Operation operation )
	{
		this.operation = operation;
	}

	public void setOutputStream( ByteArrayOutputStream outputStream )
	{
		this.outputStream = outputStream;
	}

}
