/*
 * Filterable request for volume properties; adds no fields.
 */
package com.obvivio.ac.schema;

public class GetVolumePropertiesRequest extends FilterableSecuredRequest
{
		
	public GetVolumePropertiesRequest()
	{
		super();
	}
	
}
