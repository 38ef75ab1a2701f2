/*
 * Declares table metadata on top of IIVElementMetadata. This includes base, data format,
 * aggregations, style, bindings, report items, data items, filters, column definitions, format
 * rules, groups and data set bindings as JSONObjects. Sorts come back as a JSONArray and result
 * sets as an untyped Object. Methods that build on bindings, filters, styles or format rules may
 * raise IVExecutionException, while the rest can fail only with JSONException.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public interface IIVTableMetadata extends IIVElementMetadata {
	public JSONObject getBase( ) throws JSONException, IVExecutionException;

	public JSONObject getDataFormat( ) throws JSONException;

	public JSONObject getAggregations( ) throws JSONException, IVExecutionException;

	public JSONObject getStyle( ) throws JSONException, IVExecutionException;

	public JSONObject getBindings( ) throws JSONException, IVExecutionException;

	public JSONObject getReportItems( ) throws JSONException;

	public JSONObject getDataItems( ) throws JSONException;

	public Object getResultSets( ) throws JSONException, IVExecutionException;

	public JSONObject getFilters( ) throws JSONException, IVExecutionException;

	/**
	 * The only method here with an array return, so callers get sorts as an ordered list rather
	 * than keyed entries.
	 */
	public JSONArray getSorts( ) throws JSONException;

	public JSONObject getColumnDefinitions( ) throws JSONException;

	public JSONObject getFormatRules( ) throws JSONException, IVExecutionException;

	public JSONObject getGroups( ) throws JSONException;

	public JSONObject getDataSetBindings( ) throws JSONException, IVExecutionException;
}
