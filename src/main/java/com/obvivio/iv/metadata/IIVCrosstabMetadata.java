/*
 * Declares crosstab metadata on top of IIVElementMetadata, each part returned as a JSONObject.
 * Only base and cells may raise IVExecutionException. Report items, data formats and styles can
 * fail only with JSONException.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public interface IIVCrosstabMetadata extends IIVElementMetadata {
	public JSONObject getBase( ) throws JSONException, IVExecutionException;

	public JSONObject getCells( ) throws JSONException, IVExecutionException;

	public JSONObject getReportItems( ) throws JSONException;

	public JSONObject getDataFormats( ) throws JSONException;

	public JSONObject getStyles( ) throws JSONException;
}
