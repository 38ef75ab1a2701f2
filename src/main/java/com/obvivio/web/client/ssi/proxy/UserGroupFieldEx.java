package com.obvivio.web.client.ssi.proxy;

import com.obvivio.schemas.UserGroupField;

/**
 * A user group search field named by its value (e.g. "Name"), for building a UserGroupCondition
 * from the field name that the console filters on.
 */
public class UserGroupFieldEx extends UserGroupField
{
	private static final long serialVersionUID = 1L;

	public UserGroupFieldEx( String value )
	{
		super( value );
	}
}
