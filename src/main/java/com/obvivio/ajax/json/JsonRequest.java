/*
 * Turns a Base64-encoded request description into an outgoing HttpURLConnection aimed at this
 * server's own local name, then relays the reply through JsonTools as an id-wrapped JSON call. The
 * constructor builds and configures the connection but sends nothing. open() does the exchange
 * once, writing any body before taking the input or error stream, and writeResponse,
 * getResponseHeaders and getResponseCookieStrings each call it first. close() nulls the
 * connection, so the object cannot be used afterwards.
 */
package com.obvivio.ajax.json;

import com.obvivio.ajax.util.HttpUtils;
import com.obvivio.reportcast.utils.Base64Encode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;

public class JsonRequest
{

	/**
	 * Used to decode every Base64 text part, and as the response charset when the Content-Type
	 * names none.
	 */
	private static String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Checked after upper-casing; any other method makes prepareConnection throw
	 * IllegalArgumentException.
	 */
	private static final List SUPPORTED_METHODS = Arrays.asList( new String[]{
			"GET", "HEAD", "POST", "PUT", "DELETE", "OPTIONS", "TRACE" } );

	private String clientAddress;
	private boolean connected;
	private HttpURLConnection connection;
	private InputStream connectionInput;
	private boolean followRedirect;
	private String id;
	/**
	 * The length of this decoded body decides whether open() writes before reading and whether
	 * output and Content-length are set up.
	 */
	private byte[] postData;
	private String rawRequest;
	/**
	 * Filled by the first getResponseHeaders call and reused after that.
	 */
	private Map responseHeaders;
	private String serverAddress;

	public JsonRequest( String id, String rawConnectionRequest,
			HttpServletRequest serverRequest ) throws ProtocolException,
			MalformedURLException, IOException
	{
		this.id = id;
		this.rawRequest = rawConnectionRequest;
		this.responseHeaders = null;
		// A malformed request string fails the constructor here. followRedirect is still false
		// during this call, so redirects start off disabled.
		this.connection = prepareConnection( rawConnectionRequest,
				serverRequest );
		this.followRedirect = false;
	}

	/**
	 * Must run before open(), because HttpURLConnection rejects property changes once connected.
	 * If Accept already holds "text/html", adding "application/json" gives "text/html,
	 * application/json".
	 */
	public void addHeader( String name, String value )
	{
		String oldValue = connection.getRequestProperty( name );
		if ( oldValue != null )
		{
			value = oldValue + ", " + value;
		}
		connection.setRequestProperty( name, value );
	}

	public void close( )
	{
		if ( connectionInput != null )
		{
			try
			{
				connectionInput.close( );
			}
			catch ( IOException e )
			{
				// ignored
			}
		}
		// Later calls that use the connection would throw NullPointerException.
		connection.disconnect( );
		connection = null;
		connected = false;
	}

	private URL decodeUrlString( String rawUrl, String localName )
			throws UnsupportedEncodingException, IOException,
			MalformedURLException
	{
		URL result;
		String addr;

		addr = new String( Base64Encode.decode( rawUrl ), DEFAULT_CHARSET );
		// Replace the host part with the local name of this server
		addr = addr.replaceAll( "(http(s?)://)(.*)(:.*$)", "$1" + localName
				+ "$4" );

		result = new URL( addr );
		// Rebuilding from parts sets the host to localName even when the regex found no colon. A
		// missing port stays -1, which means the protocol's default port.
		result = new URL( result.getProtocol( ), localName, result.getPort( ),
				result.getFile( ) );

		String protocol = result.getProtocol( );
		// Other schemes that URL accepts would not give an HttpURLConnection, so the cast in
		// prepareConnection would fail.
		if ( ! "http".equals( protocol ) && ! "https".equals( protocol ) )
		{
			throw new IllegalArgumentException( "Unsupported URL protocol "
					+ '"' + protocol + '"' );
		}

		return result;
	}

	public String getClientAddress( )
	{
		return clientAddress;
	}

	public Collection getResponseCookieStrings( ) throws IOException
	{
		open( );
		// Returns null when the reply has no Set-Cookie header.
		return connection.getHeaderFields( ).get( "Set-Cookie" );
	}

	public Map getResponseHeaders( ) throws IOException
	{
		open( );
		if ( responseHeaders == null )
		{
			responseHeaders = connection.getHeaderFields( );
		}
		return responseHeaders;
	}

	public String getServerAddress( )
	{
		return serverAddress;
	}

	public boolean isFollowRedirect( )
	{
		return followRedirect;
	}

	public void open( ) throws IOException
	{
		if ( connected )
		{
			return;
		}
		// For error statuses getInputStream throws, so the error stream is used instead. That
		// stream can be null, which makes writeJsonResponse write a null responseText.
		if ( postData.length > 0 )
		{
			try
			{
				OutputStream output = null;
				try
				{
					output = connection.getOutputStream( );
					output.write( postData );
					output.flush( );
					// This is set only after the write succeeds. A failed write leaves it false,
					// and the outer catch disconnects and rethrows.
					connected = true;
				}
				finally
				{
					if ( output != null )
					{
						output.close( );
					}
				}

				try
				{
					connectionInput = connection.getInputStream( );
				}
				catch ( IOException e )
				{
					connectionInput = connection.getErrorStream( );
				}
			}
			catch ( IOException e )
			{
				connection.disconnect( );
				throw e;
			}
		}
		else
		{
			// a request without data (GET, HEAD, ...) is only read
			try
			{
				connectionInput = connection.getInputStream( );
			}
			catch ( IOException e )
			{
				connectionInput = connection.getErrorStream( );
			}
			connected = true;
		}
	}

