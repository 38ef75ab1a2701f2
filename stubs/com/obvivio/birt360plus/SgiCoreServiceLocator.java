// Stand-in for the gadget service client's locator: calls the service's GetObjectList operation through Axis at the given address.
package com.obvivio.birt360plus;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SgiCoreServiceLocator extends Service
{

	private static final long serialVersionUID = 1L;

	/**
	 * Namespace of the service's messages.
	 */
	public static final String NAMESPACE = "http://tempuri.org/";

	public SgiCoreServiceSoap getSgiCoreServiceSoap( final URL endpoint )
			throws ServiceException
	{
		if ( endpoint == null )
		{
			throw new ServiceException( "No address of the gadget service." );
		}
		return new SgiCoreServiceSoap( ) {

			public ArrayOfObjInfo getObjectList( String type ) throws RemoteException
			{
				return callGetObjectList( endpoint, type );
			}
		};
	}

	private ArrayOfObjInfo callGetObjectList( URL endpoint, String type )
			throws RemoteException
	{
		try
		{
			Call call = (Call) createCall( );
			call.setTargetEndpointAddress( endpoint );
			call.setUseSOAPAction( true );
			call.setSOAPActionURI( NAMESPACE + "GetObjectList" );

			SOAPEnvelope request = new SOAPEnvelope( );
			SOAPBodyElement operation = new SOAPBodyElement( NAMESPACE, "GetObjectList" );
			operation.addChildElement( "type", "", NAMESPACE ).addTextNode( type == null ? "" : type );
			request.addBodyElement( operation );

			SOAPEnvelope response = call.invoke( request );
			Element body = response.getFirstBody( ).getAsDOM( );
			List<ObjInfo> infos = new ArrayList<ObjInfo>( );
			NodeList entries = body.getElementsByTagNameNS( "*", "ObjInfo" );
			for ( int i = 0; i < entries.getLength( ); i++ )
			{
				Element entry = (Element) entries.item( i );
				String name = childText( entry, "Name" );
				String id = childText( entry, "Id" );
				infos.add( new ObjInfo( name, id == null ? 0 : Integer.parseInt( id.trim( ) ) ) );
			}
			return new ArrayOfObjInfo( infos.toArray( new ObjInfo[infos.size( )] ) );
		}
		catch ( RemoteException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new RemoteException( "The gadget service call failed.", e );
		}
	}

	private static String childText( Element parent, String localName )
	{
		for ( Node n = parent.getFirstChild( ); n != null; n = n.getNextSibling( ) )
		{
			if ( n instanceof Element )
			{
				String name = n.getLocalName( ) != null ? n.getLocalName( ) : n.getNodeName( );
				if ( localName.equalsIgnoreCase( name ) )
				{
					return n.getTextContent( );
				}
			}
		}
		return null;
	}
}
