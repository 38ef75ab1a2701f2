package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;

import java.util.Set;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * Base contract for all element metadata. It lets callers fetch metadata by type name, by item, or
 * as the backing cube or data set.
 */
public interface IIVElementMetadata {
	public JSONObject getMetadatas( Set<String> metatypes )
		throws IVExecutionException;

	/**
	 * Same as the single-argument form, but merges the metadata into the JSON object passed in.
	 */
	public JSONObject getMetadatas( Set<String> metatypes, JSONObject existingObj )
		throws IVExecutionException;

	/**
	 * The basic metadata is merged into the JSON object passed in.
	 */
	public JSONObject getBasicMetadata( JSONObject existingObj )
		throws IVExecutionException;

	public Set<String> getBasicMetadataTypes( );

	/**
	 * Returns Object because the metadata item types differ, so callers must check the runtime
	 * type.
	 */
	public Object getMetadata( String itemName )
		throws JSONException, IVExecutionException;

	public IIVCube getIVCube( ) throws JSONException, IVExecutionException;

	public IIVDataSet getIVDataSet( ) throws JSONException, IVExecutionException;

	public IIVElement getElement( );

	public String getIid( );
}
