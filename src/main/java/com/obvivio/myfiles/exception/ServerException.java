package com.obvivio.myfiles.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * The error that the MyFiles console sends back to the browser under "exception": an error code,
 * a readable description and the message parameters. It is built from a MyFilesException or from
 * the fault details of a failed server call, and is serialized as a bean, so it is not a Throwable
 * itself.
 */
public class ServerException
{
	private final String errorCode;
	private final String description;
	private final List<String> parameters = new ArrayList<String>();

	/**
	 * Takes the code, the localized message and the message parameters of the given exception.
	 */
	public ServerException( MyFilesException exception )
	{
		this.errorCode = String.valueOf( exception.getErrorCode() );
		this.description = exception.getLocalizedMessage();
		List<String> params = exception.getErrorParamList();
		if ( params != null )
			this.parameters.addAll( params );
	}

	/**
	 * @param errorCode the server's error code, empty when the fault had none
	 * @param description the server's message
	 * @param parameters the message parameters, or null for none
	 */
	public ServerException( String errorCode, String description, List<String> parameters )
	{
		this.errorCode = errorCode;
		this.description = description;
		if ( parameters != null )
			this.parameters.addAll( parameters );
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getDescription()
	{
		return description;
	}

	public List<String> getParameters()
	{
		return parameters;
	}

	@Override
	public String toString()
	{
		return "ServerException [errorCode=" + errorCode + ", description=" + description + ", parameters=" + parameters + "]";
	}
}
