package com.obvivio.activeportal.idapiadapter;

import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ParameterValue;

import java.util.List;

/**
 * Base for job adapters that talk to the server with the request's own connection settings;
 * shares the parameter packing of IPortalBaseJobAdapter.
 */
public abstract class AcBaseJobAdapter extends AcBaseAdapter
{
	/**
	 * Packs the parameter values for a job request; values of a listed group become one table
	 * parameter. See IPortalBaseJobAdapter.constructParameters.
	 */
	public static final ArrayOfParameterValue constructParameters( List groups,
			ParameterValue[] parameterValue, AcRequestHandlerBean reqHandler )
	{
		return IPortalBaseJobAdapter.constructParameters( groups,
				parameterValue, reqHandler );
	}
}
