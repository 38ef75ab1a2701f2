/*
 * Stand-in for the shared web-client library's SOAP client locator of the provisioning service:
 * only the members that the portal calls.
 */
package com.obvivio.web.proxy.provision;

import com.obvivio.schemas.provisioning.ProvisioningPmdSoapPort;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * Makes clients of the provisioning service. Each operation of the port is sent as a
 * document/literal SOAP request to the port's address: the element and the SOAP action are the
 * operation's name with a capital first letter (getLicenseTerms is sent as GetLicenseTerms), the
 * request and response objects are written and read as beans, and a fault of the service comes
 * back as the AxisFault that the port's methods throw. The request id set last goes with each call
 * as the SOAP header RequestID.
 */
public class ProvisioningAPILocatorEx extends Service
{
	private static final long serialVersionUID = 1L;

	/** The namespace of the provisioning service's messages. */
	public static final String NAMESPACE = "http://schemas.obvivio.com/provisioning";

	private static final String REQUEST_ID_HEADER = "RequestID";

	private volatile String requestID = null;

	public ProvisioningAPILocatorEx( )
	{
		super( );
	}

	/**
	 * Sets the id that the following calls send, so that the service's log can be matched with the
	 * portal's request; null sends none.
	 */
	public void setRequestID( String requestID )
	{
		this.requestID = requestID;
	}

	/**
	 * Returns a client of the provisioning service at the given address. Nothing is sent until an
	 * operation is called.
	 */
	public ProvisioningPmdSoapPort getProvisioningPmdSoapPort( URL portAddress ) throws ServiceException
	{
		if ( portAddress == null )
			throw new ServiceException( "No address of the provisioning service" );
		return (ProvisioningPmdSoapPort) Proxy.newProxyInstance( ProvisioningPmdSoapPort.class.getClassLoader( ),
				new Class<?>[]{ ProvisioningPmdSoapPort.class }, new PortHandler( portAddress ) );
	}

	private final class PortHandler implements InvocationHandler
	{
		private final URL address;

		PortHandler( URL address )
		{
			this.address = address;
		}

		@Override
		public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
		{
			if ( method.getDeclaringClass( ) == Object.class )
			{
				String name = method.getName( );
				if ( "equals".equals( name ) )
					return Boolean.valueOf( proxy == args[0] );
				if ( "hashCode".equals( name ) )
					return Integer.valueOf( System.identityHashCode( proxy ) );
				return "provisioning client of " + address;
			}

			String operation = Character.toUpperCase( method.getName( ).charAt( 0 ) ) + method.getName( ).substring( 1 );
			Call call = (Call) createCall( );
			call.setTargetEndpointAddress( address );
			call.setOperationName( new QName( NAMESPACE, operation ) );
			call.setOperationStyle( Style.DOCUMENT );
			call.setOperationUse( Use.LITERAL );
			call.setEncodingStyle( null );
			call.setUseSOAPAction( true );
			call.setSOAPActionURI( operation );

			Object[] values = args == null ? new Object[0] : args;
			Class<?>[] types = method.getParameterTypes( );
			for ( int i = 0; i < types.length; i++ )
			{
				QName type = register( call, types[i] );
				// The request element is named after the operation, as the service expects.
				QName element = i == 0 ? new QName( NAMESPACE, operation ) : new QName( NAMESPACE, "arg" + i );
				call.addParameter( element, type, types[i], ParameterMode.IN );
			}

			Class<?> returnType = method.getReturnType( );
			if ( returnType == Void.TYPE )
				call.setReturnType( XMLType.AXIS_VOID );
			else
				call.setReturnType( register( call, returnType ), returnType );

			String id = requestID;
			if ( id != null )
				call.addHeader( new SOAPHeaderElement( NAMESPACE, REQUEST_ID_HEADER, id ) );

			return call.invoke( values );
		}

		private QName register( Call call, Class<?> type )
		{
			QName qname = new QName( NAMESPACE, type.getSimpleName( ) );
			if ( !type.isPrimitive( ) && !type.getName( ).startsWith( "java." ) )
			{
				call.registerTypeMapping( type, qname, new BeanSerializerFactory( type, qname ),
						new BeanDeserializerFactory( type, qname ) );
			}
			return qname;
		}
	}
}
