/*
 * Declares flash gadget metadata on top of IIVElementMetadata: base, bindings, filters and format
 * as JSON objects, and result sets as an untyped Object. Every method here may raise both
 * IVExecutionException and JSONException.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public interface IIVFlashGadgetMetadata extends IIVElementMetadata {
	public JSONObject getBase( ) throws IVExecutionException, JSONException;

	public JSONObject getBindings( ) throws JSONException, IVExecutionException;

	public JSONObject getFilters( ) throws JSONException, IVExecutionException;

	public JSONObject getFormat( ) throws JSONException, IVExecutionException;

	public Object getResultSets( ) throws JSONException, IVExecutionException;
}
