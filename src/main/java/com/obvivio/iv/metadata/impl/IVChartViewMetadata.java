/*
 * Extends chart metadata with values looked up on a host element's metadata: "DACrosstab", "Cube"
 * and "Filter" are fetched from the host, or null is returned when no host was given. Only
 * "DACrosstab" is routed through getMetadata, and all other names go to the chart metadata.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.chart.IIVChart;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class IVChartViewMetadata extends IVChartMetadata 
{
	private IIVElementMetadata hostMetadata = null; 
	
	public IVChartViewMetadata( IIVChart ivChart, IIVElement host, IIVContext context )
	{
		super(ivChart, context);
		// The host metadata is fetched once, with the same context; a null host leaves it null, so
		// every host accessor returns null.
		if (host != null)
			hostMetadata = host.getElementMetadata(context);
	}

	public Object getDACrosstab() throws JSONException, IVExecutionException
	{
		if (hostMetadata != null)
			return this.hostMetadata.getMetadata("DACrosstab");
		return null;
	}
	
	protected JSON getCube() throws JSONException, IVExecutionException 
	{
		if (hostMetadata != null) {
			final Object obj = this.hostMetadata.getMetadata("Cube");
			// A result that is not JSON is dropped, and null is returned.
			if (obj instanceof JSON)
				return (JSON) obj;
		}
		return null;
	}
	
	public JSONObject getFilters() throws JSONException, IVExecutionException 
	{
		if(hostMetadata != null) {
			// A non-null result that is not a JSONObject makes this cast throw ClassCastException.
			return (JSONObject)this.hostMetadata.getMetadata("Filter");
		}
		return null;
	}
	
	@Override
	public Object getMetadata(String metadataName) throws JSONException,
			IVExecutionException 
	{
		if (metadataName.equals("DACrosstab"))
			return getDACrosstab();
		else
			return super.getMetadata(metadataName);
	}	
}