	private HttpURLConnection prepareConnection( String rawConnectionRequest,
			HttpServletRequest serverRequest ) throws IOException
	{
		if ( connection != null && connected )
		{
			close( );
		}
		connected = false;
		rawRequest = new String( Base64Encode.decode( rawConnectionRequest ),
				DEFAULT_CHARSET );
		// The decoded text is method&url&body&header..., with every part after the method
		// Base64-encoded. split drops trailing empty parts, so at least one non-empty part must
		// follow the body field.
		String[] args = rawRequest.split( "\\&" );
		if ( args.length < 4 )
		{
			throw new IllegalArgumentException(
					"Wrong number of request arguments" );
		}

		String localName = serverRequest.getLocalName( );
		URL url = decodeUrlString( args[1], localName );
		String method = args[0].toUpperCase( );

		if ( ! SUPPORTED_METHODS.contains( method ) )
		{
			throw new IllegalArgumentException( "Unsupported method " + '"'
					+ method + '"' );
		}

		// Trust all certificates
		TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager( ) {

			public X509Certificate[] getAcceptedIssuers( )
			{
				return null;
			}

			public void checkClientTrusted( X509Certificate[] certs, String authType )
			{
				// Trust always
			}

			public void checkServerTrusted( X509Certificate[] certs, String authType )
			{
				// Trust always
			}
		} };

		// Activate the new trust manager for this connection only
		SSLContext sc = null;
		try
		{
			sc = SSLContext.getInstance( "SSL" );
			sc.init( null, trustAllCerts, new SecureRandom( ) );
		}
		catch ( Exception e )
		{
			sc = null;
			e.printStackTrace( );
		}

		HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection( );
		if ( sc != null && httpConnection instanceof HttpsURLConnection )
		{
			HttpsURLConnection httpsConnection = (HttpsURLConnection) httpConnection;
			httpsConnection.setSSLSocketFactory( sc.getSocketFactory( ) );
			httpsConnection.setHostnameVerifier( new HostnameVerifier( ) {

				public boolean verify( String hostname, SSLSession session )
				{
					return true; // Trust always
				}
			} );
		}
		httpConnection.setRequestMethod( method );
		httpConnection.setInstanceFollowRedirects( followRedirect );

		// Header lines are "Name: value", and the value starts two characters after the colon.
		// "Accept: text/html" has its colon at 6, so the value is "text/html". A line with no
		// colon makes substring throw StringIndexOutOfBoundsException.
		for ( int i = 3; i < args.length; i++ )
		{
			String headerString = new String( Base64Encode.decode( args[i] ),
					DEFAULT_CHARSET );
			int colonPos = headerString.indexOf( ":" );
			String headerName = headerString.substring( 0, colonPos );
			String headerValue = "";
			if ( headerString.length( ) > colonPos + 2 )
			{
				headerValue = headerString.substring( colonPos + 2 );
			}

			// setRequestProperty replaces the old value, so a later Cookie line overwrites this
			// cookie and an earlier one is overwritten by it.
			if ( "JSESSIONID".equalsIgnoreCase( headerName ) )
			{
				httpConnection.setRequestProperty( "Cookie", "JSESSIONID="
						+ headerValue );
			}
			else
			{
				httpConnection.setRequestProperty( headerName, headerValue );
			}
		}

		// An empty body decodes to zero bytes, so there is no Content-length, output stays
		// disabled and open() only reads.
		postData = Base64Encode.decode( args[2] );
		if ( postData.length > 0 )
		{
			httpConnection.addRequestProperty( "Content-length",
					String.valueOf( postData.length ) );
		}

		httpConnection.setDoInput( true );
		httpConnection.setDoOutput( postData.length > 0 );

		return httpConnection;
	}

	public void setClientAddress( String address )
	{
		clientAddress = address;
	}

	public void setFollowRedirect( boolean isFollowRedirect )
	{
		followRedirect = isFollowRedirect;
		if ( connection != null )
		{
			// This takes effect only before open().
			connection.setInstanceFollowRedirects( isFollowRedirect );
		}
	}

	public void setServerAddress( String address )
	{
		serverAddress = address;
	}

	public void writeResponse( OutputStream out ) throws IOException
	{
		open( );

		int status = connection.getResponseCode( );
		// A 400 reply is turned into a JSON error and its body is not relayed.
		if ( status == HttpURLConnection.HTTP_BAD_REQUEST )
		{
			JsonTools.writeJsonError( out, id,
					"Error occurred while connecting to the specified host" );
		}
		else
		{
			String charset = HttpUtils.extractCharset( connection.getContentType( ) );
			if ( charset == null )
			{
				charset = DEFAULT_CHARSET;
			}
			// Reuses the cached header map from earlier calls.
			JsonTools.writeJsonResponse( id, status,
					connection.getResponseMessage( ), connectionInput, charset,
					out, getResponseHeaders( ) );
		}
	}

}
