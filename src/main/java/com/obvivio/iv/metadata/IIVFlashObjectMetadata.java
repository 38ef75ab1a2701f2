/*
 * Declares flash object metadata: base, bindings, filters and format, which may raise
 * IVExecutionException. It adds column definitions and aggregations, which can fail only with
 * JSONException. Result sets come back as an untyped Object.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public interface IIVFlashObjectMetadata extends IIVElementMetadata {
	public JSONObject getBase( ) throws IVExecutionException, JSONException;

	public JSONObject getBindings( ) throws JSONException, IVExecutionException;

	public JSONObject getFilters( ) throws JSONException, IVExecutionException;

	public Object getResultSets( ) throws JSONException, IVExecutionException;

	public JSONObject getColumnDefinitions( ) throws JSONException;

	public JSONObject getAggregations( ) throws JSONException;

	public JSONObject getFormat( ) throws JSONException, IVExecutionException;
}
