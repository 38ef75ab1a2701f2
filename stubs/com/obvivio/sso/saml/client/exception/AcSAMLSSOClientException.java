// Stand-in for the SAML single sign-on client's exception: only the members that the portal calls.
package com.obvivio.sso.saml.client.exception;

public class AcSAMLSSOClientException extends Exception
{

	private static final long serialVersionUID = 1L;

	/**
	 * Kind of a sign-on failure.
	 */
	public static final class ErrorCode
	{

		private final int code;
		private final String message;

		private ErrorCode( int code, String message )
		{
			this.code = code;
			this.message = message;
		}

		public int getCode( )
		{
			return code;
		}

		public String getMessage( )
		{
			return message;
		}
	}

	public static final ErrorCode FAIL_TO_PROCESS_REQUEST = new ErrorCode( 1,
			"The sign-on request could not be processed." );

	private final int code;

	public AcSAMLSSOClientException( ErrorCode errorCode, String detail )
	{
		super( detail == null ? errorCode.getMessage( ) : errorCode.getMessage( ) + " " + detail );
		this.code = errorCode.getCode( );
	}

	public int getCode( )
	{
		return code;
	}
}
