/*
 * Filterable request for user management settings; adds no fields.
 */
package com.obvivio.ac.schema;

public class GetUserManagementSettingsRequest extends FilterableSecuredRequest
{
	public GetUserManagementSettingsRequest( )
	{
        super();
    }
}
