package com.obvivio.web.client.ssi.proxy;

import com.obvivio.schemas.UserField;

/**
 * A user search field named by its value (e.g. "Name"), for building a UserCondition from the
 * field name that the console filters on.
 */
public class UserFieldEx extends UserField
{
	private static final long serialVersionUID = 1L;

	public UserFieldEx( String value )
	{
		super( value );
	}
}
