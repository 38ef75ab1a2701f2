/*
 * Describes a data mart's cubes, the mart itself, its data sets and its parameters as net.sf.json
 * JSON values, which may be objects or arrays. Fetching parameters cannot raise
 * IVExecutionException.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSON;
import net.sf.json.JSONException;

public interface IIVDataMartMetadata extends IIVElementMetadata {
	public JSON getCubes( ) throws JSONException, IVExecutionException;

	public JSON getDataMart( ) throws JSONException, IVExecutionException;

	public JSON getDataSets( ) throws JSONException, IVExecutionException;

	public JSON getParameters( ) throws JSONException;
}
