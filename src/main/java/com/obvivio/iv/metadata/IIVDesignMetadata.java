package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * API interface for design metadata.
 *
 */
public interface IIVDesignMetadata extends IIVElementMetadata {
	/**
	 * Builds basic metadata only for the element ids in the set passed in.
	 */
	public JSONObject getBasicMetadatas( Set<Long> elementIds )
		throws IVExecutionException, JSONException;

	/**
	 * The results are generic JSON, so callers must check whether each one is an object or an
	 * array.
	 */
	public JSON getDataMarts( ) throws JSONException, IVExecutionException;

	public JSON getFontOptions( ) throws JSONException;

	public JSONObject getReportItems( ) throws JSONException;

	/**
	 * Returns Object, so callers must check the runtime type.
	 */
	public Object getResultSets( ) throws JSONException, IVExecutionException;

	public JSON getThemeStyles( ) throws JSONException, IVExecutionException;
}
