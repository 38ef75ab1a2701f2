/*
 * Declares the chart parts of element metadata on top of IIVElementMetadata: base, format,
 * bindings and filters as JSON objects, and result sets as an untyped Object. Only getChartFormat
 * cannot raise IVExecutionException.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public interface IIVBaseChartMetadata extends IIVElementMetadata {
	public JSONObject getBase( ) throws IVExecutionException, JSONException;

	public JSONObject getChartFormat( ) throws JSONException;

	public JSONObject getBindings( ) throws JSONException, IVExecutionException;

	public JSONObject getFilters( ) throws JSONException, IVExecutionException;

	public Object getResultSets( ) throws JSONException, IVExecutionException;
}
