package com.obvivio.ac.schema;

import com.obvivio.ac.common.ResponseCode;
import com.obvivio.ac.resource.CommonResources;

import java.util.MissingResourceException;

/**
 * Base of every admin result. A new result reports success (ResponseCode.OK); the message is the
 * localized text of its code unless one is set.
 */
public class Result
{
	private static final String msgResource = "com.obvivio.ac.resource.bundle.ResourceBundle";

	private Integer responseCode = Integer.valueOf( ResponseCode.OK );
	private String responseMessage;

	public Integer getResponseCode()
	{
		return responseCode;
	}

	public void setResponseCode( Integer responseCode )
	{
		this.responseCode = responseCode;
	}

	/**
	 * Returns the message that was set, or else the text of the response code from the admin
	 * bundle in the current thread's locale. A code without a text gives its message key, and a
	 * code without a key gives null.
	 */
	public String getResponseMessage()
	{
		if ( responseMessage != null || responseCode == null )
			return responseMessage;

		String key = ResponseCode.getDescription( responseCode.intValue() );
		if ( key == null )
			return null;
		try
		{
			return CommonResources.getString( msgResource, key );
		}
		catch ( MissingResourceException e )
		{
			return key;
		}
	}

	public void setResponseMessage( String responseMessage )
	{
		this.responseMessage = responseMessage;
	}
}
