/*
 * Extends element metadata with a data item's base, font, data format, binding and group filter.
 * Font, format and group filter come back as untyped Objects. Only getBinding declares
 * IVExecutionException.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/** 
 * API interface for data item metadata.
 */
public interface IIVDataItemMetadata extends IIVElementMetadata {
	public JSONObject getBase( ) throws JSONException;

	public Object getFont( ) throws JSONException;

	public Object getDataFormat( ) throws JSONException;

	public JSONObject getBinding( ) throws JSONException, IVExecutionException;

	public Object getGroupFilter( ) throws JSONException;
}
